package com.welvilio.sdk.proto;

import welvilio.j.bg;

public interface PBSDKData$MemoryCpuInfoOrBuilder extends bg {
    boolean hasStartTimeUs();

    long getStartTimeUs();

    boolean hasAppMemory();

    float getAppMemory();

    boolean hasAppCpu();

    float getAppCpu();
}
