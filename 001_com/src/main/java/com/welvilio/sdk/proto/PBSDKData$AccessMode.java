package com.welvilio.sdk.proto;

import welvilio.j.aX;
import welvilio.j.an;
import welvilio.j.ao;
import welvilio.j.bh;

import unnamed.AccessModeValueMap;

public enum PBSDKData$AccessMode implements bh {
    Wap( 0, 1 ), Net( 1, 2 ), Wifi( 2, 3 );

    private final int index;
    private final int number;
    private static aX valueMap;
    private static final PBSDKData$AccessMode[] allValues;

    static {
        PBSDKData$AccessMode.valueMap = new AccessModeValueMap();
        allValues = new PBSDKData$AccessMode[]{ Wap, Net, Wifi };
    }

    PBSDKData$AccessMode(final int index, final int number) {
        this.index = index;
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static PBSDKData$AccessMode valueOf(final int n) {
        PBSDKData$AccessMode pbSDKData$AccessMode = null;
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
        return PBSDKData$AccessMode.valueMap;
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

    public static PBSDKData$AccessMode valueOf(final ao valueDescriptor) {
        if ( valueDescriptor.e() != getDescriptor() ) {
            throw new IllegalArgumentException( "EnumValueDescriptor is not for this type." );
        }
        return PBSDKData$AccessMode.allValues[ valueDescriptor.d() ];
    }
}
