package com.welvilio.sdk.proto;

import welvilio.j.N;
import welvilio.j.aN;
import welvilio.j.ai;
import welvilio.j.ay;

import unnamed.PBSDKDataDescriptorAssigner;

import welvilio.j.aX;
import welvilio.j.an;
import welvilio.j.ao;
import welvilio.j.bh;
import unnamed.AccessModeValueMap;
import welvilio.j.bg;
import unnamed.ActionTypeValueMap;
import java.util.List;
import unnamed.OrientationTypeValueMap;
public final class PBSDKData {
    // Descriptor and field accessor table of each message type, numbered by declaration order in the file
    private static ai messageDescriptor0;
    static aN accessorTable0;
    private static ai messageDescriptor1;
    static aN accessorTable1;
    private static ai messageDescriptor2;
    static aN accessorTable2;
    private static ai messageDescriptor3;
    static aN accessorTable3;
    private static ai messageDescriptor4;
    static aN accessorTable4;
    private static ai messageDescriptor5;
    static aN accessorTable5;
    private static ai messageDescriptor6;
    static aN accessorTable6;
    private static ai messageDescriptor7;
    static aN accessorTable7;
    private static ai messageDescriptor8;
    static aN accessorTable8;
    private static ai messageDescriptor9;
    static aN accessorTable9;
    private static ai messageDescriptor10;
    static aN accessorTable10;
    private static ai messageDescriptor11;
    static aN accessorTable11;
    private static ai messageDescriptor12;
    static aN accessorTable12;
    private static ai messageDescriptor13;
    static aN accessorTable13;
    private static N fileDescriptor;

    private PBSDKData() {
    }

    public static ai getMessageDescriptor13() {
        return messageDescriptor13;
    }

    public static N setFileDescriptor(N setFileDescriptor) {
        fileDescriptor = setFileDescriptor;
        return setFileDescriptor;
    }

    public static aN setAccessorTable0(aN setAccessorTable0) {
        accessorTable0 = setAccessorTable0;
        return setAccessorTable0;
    }

    public static ai getMessageDescriptor0() {
        return messageDescriptor0;
    }

    public static ai setMessageDescriptor0(ai setMessageDescriptor0) {
        messageDescriptor0 = setMessageDescriptor0;
        return setMessageDescriptor0;
    }

    public static aN setAccessorTable1(aN setAccessorTable1) {
        accessorTable1 = setAccessorTable1;
        return setAccessorTable1;
    }

    public static ai setMessageDescriptor1(ai setMessageDescriptor1) {
        messageDescriptor1 = setMessageDescriptor1;
        return setMessageDescriptor1;
    }

    public static aN setAccessorTable2(aN setAccessorTable2) {
        accessorTable2 = setAccessorTable2;
        return setAccessorTable2;
    }

    public static ai getMessageDescriptor1() {
        return messageDescriptor1;
    }

    public static ai setMessageDescriptor2(ai setMessageDescriptor2) {
        messageDescriptor2 = setMessageDescriptor2;
        return setMessageDescriptor2;
    }

    public static aN setAccessorTable3(aN setAccessorTable3) {
        accessorTable3 = setAccessorTable3;
        return setAccessorTable3;
    }

    public static ai setMessageDescriptor3(ai setMessageDescriptor3) {
        messageDescriptor3 = setMessageDescriptor3;
        return setMessageDescriptor3;
    }

    public static aN setAccessorTable4(aN setAccessorTable4) {
        accessorTable4 = setAccessorTable4;
        return setAccessorTable4;
    }

    public static ai getMessageDescriptor2() {
        return messageDescriptor2;
    }

    public static ai setMessageDescriptor4(ai setMessageDescriptor4) {
        messageDescriptor4 = setMessageDescriptor4;
        return setMessageDescriptor4;
    }

    public static aN setAccessorTable5(aN setAccessorTable5) {
        accessorTable5 = setAccessorTable5;
        return setAccessorTable5;
    }

    public static ai setMessageDescriptor5(ai setMessageDescriptor5) {
        messageDescriptor5 = setMessageDescriptor5;
        return setMessageDescriptor5;
    }

    public static aN setAccessorTable6(aN setAccessorTable6) {
        accessorTable6 = setAccessorTable6;
        return setAccessorTable6;
    }

    public static ai getMessageDescriptor3() {
        return messageDescriptor3;
    }

    public static ai setMessageDescriptor6(ai setMessageDescriptor6) {
        messageDescriptor6 = setMessageDescriptor6;
        return setMessageDescriptor6;
    }

