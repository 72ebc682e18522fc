/*
 * One item of the news home feed list: it carries user profile fields, like and reply lists, and a
 * FreshNewsFeedData holding the item body. As an AdapterItem it reports a list row type derived
 * from the body's style view and content type, so an adapter can pick a layout. isInLikeList
 * checks a user id against the like list, and getShortNickName trims the nickname for display.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdapterItem;
/**
 * 资讯首页接口 Data-feeds-item 实体
 *
 */
public class FreshNewsFeed implements Serializable, AdapterItem {
    private static final long serialVersionUID = -6649819208211155749L;

    private String type;

    private FeedsPraiseData like_list;

    private FreshNewsFeedData data;

    private ArrayList<ReplyBean> reply_list;

    private String guid;

    private String nickname;

    private String userimg;

    private Credit credit;

    private String gender;

    private String using_age;

    private String sub_id;

    private String sub_name;

    private String sub_type;

    private int praiseStatus;

    private String honorName;

    private String honorImg;

    /**
     * Kept apart from FreshNewsFeedData's own isLike; setIsLike here does not touch that one.
     */
    private boolean isLike = false;

    private String share_url;

    private String source_from;

    public String getSource_from() {
        return source_from;
    }

    public void setSource_from(String source_from) {
        this.source_from = source_from;
    }

    public FeedsPraiseData getLike_list() {
        return like_list;
    }

    /**
     * Returns true as soon as one entry in the full like list has a guid equal to inputUuid;
     * entries with a null guid are skipped and a null inputUuid never matches. With no like list
     * it returns false.
     */
    public boolean isInLikeList(String inputUuid) {
        if (like_list != null) {
            List<FeedsPraise> likes = like_list.getFullList();
            for (FeedsPraise feedsPraise : likes) {
                if (feedsPraise.getGuid() != null && feedsPraise.getGuid().equals(inputUuid)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public void setLike_list(FeedsPraiseData like_list) {
        this.like_list = like_list;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public Credit getCredit() {
        return credit;
    }

    public void setCredit(Credit credit) {
        this.credit = credit;
    }

    public FreshNewsFeedData getData() {
        return data;
    }

    public void setData(FreshNewsFeedData data) {
        this.data = data;
    }

    public ArrayList<ReplyBean> getReply_list() {
        return reply_list;
    }

    public void setReply_list(ArrayList<ReplyBean> reply_list) {
        this.reply_list = reply_list;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUsing_age() {
        return using_age;
    }

    public void setUsing_age(String using_age) {
        this.using_age = using_age;
    }

    public String getSub_id() {
        return sub_id;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public String getSub_name() {
        return sub_name;
    }

    public void setSub_name(String sub_name) {
        this.sub_name = sub_name;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public int getPraiseStatus() {
        return praiseStatus;
    }

    public void setPraiseStatus(int praiseStatus) {
        this.praiseStatus = praiseStatus;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public String getShortNickName() {
        if (TextUtils.isEmpty(nickname)) {
            return nickname;
        }

        String result = nickname;

        // A nickname longer than 7 UTF-16 chars keeps its first 7 and gets an ellipsis, so
        // "abcdefghij" becomes "abcdefg…"; 7 or fewer come back unchanged, and null or empty is
        // returned as is.
        int maxLength = 7;
        if (result.length() > maxLength) {
            result = result.substring(0, maxLength) + "…";
        }
        return result;
    }

    public String getHonorName() {
        return honorName;
    }

    public void setHonorName(String honorName) {
        this.honorName = honorName;
    }

    public String getHonorImg() {
        return honorImg;
    }

    public void setHonorImg(String honorImg) {
        this.honorImg = honorImg;
    }


    /**
     * Requires data to be set, since both values are read from it. View type "squaredimg" gives
     * 23; "bigimg" gives 19 when the body type is "phvideo" and 27 otherwise; any other view type
     * gives 0.
     */
    @Override
    public int getAdapterType() {
        // getViewType never returns null, so viewType needs no null check here; it returns
        // "titleimg" when style is missing, which falls through to 0. A null type simply fails to
        // match "phvideo".
        final String viewType = data.getViewType();
        final String type = data.getType();
        // 按视图样式返回对应的列表项类型
        if ("squaredimg".equals(viewType)) {
            return 23;
        } else if ("bigimg".equals(viewType)) {
            if ("phvideo".equals(type)) {
                return 19;
            } else {
                return 27;
            }
        }
        return 0;
    }
}
