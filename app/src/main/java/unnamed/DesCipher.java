package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES in CBC mode with PKCS5 padding; cipher text travels as Base64 without line breaks. Used for
 * the "secure_params" request field and for values the client keeps in its preferences.
 */
public class DesCipher {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /** Key and IV of the default cipher, shared with the account server */
    private static final String DEFAULT_KEY = "secparam";

    private static DesCipher defaultCipher;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final byte[] key;
    private final byte[] iv;

    private DesCipher(String key, String iv) {
        this.key = key.getBytes(UTF_8);
        this.iv = iv.getBytes(UTF_8);
    }

    /**
     * A cipher for the given key and IV, each of at least 8 characters (DES uses the first 8
     * bytes).
     */
    public static DesCipher create(String key, String iv) {
        return new DesCipher(key, iv);
    }

    public static synchronized DesCipher getDefault() {
        if (defaultCipher == null) {
            defaultCipher = new DesCipher(DEFAULT_KEY, DEFAULT_KEY);
        }
        return defaultCipher;
    }

    /** A random key of the given length, letters and digits */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }

    private Cipher cipher(int mode) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        byte[] ivBytes = new byte[8];
        System.arraycopy(iv, 0, ivBytes, 0, Math.min(iv.length, 8));
        cipher.init(mode, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(ivBytes));
        return cipher;
    }

    /** The Base64 cipher text of the UTF-8 text; null when the text is null or encryption fails */
    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] output = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF_8));
            return Base64.encodeToString(output, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The text of Base64 cipher text made by encrypt with the same key; throws when it is not */
    public String decrypt(String data) throws Exception {
        byte[] input = Base64.decode(data, Base64.NO_WRAP);
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(input), UTF_8);
    }
}
