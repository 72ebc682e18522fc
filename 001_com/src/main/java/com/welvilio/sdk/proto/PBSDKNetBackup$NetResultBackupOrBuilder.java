package com.welvilio.sdk.proto;

import welvilio.j.bg;

import java.util.List;

public abstract interface PBSDKNetBackup$NetResultBackupOrBuilder
    extends bg
{
  public abstract PBSDKNetBackup$NetRecord getRecords(int index);

  public abstract int getRecordsCount();

  public abstract List getRecordsList();

  public abstract PBSDKNetBackup$NetRecordOrBuilder getRecordsOrBuilder(int index);

  public abstract List getRecordsOrBuilderList();
}
