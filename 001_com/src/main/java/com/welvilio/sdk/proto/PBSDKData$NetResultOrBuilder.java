package com.welvilio.sdk.proto;

import welvilio.j.bg;

public interface PBSDKData$NetResultOrBuilder extends bg {
    boolean hasStartTimeUs();

    long getStartTimeUs();

    boolean hasEndTimeUs();

    long getEndTimeUs();

    boolean hasRequestUrl();

    String getRequestUrl();

    boolean hasRequestHeader();

    String getRequestHeader();

    boolean hasRequestDataSize();

    int getRequestDataSize();

    boolean hasResponseHeader();

    String getResponseHeader();

    boolean hasResponseDataSize();

    int getResponseDataSize();

    boolean hasMimetype();

    String getMimetype();

    boolean hasErrorId();

    int getErrorId();

    boolean hasTargetIp();

    long getTargetIp();

    boolean hasLocalport();

    int getLocalport();

    boolean hasTargetPort();

    int getTargetPort();

    boolean hasLocalIp();

    long getLocalIp();

    boolean hasSsltimeUs();

    int getSsltimeUs();

    boolean hasDnsServerIp();

    long getDnsServerIp();

    boolean hasDnsTimeUs();

    int getDnsTimeUs();

    boolean hasConnectTimeUs();

    int getConnectTimeUs();

    boolean hasRequestTimeUs();

    int getRequestTimeUs();

    boolean hasResponseTimeUs();

    int getResponseTimeUs();

    boolean hasDownloadTimeUs();

    int getDownloadTimeUs();

    boolean hasActivityName();

    String getActivityName();

    boolean hasSubErrorId();

    int getSubErrorId();

    boolean hasSocketId();

    int getSocketId();

    boolean hasActivityId();

    int getActivityId();

    boolean hasDevState();

    PBSDKData$DeviceStateInfo getDevState();

    PBSDKData$DeviceStateInfoOrBuilder getDevStateOrBuilder();

    boolean hasIsBackground();

    boolean getIsBackground();
}
