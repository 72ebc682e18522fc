// Stand-in for the Baidu location SDK: receives the results of a location client.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
