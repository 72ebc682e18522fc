package com.tortemex.news2.usercenter.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RedPacketInfo implements Serializable{
    /**
     * Changing this value breaks deserialization of stored instances.
     */
    private static final long serialVersionUID = 3563481807057884645L;

    private String ifeng_token;

    /**
     * 本人创建的红包id
     */
    private String pack_id;

    private String number_total;

    private String redpack_amount;

    private String avg_amount;

    /**
     * user_active_status == 1 代表用户头像为黑色
     * user_active_status == 0 代表用户头像为灰色
     */
    private int user_active_status;

    /**
     * acitive_status == 1 可以跳转详情页面
     * acitive_status == 0 不可以跳转详情页面
     */
    private int active_status;

    /**
     * 红包领取人的列表
     */
    private List<RecentUser> recent_user;

    private Map<String, String> termid_list;

    private String coupon;

    /**
     * 服务器时间
     * 秒为单位
     */
    private String time;

    /**
     * 领取红包的时间,时间戳，秒为单位
     */
    private String unpack_time;

    /**
     * 红包可以领取的时间, 秒为单位
     */
    private String can_unpack_time;

    /**
     * 单位是分。
     */
    private String employeeReward;

    private String jump_url;




    public String getIfengToken() {
        return ifeng_token;
    }

    public void setIfengToken(String iFengToken) {
        this.ifeng_token = iFengToken;
    }



    /**
     * 已经去除首尾空格了
     * @return 没有则是空字符串
     */
    public String getCoupon() {
        // Null and "" both give "". Otherwise the value is trimmed, so "  ab " gives "ab" and a
        // whitespace-only value gives "".
        return TextUtils.isEmpty(coupon) ? "" : coupon.trim();
    }



    /**
     * @return  领取人数
     */
    public long getNumberTotal() {
        // Trimming first lets " 12 " parse as 12. Null, empty or non-numeric text all give 0, so a
        // 0 cannot be told apart from a missing value.
        if (!TextUtils.isEmpty(number_total)) {
            try {
                return Long.valueOf(number_total.trim());
            } catch (Exception e) {
                e.printStackTrace();
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * @return 平均数，单位分
     */
    public long getAvgAmount(){
        // Uses the same rule as getNumberTotal: " 250 " gives 250 fen, and empty or unparsable
        // text gives 0. A value beyond the long range also fails to parse and gives 0.
        if (!TextUtils.isEmpty(avg_amount)) {
            try {
                return Long.valueOf(avg_amount.trim());
            } catch (Exception e) {
                e.printStackTrace();
                return 0L;
            }
        }
        return 0L;
    }

    public List<RecentUser> getRecentUserList() {
        return recent_user;
    }

    /**
     * @return 是总的红包金额，单位分
     */
    public long getRedpackAmount(){
        if (!TextUtils.isEmpty(redpack_amount)) {
            try {
                return Long.valueOf(redpack_amount.trim());
            } catch (Exception e) {
                e.printStackTrace();
                return 0L;
            }
        }
        return 0L;
    }


    public Map<String, String> getTermidList(){
        return termid_list;
    }

    public String getPackId() {
        return pack_id;
    }

    /**
     * @return 秒为单位
     */
    public long getServerTimeSecs() {
        // The value is in seconds, so multiply by 1000 before comparing with
        // System.currentTimeMillis(). It is 0 when missing or unparsable.
        if (!TextUtils.isEmpty(time)) {
            try {
                return Long.valueOf(time.trim());
            } catch (Exception e) {
                e.printStackTrace();
                return 0L;
            }
        }
        return 0L;
    }


    /**
     * @return 秒为单位，无效时为0
     */
    public long getUnpackTimeSecs() {
        if (!TextUtils.isEmpty(unpack_time)) {
            try {
                return Long.valueOf(unpack_time.trim());
            } catch (Exception e) {
                e.printStackTrace();
                return 0L;
            }
        }
        return 0L;
    }

    public long getCanUnpackTimeSecs() {
        // Returns 0 when missing or unparsable, like the other time fields.
        if (!TextUtils.isEmpty(can_unpack_time)) {
            try {
                return Long.valueOf(can_unpack_time.trim());
            } catch (Exception e) {
                e.printStackTrace();
                return 0L;
            }
        }
        return 0L;
    }

    public int getEmployeeRewardFen(){
        if (!TextUtils.isEmpty(employeeReward)) {
            try {
                // Parsed as an int, so a value above Integer.MAX_VALUE fen fails to parse and
                // gives 0.
                return Integer.parseInt(employeeReward.trim());
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }



    /**
     *
     * @return true 头像黑色，false 头像灰色
     */
    public boolean getUser_active_status(){
        // Only the exact value 1 gives true. 0, any other number, or an absent field all give
        // false.
        return user_active_status==1 ? true : false;
    }

    public String getJump_url() {
        return jump_url;
    }
    /**
     * acitive_status == 1 可以跳转详情页面
     * acitive_status == 0 不可以跳转详情页面
     */
    public boolean getActive_status(){
        // Same rule: only 1 allows opening the detail page.
        return active_status==1 ? true : false;
    }
}
