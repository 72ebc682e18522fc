package com.welvilio.sdk.proto;

import welvilio.j.bg;

public interface PBSDKData$ActivityInfoOrBuilder extends bg {
    boolean hasActivityId();

    int getActivityId();

    boolean hasActivityName();

    String getActivityName();

    boolean hasStartTimeUs();

    long getStartTimeUs();

    boolean hasEndTimeUs();

    long getEndTimeUs();
}
