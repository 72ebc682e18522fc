package com.welvilio.sdk.proto;

import welvilio.j.bg;

public abstract interface PBSDKTransfer$SDKResponseOrBuilder
    extends bg
{
  public abstract PBSDKTransfer$ConfigResponse getConfigResponse();

  public abstract PBSDKTransfer$ConfigResponseOrBuilder getConfigResponseOrBuilder();

  public abstract String getDeviceId();

  public abstract PBSDKTransfer$UploadDataResponse getUploadDataResponse();

  public abstract PBSDKTransfer$UploadDataResponseOrBuilder getUploadDataResponseOrBuilder();

  public abstract boolean hasConfigResponse();

  public abstract boolean hasDeviceId();

  public abstract boolean hasUploadDataResponse();
}
