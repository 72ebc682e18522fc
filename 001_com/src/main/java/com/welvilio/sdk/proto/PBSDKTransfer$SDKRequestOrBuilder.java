package com.welvilio.sdk.proto;

import welvilio.j.bg;

public abstract interface PBSDKTransfer$SDKRequestOrBuilder
    extends bg
{
  public abstract PBSDKTransfer$ConfigRequest getConfigRequest();

  public abstract PBSDKTransfer$ConfigRequestOrBuilder getConfigRequestOrBuilder();

  public abstract PBSDKTransfer$SDKProtoHeader getHeader();

  public abstract PBSDKTransfer$SDKProtoHeaderOrBuilder getHeaderOrBuilder();

  public abstract PBSDKTransfer$UploadDataRequest getUploadDataRequest();

  public abstract PBSDKTransfer$UploadDataRequestOrBuilder getUploadDataRequestOrBuilder();

  public abstract boolean hasConfigRequest();

  public abstract boolean hasHeader();

  public abstract boolean hasUploadDataRequest();
}
