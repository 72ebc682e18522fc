/*
 * Body of one feed item: comment fields, the linked document, subscription source, location, like
 * counts, and style and video data. Besides accessors it builds display text: getSpanComments,
 * getSpanTopic and getSpanDocName each return a SpannableStringBuilder with non-underlined
 * ClickableSpans that open a user page, a tag search or a subscription page when tapped. All three
 * take their link colour from the user_at_blue_attr theme attribute through getAttrColor, so the
 * Context passed in must carry a theme that defines it. A few getters substitute defaults for
 * missing values instead of returning null.
 */
package com.tortemex.news2.bean;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;

import com.google.gson.Gson;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.SearchNewsActivity;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.util.StatisticUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.InlineImageParser;

/**
 * 资讯首页接口 Data-feeds-item-data 实体
 *
 */
public class FreshNewsFeedData implements Serializable {
    private static final long serialVersionUID = 2983785505059783225L;
    private String comment_id;

    private String quote_id;

    private String user_id;

    private String uname;

    private String client_ip;

    private String ip_from;

    private String comment_contents;

    private String comment_root_id;

    private String comment_level;

    private String comment_num;

    private String comment_reply_id;

    private String comment_date;

    private ArrayList<CommentRelation> comment_relation;

    /**
     * Serialised by getThemesJson, where an empty list counts as no themes.
     */
    private ArrayList<ThemesBean> themes;

    private String useragent;

    private String sub_id;

    private String sub_type;

    private String sub_name;


    private String doc_name;

    private String doc_url;

    private String doc_thumbnail;

    private String add_time;

    /**
     * Like and unlike counts are ints, while like_num is kept as a string.
     */
    private int like;

    private int unlike;

    private String lat;
    private String lon;

    private int distance;

    private int create_time;
    private int isThrends;

    private String device_type;

    private String like_num;

    /**
     * Package-private flags, both false until set.
     */
    boolean isLike = false;

    boolean isNot = false;

    private Extension link;

    private String location;

    private ChannelStyle style;//动态样式信息

    private PhVideoUnit phvideo; //视频信息
    private String type;

    private String comments_url;

    private String staticId;

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public ArrayList<ThemesBean> getThemes() {
        return themes;
    }

    public void setThemes(ArrayList<ThemesBean> themes) {
        this.themes = themes;
    }

