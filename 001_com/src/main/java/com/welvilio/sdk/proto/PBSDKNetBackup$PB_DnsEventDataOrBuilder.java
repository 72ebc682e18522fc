package com.welvilio.sdk.proto;

import welvilio.j.bg;

import java.util.List;

public abstract interface PBSDKNetBackup$PB_DnsEventDataOrBuilder
    extends bg
{
  public abstract boolean getBackground();

  public abstract int getEndSec();

  public abstract int getEndUsec();

  public abstract int getErrCode();

  public abstract String getErrMsg();

  public abstract String getHostname();

  public abstract int getIp(int index);

  public abstract int getIpCount();

  public abstract List getIpList();

  public abstract int getPid();

  public abstract int getStartSec();

  public abstract int getStartUsec();

  public abstract int getTid();

  public abstract int getType();

  public abstract boolean hasBackground();

  public abstract boolean hasEndSec();

  public abstract boolean hasEndUsec();

  public abstract boolean hasErrCode();

  public abstract boolean hasErrMsg();

  public abstract boolean hasHostname();

  public abstract boolean hasPid();

  public abstract boolean hasStartSec();

  public abstract boolean hasStartUsec();

  public abstract boolean hasTid();

  public abstract boolean hasType();
}
