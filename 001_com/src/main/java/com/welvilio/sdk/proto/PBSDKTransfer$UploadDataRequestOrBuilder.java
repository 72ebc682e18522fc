package com.welvilio.sdk.proto;

import welvilio.j.bg;

import java.util.List;

public abstract interface PBSDKTransfer$UploadDataRequestOrBuilder
    extends bg
{
  public abstract PBSDKTransfer$UploadData getDatas(int index);

  public abstract int getDatasCount();

  public abstract List getDatasList();

  public abstract PBSDKTransfer$UploadDataOrBuilder getDatasOrBuilder(int index);

  public abstract List getDatasOrBuilderList();

  public abstract boolean getIsActionTrace();

  public abstract boolean hasIsActionTrace();
}
