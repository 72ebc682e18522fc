package com.welvilio.sdk.proto;

import welvilio.j.bg;

public abstract interface PBSDKTransfer$UploadDataResponseOrBuilder
    extends bg
{
  public abstract boolean getNeedTrace();

  public abstract int getResponseCode();

  public abstract boolean hasNeedTrace();

  public abstract boolean hasResponseCode();
}
