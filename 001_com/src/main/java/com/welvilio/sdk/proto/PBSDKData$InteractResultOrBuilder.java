package com.welvilio.sdk.proto;

import welvilio.j.bg;

import java.util.List;

public interface PBSDKData$InteractResultOrBuilder extends bg {
    List getMethodInfosList();

    PBSDKData$MethodInfo getMethodInfos(final int index);

    int getMethodInfosCount();

    List getThreadsList();

    PBSDKData$ThreadInfo getThreads(final int index);

    int getThreadsCount();

    List getMemoryCpuInfoList();

    PBSDKData$MemoryCpuInfo getMemoryCpuInfo(final int index);

    int getMemoryCpuInfoCount();

    List getMethodInfosOrBuilderList();

    PBSDKData$MethodInfoOrBuilder getMethodInfosOrBuilder(final int index);

    List getThreadsOrBuilderList();

    PBSDKData$ThreadInfoOrBuilder getThreadsOrBuilder(final int index);

    List getMemoryCpuInfoOrBuilderList();

    PBSDKData$MemoryCpuInfoOrBuilder getMemoryCpuInfoOrBuilder(final int index);
}
