// Stand-in for the NBS (Tingyun) agent's trace record, the type of the _nbs_trace field that
// instrumented classes carry. No tracing runs in this build.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
