/*
 * Provides stateless static helpers for text in the video module: blank checks, asset reading,
 * count and duration formatting for display, weighted length limits, MD5 and SHA-1 hex digests,
 * format checks for phone numbers, passwords, emails and numeric IDs, and URL query building. The
 * methods share no fields. A few build on one another: changePlayTimes wraps
 * changeNumberMoreThen10000, getParamsString encodes each value through encodeUrl, and
 * changeDuration(int) pads its fields with intXToXX.
 */
package com.tortemex.news2.video_module.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String 工具类实现
 */
public class StringUtils {

    /**
     * Returns true for null, for an empty string, and for a string whose every char passes
     * Character.isWhitespace, so "  \t" is blank but " a " is not.
     */
    public static boolean isBlank(String str) {
        int length;
        if (str == null || (length = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads a whole asset into a String: the buffer is sized from available(), filled by one read,
     * then decoded with the platform default charset; the stream is closed in finally even when
     * open or read throws, and the IOException still reaches the caller.
     */
    public static String getStringFromAssert(Context context, String fileName) throws IOException {
        //Resources
        Resources res = context.getResources();
        //AssetManager
        AssetManager am = res.getAssets();
        InputStream is = null;
        try {
            //Open file
            is = am.open(fileName);
            //Read byte to buffer
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            //byte to String
            return new String(buffer);
        } finally {
            if (is != null)
                is.close();
        }
    }

    /**
     * 数字大于一万显示为 X.X万
     *
     * @param num
     */
    public static String changeNumberMoreThen10000(String num) {
        // The result stays "0" for blank input, for non-positive numbers and for text that does
        // not parse.
        String numTxt = "0";
        if (isBlank(num)) {
            return numTxt;
        }
        try {
            // Commas are stripped before parsing, so "12,345" parses as 12345; below 10000 this
            // comma-free text is returned as is, e.g. "9,999" gives "9999".
            numTxt = num.replaceAll("\\,", "");//去掉逗号，防止解析异常...
            double n = Double.parseDouble(numTxt);
            if (n <= 0) {
                numTxt = "0";
                return numTxt;
            }
            //如果小于一万，不变
            if (n >= 10000) {
                //大于等于一万，保留一位小数
                double nm = n / 10000f;
                // Scales to units of ten thousand and rounds half up to one decimal: 12345 gives
                // 1.2345, then 1.2, then "1.2万".
                BigDecimal bg = new BigDecimal(nm).setScale(1, BigDecimal.ROUND_HALF_UP);
                double tenThousands = bg.doubleValue();
                double max = 999.9;
                // Anything that rounds to 999.9 or more is capped at the fixed text "999.9万".
                if (tenThousands >= max) {
                    numTxt = "999.9万";
                } else {
                    numTxt = tenThousands + "万";
                }
            }
        } catch (NumberFormatException e) {
            numTxt = "0";
        }
        return numTxt;
    }


    public static String changePlayTimes(String num) {
        // Appends the play-count suffix to the shortened count, so "23456" becomes "2.3万次播放".
        String newNum = changeNumberMoreThen10000(num);
        return newNum + "次播放";
    }

    /**
     * 播放器 如 00:00:00
     */
    public static String changeDuration(long millisecondSrc) {
        /*VS 粗略计算一下小于 1秒混淆成毫秒的视频，当然这样混淆的肯定有 不许秒的，这里就算了吧..*/
        long millisecond;
        // Inputs under 1000 are taken as seconds and scaled to milliseconds: 125 becomes 125000
        // and prints "02:05"; 1000 and above stay milliseconds.
        if (millisecondSrc < 1000) {
            millisecond = millisecondSrc * 1000;
        } else {
            millisecond = millisecondSrc;
        }
        int second = (int) (millisecond / 1000L);
        int seconds = second % 60;
        int minutes = second / 60 % 60;
        // Hours are not wrapped, and the hour field appears only when non-zero: 3725000 ms gives
        // "01:02:05", while 65000 gives "01:05".
        int hours = second / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }


    public static String changeDuration(int source) { //source 为秒
        String result = null;
        // Zero or negative seconds give "00:00"; under an hour only minutes and seconds are shown,
        // e.g. 125 gives "02:05".
        if (source <= 0) {
            result = "00:00";
        } else {
            int minute = source / 60;
            if (minute < 60) {
                int second = source % 60;
                result = intXToXX(minute) + ":" + intXToXX(second);
            } else {
                int hour = minute / 60;
                // Beyond 99 hours the output is pinned to "99:59:59"; otherwise 3725 seconds gives
                // hour 1, minute 62 % 60 = 2, second 3725 - 3600 - 120 = 5, printed as "01:02:05".
                if (hour > 99) {
                    result = "99:59:59";
                } else {
                    minute = minute % 60;
                    int second = source - hour * 3600 - minute * 60;
                    result = intXToXX(hour) + ":" + intXToXX(minute) + ":" + intXToXX(second);
                }
            }
        }
        return result;
    }

    /**
     * Pads 0 to 9 with a leading zero and prints 10 to 60 as they are; any other value comes back
     * as "00".
     */
    private static String intXToXX(int source) {
        String result = "00";
        if (source >= 0 && source < 10) {
            result = "0" + Integer.toString(source);
        } else if (source >= 10 && source <= 60) {
            result = "" + source;
        }

        return result;
    }


    /**
     * 限制字符长度
     *
     * @param src
     * @param len
     * @return
     */
    public static String subCharacter(String src, int len) {
        if (src == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        //记录长度
        double strlen = 0;
        // Counts ASCII chars 1 to 126 as half a unit and all others as one, stopping before the
        // char that pushes the total past len: "abc中" with len 2 reaches 1.5 after "abc" and 2.5
        // at "中", so "abc" is returned.
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            // 英文字符为0.5
            if (c > 0 && c < 127) {
                strlen += 0.5;
            } else {// 其他字符为1
                strlen += 1;
            }
            if (strlen > len) {
                break;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * 计算字符长度，英文字符计0.5，其他字符计1
     */
    public static int calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int ch = c.charAt(i);
            if (ch > 0 && ch < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        // Uses the same weights as subCharacter and rounds half up, so "abc" (1.5) counts as 2.
        return (int) Math.round(len);
    }

    //字符串转md5
    public static String md5s(String plainText) {
        if (plainText == null)
            return null;
        //定义一个字节数组
        byte[] secretBytes = null;
        // The text is hashed as its bytes in the platform default charset.
        try {
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 对字符串进行加密
            md.update(plainText.getBytes());
            // 获得加密后的数据
            secretBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the input text itself is returned, not a digest.
            return plainText;
        }

        // 将加密后的数据转换为16进制数字
        StringBuilder md5code = new StringBuilder("");
        // Each signed byte is lifted to 0 to 255, and values below 16 get a leading zero, giving
        // 32 lowercase hex characters; e.g. byte -1 becomes 255 and then "ff", while byte 5
        // becomes "05".
        for (int i = 0; i < secretBytes.length; i++) {
            int temp = secretBytes[i];// 将每个数据转换成整数
            if (temp < 0) {
                temp += 256;
            }
            if (temp < 16) {
                md5code.append("0");
            }
            // 将一个10进制转换为16进制
            md5code.append(Integer.toHexString(temp));
        }
        return md5code.toString();
    }


    /**
     * 手机号验证
     *
     * @param phone
     * @return
     */
    public static boolean isMobileNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // The patterns are compiled on every call; the number is accepted if any of the three
        // matches, and each pattern demands exactly 11 digits beginning with 1.
        Pattern mobile = Pattern.compile("^1(34[0-8]|(3[5-9]|5[0127-9]|8[23478]|47|78)\\d)\\d{7}$");
        Matcher mobileMatcher = mobile.matcher(phone);
        Pattern unicom = Pattern.compile("^1(3[0-2]|5[256]|8[56])\\d{8}$");
        Matcher unicomMatcher = unicom.matcher(phone);

        Pattern telecom = Pattern.compile("^1((33|53|8[09])[0-9]|349)\\d{7}$");
        Matcher telecomMatcher = telecom.matcher(phone);
        return mobileMatcher.matches() || unicomMatcher.matches() || telecomMatcher.matches();
    }

    /**
     * 核实是否为 手机号
     * 正则为 1 开头的 11 位数字
     *
     * @param phone
     * @return
     */
    public static boolean isMobileNumberAll(String phone) {
        // Empty text and anything containing '@' or '.' is rejected before the regex runs; the
        // regex then needs exactly 11 digits with a leading 1.
        if (TextUtils.isEmpty(phone) || phone.contains("@") || phone.contains(".")) {
            return false;
        }
        return phone.matches("^1\\d{10}$");
    }

    /**
     * 匹配密码
     *
     * @param password
     * @return
     */
    public static boolean isPassWord(final String password) {
        // Accepts 6 to 20 characters of any kind except whitespace; null or empty gives false.
        return !TextUtils.isEmpty(password) && password.matches("^[^\\s]{6,20}$");
    }


    public static boolean isEmail(final String email) {
        // The contains checks skip the regex for text lacking '@' or '.'; the pattern needs a
        // letter or digit first, a local part of at least two characters, one or more
        // dot-terminated domain labels and a final label of two or more letters.
        return !TextUtils.isEmpty(email) && email.contains("@") && email.contains(".") &&//减少正则匹配的次数，提高
                // 匹配效率
                email.matches("^[a-z0-9A-Z](?:[-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
    }


    /**
     * 获取参数
     * 取params中的key-value，拼成key=value&key1=value1&key2=value2&……
     *
     * @param params
     * @return
     */
    public static String getParamsString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each entry is written as "&key=value" with only the value URL-encoded, in the
                // map's own iteration order; e.g. {a=1, b=x y} builds "&a=1&b=x+y".
                sb.append("&").append(entry.getKey()).append("=").append(encodeUrl(entry.getValue()));
            }
        }
        // Drops the leading "&"; a null or empty map leaves an empty string.
        if (sb.length() > 1) {
            sb.delete(0, 1);
        }
        return sb.toString();
    }

    public static String encodeUrl(String value) {
        // Null or empty values encode to "", so a missing value still yields "key="; if encoding
        // fails, the unencoded value is returned.
        value = TextUtils.isEmpty(value) ? "" : value;
        String result = value;
        try {
            result = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Should never reach here.
        }
        return result;
    }

    /**
     * Accepts 5 to 12 digits; null input throws inside matcher, which is caught and gives false.
     */
    public static boolean isQQNum(String qqNum) {
        boolean matches = false;
        try {
            // QQ号为5到12位数字，正则表达式 ^\d{5,12}$
            matches = Pattern.compile("^\\d{5,12}$").matcher(qqNum).matches();
        } catch (Exception e) {
            matches = false;
        }
        return matches;
    }

    /**
     * sha1加密
     *
     * @param source
     * @return
     */
    public static String SHA1(String source) {
        // Returns 40 lowercase hex characters from the SHA-1 digest of the default-charset bytes,
        // or "" if SHA-1 is unavailable.
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(source.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            // 字节数组转换为 十六进制 数
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte into 0 to 255, and single-digit results
                // get a leading zero so each byte takes exactly two characters.
                String shaHex = Integer.toHexString(aMessageDigest & 0xFF);
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            result = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return result;
    }


    //获取字符串的最后一位
    public static String getLastOneString(String string) {
        // Works on chars and returns "" for null or empty input; "abc" gives "c".
        return TextUtils.isEmpty(string) ? "" : string.substring(string.length() - 1);
    }

    //获取字符串的第一位
    public static String getFirstOneString(String string) {
        // Returns "" for null or empty input; "abc" gives "a".
        return TextUtils.isEmpty(string) ? "" : string.substring(0, 1);
    }


    /**
     * 时间格式 00 00 00
     *
     * @param duration
     * @return
     */
    public static String formatDuration(long duration) {
        // Same layout as changeDuration(long) but without the under-1000 rescaling, so 125 here
        // means 125 ms and prints "00:00".
        int second = (int) (duration / 1000L);
        int seconds = second % 60;
        int minutes = second / 60 % 60;
        int hours = second / 3600;//小时
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }
}
