/*
 * Integer codes for the Huawei login request and its result, 1 and 2.
 */
package com.tortemex.flaover.login;

public class TransactCode {

    /**
     * 华为登录
     */
    public static final int HUA_WEI_LOGIN_CODE = 1;

    /**
     * 华为登录结果
     */
    public static final int HUA_WEI_LOGIN_RESULT = 2;

}
