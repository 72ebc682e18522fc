package com.welvilio.sdk.proto;

import welvilio.j.bg;

import java.util.List;

public abstract interface PBSDKTransfer$UploadDataOrBuilder
    extends bg
{
  public abstract PBSDKData$ActionActivityResult getActionActivityResult(int index);

  public abstract int getActionActivityResultCount();

  public abstract List getActionActivityResultList();

  public abstract PBSDKData$ActionActivityResultOrBuilder getActionActivityResultOrBuilder(int index);

  public abstract List getActionActivityResultOrBuilderList();

  public abstract PBSDKData$ActionResult getActionResults(int index);

  public abstract int getActionResultsCount();

  public abstract List getActionResultsList();

  public abstract PBSDKData$ActionResultOrBuilder getActionResultsOrBuilder(int index);

  public abstract List getActionResultsOrBuilderList();

  public abstract PBSDKData$ActivityResult getActivityResults();

  public abstract PBSDKData$ActivityResultOrBuilder getActivityResultsOrBuilder();

  public abstract long getConMonitorTime();

  public abstract PBSDKData$CrashLog getCrashInfos();

  public abstract PBSDKData$CrashLogOrBuilder getCrashInfosOrBuilder();

  public abstract PBSDKData$DeviceInfo getDevInfo();

  public abstract PBSDKData$DeviceInfoOrBuilder getDevInfoOrBuilder();

  public abstract PBSDKData$InteractResult getInteract();

  public abstract PBSDKData$InteractResultOrBuilder getInteractOrBuilder();

  public abstract long getMonitorTime();

  public abstract PBSDKData$NetResult getNetResults(int index);

  public abstract int getNetResultsCount();

  public abstract List getNetResultsList();

  public abstract PBSDKData$NetResultOrBuilder getNetResultsOrBuilder(int index);

  public abstract List getNetResultsOrBuilderList();

  public abstract PBSDKData$Session getSessions(int index);

  public abstract int getSessionsCount();

  public abstract List getSessionsList();

  public abstract PBSDKData$SessionOrBuilder getSessionsOrBuilder(int index);

  public abstract List getSessionsOrBuilderList();

  public abstract String getStatmainid();

  public abstract boolean hasActivityResults();

  public abstract boolean hasConMonitorTime();

  public abstract boolean hasCrashInfos();

  public abstract boolean hasDevInfo();

  public abstract boolean hasInteract();

  public abstract boolean hasMonitorTime();

  public abstract boolean hasStatmainid();
}
