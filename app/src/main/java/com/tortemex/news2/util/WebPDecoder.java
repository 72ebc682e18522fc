/*
 * Decodes WebP bytes into Bitmaps through a native library, which is loaded once when getInstance
 * first creates the singleton. isWebP checks raw bytes. decodeBitmap passes the data and a size to
 * the native decoder and builds an ARGB_8888 bitmap from the bytes it returns.
 */
package com.tortemex.news2.util;

import android.graphics.Bitmap;
import android.os.Build;

import java.nio.ByteBuffer;

public class WebPDecoder {
    public static final boolean WEBP_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;// webp格式4.2版本之后支持
    private final static char[] RIFF_HEADER = {'R', 'I', 'F', 'F', '0', '0', '0', '0', 'W', 'E', 'B', 'P'};
    private static WebPDecoder instance = null;

    private WebPDecoder() {
        System.loadLibrary("webp_evme");
    }

    public static WebPDecoder getInstance() {
        if (instance == null) {
            synchronized (WebPDecoder.class) {
                if (instance == null) {
                    instance = new WebPDecoder();
                }
            }
        }
        return instance;
    }

    public Bitmap decodeBitmap(byte[] srcData) {
        return decodeBitmap(srcData, 0, 0);
    }

    public Bitmap decodeBitmap(byte[] srcData, int width, int height) {
        int[] outWidth = new int[]{width};
        int[] outHeight = new int[]{height};
        // The one-element arrays let the native call write back the width and height used to build
        // the bitmap.
        byte[] rgba = decodeRGBAnative(srcData, srcData.length, outWidth, outHeight);
        Bitmap bitmap;
        // An empty array gives null instead of a bitmap.
        if (rgba.length == 0) {
            bitmap = null;
        } else {
            int[] pixels = new int[rgba.length / 4];
            // Each four bytes become one int in big-endian order, the ByteBuffer default. For
            // example, 400 bytes give 100 pixels.
            ByteBuffer.wrap(rgba).asIntBuffer().get(pixels);
            bitmap = Bitmap.createBitmap(pixels, outWidth[0], outHeight[0], Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    public static native byte[] decodeRGBAnative(byte[] srcData, long srcSize, int[] inoutWidth,
                                          int[] inoutHeight);

    public static boolean isWebP(byte[] data) {
        // Null input or input shorter than 12 bytes is rejected before any indexing.
        boolean isWebP = data != null && data.length >= RIFF_HEADER.length;
        if (isWebP) {
            for (int i = 0; i < RIFF_HEADER.length; i++) {
                // Indices 4 to 7 are never compared, so only "RIFF" at 0 to 3 and "WEBP" at 8 to
                // 11 must match.
                if (i > 3 && i < 8) {
                    continue; // skip file size data (can be quite big)
                }
                if (RIFF_HEADER[i] != data[i]) {
                    isWebP = false;
                    break;
                }
            }
        }
        return isWebP;
    }

}
