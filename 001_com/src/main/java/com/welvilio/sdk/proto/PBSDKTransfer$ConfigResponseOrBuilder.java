package com.welvilio.sdk.proto;

import welvilio.j.bg;

public abstract interface PBSDKTransfer$ConfigResponseOrBuilder
    extends bg
{
  public abstract String getActionAddress();

  public abstract long getDeviceIp();

  public abstract String getDevicekey();

  public abstract long getMonitorTime();

  public abstract boolean getNeedActionTrace();

  public abstract boolean getNeedTrace();

  public abstract String getPingAddress();

  public abstract int getRecoveryCycle();

  public abstract int getResponseCode();

  public abstract String getResultAddress();

  public abstract String getStatmainid();

  public abstract boolean hasActionAddress();

  public abstract boolean hasDeviceIp();

  public abstract boolean hasDevicekey();

  public abstract boolean hasMonitorTime();

  public abstract boolean hasNeedActionTrace();

  public abstract boolean hasNeedTrace();

  public abstract boolean hasPingAddress();

  public abstract boolean hasRecoveryCycle();

  public abstract boolean hasResponseCode();

  public abstract boolean hasResultAddress();

  public abstract boolean hasStatmainid();
}
