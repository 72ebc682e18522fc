package com.welvilio.sdk.proto;

import welvilio.j.bg;

public interface PBSDKData$DeviceInfoOrBuilder extends bg {
    boolean hasPartnerId();

    String getPartnerId();

    boolean hasModel();

    String getModel();

    boolean hasDisplaySize();

    String getDisplaySize();

    boolean hasOsVersion();

    String getOsVersion();

    boolean hasCpuInstructionSet();

    String getCpuInstructionSet();

    boolean hasCpuModel();

    String getCpuModel();

    boolean hasCpuHardware();

    String getCpuHardware();

    boolean hasImeiMeid();

    String getImeiMeid();

    boolean hasBandName();

    String getBandName();

    boolean hasLanguage();

    String getLanguage();

    boolean hasAppVersion();

    String getAppVersion();

    boolean hasIsRoot();

    boolean getIsRoot();
}