    public static N getDescriptor() {
        return fileDescriptor;
    }

    public static aN setAccessorTable7(aN setAccessorTable7) {
        accessorTable7 = setAccessorTable7;
        return setAccessorTable7;
    }

    public static ai setMessageDescriptor7(ai setMessageDescriptor7) {
        messageDescriptor7 = setMessageDescriptor7;
        return setMessageDescriptor7;
    }

    public static aN setAccessorTable8(aN setAccessorTable8) {
        accessorTable8 = setAccessorTable8;
        return setAccessorTable8;
    }

    public static ai getMessageDescriptor4() {
        return messageDescriptor4;
    }

    public static ai setMessageDescriptor8(ai setMessageDescriptor8) {
        messageDescriptor8 = setMessageDescriptor8;
        return setMessageDescriptor8;
    }

    public static aN setAccessorTable9(aN setAccessorTable9) {
        accessorTable9 = setAccessorTable9;
        return setAccessorTable9;
    }

    public static ai setMessageDescriptor9(ai setMessageDescriptor9) {
        messageDescriptor9 = setMessageDescriptor9;
        return setMessageDescriptor9;
    }

    public static aN setAccessorTable10(aN setAccessorTable10) {
        accessorTable10 = setAccessorTable10;
        return setAccessorTable10;
    }

    public static ai getMessageDescriptor5() {
        return messageDescriptor5;
    }

    public static ai setMessageDescriptor10(ai setMessageDescriptor10) {
        messageDescriptor10 = setMessageDescriptor10;
        return setMessageDescriptor10;
    }

    public static aN setAccessorTable11(aN setAccessorTable11) {
        accessorTable11 = setAccessorTable11;
        return setAccessorTable11;
    }

    public static ai setMessageDescriptor11(ai setMessageDescriptor11) {
        messageDescriptor11 = setMessageDescriptor11;
        return setMessageDescriptor11;
    }

    public static aN setAccessorTable12(aN setAccessorTable12) {
        accessorTable12 = setAccessorTable12;
        return setAccessorTable12;
    }

    public static ai getMessageDescriptor6() {
        return messageDescriptor6;
    }

    public static ai setMessageDescriptor12(ai setMessageDescriptor12) {
        messageDescriptor12 = setMessageDescriptor12;
        return setMessageDescriptor12;
    }

    public static aN setAccessorTable13(aN setAccessorTable13) {
        accessorTable13 = setAccessorTable13;
        return setAccessorTable13;
    }

    public static ai setMessageDescriptor13(ai setMessageDescriptor13) {
        messageDescriptor13 = setMessageDescriptor13;
        return setMessageDescriptor13;
    }

    public static ai getMessageDescriptor7() {
        return messageDescriptor7;
    }

    public static ai getMessageDescriptor8() {
        return messageDescriptor8;
    }

    public static void registerAllExtensions(ay registry) {
    }

    public static ai getMessageDescriptor9() {
        return messageDescriptor9;
    }

    public static ai getMessageDescriptor10() {
        return messageDescriptor10;
    }

    public static ai getMessageDescriptor11() {
        return messageDescriptor11;
    }

    public static ai getMessageDescriptor12() {
        return messageDescriptor12;
    }

    // Builds the file descriptor from its serialized form; the assigner stores the resulting descriptors
    static {
        String[] descriptorData = new String[]{ "", "", "", "", "", "", "" };
        PBSDKDataDescriptorAssigner assigner = new PBSDKDataDescriptorAssigner();
        N.a(descriptorData, new N[ 0 ], assigner);
    }

    public enum AccessMode implements bh {
        Wap( 0, 1 ), Net( 1, 2 ), Wifi( 2, 3 );

        private final int index;
        private final int number;
        private static aX valueMap;
        private static final AccessMode[] allValues;

        static {
            AccessMode.valueMap = new AccessModeValueMap();
            allValues = new AccessMode[]{ Wap, Net, Wifi };
        }

        AccessMode(final int index, final int number) {
            this.index = index;
            this.number = number;
        }

        @Override
        public final int getNumber() {
            return this.number;
        }

        public static AccessMode valueOf(final int n) {
            AccessMode pbSDKData$AccessMode = null;
            switch ( n ) {
                case 1: {
                    pbSDKData$AccessMode = Wap;
                    break;
                }
                case 2: {
                    pbSDKData$AccessMode = Net;
                    break;
                }
                case 3: {
                    pbSDKData$AccessMode = Wifi;
                    break;
                }
            }
            return  pbSDKData$AccessMode;
        }

