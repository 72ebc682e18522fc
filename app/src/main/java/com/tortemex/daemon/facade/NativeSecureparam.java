/*
 * Declares static native readers that return strings from the ifeng_secure library, which a static
 * block loads. A load failure is swallowed silently, so each reader can throw when it is called.
 */
package com.tortemex.daemon.facade;

public class NativeSecureparam {

    static {
        try {
            System.loadLibrary("ifeng_secure");
        } catch (Throwable e) {
        }
    }

    public native static String readUserCreditSalt() throws Throwable;

    public native static String readUserCreditPublicKey() throws Throwable;

    public native static String readSig2Key() throws Throwable;

    public native static String readPacketSalt() throws Throwable;

    public native static String readPacketPublicKey() throws Throwable;

    public native static String readMD5Key() throws Throwable;

}
