package com.welvilio.sdk.proto;

import welvilio.j.bg;

public interface PBSDKData$ActionActivityOrBuilder extends bg {
    boolean hasActivityId();

    String getActivityId();

    boolean hasActivityName();

    String getActivityName();

    boolean hasStartTimeUs();

    long getStartTimeUs();

    boolean hasEndTimeUs();

    long getEndTimeUs();
}
