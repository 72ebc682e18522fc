package cc.selvozo.linkaccount.util;

import java.security.MessageDigest;

/**
 * 摘要工具, Preferences 用它把键名存成摘要
 */
public class DigestUtils {

    /**
     * 32 位小写十六进制 MD5; null 按 "" 计算
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return text;
        }
    }
}
