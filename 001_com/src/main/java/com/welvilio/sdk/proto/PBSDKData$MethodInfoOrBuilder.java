package com.welvilio.sdk.proto;

import welvilio.j.bg;

public interface PBSDKData$MethodInfoOrBuilder extends bg {
    boolean hasName();

    String getName();

    boolean hasStartTimeUs();

    long getStartTimeUs();

    boolean hasEndTimeUs();

    long getEndTimeUs();

    boolean hasTid();

    long getTid();

    boolean hasRequestUrl();

    String getRequestUrl();
}
