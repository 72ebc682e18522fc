package com.welvilio.sdk.proto;

import welvilio.j.aX;
import welvilio.j.an;
import welvilio.j.ao;
import welvilio.j.bh;

import unnamed.OrientationTypeValueMap;

public enum PBSDKData$OrientationType implements bh {
    Portrait( 0, 1 ), Landscape( 1, 2 );

    private final int index;
    private final int number;
    private static aX valueMap;
    private static final PBSDKData$OrientationType[] allValues;

    static {
        PBSDKData$OrientationType.valueMap = new OrientationTypeValueMap();
        allValues = new PBSDKData$OrientationType[]{ Portrait, Landscape };
    }

    PBSDKData$OrientationType(final int index, final int number) {
        this.index = index;
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static PBSDKData$OrientationType valueOf(final int n) {
        PBSDKData$OrientationType pbSDKData$OrientationType = null;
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
        return PBSDKData$OrientationType.valueMap;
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

    public static PBSDKData$OrientationType valueOf(final ao valueDescriptor) {
        if ( valueDescriptor.e() != getDescriptor() ) {
            throw new IllegalArgumentException( "EnumValueDescriptor is not for this type." );
        }
        return PBSDKData$OrientationType.allValues[ valueDescriptor.d() ];
    }
}
