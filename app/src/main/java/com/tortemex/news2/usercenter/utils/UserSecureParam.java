/*
 * Builds signed and encrypted request parameters for two kinds of request, each with its own salt
 * and RSA public key. Both public entry points pick a KeyType and pass the map to signAndEncrypt.
 * It joins the sorted, URL-encoded pairs and appends an MD5 sign over that string plus the salt.
 * It then encrypts the whole string with a random 8-character DES key and encrypts that key with
 * the RSA key for the type. Salts and public keys are read from NativeSecureparam, and each
 * RsaEncryptor is built once on first use and then cached in a static field.
 */
package com.tortemex.news2.usercenter.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.daemon.facade.NativeSecureparam;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import unnamed.CipherHelper;
import unnamed.DesCipher;
import unnamed.RsaEncryptor;

public class UserSecureParam {

    /**
     * Built from the native public key on the first RedPacket call and reused for every later
     * call.
     */
    static RsaEncryptor redPacketCipher;
    static RsaEncryptor userCreditCipher;

    enum KeyType {
        RedPacket, UserCredit
    }

    /**
     * Returns null when the native read throws, because the exception is only printed;
     * signAndEncrypt then passes that null to RsaEncryptor.fromBase64.
     */
    static String readPublicKey(@NonNull KeyType type) {
        String publicKey = null;
        try {
            switch (type) {
                case RedPacket:
                    publicKey = NativeSecureparam.readPacketPublicKey();
                    break;
                case UserCredit:
                    publicKey = NativeSecureparam.readUserCreditPublicKey();
                    break;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return publicKey;
    }

    /**
     * Three outcomes: the native salt when it is non-empty, the fallback salt when the native read
     * returns null or empty, and an empty string when the native read throws, which makes
     * signAndEncrypt return null.
     */
    static String readSalt(@NonNull KeyType type) {
        String salt = getFallbackSalt();
        try {
            String ns;
            switch (type) {
                case RedPacket:
                    ns = NativeSecureparam.readPacketSalt();
                    break;
                case UserCredit:
                    ns = NativeSecureparam.readUserCreditSalt();
                    break;
                default:
                    ns = null;
                    break;
            }
            // fall back to the built-in salt when the native one is empty
            if (!TextUtils.isEmpty(ns)) {
                salt = ns;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            salt = "";
        }
        return salt;
    }

    /**
     * Recognises a map shaped like signAndEncrypt's output: exactly two entries, with both
     * secure_params and encrypt_key non-empty. Those two keys plus any extra entry give false.
     */
    public static boolean isSecureParams(Map<String, String> params) {
        if (params == null || params.size() != 2) return false;

        return (!TextUtils.isEmpty(params.get("secure_params")))
                && (!TextUtils.isEmpty(params.get("encrypt_key")));
    }

    public static Map<String, String> encryptParams(Map<String, String> params) throws Exception {
        // Null or empty input is returned as it is, so such a request carries no secure_params.
        if (params == null || params.isEmpty()) return params;
        return signAndEncrypt(params, KeyType.RedPacket);
    }

    /**
     * The user credit requests' params, signed and encrypted with the user credit key.
     */
    public static Map<String, String> addSecureParams(Map<String, String> params) throws Exception {
        if (params == null || params.isEmpty()) return params;
        return signAndEncrypt(params, KeyType.UserCredit);
    }


    /**
     * Example: {b=2, a=x y} becomes "a=x+y&b=2" (URLEncoder turns the space into '+'). Then
     * "&sign=" plus the MD5 of that string with the salt appended is added, and the whole result
     * is DES-encrypted.
     */
    private static Map<String, String> signAndEncrypt(@NonNull Map<String, String> params, @NonNull KeyType type) throws Exception {

        Map<String, String> map = new HashMap<>();
        Object[] objs = params.keySet().toArray();
        // Keys are sorted in natural String order, so the signed string does not depend on HashMap
        // iteration order.
        Arrays.sort(objs);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objs.length; i++) {
            sb.append(objs[i]);
            sb.append("=");
            String val = params.get(objs[i]);

            // Null values are signed as empty, so a key with a null value appears as "key=".
            if (TextUtils.isEmpty(val)) val = "";
            sb.append(URLEncoder.encode(val, "UTF-8"));
            if (i < objs.length - 1) {
                sb.append("&");
            }
        }
        String baseStr = sb.toString();

        String salt = readSalt(type);
        // Only an exception while reading the native salt leaves it empty, and then the result is
        // null instead of a map.
        if (TextUtils.isEmpty(salt)) return null;
        String md5Str = CipherHelper.md5(sb.toString() + salt);
        baseStr = baseStr + "&sign=" + md5Str;

        // A fresh key on every call, passed as both arguments to DesCipher.create, so each result
        // carries its own encrypt_key.
        String skey = DesCipher.randomString(8);
        String secureParams = DesCipher.create(skey, skey).encrypt(baseStr);
        String encryptKey;
        switch (type) {
            case RedPacket:
                if (redPacketCipher == null) {
                    redPacketCipher = RsaEncryptor.fromBase64(readPublicKey(type));
                }
                encryptKey = redPacketCipher.encrypt(skey);
                break;
            case UserCredit:
                if (userCreditCipher == null) {
                    userCreditCipher = RsaEncryptor.fromBase64(readPublicKey(type));
                }
                encryptKey = userCreditCipher.encrypt(skey);
                break;
            default:
                encryptKey = skey;
                break;
        }
        map.put("secure_params", secureParams);
        map.put("encrypt_key", encryptKey);
        return map;
    }

    /**
     * Used by readSalt whenever the native salt comes back empty.
     */
    static String getFallbackSalt() {
        return "YOUR_SIGN_SALT";
    }
}
