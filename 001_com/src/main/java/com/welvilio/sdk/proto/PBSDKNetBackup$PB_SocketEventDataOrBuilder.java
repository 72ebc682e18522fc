package com.welvilio.sdk.proto;

import welvilio.j.bg;
import welvilio.j.g;

public abstract interface PBSDKNetBackup$PB_SocketEventDataOrBuilder
    extends bg
{
  public abstract boolean getBackground();

  public abstract g getContent();

  public abstract int getEndSec();

  public abstract int getEndUsec();

  public abstract int getErrCode();

  public abstract int getLocalIP();

  public abstract int getLocalPort();

  public abstract int getPid();

  public abstract int getRemoteIp();

  public abstract int getRemotePort();

  public abstract int getS();

  public abstract int getStartSec();

  public abstract int getStartUsec();

  public abstract int getTid();

  public abstract int getType();

  public abstract boolean hasBackground();

  public abstract boolean hasContent();

  public abstract boolean hasEndSec();

  public abstract boolean hasEndUsec();

  public abstract boolean hasErrCode();

  public abstract boolean hasLocalIP();

  public abstract boolean hasLocalPort();

  public abstract boolean hasPid();

  public abstract boolean hasRemoteIp();

  public abstract boolean hasRemotePort();

  public abstract boolean hasS();

  public abstract boolean hasStartSec();

  public abstract boolean hasStartUsec();

  public abstract boolean hasTid();

  public abstract boolean hasType();
}