        public static aX internalGetValueMap() {
            return AccessMode.valueMap;
        }

        public final ao getValueDescriptor() {
            return (ao) getDescriptor().d().get( this.index );
        }

        public final an getDescriptorForType() {
            return getDescriptor();
        }

        public static final an getDescriptor() {
            return (an) PBSDKData.getDescriptor().e().get( 0 );
        }

        public static AccessMode valueOf(final ao valueDescriptor) {
            if ( valueDescriptor.e() != getDescriptor() ) {
                throw new IllegalArgumentException( "EnumValueDescriptor is not for this type." );
            }
            return AccessMode.allValues[ valueDescriptor.d() ];
        }
    }

    public interface ActionActivityOrBuilder extends bg {
        boolean hasActivityId();

        String getActivityId();

        boolean hasActivityName();

        String getActivityName();

        boolean hasStartTimeUs();

        long getStartTimeUs();

        boolean hasEndTimeUs();

        long getEndTimeUs();
    }

    public interface ActionActivityResultOrBuilder extends bg {
        boolean hasActionActivity();

        PBSDKData.ActionActivity getActionActivity();

        PBSDKData.ActionActivityOrBuilder getActionActivityOrBuilder();

        boolean hasPreviousActionActivity();

        PBSDKData.ActionActivity getPreviousActionActivity();

        PBSDKData.ActionActivityOrBuilder getPreviousActionActivityOrBuilder();

        boolean hasDeviceStateInfo();

        PBSDKData.DeviceStateInfo getDeviceStateInfo();

        PBSDKData.DeviceStateInfoOrBuilder getDeviceStateInfoOrBuilder();

        boolean hasIsQuit();

        boolean getIsQuit();
    }

    public interface ActionResultOrBuilder extends bg {
        boolean hasActionType();

        PBSDKData.ActionType getActionType();

        boolean hasStartTimeUs();

        long getStartTimeUs();

        boolean hasEndTimeUs();

        long getEndTimeUs();

        boolean hasActionInfo();

        String getActionInfo();
    }

    public enum ActionType implements bh {
        Click( 0, 0 ), Touch( 1, 1 );

        private final int index;
        private final int number;
        private static aX valueMap;
        private static final ActionType[] allValues;

        static {
            ActionType.valueMap = new ActionTypeValueMap();
            allValues = new ActionType[]{ Click, Touch };
        }

        ActionType(final int index, final int number) {
            this.index = index;
            this.number = number;
        }

        @Override
        public final int getNumber() {
            return this.number;
        }

        public static ActionType valueOf(final int n) {
            ActionType pbSDKData$ActionType = null;
            switch ( n ) {
                case 0: {
                    pbSDKData$ActionType = Click;
                    break;
                }
                case 1: {
                    pbSDKData$ActionType = Touch;
                    break;
                }
            }
            return  pbSDKData$ActionType;
        }

        public static aX internalGetValueMap() {
            return ActionType.valueMap;
        }

        public final ao getValueDescriptor() {
            return (ao) getDescriptor().d().get( this.index );
        }

        public final an getDescriptorForType() {
            return getDescriptor();
        }

        public static final an getDescriptor() {
            return (an) PBSDKData.getDescriptor().e().get( 2 );
        }

        public static ActionType valueOf(final ao valueDescriptor) {
            if ( valueDescriptor.e() != getDescriptor() ) {
                throw new IllegalArgumentException( "EnumValueDescriptor is not for this type." );
            }
            return ActionType.allValues[ valueDescriptor.d() ];
        }
    }

    public interface ActivityInfoOrBuilder extends bg {
        boolean hasActivityId();

        int getActivityId();

        boolean hasActivityName();

        String getActivityName();

        boolean hasStartTimeUs();

        long getStartTimeUs();

        boolean hasEndTimeUs();

        long getEndTimeUs();
    }

    public interface ActivityResultOrBuilder extends bg {
        boolean hasActivity();

        PBSDKData.ActivityInfo getActivity();

        PBSDKData.ActivityInfoOrBuilder getActivityOrBuilder();
    }

    public interface CrashLogOrBuilder extends bg {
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

    public interface DeviceInfoOrBuilder extends bg {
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

    public interface DeviceStateInfoOrBuilder extends bg {
        boolean hasMemberId();

        String getMemberId();

        boolean hasSystemAvailableBattery();

        int getSystemAvailableBattery();

        boolean hasSystemCpu();

        float getSystemCpu();

        boolean hasAccessMode();

        PBSDKData.AccessMode getAccessMode();

        boolean hasOrientation();

