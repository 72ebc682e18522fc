/*
 * Binds news-list data beans to row views through static methods that take the item as a plain
 * Object and branch on its runtime class, so an unmatched class leaves defaults such as an empty
 * title or URL. Image slots share one pattern: apply the night-mode mask, load the URL when photo
 * mode is visible or DrawableLoader says it is loadable, otherwise set a placeholder.
 * bindItemWidgets runs the separate binders for a standard row and wires bindItemClick, which
 * fills an extras map and routes to a detail screen. Negative-feedback popups keep their views and
 * windows in static fields shared with the option listener and dismissDelPopup.
 */
package com.tortemex.news2.channel.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import androidx.fragment.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FmChannelListActivity;
import com.tortemex.news2.activity.FmPayHomeActivity;
import com.tortemex.news2.activity.FmTabListActivity;
import com.tortemex.news2.activity.HotSellSpecialActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.SearchChannelActivity;
import com.tortemex.news2.activity.SearchNewsActivity;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.adapter.IfengFmGridViewAdapter;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.AudioRecordItem;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ConvertBean;
import com.tortemex.news2.bean.DocSize;
import com.tortemex.news2.bean.FmChannelUnit;
import com.tortemex.news2.bean.IfengHotItemBean;
import com.tortemex.news2.bean.ListItem;
import com.tortemex.news2.bean.SportMatchInfo;
import com.tortemex.news2.bean.SubItemInfo;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.bean.TopicContent;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.bean.VideoSubBean;
import com.tortemex.news2.bean.WriterItemBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.bean.statistics.BsClickExposure;
import com.tortemex.news2.channel.IfengHotAdapter;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.LiveExtBean;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.channel.entity.SportsLiveExt;
import com.tortemex.news2.channel.handler.BaseChannelRenderHandler;
import com.tortemex.news2.channel.handler.BaseChannelRenderHandler.ItemWidgetActionCallback;
import com.tortemex.news2.channel.holder.WriterChannelViewHolder;
import com.tortemex.news2.channel.holder.FMChannelViewHolder;
import com.tortemex.news2.channel.holder.FmHistoryViewHolder;
import com.tortemex.news2.channel.holder.BeautyChannelHolder;
import com.tortemex.news2.channel.holder.SlideChannelViewHolder;
import com.tortemex.news2.channel.holder.VideoAdvChannelVideHolder;
import com.tortemex.news2.channel.holder.VideoAdvRightViewHolder;
import com.tortemex.news2.channel.holder.SportChannelViewHolder;
import com.tortemex.news2.channel.holder.SportNoScoreChannelViewHolder;
import com.tortemex.news2.channel.holder.TopicChannelViewHolder;
import com.tortemex.news2.hotsell.HotSellNormalViewHolder;
import com.tortemex.news2.hotsell.HotSellWifiViewHolder;
import com.tortemex.news2.fragment.IfengNewsFragment;
import com.tortemex.news2.fragment.NormalChannelFragment;
import com.tortemex.news2.photo_text_live.LiveUtils;
import com.tortemex.news2.plutus.android.view.VideoAdController;
import com.tortemex.news2.plutus.android.view.VideoAdPlayer;
import com.tortemex.news2.plutus.core.model.bean.AdIcon;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import unnamed.ShareDialog;
import com.tortemex.news2.util.DelCallback;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.PhotoModeUtil.PhotoMode;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.StatisticUtil.StatisticRecordAction;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;
import com.tortemex.news2.util.AutoResizeTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.loader.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ImageOverlayUtil;
import unnamed.IfengLogger;
import unnamed.DeviceUtil2;
import unnamed.ApkDownloader;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.RenderHandlerType0;
import unnamed.BigImageViewHolder;
import unnamed.HotThumbViewHolder;
import unnamed.SlidesViewHolder;
import unnamed.ItemViewHolder;
import unnamed.VideoViewHolder;
import unnamed.RequestManager;
import unnamed.WechatResultHandler;
import unnamed.StatisticSender;
import unnamed.IntentLauncher;
import unnamed.ActivityRouter;
import unnamed.TimeUtils;
import unnamed.ScreenUtil;
import unnamed.GifTag;
import unnamed.DialogHelper;
import unnamed.DensityUtil;
import unnamed.ImageUrlUtil;
import unnamed.ExtensionUtil;
import unnamed.UrlUtil;
import unnamed.ReadStatusHelper;
import unnamed.DrawableLoader;
import unnamed.TopicClickListener;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.LoadListener;

/**
 * 频道列表cell渲染工具类
 */
public class ChannelItemRenderUtil {
    /**
     * Exact comparison with Build.MODEL, evaluated once at class load; when true, bindTitle,
     * bindHotItemText, bindMultiItemText, bindVideoText and bindHotTitle force the title size to
     * 16.5 sp after setting the text.
     */
    public static boolean isMi2Device = "MI 2".equals(Build.MODEL);

    /**
     * Substring test rather than equality, so any model string that contains the literal matches;
     * when true the same title binders, except bindVideoText, force 16.2 sp. Build.MODEL is read
     * once, when the class initialises.
     */
    public static boolean isMi4Device = Build.MODEL.contains("MI 4");

    /**
     * Public static callback that bindItemWidgets forwards to bindNegativeFeedback; it is assigned
     * by outside code, and the confirm handler checks it for null before calling
     * delCallback(true).
     */
    public static DelCallback delCallback;

    /**
     * Shared by the four reason options of whichever feedback popup was built last. It flips the
     * tapped option's selected state and then relabels okText, so it depends on the static option
     * fields having been reassigned to that popup's views before the first tap.
     */
    private static View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean isSelected = view.isSelected();
            view.setSelected(!isSelected);

