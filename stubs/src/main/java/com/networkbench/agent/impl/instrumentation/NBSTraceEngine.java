// Stand-in for the NBS (Tingyun) agent's trace engine: instrumented activities and fragments call it
// as they start. No tracing runs in this build, so the calls do nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}
