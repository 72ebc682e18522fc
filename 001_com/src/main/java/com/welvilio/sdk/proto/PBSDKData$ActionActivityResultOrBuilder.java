package com.welvilio.sdk.proto;

import welvilio.j.bg;

public interface PBSDKData$ActionActivityResultOrBuilder extends bg {
    boolean hasActionActivity();

    PBSDKData$ActionActivity getActionActivity();

    PBSDKData$ActionActivityOrBuilder getActionActivityOrBuilder();

    boolean hasPreviousActionActivity();

    PBSDKData$ActionActivity getPreviousActionActivity();

    PBSDKData$ActionActivityOrBuilder getPreviousActionActivityOrBuilder();

    boolean hasDeviceStateInfo();

    PBSDKData$DeviceStateInfo getDeviceStateInfo();

    PBSDKData$DeviceStateInfoOrBuilder getDeviceStateInfoOrBuilder();

    boolean hasIsQuit();

    boolean getIsQuit();
}
