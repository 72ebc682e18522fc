/*
 * Two static helpers used to build and sign auth parameters. createUid makes a 12-character id
 * from random bits and the current time. getMD5Value turns a byte array into a lowercase hex MD5
 * digest.
 */
package com.video.videosdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Random;

public class Utils {
    public static String createUid() {
        StringBuffer buffer = new StringBuffer();

        // The modulus keeps the magnitude of rand below 2^28, though rand can be negative; only
        // its bit pattern matters below.
        int rand = (new Random().nextInt()) % ((1 << 28) - 1);
        long timestamp = new Date().getTime();
        long flagtime = ((long)(rand & 15)) << 44 | timestamp;
        String strChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-";
        char[] chars = strChars.toCharArray();
        for (int i= 1; i <= 4; i++){
            // 28 - i*6 is evaluated before the shift, giving shifts of 22, 16, 10 and 4. Each
            // 6-bit group indexes the 64-character table, so rand = 63 yields "AAAD".
            int index = (rand >> 28 - i * 6 ) & 0x3f;
            buffer.append(chars[index]);
        }
        for (int i = 1; i <= 8; i++) {
            // Shifts from 42 down to 0 cover bits 0 to 47 of flagtime: the millisecond timestamp,
            // with the low four bits of rand ORed in at bits 44 to 47.
            int index = (int)(flagtime >> (48 - i * 6 )) & 0x3f;
            buffer.append(chars[index]);
        }
        return buffer.toString();
    }

    public static String getMD5Value(byte[] buffer) {
        MessageDigest digest = null;

        String md5full = "";

        try {
            digest = MessageDigest.getInstance("MD5");

            digest.update(buffer);

            md5full = "";

            StringBuilder stringBuilder = new StringBuilder(2 * 20);
            for (byte b : digest.digest()) {
                int c = b & 0xFF;
                // When the high nibble is zero, toHexString gives only one digit, so a zero is
                // padded in. Byte 0x0A becomes "0a" and byte 0xF3 becomes "f3", for 32 characters
                // in all.
                if (c >> 4 == 0) {
                    stringBuilder.append("0");
                    stringBuilder.append(Integer.toHexString(c));
                }
                else
                    stringBuilder.append(Integer.toHexString(c));
            }

            md5full = stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Stays an empty string if MD5 is unavailable.
        return md5full;
    }
}