    /**
     * Returns null when themes is null or empty, or when Gson throws while serialising (the stack
     * trace is printed); otherwise it returns a JSON array with one element per ThemesBean.
     */
    public String getThemesJson() {
        String result = null;
        try {
            if (null != themes && themes.size() > 0) {
                Gson gson = new Gson();
                result = gson.toJson(themes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean isNot() {
        return isNot;
    }

    public void setNot(boolean isNot) {
        this.isNot = isNot;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getQuote_id() {
        return quote_id;
    }

    public void setQuote_id(String quote_id) {
        this.quote_id = quote_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getClient_ip() {
        return client_ip;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }

    public String getIp_from() {
        return ip_from;
    }

    public void setIp_from(String ip_from) {
        this.ip_from = ip_from;
    }

    public String getComment_contents() {
        return comment_contents;
    }

    /**
     * 获取资讯评论Span
     */
    public SpannableStringBuilder getSpanComments(Context context, final String sourceId) {
        // Blank or whitespace-only content starts the text empty, and non-blank content is
        // trimmed, so "  hi " becomes "hi".
        String commentStr = "";
        if (comment_contents != null && !TextUtils.isEmpty(comment_contents.trim())) {
            commentStr = comment_contents.trim();
        }
        SpannableStringBuilder spanCommet = new SpannableStringBuilder(commentStr);
        // Worked example with body "nice" and relation Ann/"ok": after "//" the length is 6
        // (start), and after "@Ann：" it is 11 (end). The colour and click spans therefore cover
        // only "@Ann：", not the slashes or the contents, and the text reads "nice//@Ann：ok".
        // Relations that are null or lack a nickname are skipped entirely.
        if (null != comment_relation && !comment_relation.isEmpty()) {
            for (final CommentRelation rela : comment_relation) {
                if (null != rela && !TextUtils.isEmpty(rela.getNickname())) {
                    String atStr = "@" + rela.getNickname() + "：";
                    // append returns the builder itself, so length() here is the position right
                    // after the appended text.
                    int start = spanCommet.append("//").length();
                    int end = spanCommet.append(atStr).length();
                    int atAttr = getAttrColor(R.attr.user_at_blue_attr, context);
                    spanCommet.setSpan(new ForegroundColorSpan(atAttr), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Tapping the name opens that user's page with the relation's guid and the
                    // caller's sourceId. Like any ClickableSpan, it only fires if the TextView
                    // uses a movement method such as LinkMovementMethod.
                    spanCommet.setSpan(new ClickableSpan() {

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Drops the link underline without calling super, so the link colour
                            // is not applied and the ForegroundColorSpan colour shows instead.
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            UserMainActivity.openUserMain(context, rela.getGuid(), sourceId);

                        }
                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The relation's contents follow the coloured name with no span of their own.
                    spanCommet.append(rela.getContents());
                }
            }
            // The trailing space is added whenever the relation list is non-empty, even if every
            // entry in it was skipped.
            spanCommet.append(" ");
        }
        // The built text goes through InlineImageParser.insertImages with the emoji size, baseline
        // alignment and comment text size dimensions, and the Spannable it returns is wrapped in a
        // new SpannableStringBuilder for the caller.
        Spannable spanned = InlineImageParser.insertImages(context, spanCommet,
                context.getResources().getDimensionPixelSize(R.dimen.comment_emoji_size),
                ImageSpan.ALIGN_BASELINE,
                context.getResources().getDimensionPixelSize(R.dimen.comment_content_size));
        return new SpannableStringBuilder(spanned);

    }

    /**
     * For tag "news" this returns "#news# ": the colour and click spans cover indexes 0 to 6, and
     * the trailing space stays plain. An empty or null tag returns an empty builder. A tap opens
     * the tag search with tag, token and an empty last argument, then records a keyword statistic.
     */
    public SpannableStringBuilder getSpanTopic(Context context, final String tag, final String token) {
        SpannableStringBuilder charSequence = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(tag)) {
            charSequence.append("#").append(tag).append("#");
            int attr = getAttrColor(R.attr.user_at_blue_attr, context);
            charSequence.setSpan(new ForegroundColorSpan(attr), 0, charSequence.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            charSequence.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    SearchNewsActivity.startDetailSearch(context, tag, token, "");
                    themeTagActionStatistics(tag);

                }
            }, 0, charSequence.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            charSequence.append(" ");

        }
        return charSequence;
    }

    /**
     * Records a keyword action with the URL-encoded tag as the search word and tag id t30,
     * building and running the statistic in one chain.
     */
    private void themeTagActionStatistics(String tag) {
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.keywd).addSw(StatisticUtil.urlEncode(tag))
                .addTag(StatisticUtil.TagId.t30.toString()).builder().runStatistics();
    }

    /**
     * Resolves the theme attribute with reference following on, then loads the colour resource it
     * points to. The attribute must resolve to a colour resource; otherwise resourceId stays 0 and
     * the colour lookup throws Resources.NotFoundException.
     */
    private int getAttrColor(int attrColorId, Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attrColorId, typedValue, true);
        return context.getResources().getColor(typedValue.resourceId);
    }

    public void setComment_contents(String comment_contents) {
        this.comment_contents = comment_contents;
    }

    public String getComment_root_id() {
        return comment_root_id;
    }

    public void setComment_root_id(String comment_root_id) {
        this.comment_root_id = comment_root_id;
    }

    public String getComment_level() {
        return comment_level;
    }

    public void setComment_level(String comment_level) {
        this.comment_level = comment_level;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getComment_reply_id() {
        return comment_reply_id;
    }

    public void setComment_reply_id(String comment_reply_id) {
        this.comment_reply_id = comment_reply_id;
    }

    public String getComment_date() {
        return comment_date;
    }

    public void setComment_date(String comment_date) {
        this.comment_date = comment_date;
    }

    public ArrayList<CommentRelation> getComment_relation() {
        return comment_relation;
    }

    public void setComment_relation(ArrayList<CommentRelation> comment_relation) {
        this.comment_relation = comment_relation;
    }

    public String getUseragent() {
        return useragent;
    }

    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    public String getDoc_name() {
        return doc_name;
    }

    public SpannableStringBuilder getSpanDocName(Context context, final String xtoken) {
        SpannableStringBuilder docNameSpan = new SpannableStringBuilder("");
        if (!TextUtils.isEmpty(sub_name)) {
            int start = 0;
            int end = docNameSpan.append("@" + sub_name + "：").length();
            int attr = getAttrColor(R.attr.user_at_blue_attr, context);
            docNameSpan.setSpan(new ForegroundColorSpan(attr), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            docNameSpan.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (!TextUtils.isEmpty(sub_id)) {
                        SubscriptionDetailNewActivity.launch(context, sub_type, sub_id, sub_name,
                                "", StatisticUtil.StatisticPageType.other.toString(), xtoken);
                    }

                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            docNameSpan.append(doc_name);
        } else {
            docNameSpan.append(doc_name);
        }
        return docNameSpan;
    }

    public void setDoc_name(String doc_name) {
        this.doc_name = doc_name;
    }

    public String getDoc_url() {
        return doc_url;
    }

    public void setDoc_url(String doc_url) {
        this.doc_url = doc_url;
    }

    public String getDoc_thumbnail() {
        return doc_thumbnail;
    }

    public void setDoc_thumbnail(String doc_thumbnail) {
        this.doc_thumbnail = doc_thumbnail;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getUnlike() {
        return unlike;
    }

    public void setUnlike(int unlike) {
        this.unlike = unlike;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getIsThrends() {
        return isThrends;
    }

    public void setIsThrends(int isThrends) {
        this.isThrends = isThrends;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getComments_url() {
        return comments_url;
    }

    public void setComments_url(String comments_url) {
        this.comments_url = comments_url;
    }

    /**
     * Lists the comment, document, like and location fields up to create_time; themes, style,
     * video, link, subscription and type fields are left out.
     */
    @Override
    public String toString() {
        return "FreshNewsFeedData{" +
                "comment_id='" + comment_id + '\'' +
                ", quote_id='" + quote_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", uname='" + uname + '\'' +
                ", client_ip='" + client_ip + '\'' +
                ", ip_from='" + ip_from + '\'' +
                ", comment_contents='" + comment_contents + '\'' +
                ", comment_root_id='" + comment_root_id + '\'' +
                ", comment_level='" + comment_level + '\'' +
                ", comment_num='" + comment_num + '\'' +
                ", comment_reply_id='" + comment_reply_id + '\'' +
                ", comment_date='" + comment_date + '\'' +
                ", comment_relation='" + comment_relation + '\'' +
                ", useragent='" + useragent + '\'' +
                ", doc_name='" + doc_name + '\'' +
                ", doc_url='" + doc_url + '\'' +
                ", doc_thumbnail='" + doc_thumbnail + '\'' +
                ", add_time='" + add_time + '\'' +
                ", like='" + like + '\'' +
                ", unlike='" + unlike + '\'' +
                ", lat='" + lat + '\'' +
                ", lon='" + lon + '\'' +
                ", distance='" + distance + '\'' +
                ", create_time=" + create_time +
                '}';
    }

    /**
     * Creates and stores an empty Extension on the first call when none was set, so callers always
     * get a non-null object and changes to it persist.
     */
    public Extension getLink() {
        if (link == null) {
            link = new Extension();
        }
        return link;
    }

    public void setLink(Extension link) {
        this.link = link;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public ChannelStyle getStyle() {
        return style;
    }

    public void setStyle(ChannelStyle style) {
        this.style = style;
    }

    /**
     * Empty string when style is null; otherwise the style's own type.
     */
    public String getStyleType() {
        return style != null ? style.getType() : "";
    }

    /**
     * Unlike getLink, a missing video yields a fresh PhVideoUnit on each call that is never
     * stored, so changes made to it are lost.
     */
    public PhVideoUnit getPhvideo() {
        return null == phvideo ? new PhVideoUnit() : phvideo;
    }

    public void setPhvideo(PhVideoUnit phvideo) {
        this.phvideo = phvideo;
    }

    public String getType() {
        return type;
    }

    /**
     * Falls back to "titleimg" when style or its view is null; FreshNewsFeed.getAdapterType maps
     * that fallback to row type 0.
     */
    public String getViewType() {
        return (style != null && style.getView() != null) ? style.getView() : "titleimg";
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStaticId() {
        return staticId;
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    public List<String> getImgs(){
        return imgs;
    }

    /**
     * Left null until setImgs is called, so getImgs can return null.
     */
    private List<String> imgs;

    public void setImgs(List<String> imgs){
        this.imgs = imgs;
    }
}
