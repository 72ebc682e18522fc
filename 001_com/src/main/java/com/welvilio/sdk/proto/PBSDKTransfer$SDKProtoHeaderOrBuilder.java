package com.welvilio.sdk.proto;

import welvilio.j.bg;

public abstract interface PBSDKTransfer$SDKProtoHeaderOrBuilder
    extends bg
{
  public abstract String getAppVersion();

  public abstract String getAppid();

  public abstract String getDeviceId();

  public abstract long getDeviceIp();

  public abstract String getSdkVersion();

  public abstract boolean hasAppVersion();

  public abstract boolean hasAppid();

  public abstract boolean hasDeviceId();

  public abstract boolean hasDeviceIp();

  public abstract boolean hasSdkVersion();
}
