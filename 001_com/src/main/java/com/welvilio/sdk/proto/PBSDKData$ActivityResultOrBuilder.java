package com.welvilio.sdk.proto;

import welvilio.j.bg;

public interface PBSDKData$ActivityResultOrBuilder extends bg {
    boolean hasActivity();

    PBSDKData$ActivityInfo getActivity();

    PBSDKData$ActivityInfoOrBuilder getActivityOrBuilder();
}