        PBSDKData.OrientationType getOrientation();

        boolean hasGpsLatitude();

        double getGpsLatitude();

        boolean hasGpsLongitude();

        double getGpsLongitude();

        boolean hasIsGpsOpen();

        boolean getIsGpsOpen();

        boolean hasIsBluetoothOpen();

        boolean getIsBluetoothOpen();

        boolean hasIsOrientationLock();

        boolean getIsOrientationLock();

        boolean hasSignal();

        int getSignal();

        boolean hasNetType();

        int getNetType();

        boolean hasSystemAvailableMemory();

        float getSystemAvailableMemory();

        boolean hasSystemAvailableStorage();

        float getSystemAvailableStorage();

        boolean hasAppCpu();

        float getAppCpu();

        boolean hasAppMemory();

        float getAppMemory();
    }

    public interface InteractResultOrBuilder extends bg {
        List getMethodInfosList();

        PBSDKData.MethodInfo getMethodInfos(final int index);

        int getMethodInfosCount();

        List getThreadsList();

        PBSDKData.ThreadInfo getThreads(final int index);

        int getThreadsCount();

        List getMemoryCpuInfoList();

        PBSDKData.MemoryCpuInfo getMemoryCpuInfo(final int index);

        int getMemoryCpuInfoCount();

        List getMethodInfosOrBuilderList();

        PBSDKData.MethodInfoOrBuilder getMethodInfosOrBuilder(final int index);

        List getThreadsOrBuilderList();

        PBSDKData.ThreadInfoOrBuilder getThreadsOrBuilder(final int index);

        List getMemoryCpuInfoOrBuilderList();

        PBSDKData.MemoryCpuInfoOrBuilder getMemoryCpuInfoOrBuilder(final int index);
    }

    public interface MemoryCpuInfoOrBuilder extends bg {
        boolean hasStartTimeUs();

        long getStartTimeUs();

        boolean hasAppMemory();

        float getAppMemory();

        boolean hasAppCpu();

        float getAppCpu();
    }

    public interface MethodInfoOrBuilder extends bg {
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

    public interface NetResultOrBuilder extends bg {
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

        PBSDKData.DeviceStateInfo getDevState();

        PBSDKData.DeviceStateInfoOrBuilder getDevStateOrBuilder();

        boolean hasIsBackground();

        boolean getIsBackground();
    }

    public enum OrientationType implements bh {
        Portrait( 0, 1 ), Landscape( 1, 2 );

        private final int index;
        private final int number;
        private static aX valueMap;
        private static final OrientationType[] allValues;

        static {
            OrientationType.valueMap = new OrientationTypeValueMap();
            allValues = new OrientationType[]{ Portrait, Landscape };
        }

        OrientationType(final int index, final int number) {
            this.index = index;
            this.number = number;
        }

        @Override
        public final int getNumber() {
            return this.number;
        }

        public static OrientationType valueOf(final int n) {
            OrientationType pbSDKData$OrientationType = null;
            switch ( n ) {
                case 1: {
                    pbSDKData$OrientationType = Portrait;
                    break;
                }
                case 2: {
                    pbSDKData$OrientationType = Landscape;
                    break;
                }
            }
            return  pbSDKData$OrientationType;
        }

        public static aX internalGetValueMap() {
            return OrientationType.valueMap;
        }

        public final ao getValueDescriptor() {
            return (ao) getDescriptor().d().get( this.index );
        }

        public final an getDescriptorForType() {
            return getDescriptor();
        }

        public static final an getDescriptor() {
            return (an) PBSDKData.getDescriptor().e().get( 1 );
        }

        public static OrientationType valueOf(final ao valueDescriptor) {
            if ( valueDescriptor.e() != getDescriptor() ) {
                throw new IllegalArgumentException( "EnumValueDescriptor is not for this type." );
            }
            return OrientationType.allValues[ valueDescriptor.d() ];
        }
    }

    public interface SessionOrBuilder extends bg {
        boolean hasSessionId();

        String getSessionId();

        boolean hasSessionName();

        String getSessionName();

        boolean hasLabel();

        String getLabel();

        boolean hasKv();

        String getKv();

        boolean hasWorth();

        float getWorth();

        boolean hasCallTimeUs();

        long getCallTimeUs();

        boolean hasDeviceStateInfo();

        PBSDKData.DeviceStateInfo getDeviceStateInfo();

        PBSDKData.DeviceStateInfoOrBuilder getDeviceStateInfoOrBuilder();
    }

    public interface ThreadInfoOrBuilder extends bg {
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
}
