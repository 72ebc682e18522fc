package com.welvilio.sdk.proto;

import welvilio.j.aX;
import welvilio.j.an;
import welvilio.j.ao;
import welvilio.j.bh;

import unnamed.ActionTypeValueMap;

public enum PBSDKData$ActionType implements bh {
    Click( 0, 0 ), Touch( 1, 1 );

    private final int index;
    private final int number;
    private static aX valueMap;
    private static final PBSDKData$ActionType[] allValues;

    static {
        PBSDKData$ActionType.valueMap = new ActionTypeValueMap();
        allValues = new PBSDKData$ActionType[]{ Click, Touch };
    }

    PBSDKData$ActionType(final int index, final int number) {
        this.index = index;
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static PBSDKData$ActionType valueOf(final int n) {
        PBSDKData$ActionType pbSDKData$ActionType = null;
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
        return PBSDKData$ActionType.valueMap;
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

    public static PBSDKData$ActionType valueOf(final ao valueDescriptor) {
        if ( valueDescriptor.e() != getDescriptor() ) {
            throw new IllegalArgumentException( "EnumValueDescriptor is not for this type." );
        }
        return PBSDKData$ActionType.allValues[ valueDescriptor.d() ];
    }
}
