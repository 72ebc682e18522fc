/*
 * Declares native methods that set up, release, encode and decode byte ranges. Encoding and its
 * setup are public, while decoding and its setup are package-private.
 */
package com.qq.wx.voice.vad;

public class TRSilkNative {
    native int nativeTRSilkDecode(byte[] input, int offset, int length, byte[] output);

    public native int nativeTRSilkEncode(byte[] input, int offset, int length, byte[] output);

    native int nativeTRSilkDecodeInit(int sampleRate, int bitRate);

    native int nativeTRSilkDecodeRelease();

    public native int nativeTRSilkInit(int sampleRate, int bitRate);

    public native int nativeTRSilkRelease();
}
