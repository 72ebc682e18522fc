package unnamed;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex, used for cache file names, signatures and request keys. Text is
 * digested as UTF-8.
 */
public class CipherHelper {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String md5(String text) {
        return text == null ? null : hash(text.getBytes(UTF_8));
    }

    /**
     * The 32-character hex MD5 of the bytes.
     */
    public static String hash(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(data);
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
    }

    public static String hash(String text) {
        return md5(text);
    }

    public static String digest(String text) {
        return md5(text);
    }

    public static String encodeHex(String text) {
        return md5(text);
    }

    public static String encode(String text) {
        return md5(text);
    }

    public static String encode(byte[] data) {
        return hash(data);
    }

    public static String encrypt(byte[] data) {
        return hash(data);
    }
}
