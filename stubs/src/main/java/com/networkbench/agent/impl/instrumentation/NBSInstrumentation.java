// Stand-in for the NBS (Tingyun) agent's URLConnection wrapper: the connection is handed back as it is.
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
