package com.welvilio.sdk.proto;

import welvilio.j.bg;

import java.util.List;

public abstract interface PBSDKTransfer$ConfigRequestOrBuilder
    extends bg
{
  public abstract PBSDKData$CrashLog getCrashInfos(int index);

  public abstract int getCrashInfosCount();

  public abstract List getCrashInfosList();

  public abstract PBSDKData$CrashLogOrBuilder getCrashInfosOrBuilder(int index);

  public abstract List getCrashInfosOrBuilderList();

  public abstract PBSDKData$DeviceInfo getDevInfo();

  public abstract PBSDKData$DeviceInfoOrBuilder getDevInfoOrBuilder();

  public abstract PBSDKData$DeviceStateInfo getDevState();

  public abstract PBSDKData$DeviceStateInfoOrBuilder getDevStateOrBuilder();

  public abstract long getExMonitorTime();

  public abstract boolean getRetry();

  public abstract String getSdkVersion();

  public abstract boolean hasDevInfo();

  public abstract boolean hasDevState();

  public abstract boolean hasExMonitorTime();

  public abstract boolean hasRetry();

  public abstract boolean hasSdkVersion();
}
