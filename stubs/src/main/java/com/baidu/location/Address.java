// Stand-in for the Baidu location SDK: the address parts of a location result.
package com.baidu.location;

public class Address {

    public String address;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
}
