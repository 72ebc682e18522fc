package com.tortemex.news2.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String helpers of the app: url encoding and joining, input checks (phone, mail, nick name,
 * search word, copied tokens), price and count display, and shortening of titles.
 */
public class StringUtil {

    private static final Pattern CHINESE_CELL_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * Letters, digits, Chinese characters, underscore and hyphen.
     */
    private static final Pattern NICK_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_-]+$");
    /**
     * A share token the server handed out: 6 to 32 letters and digits.
     */
    private static final Pattern IFENG_TOKEN = Pattern.compile("^[A-Za-z0-9]{6,32}$");
    /**
     * A plain code typed or copied by the user: 2 to 16 Chinese characters, letters or digits.
     */
    private static final Pattern REQUIREMENT_CODE = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9]{2,16}$");
    private static final Pattern SEARCH_WORD = Pattern.compile("[\\u4e00-\\u9fa5A-Za-z0-9]");

    private StringUtil() {
    }

    /**
     * The value url-encoded as UTF-8 for a GET parameter; null gives "".
     */
    public static String encodeGetParamsByUTF_8(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * The items joined by the separator, "a,b,c" for a, b, c and ",".
     */
    public static String appendListBySeparator(Iterator<String> items, String separator) {
        StringBuilder builder = new StringBuilder();
        if (items == null) {
            return "";
        }
        while (items.hasNext()) {
            String item = items.next();
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }

    /**
     * The items url-encoded and joined by the separator, for a url path or parameter.
     */
    public static String buildURLBySeparator(Iterator<String> items, String separator) {
        StringBuilder builder = new StringBuilder();
        if (items == null) {
            return "";
        }
        while (items.hasNext()) {
            String item = items.next();
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(encodeGetParamsByUTF_8(item));
        }
        return builder.toString();
    }

    /**
     * The text with every blank character (spaces, tabs, line breaks, full-width spaces) removed.
     */
    public static String clearBlankCharacterFrom(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * One read record: record id, column id, view time, item id and document id joined by ",";
     * the action name is a sixth field only when there is one.
     */
    public static String createUserReadRecordBy(String recordId, String columnId, String viewTime, String itemId,
                                                String imcmsID, String actionName) {
        StringBuilder builder = new StringBuilder();
        builder.append(nullToEmpty(recordId)).append(',')
                .append(nullToEmpty(columnId)).append(',')
                .append(nullToEmpty(viewTime)).append(',')
                .append(nullToEmpty(itemId)).append(',')
                .append(nullToEmpty(imcmsID));
        if (!TextUtils.isEmpty(actionName)) {
            builder.append(',').append(actionName);
        }
        return builder.toString();
    }

    /**
     * A price in fen shown in yuan with two decimals: 450 gives "4.50".
     */
    public static String getShowingPriceStr(int priceFen) {
        String sign = priceFen < 0 ? "-" : "";
        long fen = Math.abs((long) priceFen);
        return String.format(Locale.US, "%s%d.%02d", sign, fen / 100, fen % 100);
    }

    /**
     * The text cut to at most maxLength characters, with "..." when it was longer.
     */
    public static String getStr(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        if (maxLength <= 0 || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }

    /**
     * A play count for display: below 10000 as it is, then in 万 and 亿 with one decimal.
     */
    public static String getTimesStr(String times) {
        return formatCount(times);
    }

    /**
     * A vote join or read count for display, formatted as getTimesStr does.
     */
    public static String getVoteJionReadNumStr(String count) {
        return formatCount(count);
    }

    public static boolean isAsciiNumeric(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * True for a non-empty text of ASCII digits only.
     */
    public static boolean isNumberic(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!isAsciiNumeric(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A nick name that claims to be the app itself (contains the app's name) is refused.
     */
    public static boolean isInterceptedNickName(Context context, String nickName) {
        if (context == null || TextUtils.isEmpty(nickName)) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : info.loadLabel(context.getPackageManager());
        return !TextUtils.isEmpty(label) && nickName.toLowerCase(Locale.ROOT)
                .contains(label.toString().toLowerCase(Locale.ROOT));
    }

    public static boolean isUsableNickName(String nickName) {
        return !TextUtils.isEmpty(nickName) && NICK_NAME.matcher(nickName).matches();
    }

    public static boolean isValuedChineseCellPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && CHINESE_CELL_PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isValuedEmailStr(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isValuedIfengToken(String token) {
        return !TextUtils.isEmpty(token) && IFENG_TOKEN.matcher(token.trim()).matches();
    }

    public static boolean isValuedRequireMentCode(String code) {
        return !TextUtils.isEmpty(code) && REQUIREMENT_CODE.matcher(code.trim()).matches();
    }

    /**
     * A search word needs at least one letter, digit or Chinese character.
     */
    public static boolean isValuedSearchWord(String word) {
        return !TextUtils.isEmpty(word) && SEARCH_WORD.matcher(word).find();
    }

    /**
     * The text with [0, splitIndex) in the first color and the rest in the second.
     */
    public static SpannableString setSpan(String text, int firstColor, int splitIndex, int secondColor) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        int length = span.length();
        int split = Math.max(0, Math.min(splitIndex, length));
        if (split > 0) {
            span.setSpan(new ForegroundColorSpan(firstColor), 0, split, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (split < length) {
            span.setSpan(new ForegroundColorSpan(secondColor), split, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * text.substring(start, end) with both ends kept inside the text; null gives "".
     */
    public static String subString(String text, int start, int end) {
        if (text == null) {
            return "";
        }
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(end, text.length()));
        return text.substring(from, to);
    }

    /**
     * The text limited to maxLength, counting a Chinese (non-ASCII) character as two and an ASCII
     * one as one; a cut text ends with "...".
     */
    public static String transTextLimitByMaxLength(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        int weight = 0;
        for (int i = 0; i < text.length(); i++) {
            weight += text.charAt(i) < 128 ? 1 : 2;
            if (weight > maxLength) {
                return text.substring(0, i) + "...";
            }
        }
        return text;
    }

    private static String formatCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return "";
        }
        long value;
        try {
            value = Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            return count;
        }
        if (value < 10000L) {
            return String.valueOf(value);
        }
        if (value < 100000000L) {
            return trimZero(String.format(Locale.US, "%.1f", value / 10000d)) + "万";
        }
        return trimZero(String.format(Locale.US, "%.1f", value / 100000000d)) + "亿";
    }

    private static String trimZero(String number) {
        return number.endsWith(".0") ? number.substring(0, number.length() - 2) : number;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
