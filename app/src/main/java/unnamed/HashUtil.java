package unnamed;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Digests and the names built from them: the client's version name, the key under which a
 * downloaded upgrade APK is saved, and hex digests of signing certificates.
 */
public class HashUtil {

    public static String getVersionName(Context context) {
        return UrlUtil.getVersionName(context);
    }

    /**
     * The key of this client's APK: MD5 of package name and version name, so that each version
     * saves its upgrade under its own file name.
     */
    public static String getApkKey(Context context) {
        return CipherHelper.md5(context.getPackageName() + "_" + getVersionName(context));
    }

    public static String getApkFileName(Context context) {
        return getApkKey(context);
    }

    /**
     * The hex digest of the bytes with the given algorithm ("MD5", "SHA-1", ...).
     */
    public static String digest(byte[] data, String algorithm) throws Exception {
        byte[] bytes = MessageDigest.getInstance(algorithm).digest(data);
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16));
            hex.append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
