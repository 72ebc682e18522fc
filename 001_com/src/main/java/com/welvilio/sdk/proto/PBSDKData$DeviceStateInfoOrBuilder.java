package com.welvilio.sdk.proto;

import welvilio.j.bg;

public interface PBSDKData$DeviceStateInfoOrBuilder extends bg {
    boolean hasMemberId();

    String getMemberId();

    boolean hasSystemAvailableBattery();

    int getSystemAvailableBattery();

    boolean hasSystemCpu();

    float getSystemCpu();

    boolean hasAccessMode();

    PBSDKData$AccessMode getAccessMode();

    boolean hasOrientation();

    PBSDKData$OrientationType getOrientation();

    boolean hasGpsLatitude();

    double getGpsLatitude();

    boolean hasGpsLongitude();

    double getGpsLongitude();

    boolean hasIsGpsOpen();

    boolean getIsGpsOpen();

    boolean hasIsBluetoothOpen();

    boolean getIsBluetoothOpen();

    boolean hasIsOrientationLock();

    boolean getIsOrientationLock();

    boolean hasSignal();

    int getSignal();

    boolean hasNetType();

    int getNetType();

    boolean hasSystemAvailableMemory();

    float getSystemAvailableMemory();

    boolean hasSystemAvailableStorage();

    float getSystemAvailableStorage();

    boolean hasAppCpu();

    float getAppCpu();

    boolean hasAppMemory();

    float getAppMemory();
}
