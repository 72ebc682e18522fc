/*
 * Static helpers that bind news-feed list data (mostly ChannelItemBean, plus a few other bean
 * types) to recycled row views, and that route taps on those rows. The render methods read bean
 * fields and set text, spans, images and visibility. Many of them set a view both shown and
 * hidden, so state from an earlier bind does not carry over. Every item tap goes through openItem,
 * the handle methods or a small builder of a ChannelViewHolder, and ends in dispatchItemAction.
 * That method fills the link's statistics and a Bundle, opens the page through ActivityRouter,
 * reports ad clicks and marks the title read. The class keeps process-wide static state:
 * showDownloadPrompt and the two popup fields. It also reads AppConfig.nightMode and
 * AppConfig.playedAnimAdIds.
 */
package unnamed;


import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.bumptech.glide.Glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.Aggregate24HoursActivity;
import com.tortemex.news2.activity.AggregationActivity;
import com.tortemex.news2.activity.SearchChannelActivity;
import com.tortemex.news2.activity.SoloColumnContentActivity;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.AudioRecordItem;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ChannelFreshComment;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.DocSize;
import com.tortemex.news2.bean.FmChannelUnit;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SubItemInfo;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.bean.SummaryBean;
import com.tortemex.news2.bean.SurveyList;
import com.tortemex.news2.bean.TopLabelBean;
import com.tortemex.news2.bean.WriterItemBean;
import com.tortemex.news2.bean.module_list.ShareInfoBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.bean.statistics.BsClickExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.ImageList;
import com.tortemex.news2.channel.entity.LiveExtBean;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.channel.entity.RecomTag;
import com.tortemex.news2.channel.holder.BeautyChannelHolder;
import com.tortemex.news2.channel.holder.BigImgAnimAdvViewHolder;
import com.tortemex.news2.channel.holder.FMChannelViewHolder;
import com.tortemex.news2.channel.holder.FmHistoryViewHolder;
import com.tortemex.news2.channel.holder.HotSpotNormalViewHolder;
import com.tortemex.news2.channel.holder.NormalChannelViewHolder;
import com.tortemex.news2.channel.holder.SlideChannelViewHolder;
import com.tortemex.news2.channel.holder.WriterChannelViewHolder;
import com.tortemex.news2.comment.CommentRecyclerAdapter;
import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.comment.new_comment.Ifengnews;
import com.tortemex.news2.comment.new_comment.User_role;
import com.tortemex.news2.plutus.core.model.bean.AdIcon;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.search.SearchActivity;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.SyncShareParamBean;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.ChannelRecyclerList;
import com.tortemex.news2.widget.DoubleImgADView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LikeHeartView;
import com.tortemex.news2.widget.UserHeadLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Every member is static and the class is never instantiated here. Its click listeners wrap their
 * bodies in NBSActionInstrumentation.onClickEventEnter and onClickEventExit, and an early return
 * inside a listener also calls the exit method first.
 */
@NBSInstrumented
public class ChannelItemRenderUtil {

    /**
     * Both flags are computed once, when the class loads, from Build.MODEL. renderTitle uses them
     * to force a fixed title text size on matching devices. The first needs an exact model match;
     * the second matches any model string that contains the text.
     */
    public static boolean isMi2Device = "MI 2".equals(Build.MODEL);
    public static boolean isMi4Device = Build.MODEL.contains("MI 4");

    /**
     * The numeric style codes that getUserNameStyle hands back. The author code takes precedence
     * over the highlight code, and the default code applies when neither holds.
     */
    private static int authorStyle = 6;
    private static int hotStyle = 7;
    private static int otherStyle = 9;
    private static int defaultStyle = 11;

    /**
     * dismissPopups dismisses and clears this popup and bottomPopup together, but only when this
     * one is non-null and currently showing.
     */
    public static PopupWindow topPopup = null;

    public static PopupWindow bottomPopup = null;

    /**
     * Process-wide switch for the video-app download prompt in openVideoApp. It starts true and
     * becomes false once the user confirms the dialog. After that, taps show a toast instead of
     * the dialog until the process restarts.
     */
    public static boolean showDownloadPrompt = true;

