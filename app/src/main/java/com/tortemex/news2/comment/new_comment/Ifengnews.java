/*
 * Holds one user's raw medal string and derives two things from it: a medal drawable and a
 * nickname special-effect code. The string is matched against medal keys, and an effect code may
 * follow a '|'. CommentHeadView shows the icon when getMedal returns a non-zero value and picks a
 * nickname color from the effect code.
 */
package com.tortemex.news2.comment.new_comment;

import android.text.TextUtils;

import com.tortemex.news2.R;

import java.io.Serializable;

/**
 * @Description: 用户勋章
 */

public class Ifengnews implements Serializable {

    // 金牌楼
    public static final String COMMENT_GOLD = "comment_gold";

    // 银牌楼
    public static final String COMMENT_SILVER = "comment_silver";

    // 铜牌楼
    public static final String COMMENT_COPPER = "comment_copper";

    // 金牌赞
    public static final String LIKE_GOLD = "like_gold";

    // 银牌赞
    public static final String LIKE_SILVER = "like_silver";

    // 铜牌赞
    public static final String LIKE_COPPER = "like_copper";

    // 金牌秒评
    public static final String REPLY_GOLD = "reply_gold";

    // 银牌秒评
    public static final String REPLY_SILVER = "reply_silver";

    // 铜牌秒评
    public static final String REPLY_COPPER = "reply_copper";

    // 晨评
    public static final String SIGN1_GOLD = "sign1_gold";

    // 早评
    public static final String SIGN1_SILVER = "sign1_silver";

    // 晚评
    public static final String SIGN1_COPPER = "sign1_copper";

    // 金牌每日霸屏
    public static final String SIGN2_GOLD = "sign2_gold";

    // 银牌每日霸屏
    public static final String SIGN2_SILVER = "sign2_silver";

    // 铜牌每日霸屏
    public static final String SIGN2_COPPER = "sign2_copper";


    /**
     * Raw value as set; when null or empty, getMedal gives 0 and getSpecialEffects gives an empty
     * string.
     */
    private String medal;

    public String getMedalStr() {
        return medal;
    }

    /**
     * Matches by substring in the order below, and the first hit wins, so "like_gold|1" maps to
     * R.drawable.like_gold; a string with no known key returns 0.
     */
    public int getMedal() {
        int medalRes = 0;
        if (!TextUtils.isEmpty(medal)) {
            if (medal.contains(COMMENT_GOLD)) {
                medalRes = R.drawable.comment_gold;
            } else if (medal.contains(COMMENT_SILVER)) {
                medalRes = R.drawable.comment_silver;
            } else if (medal.contains(COMMENT_COPPER)) {
                medalRes = R.drawable.comment_copper;
            } else if (medal.contains(LIKE_GOLD)) {
                medalRes = R.drawable.like_gold;
            } else if (medal.contains(LIKE_SILVER)) {
                medalRes = R.drawable.like_silver;
            } else if (medal.contains(LIKE_COPPER)) {
                medalRes = R.drawable.like_copper;
            } else if (medal.contains(REPLY_GOLD)) {
                medalRes = R.drawable.reply_gold;
            } else if (medal.contains(REPLY_SILVER)) {
                medalRes = R.drawable.reply_silver;
            } else if (medal.contains(REPLY_COPPER)) {
                medalRes = R.drawable.reply_copper;
            } else if (medal.contains(SIGN1_GOLD)) {
                medalRes = R.drawable.sign1_gold;
            } else if (medal.contains(SIGN1_SILVER)) {
                medalRes = R.drawable.sign1_silver;
            } else if (medal.contains(SIGN1_COPPER)) {
                medalRes = R.drawable.sign1_copper;
            } else if (medal.contains(SIGN2_GOLD)) {
                medalRes = R.drawable.sign2_gold;
            } else if (medal.contains(SIGN2_SILVER)) {
                medalRes = R.drawable.sign2_silver;
            } else if (medal.contains(SIGN2_COPPER)) {
                medalRes = R.drawable.sign2_copper;
            }
        }
        return medalRes;
    }

    /**
     * Returns the part after '|' only when the string splits into exactly two parts:
     * "reply_gold|2" gives "2", while "reply_gold" and "a|b|c" both give an empty string.
     */
    public String getSpecialEffects() {
        String specialEffects = "";
        if (!TextUtils.isEmpty(medal)) {
            final String[] subMedal = medal.split("\\|");
            if (subMedal.length == 2) {
                specialEffects = subMedal[1];
            }
        }
        return specialEffects;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }
}
