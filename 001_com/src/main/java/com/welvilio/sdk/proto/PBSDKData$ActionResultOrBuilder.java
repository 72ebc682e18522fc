package com.welvilio.sdk.proto;

import welvilio.j.bg;

public interface PBSDKData$ActionResultOrBuilder extends bg {
    boolean hasActionType();

    PBSDKData$ActionType getActionType();

    boolean hasStartTimeUs();

    long getStartTimeUs();

    boolean hasEndTimeUs();

    long getEndTimeUs();

    boolean hasActionInfo();

    String getActionInfo();
}
