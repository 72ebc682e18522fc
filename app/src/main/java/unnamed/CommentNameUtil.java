/*
 * Derives display names for comment and user-center records and measures or trims text by a width
 * in which non-ASCII characters count double. getCommentAuthor and normalizeNickname clean names
 * the same way: pick a name from the record's fields, blank it if it matches isUuidFormat or
 * isDeviceIdFormat, and cut an e-mail address down to the part before "@". abbreviate and
 * getDisplayWidth both get their weighting from isAsciiChar. All members are static and share no
 * state.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.usercenter.bean.UserCenterData;

public class CommentNameUtil {



    /**
     * 获取区分中英文对昵称进行缩略处理对最大原始长度
     * 即昵称字节长度限制为SPLIT_LENGTH/英文长度(SPLIT_LENGTH*2/中文长度)
     */
    private final static int SPLIT_LENGTH = 8;


    /**
     * 缩略名称,
     *  如果字符串大于设定长度，截取字串
     */
    public static String abbreviate(String param) {
        return abbreviate(param, SPLIT_LENGTH);
    }

    /**
     * 缩略名称,
     *  如果长度为0,返回空;
     *  如果字符串大于设定长度，截取字串
     */
    public static String abbreviate(String param, int length) {
        // A zero length gives "" even for a null param, and a negative length with a non-empty
        // param also gives "" because the loop breaks on its first check.
        if (length == 0)
            return "";
        // Strings no longer than length in chars come back unchanged even if wide, as do null and
        // empty.
        if (!TextUtils.isEmpty(param) && param.length() > length) {
            int counter = 0;
            StringBuilder abbreviateString = new StringBuilder();
            char temp;
            int len = param.length();
            // The budget is in width units: with length 8 it is 16, so ten ASCII letters (width
            // 10) are all kept, while ten CJK characters stop after eight (width 16).
            int length01 = length * 2;
            for (int i = 0; i < len; i++) {
                temp = param.charAt(i);
                // The check runs before appending, so a wide character that starts at budget minus
                // one is still kept and the result can reach budget plus one.
                if (counter >= length01) {
                    break;
                }
                if (!isAsciiChar(temp)) {
                    counter += 2;
                } else {
                    counter += 1;
                }
                abbreviateString.append(temp);
            }
            return abbreviateString.toString();
        }
        return param;
    }

    /**
     * 获取评论用户名称
     */
    public static String getCommentAuthor(Context context, Comment data) {
        // Sent comments take getIp_from as the name, with a resource default, and fill an empty
        // avatar from the stored "thumbnails" value, which changes data; they skip the identifier
        // and e-mail checks.
        String authorName = "";
        if (data.isSendComment()) {
            authorName = data.getIp_from();
            if (TextUtils.isEmpty(authorName)) {
                authorName = context.getString(R.string.comment_default_nickname);
            }
            if (TextUtils.isEmpty(data.getUserFace())) {
                data.setUserFace(UserAccountPrefs.getInstanceFor(context).getString("thumbnails"));
            }
        } else {
            // For other comments ext2 wins, then uname for either share source, then uname judged
            // by avatar; getIp_from and getUserFace are dereferenced directly here, and the result
            // may be "".
            if (!TextUtils.isEmpty(data.getExt2())){
                authorName = data.getExt2();
            }
            if(TextUtils.isEmpty(authorName)){
                if (data.getIp_from().equals(context.getString(R.string.weibo_share))) {
                    authorName = data.getUname();
                }
                if (data.getIp_from().equals(context.getString(R.string.tenqt_share))) {
                    authorName = data.getUname();
                }
            }

            if (TextUtils.isEmpty(authorName)) {
                // A non-default avatar is enough to use uname; with the default avatar, uname is
                // used only when ip_from is empty.
                if(!data.getUserFace().endsWith("default_user_pic.gif")){
                    authorName = data.getUname();
                }else if (TextUtils.isEmpty(data.getIp_from()) &&
                        data.getUserFace().endsWith("default_user_pic.gif") &&
                        !TextUtils.isEmpty(data.getUname())) {
                    authorName = data.getUname();
                }
            }
            if(!TextUtils.isEmpty(authorName) && isUuidFormat(authorName)){
                authorName = "";
            }
            if(!TextUtils.isEmpty(authorName) && isDeviceIdFormat(authorName)){
                authorName = "";
            }
            if (!TextUtils.isEmpty(authorName) && isEmailAddress(authorName)) {
                int index = authorName.lastIndexOf("@");
                if (index > 0){
                    authorName = authorName.substring(0, index);
                }
            }
        }
        return authorName;
    }

    /**
     * Unlike getCommentAuthor, ip_from is null-checked, only two fixed source labels unlock uname,
     * and an empty result becomes "匿名" before setNikename.
     */
    public static void normalizeNickname(UserCenterData data) {
        String nikename = "";
        if (!TextUtils.isEmpty(data.getNikename()))
            nikename = data.getNikename();
        if (TextUtils.isEmpty(nikename)) {
            if (!TextUtils.isEmpty(data.getIp_from()) && data.getIp_from().equals("新浪微博")) {
                nikename = data.getUname();
            }
            if (!TextUtils.isEmpty(data.getIp_from()) && data.getIp_from().equals("腾讯微博")) {
                nikename = data.getUname();
            }
        }
        if (!TextUtils.isEmpty(nikename) && isUuidFormat(nikename)) {
            nikename = "";
        }

        if(!TextUtils.isEmpty(nikename) && isDeviceIdFormat(nikename)){
            nikename = "";
        }

        if (!TextUtils.isEmpty(nikename) && isEmailAddress(nikename)) {
            int index = nikename.lastIndexOf("@");
            if (index > 0)
                nikename = nikename.substring(0, index);
        }
        if (TextUtils.isEmpty(nikename)) {
            // 昵称为空时默认为：匿名
            nikename = "匿名";
        }

        data.setNikename(nikename);
    }

    private static boolean isUuidFormat(String input){
        boolean result = false;
        // matches() tests the whole string, so only values ending in the fourth hyphen, such as
        // "abcd1234-ab12-cd34-ef56-", match; a full UUID or uppercase hex does not.
        String regex = "[0-9a-z]{8}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{4}-";
        if(input.matches(regex)){
            result = true;
        }
        return result;
    }

    private static boolean isDeviceIdFormat(String input){
        boolean result = false;
        String regex = "[0-9]{15}[0-9a-z]{3}-[0-9a-z]{4}-";
        if(input.matches(regex)){
            result = true;
        }
        return result;
    }

    private static boolean isEmailAddress(String email) {
        boolean isEmail = false;
        String regex = "([_0-9a-zA-Z-]+)@([0-9a-zA-Z]+).([a-z]{3})";
        if (email.matches(regex))
            isEmail = true;
        return isEmail;
    }

    /**
     * 获取文本占位宽度
     */
    public static int getDisplayWidth(String text) {
        // Each char adds 1 and a non-ASCII one adds 2, so "ab中" gives 4.
        if (text == null)
            return 0;
        int sum = 0;
        char[] word = text.toCharArray();
        for (int i = 0; i < word.length; i++) {
            sum++;
            if (!isAsciiChar(word[i])) {
                sum++;
            }
        }
        return sum;
    }

    /**
     * 英文及英文字符好标点
     */
    public static boolean isAsciiChar(char c) {
        // Integer division by 128 is zero exactly for code units 0 to 127, so each half of a
        // surrogate pair counts as wide.
        return (c / 128 == 0);
    }

}
