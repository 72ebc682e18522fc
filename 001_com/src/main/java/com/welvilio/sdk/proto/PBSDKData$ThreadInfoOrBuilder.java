package com.welvilio.sdk.proto;

import welvilio.j.bg;

public interface PBSDKData$ThreadInfoOrBuilder extends bg {
    boolean hasName();

    String getName();

    boolean hasTid();

    long getTid();

    boolean hasStartTimeUs();

    long getStartTimeUs();

    boolean hasEndTimeUs();

    long getEndTimeUs();

    boolean hasType();

    int getType();
}