    /**
     * The label row is hidden for adverts, for top news, when the item has no top label, or when
     * the label text is shorter than 4 characters. Otherwise it shows an optional leading icon, an
     * optional link icon and the text cut to 14 characters. It becomes clickable only when the
     * label carries a link URL.
     */
    public static void renderTopLabel(final Context context, final Object item, final int position, final Channel channel, final LinearLayout topLabelContainer, final ImageView topLabelIcon, ImageView topLabelLinkIcon, TextView topLabelDesp) {
        // A missing view or item returns at once and leaves the row exactly as the previous bind
        // left it.
        if (topLabelContainer == null || topLabelIcon == null || topLabelDesp == null || item == null || topLabelLinkIcon == null) {
            return;
        }
        if (item instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            if (bean != null) {
                String type = bean.getType();
                if(!TextUtils.isEmpty(type)&&"advert".equals(type)){
                    topLabelContainer.setVisibility(View.GONE);
                    return;
                }

                if(bean.isTopNews()){
                    topLabelContainer.setVisibility(View.GONE);
                    return;
                }

                final TopLabelBean topLabel = bean.getTopLabel();
                if (topLabel != null) {
                    // A text of 3 characters or fewer hides the label. For example, a 3-character
                    // text hides the row, while a 4-character one shows it.
                    if (TextUtils.isEmpty(topLabel.getDesp()) || topLabel.getDesp().length() < 4) {
                        topLabelContainer.setVisibility(View.GONE);
                        return;
                    }
                    topLabelContainer.setVisibility(View.VISIBLE);
                    String topLabelIconText = topLabel.getClientTitleIcon();
                    String topLabelLinkIconText = topLabel.getLinkIcon();

                    // An empty icon key hides the icon. A non-empty key makes it visible first,
                    // and loadTagIcon may then hide it again if the key is not one of its known
                    // values.
                    if (TextUtils.isEmpty(topLabelIconText)) {
                        topLabelIcon.setVisibility(View.GONE);
                    } else {
                        topLabelIcon.setVisibility(View.VISIBLE);
                        loadTagIcon(topLabelIcon, topLabelIconText);
                    }

                    if (TextUtils.isEmpty(topLabelLinkIconText)) {
                        topLabelLinkIcon.setVisibility(View.GONE);
                    } else {
                        topLabelLinkIcon.setVisibility(View.VISIBLE);
                        loadTagIcon(topLabelLinkIcon, topLabelLinkIconText);
                    }

                    String desp = topLabel.getDesp();
                    // Long texts are cut, with "..." added. A 20-character text becomes its first
                    // 14 characters plus "...", so 17 characters are shown.
                    if (desp.length() > 14) {
                        desp = desp.substring(0, 14) + "...";
                    }
                    topLabelDesp.setText(desp);

                    // The click listener is set only when there is a link URL. A recycled
                    // container without a URL has any earlier listener cleared and is left
                    // unclickable, so a tap on it reaches the row.
                    topLabelContainer.setOnClickListener(null);
                    topLabelContainer.setClickable(false);
                    if (topLabel != null && topLabel.getLink() != null) {
                        if (!TextUtils.isEmpty(topLabel.getLink().getUrl())) {
                            topLabelContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    if (topLabel != null) {
                                        // The label's own link is passed as the extension, so
                                        // dispatchItemAction opens it instead of the item's
                                        // default link. The text view is null, so markTitleRead
                                        // returns before marking the document read.
                                        openItem(context, item, null, channel, v, position, null, false, null, topLabel.getLink());
                                    }
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                        }
                    }
                } else {
                    topLabelContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Maps a fixed set of key strings to bundled drawables, and hides the view for any other
     * non-blank key. For a null, empty or whitespace-only key, nothing happens: the image and
     * visibility stay as they were.
     */
    private static void loadTagIcon(ImageView topLabelIcon, String topLabelIconText) {
        if (topLabelIcon != null && !TextUtils.isEmpty(topLabelIconText) && !TextUtils.isEmpty(topLabelIconText.trim())) {
            switch (topLabelIconText) {
                case "hotLabel_hot":
                    topLabelIcon.setImageResource(R.drawable.hotlabel_hot);
                    break;
                case "hotLabel_like":
                    topLabelIcon.setImageResource(R.drawable.hotlabel_like);
                    break;
                case "hotLabel_exclusive":
                    topLabelIcon.setImageResource(R.drawable.hotlabel_exclusive);
                    break;
                case "hotLabel_original":
                    topLabelIcon.setImageResource(R.drawable.hotlabel_original);
                    break;
                case "hotLabel_theme":
                    topLabelIcon.setImageResource(R.drawable.hotlabel_theme);
                    break;
                case "hotLabel_track":
                    topLabelIcon.setImageResource(R.drawable.hotlabel_track);
                    break;
                case "hotLabel_root":
                    topLabelIcon.setImageResource(R.drawable.hotlabel_root);
                    break;
                case "hotLabel_prime":
                    topLabelIcon.setImageResource(R.drawable.hotlabel_prime);
                    break;
                case "hotLabel_arrow":
                    topLabelIcon.setImageResource(R.drawable.hotlabel_arrow);
                    break;
                default:
                    topLabelIcon.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Delegates with no override bean, so the summary comes from the item itself.
     */
    public static void renderSummary(final Context context, final Object item, final int position, final Channel channel, LinearLayout layoutSummary, TextView tvSummary) {
        renderSummaryBean(context, item, position, channel, layoutSummary, tvSummary, null);
    }

    /**
     * A non-null summaryBean replaces the item's own summary. The row shows an optional nickname
     * prefix, a coloured tag span and the description. Adverts, top news, items without a summary,
     * and summaries with an empty description all hide the row.
     */
    public static void renderSummaryBean(final Context context, final Object item, final int position, final Channel channel, LinearLayout layoutSummary, TextView tvSummary, SummaryBean summaryBean) {
        if (layoutSummary == null || tvSummary == null || item == null) {
            return;
        }
        if (item instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) item;
            if (bean != null) {
                String type = bean.getType();
                // && binds tighter than ||. The condition therefore reads as "the type is advert"
                // or "the item is top news", and either one hides the row.
                if(!TextUtils.isEmpty(type)&&"advert".equals(type) || bean.isTopNews()){
                    layoutSummary.setVisibility(View.GONE);
                    return;
                }
                final SummaryBean summary = summaryBean == null ? bean.getSummary() : summaryBean;
                if (summary != null) {
                    layoutSummary.setVisibility(View.VISIBLE);
                    // The nickname, when present, becomes a prefix that ends in a full-width
                    // colon. The description is appended after it, so the tag span drawn later
                    // comes first in the final text.
                    StringBuilder stringBuilder = new StringBuilder("");
                    if (!TextUtils.isEmpty(summary.getNickName())) {
                        stringBuilder.append(summary.getNickName());
                        stringBuilder.append("\uff1a");
                    }
                    // This check comes after the nickname prefix is built. A summary that has only
                    // a nickname is still hidden.
                    if (TextUtils.isEmpty(summary.getDesp())) {
                        layoutSummary.setVisibility(View.GONE);
                        return;
                    }
                    renderTagSpan(context, tvSummary, stringBuilder.append(summary.getDesp()).toString(), summary.getTag(), summary.getTagStyle());
                    // The tap goes through openSummaryNote, which routes the summary's own link
                    // through dispatchItemAction.
                    layoutSummary.setOnClickListener(view -> openSummaryNote(summary, context, bean, channel, position, view));

                } else {
                    layoutSummary.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The statistics label is t_note. It becomes "t_note|t73" when the summary tag equals one
     * fixed text. dispatchItemAction applies a non-empty holder label after its other tag
     * assignments, so this label is the tag that gets recorded.
     */
    private static void openSummaryNote(SummaryBean summary, Context context, ChannelItemBean bean, Channel channel, int position, View view) {
        String label = StatisticUtil.TagId.t_note.toString();
        if (TextUtils.equals("\u5b8c\u6574\u7248", summary.getTag())) {
            label = label + "|" + StatisticUtil.TagId.t73.toString();
        }
        ChannelViewHolder holder = new ChannelViewHolder(context, bean);
        holder.setChannel(channel);
        holder.setView(view);
        holder.setPosition(position);
        holder.setExtension(summary.getLink());
        holder.setLabel(label);
        ChannelItemRenderUtil.dispatchItemAction(holder);
    }

    /**
     * Draws the summary tag (at most 4 characters) as a rounded span in front of the text;
     * the tag style code selects the text and background colours.
     */
    private static void renderTagSpan(Context context, TextView tvSummary, String desp, String tag, String tagStyle) {
        // With no tag there is no span, and the text is set as a plain string.
        if (TextUtils.isEmpty(tag)) {
            tvSummary.setText(desp);
            return;
        }
        // Tags are cut to their first 4 characters; a 6-character tag keeps only its first 4.
        if (tag.length() > 4) {
            tag = tag.substring(0, 4);
        }
        // "12" has no case below, so an empty style falls into the default branch: red text on a
        // translucent red background.
        if (TextUtils.isEmpty(tagStyle)) {
            tagStyle = "12";
        }
        int color;
        int background;
        // Styles 7 to 10 colour only the text and use a transparent background. Styles 11 and 13
        // to 16 use white or coloured text on a filled background.
        switch (tagStyle) {
            case "7":
                color = R.color.day_3091F5_night_2A7FD3;
                background = R.color.transparent;
                break;
            case "8":
                color = R.color.day_FF884C_night_D77443;
                background = R.color.transparent;
                break;
            case "9":
                color = R.color.day_4BC259_night_3FA14A;
                background = R.color.transparent;
                break;
            case "10":
                color = R.color.day_F54343_night_D33939;
                background = R.color.transparent;
                break;
            case "11":
                color = R.color.day_FFFFFF_night_CFCFD1;
                background = R.color.day_999999_night_5C5C5C;
                break;
            case "13":
                color = R.color.day_FFFFFF_night_CFCFD1;
                background = R.color.day_F54343_night_D33939;
                break;
            case "14":
                color = R.color.day_3091F5_night_2A7FD3;
                background = R.color.day_263091F5_night_262A7FD3;
                break;
            case "15":
                color = R.color.day_FF7900_night_DE6900;
                background = R.color.day_26FF7900_night_26DE6900;
                break;
            case "16":
                color = R.color.day_F54343_night_D33939;
                background = R.color.day_26F54343_night_26D33939;
                break;
            default:
                color = R.color.day_F54343_night_D33939;
                background = R.color.day_4DF54343_night_4DD33939;
        }
        // The tag goes first, and the span covers exactly its range. For a tag "ABCD", the span
        // covers 0 to 4 and the description starts at index 4. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // appended after the span out of it.
        SpannableStringBuilder summarySsb = new SpannableStringBuilder();
        summarySsb.append(tag);
        // All span metrics are given in dp and turned into pixels for the current display. At
        // density 3, the 10 dp text size becomes 30 px and the 17 dp radius becomes 51 px.
        final float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        final float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        final float padding_left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        final float padding_right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        final float padding_vertical = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        final float mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, context.getResources().getDisplayMetrics());


        RoundedTagSpan roundImageSpan = new RoundedTagSpan(context, tag, background, color, stroke, textSize, padding_left, padding_right, mRadius, padding_vertical);
        summarySsb.setSpan(roundImageSpan, summarySsb.length() - tag.length(), summarySsb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        summarySsb.append(desp);
        tvSummary.setText(summarySsb);
    }

    /**
     * The URL and type come from one of three bean kinds. For a SubscriptionCategoryInfo, the
     * first body entry is read, so its body must not be empty. A non-empty URL shows the image
     * wrapper. A duration label is shown only for phvideo or awake channel items that have a
     * positive length.
     */
    public static void renderNormalThumbnail(Object item, Context context, NormalChannelViewHolder normalChannelViewHolder) {
        applyImageThemeWithContext(context, normalChannelViewHolder.rightImage);
        String url = "";
        String type = "";
        if (item instanceof ChannelItemBean) {
            url = ((ChannelItemBean) item).getThumbnail();
            type = ((ChannelItemBean) item).getType();
        } else if (item instanceof SubscriptionCategoryInfo) {
            url = (((SubscriptionCategoryInfo) item).getBody().get(0)).getThumb();
            type = ((SubscriptionCategoryInfo) item).getType();
        } else if (item instanceof SubItemInfo) {
            url = ((SubItemInfo) item).getThumb();
            type = ((SubItemInfo) item).getType();
        }
        if (!TextUtils.isEmpty(url)) {
            if (normalChannelViewHolder.rightImageWrapper.getVisibility() != View.VISIBLE) {
                normalChannelViewHolder.rightImageWrapper.setVisibility(View.VISIBLE);
            }
            if ("phvideo".equals(type) || "awake".equals(type)) {
                if (item instanceof ChannelItemBean){
                    PhVideoUnit phvideo = ((ChannelItemBean) item).getPhvideo();
                    // formatCountText returns "" for a missing, non-numeric or non-positive
                    // length, and that hides the duration label.
                    String textString = phvideo != null ? formatCountText(phvideo.getLength()) : "";
                    if (!TextUtils.isEmpty(textString)) {
                        normalChannelViewHolder.videoDuration.setVisibility(View.VISIBLE);
                        normalChannelViewHolder.videoDuration.setText(textString);
                        TextViewUtil.applyLabelStyle(normalChannelViewHolder.videoDuration);
                    } else {
                        normalChannelViewHolder.videoDuration.setVisibility(View.GONE);
                    }
                }
            }else {
                normalChannelViewHolder.videoDuration.setVisibility(View.GONE);
            }
            // Only a GalleryListRecyclingImageView is laid out next to the text and given the URL.
            // Other ImageView types keep whatever they already show.
            if (normalChannelViewHolder.rightImage instanceof GalleryListRecyclingImageView) {
                TextViewUtil.layoutThumbnail(normalChannelViewHolder.leftItemWrapper, normalChannelViewHolder.rightImageWrapper, normalChannelViewHolder.rightImage);
                normalChannelViewHolder.rightImage.setImageUrl(url);
            }
        } else {
            if (normalChannelViewHolder.rightImageWrapper.getVisibility() == View.VISIBLE) {
                normalChannelViewHolder.rightImageWrapper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The same thumbnail and duration rules as renderNormalThumbnail, applied to the hot-spot
     * holder's views.
     */
    public static void renderHotSpotThumbnail(Object item, Context context, HotSpotNormalViewHolder hotSpotNormalViewHolder) {
        applyImageThemeWithContext(context, hotSpotNormalViewHolder.rightImage);
        String url = "";
        String type = "";
        if (item instanceof ChannelItemBean) {
            url = ((ChannelItemBean) item).getThumbnail();
            type = ((ChannelItemBean) item).getType();
        } else if (item instanceof SubscriptionCategoryInfo) {
            url = (((SubscriptionCategoryInfo) item).getBody().get(0)).getThumb();
            type = ((SubscriptionCategoryInfo) item).getType();
        } else if (item instanceof SubItemInfo) {
            url = ((SubItemInfo) item).getThumb();
            type = ((SubItemInfo) item).getType();
        }
        if (!TextUtils.isEmpty(url)) {
            if (hotSpotNormalViewHolder.rightImageWrapper.getVisibility() != View.VISIBLE) {
                hotSpotNormalViewHolder.rightImageWrapper.setVisibility(View.VISIBLE);
            }
            if ("phvideo".equals(type) || "awake".equals(type)) {
                if (item instanceof ChannelItemBean){
                    PhVideoUnit phvideo = ((ChannelItemBean) item).getPhvideo();
                    String textString = phvideo != null ? formatCountText(phvideo.getLength()) : "";
                    if (!TextUtils.isEmpty(textString)) {
                        hotSpotNormalViewHolder.videoDurationText.setVisibility(View.VISIBLE);
                        hotSpotNormalViewHolder.videoDurationText.setText(textString);
                        TextViewUtil.applyLabelStyle(hotSpotNormalViewHolder.videoDurationText);
                    } else {
                        hotSpotNormalViewHolder.videoDurationText.setVisibility(View.GONE);
                    }
                }
            }else {
                hotSpotNormalViewHolder.videoDurationText.setVisibility(View.GONE);
            }
            if (hotSpotNormalViewHolder.rightImage instanceof GalleryListRecyclingImageView) {
                TextViewUtil.layoutThumbnail(hotSpotNormalViewHolder.leftWrapper, hotSpotNormalViewHolder.rightImageWrapper, hotSpotNormalViewHolder.rightImage);
                hotSpotNormalViewHolder.rightImage.setImageUrl(url);
            }
        } else {
            if (hotSpotNormalViewHolder.rightImageWrapper.getVisibility() == View.VISIBLE) {
                hotSpotNormalViewHolder.rightImageWrapper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The count shows only for slide items: the has-slide flag is set or the type is "slide". The
     * count must also be all digits and not exactly "0". For example, "12" shows, while "0", ""
     * and "3a" hide the label.
     */
    public static void renderSlideCount(Object item, TextView tvSlideCount) {
        if (item instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            // Without a type or style, the method returns and the label keeps its previous state.
            if (bean.getType() == null || bean.getStyle() == null) {
                return;
            }
            String slideCount = bean.getStyle().getSlideCount();
            boolean slideAble = bean.isHasSlide() || bean.getType().equals("slide");
            if (slideAble && !TextUtils.isEmpty(slideCount) && TextUtils.isDigitsOnly(slideCount) && !TextUtils.equals("0", slideCount)) {
                tvSlideCount.setVisibility(View.VISIBLE);
                tvSlideCount.setText(slideCount);
                TextViewUtil.applyLabelStyle(tvSlideCount);
            } else {
                tvSlideCount.setVisibility(View.GONE);
            }
        } else {
            tvSlideCount.setVisibility(View.GONE);
        }
    }

    /**
     * Icon priority: the item's own small icon first, then the play icon for direct_play and video
     * types, otherwise no icon. Vote, survey and topic2 items always end hidden, even when they
     * have an icon.
     */
    public static void renderSmallIcon(Context context, Object item, ImageView imageView) {
        if (imageView == null || item == null) {
            return;
        }
        // -1 means "no icon". Items that are not channel items keep -1 and an empty type, so they
        // end hidden.
        int iconResId = -1;
        String type = "";
        if (item instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            iconResId = bean.getSmallIconResId(context);
            type = bean.getType();
        }
        if (iconResId != -1) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(iconResId);
        } else if ("direct_play".equals(type) || "video".equals(type)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(getPlayIconRes(context));
        } else {
            imageView.setVisibility(View.GONE);
        }

        if("vote".equals(type) || "survey".equals(type) || "topic2".equals(type)){
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * The layout follows the style's view name. "bigimg" shows one big thumbnail. "slideimg2"
     * shows a big image on the left with two small ones. Any other styled value shows a row of
     * three thumbnails, or the big-left layout for one specific channel name. Items without a
     * style only have their title size and type icon adjusted.
     */
    public static void renderSlideImages(Object item, Context context, SlideChannelViewHolder sliceColumnImageViewHolder, Channel channel) {
        if (item instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            ChannelStyle channelStyle = bean.getStyle();
            String thumbnail = bean.getThumbnail();
            String style = "0";
            if (channelStyle != null && "bigimg".equals(bean.getStyle().getView())) {
                style = "1";
            } else if (channelStyle != null && "slideimg2".equals(bean.getStyle().getView())) {
                style = "2";
            }


            if (channelStyle != null) {
                // The image-count badge is aligned to the right and bottom of whichever image
                // container this branch shows. The changed params are applied to the badge once
                // all branches have run.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sliceColumnImageViewHolder.imageNumContainer.getLayoutParams();
                if ("1".equals(style)) {
                    layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ll_big_thumbnail);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_big_thumbnail);
                    sliceColumnImageViewHolder.bigThumbnailLayout.setVisibility(View.VISIBLE);
                    sliceColumnImageViewHolder.thumbnailsContainer.setVisibility(View.GONE);
                    sliceColumnImageViewHolder.bigLeftThumbnailContainer.setVisibility(View.GONE);
                    applyImageThemeWithContext(context, sliceColumnImageViewHolder.bigThumbnail);
                    if (sliceColumnImageViewHolder.bigThumbnail instanceof GalleryListRecyclingImageView) {
                        ((GalleryListRecyclingImageView) sliceColumnImageViewHolder.bigThumbnail).setImageUrl(thumbnail);
                    }
                } else if (!"2".equals(style)) {
                    layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.topic_thumbnails);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.topic_thumbnails);
                    sliceColumnImageViewHolder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_small));
                    sliceColumnImageViewHolder.typeIcon.setVisibility(View.GONE);
                    sliceColumnImageViewHolder.bigThumbnailLayout.setVisibility(View.GONE);
                    sliceColumnImageViewHolder.thumbnailsContainer.setVisibility(View.VISIBLE);
                    ArrayList<String> imageUrls = channelStyle.getImages();
                    if (imageUrls == null) {
                        imageUrls = new ArrayList<>();
                    }
                    // One fixed channel name swaps the three-thumbnail row for the big-left
                    // layout. The loop below applies the same check to pick its target views.
                    if (channel != null && TextUtils.equals(channel.getName(), "\u5965\u8fd0")) {
                        sliceColumnImageViewHolder.thumbnailsContainer.setVisibility(View.GONE);
                        sliceColumnImageViewHolder.bigLeftThumbnailContainer.setVisibility(View.VISIBLE);
                    } else {
                        sliceColumnImageViewHolder.thumbnailsContainer.setVisibility(View.VISIBLE);
                        sliceColumnImageViewHolder.bigLeftThumbnailContainer.setVisibility(View.GONE);
                    }

                    // Up to three slots are filled. Slot i gets URL i when the list has at least i
                    // + 1 entries, and the default drawable otherwise. With 2 URLs, slots 0 and 1
                    // load images and slot 2 shows the placeholder.
                    for (int i = 0; i < 3; i++) {
                        ImageView child = null;
                        if (channel != null && TextUtils.equals(channel.getName(), "\u5965\u8fd0")) {
                            switch (i) {
                                case 0:
                                    child = sliceColumnImageViewHolder.bigSlideThumb;
                                    break;
                                case 1:
                                    child = sliceColumnImageViewHolder.smallSlideThumb1;
                                    break;
                                case 2:
                                    child = sliceColumnImageViewHolder.smallSlideThumb2;
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // getChildAt returns null past the container's last child. The loop
                            // then stops at the first missing slot view.
                            child = (ImageView) sliceColumnImageViewHolder.thumbnailsContainer.getChildAt(i);
                        }
                        applyImageThemeWithContext(context, child);
                        if (child != null) {
                            if (imageUrls.size() >= i + 1) {
                                if (child instanceof GalleryListRecyclingImageView) {
                                    ((GalleryListRecyclingImageView) child).setImageUrl(imageUrls.get(i));
                                    String url = imageUrls.get(i);
                                }
                            } else {
                                child.setImageResource(R.drawable.ifeng_hot_list_new_default_normal);
                            }
                        } else {
                            break;
                        }
                    }
                } else {
                    // In the "slideimg2" layout, a null image list loads nothing, and the three
                    // views keep their earlier images.
                    sliceColumnImageViewHolder.bigLeftThumbnailContainer.setVisibility(View.VISIBLE);
                    sliceColumnImageViewHolder.thumbnailsContainer.setVisibility(View.GONE);
                    sliceColumnImageViewHolder.bigThumbnailLayout.setVisibility(View.GONE);
                    if (channelStyle.getImages() != null) {
                        ArrayList<String> imageUrls = channelStyle.getImages();
                        for (int i = 0; i < 3; i++) {
                            ImageView child;
                            switch (i) {
                                case 0:
                                    child = sliceColumnImageViewHolder.bigSlideThumb;
                                    break;
                                case 1:
                                    child = sliceColumnImageViewHolder.smallSlideThumb1;
                                    break;
                                case 2:
                                    child = sliceColumnImageViewHolder.smallSlideThumb2;
                                    break;
                                default:
                                    child = null;
                                    break;
                            }
                            applyImageThemeWithContext(context, child);
                            if (child != null) {
                                if (imageUrls != null && imageUrls.size() >= i + 1) {
                                    if (child instanceof GalleryListRecyclingImageView) {
                                        ((GalleryListRecyclingImageView) child).setImageUrl(imageUrls.get(i));
                                    }
                                } else {
                                    child.setImageResource(R.drawable.ifeng_hot_list_new_default_normal);
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
                // The badge's changed alignment rules take effect only when the params are set
                // back on the view.
                sliceColumnImageViewHolder.imageNumContainer.setLayoutParams(layoutParams);
            } else if (!TextUtils.isEmpty(thumbnail)) {
                if (channelStyle != null) {
                    sliceColumnImageViewHolder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_small));
                } else {
                    sliceColumnImageViewHolder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_big));
                }
                sliceColumnImageViewHolder.thumbnailsContainer.setVisibility(View.GONE);
                if (bean != null) {
                    // The type icon appears only for a small icon other than the play icon. The
                    // play case is left to other views.
                    if (bean.getSmallIconResId(context) != -1 && bean.getSmallIconResId(context) != getPlayIconRes(context)) {
                        sliceColumnImageViewHolder.typeIcon.setVisibility(View.VISIBLE);
                        sliceColumnImageViewHolder.typeIcon.setImageResource(bean.getSmallIconResId(context));
                    } else {
                        sliceColumnImageViewHolder.typeIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                // With neither a style nor a thumbnail, the title gets the big text size and all
                // image parts are hidden.
                sliceColumnImageViewHolder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_big));
                sliceColumnImageViewHolder.thumbnailsContainer.setVisibility(View.GONE);
                sliceColumnImageViewHolder.typeIcon.setVisibility(View.GONE);
            }

        } else {
            sliceColumnImageViewHolder.thumbnailsContainer.setVisibility(View.GONE);
            sliceColumnImageViewHolder.typeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The label shows the text from getLiveStatusText. That text is empty for anything other than
     * a text_live item with live data, and an empty text hides the label.
     */
    public static void renderLiveStatus(Context context, Object item, TextView tvLive) {
        String liveStatusText = "";
        if (item != null && item instanceof ChannelItemBean) {
            ChannelItemBean channelItem = (ChannelItemBean) item;
            if (channelItem != null) {
                liveStatusText = getLiveStatusText(context, channelItem.getType(), channelItem.getLiveExt());
                if (!TextUtils.isEmpty(liveStatusText)) {
                    tvLive.setVisibility(View.VISIBLE);
                    tvLive.setText(liveStatusText);
                } else {
                    tvLive.setVisibility(View.GONE);
                }
            } else {
                tvLive.setVisibility(View.GONE);
            }
        } else {
            tvLive.setVisibility(View.GONE);
        }
    }


    /**
     * Only text_live items with live data and the "bigimg" view get the live overlay. The status
     * picks the overlay background. Status "2" also plays an animated webp that follows night
     * mode. The style attribute, when present, is shown in the subscribe area. For other items
     * only the video frame and the text view are hidden.
     */
    public static void renderBigImgLiveTag(Context context, Object item, TextView live_bigImg_tv, LinearLayout live_bigImg_layer, ImageView live_bigImg_wifi,
                                           TextView live_bigImg_status, TextView live_bigImg_updated, LinearLayout live_bigImg_subscribe,
                                           TextView live_bigImg_subscribe_num, RelativeLayout ll_videoFrame, RelativeLayout videoDurationView) {
        if (item != null && item instanceof ChannelItemBean) {
            ChannelItemBean channelItemBean = (ChannelItemBean) item;
            if (channelItemBean != null && TextUtils.equals(channelItemBean.getType(), "text_live") && channelItemBean.getLiveExt() != null
                    && channelItemBean.getStyle() != null && channelItemBean.getStyle().getView() != null && channelItemBean.getStyle().getView().equals("bigimg")) {
                live_bigImg_layer.setVisibility(View.VISIBLE);
                String liveStatusText = getLiveStatusText(context, channelItemBean.getType(), channelItemBean.getLiveExt());
                live_bigImg_status.setText(liveStatusText);
                String status = channelItemBean.getLiveExt().getStatus();
                // An empty status is treated as "3". A status outside "1" to "3" matches no case
                // and leaves the background and wifi icon as they were.
                if (TextUtils.isEmpty(status)) {
                    status = "3";
                }
                switch (status) {
                    case "1":
                        live_bigImg_layer.setBackgroundResource(R.drawable.bigimg_living_tag_instant_bg);
                        live_bigImg_wifi.setVisibility(View.GONE);
                        break;
                    case "2":
                        live_bigImg_layer.setBackgroundResource(R.drawable.bigimg_living_tag_bg);
                        live_bigImg_wifi.setVisibility(View.VISIBLE);
                        // The night-mode flag picks one of two webp resources, which are loaded by
                        // resource URI.
                        int resourceId = AppConfig.nightMode ? R.drawable.living_webp_night : R.drawable.living_webp;
                        WebpImageLoader.loadImage(context, live_bigImg_wifi, ResourceHelper.getResourceUri(resourceId), 50, null);
                        break;
                    case "3":
                        live_bigImg_layer.setBackgroundResource(R.drawable.bigimg_living_tag_back_look_bg);
                        live_bigImg_wifi.setVisibility(View.GONE);
                        break;
                }

                // The plain tag text and the updated-time text are always hidden here; the status
                // is shown inside the overlay instead.
                live_bigImg_tv.setVisibility(View.GONE);
                live_bigImg_updated.setVisibility(View.GONE);
                String tip = channelItemBean.getStyle().getAttribute();
                if (!TextUtils.isEmpty(tip)) {
                    live_bigImg_subscribe.setVisibility(View.VISIBLE);
                    live_bigImg_subscribe_num.setVisibility(View.VISIBLE);
                    live_bigImg_subscribe_num.setText(tip);
                }else{
                    live_bigImg_subscribe.setVisibility(View.GONE);
                }
                videoDurationView.setVisibility(View.GONE);

                // The video frame shows only when the live data reports a normal video type. The
                // duration view is always hidden for these items.
                if(channelItemBean.getLiveExt().isNormalVideoType()){
                    ll_videoFrame.setVisibility(View.VISIBLE);
                }else{
                    ll_videoFrame.setVisibility(View.GONE);
                }
            } else {
                ll_videoFrame.setVisibility(View.GONE);
                live_bigImg_tv.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The label shows only when the icon's showIcon flag is "1". Its text is capped at 8
     * characters, so a 10-character text keeps its first 8. The ad-icon style is applied whether
     * the label is shown or hidden.
     */
    public static void renderAdIcon(final TextView textView, final AdIcon adIcon) {
        if (textView == null) {
            return;
        }
        if (adIcon != null && "1".equals(adIcon.getShowIcon())) {
            textView.setVisibility(View.VISIBLE);
            String displayContent = adIcon.getText();
            if (!TextUtils.isEmpty(displayContent)) {
                displayContent = (displayContent.length() > 8 ? displayContent.substring(0, 8) : displayContent);
            }
            textView.setText(displayContent);
        } else {
            textView.setVisibility(View.GONE);
        }
        TextViewUtil.applyAdIconStyle(textView);
    }

    /**
     * Returns true only when the style has exactly two image URLs and both were handed to the
     * view. Any other count, and any other item type, returns false and leaves the view untouched.
     */
    public static boolean renderDoubleImage(final Context context, final Object item, DoubleImgADView view) {
        if (view == null || item == null) {
            return false;
        }
        if (item instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            ArrayList<String> images = bean.getStyle().getImages();
            if (images != null && images.size() == 2) {
                view.showUrls(images.get(0), images.get(1));
                return true;
            }
        }
        return false;
    }

    /**
     * The label starts hidden and shows only when the item has a non-empty type name. Show type 1
     * gets a grey rounded background. Show type 0 gets the red living background with 3 dp
     * horizontal and -1 dp vertical padding. Other show types keep the earlier background and
     * colour.
     */
    public static void renderTypeName(final Context context, Object item, final TextView tvTypeName) {
        if (tvTypeName == null || item == null) return;
        String typeName = "";
        tvTypeName.setVisibility(View.GONE);
        if (item == null) return;

        // Default padding is 2 dp horizontal and 0 vertical. At density 3, that is 6 px and 0 px.
        int paddingH = dpToPx(context, 2);
        int paddingV = dpToPx(context, 0);
        if (item instanceof ChannelItemBean) {
            if (context == null) {
                return;
            }
            ChannelItemBean bean = (ChannelItemBean) item;
            TypedValue typedValue = new TypedValue();
            if (bean.getTypeShowType() == 1) {
                tvTypeName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.adv_round_corner_normal));
                tvTypeName.setTextColor(ContextCompat.getColor(context, R.color.day_999999_night_5C5C5C));
            } else if (bean.getTypeShowType() == 0) {
                tvTypeName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.channel_left_living_bg));
                tvTypeName.setTextColor(ContextCompat.getColor(context, R.color.day_F54343_night_D33939));
                paddingH = dpToPx(context, 3);
                // A negative dp value rounds toward zero. At density 3, -1 dp gives (int)(-3 +
                // 0.5) = -2 px, which pulls the text slightly outward.
                paddingV = dpToPx(context, -1);
            }
            typeName = bean.getTypeName();
        }

        if (!TextUtils.isEmpty(typeName)) {
            tvTypeName.setVisibility(View.VISIBLE);
            tvTypeName.setText(typeName);
        }
        tvTypeName.setPadding(paddingH, paddingV, paddingH, paddingV);
        TextViewUtil.applySourceStyle(tvTypeName);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast. At density 2.75, 2 dp gives
     * 5.5 + 0.5 = 6 px. The cast truncates toward zero, so negative results round up.
     */
    static int dpToPx(@NonNull Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density + 0.5f);
    }


    /**
     * The icon is shown only when the item's type equals the FM program abbreviation, and hidden
     * otherwise. Items that are not channel items leave the icon untouched.
     */
    public static void renderFmIcon(final Object item, ImageView imIcon) {
        if (item == null || imIcon == null) {
            return;
        }

        if (item instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            String styleType = bean.getType();
            if (!StatisticUtil.ArticleType.LIST_FM_PROGRAM.getAbbreviation().equals(styleType)) {
                imIcon.setVisibility(View.GONE);
            } else {
                imIcon.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Returns "" unless there is a context, live data and the item type "text_live". Status "1"
     * gives a fixed text when no start time is set, or else the formatted start time with a
     * suffix. Statuses "2" and "3" each give a fixed text. Any other status gives "".
     */
    public static String getLiveStatusText(Context context, String itemType, LiveExtBean liveExt) {
        String liveStatusText = "";
        if (context == null || liveExt == null || !TextUtils.equals("text_live", itemType)) {
            return liveStatusText;
        }
        String liveStatus = liveExt.getStatus();
        String startTimeDesp = liveExt.getStartTime();
        long startTimeAlarm = liveExt.getStartTimeMillis();
        if ("1".equals(liveStatus)) {
            liveStatusText = TextUtils.isEmpty(startTimeDesp) ? "\u5373\u5c06\u76f4\u64ad" : TimeUtils.formatLiveTime(context, String.valueOf(startTimeDesp), startTimeAlarm) + "\u76f4\u64ad";
        } else if ("2".equals(liveStatus)) {
            liveStatusText = "\u76f4\u64ad\u4e2d";
        } else if ("3".equals(liveStatus)) {
            liveStatusText = "\u56de\u653e";
        }
        return liveStatusText;
    }

    /**
     * Renders the title with the recommend tag drawn as a span in front of it.
     */
    public static void renderTitleWithTag(Context context, Object item, TextView title, RecomTag recomTag) {
        // The plain title has to be rendered first. The tag is then put in front of whatever text
        // renderTitle set, including HTML-styled search titles.
        renderTitle(context, item, title);
        String tagText = recomTag.getText();
        if (TextUtils.isEmpty(tagText)) {
            return;
        }
        // The background and border colours are parsed only when the tag has them, and 0 means
        // none. Color.parseColor throws IllegalArgumentException for a malformed colour string.
        int bgColor = recomTag.hasBg() ? Color.parseColor(AppConfig.nightMode ? recomTag.getBgNightColor() : recomTag.getBgColor()) : 0;
        int borderColor = recomTag.hasBorder() ? Color.parseColor(AppConfig.nightMode ? recomTag.getBorderNightColor() : recomTag.getBorderColor()) : 0;
        int defaultColor = ContextCompat.getColor(context, R.color.day_F54343_night_D33939);
        // A custom font colour needs both the day and the night value. If either is missing, the
        // default red is used.
        int fontColor = !TextUtils.isEmpty(recomTag.getFontColor()) && !TextUtils.isEmpty(recomTag.getFontNightColor())
                ? Color.parseColor(AppConfig.nightMode ? recomTag.getFontNightColor() : recomTag.getFontColor()) : defaultColor;
        CharSequence titleText = title.getText();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The result is the tag, a space, then the title. For a tag "Hot" and a title "News", the
        // text is "Hot News", the tag span covers 0 to 3 and the title starts at 4.
        builder.append(tagText);
        BorderedTagSpan tagSpan = new BorderedTagSpan(context, borderColor, bgColor, fontColor, 0, true);
        builder.append(" ");
        builder.append(titleText);
        builder.setSpan(tagSpan, 0, tagText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (titleText instanceof Spanned) {
            builder.setSpan(titleText, tagText.length() + 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        title.setText(builder);
    }

    /**
     * The name is trimmed and, when nameColor is not 0, coloured over its whole length. A
     * nameColor of 0 leaves the view's own text colour. A comment with no user name leaves the
     * view unchanged.
     */
    public static void renderCommentUserName(Context context, CommentNewItemBean comment, TextView nameView, int nameColor, boolean highlight, TextView extraView) {
        if (comment != null && !TextUtils.isEmpty(comment.getUname()) && nameView != null) {
            getUserNameStyle(TextUtils.equals(comment.getFhtId(), comment.getUser_id()), highlight);
            String name = new StringBuilder(comment.getUname().trim()).toString();
            SpannableStringBuilder builder = new SpannableStringBuilder(name);
            if (nameColor != 0) {
                builder.setSpan(new ForegroundColorSpan(nameColor), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            nameView.setText(builder);
        }
    }

    /**
     * The author check wins: an author who is also highlighted still gets the author code. With
     * neither flag set, the default code is returned.
     */
    public static int getUserNameStyle(boolean isAuthor, boolean highlight) {
        if (isAuthor) {
            return authorStyle;
        }
        if (highlight) {
            return otherStyle;
        }
        return defaultStyle;
    }

    /**
     * Appends the localised author label, with an AuthorTagSpan over exactly the appended text. A
     * null context or builder appends nothing.
     */
    public static void appendAuthorTag(Context context, SpannableStringBuilder builder, boolean highlight) {
        if (context != null && builder != null) {
            SpannableString authorText = new SpannableString(context.getResources().getString(R.string.comment_author));
            authorText.setSpan(new AuthorTagSpan(context, R.color.bottom_menu_selected_color,
                    context.getResources().getString(R.string.comment_author), highlight), 0, authorText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(authorText);
        }
    }

    /**
     * Top news with the show-top-tag flag gets a tag built here, with a fixed text and red day and
     * night font colours. Other channel items use the style's recommend tag when they have a
     * style. Anything else returns null.
     */
    public static RecomTag getTopTag(Object item) {
        RecomTag recomTag = null;
        if (item instanceof ChannelItemBean) {
            ChannelItemBean channelItemBean = (ChannelItemBean) item;
            if (channelItemBean.isTopNews() && channelItemBean.isShowTopTag()) {
                recomTag = new RecomTag();
                recomTag.setText("\u7f6e\u9876");
                recomTag.setFontColor("#F54343");
                recomTag.setFontNightColor("#D33939");
            } else {
                if (channelItemBean.getStyle() != null) {
                    recomTag = channelItemBean.getStyle().getRecomTag();
                }
            }
        }
        return recomTag;
    }

    /**
     * A null tag is not visible. A tag whose position is "1" is not visible either, and a tag with
     * no position is.
     */
    public static boolean isTagVisible(RecomTag recomTag) {
        if (recomTag != null) {
            if (recomTag.getPos() != null) {
                return !recomTag.getPos().equals("1");
            }
            return true;
        }
        return false;
    }

    /**
     * A bordered tag uses 10 dp text with the label style, and an unbordered one uses 11 dp with
     * the info style. A tag with a border or background gets a drawable with 2 dp corners and 4 dp
     * horizontal padding. A plain tag has its background and padding cleared. The icon shows only
     * when the tag has one, and loads at 14 dp in its day or night version.
     */
    public static void renderTag(RecomTag recomTag, ViewGroup tagLayout, ImageView tagIconView, TextView tagTextView) {
        if (recomTag != null) {
            String tag_text = recomTag.getText();
            if (TextUtils.isEmpty(tag_text)) {
                tagLayout.setVisibility(View.GONE);
            } else {
                tagLayout.setVisibility(View.VISIBLE);
                tagTextView.setText(tag_text);
                if (!TextUtils.isEmpty(recomTag.getFontColor()) && !TextUtils.isEmpty(recomTag.getFontNightColor())) {
                    tagTextView.setTextColor(Color.parseColor(AppConfig.nightMode ? recomTag.getFontNightColor() : recomTag.getFontColor()));
                }
                if (recomTag.hasBorder()) {
                    tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
                    TextViewUtil.applyLabelStyle(tagTextView);
                } else {
                    tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
                    TextViewUtil.applyInfoStyle(tagTextView);
                }
                if (recomTag.hasBorder() || recomTag.hasBg()) {
                    int radius = DensityUtil.dipToPx(2);
                    GradientDrawable drawable = new GradientDrawable();
                    if (recomTag.hasBg()) {
                        drawable.setColor(Color.parseColor(AppConfig.nightMode ? recomTag.getBgNightColor() : recomTag.getBgColor()));
                    } else {
                        drawable.setColor(Color.TRANSPARENT);
                    }
                    if (recomTag.hasBorder()) {
                        // The stroke width is given directly in pixels, so the border is 1 px on
                        // every screen density.
                        drawable.setStroke(1, Color.parseColor(AppConfig.nightMode ? recomTag.getBorderNightColor() : recomTag.getBorderColor()));
                    } else {
                        drawable.setStroke(0, Color.TRANSPARENT);
                    }
                    drawable.setCornerRadius(radius);
                    tagTextView.setPadding(DensityUtil.dipToPx(4), 0, DensityUtil.dipToPx(4), 0);
                    tagTextView.setBackgroundDrawable(drawable);
                } else {
                    tagTextView.setBackgroundDrawable(null);
                    tagTextView.setPadding(0, 0, 0, 0);
                }
                if (recomTag.hasIcon()) {
                    tagIconView.setVisibility(View.VISIBLE);
                    ImageLoader.load(new ImageLoadOption.Builder(tagIconView.getContext(), AppConfig.nightMode ? recomTag.getIconNight() : recomTag.getIcon())
                            .setOverrideSize(DensityUtil.dipToPx(14), DensityUtil.dipToPx(14))
                            .setImageView(tagIconView)
                            .build());
                } else {
                    tagIconView.setVisibility(View.GONE);
                }
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Source text priority: a phvideo channel name, but only when the item has neither a
     * subscription nor a source. Then the subscription's name, which also brings its logo. Then
     * the item's own source. A sponsor logo takes the image slot ahead of the subscription logo.
     * Returns true when an image is being shown, and otherwise whether the source text is visible.
     */
    public static boolean renderSponsor(final Context context, final Object item, ImageView sponsorIcon, RelativeLayout sponsor_icon_layout, ImageView headIcon, TextView sourceView) {
        if (item == null || sponsorIcon == null || headIcon == null || sourceView == null || sponsor_icon_layout == null) {
            return false;
        }
        String source = null;
        String sponsorUrl = null;
        String iconUrl = null;
        boolean isChannelItemBean = item instanceof ChannelItemBean;
        if (isChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            if ("phvideo".equals(bean.getType())) {
                PhVideoUnit phvideo = bean.getPhvideo();
                if (phvideo != null && !TextUtils.isEmpty(phvideo.getChannelName()) && bean.getSubscribe() == null
                        && TextUtils.isEmpty(bean.getSource())) {
                    if (!TextUtils.isEmpty(phvideo.getChannelName())) {
                        source = phvideo.getChannelName();
                    }
                }
            }

            // The head icon URL is only ever taken from the subscription, so only
            // subscription-sourced items can show the round head icon.
            if (TextUtils.isEmpty(source) && bean.getSubscribe() != null) {
                iconUrl = bean.getSubscribe().getLogo();
                source = bean.getSubscribe().getCatename();
            }
            if (TextUtils.isEmpty(source)) {
                source = bean.getSource();
            }
            if(bean.getStyle()!=null){
                if(!TextUtils.isEmpty(bean.getStyle().getSponsorlogo())){
                    sponsorUrl = bean.getStyle().getSponsorlogo();
                }
            }
        }

        boolean sourceVisible = false;
        if (!TextUtils.isEmpty(source)) {
            sourceVisible = true;
            sourceView.setVisibility(View.VISIBLE);
            sourceView.setText(source.trim());
            TextViewUtil.applySourceStyle(sourceView);
        } else {
            sourceView.setVisibility(View.GONE);
        }

        // A sponsor logo hides the head-icon layout, and the icon's width is set only when the
        // image arrives.
        if (!TextUtils.isEmpty(sponsorUrl)) {
            sponsor_icon_layout.setVisibility(View.GONE);
            sponsorIcon.setVisibility(View.VISIBLE);
            ImageLoader.load(new ImageLoadOption.Builder(context, sponsorUrl).setImageView(sponsorIcon).build(), new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean b) {
                    // The ratio comes from the style's sponsor size, or else from the loaded
                    // drawable's own size. The width is then the fixed height times the ratio. A
                    // 48 px high view with a 750 by 250 sponsor size becomes 144 px wide.
                    float aspectRatio = 0;
                    if (item instanceof ChannelItemBean) {
                        ChannelItemBean channelItemBean = (ChannelItemBean) item;
                        if (channelItemBean != null && channelItemBean.getStyle() != null) {
                            aspectRatio = getImageRatio(channelItemBean.getStyle().getSponsorSize());
                        }
                    }
                    if(aspectRatio==0){
                        aspectRatio = 1.0f * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                    }
                    ViewGroup.LayoutParams lp = sponsorIcon.getLayoutParams();
                    lp.width = (int) (lp.height * aspectRatio);
                    sponsorIcon.setLayoutParams(lp);
                    // Returning false lets Glide go on and put the drawable into the view after
                    // the width change.
                    return false;
                 }

            });
            return true;
        } else {
            // The head icon is used only when the view is a GalleryListRecyclingImageView.
            // Otherwise the method falls through and returns whether the source text is visible.
            if (!TextUtils.isEmpty(iconUrl)) {
                sponsorIcon.setVisibility(View.GONE);
                sponsor_icon_layout.setVisibility(View.VISIBLE);
                if (headIcon instanceof GalleryListRecyclingImageView) {
                    ((GalleryListRecyclingImageView) headIcon).setImageUrl(iconUrl);
                    return true;
                }
            } else {
                sponsorIcon.setVisibility(View.GONE);
                sponsor_icon_layout.setVisibility(View.GONE);
            }
        }

        return sourceVisible;
    }

    /**
     * A width of "750" and a height of "250" give 3.0. A null size, or any side that is
     * unparseable or zero, gives 0. Callers treat 0 as "no ratio", which also avoids dividing by
     * zero.
     */
    public static float getImageRatio(DocSize size) {
        float defaultRatio = 0;
        if (size == null) {
            return defaultRatio;
        }
        float width = parseFloatOrZero(size.getWidth());
        float height = parseFloatOrZero(size.getHeight());
        if (width == 0 || height == 0) {
            return defaultRatio;
        }
        return width / height;
    }

    /**
     * "1.5" gives 1.5, and text such as "abc" gives 0 instead of throwing.
     */
    public static float parseFloatOrZero(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Channel items get their bottom-line style, with "thin" as the default. Because "thin" is
     * neither "none" nor "bold", it takes the thin, centred branch of applyDividerStyle. Other
     * items just get a visible divider with the layout they already have.
     */
    public static void renderBottomDivider(View divider, Object item) {
        if (divider == null) {
            IfengLogger.logError("renderBottomDivider", "ChannelItemRenderUtil#renderTopDivider -> bottom_divider_line is null.");
            return;
        }
        Context context = divider.getContext();
        if (item != null && item instanceof ChannelItemBean && context != null) {
            ChannelItemBean bean = (ChannelItemBean) item;
            String style = bean.getBottomLineStyle();
            if (TextUtils.isEmpty(style)) {
                style = "thin";
            }
            applyDividerStyle(context, style, divider);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Channel items can ask for the top line to be hidden. Every other item shows it.
     */
    public static void renderTopDivider(View divider, Object item) {
        if (divider == null) {
            IfengLogger.logError("renderTopDivider", "ChannelItemRenderUtil#renderTopDivider -> top_divider_line is null.");
            return;
        }
        if (item instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            if (bean.isHideTopLine()) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Divider styles: "none" keeps the space but hides the line, "bold" draws a full-width thick line,
     * anything else draws a thin centred line inset by the item padding.
     */
    public static void applyDividerStyle(Context context, String style, View divider) {
        // Without a context, style or divider, nothing changes.
        if (context == null || TextUtils.isEmpty(style) || divider == null) {
            return;
        }

        // "none" keeps the normal line height but makes the divider INVISIBLE. The divider still
        // takes up its space, so row spacing matches rows that show the line.
        if (TextUtils.equals(style, "none")) {
            ViewGroup.LayoutParams layoutParams = divider.getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.divider_line_height);
            divider.setLayoutParams(layoutParams);
            divider.setVisibility(View.INVISIBLE);
        } else if (TextUtils.equals(style, "bold")) {
            ViewGroup.LayoutParams layoutParams = divider.getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.divider_line_height_bold);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Margins are cleared so the bold line really spans the whole row width.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.leftMargin = 0;
                marginLayoutParams.rightMargin = 0;
            }

            divider.setLayoutParams(layoutParams);
            divider.setVisibility(View.VISIBLE);
        } else {
            ViewGroup.LayoutParams layoutParams = divider.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linLayoutParam = (LinearLayout.LayoutParams) layoutParams;
                // LinearLayout and FrameLayout params use -1 as "no gravity set". OR-ing
                // CENTER_HORIZONTAL into -1 would leave all bits set, so -1 is replaced instead of
                // combined.
                if (linLayoutParam.gravity != -1) {
                    linLayoutParam.gravity |= Gravity.CENTER_HORIZONTAL;
                } else {
                    linLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
                }
            } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                if (frameLayoutParams.gravity != -1) {
                    frameLayoutParams.gravity |= Gravity.CENTER_HORIZONTAL;
                } else {
                    frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                }
            }
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.leftMargin = 0;
                marginLayoutParams.rightMargin = 0;
            }
            // The thin line is inset by the item padding on both sides. On a 1080 px wide screen
            // with 30 px padding, it is 1080 - 60 = 1020 px wide and centred.
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.divider_line_height);
            int mdpadding = (int) context.getResources().getDimension(R.dimen.channle_list_new_item_padding_left_right);
            layoutParams.width = DensityUtil.getScreenWidth(context) - 2 * mdpadding;
            divider.setLayoutParams(layoutParams);
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the channel item's thumbnail URL, and hides the view when there is no URL or the item
     * is not a channel item. Views that are not GalleryListRecyclingImageView are shown but get no
     * URL.
     */
    public static void renderThumbnail(Context context, Object item, ImageView thumbnail) {
        applyImageThemeWithContext(context, thumbnail);
        String url = null;
        if (item != null && item instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            url = bean.getThumbnail();
        }
        if (!TextUtils.isEmpty(url)) {
            if (thumbnail.getVisibility() != View.VISIBLE) {
                thumbnail.setVisibility(View.VISIBLE);
            }
            if (thumbnail instanceof GalleryListRecyclingImageView) {
                ((GalleryListRecyclingImageView) thumbnail).setImageUrl(url);
            }
        } else {
            if (thumbnail.getVisibility() == View.VISIBLE) {
                thumbnail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Items that are not channel items set an empty string, which clears any text left by the
     * previous row.
     */
    public static void renderAppSource(Context context, Object item, TextView source, Channel channel) {
        String sourceStr = "";
        if (item != null && item instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            sourceStr = bean.getAppSource();
        }
        source.setText(sourceStr);
    }

    /**
     * All values are copied into finals so the click listener can use them after this method
     * returns. The view shows, with a listener, only when a download URL exists. The tap starts
     * AppDownloader only when the context is an Activity.
     */
    public static void renderAppDownload(final Context context, Object item, View downloadView) {
        final String downloadUrl;
        final ArrayList<String> asyncClickUrls;
        final ArrayList<String> downloadCompletedUrls;
        final ArrayList<String> asyncDownloadUrls;
        final boolean needMoreAd;
        final String advShowType;
        final String title;
        if (item != null && item instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            asyncClickUrls = bean.getAsync_click();
            downloadCompletedUrls = bean.getDownloadCompletedurl();
            asyncDownloadUrls = bean.getAsync_download();
            needMoreAd = bean.isNeedMoreAd();
            advShowType = bean.getAdvShowType();
            title = bean.getTitle();
            downloadUrl = !TextUtils.isEmpty(null)
                    && context.getResources().getString(R.string.change_adv_download).equals(null)
                    ? bean.getLink().getUrl() : bean.getAppDownloadUrl();
        } else {
            downloadUrl = "";
            advShowType = "";
            title = "";
            downloadCompletedUrls = null;
            asyncDownloadUrls = null;
            asyncClickUrls = null;
            needMoreAd = false;
        }
        if (!TextUtils.isEmpty(downloadUrl)) {
            downloadView.setVisibility(View.VISIBLE);
            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (context instanceof Activity) {
                        new AppDownloader().startDownload(needMoreAd, (Activity) context, downloadUrl, title,
                                downloadCompletedUrls, asyncDownloadUrls, asyncClickUrls);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            downloadView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(null)
                && context.getResources().getString(R.string.change_adv_download).equals(null)) {
            downloadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Full-show items use the large image and the full mask. Other items use the short thumbnail,
     * its mask and the episode content area. The image is sized to the screen width with the
     * content's aspect ratio. No-photo mode is on when a static image URL exists.
     */
    public static void bindAdClickBeauty(final Context context, final Object item, BeautyChannelHolder beautyChannelHolder, final Channel channel) {
        if (item == null || !(item instanceof BeautyItemBean)) {
            return;
        }

        applyImageThemeWithContext(context, beautyChannelHolder.beautyThumbnail);
        applyImageThemeWithContext(context, beautyChannelHolder.storyThumbnail);
        final BeautyItemBean bean = (BeautyItemBean) item;
        String contentImgUrl = bean.getContentImageUrl();
        String contentStaticImgUrl = bean.getStaticImg();
        boolean wifi = NetworkUtils.isWifi();
        boolean noPhotoMode = !TextUtils.isEmpty(contentStaticImgUrl);

        ImageView contentImg = beautyChannelHolder.beautyThumbnail;
        ImageView shortContentImg = beautyChannelHolder.storyThumbnail;
        View contentLayout = beautyChannelHolder.layoutEpisodeContent;
        View fullMaskLayer = beautyChannelHolder.layoutShortnewsFullDefault;
        ImageView noPhotoImg = beautyChannelHolder.shortnewsFullDefaultImage;
        View maskLayer = beautyChannelHolder.layoutShortnewsDefault;
        ImageView shortNoPhotoImg = beautyChannelHolder.shortnewsDefaultImage;

        // An item without a content image hides both image variants and both masks, and binds
        // nothing else.
        if (TextUtils.isEmpty(contentImgUrl)) {
            contentImg.setVisibility(View.GONE);
            fullMaskLayer.setVisibility(View.GONE);
            shortContentImg.setVisibility(View.GONE);
            maskLayer.setVisibility(View.GONE);
            return;
        }
        if (bean.isFullShowType()) {
            shortContentImg.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            maskLayer = fullMaskLayer;
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            shortContentImg.setVisibility(View.VISIBLE);
            contentImg.setVisibility(View.GONE);
            contentImg = shortContentImg;
            noPhotoImg = shortNoPhotoImg;
        }

        if (contentImg == null || maskLayer == null) {
            return;
        }

        int width = DeviceInfoUtils.getScreenWidth(context);
        // The height keeps the content's aspect ratio at full screen width. A 750 by 1000 image on
        // a 1080 px screen becomes 1080 by 1440 px. The 1.0 factor makes the division
        // floating-point before the int cast.
        int height = (int) (1.0 * width * bean.getContentImageHeight() / bean.getContentImageWidhth());

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentImg.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        contentImg.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams maskParams = (RelativeLayout.LayoutParams) maskLayer.getLayoutParams();
        maskParams.width = width;
        maskParams.height = height;
        maskLayer.setLayoutParams(maskParams);

        contentImg.setVisibility(View.VISIBLE);
        // Loading happens only for a syntactically valid URL that DrawableLoader.isLoadable also
        // accepts. An invalid URL hides the image view.
        if (URLUtil.isValidUrl(contentImgUrl)) {
            if (DrawableLoader.isLoadable(contentImgUrl)) {
                loadBeautyImage(contentImgUrl, contentStaticImgUrl, maskLayer, contentImg, width, height, noPhotoMode, wifi, context, noPhotoImg, beautyChannelHolder);
            }
        } else {
            contentImg.setVisibility(View.GONE);
        }
    }

    /**
     * The mask covers the image while a load runs and is hidden once the drawable is ready. A
     * failed load leaves the mask in place as a placeholder. The cover icon offers a manual
     * tap-to-load only in no-photo mode, off wifi, and when isLoadable rejects the URL.
     */
    private static void loadBeautyImage(final String contentImgUrl, final String contentStaticImgUrl, final View maskLayer, final ImageView imageView, int width, int height, boolean noPhotoMode, boolean wifi, Context context, ImageView noPhotoImg, final BeautyChannelHolder beautyChannelHolder) {
        if (DrawableLoader.isLoadable(contentImgUrl)) {
            maskLayer.setVisibility(View.GONE);
        }

        if (!noPhotoMode || wifi || DrawableLoader.isLoadable(contentImgUrl)) {
            beautyChannelHolder.storyCoverIcon.setVisibility(View.GONE);
        } else {
            // off wifi the image is only loaded after the user taps the load button
            beautyChannelHolder.storyCoverIcon.setVisibility(View.VISIBLE);
            beautyChannelHolder.storyCoverIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    beautyChannelHolder.storyCoverIcon.setVisibility(View.GONE);
                    beautyChannelHolder.storyLoadingIcon.setVisibility(View.VISIBLE);
                    // The loading icon's drawable has to be an AnimationDrawable, and it is
                    // started here to show progress for the manual load.
                    AnimationDrawable animationDrawable = (AnimationDrawable) beautyChannelHolder.storyLoadingIcon.getDrawable();
                    animationDrawable.start();
                    imageView.setClickable(true);
                    maskLayer.setVisibility(View.VISIBLE);
                    if (imageView instanceof GalleryListRecyclingImageView) {
                        ((GalleryListRecyclingImageView) imageView).loadImageUrl(contentImgUrl, new RequestListener<Drawable>() {

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean b) {
                                maskLayer.setVisibility(View.GONE);
                                return false;
                            }


                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean b) {
                                maskLayer.setVisibility(View.VISIBLE);
                                return false;
                            }
                        });
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // The automatic load runs on every call, with the same rule for the mask: shown while
        // loading, hidden when ready, kept after a failure. Returning false from the listener lets
        // Glide set the drawable.
        maskLayer.setVisibility(View.VISIBLE);
        if (imageView instanceof GalleryListRecyclingImageView) {
            ((GalleryListRecyclingImageView) imageView).loadImageUrl(contentImgUrl, new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean b) {
                    maskLayer.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean b) {
                    maskLayer.setVisibility(View.VISIBLE);
                    return false;
                }
            });
        }
    }

    /**
     * Non-empty content shows both the description layout and its text. Empty content hides only
     * the text, and the layout keeps its earlier visibility.
     */
    public static void renderBeautyContent(Context context, Object item, TextView beautyDescription, View descriptionLayout, Channel channel) {
        if (item == null || !(item instanceof BeautyItemBean)) {
            return;
        }
        BeautyItemBean bean = (BeautyItemBean) item;
        if (beautyDescription != null) {
            if (!TextUtils.isEmpty(bean.getContent())) {
                descriptionLayout.setVisibility(View.VISIBLE);
                beautyDescription.setVisibility(View.VISIBLE);
                beautyDescription.setText(bean.getContent());
            } else {
                beautyDescription.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A comment count of exactly "0" shows an empty label. Any other value shows the formatted
     * total from getCommentsAll. Tapping the comment area opens the detail page with its comment
     * flag set to true.
     */
    public static void bindBeautyComment(final Context context, Object item, final TextView text, View mBeautyComment, final Channel channel) {
        if (item == null || !(item instanceof BeautyItemBean)) {
            return;
        }
        final BeautyItemBean bean = (BeautyItemBean) item;
        if (text != null) {
            if ("0".equals(bean.getComments())) {
                text.setText("");
            } else {
                text.setText(DeviceUtil2.formatCount(bean.getCommentsAll()));
            }
        }

        if (mBeautyComment != null) {
            mBeautyComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    ActivityRouter.openBeautyDetail(context, bean, channel, true);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * The share dialog gets two image URLs, in this order: the content image, then the static
     * image.
     */
    public static void bindBeautyShare(final Context context, Object item, View mBeautyShare, final Channel channel) {
        if (item == null || !(item instanceof BeautyItemBean)) {
            return;
        }
        final BeautyItemBean bean = (BeautyItemBean) item;
        mBeautyShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ArrayList<String> mImageUrl = new ArrayList<String>();
                mImageUrl.add(bean.getContentImageUrl());
                mImageUrl.add(bean.getStaticImg());
                ShareDialog shareDialog = new ShareDialog(context, new WechatResultHandler(context),
                        bean.getShareUrl(), bean.getShareTitle(), bean.getContent(), mImageUrl,
                        bean.getBeautyItemId(), channel, StatisticUtil.StatisticPageType.article);
                shareDialog.showShareDialog(context);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The tap target is the full image for full-show items and the no-photo image otherwise. A tap
     * is ignored while the cover icon is visible, that is, while the image still waits for a
     * manual load. Otherwise the popup opens with the channel id, or "" when there is no channel.
     */
    public static void bindBeautyClick(final Context context, final Object item, final ImageView img, final ImageView noImg, final Channel channel, final BeautyChannelHolder holder) {
        if (item == null || !(item instanceof BeautyItemBean)) {
            return;
        }
        final BeautyItemBean bean = (BeautyItemBean) item;

        ImageView tempImg = noImg;

        if (bean.isFullShowType()) {
            tempImg = img;
        }

        if (tempImg == null || item == null || !(item instanceof BeautyItemBean)) {
            return;
        }
        tempImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (holder.storyCoverIcon.getVisibility() == View.VISIBLE) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                ActivityRouter.openBeautyPopup(context, bean, channel != null ? channel.getId() : "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The item is cast to WriterItemBean without a check, so callers must pass only that type. An
     * empty avatar URL hides the image wrapper.
     */
    public static void renderWriterAvatar(Object item, Context context, WriterChannelViewHolder writerChannelViewHolder, int position) {
        applyImageThemeWithContext(context, writerChannelViewHolder.leftImage);
        String url = "";
        url = ((WriterItemBean) item).getImg();
        if (!TextUtils.isEmpty(url)) {
            if (writerChannelViewHolder.imageWrapper.getVisibility() != View.VISIBLE) {
                writerChannelViewHolder.imageWrapper.setVisibility(View.VISIBLE);
            }
            if (writerChannelViewHolder.leftImage instanceof GalleryListRecyclingImageView) {
                ((GalleryListRecyclingImageView) writerChannelViewHolder.leftImage).setImageUrl(url);
            }
        } else {
            if (writerChannelViewHolder.imageWrapper.getVisibility() == View.VISIBLE) {
                writerChannelViewHolder.imageWrapper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Line breaks are removed from the name so that it stays on a single line. Other item types
     * set both texts to "".
     */
    public static void renderWriterText(Object item, Context context, WriterChannelViewHolder writerChannelViewHolder, int position) {
        String title = "";
        String introduction = "";
        if (item instanceof WriterItemBean) {
            title = ((WriterItemBean) item).getTitle();
            introduction = ((WriterItemBean) item).getIntroduction();
        }

        if (!TextUtils.isEmpty(title)) {
            title = title.replace("\n", "").replace("\r", "");
        }
        writerChannelViewHolder.nameText.setText(title);
        writerChannelViewHolder.introText.setText(introduction);
    }

    /**
     * The "more" tap builds a new Extension from the pay flag and the jump type. Paid with the
     * homepage jump opens fm_pay_home and gets the channel as ref. Paid with the program list
     * opens fm_tab_list with the node id and title. Free with the program list opens
     * fm_channel_list with the same extras and the ref. Any other combination opens an Extension
     * with no type set.
     */
    public static void bindFmCard(final Object item, final Context context, final FMChannelViewHolder fmChannelViewHolder, int position, final Channel channel, final boolean useCache) {
        if (item instanceof FmChannelUnit) {
            final FmChannelUnit fmRoot = (FmChannelUnit) item;
            String title = fmRoot.getCardTitle();
            fmChannelViewHolder.titleText.setText(title);
            fmChannelViewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    Extension extension = new Extension();
                    PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
                    Bundle bundle = new Bundle();
                    if ("1".equals(fmRoot.getIsPay())) {
                        if ("fmPayHomepage".equals(fmRoot.getJumpType())) {
                            extension.setType("fm_pay_home");
                            if (channel != null) {
                                pageStatisticBean.setRef(channel.getId());
                            }
                        } else if ("fmProgramList".equals(fmRoot.getJumpType())) {
                            extension.setType("fm_tab_list");
                            bundle.putString("channel_id", fmRoot.getNodeId());
                            bundle.putString("channel_title", fmRoot.getCardTitle());
                        }
                    } else {
                        if ("fmProgramList".equals(fmRoot.getJumpType())) {
                            extension.setType("fm_channel_list");
                            bundle.putString("channel_id", fmRoot.getNodeId());
                            bundle.putString("channel_title", fmRoot.getCardTitle());
                            if (channel != null) {
                                pageStatisticBean.setRef(channel.getId());
                            }
                        }

                    }
                    ActivityRouter.openExtensionWithChannelBundle(context, extension, 1, null, bundle);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * A new adapter is created and set on every bind, built from the card details, source type and
     * cache flag.
     */
    public static void bindFmList(Object item, final Context context, FMChannelViewHolder fMChannelViewHolder, int position, final Channel channel, boolean useCache) {
        if (item instanceof FmChannelUnit ) {
            FmChannelUnit fmRoot = (FmChannelUnit) item;

                FmGridAdapter fmGridAdapter = new FmGridAdapter(context, channel, fmRoot.getCardDetails(), fmRoot.getSourceType(), useCache);
                fMChannelViewHolder.gridView.setAdapter(fmGridAdapter);

        }
    }

    /**
     * The item is cast to AudioRecordItem without a check. With no thumbnail URL, the default FM
     * drawable replaces any image left by a recycled row.
     */
    public static void renderFmHistoryThumb(Object item, final Context context, FmHistoryViewHolder fmHistoryViewHolder, int position) {
        applyImageThemeWithContext(context, fmHistoryViewHolder.thumbImage);
        String url = "";
        url = ((AudioRecordItem) item).getAudioThumbnail();
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.load(new ImageLoadOption.Builder(fmHistoryViewHolder.thumbImage.getContext(), url).setImageView(fmHistoryViewHolder.thumbImage).build());
        } else {
            fmHistoryViewHolder.thumbImage.setImageResource(R.drawable.fm_channel_default);
        }
    }

    /**
     * Line breaks are removed from the program title. Other item types set both texts to "".
     */
    public static void renderFmHistoryText(Object item, Context context, FmHistoryViewHolder fmHistoryViewHolder, int position) {
        String title = "";
        String desp = "";
        if (item instanceof AudioRecordItem) {
            title = ((AudioRecordItem) item).getProgramTitle();
            desp = ((AudioRecordItem) item).getLastListenedAudioTitle();
        }

        if (!TextUtils.isEmpty(title)) {
            title = title.replace("\n", "").replace("\r", "");
        }
        fmHistoryViewHolder.titleText.setText(title);
        fmHistoryViewHolder.desText.setText(desp);
    }

    /**
     * Binds every part of a normal row.
     */
    public static void renderNormalItem(final Context context, final View convertView, NormalChannelViewHolder normalChannelViewHolder, final int position, final Object item, final Channel channel, final ChannelRenderHandler.ActionCallback actionCallback) {
        // The row's click listener is bound first and put on the whole convertView. Then the
        // thumbnail, source, icons, title, meta line and dislike button are bound.
        bindAdClick(context, item, normalChannelViewHolder.leftText, channel, convertView, position);
        renderNormalThumbnail(item, context, normalChannelViewHolder);
        renderSponsor(context, item, normalChannelViewHolder.namingAdvIcon, normalChannelViewHolder.sourceIconLayout, normalChannelViewHolder.sourceIcon, normalChannelViewHolder.sourceText);
        renderSmallIcon(context, item, normalChannelViewHolder.smallIcon);
        renderThumbnail(context, item, normalChannelViewHolder.thumbnail);
        renderSmallIcon(context, item, normalChannelViewHolder.smallIcon);
        renderLiveSubscribe(context, item, normalChannelViewHolder.livingSubscribeIcon);
        renderTitle(context, item, normalChannelViewHolder.leftText);
        renderTimeAndComment(context, item, normalChannelViewHolder.itemTime, normalChannelViewHolder.itemComment);
        bindDeleteButton(actionCallback, convertView, item, context, position, channel);
    }

    /**
     * The popup helper is obtained per context and is given the row, the delete icon as anchor,
     * the dislike view, the position, the channel and the item. The item is cast to
     * ChannelItemBean, so callers must check the type, as bindItemWidgets does. A null row view
     * binds nothing.
     */
    public static void bindDeleteButton(final ChannelRenderHandler.ActionCallback actionCallback, final View convertView, final Object item, final Context context, final int position, final Channel channel) {
        if (convertView == null) {
            return;
        }
        NegativeFeedbackPopup.obtain(context)
                .setCallback(actionCallback)
                .setRootView(convertView)
                .setAnchorView(convertView.findViewById(R.id.iv_item_del))
                .setDislikeView(convertView.findViewById(R.id.del_click))
                .setPosition(position)
                .setChannel(channel)
                .setItem((ChannelItemBean) item)
                .show();
    }

    /**
     * The dislike button of a row drawn by the older render handlers: the same popup as
     * bindDeleteButton, its actions handed to the handler's widget callback. Items that are not
     * channel items keep no button.
     */
    public static void bindItemWidgets(final com.tortemex.news2.channel.handler.BaseChannelRenderHandler.ItemWidgetActionCallback callback,
                                       final View convertView, final Object item, final Context context, final int position,
                                       final Channel channel, final com.tortemex.news2.util.DelCallback delCallback) {
        // The method reference turns the widget callback into the ActionCallback that
        // bindDeleteButton expects.
        if (callback == null || !(item instanceof ChannelItemBean)) {
            return;
        }
        bindDeleteButton(callback::actionCallback, convertView, item, context, position, channel);
    }

    /**
     * Both popups are dismissed and both references cleared together, and only when the top one is
     * showing. Otherwise nothing changes.
     */
    public static void dismissPopups() {
        if (topPopup != null && topPopup.isShowing()) {
            topPopup.dismiss();
            bottomPopup.dismiss();
            topPopup = null;
            bottomPopup = null;
        }
    }

    /**
     * The view shrinks from its measured height to 0 over 350 ms with ease-in-out, and the
     * optional listener gets the animation events. A visible placeholder is made INVISIBLE first,
     * so it keeps its space but shows nothing during the collapse.
     */
    public static void animateCollapse(final View v, Animation.AnimationListener l, final View placeHolder) {
        if (v == null) {
            return;
        }

        // The height is read once, before the animation starts. It has to be captured because the
        // view's layout height changes on every frame.
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                // The height falls linearly with the interpolated time. For a 200 px view, a time
                // of 0.3 gives 200 - 60 = 140 px, and a time of 1.0 gives 0.
                params.height = initialHeight - (int) (initialHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that the view's bounds change
                // during the animation.
                return true;
            }
        };

        if (l != null) {
            anim.setAnimationListener(l);
        }

        if (placeHolder != null && placeHolder.getVisibility() == View.VISIBLE) {
            placeHolder.setVisibility(View.INVISIBLE);
        }
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(350);
        v.startAnimation(anim);
    }

    /**
     * Night mode is read from the global AppConfig flag each time, so a theme switch shows up on
     * the next bind.
     */
    public static boolean isNightMode() {
        return AppConfig.nightMode;
    }

    /**
     * Both versions apply the night or day mask overlay through ImageOverlayUtil. This one passes
     * no context. A null image view is skipped.
     */
    public static void applyImageTheme(ImageView imageView) {
        if (imageView != null) {
            ImageOverlayUtil.setMask(null, imageView, isNightMode());
        }
    }

    public static void applyImageThemeWithContext(Context context, ImageView imageView) {
        if (imageView != null) {
            ImageOverlayUtil.setMask(context, imageView, isNightMode());
        }
    }

    /**
     * The update time is shown exactly as stored on the item, with no formatting.
     */
    public static void renderUpdateTime(Context context, Object item, TextView timeView) {
        if (timeView == null || item == null || !(item instanceof ChannelItemBean)) {
            return;
        }
        String htmlUpdate = ((ChannelItemBean) item).getUpdateTime();
        timeView.setText(htmlUpdate);
    }

    /**
     * The bell appears only while the live has not started yet (status "1" with a status text).
     * Its image reflects the alarm state stored for the link URL.
     */
    public static void renderLiveSubscribe(final Context context, final Object item, final ImageView imageView) {
        // The bell shows only for a text_live item with status "1" and a status text. Its image
        // reflects whether a reminder is stored for the item's link URL. A tap toggles the
        // reminder: it cancels an existing one, or schedules a new one. Items that are not channel
        // items leave the view untouched.
        if (item != null && item instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) item;
            String liveStatusText = getLiveStatusText(context, bean.getType(), bean.getLiveExt());
            // A non-empty status text means getLiveStatusText found live data. That is what makes
            // the direct getLiveExt().getStatus() call here possible.
            if (!TextUtils.isEmpty(liveStatusText) && "1".equals(bean.getLiveExt().getStatus())) {
                imageView.setVisibility(View.VISIBLE);

                // A stored value of "1" for the link URL means a reminder is already set.
                if ("1".equals(ReadStatusHelper.isTiming(bean.getLink().getUrl()))) {
                    imageView.setImageResource(R.drawable.img_live_subscribed);
                } else {
                    imageView.setImageResource(R.drawable.img_live_unsubscribe);
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        long starttime;
                        String title;
                        String weburl;
                        // Any exception while reading the start time, title or URL ends the tap
                        // without changes.
                        try {
                            starttime = bean.getLiveExt().getStartTimeMillis();
                            title = bean.getTitle();
                            weburl = bean.getLink().getUrl();
                        } catch (Exception e) {
                            e.printStackTrace();
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        // The toggle needs a URL, a title and a start time of 0 or more.
                        // Cancelling always clears the stored flag and the alarm. Scheduling
                        // stores the flag and swaps the image only when scheduleAlarm returns
                        // true, so a failed schedule leaves the bell unsubscribed.
                        if (!TextUtils.isEmpty(weburl) && !TextUtils.isEmpty(title) && starttime >= 0) {
                            if ("1".equals(ReadStatusHelper.isTiming(weburl))) {
                                ReadStatusHelper.removeTiming(weburl);
                                AlarmScheduler.cancelAlarm(context, weburl);
                                imageView.setImageResource(R.drawable.img_live_unsubscribe);
                            } else {
                                if (AlarmScheduler.scheduleAlarm(context, weburl, title, bean.getLink().getType(), starttime)) {
                                    ReadStatusHelper.setTiming(weburl);
                                    imageView.setImageResource(R.drawable.img_live_subscribed);
                                }
                            }
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One background request is started for each non-empty URL. A null list, and any empty entry,
     * is skipped.
     */
    public static void preloadImages(ArrayList<String> preloadUrls) {
        if (null != preloadUrls) {
            for (String url : preloadUrls) {
                if (!TextUtils.isEmpty(url)) {
                    IfengNewsApp.getBeanLoader().startLoading(new BeanRequest<>(url, null, String.class, null, 257, false));
                }
            }
        }
    }

    /**
     * A click report with no document, position, show type or channel details.
     */
    public static void reportAdExposure(ArrayList<String> showAdUrls, Extension extension) {
        reportAdExposureDetail(showAdUrls, extension, null, null, null, null);
    }

    /**
     * The exposure event is always sent first, even for Tencent downloads. Tencent-download links
     * then stop without the URL report. For all others, the click URLs are reported only when the
     * list is non-empty.
     */
    public static void reportAdExposureDetail(ArrayList<String> showAdUrls, Extension extension, String docID, String position, String showType, String channel) {

        AdClickExposure.newAdClickExposure()
                .addDocID(docID)
                .addPosition(position)
                .addShowType(showType)
                .addChannelStatistic(channel)
                .start();
        boolean isTencent = new AdDownloadHelper().isTencentDownload(extension);
        if (isTencent) {
            return;
        }
        if (showAdUrls != null && !showAdUrls.isEmpty()) {
            AdExposureTracker.reportClick(docID, position, showAdUrls);
        }
    }

    /**
     * The recorder is attached to the row before the tap, so it can capture touch coordinates. It
     * then goes with the click into dispatchItemAction, which hands it on only for ads. Each bind
     * creates a new recorder and replaces the row's click listener.
     */
    public static void bindAdClick(final Context context, final Object item, TextView renderTextView, final Channel channel, View view, final int position) {
        AdClickPositionRecorder recorder = new AdClickPositionRecorder();
        recorder.recordTouchXY(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                handleItemClick(context, item, renderTextView, channel, v, position, recorder);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * A null title marks nothing read. Otherwise the read colour comes from the title's own
     * context.
     */
    public static void markTitleRead(TextView title, String id) {
        if (title == null) {
            return;
        }
        markReadAndColor(title, id, getReadTitleColor(title.getContext()));
    }

    /**
     * An empty id, or one already read, changes nothing, and the colour is not applied again
     * either. Otherwise the id is stored as read, and the colour change is posted to run 100 ms
     * later on the title view.
     */
    public static void markReadAndColor(final TextView title, String id, final int color) {
        if (TextUtils.isEmpty(id) || ReadStatusHelper.isReaded(id)) {
            return;
        }
        ReadStatusHelper.markReaded(id);
        if (title != null) {
            title.postDelayed(() -> applyTextColor(title, color), 100);
        }
    }

    private static void applyTextColor(TextView title, int color) {
        title.setTextColor(color);
    }

    /**
     * Read state is looked up only for non-empty ids; an empty id always gets the default, unread
     * colour.
     */
    public static int getTitleColor(Context context, String id) {
        boolean readed = !TextUtils.isEmpty(id) && ReadStatusHelper.isReaded(id);
        return getTitleColorByRead(context, readed);
    }

    public static int getTitleColorByRead(Context context, boolean readed) {
        return readed ? getReadTitleColor(context) : getDefaultTitleColor(context);
    }

    public static int getDefaultTitleColor(Context context) {
        return ContextCompat.getColor(context, R.color.day_212223_night_CFCFD1);
    }

    public static int getReadTitleColor(Context context) {
        return ContextCompat.getColor(context, R.color.day_72777B_night_717178);
    }

    /**
     * The title text and colour come from one of three bean kinds. Other items get an empty title
     * in the default colour. Line breaks are removed. Channel items with a search query, shown in
     * an AutoSplitTextView, are rendered as HTML with auto-splitting turned off. Matching device
     * models then override the text size in sp before the title style is applied.
     */
    public static void renderTitle(Context context, Object item, TextView title) {
        String titleStr = "";
        boolean isSearchQuery = false;
        int textColor = getDefaultTitleColor(context);
        if (item instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            titleStr = bean.getTitle();
            textColor = bean.getTitleColor(context);
            isSearchQuery = !TextUtils.isEmpty(bean.getQuery()) && title instanceof AutoSplitTextView;
        } else if (item instanceof SubscriptionCategoryInfo) {
            titleStr = ((SubscriptionCategoryInfo) item).getBody().get(0).getName();
            textColor = ((SubscriptionCategoryInfo) item).getTitleColor(context);
        } else if (item instanceof SubItemInfo) {
            titleStr = ((SubItemInfo) item).getName();
            textColor = ((SubItemInfo) item).getTitleColor(context);
        }
        if (!TextUtils.isEmpty(titleStr)) {
            titleStr = titleStr.replace("\n", "").replace("\r", "");
        }
        title.setTextColor(textColor);
        if (isSearchQuery) {
            // search results carry HTML highlighting in the title
            ((AutoSplitTextView) title).setIsAutoSplitEnabled(false);
            CharSequence charSequence = Html.fromHtml(titleStr);
            title.setText(charSequence);
        } else {
            title.setText(titleStr);
        }
        if (isMi2Device) {
            title.setTextSize(16.5f);
        }
        if (isMi4Device) {
            title.setTextSize(16.2f);
        }
        TextViewUtil.applyTitleStyle(title);
    }


    /**
     * A plain row tap: the item's own link, no comment jump and no label.
     */
    public static void handleItemClick(Context context, Object item, TextView textView, Channel channel, View view, int position, AdClickPositionRecorder recorder) {
        openItem(context, item, textView, channel, view, position, null, false, recorder, null);
    }


    /**
     * The exposed flag becomes the to_vote bundle extra in dispatchItemAction. The vote link
     * replaces the item link when the item has a vote. Otherwise dispatchItemAction falls back to
     * the item link.
     */
    public static void handleVoteClick(Context context, Object item, TextView textView, Channel channel, int position) {
        ChannelViewHolder holder = new ChannelViewHolder(context, item);
        holder.setTextView(textView);
        holder.setChannel(channel);
        holder.setPosition(position);
        if (item instanceof ChannelItemBean) {
            ChannelItemBean itemBean = (ChannelItemBean) item;
            SurveyList surveyList = itemBean.getVote();
            if (surveyList != null) {
                holder.setExtension(surveyList.getVoteLink());
            }
        }
        holder.setExposed(true);
        dispatchItemAction(holder);
    }


    /**
     * The checked flag is always set, so the opened page always jumps to comments. The comment
     * argument sets the expanded flag as well. dispatchItemAction turns that into the
     * to_comment_and_write extra, which asks for the write box too. The vote link is used when
     * present.
     */
    public static void handleCommentClick(Context context, Object item, TextView textView, Channel channel, int position, boolean comment) {
        ChannelViewHolder holder = new ChannelViewHolder(context, item);
        holder.setTextView(textView);
        holder.setChannel(channel);
        holder.setPosition(position);
        holder.setExpanded(comment);
        if (item instanceof ChannelItemBean) {
            ChannelItemBean itemBean = (ChannelItemBean) item;
            SurveyList surveyList = itemBean.getVote();
            if (surveyList != null) {
                holder.setExtension(surveyList.getVoteLink());
            }
        }
        holder.setChecked(true);
        dispatchItemAction(holder);
    }


    /**
     * This runs the theme-label open directly instead of binding a listener. The touch recorder is
     * attached to v_click. The theme label's link is used only when both its type and its URL are
     * non-empty. Otherwise the item link is used, and the comment jump is on in both cases.
     */
    public static void handleThemeLabelClick(final Context context, final Object item, final TextView synchronizationTv, final Channel channel, final View view, final int position, final View v_click) {
        AdClickPositionRecorder recorder = new AdClickPositionRecorder();
        recorder.recordTouchXY(v_click);
        Extension extension = null;
        if (item instanceof ChannelItemBean) {
            ChannelItemBean channelItemBean = (ChannelItemBean) item;
            if (channelItemBean.getThemeLabel() != null && channelItemBean.getThemeLabel().getLink() != null
                    && !TextUtils.isEmpty(channelItemBean.getThemeLabel().getLink().getType()) && !TextUtils.isEmpty(channelItemBean.getThemeLabel().getLink().getUrl())) {
                extension = channelItemBean.getThemeLabel().getLink();
            }
        }
        openItem(context, item, synchronizationTv, channel, view, position, null, true, recorder, extension);
    }

    /**
     * The click listener goes on v_click. The item's comment link is used when both its type and
     * its URL are non-empty, and otherwise the item link. The page always opens with the comment
     * jump on.
     */
    public static void bindCommentClick(final Context context, final Object item, final TextView textView, final Channel channel, final View view, final int position, final View v_click) {
        AdClickPositionRecorder recorder = new AdClickPositionRecorder();
        recorder.recordTouchXY(v_click);
        v_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Extension extension = null;
                if (item != null && item instanceof ChannelItemBean) {
                    ChannelItemBean channelItemBean = (ChannelItemBean) item;
                    if (channelItemBean != null && channelItemBean.getCommentLink() != null && !TextUtils.isEmpty(channelItemBean.getCommentLink().getType())
                            && !TextUtils.isEmpty(channelItemBean.getCommentLink().getUrl())) {
                        extension = channelItemBean.getCommentLink();
                    }
                }
                openItem(context, item, textView, channel, v, position, null, true, recorder, extension);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * Packs the tap into a ChannelViewHolder: context, item, text view, channel, view, position,
     * comment flag, touch recorder and optional link override. It then hands everything to
     * dispatchItemAction.
     */
    public static void openItem(Context context, Object item, TextView textView, Channel channel, View view, int position, Args args,
                                boolean toComment, AdClickPositionRecorder recorder, Extension extension) {

        ChannelViewHolder holder = new ChannelViewHolder(context, item);
        holder.setTextView(textView);
        holder.setChannel(channel);
        holder.setView(view);
        holder.setPosition(position);
        holder.setChecked(toComment);
        holder.setAdClickRecorder(recorder);
        holder.setExtension(extension);
        dispatchItemAction(holder);
    }


    /**
     * For channel items, the target is the override link or else the item link. App-download and
     * ad type codes are handled and return early. Otherwise the link's statistics are filled:
     * reftype, token, rnum, payload, showtype, src, tag, simid and ref. The bundle is built, the
     * page opened through ActivityRouter, and ad and bs clicks reported. Writer and beauty items
     * open their own pages. The title is then marked read by document id.
     */
    public static void dispatchItemAction(ChannelViewHolder holder) {
        if (holder == null) {
            return;
        }

        Context context = holder.getContext();
        Object tag = holder.getTag();
        TextView textView = holder.getTextView();
        Channel channel = holder.getChannel();
        View view = holder.getView();
        int position = holder.getPosition();

        // The comment jump is on when the holder is checked or expanded. Only the expanded flag
        // asks for the write box.
        boolean toComment = holder.isChecked() || holder.isExpanded();
        boolean expend = holder.isExpanded();
        AdClickPositionRecorder recorder = holder.getAdClickRecorder();

        Extension extension = holder.getExtension();
        Bundle bundle = new Bundle();
        String documentId = null;

        if (tag instanceof ChannelItemBean) {
            ChannelItemBean channelItemBean = (ChannelItemBean) tag;
            boolean forbidSendRNum = channelItemBean.isForbidSendRNum();

            if (extension == null) {
                extension = channelItemBean.getLink();
            }
            // Without any link there is nothing to open, so the method returns before marking the
            // title read.
            if (extension == null) {
                return;
            }
            PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();

            // These two type codes end the tap early. One opens the external video app, the other
            // only reports an ad click. Neither opens a page, fills the bundle or marks the title
            // read.
            if (handleAppDownload(context, extension, channelItemBean)) return;
            if (handleAdLink(channel, extension, channelItemBean)) return;

            bundle.putBoolean("extra.com.ifeng.extra_url_isad", channelItemBean.isAd());
            bundle.putBoolean("extra.com.ifeng.news2.to_vote", holder.isExposed());
            String reftype = channelItemBean.getReftype();
            pageStatisticBean.setReftype(mapReferType(reftype));
            pageStatisticBean.setRecomToken(channelItemBean.getRecomToken());
            // The rnum follows getRnum's precedence. It may still be cleared further down when
            // the item forbids sending it.
            String rnum = getRnum(position, extension, channelItemBean);
            pageStatisticBean.setRnum(rnum);
            pageStatisticBean.setPayload(channelItemBean.getPayload());
            String picModel = InfoFlowRecorder.getPicMode(channelItemBean);
            pageStatisticBean.setShowtype(picModel);


            String type = extension.getType();
            // For phvideo and videoPage links, the item's video data, title, thumbnail and comment
            // URL are copied onto the link before it opens.
            boolean isVideo = "phvideo".equals(type) || "videoPage".equals(type);
            if (isVideo) {
                extension.setPhVideo(channelItemBean.getPhvideo());
                extension.setTitle(channelItemBean.getTitle());
                extension.setThumbnail(channelItemBean.getThumbnail());
                extension.setmCommentURL(channelItemBean.getCommentsUrl());
            }

            SubscribeBean subscribe = channelItemBean.getSubscribe();
            if (null != subscribe) {
                String cateId = subscribe.getCateid();
                // A non-empty category id is encoded before it is recorded as src, and an empty
                // one is passed as it is.
                pageStatisticBean.setSrc(!TextUtils.isEmpty(cateId) ? CateIdEncoder.encode(cateId) : cateId);
            }

            // A web item whose deep-link URL starts with "youku:" also records a separate click
            // action.
            boolean isYoukuVideo = "web".equals(channelItemBean.getType()) && null != extension.getDplUrl() && extension.getDplUrl().startsWith("youku:");
            if (isYoukuVideo) {
                ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.yk_click)
                        .builder()
                        .runStatistics();
            }

            if (!TextUtils.isEmpty(channelItemBean.getStatisticTag())) {
                pageStatisticBean.setTag(channelItemBean.getStatisticTag());
            }
            // For videoshortimg links, rnum, tag and reftype are set again from the item. The
            // link's playing-video item is then replaced with this item.
            if (TextUtils.equals(extension.getType(), "videoshortimg")) {
                rnum = getRnum(position, extension, channelItemBean);
                pageStatisticBean.setRnum(rnum);
                pageStatisticBean.setTag(channelItemBean.getStatisticTag());
                reftype = channelItemBean.getReftype();
                reftype = mapReferType(reftype);
                pageStatisticBean.setReftype(reftype);
                extension.replacePlayingVideoItem(channelItemBean);
            }

            String simId = channelItemBean.getSimId();
            pageStatisticBean.setSimid(simId);
            // Tags are applied in order: the item's statistic tag, then the fixed tag for marquee
            // items, and last any holder label. The last one set is what gets recorded.
            if (channelItemBean.isMarquee()) {
                pageStatisticBean.setTag(StatisticUtil.TagId.t26.toString());
            }

            if (ChannelFragmentFactory.isHeadChannel(channel)) {
                pageStatisticBean.setSw(channel.getName());
            }

            // Live-styled web links open without a toolbar, and their ad flag is turned off even
            // if the item is an ad.
            if ("live".equals(channelItemBean.getStyleType()) && "web".equals(extension.getType())) {
                bundle.putBoolean("is_show_toolbar", false);
                bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
            }

            String title;
            // wemedia items with a jump title pass that instead of the list title. The page-from
            // extra gets the subscription's redirect tab only for wemedia items that have a
            // subscription.
            if ("wemedia".equals(channelItemBean.getType()) && !TextUtils.isEmpty(channelItemBean.getJumptitle())) {
                title = channelItemBean.getJumptitle();
            } else {
                title = channelItemBean.getTitle();
            }
            bundle.putString("title", title);
            String pageFrom = "wemedia".equals(channelItemBean.getType()) && channelItemBean.getSubscribe() != null ? channelItemBean.getSubscribe().getRedirectTab() : "";
            bundle.putString("ifeng.we.media.page_from", pageFrom);
            bundle.putString("extra.com.ifeng.news2.thumbnail", channelItemBean.getThumbnail());
            // A non-empty ref from getPageRef replaces any ref already on the link.
            String ref = getPageRef(context, channel, channelItemBean);
            if (!TextUtils.isEmpty(ref)) {
                pageStatisticBean.setRef(ref);
            }
            if (context instanceof SoloColumnContentActivity) {
                bundle.putString("fromOriginChannel", StatisticUtil.StatisticPageType.contents.toString());
            }
            bundle.putBoolean("extra.com.ifeng.news2.from_share_to_comment", toComment);
            bundle.putBoolean("extra.com.ifeng.news2.to_comment_and_write", expend);

            // Only ads carry the touch recorder into the opened page.
            if (channelItemBean.isAd()) {
                extension.setAdClickPositionRecorder(recorder);
            }
            if (toComment) {
                extension.setDirectToComment(true);
            }

            if (channelItemBean.isAd() && channelItemBean.isWebviewAdEngine()) {
                JSONObject mAdData = channelItemBean.getWebAdData(false);
                bundle.putString("web_ad_data", !(mAdData instanceof JSONObject) ? mAdData.toString() : NBSJSONObjectInstrumentation.toString(mAdData));
            }

            String label = holder.getLabel();
            if (!TextUtils.isEmpty(label)) {
                pageStatisticBean.setTag(label);
            }

            // Clearing rnum comes after every place that sets it, so an item that forbids sending
            // rnum never sends one.
            if (forbidSendRNum) {
                pageStatisticBean.setRnum(null);
            }

            bundle.putString("WEB_TYPE_STATISTIC_ID", channelItemBean.getStaticId());

            ActivityRouter.openExtensionWithChannelBundle(context, extension, 1, channel, bundle);

            documentId = channelItemBean.getDocumentId();
            String channelId = channel != null ? channel.getId() : "";


            // Ad clicks are reported with the item's ad and placement ids. Carousel ad content,
            // when present, supplies those ids instead. Webview-engine ads are skipped here.
            if (channelItemBean.isAd()) {
                String adId = channelItemBean.getAdId();
                String pid = channelItemBean.getPid();
                AdMaterial carouselAdvContent = channelItemBean.getCarouselAdvContent();
                if (carouselAdvContent != null) {
                    adId = carouselAdvContent.getAdId();
                    pid = carouselAdvContent.getPid();
                }
                // webview-engine ads report their own clicks
                if (!channelItemBean.isWebviewAdEngine()) {
                    reportAdExposureDetail(channelItemBean.getAsync_click(), extension, adId, pid, InfoFlowRecorder.getPicMode(channelItemBean), channelId);
                }
            }

            // Items with a bs id also send a bs click event with the document id, position,
            // channel and bs id.
            if (!TextUtils.isEmpty(channelItemBean.getBs())) {
                BsClickExposure.newBsClickExposure()
                        .addDocID(channelItemBean.getDocumentId())
                        .addPosition(String.valueOf(position))
                        .addChannelStatistic(channelId)
                        .addBsId(channelItemBean.getBs())
                        .start();
            }
            // The click flag is set on the item only after the page has been opened.
            channelItemBean.setHasClick(true);
        } else if (tag instanceof WriterItemBean) {
            WriterItemBean writerItemBean = (WriterItemBean) tag;
            extension = new Extension();
            extension.setType("weMedia");
            PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
            pageStatisticBean.setRef(channel.getId());
            bundle = new Bundle();
            bundle.putString("ifeng.we.media.cid", writerItemBean.getCateid());
            bundle.putString("ifeng.we.media.name", writerItemBean.getTitle());
            bundle.putString("ifeng.we.media.desc", writerItemBean.getIntroduction());
            bundle.putString("push", "1");
            ActivityRouter.openExtensionWithChannelBundle(context, extension, 1, null, bundle);
        } else if (tag instanceof BeautyItemBean) {
            BeautyItemBean bean = (BeautyItemBean) tag;
            ActivityRouter.openBeautyDetail(context, bean, channel, false);
        }
        // Writer and beauty items leave documentId null, so markTitleRead does nothing for them.
        markTitleRead(textView, documentId);

    }

    /**
     * The ref depends on the hosting activity. The search-channel screen uses srhkey. The search
     * screen, subscription detail and aggregation screens use the channel id when there is a
     * channel, and otherwise srh, sub or "" in that order. The 24-hour aggregate screen uses its
     * own aggregate channel id. Any other screen uses the channel id or "".
     */
    private static String getPageRef(Context context, Channel channel, ChannelItemBean channelItemBean) {
        String pageRef = channelItemBean.getPageRef();
        if (!TextUtils.isEmpty(pageRef)) {
            pageRef = channelItemBean.getPageRef();
        }
        if (context instanceof SearchChannelActivity) {
            pageRef = StatisticUtil.SpecialPageId.srhkey.toString();
        } else if (context instanceof SearchActivity) {
            if (channel != null) {
                pageRef = channel.getId();
            } else {
                pageRef = StatisticUtil.SpecialPageId.srh.toString();
            }
        } else if (context instanceof SubscriptionDetailNewActivity) {
            if (channel != null) {
                pageRef = channel.getId();
            } else {
                pageRef = StatisticUtil.StatisticPageType.sub.toString();
            }
        } else if (context instanceof Aggregate24HoursActivity) {
            pageRef = ((Aggregate24HoursActivity) context).getAggregateChannelId();
        } else if (context instanceof AggregationActivity) {
            if (channel != null) {
                pageRef = channel.getId();
            } else {
                pageRef = "";
            }
        } else {
            if (channel != null) {
                pageRef = channel.getId();
            } else {
                pageRef = "";
            }
        }
        IfengLogger.logInfo("Logger======", "PAGE_ATTRIBUTE_REF = " + pageRef);
        return pageRef;
    }

    /**
     * Uses the rnum already set on the link, else the item's statistic position, else the list position.
     */
    private static String getRnum(int position, Extension extension, ChannelItemBean channelItemBean) {

        // The link's own rnum wins. Next comes the item's statistic position, unless it is -1, and
        // last the list position.
        String rnum = extension.getPageStatisticBean().getRnum();
        if (TextUtils.isEmpty(rnum)) {
            if (channelItemBean.getStatisticPostion() != -1) {
                rnum = String.valueOf(channelItemBean.getStatisticPostion());
            } else {
                rnum = String.valueOf(position);
            }
        }
        return rnum;
    }

    /**
     * Type code 533 only reports an ad click, with carousel ids when present, and tells the caller
     * to stop. No page is opened.
     */
    private static boolean handleAdLink(Channel channel, Extension extension, ChannelItemBean channelItemBean) {
        int resolveTypeCode = ActivityRouter.resolveTypeCode(extension.getType());
        if (533 == resolveTypeCode) {

            String adId = channelItemBean.getAdId();
            String pid = channelItemBean.getPid();
            AdMaterial carouselAdvContent = channelItemBean.getCarouselAdvContent();
            if (carouselAdvContent != null) {
                adId = carouselAdvContent.getAdId();
                pid = carouselAdvContent.getPid();
            }

            reportAdExposureDetail(channelItemBean.getAsync_click(), extension, adId, pid, InfoFlowRecorder.getPicMode(channelItemBean), channel != null ? channel.getId() : "");
            return true;
        }
        return false;
    }

    /**
     * Type code 532 records a download-related action and hands the link's URL and download URL to
     * openVideoApp. It then tells the caller to stop.
     */
    private static boolean handleAppDownload(Context context, Extension extension, ChannelItemBean channelItemBean) {
        int i = ActivityRouter.resolveTypeCode(extension.getType());
        if (532 == i) {
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.hikevapp)
                    .addId(channelItemBean.getId())
                    .builder()
                    .runStatistics();
            openVideoApp(context, extension.getUrl(), extension.getAndroid_downloadurl());
            return true;
        }
        return false;
    }


    /**
     * Adapter type 6 maps to wb_article and 57 to clip_video. Every other adapter type maps to
     * pgplay.
     */
    public static StatisticUtil.StatisticPageType getPageType(@NonNull final ChannelItemBean channelItemBean) {
        final int adapterType = channelItemBean.getAdapterType();
        StatisticUtil.StatisticPageType type;
        if (adapterType == 6) {
            type = StatisticUtil.StatisticPageType.wb_article;
        } else if (adapterType == 57) {
            type = StatisticUtil.StatisticPageType.clip_video;
        } else {
            type = StatisticUtil.StatisticPageType.pgplay;
        }
        return type;
    }


    /**
     * The same as renderTimeAndCommentFlag with upflag false, so the time stays visible even when
     * a comment count is shown.
     */
    public static void renderTimeAndComment(Context context, Object item, TextView updateTimeView, TextView commentView) {
        renderTimeAndCommentFlag(context, item, updateTimeView, commentView, false);
    }

    /**
     * Non-ad algorithmic news uses its own time text when it has one, and the formatted update
     * time otherwise. A tip replaces the comment count and clears the comment view's drawables.
     * Adverts never show the time. With upflag set, a visible comment label hides the time view.
     */
    public static void renderTimeAndCommentFlag(Context context, Object item, TextView updateTimeView, TextView commentView, boolean upflag) {
        String htmlUpdate = "";
        String htmlComment = "";
        boolean isChannelItemBean = item instanceof ChannelItemBean;
        if (isChannelItemBean) {
            if (((ChannelItemBean) item).isArithmeticNews() && TextUtils.isEmpty(((ChannelItemBean) item).getAdvShowType())) {
                String arithmeticNewsTimeStr = ((ChannelItemBean) item).getArithmeticNewsTimeStr();
                htmlUpdate = TextUtils.isEmpty(arithmeticNewsTimeStr) ? TimeUtils.formatUpdateTime((ChannelItemBean) item) : arithmeticNewsTimeStr;
            } else {
                htmlUpdate = TimeUtils.formatUpdateTime((ChannelItemBean) item);
            }

            if (!TextUtils.isEmpty(((ChannelItemBean) item).getTip())) {
                htmlComment = ((ChannelItemBean) item).getTip();
                commentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                htmlComment = ((ChannelItemBean) item).getShowCommentsall();
            }
        } else if (item instanceof SubscriptionCategoryInfo) {
            htmlUpdate = TimeUtils.formatTime(((SubscriptionCategoryInfo) item).getBody().get(0).getCreatetime());
            htmlComment = ((SubscriptionCategoryInfo) item).getBody().get(0).getCommentsall();
        } else if (item instanceof SubItemInfo) {
            htmlUpdate = TimeUtils.formatTime(((SubItemInfo) item).getCreatetime());
            htmlComment = ((SubItemInfo) item).getCommentsall();
        }
        if (!TextUtils.isEmpty(htmlUpdate)) {
            // A non-empty time gets two trailing spaces, which separate it from the comment label.
            // For example, a time text "3h" becomes "3h  ".
            htmlUpdate = htmlUpdate + "  ";
        }
        int color = ContextCompat.getColor(context, R.color.day_9E9E9E_night_626266);
        if (updateTimeView != null) {
            if (TextUtils.isEmpty(htmlUpdate)) {
                updateTimeView.setVisibility(View.GONE);
            } else {
                boolean isAd = false;
                if (isChannelItemBean) {
                    String type = ((ChannelItemBean) item).getType();
                    if (!TextUtils.isEmpty(type)) {
                        isAd = "advert".equals(type);
                    }
                }
                if (!isAd) {
                    updateTimeView.setVisibility(View.VISIBLE);
                    updateTimeView.setTextColor(color);
                    updateTimeView.setText(htmlUpdate);
                    TextViewUtil.applyInfoStyle(updateTimeView);
                } else {
                    updateTimeView.setVisibility(View.GONE);
                }
            }
        }
        // renderCommentLabel returns true only when the comment label is visible, and only then
        // does upflag hide the time.
        if (renderCommentLabel(commentView, htmlComment)){
            if(upflag && updateTimeView !=null){
                updateTimeView.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public static boolean renderCommentLabel(TextView commentView, String htmlComment) {

        // An empty value hides the label and returns false. Otherwise the formatted count gets a
        // fixed one-character suffix, and the method returns true.
        if (TextUtils.isEmpty(htmlComment)) {
            commentView.setVisibility(View.GONE);
            return false;
        } else {
            commentView.setVisibility(View.VISIBLE);
            htmlComment = DeviceUtil2.formatCount(htmlComment) + "\u8bc4";
            commentView.setText(htmlComment);
            TextViewUtil.applyInfoStyle(commentView);
            return true;
        }
    }

    /**
     * A null view or an empty label leaves the view's current text unchanged.
     */
    public static void renderCommentLabelText(TextView commentLabel, String label) {
        if (commentLabel == null || TextUtils.isEmpty(label)) {
            return;
        }
        commentLabel.setText(label);
    }


    /**
     * Never returns null: a null adapter, or a null item list, gives a new empty list. Otherwise
     * the adapter's own list is returned.
     */
    @NonNull
    public static List<BaseChannelItem2> getCommentItems(CommentRecyclerAdapter adapter) {
        List<BaseChannelItem2> listItems = null;
        if (adapter != null) {
            listItems = adapter.getItems();
        }
        return listItems == null ? new ArrayList<BaseChannelItem2>() : listItems;
    }

    /**
     * Only the exact value "remcommend" is replaced, with "ai". Everything else, null included, is
     * returned unchanged.
     */
    public static String mapReferType(String reftype) {
        if (TextUtils.equals(reftype, "remcommend")){
            return "ai";
        }
        return reftype;
    }

    /**
     * Runs only for a live Activity and a non-empty URL. If the video app is installed, the URL
     * opens in a VIEW intent. If not, the first call shows a yes/no dialog, and confirming it
     * downloads the app and turns the prompt off. Later taps show a toast.
     */
    public static void openVideoApp(Context context, String url, String downloadUrl) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        if (!TextUtils.isEmpty(url) && !activity.isFinishing()) {
            DeviceInfoUtils.checkNewVideoInstalled();
            if (DeviceInfoUtils.newVideoInstalled) {
                Uri uri = Uri.parse(url);
                activity.startActivity(new Intent("android.intent.action.VIEW", uri));
            } else if (showDownloadPrompt) {
                DialogHelper.showTwoButtonDialog(activity, IfengNewsApp.getInstance()
                        .getString(R.string.ifeng_video_app_load_dialog_title),
                        IfengNewsApp.getInstance().getString(R.string.ifeng_video_app_load_dialog_title),
                        "\u662f", "\u5426", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDownloadPrompt = false;
                        downloadVideoApp(activity, downloadUrl);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else {
                SafeToast.show(activity, "\u6b63\u5728\u4e0b\u8f7d");
            }
        }
    }

    /**
     * An empty download URL does nothing. Otherwise the download action is recorded before the
     * download starts, under a fixed display title.
     */
    private static void downloadVideoApp(Activity activity, String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.download).builder().runStatistics();
        new AppDownloader().startDownload(false, activity, downloadUrl, "\u793a\u4f8b\u5e94\u7528\u5ba2\u6237\u7aef", null, null, null);
    }

    /**
     * The header shows only for channel items whose subscription shows a logo, given a context.
     * The head, name and follow views must all exist in the header, or it is hidden. The
     * description view is optional.
     */
    public static void renderSubscribeHeader(Context context, Object item, RelativeLayout headerLayout, Channel channel, int position) {
        if (headerLayout == null) {
            return;
        }
        if (item instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            if (context != null && bean.getSubscribe() != null && bean.getSubscribe().showLogo()) {
                UserHeadLayout headLayout = (UserHeadLayout) headerLayout.findViewById(R.id.user_head_layout);
                TextView nameText = (TextView) headerLayout.findViewById(R.id.user_nick_name);
                TextView descText = (TextView) headerLayout.findViewById(R.id.introduction);
                TextView followText = (TextView) headerLayout.findViewById(R.id.header_user_follow);
                if (headLayout == null || nameText == null || followText == null) {
                    headerLayout.setVisibility(View.GONE);
                    return;
                }
                headerLayout.setVisibility(View.VISIBLE);
                renderFollowButton(context, bean, followText, channel, position);
                renderSubscribeHead(context, headLayout, nameText, descText, bean, channel);
            } else {
                headerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Channel items with a column label show its icon, title and description. A tap opens the
     * label's link. Channel items without one hide the container, and other item types leave it
     * unchanged.
     */
    public static void renderColumnLabel(final Context context, final Object item, LinearLayout ycContainer, final Channel channel, int position) {
        if (ycContainer == null) return;
        if (item instanceof ChannelItemBean) {
            final ChannelItemBean channelItemBean = (ChannelItemBean) item;
            if (context != null && channelItemBean.getColumnLabel() != null) {

                ycContainer.setVisibility(View.VISIBLE);
                UserHeadLayout headLayout = (UserHeadLayout) ycContainer.findViewById(R.id.user_head_layout);
                TextView titleTv = (TextView) ycContainer.findViewById(R.id.yc_title);
                TextView desTv = (TextView) ycContainer.findViewById(R.id.yc_des);

                headLayout.setHeadUrls(channelItemBean.getColumnLabel().getTitleIcon());
                titleTv.setText(channelItemBean.getColumnLabel().getTitle());
                desTv.setText(channelItemBean.getColumnLabel().getDesp());

                ycContainer.setOnClickListener(v -> openColumn(context, item, channel, ycContainer, position, channelItemBean, v));
            } else {
                ycContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Routes the column label's link through dispatchItemAction, with the container as the clicked
     * view and no title view.
     */
    private static void openColumn(Context context, Object item, Channel channel, LinearLayout ycContainer, int position, ChannelItemBean channelItemBean, View v) {
        ChannelViewHolder holder = new ChannelViewHolder(context, item);
        holder.setTextView(null);
        holder.setChannel(channel);
        holder.setView(ycContainer);
        holder.setPosition(position);
        holder.setExtension(channelItemBean.getColumnLabel().getLink());
        ChannelItemRenderUtil.dispatchItemAction(holder);
    }

    /**
     * Splits a position into its pair index and its side: 5 gives "2_1" and 0 gives "0_0". Java
     * division truncates toward zero, so -3 gives "-1_-1".
     */
    @NonNull
    public static String formatPosition(int clickPosition) {
        return "" + clickPosition / 2 + "_" + clickPosition % 2;
    }

    /**
     * Effect "1" and "2" each show a fixed drawable. Any other value hides the view, as does a
     * comment without a role or the needed role data.
     */
    public static void renderSpecialEffect(ImageView view, CommentNewItemBean commitem) {
        if (commitem == null || view == null) return;

        User_role user_role = commitem.getUser_role();
        view.setVisibility(View.GONE);
        if (user_role != null) {
            Ifengnews ifengnews = user_role.getIfengnews();
            if (ifengnews != null) {
                String specialEffects = ifengnews.getSpecialEffects();
                if (TextUtils.equals("1", specialEffects)) {
                    view.setVisibility(View.VISIBLE);
                    view.setImageResource(R.drawable.special_effects_one);
                } else if (TextUtils.equals("2", specialEffects)) {
                    view.setVisibility(View.VISIBLE);
                    view.setImageResource(R.drawable.special_effects_two);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A non-null context is required up front. Only a unit with a non-empty item list gives a
     * hotspot2 item; otherwise null is returned. The title falls back to a localised string. The
     * static id comes from the channel config, which therefore must be non-null.
     */
    public static ChannelItemBean buildHotspotItem(@NonNull final Context context, final ChannelListUnit channelListUnit) {
        Context checkedContext = Preconditions.requireNonNull(context);
        ChannelItemBean itemBean = null;
        if (channelListUnit != null && channelListUnit.getItem() != null && !channelListUnit.getItem().isEmpty()) {
            itemBean = new ChannelItemBean();
            itemBean.setType("hotspot2");
            String title = channelListUnit.getAggregateTitle();
            itemBean.setTitle(TextUtils.isEmpty(title) ? checkedContext.getString(R.string.hot_focus) : title);
            itemBean.setTitleIcon(channelListUnit.getTitleIcon());
            itemBean.setId(channelListUnit.getId());
            itemBean.setStaticId(channelListUnit.getChConfig().chid);
            itemBean.setLink(channelListUnit.getLink());
            itemBean.setRelation(channelListUnit.getItem());
            ChannelStyle channelStyle = new ChannelStyle();
            channelStyle.setView("hotspot2");
            itemBean.setStyle(channelStyle);
        }
        return itemBean;
    }

    /**
     * Only advert-type channel items are reported, with their ids, pv URLs, channel and picture
     * mode. Webview-engine ads and all other items are skipped.
     */
    public static void reportAdPv(Object item, Channel channel) {
        if (item == null) return;
        String itemType = null;
        String adId = null;
        String pid = null;
        ArrayList<String> pvurls = null;
        ChannelItemBean itemBean = null;
        if (item instanceof ChannelItemBean) {
            itemBean = (ChannelItemBean) item;
            if (itemBean.isWebviewAdEngine()) return;
            itemType = itemBean.getType();
            adId = itemBean.getAdId();
            pid = itemBean.getPid();
            pvurls = itemBean.getPvurls();
        }

        if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(itemType)) {
            AdExposureTracker.reportAdExposure(adId, pid, pvurls, channel, InfoFlowRecorder.getPicMode(itemBean));
        }
    }

    /**
     * Builds a new vote container for the item's vote, in survey form when the view style is
     * "survey". It then puts the container's view into the layout, with the given top and bottom
     * padding in dp. Returns true when the vote is shown. Any failure on the way empties and hides
     * the layout and returns false.
     */
    public static boolean renderVote(final Object itemBean, final TextView commentText, final Channel channel, final int position, LinearLayout layout, int paddingTopDp, int paddingBottomDp) {
        if (layout != null) {
            Context context = layout.getContext();
            if (itemBean instanceof ChannelItemBean) {
                ChannelItemBean bean = (ChannelItemBean) itemBean;
                if (bean.getVote() != null && context != null) {
                    boolean surveyType = TextUtils.equals(bean.getViewFromStyle(), "survey");
                    VoteContainer container = new VoteContainer(context, 0);
                    container.bindSurveyWithCommentGuide(bean.getVote(), surveyType);
                    View voteView = container.getRootView();
                    if (voteView != null) {
                        // A tap on the container goes through handleVoteClick, which opens the
                        // vote link with the to_vote flag.
                        container.setContainerClickListener(() -> refreshCommentCount(context, itemBean, commentText, channel, position));
                        container.setCommentGuideCallback(new SurveyCommentGuide.CommentGuideCallback() {
                            @Override
                            public void onCommentWriteRequested(boolean direct) {
                                handleCommentClick(context, itemBean, commentText, channel, position, direct);
                            }

                            @Override
                            public void onCallableReady(NormalCommentWriteFragment.CommentWriteCallback statisticCallback) {
                                // If the inline comment dialog cannot open, the tap falls back to
                                // opening the article's comment page with the write box.
                                boolean success = showCommentDialog(context, (ChannelItemBean) itemBean, channel, statisticCallback);
                                if (!success) {
                                    IfengLogger.logDebug("Survey", "\u8bc4\u8bba\u6846\u8c03\u8d77\u5931\u8d25");
                                    onCommentWriteRequested(true);
                                }
                            }
                        });
                        voteView.setPadding(0, DensityUtil.dipToPx(paddingTopDp), 0, DensityUtil.dipToPx(paddingBottomDp));
                        // The layout is rebuilt only when it holds more than one child, or a child
                        // other than this vote view.
                        if (layout.getChildCount() > 1 || layout.getChildAt(0) != voteView) {
                            layout.removeAllViews();
                            layout.addView(voteView);
                        }
                        layout.setVisibility(View.VISIBLE);
                        return true;
                    }
                }
            }
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Needs an item, a channel and a FragmentActivity; otherwise it returns false so the caller
     * can fall back. The statistics callback is attached right after show.
     */
    private static boolean showCommentDialog(Context context, ChannelItemBean bean, Channel channel, NormalCommentWriteFragment.CommentWriteCallback statisticCallback) {
        if (bean == null || channel == null) {
            return false;
        }
        if (context instanceof FragmentActivity) {
            NormalCommentWriteFragment fragment = new NormalCommentWriteFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("comment_param_bean", buildCommentParam(bean, channel));
            PageStatisticBean statistic = new PageStatisticBean();
            statistic.setRef(channel.getId());
            bundle.putSerializable("action.com.ifeng.new2.page.statistic.bean", statistic);
            fragment.setArguments(bundle);
            fragment.show(((FragmentActivity) context).getSupportFragmentManager(), "comment");
            fragment.setCallback(statisticCallback);
            return true;
        }
        return false;
    }

    /**
     * The channel id serves both as channel id and as the comment verify value. Link-dependent
     * fields are null when the item has no link.
     */
    private static CommentParamBean buildCommentParam(ChannelItemBean bean, Channel channel) {
        String chid = channel != null ? channel.getId() : "";
        String src = bean.getSubscribe() != null ? bean.getSubscribe().getCateid() : null;
        Extension link = bean.getLink();
        return CommentParamBean.newCommentParamBean()
                .articleType(link != null ? link.getType() : null)
                .articleId(bean.getDocumentId())
                .articleUrl(link != null ? link.getUrl() : null)
                .addShareUrl(bean.getShareUrl())
                .title(bean.getTitle())
                .commentURL(bean.getCommentsUrl())
                .channelId(chid)
                .commentVerify(chid)
                .staID(bean.getStaticId())
                .recomToken(bean.getRecomToken())
                .simID(bean.getSimId())
                .src(src)
                .addRefType(bean.getReftype())
                .addPageType(link != null ? InfoFlowRecorder.getPageType(link.getType()) : null)
                .addPageRef(bean.getPageRef())
                .addRefShowType(InfoFlowRecorder.getPicMode(bean))
                .addDocThumbnail(bean.getThumbnail())
                .build();
    }

    /**
     * Delegates to handleVoteClick with the same item, view, channel and position.
     */
    private static void refreshCommentCount(Context context, Object item, final TextView commentText, final Channel channel, final int position) {
        handleVoteClick(context, item, commentText, channel, position);
    }

    /**
     * With no subscription, forbidJump stays true, which shows the head image. Head and name taps
     * open the subscription page when it has a category id. The name tap listener is removed only
     * when a head view exists and forbidJump is false. Name and description are limited to 14
     * characters by StringUtil. The description needs showDescription and a non-empty text.
     */
    public static void renderSubscribeHead(final Context context, UserHeadLayout headLayout, TextView nameText, TextView descText, final ChannelItemBean bean, final Channel channel) {

        String logoUrl = null;
        String honorUrl = null;
        String name = null;
        String description = null;
        boolean showDescription = false;
        boolean forbidJump = true;
        if (bean.getSubscribe() != null) {
            logoUrl = bean.getSubscribe().getLogo();
            honorUrl = bean.getSubscribe().getHonorImg();
            name = bean.getSubscribe().getCatename();
            description = bean.getSubscribe().getDescription();
            showDescription = bean.getSubscribe().isShowDescription();
            forbidJump = bean.getSubscribe().isForbidJump();
        }

        if (TextUtils.isEmpty(name)) {
            name = bean.getSource();
        }
        if (headLayout != null) {
            if (forbidJump) {
                headLayout.setVisibility(View.VISIBLE);
                headLayout.loadHeadImages(logoUrl, honorUrl);
                headLayout.setOnClickListener(v -> openSubscribeDetail(context, bean, channel, v));
            } else {
                headLayout.setVisibility(View.GONE);
            }
        }

        if (nameText != null) {
            nameText.setText(StringUtil.transTextLimitByMaxLength(name, 14));
            if (headLayout != null && !forbidJump) {
                nameText.setOnClickListener(null);
            } else {
                nameText.setOnClickListener(v -> onSubscribeNameClick(context, bean, channel, v));
            }
        }

        if (!showDescription) {
            if (descText != null) {
                descText.setVisibility(View.GONE);
            }
            return;
        }

        if (descText != null) {
            if (TextUtils.isEmpty(description)) {
                descText.setVisibility(View.GONE);
            } else {
                descText.setVisibility(View.VISIBLE);
                descText.setText(StringUtil.transTextLimitByMaxLength(description, 14));
            }
        }

    }

    private static void onSubscribeNameClick(Context context, ChannelItemBean bean, Channel channel, View v) {
        openSubscriptionPage(context, bean, channel);
    }

    private static void openSubscribeDetail(Context context, ChannelItemBean bean, Channel channel, View v) {
        openSubscriptionPage(context, bean, channel);
    }

    /**
     * Same data as renderSubscribeHead, without click handling and without the showDescription
     * check. Any non-empty description is shown.
     */
    public static void renderSubscribeInfo(Context context, UserHeadLayout headLayout, TextView nameText, TextView descText, final ChannelItemBean bean) {
        String logoUrl = null;
        String honorUrl = null;
        String name = null;
        String description = null;
        if (bean.getSubscribe() != null) {
            logoUrl = bean.getSubscribe().getLogo();
            honorUrl = bean.getSubscribe().getHonorImg();
            name = bean.getSubscribe().getCatename();
            description = bean.getSubscribe().getDescription();
        }
        if (TextUtils.isEmpty(name)) {
            name = bean.getSource();
        }
        if (headLayout != null) {
            headLayout.loadHeadImages(logoUrl, honorUrl);
        }

        if (nameText != null) {
            nameText.setText(StringUtil.transTextLimitByMaxLength(name, 14));
        }
        if (descText != null) {
            if (TextUtils.isEmpty(description)) {
                descText.setVisibility(View.GONE);
            } else {
                descText.setVisibility(View.VISIBLE);
                descText.setText(StringUtil.transTextLimitByMaxLength(description, 14));
            }
        }
    }

    /**
     * An empty formatted time hides the view, and a null view is skipped.
     */
    public static void renderTimeText(TextView timeText, final ChannelItemBean bean) {
        String formatUpdateTimeText = TimeUtils.formatUpdateTime(bean);
        if (timeText != null) {
            if (TextUtils.isEmpty(formatUpdateTimeText)) {
                timeText.setVisibility(View.GONE);
            } else {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(formatUpdateTimeText);
            }
        }
    }

    /**
     * Needs a subscription with a category id, and otherwise does nothing. The ref is the channel
     * id, or "other" when there is no channel.
     */
    private static void openSubscriptionPage(Context context, ChannelItemBean bean, Channel channel) {
        if (bean == null || bean.getSubscribe() == null || TextUtils.isEmpty(bean.getSubscribe().getCateid())) {
            return;
        }
        String cateId = bean.getSubscribe().getCateid();
        String type = bean.getSubscribe().getType();
        String catename = bean.getSubscribe().getCatename();
        String description = bean.getSubscribe().getDescription();

        String redirectTab = bean.getSubscribe().getRedirectTab();
        final String ref = channel != null ? channel.getId() : StatisticUtil.StatisticPageType.other.toString();
        SubscriptionDetailNewActivity.launch(context, type, cateId, catename, description, ref, redirectTab);
    }

    /**
     * A count such as "12" is parsed and formatted. An empty, zero, negative or non-numeric value
     * shows a fixed text instead.
     */
    public static void renderCommentCountText(TextView commentCount, ChannelItemBean bean) {
        String commentCountStr = bean.getCommentsall();
        int commentCountInt = 0;
        if (!TextUtils.isEmpty(commentCountStr)) {
            try {
                commentCountInt = Integer.parseInt(commentCountStr.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String text = "\u8bc4\u8bba";
        if (commentCountInt > 0) {
            text = DeviceUtil2.formatIntCount(commentCountInt);
        }
        commentCount.setText(text);
    }

    /**
     * A forbid-follow value of "1" hides the button. A subscribed source shows the followed text
     * in grey, and a tap opens the item as a normal row tap. An unsubscribed source shows the
     * follow text, and a tap subscribes. On success the button switches to followed, the action is
     * recorded, and UPDATE_FOLLOWNUM is broadcast locally. A failure leaves the button as it is.
     */
    public static void renderFollowButton(final Context context, final ChannelItemBean bean, final TextView followText, final Channel channel, final int position) {
        SubscribeBean subscribe = bean.getSubscribe();
        if (subscribe != null) {
            boolean showFollowBtn = !(subscribe.getForbidFollow() != null && TextUtils.equals(subscribe.getForbidFollow(), "1"));
            if (!showFollowBtn) {
                followText.setVisibility(View.GONE);
                return;
            }
            followText.setVisibility(View.VISIBLE);
            final String cateid = subscribe.getCateid();
            final String type = subscribe.getType();
            boolean isSubscribed = SubscriptionManager.isSubscribed(cateid, type);
            final View.OnClickListener unFollowListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFollowClick(context, bean, channel, followText, position, v);
                }
            };
            final SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback() {
                @Override
                public void onSuccess() {
                    followText.setText(context.getResources().getString(R.string.string_followed));
                    followText.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
                    followText.setOnClickListener(unFollowListener);

                    ActionStatistic.newActionStatistic()
                            .addId(cateid)
                            .addPty(StatisticUtil.StatisticPageType.ch.toString())
                            .addType(StatisticUtil.StatisticRecordAction.btnsub)
                            .start();
                    Intent sendFollow = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(sendFollow);
                }

                @Override
                public void onFailure() {
                }
            };

            if (isSubscribed) {
                followText.setText(context.getResources().getString(R.string.string_followed));
                followText.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
                followText.setOnClickListener(unFollowListener);
            } else {
                followText.setText(context.getResources().getString(R.string.string_follow));
                followText.setTextColor(context.getResources().getColor(R.color.day_212223_night_CFCFD1));
                followText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doFollow(context, cateid, type, callback, v);
                    }
                });
            }
        } else {
            followText.setVisibility(View.GONE);
        }
    }

    /**
     * The follow button serves as the clicked view, with no title view and no touch recorder.
     */
    private static void onFollowClick(Context context, ChannelItemBean bean, Channel channel, TextView followText, int position, View v) {
        handleItemClick(context, bean, null, channel, followText, position, null);
    }

    /**
     * Subscribes with the second argument set to false; the callback updates the button on
     * success.
     */
    private static void doFollow(Context context, String cateid, String type, SubscriptionManager.SubscribeCallback callback, View v) {
        SubscriptionManager.subscribe(context, cateid, false, type, callback);
    }

    /**
     * A length of "95" is handed to VideoUtils.formatSeconds. An empty, zero, negative or
     * unparseable value such as "1:30" gives "", which callers use to hide the duration.
     */
    public static String formatCountText(final String length) {
        String formatedLength = "";
        if (!TextUtils.isEmpty(length)) {
            int lengthInt = 0;
            try {
                lengthInt = Integer.parseInt(length);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (lengthInt > 0) {
                formatedLength = VideoUtils.formatSeconds(lengthInt);
            }
        }
        return formatedLength;
    }


    /**
     * The callback is attached before the state is shown. Items that are neither channel items nor
     * fresh comments count as not liked.
     */
    public static void bindLikeHeart(LikeHeartView like, final Object item, final Channel channel) {
        like.setLikeCallback(new LikeClickListener(item, channel, like));
        boolean isLike = false;
        if (item instanceof ChannelItemBean) {
            isLike = ((ChannelItemBean) item).IsLike();
        } else if (item instanceof ChannelFreshComment) {
            isLike = ((ChannelFreshComment) item).isLike();
        }
        LikeClickListener.showLikeCount(like, item, isLike);
        like.setChecked(isLike);
    }

    /**
     * Copies the item's share fields, with the subscription's category id as src and the link's
     * web URL. It then builds the share parameters and opens the dialog through doShare. A null
     * item or context does nothing.
     */
    public static void shareItem(Context context, ChannelItemBean bean, Channel channel) {
        if (bean == null || context == null) return;

        ShareInfoBean shareInfoBean = new ShareInfoBean();
        shareInfoBean.setThumbnail(bean.getThumbnail());
        shareInfoBean.setTitle(bean.getTitle());
        shareInfoBean.setStaticId(bean.getStaticId());
        shareInfoBean.setRecomToken(bean.getRecomToken());
        shareInfoBean.setSimId(bean.getSimId());
        shareInfoBean.setDocumentId(bean.getDocumentId());
        if (bean.getSubscribe() != null) {
            shareInfoBean.setSrc(bean.getSubscribe().getCateid());
        }
        Extension link = bean.getLink();
        if (link != null) {
            shareInfoBean.setWeburl(link.getWeburl());
        }
        SyncShareParamBean shareParamBean = ShareParamFactory.getInstance().createShareParam((Object) bean);

        doShare(context, shareInfoBean, shareParamBean, channel);

    }

    /**
     * The thumbnail is the only share image, and the src value becomes the dialog's share text.
     */
    public static void doShare(Context context, ShareInfoBean shareInfoBean, SyncShareParamBean paramBean, Channel channel) {
        if (shareInfoBean == null || context == null) {
            return;
        }

        ArrayList<String> imgUrl = new ArrayList<>();
        imgUrl.add(shareInfoBean.getThumbnail());
        ShareDialog shareDialog = new ShareDialog(context, new WechatResultHandler(context),
                shareInfoBean.getWeburl(), shareInfoBean.getTitle(), null, imgUrl,
                shareInfoBean.getStaticId(), StatisticUtil.StatisticPageType.wb_article, BaseShareUtil.ArticleType.other, null, channel,
                shareInfoBean.getRecomToken(), shareInfoBean.getSimId(), paramBean, true, false, null,
                shareInfoBean.getDocumentId(), WeiboContentType.doc);
        shareDialog.setShareText(shareInfoBean.getSrc());
        shareDialog.showShareDialog(context);
    }

    /**
     * A dynamic image is labelled as such before the big-image check. Otherwise the label is empty
     * and the view is hidden.
     */
    public static void renderImageLabel(Context context, TextView tagView, ImageList image) {
        String label;
        if ("1".equals(image.getIsDynamic())) {
            label = context.getString(R.string.image_lable_gif);
        } else if ("1".equals(image.getIsBig())) {
            label = context.getString(R.string.image_lable_big);
        } else {
            label = "";
        }

        tagView.setText(label);
        tagView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }


    /**
     * For each laid-out child with a big-image animated ad, the animation plays only when most of
     * the item is on screen. The ad's view style must also be "bigimg_dynamic", and the ad id must
     * not have played yet in this process. The id is recorded before loading, so a failed load
     * does not retry. The animated image is visible only while it plays.
     */
    public static void playAdAnimation(final Context context, ChannelRecyclerList channelList) {
        if(channelList==null){
            return;
        }
        IfengLogger.logDebug("playAdAnim","listcount="+channelList.getChildCount());
        for (int i = 0; i < channelList.getChildCount(); i++) {
            final View item = channelList.getChildAt(i);
            if (item != null && item.getHeight() > 0) {
                IfengLogger.logDebug("playAdAnim","item="+item);
                RecyclerView.ViewHolder viewHolder = channelList.getChildViewHolder(item);
                if (viewHolder instanceof BigImgAnimAdvViewHolder) {
                    final BigImgAnimAdvViewHolder holder = (BigImgAnimAdvViewHolder) viewHolder;
                    final ChannelItemBean bean = holder.getItem();

                    // an item counts as hidden when more than half of it is scrolled out at the top or bottom
                    int top = 0;
                    // An item counts as hidden when more than half of it lies outside the list.
                    // For a 400 px item with its top at -250, 0 - (-250) = 250, which is more than
                    // 200, so the item is skipped.
                    boolean hideTop = top - item.getTop() > item.getHeight() / 2;
                    int bottom = channelList.getMeasuredHeight();
                    boolean hideBottom = item.getBottom() - bottom > item.getHeight() / 2;
                    IfengLogger.logDebug("playAdAnim",hideTop+"/"+hideBottom+"/"+bean.getTitle());
                    if (hideTop || hideBottom || !bean.getViewFromStyle().equals("bigimg_dynamic") || AppConfig.playedAnimAdIds.contains(bean.getAdId())) {
                        continue;
                    } else {
                        IfengLogger.logDebug("playAdAnim","adid="+bean.getAdId());
                    }

                    if (holder.thumb == null || holder.animImage == null) {
                        continue;
                    }

                    AppConfig.playedAnimAdIds.add(bean.getAdId());
                    WebpImageLoader.loadImage(context, holder.animImage, Uri.parse(bean.getThumbnailDynamic()),1,
                            new WebpImageLoader.LoadCallback() {
                                @Override
                                public void onEmpty() {
                                }

                                @Override
                                public void onFail() {
                                }

                                @Override
                                public void onFrame(AnimatedDrawable2 mImageView, int index) {
                                }

                                @Override
                                public void onAnimationStarted() {
                                    holder.animImage.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationStop() {
                                    holder.animImage.setVisibility(View.GONE);
                                }
                            });
                }
            }
        }
    }


    /**
     * Always returns the same play drawable. renderSmallIcon shows it, and renderSlideImages
     * compares against it.
     */
    public static int getPlayIconRes(Context context) {
        return R.drawable.channel_list_new_play;
    }

    /**
     * Always returns the same FM tag drawable.
     */
    public static int getFmTagIconRes(Context context) {
        return R.drawable.tag_list_fm;
    }


}
