package com.welvilio.sdk.proto;

import welvilio.j.bg;

public abstract interface PBSDKNetBackup$NetRecordOrBuilder
    extends bg
{
  public abstract PBSDKNetBackup$PB_DnsEventData getDnsMsg();

  public abstract PBSDKNetBackup$PB_DnsEventDataOrBuilder getDnsMsgOrBuilder();

  public abstract PBSDKNetBackup$PB_SocketEventData getSocketMsg();

  public abstract PBSDKNetBackup$PB_SocketEventDataOrBuilder getSocketMsgOrBuilder();

  public abstract int getType();

  public abstract boolean hasDnsMsg();

  public abstract boolean hasSocketMsg();

  public abstract boolean hasType();
}
