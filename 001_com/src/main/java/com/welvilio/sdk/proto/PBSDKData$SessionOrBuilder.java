package com.welvilio.sdk.proto;

import welvilio.j.bg;

public interface PBSDKData$SessionOrBuilder extends bg {
    boolean hasSessionId();

    String getSessionId();

    boolean hasSessionName();

    String getSessionName();

    boolean hasLabel();

    String getLabel();

    boolean hasKv();

    String getKv();

    boolean hasWorth();

    float getWorth();

    boolean hasCallTimeUs();

    long getCallTimeUs();

    boolean hasDeviceStateInfo();

    PBSDKData$DeviceStateInfo getDeviceStateInfo();

    PBSDKData$DeviceStateInfoOrBuilder getDeviceStateInfoOrBuilder();
}
