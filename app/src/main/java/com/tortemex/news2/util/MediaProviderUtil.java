package com.tortemex.news2.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Media store and byte helpers of the picture upload: the file path of a media row, and the
 * bytes of a file size and the hex text of a hash that name an uploaded file.
 */
public class MediaProviderUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * The file path of the row of the table contentUri whose _id is ids[0]; null when there is
     * none.
     */
    public static String queryFilePath(Context context, Uri contentUri, String[] ids) {
        if (context == null || contentUri == null || ids == null || ids.length == 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri,
                    new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns._ID + "=?", ids, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The eight bytes of value, most significant first.
     */
    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) (value & 0xFF);
            value >>= 8;
        }
        return bytes;
    }

    /**
     * Lower-case hex text of the bytes.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}
