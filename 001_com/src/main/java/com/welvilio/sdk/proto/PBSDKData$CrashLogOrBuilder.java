package com.welvilio.sdk.proto;

import welvilio.j.bg;

public interface PBSDKData$CrashLogOrBuilder extends bg {
    boolean hasStartTimeUs();

    long getStartTimeUs();

    boolean hasExceptionName();

    String getExceptionName();

    boolean hasCausedBy();

    String getCausedBy();

    boolean hasErrordump();

    String getErrordump();

    boolean hasActivityStream();

    String getActivityStream();
}