            // All four options are checked, not just the tapped one, because deselecting one
            // option must keep the confirm label while another stays selected; e.g. select source,
            // select quality, then deselect source: quality is still selected, so the label stays
            // "确定".
            if (sourceDelText.isSelected() || qualityDelText.isSelected() || oldDelText.isSelected()
                    || titleDelText.isSelected()) {
                okText.setText("确定");
            } else {
                // No option selected: the button reads as a plain not-interested action, and
                // confirming sends a statistic without reasons.
                okText.setText("不感兴趣");
            }

        }
    };
    /**
     * Static views of the current reason popup. bindNegativeFeedback and bindHotDelete reassign
     * all five from the freshly inflated layout each time they build one, and optionClickListener
     * and the confirm handlers read them, so they refer to the popup built last.
     */
    static TextView okText;
    /**
     * 来源
     */
    static TextView sourceDelText;
    /**
     * 质量差
     */
    static TextView qualityDelText;
    /**
     * 过期
     */
    static TextView oldDelText;
    /**
     * 标题党
     */
    static TextView titleDelText;
    /**
     * Records whether the popup built last labelled its first option with a source.
     * bindHotDelete's confirm handler reads it to translate selections into r1 to r4 reason codes;
     * bindNegativeFeedback writes it but sends display texts instead.
     */
    private static boolean hasSource;
    /**
     * 负反馈
     */
    private static View delPopupView;
    /**
     * Full-screen backdrop layout shown beneath the reason popup; its window is closed from the
     * reason window's dismiss listener and by dismissDelPopup.
     */
    private static View backgroundPopupView;
    /**
     * Public static so outside code can reach the open popup; each new popup overwrites the
     * reference, and dismissDelPopup sets both windows back to null after closing them.
     */
    public static PopupWindow delPopupWindow = null;
    public static PopupWindow backgroundPopupWindow = null;

    /**
     * Measured height captured by animateCollapse just before it starts shrinking a row, then
     * copied into the animation's fixed start height.
     */
    private static int lastMeasuredHeight = 0;

    /**
     * Chooses the thumbnail URL and item type from whichever bean class is passed, then drives the
     * thumbnail wrapper and the play, duration and text-live overlays of a standard row. An empty
     * URL hides only the wrapper; the overlays keep the state they had when the recycled row was
     * last bound.
     */
    public static void bindThumbnail(Object data, Context context,
                                     ItemViewHolder holder) {

        // Runs first, before the URL is known, so the night-mode mask matches the current
        // AppConfig flag even when the thumbnail ends up hidden.
        applyImageModeForContext(context, holder.thumbnailView);

        // Empty defaults mean an unrecognised bean class reaches the empty-URL branch and hides
        // the wrapper.
        String imageUrl = "";
        String type = "";

        if (data instanceof ChannelItemBean) {
            ChannelItemBean channelItem = (ChannelItemBean) data;
            imageUrl = channelItem.getThumbnail();
            type = channelItem.getType();
        } else if (data instanceof ConvertBean) {
            ConvertBean convertBean = (ConvertBean) data;
            imageUrl = convertBean.getThumbnail();
            type = convertBean.getType();
        } else if (data instanceof ListItem) {
            ListItem listItem = (ListItem) data;
            imageUrl = listItem.getThumbnail();
            type = listItem.getType();
        } else if (data instanceof VideoSubBean) {
            // VideoSubBean and VideoListItem supply only an image, so type stays empty and the
            // video overlays below are hidden for them.
            VideoSubBean bean = (VideoSubBean) data;
            imageUrl = bean.getImage();
        } else if (data instanceof TopicContent) {
            TopicContent topicContent = (TopicContent) data;
            imageUrl = topicContent.getThumbnail();
            // A topic's type comes from its first link; with no links the type stays empty, which
            // hides the play and text-live overlays.
            if (!topicContent.getLinks().isEmpty()) {
                type = topicContent.getLinks().get(0).getType();
            }
        } else if (data instanceof SubscriptionCategoryInfo) {
            // Requires a non-empty body list: the first sub item gives the thumbnail while the
            // category itself gives the type.
            SubscriptionCategoryInfo info = (SubscriptionCategoryInfo) data;
            SubItemInfo subItemInfo = info.getBody().get(0);
            imageUrl = subItemInfo.getThumb();
            type = info.getType();
        } else if (data instanceof  SubItemInfo) {
            SubItemInfo subItemInfo = (SubItemInfo) data;
            imageUrl = subItemInfo.getThumb();
            type = subItemInfo.getType();
        } else if (data instanceof VideoListItem){
            VideoListItem videoListItem = (VideoListItem) data;
            imageUrl = videoListItem.getImage();
        }

        if (!TextUtils.isEmpty(imageUrl)) {

            if (holder.thumbnailWrapper.getVisibility() != View.VISIBLE) {
                holder.thumbnailWrapper.setVisibility(View.VISIBLE);
            }

            // phvideo and awake share the play icon. The duration label is filled for
            // ChannelItemBean with a non-empty length; with an empty length the label keeps its
            // previous visibility and text.
            if ("phvideo".equals(type) || "awake".equals(type)) {
                holder.videoPlayIcon.setVisibility(View.VISIBLE);
                if (data instanceof ChannelItemBean) {
                    ChannelItemBean channelItem = (ChannelItemBean) data;
                    // getPhvideo() may return null; the resulting exception from getLength() is
                    // caught and printed, leaving the duration label as it was.
                    try {
                        String length = channelItem.getPhvideo().getLength();
                        if (!TextUtils.isEmpty(length)) {
                            holder.videoLengthView.setVisibility(View.VISIBLE);
                            holder.videoLengthView.setText(length);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                holder.videoPlayIcon.setVisibility(View.GONE);
                holder.videoLengthView.setVisibility(View.GONE);
            }

            // The text-live badge depends on the type alone; since type holds a single value, it
            // never coincides with the play icon.
            if ("text_live".equals(type)) {
                holder.textLiveIcon.setVisibility(View.VISIBLE);
            } else {
                holder.textLiveIcon.setVisibility(View.GONE);
            }

            // Loads when photo mode is VISIBLE_PATTERN or DrawableLoader.isLoadable accepts the
            // URL. A thumbnail view that is not a GalleryListRecyclingImageView gets no new image
            // on this path and keeps its previous drawable.
            if (PhotoMode.VISIBLE_PATTERN == PhotoModeUtil.getPhotoMode(context)
                    || DrawableLoader.isLoadable(imageUrl)) {
                if(holder.thumbnailView instanceof GalleryListRecyclingImageView){
                    ((GalleryListRecyclingImageView)(holder.thumbnailView)).setImageUrl(imageUrl);
                }
            } else {
                // No-photo mode: a fixed placeholder replaces the image, and the text-live badge
                // set just above is hidden again; the play icon and duration stay as decided
                // earlier.
                holder.thumbnailView.setImageResource(R.drawable.ifeng_hot_list_new_normal_nophoto);
                holder.textLiveIcon.setVisibility(View.GONE);
            }

        } else {
            if (holder.thumbnailWrapper.getVisibility() == View.VISIBLE) {
                holder.thumbnailWrapper.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 绘制非直播小图标
     * @param context
     * @param data
     * @param icon
     */
    public static void bindSmallIcon(Context context, Object data,
                                      ImageView icon) {
        // A null icon or data leaves the icon untouched. Bean classes outside the four handled
        // here keep resId -1 and an empty type, which hides the icon.
        if (null != icon && null != data) {
            // -1 is the sentinel for no bean-specific icon; any other value is treated as a
            // drawable resource id.
            int resId = -1;
            String type = "";

            if (data instanceof ChannelItemBean) {
                ChannelItemBean channelItem = (ChannelItemBean) data;
                resId = channelItem.getSmallIconResId(context);
                type = channelItem.getType();
            } else if (data instanceof ConvertBean) {
                ConvertBean convertBean = (ConvertBean) data;
                resId = convertBean.getSmallIconResId(context);
                type = convertBean.getType();
            } else if (data instanceof ListItem) {
                ListItem listItem = (ListItem) data;
                resId = listItem.getSmallIconResId(context);
                type = listItem.getType();
            } else if (data instanceof TopicContent) {
                TopicContent topicContent = (TopicContent) data;
                resId = topicContent.getSmallIconResId(context);
                if (!topicContent.getLinks().isEmpty()) {
                    type = topicContent.getLinks().get(0).getType();
                }
            }

            if (resId != -1) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(resId);
            } else {
                // Without a bean icon, direct_play and video items fall back to the theme's play
                // icon from playIconRes; other types hide the view.
                if ("direct_play".equals(type) || "video".equals(type)) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(playIconRes(context));
                } else {
                    icon.setVisibility(View.GONE);
                }
            }

            // Checked after the icon was chosen, so vote, survey and topic2 items end with a
            // hidden icon even when the bean returned a resource id.
            if("vote".equals(type) || "survey".equals(type) || "topic2".equals(type)){
                icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绘制图片布局
     * @param data
     * @param context
     * @param holder
     * @param channel
     */
    public static void bindImageLayout(Object data, Context context, SlideChannelViewHolder holder, Channel channel) {
        // showType selects the layout: "1" is the big horizontal image, "2" the big-left image
        // with two small ones, and any other value the three-image row. ChannelItemBean derives it
        // from its style view name, defaulting to "0"; VideoListItem supplies it directly.
        ChannelStyle style = null;
        String thumbnail = null;
        String showType = "0";
        ChannelItemBean channelItem = null;
        if (data instanceof ChannelItemBean) {
            channelItem = (ChannelItemBean) data;
            style = channelItem.getStyle();
            thumbnail = channelItem.getThumbnail();
            if (null != style && "bigimg".equals(channelItem.getStyle().getView())) {
                showType = "1";
            } else if (null != style && "slideimg2".equals(channelItem.getStyle().getView())) {
                showType = "2";
            }
        } else if (data instanceof VideoListItem){
            VideoListItem videoListItem = (VideoListItem)data;
            style = videoListItem.getStyle();
            thumbnail = videoListItem.getImage();
            showType = videoListItem.getShowType();
        } else {
            holder.thumbnailsContainer.setVisibility(View.GONE);
            holder.typeIcon.setVisibility(View.GONE);
            return;
        }

        // A style picks one of the image layouts; a VideoListItem or ChannelItemBean without style
        // goes to the single-thumbnail sizing further down.
        if (null != style) {
                if ("1".equals(showType)) {
                    // 横版大图。
                    holder.bigThumbnailLayout.setVisibility(View.VISIBLE);
                    // Only the big image is visible in this layout; the other two image containers
                    // are hidden so a recycled row shows one layout.
                    holder.thumbnailsContainer.setVisibility(View.GONE);
                    holder.bigLeftThumbnailContainer.setVisibility(View.GONE);

                    applyImageModeForContext(context, holder.bigThumbnail);
                    // An empty URL clears the drawable so no bitmap from the row's previous item
                    // remains; it does not show a placeholder.
                    if (TextUtils.isEmpty(thumbnail)) {
                        holder.bigThumbnail.setImageDrawable(null);
                    } else if (PhotoMode.VISIBLE_PATTERN == PhotoModeUtil.getPhotoMode(context)
                            || DrawableLoader.isLoadable(thumbnail)) {
                        // Non-recycling views are left untouched here, keeping their previous
                        // drawable.
                        if(holder.bigThumbnail instanceof GalleryListRecyclingImageView){
                            ((GalleryListRecyclingImageView)(holder.bigThumbnail)).setImageUrl(thumbnail);
                        }
                    } else {
                        holder.bigThumbnail.setImageResource(R.drawable.ifeng_hot_list_new_normal_nophoto);
                    }
                } else if ("2".equals(showType)) {
                    // 横版组图。
                    holder.bigLeftThumbnailContainer.setVisibility(View.VISIBLE);
                    holder.thumbnailsContainer.setVisibility(View.GONE);
                    holder.bigThumbnailLayout.setVisibility(View.GONE);
                    // A null image list leaves the three slots as the recycled row had them.
                    // Otherwise slot 0 is the big image and slots 1 and 2 the small ones, filled
                    // in that order.
                    if (style.getImages() != null) {
                        ArrayList<String> imageList = style.getImages();
                        for (int i = 0; i < 3; i++) {
                            ImageView imageView = null;
                            switch (i) {
                                case 0:
                                    imageView = holder.bigSlideThumb;
                                    break;
                                case 1:
                                    imageView = holder.smallSlideThumb1;
                                    break;
                                case 2:
                                    imageView = holder.smallSlideThumb2;
                                    break;
                            }
                            // applyImageModeForContext ignores null, so the null check that
                            // follows is reached; a null slot returns from the whole method,
                            // leaving later slots unbound.
                            applyImageModeForContext(context, imageView);
                            if (null == imageView) {
                                return;
                            }
                            // Slot i needs at least i+1 URLs; e.g. with two images, slots 0 and 1
                            // load and slot 2 shows the default placeholder.
                            if (imageList != null && imageList.size() >= i + 1) {
                                if (PhotoMode.VISIBLE_PATTERN == PhotoModeUtil.getPhotoMode(context)
                                        || DrawableLoader.isLoadable(imageList.get(i))) {
                                    if (imageView instanceof GalleryListRecyclingImageView) {
                                        String url = imageList.get(i);
                                        // An empty entry inside the list shows the default
                                        // placeholder rather than the no-photo one.
                                        if (TextUtils.isEmpty(url)) {
                                            imageView.setImageResource(R.drawable.ifeng_hot_list_new_default_normal);
                                        } else {
                                            ((GalleryListRecyclingImageView) imageView).setImageUrl(imageList.get(i));
                                        }
                                    }
                                } else {
                                    // No-photo mode marks the slot with the no-photo placeholder
                                    // instead of loading.
                                    imageView.setImageResource(R.drawable.ifeng_hot_list_new_normal_nophoto);
                                }
                            } else {
                                imageView.setImageResource(R.drawable.ifeng_hot_list_new_default_normal);
                            }
                        }
                    }
                } else {
                    // The three-image row uses the small title size and hides the type icon and
                    // the big image before choosing which image container to show.
                    holder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_small));
                    holder.typeIcon.setVisibility(View.GONE);
                    holder.bigThumbnailLayout.setVisibility(View.GONE);
                    // 图组。
                    holder.thumbnailsContainer.setVisibility(View.VISIBLE);
                    // A null list is replaced by an empty one, so the slots fall through to the
                    // default placeholder instead of returning early.
                    ArrayList<String> imageList = style.getImages();
                    if (imageList == null) {
                        imageList = new ArrayList<>();
                    }
                    // A channel whose name is exactly "奥运" draws its three images in the big-left
                    // container; other channels use the evenly spaced thumbnails container. The
                    // same test is repeated inside the loop to pick the slot views.
                    if (null != channel && TextUtils.equals(channel.getChannelName(), "奥运")) {
                        holder.thumbnailsContainer.setVisibility(View.GONE);
                        holder.bigLeftThumbnailContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.thumbnailsContainer.setVisibility(View.VISIBLE);
                        holder.bigLeftThumbnailContainer.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < 3; i++) {
                        ImageView imageView = null;
                        if (null != channel && TextUtils.equals(channel.getChannelName(), "奥运")) {
                            switch (i) {
                                case 0:
                                    imageView = holder.bigSlideThumb;
                                    break;
                                case 1:
                                    imageView = holder.smallSlideThumb1;
                                    break;
                                case 2:
                                    imageView = holder.smallSlideThumb2;
                                    break;
                            }
                        } else {
                            // Ordinary rows take the container's children 0 to 2; if the container
                            // has fewer children, getChildAt returns null and the method returns
                            // at the check below.
                            imageView = (ImageView) holder.thumbnailsContainer.getChildAt(i);
                        }

                        applyImageModeForContext(context, imageView);
                        if (null == imageView) {
                            return;
                        }
                        // Same fill rule as the showType "2" layout: a missing URL or empty entry
                        // shows the default image, no-photo mode the no-photo image.
                        if (imageList.size() >= i + 1) {
                            if (PhotoMode.VISIBLE_PATTERN == PhotoModeUtil.getPhotoMode(context)
                                    || DrawableLoader.isLoadable(imageList.get(i))) {
                                if (imageView instanceof GalleryListRecyclingImageView) {
                                    String url = imageList.get(i);
                                    if (TextUtils.isEmpty(url)) {
                                        imageView.setImageResource(R.drawable.ifeng_hot_list_new_default_normal);
                                    } else {
                                        ((GalleryListRecyclingImageView) imageView).setImageUrl(imageList.get(i));
                                    }
                                }
                            } else {
                                imageView.setImageResource(R.drawable.ifeng_hot_list_new_normal_nophoto);
                            }
                        } else {
                            imageView.setImageResource(R.drawable.ifeng_hot_list_new_default_normal);
                        }
                    }
                }

        } else {
            // Without a style the row is a single-thumbnail row: the title size depends on whether
            // a thumbnail exists, and the image group stays hidden.
            if (!TextUtils.isEmpty(thumbnail)) {
                if (style != null) {
                    holder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_small));
                } else {
                    holder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_big));
                }
                holder.thumbnailsContainer.setVisibility(View.GONE);
                // Only ChannelItemBean drives the type icon here; a VideoListItem leaves it as the
                // recycled row had it.
                if (null != channelItem) {
                    // The icon is hidden when the bean has none (-1) or when its icon equals the
                    // theme play icon; any other resource is shown. getSmallIconResId is called up
                    // to three times with the same context.
                    if ((channelItem.getSmallIconResId(context) == -1)
                            || (channelItem.getSmallIconResId(context) == playIconRes(context))) {
                        holder.typeIcon.setVisibility(View.GONE);
                    } else {
                        holder.typeIcon.setVisibility(View.VISIBLE);
                        holder.typeIcon.setImageResource(channelItem.getSmallIconResId(context));
                    }
                }

            } else {
                // No thumbnail: the big title size is used and both the image group and type icon
                // are hidden.
                holder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_big));
                holder.thumbnailsContainer.setVisibility(View.GONE);
                holder.typeIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绘制直播标签
     * @param context
     * @param data
     * @param label
     * @param divider
     */
    public static void bindLiveTag(Context context, Object data,
                                   TextView label, ImageView divider) {
        // The tag comes from the live status helper for ChannelItemBean and from the type name for
        // TopicContent; other classes keep the empty string and hide both views.
        String liveTag = "";

        if (data instanceof ChannelItemBean) {
            ChannelItemBean channelItem = (ChannelItemBean) data;
            liveTag = unnamed.ChannelItemRenderUtil.getLiveStatusText(context, channelItem.getType(), channelItem.getLiveExt());
        } else if (data instanceof TopicContent) {
            TopicContent topicContent = (TopicContent) data;
            liveTag = topicContent.getTypeName();
            // A topic named "视频直播中" whose first link is text_live is relabelled "直播中", so a text
            // live gets the live-now wording without the video wording.
            if (!TextUtils.isEmpty(liveTag) && "视频直播中".equals(liveTag)) {
                Extension extension = ExtensionUtil.getFirstExtension(topicContent.getLinks());
                if (null != extension && "text_live".equals(extension.getType())) {
                    liveTag = "直播中";
                }
            }
        }

        // Tags without "直播" hide the label and divider; the branches below set divider visibility
        // and colours by the exact tag.
        if (!TextUtils.isEmpty(liveTag) && liveTag.contains("直播")) {
            label.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // Plain "直播": ChannelItemBean keeps the divider and gets a transparent background with
            // the 0xFFF54343 text colour; topics hide the divider and keep the view's current
            // colours.
            if ("直播".equals(liveTag)) {
                if (data instanceof ChannelItemBean) {
                    divider.setVisibility(View.VISIBLE);
                    label.setBackgroundColor(0x00000000);
                    label.setTextColor(0xFFF54343);
                } else {
                    divider.setVisibility(View.GONE);
                }
            } else if ("直播中".equals(liveTag) || "视频直播中".equals(liveTag)) {
                // Live-now tags, in either wording, show the divider and use the same transparent
                // background and text colour.
                divider.setVisibility(View.VISIBLE);
                label.setBackgroundColor(0x00000000);
                label.setTextColor(0xFFF54343);
            } else {
                // Other tags containing "直播" hide the divider; the upcoming and replay cases are
                // restyled below.
                divider.setVisibility(View.GONE);
            }



            // Padding values are raw pixels because setPadding takes pixels.
            label.setText(liveTag);
            label.setPadding(4, 0, 4, 0);


            // Upcoming and replay tags switch to the 0xFF868586 text colour. For ChannelItemBean
            // the text becomes the start time formatted by TimeUtils, or the tag itself when
            // formatting returns an empty string; getLiveExt() must be non-null for this.
            if (liveTag.contains("直播即将开始") || liveTag.contains("直播回顾")) {
                label.setTextColor(0xFF868586);
                label.setBackgroundColor(0x00000000);
                if (data instanceof  ChannelItemBean) {
                    String time = TimeUtils.formatLiveStartTime(context, ((ChannelItemBean)data).getLiveExt().getStartTimeMillis());
                    if (!TextUtils.isEmpty(time)) {
                        label.setText(time);
                    } else {
                        label.setText(liveTag);
                    }
                }
            }

        } else {
            label.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * 绘制体育直播
     * @param context
     * @param data
     * @param holder
     */
    public static void bindSportsLiveLayout(Context context, Object data, ItemViewHolder holder) {
        // All four sports widgets start hidden, so a recycled row whose item is not sports_live
        // shows none of them after the early returns.
        holder.sportsLiveLayout.setVisibility(View.GONE);
        holder.sportsTypeView.setVisibility(View.GONE);
        holder.sportsDivider.setVisibility(View.GONE);
        holder.liveStatusView.setVisibility(View.GONE);
        if (null == data || !(data instanceof ChannelItemBean)) {
            return;
        }
        ChannelItemBean channelItem = (ChannelItemBean) data;
        String tag = channelItem.getType();
        // Any type other than sports_live, including an empty one, returns with the widgets
        // hidden.
        if (TextUtils.isEmpty(tag) || !"sports_live".equals(tag)) {
            return;
        }
        holder.sportsLiveLayout.setVisibility(View.VISIBLE);
        // Type and status texts are bound before the divider test so it can read the text each
        // binder set.
        bindSportsType(context, channelItem, holder.sportsTypeView);
        bindLiveStatusText(context, channelItem, holder.liveStatusView);
        // The divider appears only between two non-empty texts; e.g. a status text with an empty
        // sports type keeps it hidden.
        if (!TextUtils.isEmpty(holder.liveStatusView.getText()) && !TextUtils.isEmpty(holder.sportsTypeView.getText())) {
            holder.sportsDivider.setVisibility(View.VISIBLE);
        }
        // Sports rows clear the time text and show the direct_seeding string in the type name view
        // instead.
        holder.timeView.setText("");
        holder.typeNameView.setVisibility(View.VISIBLE);
        holder.typeNameView.setText(context.getResources().getString(R.string.direct_seeding));
    }

    /**
     * 绘制直播状态
     * @param data
     * @param titleTag
     * @param liveImg
     * @param titleView
     * @param programTitleView
     */
    public static void bindLiveStatus(Object data, TextView titleTag,
                                      ImageView liveImg, TextView titleView, ImageView programTitleView) {
        // applyImageModeForContext returns on a null view, so programTitleView may be absent; it
        // is masked with a null context.
        applyImageModeForContext(null, programTitleView);

        String liveTag = "";

        if (data instanceof ChannelItemBean) {
            ChannelItemBean channelItem = (ChannelItemBean) data;
            liveTag = unnamed.ChannelItemRenderUtil.getLiveStatusText(titleTag.getContext(), channelItem.getType(), channelItem.getLiveExt());
        } else if (data instanceof TopicContent) {
            TopicContent topicContent = (TopicContent) data;
            liveTag = topicContent.getTypeName();
            if (!TextUtils.isEmpty(liveTag) && "视频直播中".equals(liveTag)) {
                Extension extension = ExtensionUtil.getFirstExtension(topicContent.getLinks());
                if (null != extension && "text_live".equals(extension.getType())) {
                    liveTag = "直播中";
                }
            }
        }

        // A non-empty tag shows the tag and live image and then adjusts them by value; an empty
        // tag hides both and resets the title view's normal-text flag.
        if (!TextUtils.isEmpty(liveTag)) {
            titleTag.setVisibility(View.VISIBLE);
            titleTag.setText(liveTag);
            titleTag.setPadding(4, 0, 4, 0);

            titleTag.setVisibility(View.VISIBLE);
            liveImg.setVisibility(View.VISIBLE);
            // Plain "直播" keeps the live image only for ChannelItemBean; topics hide it.
            if ("直播".equals(liveTag)) {
                if (data instanceof ChannelItemBean) {
                    liveImg.setVisibility(View.VISIBLE);
                    titleTag.setBackgroundColor(0x00000000);
                    titleTag.setTextColor(0xFFF54343);
                } else {
                    liveImg.setVisibility(View.GONE);
                }
            } else if ("直播中".equals(liveTag) || "视频直播中".equals(liveTag)) {
                // Live-now tags show the live image and hide the program title image, when one is
                // passed.
                liveImg.setVisibility(View.VISIBLE);
                if (null != programTitleView) {
                    programTitleView.setVisibility(View.GONE);
                }
                titleTag.setBackgroundColor(0x00000000);
                titleTag.setTextColor(0xFFF54343);
            } else {
                // Any other non-empty tag hides the live image but keeps the text.
                liveImg.setVisibility(View.GONE);
            }

            titleTag.setText(liveTag);
            titleTag.setPadding(4, 0, 4, 0);

            // Upcoming and replay tags switch to the 0xFF868586 colour; unlike bindLiveTag, no
            // start time is substituted here.
            if (liveTag.contains("直播即将开始") || liveTag.contains("直播回顾")) {
                titleTag.setTextColor(0xFF868586);
                titleTag.setBackgroundColor(0x00000000);
            }
        } else {
            titleTag.setVisibility(View.GONE);
            liveImg.setVisibility(View.GONE);
            // Turns off the normal-text mode that bindTitle enables for HTML titles, so a recycled
            // title view does not keep it.
            if (null != titleView && titleView instanceof AutoResizeTextView) {
                ((AutoResizeTextView) titleView).setUseNormalText(false);
            }
        }
    }

    /**
     * 绘制类别名
     * @param context
     * @param data
     * @param timeView
     */
    public static void bindTypeName(Context context, Object data, TextView timeView) {
        // Returns without touching the view when it or data is null; otherwise the label starts
        // hidden and is shown only when a non-empty type name is found, after which bindAdTag may
        // restyle it.
        if (null == timeView || null == data) {
            return;
        }
        timeView.setVisibility(View.GONE);

        String typeName = "";

        if (data instanceof ChannelItemBean) {
            // The theme lookups below need a context, so a ChannelItemBean with a null context
            // returns before bindAdTag is reached.
            if (null == context) {
                return;
            }
            ChannelItemBean channelItem = (ChannelItemBean) data;
            TypedValue typedValue = new TypedValue();
            if (channelItem.getTypeShowType() == 1) {
                //"spread"
                context.getTheme().resolveAttribute(R.attr.spread_placeholder_bg_attr, typedValue, true);
                // One TypedValue is reused for both lookups, so the background resource must be
                // read before the second resolveAttribute overwrites resourceId.
                timeView.setBackgroundDrawable(context.getResources().getDrawable(typedValue.resourceId));
                context.getTheme().resolveAttribute(R.attr.ad_text_color_attr, typedValue, true);
                timeView.setTextColor(context.getResources().getColor(typedValue.resourceId));
            } else if (channelItem.getTypeShowType() == 0) {
                //"living"
                context.getTheme().resolveAttribute(R.attr.channel_left_living_bg_attr, typedValue, true);
                timeView.setBackgroundDrawable(context.getResources().getDrawable(typedValue.resourceId));
                context.getTheme().resolveAttribute(R.attr.menu_title_selected_attr, typedValue, true);
                timeView.setTextColor(context.getResources().getColor(typedValue.resourceId));
            }

            // Only ChannelItemBean supplies a type name; other classes leave it empty and reach
            // bindAdTag with the label hidden.
            typeName = channelItem.getTypeName();
        }

        if (!TextUtils.isEmpty(typeName)) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(typeName);
            // One-character names get IfengNewsFragment.PADDING_TAG pixels on each side, longer
            // names 4 px; e.g. a two-character name gets 4.
            int leftPadding = typeName.length() > 1 ? 4 : IfengNewsFragment.PADDING_TAG;
            timeView.setPadding(leftPadding, 0, leftPadding, 0);
        }

        // Runs last so ad styling and ad text override the plain type name; bindAdTag needs a
        // non-null context.
        bindAdTag(context, data, timeView);
    }

    /**
     * 绘制广告角标
     * @param context
     * @param data
     * @param timeView
     */
    public static void bindAdTag(Context context, Object data, TextView timeView) {
        // context must be non-null because the default promotion text is read from resources
        // first; an icon buyer, icon text or style attribute may replace it below.
        String typeName = context.getResources().getString(R.string.txt_promotion);

        boolean showAd = false;
        String typeFlag = null;
        AdIcon adIcon = null;
        if (data instanceof ChannelItemBean) {
            ChannelItemBean channelItem = (ChannelItemBean) data;
            // For ChannelItemBean, a type of "ad" marks the tag as shown; the icon may still
            // suppress it.
            showAd = "ad".equals(channelItem.getType());
            adIcon = channelItem.getIcon();
            // ChannelItemBean no longer carries a type flag, so typeFlag stays null.
        } else if (data instanceof TopicContent) {
            showAd = ((TopicContent) data).isTopicAd();
        } else if (data instanceof VideoListItem) {
            VideoListItem videoListItem = (VideoListItem) data;
            showAd = videoListItem.isAd();
            adIcon = videoListItem.getIcon();
        }


        // Icon rules: showIcon "0" suppresses the tag; a non-empty buyer replaces the text even
        // when suppressed, and icon text is used only for a shown tag without buyer. E.g. buyer
        // "X" and text "Y" show "X".
        if (null != adIcon) {
            if ("0".equals(adIcon.getShowIcon())) {
                showAd = false;
            }

            if (!TextUtils.isEmpty(adIcon.getBuyer())) {
                typeName = adIcon.getBuyer();
            } else if (showAd && !TextUtils.isEmpty(adIcon.getText())) {
                typeName = adIcon.getText();
            }
        }

        if (data instanceof ChannelItemBean) {
            ChannelItemBean channelItem = (ChannelItemBean) data;
            // advert items take their label from the style attribute and are shown; an empty
            // attribute hides the view and returns before any styling.
            if ("advert".equals(channelItem.getType())
                    && null != channelItem.getStyle()) {
                String attribute = channelItem.getStyle().getAttribute();
                if(TextUtils.isEmpty(attribute)){
                    timeView.setVisibility(View.GONE);
                    return;
                }
                typeName = attribute;
                showAd = true;
            }
        }

        if (!showAd && !TextUtils.isEmpty(typeFlag)) {
            typeName = typeFlag;
        }

        // Shown tags get the promotion background and ad text colour, the same two theme
        // attributes bindTypeName uses for typeShowType 1.
        if (showAd || (!TextUtils.isEmpty(typeFlag) && timeView != null)) {

            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.spread_placeholder_bg_attr, typedValue, true);
            timeView.setBackgroundDrawable(context.getResources().getDrawable(typedValue.resourceId));
            context.getTheme().resolveAttribute(R.attr.ad_text_color_attr, typedValue, true);
            timeView.setTextColor(context.getResources().getColor(typedValue.resourceId));

            // The length filter is installed before setText, so the text is cut on assignment;
            // e.g. a 12-character buyer shows its first 10 characters. setFilters replaces the
            // view's filters, and they stay on the recycled view for later setText calls.
            limitTextLength(timeView, 10);
            timeView.setText(typeName);
            timeView.setVisibility(View.VISIBLE);
        }

        if("下载".equals(typeFlag)){
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * 绘制Fm列表标签
     * @param data  数据
     * @param imageView  标签
     */
    public static void bindFmProgramIcon(Object data, ImageView imageView){
        // Data that is null or not a ChannelItemBean returns without changing the icon; otherwise
        // it is shown only when the type equals the FM program abbreviation from
        // StatisticUtil.ArticleType.
        if(null == data || null == imageView || !(data instanceof ChannelItemBean)){
            return;
        }
        String type = ((ChannelItemBean)data).getType();
        if(!StatisticUtil.ArticleType.LIST_FM_PROGRAM.getAbbreviation().equals(type)){
            imageView.setVisibility(View.GONE);
        }else{
            imageView.setVisibility(View.VISIBLE);
        }

    }

    public static void bindTitleWithChannel(Context context, Object data,
                                            TextView view, View container, Channel channel) {
        bindTitle(context, data, view);
    }

    /**
     * Sets title text and colour from whichever bean class is passed; unrecognised data shows an
     * empty title in the normal day colour.
     */
    public static void bindTitle(Context context, Object data, TextView view) {
        String title = "";
        // Default colour for classes that supply none; each handled bean replaces it with its own
        // getTitleColor.
        int titleColor = normalTitleColor(context);
        boolean shouldFormatWithHtml = false;
        if (data instanceof ChannelItemBean) {
            ChannelItemBean channelItem = (ChannelItemBean) data;
            title = channelItem.getTitle();
            titleColor = channelItem.getTitleColor(context);
            // HTML rendering is chosen only for a ChannelItemBean with a non-empty query shown in
            // an AutoResizeTextView, the class that offers the normal-text switch.
            shouldFormatWithHtml = !TextUtils.isEmpty(channelItem.getQuery())
                    && view instanceof AutoResizeTextView;

        } else if (data instanceof ConvertBean) {
            ConvertBean convertBean = (ConvertBean) data;
            title = convertBean.getTitle();
            titleColor = convertBean.getTitleColor(context);
        } else if (data instanceof VideoSubBean) {
            VideoSubBean bean = (VideoSubBean) data;
            title = bean.getSeTitle();
            titleColor = bean.getTitleColor(context);
        } else if (data instanceof ListItem) {
            ListItem listItem = (ListItem) data;
            title = listItem.getTitle();
            titleColor = listItem.getTitleColor(context);
        } else if (data instanceof TopicContent) {
            TopicContent topicContent = (TopicContent) data;
            title = topicContent.getTitle();
            titleColor = topicContent.getTitleColor(context);
        } else if (data instanceof SubscriptionCategoryInfo) {
            SubscriptionCategoryInfo info = (SubscriptionCategoryInfo) data;
            // Requires a non-empty body list; the first sub item supplies the name while the
            // category supplies the colour.
            SubItemInfo subItemInfo = info.getBody().get(0);
            title = subItemInfo.getName();
            titleColor = info.getTitleColor(context);
        } else if (data instanceof SubItemInfo) {
            SubItemInfo subItemInfo = (SubItemInfo) data;
            title = subItemInfo.getName();
            titleColor = subItemInfo.getTitleColor(context);
        } else if (data instanceof VideoListItem){
            VideoListItem videoListItem = (VideoListItem)data;
            title = videoListItem.getTitle();
            titleColor = videoListItem.getTitleColor(context);
        }
        if (!TextUtils.isEmpty(title)) {
            // Line breaks are removed so the title reads as one paragraph; e.g. "A\r\nB" becomes
            // "AB".
            title = title.replace("\n", "").replace("\r", "");
        }
        view.setTextColor(titleColor);
        if (shouldFormatWithHtml) {
            ((AutoResizeTextView) view).setUseNormalText(true);
            view.setText(Html.fromHtml(title));
        } else {
            view.setText(title);
        }

        // setTextSize(float) is in sp and runs after the text is set, overriding the layout's size
        // for these device models.
        if (isMi2Device) {
            view.setTextSize(16.5f);
        }
        if (isMi4Device) {
            view.setTextSize(16.2f);
        }
    }

    /**
     * Handles a row click: fills an extras map for the bean class, opens the matching screen or
     * plays an inline ad, sends click statistics for ads, and finally marks the document read and
     * recolours the title after 100 ms. targetView is the clicked view or row.
     */
    public static void bindItemClick(final Context context, final Object data,
                                     final TextView titleView, final Channel channel, final View targetView,
                                     final int position) {
        // Integer passed to the router; it stays 1 unless the title view carries the big-topic
        // recommend tag, which sets 2304.
        int hotTag = 1;
        String docId = null;
        // Raw extras map shared by the branches; values include Strings and Booleans, and
        // IntentLauncher.toBundle turns it into a bundle where the router is called.
        HashMap maps = new HashMap<>();
        // The cache-position flag is added for every click; the ConvertBean branch removes it
        // again.
        maps.put("action.com.ifeng.news2.fromlist.cachepos", "true");
        if (data instanceof ChannelItemBean) {

            ChannelItemBean channelItem = (ChannelItemBean) data;
            // normalizeRefType sends "remcommend" as "ai"; other ref types pass through unchanged.
            maps.put("extra.com.ifeng.news2.ref_type", normalizeRefType(channelItem.getReftype()));
            maps.put("extra.com.ifeng.news2.recom_Token", channelItem.getRecomToken());
            maps.put("extra.com.ifeng.news2.position", String.valueOf(position));
            // Adapter type 3 rows do not navigate: the click starts the inline VideoAdPlayer
            // instead. Other ChannelItemBean rows navigate through the phvideo or router path.
            if (3 != channelItem.getAdapterType()) {
                maps.put("extra.item.simid", channelItem.getSimId());
                // phvideo items open the video detail page with the link URL as video id;
                // getLink() must be non-null, and a null URL makes the click skip navigation while
                // still marking read and sending statistics.
                if ("phvideo".equals(channelItem.getType())) {
                    if (null != channelItem.getLink().getUrl()) {
                        maps.put("extra.com.ifeng.news2.video.id",
                                channelItem.getLink().getUrl());
                        maps.put("extra.com.ifeng.news2.video.title",
                                channelItem.getTitle());
                        maps.put("extra.com.ifeng.news2.video.column",
                                "columnName");
                        maps.put("extra.com.ifeng.news2.video.id.type",
                                "video");
                        maps.put("extra.com.ifeng.news2.video.id.from",
                                "channellist");
                        maps.put("ifeng.page.attribute.ref",
                                channel != null ? channel.getStatistic() : "");
                        IntentLauncher.startVideoDetail(context, maps, channel,
                                "action.com.ifeng.news2.from_user_center");
                    }

                } else {
                    // The channel name becomes the search word "sw" when the channel is not in the
                    // subscription list or is a private user search.
                    if (null != channel && (!AppConfig.subscriptionBean.isHaveChannel(channel.getChannelName())
                            || channel.getFlag() == Channel.FLAG_USER_SEARCH_PRIVATE)) {
                        maps.put("sw", channel.getChannelName());
                    }
                    // A null blt is sent as ChannelItemBean.BLT_TYPE.other.
                    maps.put("ifeng.page.attribute.blt", channelItem.getBlt() == null
                            ? ChannelItemBean.BLT_TYPE.other : channelItem.getBlt().toString());
                    // Live items whose link is a web page open without the toolbar.
                    if ("live".equals(channelItem.getStyleType()) && channelItem.getLink() != null
                            && "web".equals(channelItem.getLink().getType())) {
                        maps.put("is_show_toolbar", false);
                    }
                    // Ads are tagged with TagId.t7 for the detail page's statistics.
                    if (channelItem.isAd()) {
                        maps.put("ifeng.page.attribute.tag", StatisticUtil.TagId.t7.toString());
                    }

                    // wemedia items prefer their jump title over the list title when it is set.
                    if ("wemedia".equals(channelItem.getType()) && !TextUtils.isEmpty(channelItem.getJumptitle())) {
                        maps.put("title", channelItem.getJumptitle());
                    } else {
                        maps.put("title", channelItem.getTitle());
                    }
                    maps.put("extra.com.ifeng.news2.thumbnail", channelItem.getThumbnail());

                    // Ref precedence: the bean's own page ref, then the search key when launched
                    // from SearchChannelActivity, then for SubscriptionDetailNewActivity the
                    // channel statistic or the sub page type; other contexts add no ref.
                    if (!TextUtils.isEmpty(channelItem.getPageRef())) {
                        maps.put("ifeng.page.attribute.ref", channelItem.getPageRef());
                    } else if (null != context && context instanceof SearchChannelActivity) {
                        maps.put("ifeng.page.attribute.ref",
                                StatisticUtil.SpecialPageId.srhkey.toString());
                    } else if (null != context && context instanceof SubscriptionDetailNewActivity) {
                        if (null != channel) {
                            maps.put("ifeng.page.attribute.ref", channel.getStatistic());
                        }else {
                            maps.put("ifeng.page.attribute.ref",
                                    StatisticUtil.StatisticPageType.sub.toString());
                        }
                    }
                    // The title tag is cast to String; a tag of another type throws
                    // ClassCastException, which the empty catch absorbs, leaving hotTag at 1.
                    if(null != titleView && null != titleView.getTag()){
                        try{
                            String tag = (String)titleView.getTag();
                            hotTag = tag.equals("com.tortemex.intent.BIGTOPIC_RECOMMEND") ? 2304 : 1;
                        }catch (Exception e) {

                        }
                    }
                    // Routes by the item's link with the hotTag, channel and extras bundle.
                    ActivityRouter.openExtensionWithChannelBundle(context, ((ChannelItemBean) data).getLink(), hotTag,
                            channel, IntentLauncher.toBundle(maps));
                }

            } else if (3 == channelItem.getAdapterType()) {
                // The player is looked up inside targetView; a missing player or controller makes
                // the click do nothing here.
                VideoAdPlayer videoAdPlayer = (VideoAdPlayer) targetView.findViewById(R.id.video_ad_player);
                if (null != videoAdPlayer && null != videoAdPlayer.getController()) {
                    videoAdPlayer.getController().play();
                }
            }

            // docId drives the read-state update at the end; the ad and bs reports below run after
            // either branch, including type 3.
            docId = ((ChannelItemBean) data).getDocumentId();
            if (channelItem.isAd()) {
                // Ad clicks fire the async click URLs as background requests, send an ad click
                // exposure and add the open-ad user credit.
                preloadImages(channelItem.getAsync_click());
                String adId = channelItem.getAdId();
                String pid = channelItem.getPid();
                // A carousel material, when present, overrides the bean's ad id and position id in
                // the report.
                AdMaterial adMaterial = channelItem.getCarouselAdvContent();
                if (null != adMaterial) {
                    adId = adMaterial.getAdId();
                    pid = adMaterial.getPid();
                }
                //广告点击统计发送
                AdClickExposure.newAdClickExposure()
                        .addDocID(adId)
                        .addPosition(pid)
                        .addChannelStatistic(channel==null?"":channel.getStatistic())
                        .start();
                UserCreditManager.addCredit(context, UserCreditManager.CreditType.addByOpenAD);
            }


            // A non-empty bs value sends a separate exposure with the document id, list position,
            // channel statistic and bs id.
            if (!TextUtils.isEmpty(channelItem.getBs())) {
                BsClickExposure.newBsClickExposure()
                        .addDocID(channelItem.getDocumentId())
                        .addPosition(String.valueOf(position))
                        .addChannelStatistic(channel==null?"":channel.getStatistic())
                        .addBsId(channelItem.getBs())
                        .start();
            }

        } else if (data instanceof VideoListItem) {
            VideoListItem video = (VideoListItem) data;
            // getMemberItem() must be non-null; its guid is the document id, and a non-empty guid
            // opens the video detail page while an empty one takes the ad path.
            docId = video.getMemberItem().getGuid();
            maps.put("extra.com.ifeng.news2.ref_type", normalizeRefType(video.getReftype()));
            maps.put("extra.com.ifeng.news2.recom_Token", video.getRecomToken());

            if (!TextUtils.isEmpty(docId)) {
                maps.put("extra.com.ifeng.news2.video.id", video.getMemberItem().getGuid());
                maps.put("extra.com.ifeng.news2.video.title", video.getFullTitle());
                maps.put("extra.com.ifeng.news2.video.column", video.getMemberItem()
                        .getColumnName());
                maps.put("extra.com.ifeng.news2.video.id.type", video.getMemberType());
                maps.put("extra.com.ifeng.news2.video.id.from", "channellist");
                maps.put("ifeng.page.attribute.ref", channel.getStatistic());
                maps.put("extra.com.ifeng.news2.video.member.type",
                        video.getMemberType());
                maps.put("extra.com.ifeng.news2.video.desc", video.getAbstractDesc());
                // VideoListItem carries no chvideo flag in this build: the detail page reads its default.

                IntentLauncher.startVideoDetail(context, maps,
                        channel, "action.com.ifeng.news2.from_app");

            } else {
                // Without a guid, video ads play inline when targetView is the video ad layout;
                // any other show type routes through the item's link.
                if (BaseChannelListAds.AdShowType.video.toString().equals(
                        video.getAdvShowType())) {
                    // The player is looked up only when the clicked view is R.id.layout_video_ad;
                    // a video ad clicked elsewhere does nothing. The player must exist in that
                    // layout.
                    if (targetView.getId() == R.id.layout_video_ad) {
                        VideoAdPlayer videoAdPlayer = (VideoAdPlayer) targetView.findViewById(R.id.video_ad_player);
                        VideoAdController videoAdController = videoAdPlayer.getController();
                        if (null != videoAdController) {
                            videoAdController.play();
                        }
                    }
                } else {
                    ActivityRouter
                            .openExtensionWithChannelBundle(context, ((VideoListItem) data).getLink(), 1,
                                    channel, IntentLauncher.toBundle(maps));
                }
            }



            // Video ads fire async click URLs and add credit, but no ad click exposure is sent on
            // this path.
            if (video.isAd()) {
                preloadImages(video.getAsync_click());
                UserCreditManager.addCredit(context, UserCreditManager.CreditType.addByOpenAD);
            }

        } else if (data instanceof ConvertBean) {
            ConvertBean con = (ConvertBean) data;
            maps.put("extra.com.ifeng.news2.ref_type", normalizeRefType(con.getReftype()));
            maps.put("extra.com.ifeng.news2.recom_Token", con.getRecomToken());
            // Subscription articles drop the cache-position flag added at the top.
            maps.remove("action.com.ifeng.news2.fromlist.cachepos");
            maps.put("extra.com.ifeng.news2.page.ref", con.getSubscriptionChannelRef());
            maps.put("ifeng.page.attribute.src", con.getSubSrc());
            // The aid is formatted into AppConfig.subscriptionArticleUrl; the same URL goes into
            // the extras and into openSubscriptionDetail.
            maps.put("linkUrl",
                    String.format(AppConfig.subscriptionArticleUrl, con.getAid()));

            StatisticSender.openSubscriptionDetail(context,
                    String.format(AppConfig.subscriptionArticleUrl, con.getAid()),con.getThumbnail(),null, Channel.NULL,
                    "ifeng.news.action.subscription", maps);

            docId = ((ConvertBean) data).getAid();

        } else if (data instanceof ListItem) {
            ListItem listItem = (ListItem) data;
            maps.put("extra.com.ifeng.news2.ref_type", normalizeRefType(listItem.getReftype()));
            maps.put("extra.com.ifeng.news2.recom_Token", listItem.getRecomToken());
            maps.put("extra.com.ifeng.news2.page.ref", listItem.getSubscriptionChannelRef());
            maps.put("ifeng.page.attribute.src", listItem.getSubSrc());
            // Requires at least one link: the first link is both the linkUrl extra and the routing
            // target.
            maps.put("linkUrl", ((ListItem) data).getLinks().get(0)
                    .getUrl());
            ActivityRouter.openExtensionWithBundle(context, ((ListItem) data).getLinks().get(0), IntentLauncher.toBundle(maps));
            docId = ((ListItem) data).getDocumentId();

        } else if (data instanceof VideoSubBean) {
            VideoSubBean bean = (VideoSubBean) data;
            maps.put("extra.com.ifeng.news2.ref_type", normalizeRefType(bean.getReftype()));
            maps.put("extra.com.ifeng.news2.recom_Token", bean.getRecomToken());
            maps.put("extra.com.ifeng.news2.page.ref", bean.getSubscriptionChannelRef());
            maps.put("ifeng.page.attribute.src", bean.getSubSrc());

            // The Boolean extra records whether a named channel is present.
            boolean hasChannelName = channel != null && !TextUtils.isEmpty(channel.getChannelName());
            maps.put("extra.com.ifeng.news2.channel.article", hasChannelName);
            // Video extras from buildVideoSubStatMap are merged last, overwriting any equal keys
            // put above; no channel is passed to the detail page.
            maps.putAll(buildVideoSubStatMap(bean));
            IntentLauncher.startVideoDetail(context, maps, null,
                    "ifeng.news.action.subscription.from_setting");

            docId = ((VideoSubBean) data).getGuid();

        } else if (data instanceof TopicContent) {
            maps.put("extra.com.ifeng.news2.ref_type", normalizeRefType(((TopicContent) data).getReftype()));
            maps.put("extra.com.ifeng.news2.recom_Token", ((TopicContent) data).getRecomToken());
            // Navigation is delegated to TopicClickListener with targetView; an empty link list
            // makes the click only build extras, and docId stays null so read state is unchanged.
            if (!((TopicContent) data).getLinks().isEmpty()) {
                TopicClickListener handler = new TopicClickListener(context, (TopicContent) data);
                handler.onClick(targetView);
            }
            if (!((TopicContent) data).getLinks().isEmpty()) {
                docId = ((TopicContent) data).getLinks().get(0).getUrl();
            }

        } else if (data instanceof SubscriptionCategoryInfo) {
            SubscriptionCategoryInfo info = (SubscriptionCategoryInfo) data;
            // Requires a non-empty body and a first item with one or more links; the first link is
            // the target and its URL the document id.
            SubItemInfo firstItem = info.getBody().get(0);
            maps.put("extra.com.ifeng.news2.ref_type", normalizeRefType(info.getReftype()));
            maps.put("extra.com.ifeng.news2.recom_Token", info.getRecomToken());
            maps.put("extra.com.ifeng.news2.page.ref", info.getSubscriptionChannelRef());
            maps.put("ifeng.page.attribute.src", info.getSubSrc());
            maps.put("linkUrl", firstItem.getLinks().get(0).getUrl());

            // Video links are not opened from here; other links get the item thumbnail copied onto
            // them before routing.
            if(!"video".equals(firstItem.getLinks().get(0).getType())){
                firstItem.getLinks().get(0).setThumbnail(firstItem.getThumb());
                ActivityRouter.openExtensionWithBundle(context, firstItem.getLinks().get(0), IntentLauncher.toBundle(maps));
            }

            docId = firstItem.getLinks().get(0).getUrl();

        } else if (data instanceof SubItemInfo) {
            SubItemInfo subItemInfo = (SubItemInfo) data;
            maps.put("extra.com.ifeng.news2.ref_type", normalizeRefType(subItemInfo.getReftype()));
            maps.put("extra.com.ifeng.news2.recom_Token", subItemInfo.getRecomToken());
            maps.put("extra.com.ifeng.news2.page.ref", subItemInfo.getSubscriptionChannelRef());
            maps.put("ifeng.page.attribute.src", subItemInfo.getSubSrc());
            maps.put("linkUrl", subItemInfo.getLinks().get(0).getUrl());
            // Same rule as the category branch; read state uses the sub item's id rather than the
            // link URL.
            if(!"video".equals(subItemInfo.getLinks().get(0).getType())){
                subItemInfo.getLinks().get(0).setThumbnail(subItemInfo.getThumb());
                ActivityRouter.openExtensionWithBundle(context, subItemInfo.getLinks().get(0), IntentLauncher.toBundle(maps));
            }
            docId = subItemInfo.getId();
        } else if (data instanceof WriterItemBean) {
            WriterItemBean writer = (WriterItemBean) data;
            // Writer items open the media detail page directly with the channel id as ref; channel
            // must be non-null, and no docId is set, so read state is unchanged.
            Intent intent = new Intent(context, SubscriptionDetailNewActivity.class);
            intent.putExtra("ifeng.we.media.cid", writer.getCateid());
            intent.putExtra("ifeng.we.media.name", writer.getTitle());
            intent.putExtra("ifeng.we.media.desc", writer.getIntroduction());
            intent.putExtra("push", "1");
            intent.putExtra("ifeng.page.attribute.ref", channel.getId());
            context.startActivity(intent);
        } else if (null != data && data instanceof BeautyItemBean) {
            BeautyItemBean beautyItemBean = (BeautyItemBean) data;
            maps.put("extra.com.ifeng.news2.ref_type", normalizeRefType(beautyItemBean.getReftype()));
            maps.put("extra.com.ifeng.news2.recom_Token", beautyItemBean.getRecomToken());
            // Opens the beauty detail with false as last argument; bindBeautyComments' comment
            // area passes true. No docId is set here.
            ActivityRouter.openBeautyDetail(context, beautyItemBean, channel, false);
        } else if (data instanceof IfengHotItemBean) {   //猜你喜欢
            IfengHotItemBean item = (IfengHotItemBean) data;
            maps.put("extra.com.ifeng.news2.ref_type", normalizeRefType(item.getReftype()));
            maps.put("extra.com.ifeng.news2.recom_Token", item.getRecomToken());
            maps.put("ifeng.page.attribute.ref",
                    StatisticUtil.StatisticPageType.guess.toString());
            // Routes with the integer 13, no channel, and the guess page type as ref; the document
            // id marks it read.
            ActivityRouter.openExtensionWithChannelBundle(context, item.getLink(), 13, null, IntentLauncher.toBundle(maps));
            docId = item.getDocumentId();
        }

        // 是否点击过
        if (!TextUtils.isEmpty(docId) && !ReadStatusHelper.isRead(docId)) {
            // A document is marked once: an already read id skips both the mark and the recolour.
            ReadStatusHelper.markRead(docId);
            if (titleView != null) {
                // The recolour is posted 100 ms later on targetView; the run picks the read colour
                // for the night-mode flag at that moment, using the titleView captured at click
                // time.
                targetView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isNightMode()) {
                            titleView.setTextColor(nightReadTitleColor(context));
                        } else {
                            titleView.setTextColor(readTitleColor(context));
                        }
                    }
                }, 100L);
            }
        }
    }

    /**
     * Builds the video extras for a VideoSubBean with id type "column" and source "channellist";
     * any other object yields an empty map.
     */
    private static HashMap<String, String> buildVideoSubStatMap(Object object) {
        HashMap<String, String> pageMapForVideo = new HashMap<String, String>();
        if (object instanceof VideoSubBean) {
            VideoSubBean item = (VideoSubBean) object;
            pageMapForVideo.put("extra.com.ifeng.news2.video.id",
                    item.getGuid());
            pageMapForVideo.put("extra.com.ifeng.news2.video.title",
                    item.getSeTitle());
            pageMapForVideo.put("extra.com.ifeng.news2.video.column",
                    item.getColumnName());
            pageMapForVideo.put("extra.com.ifeng.news2.video.id.type",
                    "column");
            pageMapForVideo.put("extra.com.ifeng.news2.video.id.from",
                    "channellist");
        }
        return pageMapForVideo;
    }

    /**
     * Collects a time string and comment count per bean class, then shows or hides both views and
     * applies the message colour for the current mode. Classes not handled hide both views.
     */
    public static void bindTimeAndComments(Context context, Object data,
                                           TextView timeView, TextView commentsView) {
        String updateTime = "";
        String comments = "";

        if (data instanceof ChannelItemBean) {
            ChannelItemBean channelItem = (ChannelItemBean) data;
            // Algorithmic news without an ad show type uses its own time string, falling back to
            // the update time when that is empty.
            if (channelItem.isArithmeticNews() && TextUtils.isEmpty(channelItem.getAdvShowType())) {
                updateTime = channelItem.getArithmeticNewsTimeStr();
                if (TextUtils.isEmpty(updateTime)) {
                    updateTime = channelItem.getUpdateTime();
                }
            } else {
                if ("phvideo".equals(channelItem.getType())) {
                    StringBuilder timeSuffix = new StringBuilder();
                    PhVideoUnit phVideoUnit = channelItem.getPhvideo();
                    // phvideo needs a unit with both channel name and length; missing either
                    // leaves the time empty. Otherwise the text is the channel name, a space, and
                    // the update time if any; e.g. "Sports" and "10:30" give "Sports 10:30". The
                    // length itself is not shown here.
                    if (phVideoUnit == null || TextUtils.isEmpty(phVideoUnit.getChannelName()) || TextUtils.isEmpty(phVideoUnit.getLength())) {
                        updateTime = "";
                    } else {
                        if (!TextUtils.isEmpty(phVideoUnit.getChannelName())) {
                            timeSuffix.append(phVideoUnit.getChannelName()).append(" ");
                        }
                        if (!TextUtils.isEmpty(channelItem.getUpdateTime())) {
                            timeSuffix.append(channelItem.getUpdateTime());
                        }
                        updateTime = timeSuffix.toString();
                    }
                } else {
                    updateTime = channelItem.getUpdateTime();
                }
            }
            // A tip replaces the comment count and removes the comment view's compound drawables.
            if (!TextUtils.isEmpty(channelItem.getTip())) {
                comments = channelItem.getTip();
                commentsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                comments = channelItem.getCommentsall();
            }
        } else if (data instanceof ListItem) {
            ListItem listItem = (ListItem) data;
            // ctime is concatenated with "" to pass a string to formatCtime; an empty result falls
            // back to the formatted update time.
            updateTime = TimeUtils.formatCtime(listItem.getCtime() + "");
            if (TextUtils.isEmpty(updateTime)) {
                updateTime = TimeUtils.formatUpdateTime(listItem.getUpdateTime());
            }
            comments = listItem.getCommentsall();
        } else if (data instanceof ConvertBean) {
            ConvertBean convertBean = (ConvertBean) data;
            updateTime = TimeUtils.formatUpdateTime(convertBean.getcTime());
            comments = convertBean.getCommentsall();
        } else if (data instanceof VideoSubBean) {
            VideoSubBean bean = (VideoSubBean) data;
            // VideoSubBean shows its duration with a play drawable on the left and sets no comment
            // count, so the comments view is hidden.
            updateTime = TimeUtils.formatDuration(bean.getDuration());
            boolean isNightMode = isNightMode();
            if (!TextUtils.isEmpty(updateTime)) {

                int res = isNightMode ? R.drawable.channel_list_video_duration_night : R.drawable.channel_list_video_duration;

                Drawable playIconDrawable = context.getResources().getDrawable(res);
                // setCompoundDrawables uses the drawable's current bounds, so they are set to the
                // minimum size first; with empty bounds nothing would be drawn.
                playIconDrawable.setBounds(0, 0, playIconDrawable.getMinimumWidth(),
                        playIconDrawable.getMinimumHeight());
                timeView.setCompoundDrawables(playIconDrawable, null, null, null);
            } else {
                timeView.setCompoundDrawables(null, null, null, null);
            }

        } else if (data instanceof TopicContent) {
            TopicContent topicContent = (TopicContent) data;
            updateTime = topicContent.getUpdateTime();
            comments = topicContent.getParticpateCount();
        } else if (data instanceof SubscriptionCategoryInfo) {
            SubscriptionCategoryInfo info = (SubscriptionCategoryInfo) data;
            SubItemInfo item = info.getBody().get(0);
            comments = item.getCommentsall();
            updateTime = TimeUtils.formatUpdateTime(item.getCreatetime());
        } else if (data instanceof SubItemInfo) {
            SubItemInfo subItemInfo = (SubItemInfo) data;
            comments = subItemInfo.getCommentsall();
            updateTime = TimeUtils.formatUpdateTime(subItemInfo.getCreatetime());

        }

        // Two trailing spaces separate the time from the comments; e.g. "10:30" becomes "10:30  ".
        if (!TextUtils.isEmpty(updateTime)) {
            updateTime = updateTime + "  ";
        }

        if (!TextUtils.isEmpty(updateTime)) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(updateTime);
        } else {
            timeView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(comments)) {
            commentsView.setVisibility(View.VISIBLE);
            // The raw count string is formatted by DeviceUtil2.formatCount.
            commentsView.setText(DeviceUtil2.formatCount(comments));
        } else {
            commentsView.setVisibility(View.GONE);
        }

        // Both texts get the message colour for the current night-mode flag on each bind.
        int resourceId = isNightMode() ? R.color.channel_left_message_night_color : R.color.channel_left_message_color;
        timeView.setTextColor(context.getResources().getColor(resourceId));
        commentsView.setTextColor(context.getResources().getColor(resourceId));
    }

    /**
     * Shows the source name and one logo: a sponsor logo on the left takes precedence over a
     * category logo on the right. Only ChannelItemBean supplies values; other data hides the
     * source and both logos.
     */
    public static void bindSourceLogo(Context context, final Object data,
                                      ImageView logoView, RelativeLayout rvWrapView, ImageView rightLogoView, TextView sourceView) {
        // Any null argument returns without touching the views.
        if (null == data || null == logoView || null == rightLogoView || null == sourceView
                || null == rvWrapView) {
            return;
        }


        String catelogo = null;
        String source = null;
        String sponsorlogo = null;

        if (data instanceof ChannelItemBean) {
            ChannelItemBean channelItem = (ChannelItemBean) data;
            // A subscribe record supplies both the category logo and name; without one the plain
            // source string is used.
            if (channelItem.getSubscribe() != null) {
                catelogo = channelItem.getSubscribe().getLogo();
                source = channelItem.getSubscribe().getCatename();
            } else {
                source = channelItem.getSource();
            }

            // The sponsor logo is read from the style independently of the subscribe record.
            if (channelItem.getStyle() != null
                    && !TextUtils.isEmpty(channelItem.getStyle().getSponsorlogo())) {
                sponsorlogo = channelItem.getStyle().getSponsorlogo();
            }
        }

        if (!TextUtils.isEmpty(source)) {
            sourceView.setVisibility(View.VISIBLE);
            // Surrounding whitespace is trimmed for display only.
            sourceView.setText(source.trim());
        } else {
            sourceView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(sponsorlogo)) {
            // Sponsor logo wins: the right wrapper is hidden, and the left logo is hidden too when
            // photos are off and the URL is not loadable.
            rvWrapView.setVisibility(View.GONE);

            if (PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context)
                    && !DrawableLoader.isLoadable(sponsorlogo)) {
                logoView.setVisibility(View.GONE);
            } else {
                logoView.setVisibility(View.VISIBLE);
                // The displayer resizes the view to the bitmap's aspect ratio, keeping the layout
                // height, before showing the bitmap; a null or recycled bitmap is ignored.
                final ImageLoader.ImageDisplayer displayer = new ImageLoader.ImageDisplayer() {
                    @Override
                    public void prepare(ImageView view) {

                    }

                    @Override
                    public void display(ImageView view, BitmapDrawable bitmap) {
                        if (null != bitmap && null != bitmap.getBitmap()
                                && !bitmap.getBitmap().isRecycled()) {
                            float scale = 0;
                            if (data instanceof ChannelItemBean) {
                                ChannelItemBean channelItemBean = (ChannelItemBean) data;
                                if (null != channelItemBean
                                        && null != channelItemBean.getStyle()) {
                                    // A sponsor size gives the ratio; e.g. width "300" and height
                                    // "100" give 3.0, so a view 40 px high becomes 120 px wide.
                                    scale = computeAspectRatio(channelItemBean.getStyle()
                                            .getSponsorSize());
                                }
                            }

                            // Without a usable sponsor size the ratio is the bitmap's own width
                            // over height; e.g. a 200x50 bitmap gives 4.0.
                            if (scale == 0) {
                                scale = bitmap.getBitmap().getWidth() * 1.0f
                                        / bitmap.getBitmap().getHeight();
                            }

                            ViewGroup.LayoutParams lp = view.getLayoutParams();
                            // Width is truncated to int; the layout params height must already be
                            // a fixed pixel value, since the wrap and match constants are
                            // negative.
                            lp.width = (int) (scale * lp.height);
                            view.setLayoutParams(lp);
                            view.setImageDrawable(bitmap);

                        }

                    }

                    @Override
                    public void display(ImageView view, BitmapDrawable bitmap, Context displayContext) {
                        // The context variant delegates so both display callbacks size the view
                        // the same way.
                        display(view, bitmap);
                    }

                    @Override
                    public void fail(ImageView view) {

                    }
                };
                // Recycling views load through their own URL loader with this displayer; other
                // views go through the app image loader with a BeanRequest for a Bitmap.
                if (logoView instanceof GalleryListRecyclingImageView) {
                    ((GalleryListRecyclingImageView) logoView).setImageUrl(sponsorlogo, displayer);
                } else {
                    BeanRequest beanRequest = new BeanRequest<>(sponsorlogo, logoView,
                            Bitmap.class, 258, context);
                    IfengNewsApp.getImageLoader().loadBitmap(beanRequest, displayer);
                }
            }
        } else if (!TextUtils.isEmpty(catelogo)) {
            // Category logo: the left logo is hidden and the right wrapper shown only when photos
            // are visible or the URL is loadable.
            logoView.setVisibility(View.GONE);
            if (PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context)
                    && !DrawableLoader.isLoadable(catelogo)) {
                rvWrapView.setVisibility(View.GONE);
            } else {
                rvWrapView.setVisibility(View.VISIBLE);
                if (rightLogoView instanceof GalleryListRecyclingImageView) {
                    ((GalleryListRecyclingImageView) rightLogoView).setImageUrl(catelogo);
                }
            }
        } else {
            logoView.setVisibility(View.GONE);
            rvWrapView.setVisibility(View.GONE);
        }

    }

    /**
     * Returns width over height parsed from the size strings, or 0 when size is null or either
     * side parses to 0; bindSourceLogo treats 0 as no size.
     */
    public static float computeAspectRatio(DocSize size) {
        if (null != size) {
            float width = parseFloatSafe(size.getWidth());
            float height = parseFloatSafe(size.getHeight());
            if (width != 0 && height != 0) {
                return width / height;
            }
        }

        return 0;
    }

    /**
     * Parses a float, returning 0 when the text is not a number; e.g. "2.5" gives 2.5 and "abc"
     * gives 0. Only NumberFormatException is caught.
     */
    public static float parseFloatSafe(String val) {
        float value = 0;
        try {
            value = Float.parseFloat(val);
        } catch (NumberFormatException e) {
        }

        return value;
    }

    /**
     * Fills a two-team sports row: names, type and status texts, scores or "VS", and both team
     * logos. Team data comes from TopicContent's SportsLiveExt; a ChannelItemBean contributes only
     * its live ext, so names, scores and logos keep their recycled state.
     */
    public static void bindSportsLayout(Context context, Object data,
                                        SportChannelViewHolder holder) {

        applyImageModeForContext(context, holder.thumbnailLeft);
        applyImageModeForContext(context, holder.thumbnailRight);

        SportsLiveExt sportsExtra = null;
        LiveExtBean liveExt = null;
        if (data instanceof ChannelItemBean) {
            ChannelItemBean channelItem = (ChannelItemBean) data;
            // ChannelItemBean carries no sports data (SportsLiveExt) in this build: only TopicContent does.
            liveExt = channelItem.getLiveExt();
        } else {
            // Any class other than ChannelItemBean is cast to TopicContent without a check, so
            // data must be one of the two.
            TopicContent topicItem = (TopicContent) data;
            sportsExtra = topicItem.getSportsLiveExt();
            liveExt = topicItem.getLiveExt();
        }

        if (sportsExtra != null) {
            holder.nameLeft.setText(sportsExtra.getLeftName());
            holder.nameRight.setText(sportsExtra.getRightName());
        }

        // bindSportsType reads only TopicContent, so a ChannelItemBean row gets a hidden type
        // text.
        bindSportsType(context, data, holder.sportsTypeText);
        // The divider starts hidden and is shown only when both the status and type texts end up
        // non-empty.
        if (null != holder.liveDivideText) {
            holder.liveDivideText.setVisibility(View.GONE);
        }
        // Status text is bound only when a live ext exists; without one the status view keeps its
        // recycled state.
        if (liveExt != null) {
            holder.statusText.setVisibility(View.VISIBLE);
            bindLiveStatusText(context, data, holder.statusText);
            if (!TextUtils.isEmpty(holder.statusText.getText()) && !TextUtils.isEmpty(holder.sportsTypeText.getText())) {
                if (null != holder.liveDivideText) {
                    holder.liveDivideText.setVisibility(View.VISIBLE);
                }
            }
        }

        if (sportsExtra != null) {
            Log.d("renderSportLayout", " - " + sportsExtra.getShowScore());
            // showScore "1" shows both scores around a serif "-" and may refresh them from the
            // network; any other value hides them and shows "VS" in sans-serif.
            if (sportsExtra != null && "1".equals(sportsExtra.getShowScore())) {

                holder.scoreLeft.setText(sportsExtra.getLeftScore());
                holder.scoreLeft.setVisibility(View.VISIBLE);

                Typeface type = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
                holder.scoreRight.setText(sportsExtra.getRightScore());
                holder.scoreRight.setVisibility(View.VISIBLE);
                holder.scoreStatus.setText("-");
                holder.scoreStatus.setTypeface(type);

                // The refresh is asked after the stored scores are drawn, so the row shows them
                // until a new load updates the views.
                bindLiveScore(context, data, sportsExtra, holder);

            } else {
                holder.scoreLeft.setVisibility(View.GONE);

                Typeface type = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
                holder.scoreRight.setVisibility(View.GONE);
                holder.scoreStatus.setText("VS");
                holder.scoreStatus.setTypeface(type);
            }
        }

        // A missing logo, or a non-loadable one with photos off, gets a placeholder: the sport
        // background when photos are visible, the no-photo image otherwise.
        if (sportsExtra != null) {
            if (TextUtils.isEmpty(sportsExtra.getLeftLogo())
                    || (PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context) && !DrawableLoader
                    .isLoadable(sportsExtra.getLeftLogo()))) {
                holder.thumbnailLeft.setVisibility(View.VISIBLE);
                holder.thumbnailLeft.setImageResource(PhotoMode.VISIBLE_PATTERN == PhotoModeUtil
                        .getPhotoMode(context) ? R.drawable.channel_list_sport_bg
                        : R.drawable.channel_list_new_default_normal_nophoto);
            } else {
                loadSportLogo(sportsExtra.getLeftLogo(), holder.thumbnailLeft, context);
            }

            if (TextUtils.isEmpty(sportsExtra.getRightLogo())
                    || (PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context) && !DrawableLoader
                    .isLoadable(sportsExtra.getRightLogo()))) {
                holder.thumbnailRight.setVisibility(View.VISIBLE);
                holder.thumbnailRight.setImageResource(PhotoMode.VISIBLE_PATTERN == PhotoModeUtil
                        .getPhotoMode(context) ? R.drawable.channel_list_sport_bg
                        : R.drawable.channel_list_new_default_normal_nophoto);

            } else {
                loadSportLogo(sportsExtra.getRightLogo(), holder.thumbnailRight, context);
            }
        }
    }

    /**
     * 绘制体育实时信息
     *
     * @param context
     * @param data
     * @param holder
     */
    private static void bindLiveScore(Context context, Object data, final SportsLiveExt sportsLiveExt, SportChannelViewHolder holder) {
        // Requires a ChannelItemBean shown inside IfengTabMainActivity whose current fragment is
        // an IfengNewsFragment showing a NormalChannelFragment; any mismatch on the way returns
        // without loading.
        if (!(data instanceof ChannelItemBean)) {
            return;
        }

        if (!(context instanceof IfengTabMainActivity)) {
            return;
        }

        IfengTabMainActivity activity = (IfengTabMainActivity) context;
        Fragment fragment = activity.getCurrentFragment();
        if (!(fragment instanceof IfengNewsFragment)) {
            return;
        }

        IfengNewsFragment ifengNewsFragment = (IfengNewsFragment) fragment;
        Fragment currFragment = ifengNewsFragment.getCurrentFrag();
        if (!(currFragment instanceof NormalChannelFragment)) {
            return;
        }

        NormalChannelFragment normalChannelFragment = (NormalChannelFragment) currFragment;
        // Fragment-owned map from match id to the time of the last successful score load;
        // loadSportScore writes it.
        HashMap<String, Long> sportScoreTimeStamp = normalChannelFragment.getTimeStamp();

        String matchid = sportsLiveExt.getMatchid();

        long lastTime = System.currentTimeMillis();
        // Reloads when the match has no entry or the last load is more than 10 000 ms old; e.g.
        // loaded at time t, a bind at t+9 s skips and one at t+11 s loads.
        if (sportScoreTimeStamp.get(matchid) == null || lastTime - sportScoreTimeStamp.get(matchid) > 10000L) {
            loadSportScore(matchid, holder, sportsLiveExt, sportScoreTimeStamp);
        }
    }

    /**
     * Requests the match info for matchid and, on a complete result, updates the stored timestamp,
     * the SportsLiveExt and the two score views.
     */
    private static void loadSportScore(final String matchid, final SportChannelViewHolder holder, final SportsLiveExt sportsLiveExt, final HashMap<String, Long> sportScoreTimeStamp) {
        // matchid is formatted into AppConfig.sportMatchInfoUrl; the response is parsed into
        // SportMatchInfo by a Gson bean parser.
        String url = String.format(AppConfig.sportMatchInfoUrl, matchid);
        BeanRequest beanRequest = new BeanRequest<>(url, new LoadListener<SportMatchInfo>() {
            @Override
            public void postExecut(BeanRequest<?, ?, SportMatchInfo> beanRequest) {

            }

            @Override
            public void loadComplete(BeanRequest<?, ?, SportMatchInfo> beanRequest) {
                SportMatchInfo bean = beanRequest.getResult();
                // Both scores must be non-empty; a partial result changes nothing and, since the
                // timestamp is not written, the next bind asks again.
                if (!TextUtils.isEmpty(bean.getLeftScore()) && !TextUtils.isEmpty(bean.getRightScore())) {
                    sportScoreTimeStamp.put(matchid, System.currentTimeMillis());
                    sportsLiveExt.setLeftScore(bean.getLeftScore());
                    sportsLiveExt.setRightScore(bean.getRightScore());
                    // The holder is the one captured at request time; the new scores are written
                    // to it when the load completes.
                    holder.scoreLeft.setText(sportsLiveExt.getLeftScore());
                    holder.scoreRight.setText(sportsLiveExt.getRightScore());
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, SportMatchInfo> beanRequest) {

            }


        }, SportMatchInfo.class, new ApiUrls.GsonBeanParser<>(SportMatchInfo.class), 257);
        // The request runs on the app's bean loader; loadFail does nothing, so a failed load
        // leaves the stored scores.
        IfengNewsApp.getBeanLoader().startLoading(beanRequest);
    }

    /**
     * Loads a team or sport logo into a recycling image view; other view classes get nothing.
     * While loading the sport background is shown, and both display callbacks set the bitmap and
     * make the view visible; a failure keeps the background.
     */
    private static void loadSportLogo(final String url, final ImageView imageView, final Context context) {
        if (imageView instanceof GalleryListRecyclingImageView) {
            ((GalleryListRecyclingImageView) (imageView)).setImageUrl(url, new ImageLoader.ImageDisplayer() {
                @Override
                public void prepare(ImageView view) {
                    view.setImageResource(R.drawable.channel_list_sport_bg);
                }

                @Override
                public void fail(ImageView view) {

                }

                @Override
                public void display(ImageView view, BitmapDrawable bitmap, Context context) {
                    view.setImageDrawable(bitmap);
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void display(ImageView view, BitmapDrawable bitmap) {
                    view.setImageDrawable(bitmap);
                    view.setVisibility(View.VISIBLE);

                }
            });
        }
    }

    /**
     * Shows a single thumbnail from ChannelItemBean or VideoListItem, hiding the view when the URL
     * is empty.
     */
    public static void bindThumbnailView(Context context, Object data, ImageView view) {
        applyImageModeForContext(context, view);
        String imageUrl = null;
        if (null != data && data instanceof ChannelItemBean) {
            ChannelItemBean channelItem = (ChannelItemBean) data;
            imageUrl = channelItem.getThumbnail();
        } else if (null != data && data instanceof VideoListItem) {
            VideoListItem videoItem = (VideoListItem) data;
            imageUrl = videoItem.getImage();
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            // 设置图片信息
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }

            // With photos off and a non-loadable URL the ad no-photo placeholder is shown;
            // otherwise view must be a GalleryListRecyclingImageView, as it is cast without a
            // check.
            if (PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context)
                    && !DrawableLoader.isLoadable(imageUrl)) {
                view.setImageResource(R.drawable.img_ad_default_nophoto);
            } else {
                ((GalleryListRecyclingImageView) view).setImageUrl(imageUrl);
            }

        } else {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the app source name for ChannelItemBean or VideoListItem; other or null data sets an
     * empty string.
     */
    public static void bindAppSource(Context context, Object data, TextView title, Channel channel) {
        String appSource = "";
        if (null != data && data instanceof ChannelItemBean) {
            ChannelItemBean item = (ChannelItemBean) data;
            appSource = item.getAppSource();
        } else if (null != data && data instanceof VideoListItem) {
            VideoListItem videoItem = (VideoListItem) data;
            appSource = videoItem.getAppSource();
        }
        title.setText(appSource);
    }

    /**
     * Shows a download button when the item has a URL and wires it to download the app, asking
     * first on non-Wi-Fi networks.
     */
    public static void bindDownloadButton(final Context context, Object data, final View downloadView, final Channel channel) {
        // Final locals are captured by the click listener; Java's definite assignment makes each
        // branch assign every one exactly once.
        final String url;
        final String title;
        final String showType;
        final boolean needMoreAd;
        final ArrayList<String> async_download;
        final ArrayList<String> dowmloadcompleteUrl;
        final ArrayList<String> async_click;
        final String typeFlag;

        if (null != data && data instanceof ChannelItemBean) {
            ChannelItemBean channelItem = (ChannelItemBean) data;
            async_click = channelItem.getAsync_click();
            dowmloadcompleteUrl = channelItem.getDownloadCompletedurl();
            async_download = channelItem.getAsync_download();
            needMoreAd = channelItem.isNeedMoreAd();
            showType = channelItem.getAdvShowType();
            title = channelItem.getTitle();

            // ChannelItemBean no longer carries a type flag, so the app download URL is used.
            typeFlag = null;
            if (!TextUtils.isEmpty(typeFlag) && context.getResources().getString(
                    R.string.change_adv_download).equals(typeFlag)) {
                url = channelItem.getLink().getUrl();
            } else {
                url = channelItem.getAppDownloadUrl();
            }
        } else if (null != data && data instanceof VideoListItem) {
            VideoListItem videoItem = (VideoListItem) data;
            url = videoItem.getAppDownloadUrl();
            async_click = videoItem.getAsync_click();
            dowmloadcompleteUrl = videoItem.getDownloadCompletedurl();
            async_download = videoItem.getAsync_download();
            needMoreAd = videoItem.isNeedMoreAd();
            showType = videoItem.getAdvShowType();
            title = videoItem.getTitle();

            typeFlag = null;
        } else {
            url = "";
            title = "";
            showType = "";
            needMoreAd = false;
            async_download = null;
            dowmloadcompleteUrl = null;
            async_click = null;

            typeFlag = null;
        }
        // An empty URL hides the button; a non-empty one shows it and attaches a new listener.
        if (!TextUtils.isEmpty(url)) {
            downloadView.setVisibility(View.VISIBLE);
            downloadView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 非WIFI网络下提示用户操作
                    if (!NetworkUtils.isNetworkAvailable()) {
                        // No network: only a toast is shown.
                        Toast.makeText(context, R.string.play_net_invilable, Toast.LENGTH_SHORT)
                                .show();
                    } else if (NetworkUtils.isWifi()) {
                        // Wi-Fi starts the download at once; other networks ask through a
                        // two-button dialog whose positive button starts the same download and
                        // whose negative button does nothing.
                        startDownload(url, dowmloadcompleteUrl, needMoreAd, showType, title,
                                async_download, async_click);
                    } else {
                        DialogHelper
                                .showTwoButtonDialog(context, context.getResources().getString(
                                                R.string.app_load_dialog_title),
                                        context.getResources().getString(
                                                R.string.app_load_dialog_load_or_not), context
                                                .getResources().getString(
                                                        R.string.app_load_dialog_positive),
                                        context.getResources().getString(
                                                R.string.app_load_dialog_negative),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startDownload(url, dowmloadcompleteUrl, needMoreAd,
                                                        showType, title, async_download, async_click);
                                            }
                                        }, null);
                    }

                }

                private void startDownload(String url, ArrayList<String> dowmloadcompleteUrl,
                                           boolean needMoreAd, String showType, String title, ArrayList<String> async_download, ArrayList<String> async_click) {
                    // Only http and https URLs download; other schemes return without feedback.
                    if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
                        String fileName = null;
                        try {
                            // An apkname query parameter, when present, names the file; a parse
                            // failure leaves fileName null.
                            Uri uri = Uri.parse(url);
                            fileName = uri.getQueryParameter("apkname");
                        } catch (Exception e) {
                        }

                        if (!TextUtils.isEmpty(fileName)) {
                            title = fileName;
                        }

                        // Without a file name or title the name is temp_ followed by the current
                        // millisecond clock.
                        if (TextUtils.isEmpty(title)) {
                            title = "temp_" + System.currentTimeMillis();
                        }

                        // Async click URLs are fired before the download starts.
                        preloadImages(async_click);

                        // The app's ApkDownloader downloads and installs it; the network was
                        // checked and confirmed above, so it does not ask again. It has no
                        // needMoreAd or showType option.
                        new ApkDownloader().downloadApk(false, context, url, title, null,
                                dowmloadcompleteUrl, async_download);
                    }
                }
            });
        } else {
            downloadView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(typeFlag) && context.getResources().getString(
                R.string.change_adv_download).equals(typeFlag)) {
            downloadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the slide count for slide items; e.g. "12" is shown, while "0" or "abc" hides the view
     * because parseFloatSafe gives 0.
     */
    public static void bindSlideCount(Context context, Object data, TextView countView) {
        if (null == data || !(data instanceof ChannelItemBean)) {
            return;
        }
        ChannelItemBean channelItem = (ChannelItemBean) data;
        // A missing type or style returns without changing the view.
        if (null == channelItem.getType() || null == channelItem.getStyle()) {
            return;
        }
        if (channelItem.getType().equals("slide")) {
            if (!TextUtils.isEmpty(channelItem.getStyle().getSlideCount())
                    && parseFloatSafe(channelItem.getStyle().getSlideCount()) > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText("" + channelItem.getStyle().getSlideCount());
            } else {
                countView.setVisibility(View.GONE);
            }

        } else {
            countView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds an inline video ad: length label, poster image and video URLs. Data outside the two
     * handled classes leaves every value null, and the length is formatted from null.
     */
    public static void bindVideoAd(Context context, Object data, VideoAdvChannelVideHolder holder) {
        String timeLabelStr = null;
        String thumbnailUrl = null;
        String videoUrl = null;
        String statisticsUrl = null;
        if (null != data && data instanceof ChannelItemBean) {
            ChannelItemBean item = (ChannelItemBean) data;
            timeLabelStr = item.getVideoAdLength();
            thumbnailUrl = item.getThumbnail();
            videoUrl = item.getAdVideoUrl();
            statisticsUrl = item.getVideoAdStatisticUrl();
        } else if (null != data && data instanceof VideoListItem) {
            VideoListItem item = (VideoListItem) data;
            timeLabelStr = item.getVideoAdLength();
            thumbnailUrl = item.getImage();
            videoUrl = item.getAdVideoUrl();
            statisticsUrl = item.getVideoAdStatisticUrl();
        }
        // The player's default display is its poster view; it is masked, then loaded only in
        // visible photo mode and cleared otherwise.
        holder.lengthText.setText(TimeUtils.formatVideoAdLength(timeLabelStr));
        applyImageModeForContext(context, holder.videoPlayer.getController().getDefaultDisplay());
        if(!TextUtils.isEmpty(thumbnailUrl)){
            if(PhotoModeUtil.getPhotoMode(context) == PhotoMode.VISIBLE_PATTERN){
                ImageView defaultDisplay = holder.videoPlayer.getController().getDefaultDisplay();
                if(defaultDisplay instanceof GalleryListRecyclingImageView){
                    ((GalleryListRecyclingImageView)defaultDisplay).setImageUrl(thumbnailUrl);
                }
            }else{
                holder.videoPlayer.getController().getDefaultDisplay().setImageDrawable(null);
            }

        }
        // The video and statistics URLs are set together and only when a video URL exists.
        if(!TextUtils.isEmpty(videoUrl)){

            holder.videoPlayer.setVideoUrl(videoUrl);
            holder.videoPlayer.setmVideoStatisticUrl(statisticsUrl);
        }
    }

    /**
     * Sizes and loads the image of a beauty item, choosing between the full-width image and the
     * story image by show type, and defers loading behind a tap when photos are off.
     */
    public static void bindBeautyItem(final Context context, Object data, final BeautyChannelHolder holder, Channel channel) {
        if (null != data && data instanceof BeautyItemBean) {
            applyImageModeForContext(context, holder.beautyThumbnail);
            applyImageModeForContext(context, holder.storyThumbnail);

            final BeautyItemBean beautyItem = (BeautyItemBean) data;
            final String contentImageUrl = beautyItem.getContentImageUrl();
            final String staticImg = beautyItem.getStaticImg();

            // Network type is sampled once at bind time and passed to the loader.
            final boolean isWifi = NetworkUtils.isWifi();
            // A non-empty static image marks the item as a GIF with a still frame.
            final boolean isGif = !TextUtils.isEmpty(staticImg);

            ImageView imageView = holder.beautyThumbnail;
            View loadView = holder.layoutShortnewsFullDefault;
            ImageView tagImageView = holder.shortnewsFullDefaultImage;
            // No content image: both image views and both load overlays are hidden.
            if (TextUtils.isEmpty(contentImageUrl)) {
                holder.beautyThumbnail.setVisibility(View.GONE);
                holder.layoutShortnewsFullDefault.setVisibility(View.GONE);
                holder.storyThumbnail.setVisibility(View.GONE);
                holder.layoutShortnewsDefault.setVisibility(View.GONE);
                return;
            }
            // Full show type uses the big image with its own overlay and hides the episode block;
            // otherwise the story image, episode content and short-news overlay are used.
            if (beautyItem.isFullShowType()) {
                holder.storyThumbnail.setVisibility(View.GONE);
                holder.layoutEpisodeContent.setVisibility(View.GONE);
                holder.beautyThumbnail.setVisibility(View.VISIBLE);
            } else {
                holder.layoutEpisodeContent.setVisibility(View.VISIBLE);
                holder.storyThumbnail.setVisibility(View.VISIBLE);
                holder.beautyThumbnail.setVisibility(View.GONE);
                tagImageView = holder.shortnewsDefaultImage;
                imageView = holder.storyThumbnail;
                loadView = holder.layoutShortnewsDefault;
            }
            // Returns if the chosen image or overlay view is missing from the holder.
            if (!(imageView != null && loadView != null)) return;
            final int widthPx = ScreenUtil.getScreenWidth(context);
            // Height follows the image aspect at full screen width; e.g. 1080 px wide and a
            // 600x400 image give 1080*400/600 = 720 px.
            final int heightPx = (int) (1.0 * widthPx * beautyItem.getContentImageHeight() / beautyItem.getContentImageWidhth());
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(widthPx, heightPx));
            loadView.setLayoutParams(new RelativeLayout.LayoutParams(widthPx, heightPx));

            // Overlay and image are made visible before loading; the loader hides the overlay once
            // an image is ready.
            loadView.setVisibility(View.VISIBLE);

            imageView.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(contentImageUrl)) {
                imageView.setVisibility(View.GONE);
                return;
            }

            // Loading is deferred only when photos are not visible and neither URL is loadable; in
            // the invisible pattern the overlay shows the beauty tag and a tap on it starts the
            // load.
            if (PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context)
                    && !DrawableLoader.isLoadable(contentImageUrl) && !DrawableLoader.isLoadable(staticImg)) {
                if (PhotoMode.INVISIBLE_PATTERN == PhotoModeUtil.getPhotoMode(context)) {
                    tagImageView.setImageResource(R.drawable.tag_beauty_default_src);
                    loadView.setVisibility(View.VISIBLE);
                    // Final copies are needed because imageView, loadView and tagImageView were
                    // reassigned above and cannot be captured by the listener.
                    final View finalView = loadView;
                    final ImageView finalImage = imageView;
                    final boolean finalFlag = isGif;
                    final ImageView finalTagImage = tagImageView;
                    loadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadBeautyImage(contentImageUrl, staticImg, finalView, finalImage, widthPx, heightPx, finalFlag, isWifi, context, finalTagImage, holder);
                        }
                    });
                } else {
                    // Any other non-visible pattern shows the overlay with no tap action set here.
                    loadView.setVisibility(View.VISIBLE);
                }
            } else {
                loadBeautyImage(contentImageUrl, staticImg, loadView, imageView, widthPx, heightPx, isGif, isWifi, context, tagImageView, holder);
            }
        }
    }

    /**
     * Loads a beauty image into imageView, hiding loadView when done. On non-Wi-Fi networks a GIF
     * whose animation is not yet loadable shows its still frame and a cover icon that fetches the
     * full image on tap.
     */
    private static void loadBeautyImage(final String contentImageUrl, final String staticImg, final View loadView, final ImageView imageView, final int widthPx, final int heightPx, final boolean isGif, final boolean isWifi, final Context context, final ImageView tagImageView, final BeautyChannelHolder holder) {

        // A loadable URL hides the overlay at once; otherwise it stays until a callback hides it.
        if (DrawableLoader.isLoadable(contentImageUrl) || DrawableLoader.isLoadable(staticImg)) {
            loadView.setVisibility(View.GONE);
        }

        // The GifTag records the URL and size this view is bound to; the direct load's callback
        // compares against it.
        imageView.setTag(new GifTag(contentImageUrl, widthPx, heightPx));

        // Still-frame path: a GIF, not on Wi-Fi, with the animation URL not yet loadable.
        if (isGif && !isWifi && !DrawableLoader.isLoadable(contentImageUrl)) {
            BeanRequest request = new BeanRequest<>(staticImg, new LoadListener<String>() {
                @Override
                public void loadComplete(BeanRequest<?, ?, String> request) {
                    // The request URL must equal the still URL; a mismatch shows the overlay
                    // again, with the beauty tag in the invisible photo pattern.
                    if (staticImg != null && staticImg.equals(request.getUrl())) {
                        DrawableLoader loader = new DrawableLoader();
                        // DrawableLoader decodes the fetched still at the bound size; a null
                        // drawable leaves the overlay visible.
                        Drawable drawable = loader.loadDrawable(context, staticImg, widthPx, heightPx);
                        if (drawable != null) {
                            imageView.setImageDrawable(drawable);
                            loadView.setVisibility(View.GONE);
                        }
                    } else {
                        PhotoMode patternType = PhotoModeUtil.getPhotoMode(context);
                        if (PhotoMode.INVISIBLE_PATTERN == patternType) {
                            tagImageView.setImageResource(R.drawable.tag_beauty_default_src);
                            loadView.setVisibility(View.VISIBLE);
                        } else {
                            loadView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void loadFail(BeanRequest<?, ?, String> request) {
                    loadView.setVisibility(View.VISIBLE);
                }

                @Override
                public void postExecut(BeanRequest<?, ?, String> request) {

                }
            }, String.class, 258);
            IfengNewsApp.getImageLoader().loadString(request);

            // The cover icon shows until tapped; bindBeautyClick checks its visibility to hold
            // back the popup.
            holder.storyCoverIcon.setVisibility(View.VISIBLE);
            holder.storyCoverIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping swaps the cover for a loading animation and fetches the animation
                    // URL.
                    holder.storyCoverIcon.setVisibility(View.GONE);
                    holder.storyLoadingIcon.setVisibility(View.VISIBLE);
                    // The loading icon's drawable must be an AnimationDrawable; it stops when the
                    // load completes, including the mismatch case.
                    final AnimationDrawable animationDrawable = (AnimationDrawable) holder.storyLoadingIcon.getDrawable();
                    animationDrawable.start();
                    imageView.setClickable(true);

                    BeanRequest request = new BeanRequest<>(contentImageUrl, new LoadListener<String>() {
                        @Override
                        public void loadComplete(BeanRequest<?, ?, String> request) {
                            if (contentImageUrl != null && contentImageUrl.equals(request.getUrl())) {
                                DrawableLoader loader = new DrawableLoader();
                                Drawable drawable = loader.loadDrawable(context, contentImageUrl, widthPx, heightPx);
                                if (drawable != null) {
                                    imageView.setImageDrawable(drawable);
                                    loadView.setVisibility(View.GONE);
                                }
                            } else {
                                PhotoMode patternType = PhotoModeUtil.getPhotoMode(context);
                                if (PhotoMode.INVISIBLE_PATTERN == patternType) {
                                    tagImageView.setImageResource(R.drawable.tag_beauty_default_src);
                                    loadView.setVisibility(View.VISIBLE);
                                } else {
                                    loadView.setVisibility(View.VISIBLE);
                                }
                            }
                            animationDrawable.stop();
                            holder.storyLoadingIcon.setVisibility(View.GONE);
                        }

                        @Override
                        public void loadFail(BeanRequest<?, ?, String> request) {
                            loadView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void postExecut(BeanRequest<?, ?, String> request) {

                        }
                    }, String.class, 258);
                    IfengNewsApp.getImageLoader().loadString(request);
                }
            });
        } else {
            // Other cases hide the cover icon and fetch the content image directly.
            holder.storyCoverIcon.setVisibility(View.GONE);
            BeanRequest request = new BeanRequest<>(contentImageUrl, new LoadListener<String>() {
                @Override
                public void loadComplete(BeanRequest<?, ?, String> request) {
                    // The URL in the view's GifTag is preferred over the captured one, so the
                    // check uses the URL the view was last bound to.
                    String tmpUrl = contentImageUrl;
                    if (imageView.getTag() != null && imageView.getTag() instanceof GifTag) {
                        GifTag picTag = (GifTag) imageView.getTag();
                        if (!TextUtils.isEmpty(picTag.getUrl())) {
                            tmpUrl = picTag.getUrl();
                        }
                    }

                    // A match decodes contentImageUrl at the bound size; a mismatch shows the
                    // overlay again.
                    if (tmpUrl != null && tmpUrl.equals(request.getUrl())) {
                        DrawableLoader loader = new DrawableLoader();
                        Drawable drawable = loader.loadDrawable(context, contentImageUrl, widthPx, heightPx);
                        if (drawable != null) {
                            imageView.setImageDrawable(drawable);
                            loadView.setVisibility(View.GONE);
                        }
                    } else {
                        PhotoMode patternType = PhotoModeUtil.getPhotoMode(context);
                        if (PhotoMode.INVISIBLE_PATTERN == patternType) {
                            tagImageView.setImageResource(R.drawable.tag_beauty_default_src);
                            loadView.setVisibility(View.VISIBLE);
                        } else {
                            loadView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void loadFail(BeanRequest<?, ?, String> request) {
                    loadView.setVisibility(View.VISIBLE);
                }

                @Override
                public void postExecut(BeanRequest<?, ?, String> request) {

                }
            }, String.class, 258);

            IfengNewsApp.getImageLoader().loadString(request);
        }
    }

    /**
     * Shows the item's text: non-empty content shows both the wrap and the text, empty content
     * hides only the text view.
     */
    public static void bindBeautyContent(Context context, Object data, TextView content, View wrapView, Channel channel) {
        if (null != data && data instanceof BeautyItemBean) {
            final BeautyItemBean beautyItem = (BeautyItemBean) data;
            if (null != content) {
                if (!TextUtils.isEmpty(beautyItem.getContent())) {
                    wrapView.setVisibility(View.VISIBLE);
                    content.setVisibility(View.VISIBLE);
                    content.setText(beautyItem.getContent());
                } else {
                    content.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets the comment count and makes the comment area open the detail page with comments.
     */
    public static void bindBeautyComments(final Context context, Object data, TextView comment, View commentArea, final Channel channel) {
        if (null != data && data instanceof BeautyItemBean) {
            final BeautyItemBean beautyItem = (BeautyItemBean) data;

            if (null != comment) {
                // A comments value of "0" clears the text; otherwise the formatted all-comments
                // count is shown.
                if ("0".equals(beautyItem.getComments())) {
                    comment.setText("");
                } else {
                    comment.setText(DeviceUtil2.formatCount(beautyItem.getCommentsAll()));
                }
            }

            if (null != commentArea) {
                commentArea.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes true, where bindItemClick passes false for the same detail page.
                        ActivityRouter.openBeautyDetail(context, beautyItem, channel, true);
                    }
                });
            }
        }
    }

    /**
     * Wires the share button to a share dialog for the item.
     */
    public static void bindBeautyShare(final Context context, Object data, View shareView, final Channel channel) {
        if (null != data && data instanceof BeautyItemBean) {
            final BeautyItemBean beautyItem = (BeautyItemBean) data;
            shareView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both image URLs go to the share dialog, content image first, then the static
                    // image, which may be empty.
                    ArrayList<String> imgUrls = new ArrayList<String>();
                    imgUrls.add(beautyItem.getContentImageUrl());
                    imgUrls.add(beautyItem.getStaticImg());

                    ShareDialog shareAlertBig = new ShareDialog(context, new WechatResultHandler(context),
                            beautyItem.getShareUrl(), beautyItem.getShareTitle(), beautyItem.getContent(), imgUrls,
                            beautyItem.getBeautyItemId(), channel, StatisticUtil.StatisticPageType.article);

                    shareAlertBig.showShareDialog(context);
                }
            });
        }
    }

    /**
     * Wires the share button to open the beauty popup; the full show type uses the single share
     * view instead.
     */
    public static void bindBeautyClick(final Context context, final Object data, ImageView singleShareView,
                                       ImageView shareView, final Channel channel, final BeautyChannelHolder holder) {
        if (null != data && data instanceof BeautyItemBean) {
            final BeautyItemBean beautyItem = (BeautyItemBean) data;
            // Full show type moves the listener to the single share view.
            if (beautyItem.isFullShowType()) {
                shareView = singleShareView;
            }
            // A null share view leaves nothing wired.
            if (null != shareView && null != data && data instanceof BeautyItemBean) {
                shareView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup does not open while the GIF cover icon is showing, so a tap on
                        // a deferred GIF is left to the cover's own listener.
                        if (holder.storyCoverIcon.getVisibility() != View.VISIBLE) {
                            ActivityRouter.openBeautyPopup(context, beautyItem, channel != null ? channel.getStatistic() : "");
                        }
                    }
                });
            }
        }
    }

    /**
     * Loads the writer's avatar; data must be a WriterItemBean, as it is cast without a check. An
     * empty URL hides the wrapper.
     */
    public static void bindWriterAvatar(Object data, Context context, WriterChannelViewHolder holder, int position) {
        applyImageModeForContext(context, holder.leftImage);

        WriterItemBean writerItem = (WriterItemBean) data;
        String imageUrl = writerItem.getImg();

        if (!TextUtils.isEmpty(imageUrl)) {
            if (holder.imageWrapper.getVisibility() != View.VISIBLE) {
                holder.imageWrapper.setVisibility(View.VISIBLE);
            }

            // Photos off with a non-loadable URL shows the writer no-photo placeholder instead of
            // loading.
            if (PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context)
                    && !DrawableLoader.isLoadable(imageUrl)) {
                holder.leftImage.setImageResource(R.drawable.channel_list_new_default_normal_nophoto_writer);
            } else {
                if(holder.leftImage instanceof GalleryListRecyclingImageView){
                    ((GalleryListRecyclingImageView)(holder.leftImage)).setImageUrl(imageUrl);
                }
            }

        } else {
            if (holder.imageWrapper.getVisibility() == View.VISIBLE) {
                holder.imageWrapper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets name and introduction; other data sets empty texts. Line breaks are removed from the
     * name only.
     */
    public static void bindWriterText(Object data, Context context, WriterChannelViewHolder holder, int position) {
        String title = "";
        String description = "";
        if (data instanceof WriterItemBean) {
            WriterItemBean channelItem = (WriterItemBean) data;
            title = channelItem.getTitle();
            description = channelItem.getIntroduction();
        }
        if (!TextUtils.isEmpty(title)) {
            title = title.replace("\n", "").replace("\r", "");
        }

        holder.nameText.setText(title);
        holder.introText.setText(description);
    }

    /**
     * Sets the card title and wires the more button to a list or pay screen chosen by the pay flag
     * and jump type.
     */
    public static void bindFmCardClick(Object data, final Context context, FMChannelViewHolder holder, int position,
                                       final Channel channel, boolean channelTag) {
        if (data instanceof FmChannelUnit) {
            final FmChannelUnit unit = (FmChannelUnit) data;
            String title = unit.getCardTitle();
            holder.titleText.setText(title);
            holder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Paid cards: fmPayHomepage opens the pay home and fmProgramList the tab list;
                    // free cards open the channel list for fmProgramList. Other combinations do
                    // nothing.
                    if ("1".equals(unit.getIsPay())) {
                        if ("fmPayHomepage".equals(unit.getJumpType())) {
                            intent = new Intent(context, FmPayHomeActivity.class);
                            if (channel != null) {
                                intent.putExtra("ifeng.page.attribute.ref", channel.getStatistic());
                            }
                        } else if ("fmProgramList".equals(unit.getJumpType())) {
                            intent = new Intent(context, FmTabListActivity.class);
                            intent.putExtra("channel_id", unit.getNodeId());
                            intent.putExtra("channel_title", unit.getCardTitle());
                        }
                    } else {
                        if ("fmProgramList".equals(unit.getJumpType())) {
                            intent = new Intent(context, FmChannelListActivity.class);
                            intent.putExtra("channel_id", unit.getNodeId());
                            intent.putExtra("channel_title", unit.getCardTitle());
                            if (channel != null) {
                                intent.putExtra("ifeng.page.attribute.ref", channel.getStatistic());
                            }
                        }
                    }
                    // context must be an Activity for the transition call that follows.
                    if (null != intent) {
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
            });
        }
    }

    /**
     * Attaches a new grid adapter on each bind with the card details, source type, channel and
     * channelTag; other data leaves the grid as it was.
     */
    public static void bindFmGrid(Object data, final Context context, FMChannelViewHolder holder, int position,
                                  final Channel channel, boolean channelTag) {
        if (data instanceof FmChannelUnit) {
            FmChannelUnit unit = (FmChannelUnit) data;
            IfengFmGridViewAdapter adapter = new IfengFmGridViewAdapter(context, channel, unit.getCardDetails(), unit.getSourceType(), channelTag);
            holder.gridView.setAdapter(adapter);
        }
    }

    /**
     * Loads the audio thumbnail; data must be an AudioRecordItem. An empty URL shows the channel
     * default, photos off with a non-loadable URL the no-photo image.
     */
    public static void bindAudioCover(Object data, Context context, FmHistoryViewHolder holder, int position) {
        applyImageModeForContext(context, holder.thumbImage);

        AudioRecordItem audioRecordItem = (AudioRecordItem) data;
        String imageUrl = audioRecordItem.getAudioThumbnail();
        if (!TextUtils.isEmpty(imageUrl)) {
            if (PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context)
                    && !DrawableLoader.isLoadable(imageUrl)) {
                holder.thumbImage.setImageResource(R.drawable.fm_nophoto);
            } else {
                IfengNewsApp.getImageLoader().display2(new BeanRequest(imageUrl, holder.thumbImage, Bitmap.class, 258, context));
            }
        } else {
            holder.thumbImage.setImageResource(R.drawable.fm_channel_default);
        }
    }

    /**
     * Sets the program title and the last listened audio title; other data sets empty texts.
     */
    public static void bindAudioText(Object data, Context context, FmHistoryViewHolder holder, int position) {
        String title = "";
        String description = "";

        AudioRecordItem audioItem = null;
        if (data instanceof AudioRecordItem) {
            audioItem = (AudioRecordItem) data;
            title = audioItem.getProgramTitle();
            description = audioItem.getLastListenedAudioTitle();
        }

        if (!TextUtils.isEmpty(title)) {
            title = title.replace("\n", "").replace("\r", "");
        }

        holder.titleText.setText(title);
        holder.desText.setText(description);
    }

    /**
     * Loads the hot-sell row thumbnail; data must be a ChannelItemBean. An empty URL hides the
     * wrapper.
     */
    public static void bindThumb(Object data, Context context, HotSellNormalViewHolder holder, int position) {
        applyImageModeForContext(context, holder.leftImage);

        ChannelItemBean item = (ChannelItemBean) data;
        String imageUrl = item.getThumbnail();

        if (!TextUtils.isEmpty(imageUrl)) {

            if (holder.leftImageWrapper.getVisibility() != View.VISIBLE) {
                holder.leftImageWrapper.setVisibility(View.VISIBLE);
            }

            if (PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context)
                    && !DrawableLoader.isLoadable(imageUrl)) {
                holder.leftImage.setImageResource(R.drawable.channel_list_new_default_normal_nophoto);
            } else {
                if(holder.leftImage instanceof GalleryListRecyclingImageView){
                    ((GalleryListRecyclingImageView)(holder.leftImage)).setImageUrl(imageUrl);
                }
            }

        } else {
            if (holder.leftImageWrapper.getVisibility() == View.VISIBLE) {
                holder.leftImageWrapper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the text part of a hot-sell row: title, one tag among topic, video, vote, recommended
     * channel or source, and the comment count.
     */
    public static void bindHotItemText(Object data, final Context context, HotSellNormalViewHolder holder, int position) {
        String title = "";
        String source = "";
        String channelName = "";
        String comments = "";

        if (data instanceof ChannelItemBean) {
            ChannelItemBean item = (ChannelItemBean) data;
            title = item.getTitle();
            source = item.getSource();

            if (item.getRecommendChannel() != null) {
                channelName = item.getRecommendChannel().getName();
            }

            comments = item.getCommentsall();
            item.getLabel();
            final int titleColor = item.getTitleColor(context);
            final boolean isAd = "ad".equals(item.getType());
            // getLink() must be non-null; topic and topic2 links count as topics and take the tag
            // slot first.
            final boolean isTopic = "topic".equals(item.getLink().getType())
                    || "topic2".equals(item.getLink().getType());

            final boolean hasVideo = item.isHasVideo();
            final boolean hasVote = item.getVote() != null;

            final boolean isRecommend = item.getRecommendChannel() != null && item.getRecommendChannel().getName() != null;

            final boolean isSource = !TextUtils.isEmpty(source);

            // Empty string when no recommended channel exists; read only by the channel tag
            // listener.
            final String channelUrl = item.getRecommendChannel() != null ? item.getRecommendChannel().getUrl() : "";

            // The hot-sell row marks an ad with its spread placeholder (it has no small icon view).
            holder.spreadPlaceholder.setVisibility(isAd ? View.VISIBLE : View.GONE);

            if (!TextUtils.isEmpty(title)) {
                title = title.replace("\n", "").replace("\r", "");
            }
            // The hot-sell row has no tag row of its own: each tag view below is shown or hidden.
            holder.leftTagText.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.GONE);
            holder.surveyIcon.setVisibility(View.GONE);
            holder.leftSourceText.setVisibility(View.GONE);
            holder.leftChannelText.setVisibility(View.GONE);

            // Tag priority: topic label, then video icon, vote icon, recommended channel link, and
            // the source text last.
            if (isTopic) {
                holder.leftTagText.setVisibility(View.VISIBLE);
                holder.leftTagText.setText("专题");
            } else {
                if (hasVideo) {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                } else if (hasVote) {
                    holder.surveyIcon.setVisibility(View.VISIBLE);
                } else if (isRecommend) {
                    holder.leftChannelText.setVisibility(View.VISIBLE);
                    holder.leftChannelText.setText(channelName);
                    final String finalChannelName = channelName;
                    final String finalChannelUrl = channelUrl;
                    // The channel tag opens HotSellSpecialActivity with flag 2, the channel name
                    // and URL, clearing activities above it, then records an itemtag statistic;
                    // context must be an Activity for the transition.
                    holder.leftChannelText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent goIntent = new Intent(context, HotSellSpecialActivity.class);
                            goIntent.putExtra("specialFlag", 2);
                            goIntent.putExtra("channelName", finalChannelName);
                            goIntent.putExtra("channelUrl", finalChannelUrl);
                            goIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(goIntent);
                            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            new ActionStatistic.Builder()
                                    .addType(StatisticRecordAction.itemtag)
                                    .addId(finalChannelName)
                                    .builder()
                                    .runStatistics();
                        }
                    });
                } else {
                    holder.leftSourceText.setVisibility(View.VISIBLE);
                    holder.leftSourceText.setText(source);
                }
            }

            // Title uses the small size from resources, then the device-model overrides below.
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_small));
            holder.titleText.setText(title);
            holder.titleText.setTextColor(titleColor);

            // Empty comments hide the count; otherwise it is formatted by DeviceUtil2.
            if (TextUtils.isEmpty(comments)) {
                holder.rightCommentText.setVisibility(View.GONE);
            } else {
                holder.rightCommentText.setVisibility(View.VISIBLE);
                holder.rightCommentText.setText(DeviceUtil2.formatCount(comments));
            }

            if (isMi2Device) {
                holder.titleText.setTextSize(16.5f);
            }
            if (isMi4Device) {
                holder.titleText.setTextSize(16.2f);
            }
        }
    }

    /**
     * Loads the right-side ad image; data must be a ChannelItemBean. An empty URL hides the image.
     */
    public static void bindAdThumb(Object data, Context context, VideoAdvRightViewHolder holder) {
        applyImageModeForContext(context, holder.channelRightImage);

        ChannelItemBean item = (ChannelItemBean) data;
        String imageUrl = item.getThumbnail();

        if (!TextUtils.isEmpty(imageUrl)) {
            if (holder.channelRightImage.getVisibility() != View.VISIBLE) {
                holder.channelRightImage.setVisibility(View.VISIBLE);
            }
            if (PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context)
                    && !DrawableLoader.isLoadable(imageUrl)) {
                holder.channelRightImage.setImageResource(R.drawable.img_ad_default_nophoto);
            } else {
                if(holder.channelRightImage instanceof GalleryListRecyclingImageView){
                    (holder.channelRightImage).setImageUrl(imageUrl);
                }
            }
        } else {
            if (holder.channelRightImage.getVisibility() == View.VISIBLE) {
                holder.channelRightImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows up to three hot-sell images, or sizes the title for a row without the grid.
     */
    public static void bindHotSellGrid(Object data, Context context, HotSellWifiViewHolder holder, Channel channel) {
        if (data instanceof ChannelItemBean) {
            ChannelItemBean channelItem = (ChannelItemBean) data;
            ChannelStyle style = channelItem.getStyle();
            String thumbnail = channelItem.getThumbnail();

            // The grid applies to hotsell styles with one or more images.
            boolean hasGrid = style != null && "hotsell".equals(style.getType()) && style.getImages() != null && style.getImages().size() > 0;
            if (hasGrid) {
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_small));

                holder.topicThumbnails.setVisibility(View.VISIBLE);

                TopicListThumbnailsAdapter adapter = new TopicListThumbnailsAdapter(context, R.layout.channel_mult_thumbnail_item_layout, R.id.thumbnail, style.getImages());
                adapter.setShouldLoadImage(true);

                ArrayList<String> imageList = style.getImages();
                // Fills the first three children of topicThumbnails; a missing child returns from
                // the method.
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = (ImageView) holder.topicThumbnails.getChildAt(i);
                    if (null == imageView) {
                        return;
                    }
                    applyImageModeForContext(context, imageView);
                    // Slot i needs at least i+1 images; missing slots are cleared.
                    if (imageList.size() >= i + 1) {
                        if (PhotoMode.VISIBLE_PATTERN == PhotoModeUtil.getPhotoMode(context)
                                || DrawableLoader.isLoadable(imageList.get(i))) {

                            // The no-photo image is set first and stays until display2 replaces it
                            // with the loaded bitmap.
                            imageView.setImageResource(R.drawable.channel_list_new_default_normal_nophoto);

                            IfengNewsApp.getImageLoader().display2(new BeanRequest(imageList.get(i), imageView, Bitmap.class, 258, context));
                        } else {
                            // Photos off with a non-loadable URL clears the slot.
                            imageView.setImageDrawable(null);
                        }
                    } else {
                        imageView.setImageDrawable(null);
                    }
                }
            } else {
                // No grid: the title size depends on style and thumbnail, and the thumbnail row is
                // hidden.
                if (!TextUtils.isEmpty(thumbnail)) {
                    if (style != null) {
                        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_small));
                    } else {
                        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_big));
                    }
                    holder.topicThumbnails.setVisibility(View.GONE);
                } else {
                    holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_big));
                    holder.topicThumbnails.setVisibility(View.GONE);
                }
            }
        } else {
            holder.topicThumbnails.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the text part of a hot-sell Wi-Fi row, like bindHotItemText but with a slide tag
     * option.
     */
    public static void bindMultiItemText(Object data, final Context context, HotSellWifiViewHolder holder, int position) {
        if (data instanceof ChannelItemBean) {
            String title = "";
            String source = "";
            String comments = "";
            final ChannelItemBean item = (ChannelItemBean) data;
            title = item.getTitle();
            source = item.getSource();
            comments = item.getCommentsall();
            item.getLabel();
            final int titleColor = item.getTitleColor(context);

            // getLink() must be non-null; its type decides the topic and slide tags.
            final String type = item.getLink().getType();

            String channelName = "";
            if (item.getRecommendChannel() != null) {
                channelName = item.getRecommendChannel().getName();
            }


            final boolean isTopic = "topic".equals(item.getLink().getType())
                    || "topic2".equals(item.getLink().getType());

            final boolean hasVideo = item.isHasVideo();
            final boolean hasVote = item.getVote() != null;

            final boolean isRecommend = item.getRecommendChannel() != null && item.getRecommendChannel().getName() != null;

            final String channelUrl = item.getRecommendChannel() != null ? item.getRecommendChannel().getUrl() : "";

            if (!TextUtils.isEmpty(title)) {
                title = title.replace("\n", "").replace("\r", "");
            }

            holder.titleText.setText(title);
            holder.titleText.setTextColor(titleColor);
            holder.leftTagText.setVisibility(View.GONE);
            holder.videoImage.setVisibility(View.GONE);
            holder.surveyImage.setVisibility(View.GONE);
            holder.leftSourceText.setVisibility(View.GONE);
            holder.leftChannelText.setVisibility(View.GONE);

            // Tag priority: topic label, video icon, vote icon, recommended channel, slide tag,
            // then the source.
            if (isTopic) {
                holder.leftTagText.setVisibility(View.VISIBLE);
                holder.leftTagText.setText("专题");
            } else {
                if (hasVideo) {
                    holder.videoImage.setVisibility(View.VISIBLE);
                } else if (hasVote) {
                    holder.surveyImage.setVisibility(View.VISIBLE);
                } else if (isRecommend) {
                    holder.leftChannelText.setVisibility(View.VISIBLE);
                    holder.leftChannelText.setText(channelName);
                    final String finalChannelName = channelName;
                    final String finalChannelUrl = channelUrl;
                    holder.leftChannelText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent goIntent = new Intent(context, HotSellSpecialActivity.class);
                            goIntent.putExtra("specialFlag", 2);
                            goIntent.putExtra("channelName", finalChannelName);
                            goIntent.putExtra("channelUrl", finalChannelUrl);
                            goIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(goIntent);
                            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            new ActionStatistic.Builder()
                                    .addType(StatisticRecordAction.itemtag)
                                    .addId(finalChannelName)
                                    .builder()
                                    .runStatistics();
                        }
                    });
                } else if ("slide".equals(type)) {
                    // Slide links show an empty tag whose background is the theme photo
                    // placeholder.
                    holder.leftTagText.setVisibility(View.VISIBLE);
                    holder.leftTagText.setText("");
                    holder.leftTagText.setBackgroundResource(photoPlaceholderRes(context));
                } else {
                    holder.leftSourceText.setVisibility(View.VISIBLE);
                    holder.leftSourceText.setText(source);
                }

            }

            if (TextUtils.isEmpty(comments)) {
                holder.rightComment.setVisibility(View.GONE);
            } else {
                holder.rightComment.setVisibility(View.VISIBLE);
                holder.rightComment.setText(DeviceUtil2.formatCount(comments));
            }

            if (isMi2Device) {
                holder.titleText.setTextSize(16.5f);
            }
            if (isMi4Device) {
                holder.titleText.setTextSize(16.2f);
            }
        }
    }

    /**
     * Binds a standard list row: click listener first, then thumbnail, source and logos, small
     * icon, type and ad tag, time and comments, live reminder, title, live tag, and negative
     * feedback using the shared delCallback.
     */
    public static void bindItemWidgets(final Context context, final View convertView, final ItemViewHolder holder,
                                       final int position, final Object data, final Channel channel, final ItemWidgetActionCallback callback) {
        bindItemClickListener(context, data, holder.titleView, channel, convertView, position);

        bindThumbnail(data, context, holder);

        bindSourceLogo(context, data, holder.sponsorLogoView, holder.cateLogoWrapper, holder.cateLogoView, holder.sourceView);
        bindSmallIcon(context, data, holder.smallIconView);
        bindTypeName(context, data, holder.typeNameView);
        bindTimeAndComments(context, data, holder.timeView, holder.commentsView);
        bindLiveSubscribe(context, data, holder.liveSubscribeView);

        bindTitle(context, data, holder.titleView);

        bindLiveTag(context, data, holder.liveTagView, holder.liveDividerView);
        bindNegativeFeedback(callback, convertView, data, context, position, channel, delCallback);

    }


    /**
     * Renders a big-topic card. A topic without sub-items is drawn as one normal row; otherwise
     * news entries are rendered through their render handlers ("list") or docs as generic rows
     * ("docs"), and the more bar opens the list or a search.
     */
    public static void bindBigTopic(final Object data, final Context context,
                                    TopicChannelViewHolder holder, final Channel channel,
                                    final ItemWidgetActionCallback callback, final int position) {
        applyImageModeForContext(context, holder.bigTopicTopAd);

        // Negative top padding lifts the more text by 3 px.
        holder.bigTopicMoreText.setPadding(0, -3, 0, 0);

        if (data instanceof ChannelItemBean) {
            final ChannelItemBean item = (ChannelItemBean) data;

            final LayoutInflater inflater = LayoutInflater.from(context);

            // getNewsList() and getDocs() must both be non-null; both empty hides the topic
            // chrome.
            if (item.getNewsList().size() == 0 && item.getDocs().size() == 0) {

                holder.bigTopicTopMsg.setVisibility(View.GONE);
                holder.bigTopicLeftLine.setVisibility(View.GONE);
                holder.bigTopicRightLine.setVisibility(View.GONE);
                holder.bigTopicBottomLine.setVisibility(View.GONE);
                holder.bigTopicMore.setVisibility(View.GONE);
                holder.bigTopicTopDriveLine.setVisibility(View.GONE);
                holder.bigTopicBottomDriveLine.setVisibility(View.GONE);

                ItemViewHolder itemViewHolder = new ItemViewHolder();
                // Inflated with a null root, so the layout's root layout_ attributes are not
                // applied.
                final View convertView = inflater.inflate(R.layout.channel_list_new_normal, null);
                itemViewHolder.findViews(convertView);
                holder.bigTopicItem.removeAllViews();

                // bindItemWidgets wires a click with position 0; the next call replaces that
                // listener with one carrying the real position.
                bindItemWidgets(context, convertView, itemViewHolder, 0, item, channel, callback);
                bindItemClickListener(context, item, (TextView) convertView.findViewById(R.id.channel_left_text), channel, convertView, position);

                holder.bigTopicItem.addView(convertView);
            } else {
                final List<ChannelItemBean> newsList = item.getNewsList();
                final List<ChannelItemBean> docs = item.getDocs();
                String type = "list";
                // "list" when newsList has entries, "docs" otherwise; e.g. 0 news and 3 docs gives
                // "docs".
                type = newsList.size() == 0 ? "docs" : type;

                holder.bigTopicTopMsg.setVisibility(View.VISIBLE);
                holder.bigTopicTopDriveLine.setVisibility(View.VISIBLE);
                holder.bigTopicBottomLine.setVisibility(View.VISIBLE);
                holder.bigTopicBottomDriveLine.setVisibility(View.VISIBLE);
                holder.bigTopicMore.setVisibility(View.VISIBLE);

                // Divider colours follow the night-mode flag; the ad branch may recolour three of
                // them in day mode.
                if (isNightMode()) {
                    holder.bigTopicLeftLine.setBackgroundColor(context.getResources().getColor(R.color.channel_list_divider_night_color));
                    holder.bigTopicRightLine.setBackgroundColor(context.getResources().getColor(R.color.channel_list_divider_night_color));
                    holder.bigTopicBottomLine.setBackgroundColor(context.getResources().getColor(R.color.channel_list_divider_night_color));
                    holder.bigTopicTopLine.setBackgroundColor(context.getResources().getColor(R.color.channel_list_divider_night_color));
                } else {
                    holder.bigTopicLeftLine.setBackgroundColor(context.getResources().getColor(R.color.channel_list_divider_color));
                    holder.bigTopicRightLine.setBackgroundColor(context.getResources().getColor(R.color.channel_list_divider_color));
                    holder.bigTopicBottomLine.setBackgroundColor(context.getResources().getColor(R.color.channel_list_divider_color));
                    holder.bigTopicTopLine.setBackgroundColor(context.getResources().getColor(R.color.channel_list_divider_color));
                }

                if ("list".equals(type)) {

                    // Without an ad picture the title text is shown and the side lines hidden;
                    // with one, the picture replaces the title and the side and bottom lines are
                    // shown.
                    if (TextUtils.isEmpty(item.getBigTopicAdPic())) {
                        holder.bigTopicTopAd.setVisibility(View.GONE);
                        holder.bigTopicLeftLine.setVisibility(View.GONE);
                        holder.bigTopicRightLine.setVisibility(View.GONE);
                        holder.bigTopicTitle.setVisibility(View.VISIBLE);

                        holder.bigTopicTitle.setText(item.getTitle());
                        // Clears any click listener on the title view.
                        holder.bigTopicTitle.setOnClickListener(null);
                    } else {
                        holder.bigTopicTitle.setVisibility(View.GONE);
                        holder.bigTopicTopAd.setVisibility(View.VISIBLE);

                        if (!isNightMode()) {
                            // An unparsable or null border colour throws and is ignored, leaving
                            // the colours set above.
                            try {
                                int color = Color.parseColor(item.getBigTopicBorderColor());
                                holder.bigTopicLeftLine.setBackgroundColor(color);
                                holder.bigTopicRightLine.setBackgroundColor(color);
                                holder.bigTopicBottomLine.setBackgroundColor(color);

                            } catch (Exception e) {

                            }
                        }

                        holder.bigTopicTopLine.setVisibility(View.GONE);
                        holder.bigTopicLeftLine.setVisibility(View.VISIBLE);
                        holder.bigTopicRightLine.setVisibility(View.VISIBLE);
                        holder.bigTopicBottomLine.setVisibility(View.VISIBLE);

                        if (PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context)
                                && !DrawableLoader.isLoadable(item.getBigTopicAdPic())) {
                            holder.bigTopicTopAd.setImageDrawable(null);
                        } else {
                            // Loads the ad picture when photos are visible or it is loadable;
                            // otherwise clears it.
                            IfengNewsApp.getImageLoader().display2(new BeanRequest(item.getBigTopicAdPic(), holder.bigTopicTopAd, Bitmap.class, 258, context));
                        }

                        // A non-null ad URL makes the picture open AdDetailActivity with it.
                        if (item.getBigTopicAdUrl() != null) {
                            final String adUrl = item.getBigTopicAdUrl();
                            holder.bigTopicTopAd.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final Intent intent = new Intent(context, AdDetailActivity.class);
                                    intent.setAction("action.com.ifeng.news2.from_app");
                                    intent.putExtra("URL", adUrl);
                                    context.startActivity(intent);
                                }
                            });
                        }

                    }

                    // The container is emptied before new rows are added, so rebinding a recycled
                    // card does not duplicate rows.
                    holder.bigTopicItem.removeAllViews();

                    for (int k = 0; k < newsList.size(); k++) {
                        ChannelItemBean docItem = newsList.get(k);
                        // getHandler supplies the layout for the adapter type, and createHandler a
                        // fresh handler that binds the inflated view with position 0.
                        int viewType = docItem.getAdapterType();
                        BaseChannelRenderHandler handler = BaseChannelRenderHandler.getHandler(viewType);
                        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(handler.getLayoutResource(), null);
                        handler = BaseChannelRenderHandler.createHandler(viewType, null, null);
                        handler.bindView(context, view, 0, docItem, channel);
                        holder.bigTopicItem.addView(view);
                    }

                    holder.bigTopicMoreText.setText(R.string.big_topic_more);

                } else if ("docs".equals(type)) {

                    holder.bigTopicTitle.setVisibility(View.GONE);
                    holder.bigTopicTopAd.setVisibility(View.GONE);
                    holder.bigTopicLeftLine.setVisibility(View.GONE);
                    holder.bigTopicRightLine.setVisibility(View.GONE);
                    holder.bigTopicTopLine.setVisibility(View.VISIBLE);
                    holder.bigTopicBottomLine.setVisibility(View.VISIBLE);
                    // Docs mode shows the more text as the recommend format with the topic title.
                    holder.bigTopicMoreText.setText(String.format(context.getString(R.string.big_topic_recommend_more), item.getTitle()));
                    holder.bigTopicTopDriveLine.setVisibility(View.GONE);

                    holder.bigTopicItem.removeAllViews();
                    for (int t = 0; t < docs.size(); t++) {
                        ChannelItemBean docItem = docs.get(t);

                        // Docs carry a bare type and URL; each is wrapped in a new Extension so
                        // bindItemClick can route through getLink().
                        Extension extension = new Extension();
                        extension.setType(docItem.getType());
                        extension.setUrl(docItem.getUrl());
                        docItem.setLink(extension);

                        BaseChannelRenderHandler handler = BaseChannelRenderHandler.getHandler(docItem.getAdapterType());
                        // Only docs whose handler is a RenderHandlerType0 are shown; other adapter
                        // types are skipped.
                        if (handler instanceof RenderHandlerType0) {
                            RenderHandlerType0 genericRenderHandler = (RenderHandlerType0) handler;
                            ItemViewHolder viewHolder = new ItemViewHolder();
                            View convertView = inflater.inflate(genericRenderHandler.getLayoutResource(), null);
                            viewHolder.findViews(convertView);

                            // The row is added to the container before bindItemWidgets fills it.
                            holder.bigTopicItem.addView(convertView);
                            bindItemWidgets(context, convertView, viewHolder, 0, docItem, channel, callback);
                            // Replaces the listener set by bindItemWidgets with
                            // ChannelItemClickListener, which tags the title so bindItemClick uses
                            // the big-topic hotTag.
                            convertView.setOnClickListener(new ChannelItemClickListener(context, docItem, (TextView) convertView.findViewById(R.id.channel_left_text), channel, type));
                        }

                    }


                    // Clears click listeners on the top and bottom lines.
                    holder.bigTopicTopLine.setOnClickListener(null);
                    holder.bigTopicBottomLine.setOnClickListener(null);

                }

                // The more bar opens the topic in list mode or a direct search for its title in
                // docs mode.
                holder.bigTopicMore.setOnClickListener(new ChannelItemClickListener(context, item, null, channel, type));
            }
        }
    }

    /**
     * Click handler for big-topic rows and the more bar; it holds the list type chosen in
     * bindBigTopic.
     */
    static class ChannelItemClickListener implements OnClickListener {
        private Channel channel;
        private Object item;
        private Context context;
        private TextView titleView;
        private String listType;

        public ChannelItemClickListener(Context context, Object item, TextView titleView, Channel channel, String type) {
            this.channel = channel;
            this.item = item;
            this.context = context;
            this.titleView = titleView;
            this.listType = type;
        }

        @Override
        public void onClick(View convertView) {
            // The more bar: list mode runs bindItemClick on the topic, docs mode a direct search
            // for its title, which needs a non-null channel.
            if (convertView.getId() == R.id.big_topic_more) {
                if ("list".equals(listType)) {
                    bindItemClick(context, item, titleView, channel, convertView, 0);
                } else {
                    ChannelItemBean bigTopicItem = (ChannelItemBean) item;

                    SearchNewsActivity.startDirectSearch(context, bigTopicItem.getTitle(), channel.getStatistic(),StatisticUtil.TagId.t21.toString());
                }
            } else {
                ((TextView) convertView.findViewById(R.id.channel_left_text)).setTag("com.tortemex.intent.BIGTOPIC_RECOMMEND");
                // The recommend tag set on the title just before makes bindItemClick pass 2304 as
                // hotTag; the row must contain channel_left_text.
                bindItemClick(context, item, (TextView) convertView.findViewById(R.id.channel_left_text), channel, convertView, 0);
            }
        }
    }

    /**
     * Loads a video row thumbnail and duration; data must be a VideoListItem with a member item.
     */
    public static void bindVideoThumb(Object data, Context context, VideoViewHolder holder) {
        applyImageModeForContext(context, holder.thumbnail);
        applyImageModeForContext(context, holder.playIcon);
        VideoListItem item = (VideoListItem) data;
        String imageUrl = item.getImage();

        if (PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context)
                && !DrawableLoader.isLoadable(imageUrl)) {
            holder.thumbnail.setImageResource(R.drawable.channel_list_new_default_normal_nophoto);
        } else {
            if(holder.thumbnail instanceof GalleryListRecyclingImageView){
                ((GalleryListRecyclingImageView)(holder.thumbnail)).setImageUrl(imageUrl);
            }
        }

        // Duration is in seconds and converted to ms; e.g. 95 gives 95000 for formatMillis, and 0
        // or less clears the text.
        int durationTime = item.getMemberItem().getDuration();
        if (durationTime > 0) {
            holder.durationView.setText(TimeUtils.formatMillis(durationTime * 1000L));
        } else {
            holder.durationView.setText("");
        }
    }

    /**
     * Sets title, colour and info line of a video row; data must be a VideoListItem with a member
     * item.
     */
    public static void bindVideoText(Object data, Context context, VideoViewHolder holder) {
        VideoListItem item = (VideoListItem) data;
        if (isMi2Device) {
            holder.titleView.setTextSize(16.5f);
        }
        // Reserves two lines for the title regardless of its length.
        holder.titleView.setMinLines(2);
        holder.titleView.setBackgroundColor(Color.TRANSPARENT);
        // The built video row has no tag or type icon view; its info line is the play-time view.
        String updateTime = item.getMemberItem().getColumnName() + " "
                + item.getMemberItem().getCreateDate();

        // The info line is the column name and create date joined by a space; a null part appears
        // as "null".
        holder.playTimeView.setText(updateTime);
        item.getMemberItem().getCommentsAll();
        holder.titleView.setText(item.getTitle());
        holder.titleView.setTextColor(item.getTitleColor(context));
        int color = item.getTitleColor(context);
        holder.titleView.setTextColor(color);
        // Info and comments views use the message colour for the current mode.
        int resourceId = isNightMode() ? R.color.channel_left_message_night_color : R.color.channel_left_message_color;
        holder.playTimeView.setTextColor(context.getResources().getColor(resourceId));
        holder.commentsView.setTextColor(context.getResources().getColor(resourceId));
    }

    /**
     * Wires the video ad's detail entry: with a detail URL, the player's check-detail callback and
     * the detail button both open AdDetailActivity with it; without one the player's detail entry
     * is hidden.
     */
    public static void bindVideoAdDetail(final Context context, Object data, VideoAdvChannelVideHolder holder, final Channel channel) {
        String url = null;
        if (null != data) {
            if (data instanceof ChannelItemBean) {
                url = ((ChannelItemBean) data).getVideoAdCheckDetailUrl();
            } else if (data instanceof VideoListItem) {
                url = ((VideoListItem) data).getVideoAdCheckDetailUrl();
            }
        }
        if (!TextUtils.isEmpty(url)) {
            final String detailUrl = url;
            holder.videoPlayer.getController().setCheckDetailCallable(new VideoAdController.CheckDetailCallback() {
                @Override
                public void onCheckDetail() {
                    if (!TextUtils.isEmpty(detailUrl)) {
                        Intent intent = new Intent(context, AdDetailActivity.class);
                        intent.setAction("action.com.ifeng.news2.from_app");
                        intent.putExtra("extra.com.ifeng.news2.channel", channel);
                        intent.putExtra("ifeng.page.attribute.ref", channel != null ? channel.getStatistic() : "");
                        intent.putExtra("URL", detailUrl);
                        context.startActivity(intent);
                    }
                }
            });
            holder.detailButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(context, AdDetailActivity.class);
                    intent.setAction("action.com.ifeng.news2.from_app");
                    intent.putExtra("ifeng.page.attribute.ref", channel != null ? channel.getStatistic() : "");
                    intent.putExtra("extra.com.ifeng.news2.channel", channel);
                    intent.putExtra("URL", detailUrl);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.videoPlayer.getController().setCheckDetailShow(false);
        }
    }

    /**
     * Loads the hot item's thumbnail; other data leaves the view as it was except for the mask.
     */
    public static void bindHotThumb(Object data, Context context, HotThumbViewHolder holder) {
        applyImageModeForContext(context, holder.thumbnailView);
        if (null != data && data instanceof IfengHotItemBean) {
            String thumbnail = ((IfengHotItemBean) data).getThumbnail();

            if (!TextUtils.isEmpty(thumbnail)) {

                if (holder.thumbnailView.getVisibility() != View.VISIBLE) {
                    holder.thumbnailView.setVisibility(View.VISIBLE);
                }
                if (PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context)
                        && !DrawableLoader.isLoadable(thumbnail)) {
                    holder.thumbnailView.setImageResource(R.drawable.ifeng_hot_list_new_normal_nophoto);
                } else {
                    if(holder.thumbnailView instanceof GalleryListRecyclingImageView){
                        ((GalleryListRecyclingImageView) holder.thumbnailView).setImageUrl(thumbnail);
                    }
                }
            } else {
                holder.thumbnailView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets a hot item's title and colour with line breaks removed and the device-model size
     * overrides; other data is ignored.
     */
    public static void bindHotTitle(Object data, Context context, TextView cell_caption) {
        if (null != data && data instanceof IfengHotItemBean) {
            IfengHotItemBean item = (IfengHotItemBean) data;
            String title = item.getTitle();
            final int titleColor = item.getTitleColor(context);

            if (!TextUtils.isEmpty(title)) {
                title = title.replace("\n", "").replace("\r", "");
            }
            cell_caption.setTextColor(titleColor);
            cell_caption.setText(title);
            if (isMi2Device) {
                cell_caption.setTextSize(16.5f);
            }
            if (isMi4Device) {
                cell_caption.setTextSize(16.2f);
            }
        }
    }

    /**
     * Loads the hot item's big style image; getStyle() must be non-null. An empty URL shows the
     * default big image.
     */
    public static void bindBigImage(Object data, Context context, BigImageViewHolder holder) {
        applyImageModeForContext(context, holder.bigImage);
        if (null != data && data instanceof IfengHotItemBean) {
            String url = ((IfengHotItemBean) data).getStyle().getBigimg();

            if (!TextUtils.isEmpty(url)) {

                if (holder.bigImage.getVisibility() != View.VISIBLE) {
                    holder.bigImage.setVisibility(View.VISIBLE);
                }
                if (PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context)
                        && !DrawableLoader.isLoadable(url)) {
                    holder.bigImage.setImageResource(R.drawable.ifeng_hot_list_new_big_nophoto);
                } else {
                    if(holder.bigImage instanceof GalleryListRecyclingImageView){
                        ((GalleryListRecyclingImageView) holder.bigImage).setImageUrl(url);
                    }
                }

            } else {
                holder.bigImage.setImageResource(R.drawable.ifeng_hot_list_new_default_big);
            }
        }
    }

    /**
     * Loads three slide images; the style image list must hold at least three entries, since
     * entries 0 to 2 are read without a size check. Slot 0 uses the big placeholders, slots 1 and
     * 2 the small ones.
     */
    public static void bindSlides(Object data, Context context, SlidesViewHolder holder) {
        applyImageModeForContext(context, holder.slideImage1);
        applyImageModeForContext(context, holder.slideImage2);
        applyImageModeForContext(context, holder.slideImage3);

        if (null != data && data instanceof IfengHotItemBean) {

            ArrayList<String> imageList = ((IfengHotItemBean) data).getStyle().getImages();
            for (int i = 0; i < 3; i++) {
                String url = imageList.get(i);
                ImageView imageView = null;
                switch (i) {
                    case 0:
                        imageView = holder.slideImage1;
                        break;
                    case 1:
                        imageView = holder.slideImage2;
                        break;
                    case 2:
                        imageView = holder.slideImage3;
                        break;
                }
                if (!TextUtils.isEmpty(url)) {

                    if (PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context)
                            && !DrawableLoader.isLoadable(url)) {
                        if (0 == i) {
                            imageView.setImageResource(R.drawable.ifeng_hot_list_new_slides_big_nophoto);
                        } else {
                            imageView.setImageResource(R.drawable.ifeng_hot_list_new_slides_small_nophoto);
                        }
                    } else {
                        if(imageView instanceof GalleryListRecyclingImageView){
                            ((GalleryListRecyclingImageView) imageView).setImageUrl(url);
                        }
                    }

                } else {
                    if (0 == i) {
                        imageView.setImageResource(R.drawable.ifeng_hot_list_new_default_slides_big);
                    } else {
                        imageView.setImageResource(R.drawable.ifeng_hot_list_new_default_slides_normal);
                    }
                }
            }
        }
    }

    /**
     * Shows one of four tag widgets chosen by the small icon type; other values leave them hidden.
     */
    public static void bindHotTag(Object data, final Context context, TextView mediaSmall,
                                  TextView tag, TextView sourceSmall, View meiHaoView, TextView meiHaoTitleView,
                                  ImageView meiHaoLogo) {
        if (null != data && data instanceof IfengHotItemBean) {
            final IfengHotItemBean ifengHotItemBean = (IfengHotItemBean) data;
            mediaSmall.setVisibility(View.GONE);
            tag.setVisibility(View.GONE);
            sourceSmall.setVisibility(View.GONE);
            meiHaoView.setVisibility(View.GONE);
            // 0 source text, 1 style tag, 2 recommended channel name linking to a search, 3 media
            // block with title, logo and a detail link; the bean must hold the data its case
            // reads.
            switch (ifengHotItemBean.getSmallIconType()) {
                case 0:
                    mediaSmall.setVisibility(View.VISIBLE);
                    mediaSmall.setText(ifengHotItemBean.getSource());
                    break;
                case 1:
                    tag.setVisibility(View.VISIBLE);
                    tag.setText(ifengHotItemBean.getStyle().getTag());
                    break;
                case 2:
                    sourceSmall.setVisibility(View.VISIBLE);
                    sourceSmall.setText(ifengHotItemBean.getRecommendChannel().getName());
                    sourceSmall.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SearchNewsActivity.startDirectSearch(context, ifengHotItemBean.getRecommendChannel().getName(),StatisticUtil.StatisticPageType.guess.toString(),null);
                        }
                    });
                    break;
                case 3:
                    meiHaoView.setVisibility(View.VISIBLE);
                    meiHaoTitleView.setText(ifengHotItemBean.getZmtInfo().getTitle());
                    String url = ifengHotItemBean.getZmtInfo().getLogo();
                    if (PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context)
                            && !DrawableLoader.isLoadable(url)) {
                        meiHaoLogo.setImageDrawable(null);
                    } else {
                        IfengNewsApp.getImageLoader().display2(new BeanRequest(url, meiHaoLogo, Bitmap.class, 258, context));
                    }

                    meiHaoView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, SubscriptionDetailNewActivity.class);
                            intent.putExtra("ifeng.we.media.cid", ifengHotItemBean.getZmtInfo().getCateid());
                            intent.putExtra("bannerName", ifengHotItemBean.getZmtInfo().getTitle());
                            intent.putExtra("ifeng.we.media.name", ifengHotItemBean.getZmtInfo().getTitle());
                            // Media detail opens with its fixed action string; context must be an
                            // Activity for the transition that follows.
                            intent.setAction("ifeng.news.action.ifenghot");
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.in_from_right,
                                    R.anim.out_to_left);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Shows the raw comments text without formatting.
     */
    public static void bindHotComments(Object data, Context context, TextView textView) {
        if (null != data && data instanceof IfengHotItemBean) {
            textView.setText(((IfengHotItemBean) data).getComments());
        }
    }

    /**
     * Wires the row's delete button to a dislike popup. Confirming collapses the row, notifies the
     * callback at animation end, sends statistics and, for the reason popup, a feedback request
     * with the selected reasons.
     */
    public static void bindNegativeFeedback(final ItemWidgetActionCallback callback, final View convertView,
                                            final Object data, final Context context, final int position, final Channel channel, final DelCallback delCallback) {
        // Nothing is bound without a channel id, feedback enabled and a callback; the delete
        // button then keeps its recycled state.
        if (null == channel || TextUtils.isEmpty(channel.getId()) || !channel.isShowNegativeFeedback()
                || null == callback) {
            return;
        }
        // A row layout without the delete button is skipped.
        final View delImage = convertView.findViewById(R.id.iv_item_del);
        if (null != delImage) {
            if (channel == null || !channel.isShowNegativeFeedback()) {
                delImage.setVisibility(View.GONE);
            } else {
                delImage.setVisibility(View.VISIBLE);
                // Non-ChannelItemBean data hides the button.
                if (data instanceof ChannelItemBean) {
                    final ChannelItemBean channelItem = (ChannelItemBean) data;
                    final int notShowDislikeReason = channelItem.getNotShowDislikeReason();
                    final boolean isTopic = StatisticUtil.ArticleType.TOPIC.getAbbreviation().equals(channelItem.getType());
                    // Adapter type 18 hides the button; other types ask the bean via
                    // showDislikeByStyleType.
                    if(channelItem.getAdapterType() == 18){
                        delImage.setVisibility(View.GONE);
                    }else{
                        if (channelItem.showDislikeByStyleType()) {
                        delImage.setVisibility(View.VISIBLE);
                        final ImageView delImageFinal = (ImageView) delImage;
                        delImageFinal.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Offsets in px from dp; e.g. at density 3, 12 dp is about 36 px,
                                // 70 dp 210, 175 dp 525 and 20 dp 60.
                                int paddingLeft = DensityUtil.dip2px(context, 12.0f);
                                int originMarginLeft = DensityUtil.dip2px(context, 70.0f);
                                int originMarginTop = DensityUtil.dip2px(context, 175.0f);
                                int delta = DensityUtil.dip2px(context, 20.0f);
                                int height = v.getMeasuredHeight();
                                v.getMeasuredWidth();
                                int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

                                int[] pos = new int[2];
                                // Screen position of the button; pos[1] decides whether the reason
                                // popup opens above or below it.
                                delImageFinal.getLocationOnScreen(pos);

                                // notShowDislikeReason 1 gives a small popup without reasons, and
                                // tapping it collapses the row; other values show the reason
                                // popup.
                                if (notShowDislikeReason == 1) {
                                    String docId = "";
                                    String recomToken = "";
                                    String simId = "";
                                    if (data instanceof ChannelItemBean) {
                                        ChannelItemBean item = (ChannelItemBean) data;
                                        docId = item.getDocumentId();
                                        if (!TextUtils.isEmpty(item.getRecomToken())) {
                                            recomToken = item.getRecomToken();
                                        }
                                        if (!TextUtils.isEmpty(item.getSimId())) {
                                            simId = item.getSimId();
                                        }
                                    }

                                    // Stored in the static fields so dismissDelPopup can close it.
                                    delPopupView = LayoutInflater.from(context).inflate(R.layout.ifeng_del_no_reason_popup_layout,
                                            null);
                                    delPopupWindow = new PopupWindow(delPopupView,
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    delPopupWindow.setContentView(delPopupView);
                                    delPopupWindow.setFocusable(true);
                                    delPopupWindow.setOutsideTouchable(true);
                                    delPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    delPopupWindow.setAnimationStyle(R.style.popwin_ifenghot_anim_style);
                                    // Placed 70 dp left of the button, top at pos[1] + height/2 -
                                    // delta/2; e.g. top 800, height 90 and delta 60 give 815.
                                    delPopupWindow.showAtLocation(delImageFinal, Gravity.NO_GRAVITY,
                                            pos[0] - originMarginLeft,
                                            pos[1] + (height / 2 - delta / 2));

                                    final View delContent = delPopupView;
                                    delContent.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 执行折叠动画操作
                                            AnimationListener animationListener = new AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    // After the animation the row's animation is cleared
                                                    // and layout requested, then the callback removes it
                                                    // by position.
                                                    convertView.clearAnimation();
                                                    convertView.requestLayout();
                                                    callback.actionCallback(R.id.iv_item_del, position, data);
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {

                                                }
                                            };
                                            // The popup closes before the collapse starts.
                                            delPopupWindow.dismiss();
                                            animateCollapse(convertView, animationListener, null);
                                        }
                                    });


                                    // This statistic is sent as soon as the reason-less popup
                                    // appears, before any tap.
                                    new ActionStatistic.Builder()
                                            .addType(StatisticRecordAction.rdislike)
                                            .addId(docId)
                                            .addRecomToken(recomToken)
                                            .addSimId(simId)
                                            .builder()
                                            .runStatistics();
                                } else {
                                    // Reason popup: a full-width window above a full-screen
                                    // backdrop, with four selectable reasons and a confirm button.
                                    delPopupView = LayoutInflater.from(context).inflate(R.layout.ifeng_hot_del_popup_layout,
                                            null);
                                    TextView title = (TextView) delPopupView.findViewById(R.id.tv_title);
                                    TableLayout mTableLayout = (TableLayout) delPopupView.findViewById(R.id.tl_contant_wrapper);
                                    title.setVisibility(View.VISIBLE);
                                    mTableLayout.setVisibility(View.VISIBLE);

                                    final ImageView hotDelUp = (ImageView) delPopupView.findViewById(R.id.hot_del_up);
                                    final ImageView hotDelDown = (ImageView) delPopupView.findViewById(R.id.hot_del_down);
                                    backgroundPopupView = LayoutInflater.from(context).inflate(R.layout.bg_ifeng_del_poup, null);
                                    String source = "";
                                    boolean isAd = false;
                                    String docId = "";
                                    // Query string starts as aid=<id>&title=<encoded title>; uid
                                    // follows below and reason at confirm time.
                                    StringBuffer bf = new StringBuffer();
                                    String adId = "";
                                    String recomToken = "";
                                    String simId = "";
                                    if (data instanceof ChannelItemBean) {
                                        ChannelItemBean item = (ChannelItemBean) data;
                                        source = item.getSource();
                                        docId = item.getDocumentId();
                                        isAd = item.isAd();
                                        bf.append("aid=" + item.getDocumentId());
                                        bf.append("&");

                                        bf.append("title=" + Uri.encode(item.getTitle()));
                                        adId = item.getAdId();
                                        if (!TextUtils.isEmpty(item.getRecomToken())) {
                                            recomToken = item.getRecomToken();
                                        }
                                        if (!TextUtils.isEmpty(item.getSimId())) {
                                            simId = item.getSimId();
                                        }
                                    }

                                    final String finalDocId = docId;
                                    final String finalRecomToken = recomToken;
                                    final String finalSimId = simId;
                                    final boolean finalIsAd = isAd;
                                    final String finalAdId = adId;

                                    // uid comes from AppConfig.userId at the time the popup is
                                    // built.
                                    bf.append("&")
                                            .append("uid=" + AppConfig.userId);
                                    if (TextUtils.isEmpty(source)) {
                                        source = "";
                                    }
                                    // find views
                                    sourceDelText = (TextView) delPopupView.findViewById(R.id.txt_source_del);
                                    // The static option fields are set to this popup's views
                                    // before any tap, since optionClickListener and the confirm
                                    // handler read them.
                                    sourceDelText.setOnClickListener(optionClickListener);
                                    oldDelText = (TextView) delPopupView.findViewById(R.id.txt_old_del);
                                    oldDelText.setOnClickListener(optionClickListener);
                                    titleDelText = (TextView) delPopupView.findViewById(R.id.txt_title_del);
                                    titleDelText.setOnClickListener(optionClickListener);
                                    qualityDelText = (TextView) delPopupView.findViewById(R.id.txt_quality_del);
                                    qualityDelText.setOnClickListener(optionClickListener);
                                    okText = (TextView) delPopupView.findViewById(R.id.txt_ok);

                                    // Ad reasons come from the "dayofyear" shared preferences,
                                    // keys reason_id_0 to reason_id_3, with string resources as
                                    // defaults when a key is missing.
                                    if (isAd) {
                                        SharedPreferences sharedPreferences = context.getSharedPreferences("dayofyear", Context.MODE_PRIVATE);
                                        sourceDelText.setText(sharedPreferences.getString(
                                                "reason_id_" + 0, context.getString(R.string.cheat_ad)));
                                        qualityDelText.setText(sharedPreferences.getString(
                                                "reason_id_" + 1, context.getString(R.string.old_ad)));
                                        oldDelText.setText(sharedPreferences.getString(
                                                "reason_id_" + 2, context.getString(R.string.low_ad)));
                                        titleDelText.setText(sharedPreferences.getString(
                                                "reason_id_" + 3, context.getString(R.string.repeat_ad)));
                                    } else if (null != source && !source.trim().isEmpty()) {
                                        hasSource = true;
                                        sourceDelText.setText("来源:" + source);
                                    } else {
                                        hasSource = false;
                                        sourceDelText.setText("内容质量差");
                                        qualityDelText.setText("旧文、重复");
                                        oldDelText.setText("标题党");
                                        titleDelText.setVisibility(View.GONE);
                                    }
                                    // 布局宽高
                                    delPopupWindow = new PopupWindow(delPopupView,
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    backgroundPopupWindow = new PopupWindow(backgroundPopupView,
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT);

                                    // Closing the reason window also closes the backdrop and hides
                                    // both arrows.
                                    delPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            backgroundPopupWindow.dismiss();
                                            hotDelDown.setVisibility(View.GONE);
                                            hotDelUp.setVisibility(View.GONE);
                                        }
                                    });
                                    delPopupWindow.setContentView(delPopupView);
                                    backgroundPopupWindow.setContentView(backgroundPopupView);
                                    backgroundPopupWindow.setFocusable(true);
                                    backgroundPopupWindow.setOutsideTouchable(true);
                                    backgroundPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    delPopupWindow.setFocusable(true);
                                    delPopupWindow.setOutsideTouchable(true);
                                    delPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    delPopupWindow.setAnimationStyle(R.style.popwin_ifenghot_anim_style);
                                    // 显示布局
                                    boolean isLowerPart = pos[1] > 0.6 * screenHeight;

                                    // The backdrop is shown first so the reason window, shown
                                    // next, sits above it. Lower-part test: a button top beyond
                                    // 60% of screen height opens the popup upward; e.g. screen
                                    // 2000 px, top 1300 > 1200.
                                    backgroundPopupWindow.showAtLocation(delImageFinal, Gravity.NO_GRAVITY, 0, 0);
                                    if (isLowerPart) {
                                        // 反馈按钮在屏幕下方时向上弹出
                                        if (notShowDislikeReason == 1) {
                                            delPopupWindow.showAtLocation(delImageFinal, Gravity.NO_GRAVITY, paddingLeft, pos[1] - delta);
                                            hotDelDown.setVisibility(View.VISIBLE);
                                        } else {
                                            // Upward popups open 175 dp above the button top with
                                            // the down arrow; others open just below the button
                                            // with the up arrow.
                                            delPopupWindow.showAtLocation(delImageFinal, Gravity.NO_GRAVITY, paddingLeft, pos[1] - originMarginTop);
                                            hotDelDown.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        delPopupWindow.showAtLocation(delImageFinal, Gravity.NO_GRAVITY, paddingLeft, pos[1] + height);
                                        hotDelUp.setVisibility(View.VISIBLE);
                                    }

                                    // 点击确定按钮后执行
                                    okText.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Selections are read before the windows are
                                            // dismissed.
                                            boolean isSourceSel = sourceDelText.isSelected();
                                            boolean isOldSel = oldDelText.isSelected();
                                            boolean isTitleSel = titleDelText.isSelected();
                                            boolean isQualitySel = qualityDelText.isSelected();
                                            // 执行折叠动画操作
                                            AnimationListener animationListener = new AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    convertView.clearAnimation();
                                                    convertView.requestLayout();
                                                    if (null != callback) {
                                                        callback.actionCallback(R.id.iv_item_del, position, data);
                                                    }
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {

                                                }
                                            };
                                            delPopupWindow.dismiss();
                                            backgroundPopupWindow.dismiss();
                                            // No image view is passed, so nothing is hidden during
                                            // the collapse.
                                            animateCollapse(convertView, animationListener, null);
                                            // delCallback gets true when the collapse starts,
                                            // before the row is removed.
                                            if (null != delCallback) {
                                                delCallback.delCallback(true);
                                            }
                                            // Statistics and the server request go out only with a
                                            // network available.
                                            if (NetworkUtils.isNetworkAvailable()) {
                                                // Display texts of selected reasons joined with
                                                // commas; the title text adds no comma. E.g. source
                                                // and old selected give "a,c,".
                                                StringBuilder bs = new StringBuilder();
                                                if (isSourceSel) {
                                                    bs.append(sourceDelText.getText()).append(",");
                                                }
                                                if (isQualitySel) {
                                                    bs.append(qualityDelText.getText()).append(",");
                                                }
                                                if (isOldSel) {
                                                    bs.append(oldDelText.getText())
                                                            .append(",");
                                                }
                                                if (isTitleSel) {
                                                    bs.append(titleDelText.getText());
                                                }
                                                // 记录统计数据
                                                if (!isSourceSel && !isOldSel && !isTitleSel && !isQualitySel) {
                                                    // 没选择
                                                    new ActionStatistic.Builder()
                                                            .addType(StatisticRecordAction.rdislike)
                                                            .addId(finalDocId)
                                                            .addRecomToken(finalRecomToken)
                                                            .addSimId(finalSimId)
                                                            .builder()
                                                            .runStatistics();

                                                } else {
                                                    // 有选择
                                                    StringBuilder reason = new StringBuilder();
                                                    // Statistic reason: each selected text URL-encoded
                                                    // and followed by "|"; e.g. two selections give
                                                    // "enc1|enc2|".
                                                    if (isSourceSel) {
                                                        reason.append(urlEncode(sourceDelText.getText().toString())).append("|");
                                                    }
                                                    if (isQualitySel) {
                                                        reason.append(urlEncode(qualityDelText.getText().toString())).append("|");
                                                    }
                                                    if (isOldSel) {
                                                        reason.append(urlEncode(oldDelText.getText().toString())).append("|");
                                                    }
                                                    if (isTitleSel) {
                                                        reason.append(urlEncode(titleDelText.getText().toString())).append("|");
                                                    }
                                                    // Ads report addislike, others negative; with no
                                                    // selection, rdislike was sent in the branch above.
                                                    if (finalIsAd) {
                                                        new ActionStatistic.Builder()
                                                                .addType(StatisticRecordAction.addislike)
                                                                .addId(finalDocId)
                                                                .addRecomToken(finalRecomToken)
                                                                .addSimId(finalSimId)
                                                                .addReason(reason.toString())
                                                                .builder()
                                                                .runStatistics();
                                                    } else {
                                                        new ActionStatistic.Builder()
                                                                .addType(StatisticRecordAction.negative)
                                                                .addId(finalDocId)
                                                                .addRecomToken(finalRecomToken)
                                                                .addSimId(finalSimId)
                                                                .addReason(reason.toString())
                                                                .builder()
                                                                .runStatistics();
                                                    }
                                                }
                                                if (finalIsAd) {
                                                    // Ad request: feedback URL plus the query, the
                                                    // encoded reasons and the ad id, passed through
                                                    // UrlUtil.buildUrl.
                                                    final String urlAd = AppConfig.negativeFeedbackUrl + "?" + bf.toString()
                                                            + "&"
                                                            + "reason="
                                                            + Uri.encode(bs.toString())
                                                            + "&adid="
                                                            + finalAdId;
                                                    RequestManager.getInstance().send(UrlUtil.buildUrl(urlAd));
                                                } else {
                                                    // Non-ad request: the same query without the ad id.
                                                    final String url = AppConfig.negativeFeedbackUrl + "?" + bf.toString()
                                                            + "&"
                                                            + "reason="
                                                            + Uri.encode(bs.toString());
                                                    RequestManager.getInstance().send(UrlUtil.buildUrl(url));
                                                }

                                            }
                                        }
                                    });
                                }
                            }
                        });
                        }else{
                            delImage.setVisibility(View.GONE);
                        }
                    }

                } else {
                    delImage.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * URL-encodes text as UTF-8, so spaces become "+"; on UnsupportedEncodingException it logs and
     * returns the text unchanged.
     */
    private static String urlEncode(String content) {
        String result = content;
        try {
            result = URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            IfengLogger.logErrorWithThrowable("Sdebug", "Exception occurs while encoding", e);
        }
        return result;
    }

    /**
     * Wires the hot list's delete button to the reason popup; confirming collapses the row,
     * removes the item from the adapter, refreshes the delete cache and reports reasons. data must
     * be an IfengHotItemBean.
     */
    public static void bindHotDelete(final IfengHotAdapter adapter, final View convertView,
                                     final Object data, final Context context, final int position, final ImageView delImage,
                                     final DelCallback delCallback) {
        final IfengHotItemBean item = (IfengHotItemBean) data;
        delImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IfengHotItemBean ifengHotItemBean = (IfengHotItemBean) data;

                // Offsets in px: 12 dp left padding and a 175 dp upward shift for popups in the
                // lower part.
                int paddingLeft = DensityUtil.dip2px(context, 12.0f);
                DensityUtil.dip2px(context, 20.0f);
                int originMarginTop = DensityUtil.dip2px(context, 175.0f);
                int height = v.getMeasuredHeight();
                int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                // find delImage
                int[] pos = new int[2];
                // Screen position of the button decides the popup direction.
                delImage.getLocationOnScreen(pos);
                // 加载反馈页面布局
                delPopupView = LayoutInflater.from(context).inflate(
                        R.layout.ifeng_hot_del_popup_layout, null);

                final ImageView hotDelUp = (ImageView) delPopupView.findViewById(R.id.hot_del_up);
                final ImageView hotDelDown = (ImageView) delPopupView.findViewById(R.id.hot_del_down);
                backgroundPopupView = LayoutInflater.from(context).inflate(R.layout.bg_ifeng_del_poup,
                        null);
                String source = item.getSource();
                // find views
                sourceDelText = (TextView) delPopupView.findViewById(R.id.txt_source_del);
                sourceDelText.setOnClickListener(optionClickListener);
                oldDelText = (TextView) delPopupView.findViewById(R.id.txt_old_del);
                oldDelText.setOnClickListener(optionClickListener);
                titleDelText = (TextView) delPopupView.findViewById(R.id.txt_title_del);
                titleDelText.setOnClickListener(optionClickListener);
                qualityDelText = (TextView) delPopupView.findViewById(R.id.txt_quality_del);
                qualityDelText.setOnClickListener(optionClickListener);
                okText = (TextView) delPopupView.findViewById(R.id.txt_ok);

                // A source labels the first option, ellipsized at the end; without one the first
                // three options are relabelled and the fourth hidden.
                if (null != source && !source.trim().isEmpty()) {
                    hasSource = true;
                    sourceDelText.setEllipsize(TextUtils.TruncateAt.END);
                    sourceDelText.setText("来源:" + source);
                } else {
                    hasSource = false;
                    sourceDelText.setText("内容质量差");
                    qualityDelText.setText("旧文、重复");
                    oldDelText.setText("标题党");
                    titleDelText.setVisibility(View.GONE);
                }
                // 布局宽高
                delPopupWindow = new PopupWindow(delPopupView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                backgroundPopupWindow = new PopupWindow(backgroundPopupView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                // Closing the reason window also closes the backdrop and hides both arrows.
                delPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundPopupWindow.dismiss();
                        hotDelDown.setVisibility(View.GONE);
                        hotDelUp.setVisibility(View.GONE);
                    }
                });
                delPopupWindow.setContentView(delPopupView);
                backgroundPopupWindow.setContentView(backgroundPopupView);
                backgroundPopupWindow.setFocusable(true);
                backgroundPopupWindow.setOutsideTouchable(true);
                backgroundPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                delPopupWindow.setFocusable(true);
                delPopupWindow.setOutsideTouchable(true);
                delPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                delPopupWindow.setAnimationStyle(R.style.popwin_ifenghot_anim_style);
                // 显示布局
                boolean isLowerPart = pos[1] > 0.6 * screenHeight;

                // Backdrop first, then the reason window above or below the button by the same 60%
                // rule as bindNegativeFeedback.
                backgroundPopupWindow.showAtLocation(delImage, Gravity.NO_GRAVITY, 0, 0);
                if (isLowerPart) {
                    // 反馈按钮在屏幕下方时向上弹出
                    delPopupWindow.showAtLocation(delImage, Gravity.NO_GRAVITY, paddingLeft, pos[1] - originMarginTop);
                    hotDelDown.setVisibility(View.VISIBLE);
                } else {
                    delPopupWindow.showAtLocation(delImage, Gravity.NO_GRAVITY,
                            paddingLeft, height + pos[1]);
                    hotDelUp.setVisibility(View.VISIBLE);
                }


                // 点击确定按钮后执行
                okText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isSourceSel = sourceDelText.isSelected();
                        boolean isOldSel = oldDelText.isSelected();
                        boolean isTitleSel = titleDelText.isSelected();
                        boolean isQualitySel = qualityDelText.isSelected();


                        // 执行折叠动画操作
                        final View imageView = convertView.findViewById(R.id.img_ifeng_hot_normal);
                        AnimationListener animationListener = new AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                convertView.clearAnimation();
                                convertView.requestLayout();
                                if (null != imageView && imageView.getVisibility() == View.INVISIBLE) {
                                    imageView.setVisibility(View.VISIBLE);
                                }
                                // The item at the bind-time position is removed after the
                                // animation, then the adapter and delete cache are refreshed.
                                adapter.getItems().remove(position);
                                adapter.notifyDataSetChanged();
                                if(null != adapter && null != adapter.getDeleteCache()) {
                                    adapter.getDeleteCache().onRefreshCache();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        };
                        // Both windows close before the collapse starts.
                        delPopupWindow.dismiss();
                        backgroundPopupWindow.dismiss();
                        animateCollapse(convertView, animationListener, imageView);

                        // delCallback gets true when the collapse starts.
                        if (null != delCallback) {
                            delCallback.delCallback(true);
                        }

                        final IfengHotItemBean item = (IfengHotItemBean) data;
                        // 记录统计数据
                        if (NetworkUtils.isNetworkAvailable()) {
                            // Request query: aid, device id as uid, encoded title, comma-joined
                            // reasons and a fixed channel name.
                            String aid = "aid=" + item.getDocumentId();
                            // getDeviceId() needs the phone-state permission on the platform.
                            TelephonyManager tm = (TelephonyManager) context
                                    .getSystemService(Context.TELEPHONY_SERVICE);
                            String uid = "uid=" + tm.getDeviceId();
                            String title = "title="
                                    + Uri.encode(item.getTitle());
                            String channel = "channel="
                                    + Uri.encode("猜你喜欢");
                            StringBuilder bs = new StringBuilder();
                            if (sourceDelText.isSelected()) {
                                bs.append(sourceDelText.getText()).append(",");
                            }
                            if (qualityDelText.isSelected()) {
                                bs.append(qualityDelText.getText()).append(",");
                            }
                            if (oldDelText.isSelected()) {
                                bs.append(oldDelText.getText()).append(",");
                            }
                            if (titleDelText.isSelected()) {
                                bs.append(titleDelText.getText()).append(",");
                            }
                            // Drops the trailing comma; e.g. source and quality give "a,b".
                            if (bs.length() != 0) {
                                bs.deleteCharAt(bs.length() - 1);
                            }
                            String bsr = "reason="
                                    + Uri.encode(bs.toString());
                            String url = AppConfig.negativeFeedbackUrl + "?" + aid
                                    + "&" + uid + "&" + title + "&"
                                    + bsr + "&" + channel;
                            url = UrlUtil.buildUrl(url);
                            RequestManager.getInstance().send(url);
                            // Statistics: no selection sends dislike with the id only; a selection
                            // sends negative with reason codes.
                            if (!isSourceSel && !isOldSel && !isTitleSel && !isQualitySel) {
                                // 没选择
                                new ActionStatistic.Builder()
                                        .addType(StatisticRecordAction.dislike)
                                        .addId(item.getDocumentId())
                                        .builder()
                                        .runStatistics();
                            } else {
                                // 有选择
                                bs = new StringBuilder();
                                // With a source option, views map to r1 source, r2 quality, r3
                                // old, r4 title. Without one the labels shift up, so the first
                                // three views map to r2 to r4; e.g. no source, first and third
                                // selected give "r2|r4".
                                if (hasSource) {
                                    if (isSourceSel) {
                                        bs.append("r1").append("|");
                                    }
                                    if (isQualitySel) {
                                        bs.append("r2").append("|");
                                    }
                                    if (isOldSel) {
                                        bs.append("r3").append("|");
                                    }
                                    if (isTitleSel) {
                                        bs.append("r4").append("|");
                                    }
                                    // Removes the last "|".
                                    bs.deleteCharAt(bs.length() - 1);
                                } else if (!hasSource) {
                                    if (isSourceSel) {
                                        bs.append("r2").append("|");
                                    }
                                    if (isQualitySel) {
                                        bs.append("r3").append("|");
                                    }
                                    if (isOldSel) {
                                        bs.append("r4").append("|");
                                    }
                                    bs.deleteCharAt(bs.length() - 1);
                                }

                                new ActionStatistic.Builder()
                                        .addType(StatisticRecordAction.negative)
                                        .addId(item.getDocumentId())
                                        .addReason(bs.toString())
                                        .builder()
                                        .runStatistics();
                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * Closes the reason popup and its backdrop if the reason popup is showing, then clears both
     * static references; otherwise nothing changes.
     */
    public static void dismissDelPopup() {
        if (delPopupWindow != null && delPopupWindow.isShowing()) {
            delPopupWindow.dismiss();
            if (backgroundPopupWindow != null) {
                backgroundPopupWindow.dismiss();
            }
            delPopupWindow = null;
            backgroundPopupWindow = null;
        }
    }

    /**
     * 执行折叠操作
     */
    private static void animateCollapse(final View view, AnimationListener animationListener, final View imageView) {
        // Records the measured height, then shrinks the layout height linearly in interpolated
        // time; e.g. 200 px at 0.5 gives 100 px and at 1.0 gives 0.
        lastMeasuredHeight = view.getMeasuredHeight();
        final int originalHeight = lastMeasuredHeight;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = originalHeight
                        - (int) (originalHeight * interpolatedTime);
                // requestLayout on each frame makes the parent lay out the new height.
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the framework the animation changes layout bounds.
                return true;
            }
        };

        if (null != animationListener) {
            animation.setAnimationListener(animationListener);
        }

        // An optional visible image view is made invisible for the animation; the caller's
        // listener restores it.
        if (null != imageView && imageView.getVisibility() == View.VISIBLE) {
            imageView.setVisibility(View.INVISIBLE);

        }

        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // 350 ms with ease-in-out; the row stays at height 0 until the listener removes it.
        animation.setDuration(350L);
        view.startAnimation(animation);
    }

    /**
     * Reads the global night-mode flag at call time, so binders follow a mode change on the next
     * bind.
     */
    private static boolean isNightMode() {
        return AppConfig.isNightMode;
    }

    /**
     * Same mask as applyImageModeForContext with a null context; null views are ignored.
     */
    public static void applyImageMode(ImageView imageView) {
        if (null != imageView) {
            ImageOverlayUtil.setMask(null, imageView, isNightMode());
        }
    }

    /**
     * Applies the night-mode mask through ImageOverlayUtil; a null view is ignored.
     */
    public static void applyImageModeForContext(Context context, ImageView imageView) {
        if (null != imageView) {
            ImageOverlayUtil.setMask(context, imageView, isNightMode());
        }
    }

    /**
     * Shows the timeline time for ChannelItemBean; null view or data, or other classes, leave the
     * view unchanged.
     */
    public static void bindTimeline(Context context, Object data, TextView dateView) {
        if (null == dateView || null == data) {
            return;
        }

        if (data instanceof ChannelItemBean) {
            ChannelItemBean channelItemBean = (ChannelItemBean) data;
            dateView.setText(channelItemBean.getTimelineTime());
        }
    }

    public static void clearImageViews(ImageView[] imageViews) {
    }

    /**
     * Loads the left image of a no-score sports row; missing or non-loadable URLs get the sport or
     * no-photo placeholder.
     */
    public static void bindSportsThumb(Context context, Object data,
                                       SportNoScoreChannelViewHolder holder) {

        applyImageModeForContext(context, holder.leftImage);

        String imageUrl = null;

        if (data instanceof ChannelItemBean) {
            ChannelItemBean channelItem = (ChannelItemBean) data;
            imageUrl = channelItem.getThumbnail();
        }

        if (TextUtils.isEmpty(imageUrl)
                || (PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(context) && !DrawableLoader
                .isLoadable(imageUrl))) {
            holder.leftImage.setVisibility(View.VISIBLE);
            holder.leftImage.setImageResource(PhotoMode.VISIBLE_PATTERN == PhotoModeUtil
                    .getPhotoMode(context) ? R.drawable.channel_list_sport_bg
                    : R.drawable.channel_list_new_default_normal_nophoto);
        } else {
            loadSportLogo(imageUrl, holder.leftImage, context);
        }
    }

    /**
     * Shows the sports type name from a TopicContent's SportsLiveExt; other data or an empty name
     * hides the view. The text colour follows the night-mode flag.
     */
    public static void bindSportsType(Context context, Object data, TextView view) {
        SportsLiveExt sportExt = null;
        if (data instanceof TopicContent) {
            sportExt = ((TopicContent) data).getSportsLiveExt();
        }
        view.setVisibility(View.VISIBLE);
        if (sportExt != null) {
            if (TextUtils.isEmpty(sportExt.getTypeName())) {
                view.setText("");
                view.setVisibility(View.GONE);
            } else {
                view.setText(sportExt.getTypeName());
            }
        } else {
            view.setText("");
            view.setVisibility(View.GONE);
        }

        int resourceId = isNightMode() ? R.color.channel_olympics_sport_type_night :R.color.channel_olympics_sport_type;
        view.setTextColor(context.getResources().getColor(resourceId));
    }

    /**
     * Sets direct_seeding plus " | tag" when the SportsLiveExt has a tag, direct_seeding alone
     * without one, and sports_live for data without sports info.
     */
    public static void bindSportsTag(Context context, Object data, TextView view) {
        SportsLiveExt sportExt = null;
        if (data instanceof TopicContent) {
            sportExt = ((TopicContent) data).getSportsLiveExt();
        }
        if (sportExt != null) {
            if (TextUtils.isEmpty(sportExt.getTag())) {
                view.setText(context.getResources().getString(R.string.direct_seeding));
            } else {
                view.setText(context.getResources().getString(R.string.direct_seeding) + " | " + sportExt.getTag());
            }
        } else {
            view.setText(context.getResources().getString(R.string.sports_live));
        }

        int resourceId = isNightMode() ? R.color.channel_olympics_sport_type_night :R.color.channel_olympics_sport_type;
        view.setTextColor(context.getResources().getColor(resourceId));
    }

    /**
     * Shows a reminder toggle for live items that are not yet started and toggles a scheduled
     * reminder on tap.
     */
    public static void bindLiveSubscribe(Context context, Object data, final ImageView view) {
        if (null == data || !(data instanceof ChannelItemBean)) {
            return;
        }
        final ChannelItemBean bean = ((ChannelItemBean) data);
        String liveTypeStatus = unnamed.ChannelItemRenderUtil.getLiveStatusText(context, bean.getType(), bean.getLiveExt());
        // Shown only with a live status text and status "1", the value bindLiveStatusText shows as
        // not started; getLiveExt() must be non-null whenever the status text is non-empty.
        if (TextUtils.isEmpty(liveTypeStatus) || !"1".equals(bean.getLiveExt().getStatus())) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // The icon reflects the timing flag stored for the link URL.
        if ("1".equals(ReadStatusHelper.isTiming(bean.getLink().getUrl()))) {
            view.setImageResource(R.drawable.img_live_subscribed);
        } else {
            view.setImageResource(R.drawable.img_live_unsubscribe);
        }

        final Context finalContext = context;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long startTime;
                String title;
                String liveId;
                // Any exception reading start time, title or URL aborts the tap after printing it.
                try {
                    startTime = bean.getLiveExt().getStartTimeMillis();
                    title = bean.getTitle();
                    liveId = bean.getLink().getUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // An empty id or title, or a negative start time, does nothing.
                if (TextUtils.isEmpty(liveId) || TextUtils.isEmpty(title) || startTime < 0) {
                    return;
                }
                // Toggle: a stored reminder is removed and cancelled; otherwise one is scheduled
                // with type "plv", and the flag is stored only when scheduling returns true.
                if ("1".equals(ReadStatusHelper.isTiming(liveId))) {
                    ReadStatusHelper.removeTiming(liveId);
                    LiveUtils.cancelReminder(finalContext, liveId);
                    view.setImageResource(R.drawable.img_live_unsubscribe);
                } else if (LiveUtils.scheduleReminder(finalContext, liveId, title, "plv", startTime)) {
                    ReadStatusHelper.setTiming(liveId);
                    view.setImageResource(R.drawable.img_live_subscribed);
                }
            }
        });
    }

    /**
     * Sets not started, living or over text and colour from the live ext status "1", "2" or "3";
     * only ChannelItemBean supplies the ext.
     */
    public static void bindLiveStatusText(Context context, Object data, TextView view) {
        if (null == data) {
            return;
        }
        LiveExtBean liveExt = null;
        if (data instanceof ChannelItemBean) {
            ChannelItemBean channelItem = (ChannelItemBean) data;
            liveExt = channelItem.getLiveExt();
        }

        // Other status values make the view visible but leave its text and colour as they were.
        if (liveExt != null) {
            view.setVisibility(View.VISIBLE);
            String status = liveExt.getStatus();
            if ("1".equals(status)) { // 未开始
                view.setVisibility(View.VISIBLE);
                if (isNightMode()) {
                    view.setTextColor(context.getResources().getColor(R.color.sport_live_status_living_color_night));
                } else {
                    view.setTextColor(context.getResources().getColor(R.color.sport_live_status_living_color_daytime));
                }
                view.setText(context.getResources().getString(R.string.match_not_start));
            } else if ("2".equals(status)) { // 进行中
                view.setVisibility(View.VISIBLE);
                if (isNightMode()) {
                    view.setTextColor(context.getResources().getColor(R.color.sport_live_status_living_color_night));
                } else {
                    view.setTextColor(context.getResources().getColor(R.color.sport_live_status_living_color_daytime));
                }
                view.setText(context.getResources().getString(R.string.match_living));
            } else if ("3".equals(status)) {
                // Finished matches use the normal colour instead of the living colour; visibility
                // is already set above.
                view.setText(context.getResources().getString(R.string.match_over));
                if (isNightMode()) {
                    view.setTextColor(context.getResources().getColor(R.color.sport_live_status_normal_color_night));
                } else {
                    view.setTextColor(context.getResources().getColor(R.color.sport_live_status_normal_color_daytime));
                }
            }
        }
    }

    /**
     * Fires each non-empty URL as a background string request on the bean loader, used here for ad
     * async click tracking; a null list is ignored.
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
     * Replaces the row's click listener; the clicked view is passed on as targetView.
     */
    public static void bindItemClickListener(final Context context, final Object data, final TextView titleView, final Channel channel, final View convertView, final int position) {
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bindItemClick(context, data, titleView, channel, v, position);
            }
        });
    }

    /**
     * Replaces the view's input filters with one length filter; later setText calls are truncated
     * to len characters.
     */
    private static void limitTextLength(TextView textView, int len) {
        if (textView != null) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(len);
            textView.setFilters(filters);
        }
    }

    /**
     * Picks one of four title colours from the night-mode flag and whether docId is read.
     */
    public static int pickTitleColor(Context context, String docId) {
        int color;

        if (AppConfig.isNightMode) {
            if (ReadStatusHelper.isRead(docId)) {
                color = nightReadTitleColor(context);
            } else {
                color = nightTitleColor(context);
            }
        } else {
            if (ReadStatusHelper.isRead(docId)) {
                color = readTitleColor(context);
            } else {
                color = normalTitleColor(context);
            }
        }

        return color;
    }

    /**
     * default title color
     * @param context
     * @return
     */
    public static int normalTitleColor(Context context) {
        return context.getResources().getColor(R.color.channel_list_title_color);
    }

    /**
     * read title color
     * @param context
     * @return
     */
    public static int readTitleColor(Context context) {
        return context.getResources().getColor(R.color.channel_list_title_isread_color);
    }

    public static int nightTitleColor(Context context) {
        return context.getResources().getColor(
                R.color.channel_list_title_night_color);
    }

    public static int nightReadTitleColor(Context context) {
        return context.getResources().getColor(R.color.channel_list_title_isread_night_color);
    }

    /**
     * Resolves a theme attribute to its resource id; a theme without the attribute leaves the id
     * at 0.
     */
    public static int photoPlaceholderRes(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.channel_list_new_photo_attr, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Theme play icon id, compared against bean icons in bindImageLayout.
     */
    public static int playIconRes(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.channel_list_new_play_attr, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Maps the literal "remcommend" to "ai"; any other value, including null, is returned
     * unchanged because TextUtils.equals handles null.
     */
    public static String normalizeRefType(String refType) {
        return TextUtils.equals(refType, "remcommend")
                ? "ai" : refType;
    }

    /**
     * ArrayAdapter that shows up to ten thumbnails of one fixed size and loads each URL through
     * the app image loader.
     */
    public static class TopicListThumbnailsAdapter extends ArrayAdapter<String> {
        /**
         * Height-to-width ratio; e.g. screen width 1080 gives width 1080*4/9 = 480 and height
         * (int)(480*0.58064) = 278.
         */
        private static final float RATIO = 0.58064f;
        /**
         * Computed once when the class loads, from AppConfig.screenWidth at that time.
         */
        private static final int thumbnailWidth = AppConfig.screenWidth * 4 / 9;
        private boolean shouldLoadImage;

        public boolean isShouldLoadImage() {
            return shouldLoadImage;
        }

        public void setShouldLoadImage(boolean shouldLoadImage) {
            this.shouldLoadImage = shouldLoadImage;
        }

        LayoutInflater mInflater;
        Context context;

        int mResource;

        int mTextResId;

        List<String> mItems;

        /**
         * One LayoutParams instance is shared by the views this adapter inflates.
         */
        private ViewGroup.LayoutParams thumbnailParams = new ViewGroup.LayoutParams(thumbnailWidth, (int) (thumbnailWidth * RATIO));

        public TopicListThumbnailsAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
            mResource = resource;
            mTextResId = textViewResourceId;
            mItems = objects;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the URL hash, so equal URLs get equal ids, matching hasStableIds.
            return getItem(position).hashCode();
        }

        @Override
        public int getCount() {
            int count = 0;

            // Caps the count at 10; e.g. 12 URLs show 10, 4 show 4, a null list none.
            if (null == mItems) {
                count = 0;
            } else if (mItems.size() <= 10) {
                count = mItems.size();
            } else {
                count = 10;
            }

            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // New views get the fixed thumbnail size; recycled views keep theirs.
            if (convertView == null) {
                view = mInflater.inflate(mResource, parent, false);
                view.setLayoutParams(thumbnailParams);
            } else {
                view = convertView;
            }

            setData(context, position, view, mItems.get(position));
            return view;
        }

        private void setData(Context context, int position, View view, String url) {
            if (view != null) {
                final ImageView cover_img = (ImageView) view.findViewById(R.id.thumbnail);
                // Loads when photos are visible or the URL is loadable; otherwise the view keeps
                // its previous image.
                if ((PhotoMode.VISIBLE_PATTERN == PhotoModeUtil.getPhotoMode(context) || DrawableLoader.isLoadable(url))) {
                    IfengNewsApp.getImageLoader().display2(new BeanRequest(url, cover_img, Bitmap.class, 258, getContext()));
                }
            }
        }
    }
}
