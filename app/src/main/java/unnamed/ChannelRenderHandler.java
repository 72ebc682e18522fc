/*
 * Base for list-row renderers, each handling one view type of a channel feed. createHandler maps
 * an adapter type number to a new concrete renderer. bindView reuses or creates the row's holder
 * through the view tag and runs bindItem. bindItem decides whether dividers are drawn, rebuilds
 * the header and footer strips through presenters fed by this handler's two registries, and hands
 * the content area to the subclass's renderItem. The handler also keeps per-channel action
 * callbacks by weak reference, video and data callbacks set from outside, and a one-time exposure
 * path for webview-engine ads.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.module_list.ListItemDataWrapper;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.handler.HorizontalItemRenderHandler;
import com.tortemex.news2.channel.handler.IconTitleHeaderHandler;
import com.tortemex.news2.channel.handler.SwitchLargeAppRenderHandler;
import com.tortemex.news2.channel.handler.TopicLoadMoreRenderHandler;
import com.tortemex.news2.channel.holder.BaseChannelVideoViewHolder;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.search.item.SearchWikiRenderHandler;
import com.tortemex.news2.widget.BaseMediaController;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ChannelRenderHandler<T extends BaseChannelViewHolder> {
    protected static final String TAG = "arm";
    /**
     * Starts true; setEnabled changes it and reset always puts it back to true, whatever data and
     * channel are passed.
     */
    private boolean enabled = true;

    boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void reset(Object data, Channel channel) {
        enabled = true;
    }

    protected String channelName;

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Keyed by Channel, so lookups depend on Channel's equals and hashCode. Values are weak
     * references, so a callback held nowhere else can be collected, and getListener then returns
     * null. Entries are only added or replaced, never removed, in this class.
     */
    private Map<Channel, WeakReference<ActionCallback>> listenerMap = new LinkedHashMap<>();

    /**
     * Both registries are created once per handler instance in the constructor and passed to the
     * header and footer presenters on every bind. Whatever a subclass registers in them therefore
     * applies to every row this handler renders.
     */
    protected AdapterItemRegistry headerBinder;

    protected ItemRegistry footerBinder;

    public ChannelRenderHandler() {
        headerBinder = new AdapterItemRegistry();
        footerBinder = new ItemRegistry();
    }

    public abstract int getViewType();

    public abstract void renderItem(android.content.Context context, View convertView, T t, int position, Object data, Channel channel);

    public abstract T createViewHolder(View convertView);

    /**
     * Builds a new renderer on every call, with no caching, from the item's adapter type. Several
     * types share one class: 49 and 64, 15 and 30, 44 and 46, 42 and 67. Any unlisted type falls
     * back to NormalChannelItemBinder, the same class as type 0. Each call logs the chosen class
     * name under TAG.
     */
    public static ChannelRenderHandler createHandler(int type) {
        ChannelRenderHandler handler;
        switch (type) {
            case 1:
                handler = new SlideChannelProvider();
                break;
            case 59:
                handler = new NormalChannelProvider();
                break;
            case 70:
                handler = new SlideChannelRenderer();
                break;
            case 72:
                handler = new NormalChannelRenderer();
                break;
            case 0:
                handler = new NormalChannelItemBinder();
                break;
            case 48:
                handler = new SingleTitleChannelRenderer2();
                break;
            case 64:
            case 49:
                handler = new HotSpot2ChannelAdapter();
                break;
            case 10:
                handler = new TopicTextChannel();
                break;
            case 15:
            case 30:
                handler = new BigTopicChannel();
                break;
            case 31:
                handler = new HotSpotNormalAdapter();
                break;
            case 34:
                handler = new HotSpotInnerModuleChannelAdapter();
                break;
            case 43:
                handler = new Hours24Adapter();
                break;
            case 50:
                handler = new CheckMoreProvider();
                break;
            case 32:
                handler = new SingleLongImgRenderHandler();
                break;
            case 60:
                handler = new SingleTitleItemType();
                break;
            case 73:
                handler = new SingleTitleChannelRenderer();
                break;
            case 3:
                handler = new BeautyChannelBinder();
                break;
            case 11:
                handler = new WeiboStyleItemProvider();
                break;
            case 61:
                handler = new SlideItemType();
                break;
            case 29:
                handler = new SlideimgPreviewProvider();
                break;
            case 9:
                handler = new FocusSliderChannelAdapter();
                break;
            case 5:
                handler = new WriterItemProvider();
                break;
            case 7:
                handler = new HtmlUrlAdapter();
                break;
            case 14:
                handler = new HorizontalItemRenderHandler();
                break;
            case 69:
                handler = new IconTitleHeaderHandler();
                break;
            case 18:
                handler = new RecommendInterestLabelBinder();
                break;
            case 47:
                handler = new RelationMergeBinder();
                break;
            case 44:
            case 46:
                handler = new SwitchLargeAppRenderHandler();
                break;
            case 80:
                handler = new ActivityBoundRenderer();
                break;
            case 26:
                handler = new SingleTitleRenderHandler();
                break;
            case 33:
                handler = new TopicLoadMoreRenderHandler();
                break;
            case 16:
                handler = new TopicBannerAdvRenderer();
                break;
            case 52:
                handler = new LargeBannerAdvItemBinder();
                break;
            case 6:
                handler = new WBCommitVideoBigImgBinder();
                break;
            case 13:
                handler = new TimelineDateRenderer();
                break;
            case 21:
                handler = new VideoChannelItemBinder();
                break;
            case 57:
                handler = new BigImgPreviewVideoRenderer();
                break;
            case 8:
                handler = new BigImgAdvRenderer();
                break;
            case 62:
                handler = new BigImgAdvProvider();
                break;
            case 65:
                handler = new BigImgAnimAdvRenderer();
                break;
            case 4:
                handler = new AppLoadAdvChannelRenderer();
                break;
            case 66:
                handler = new VideoImmersionActionRender();
                break;
            case 28:
                handler = new VideoAdvRightItem();
                break;
            case 22:
                handler = new ErrorAdItemType();
                break;
            case 41:
                handler = new VideoChannelAdItem();
                break;
            case 23:
                handler = new VideoBrandAdItem();
                break;
            case 58:
                handler = new VideoImmersionBaseRender();
                break;
            case 27:
                handler = new VideoTopAdvRender();
                break;
            case 38:
                handler = new BigImgAdVideoRenderer();
                break;
            case 71:
                handler = new BigImgTvVideoRenderer();
                break;
            case 19:
                handler = new BigImgTvVideoProvider();
                break;
            case 24:
                handler = new VideoLiveBigImgRenderer();
                break;
            case 39:
                handler = new SoleMarqueeProvider();
                break;
            case 20:
                handler = new RecommendPositionBinder();
                break;
            case 36:
                handler = new FastMessageScrollItemType();
                break;
            case 40:
                handler = new FastMessageScrollV2ItemType();
                break;
            case 51:
                handler = new FastMessageScrollV3ItemType();
                break;
            case 53:
                handler = new SearchOriginalAdapter();
                break;
            case 54:
                handler = new SearchHotwordAdapter();
                break;
            case 55:
                handler = new SearchResultChannelAdapter();
                break;
            case 56:
                handler = new SearchWeMediaRenderHandler();
                break;
            case 37:
                handler = new SearchWikiRenderHandler();
                break;
            case 42:
            case 67:
                handler = new ShortVideoRenderHandler();
                break;
            case 63:
                handler = new HorizontalShortVideoChannelAdapter();
                break;
            case 68:
                handler = new SurveyChannelRenderer();
                break;
            case 25:
                handler = new TransparentAdChannel();
                break;
            case 78:
                handler = new CommentAdRenderer();
                break;
            case 91:
                handler = new SecondCommentViewBinder();
                break;
            case 92:
                handler = new MoreCommentRenderer();
                break;
            case 90:
                handler = new CommentRenderer();
                break;
            default:
                handler = new NormalChannelItemBinder();
                break;
        }
        AppLogger.logInfo(TAG, "getChannelRenderHandlerByType = " + type + " handler = " +
                handler.getClass().getSimpleName());
        return handler;
    }

    /**
     * The holder lives in the row view's tag: a fresh view gets one from createViewHolder, and a
     * recycled view keeps the one it already carries. The unchecked cast assumes the view was
     * always bound by a handler with the same holder type.
     */
    @SuppressWarnings("unchecked")
    public void bindView(Context context, View convertView, int position, Object data, Channel channel) {
        T holder = (T) convertView.getTag();
        if (holder == null) {
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        }
        bindItem(context, convertView, holder, position, data, channel);
    }

    /**
     * Recomputed at the start of each bindItem and read by bindHeader and bindFooter later in the
     * same call. Because it is instance state rather than a parameter, the header and footer steps
     * see the decision made for the row currently being bound.
     */
    protected boolean hasDivider;

    /**
     * Runs the steps in a fixed order: divider decision, header, content, footer. A null data
     * object or a null view makes the whole bind a no-op, which also leaves hasDivider holding the
     * value from the previous row.
     */
    public void bindItem(Context context, View convertView, T holder, int position, Object data, Channel channel) {
        if (data == null || convertView == null) {
            return;
        }
        hasDivider = hasDividerStyle(data, convertView);
        bindHeader(context, convertView, holder, position, data, channel);
        bindContent(context, convertView, holder, position, data, channel);
        bindFooter(context, convertView, holder, position, data, channel);
    }

    /**
     * Dividers apply only to ListItemDataWrapper data on a view that has both a header strip and a
     * footer strip, and only for adapter types 0, 1, 6 and 11. For example, a wrapper whose bean
     * has type 6 in a view with both strips gives true, while the same bean in a view without a
     * footer strip gives false.
     */
    private boolean hasDividerStyle(Object data, View convertView) {
        if (!(data instanceof ListItemDataWrapper)) {
            return false;
        }
        LinearLayout headerLayout = null;
        LinearLayout footerLayout = null;
        if (convertView != null) {
            headerLayout = findHeaderLayout(convertView);
            footerLayout = findFooterLayout(convertView);
        }
        if (headerLayout == null || footerLayout == null) {
            return false;
        }
        // A null result from toChannelItem means there is no bean to style a divider from, so no
        // divider is drawn.
        ChannelItemBean chenelItem = ModuleListUtils.toChannelItem(data);
        if (chenelItem == null) {
            return false;
        }
        int adapterType = chenelItem.getAdapterType();
        return adapterType == 0
                || adapterType == 11
                || adapterType == 6
                || adapterType == 1;
    }

    /**
     * The header is rebuilt on every bind. HeaderPresenter fills the emptied strip from
     * headerBinder, and the bold divider is then appended, so it ends up as the strip's last
     * child.
     */
    private void bindHeader(Context context, @NonNull View convertView, T holder,
                            int position, @NonNull Object data, Channel channel) {
        LinearLayout headerLayout = findHeaderLayout(convertView);
        if (headerLayout == null) {
            return;
        }
        //由于存在convertView复用的情况,这里先每次清空headerLayout
        headerLayout.removeAllViews();
        HeaderPresenter headerPresenter = new HeaderPresenter(headerLayout, data, position, channel, headerBinder);
        headerPresenter.bindHeader();

        if (hasDivider) {
            View headerDriver = createBoldDivider(context);
            headerLayout.addView(headerDriver);
            ChannelItemBean channelItemBean = ModuleListUtils.toChannelItem(data);
            ChannelItemRenderUtil.renderTopDivider(headerDriver, channelItemBean);
        }
    }

    /**
     * Content goes into a dedicated wrapper when the layout has one, trying the standard id first
     * and then the custom-item id; otherwise renderItem receives the whole row view. In both cases
     * the subclass gets the ChannelItemBean when toChannelItem produces one, and the raw data
     * object otherwise, so renderItem implementations see either type.
     */
    private void bindContent(Context context, @NonNull View convertView, T holder,
                             int position, Object data, Channel channel) {
        ViewGroup contentWrapper = convertView.findViewById(R.id.item_content_wrapper);
        if (contentWrapper == null) {
            contentWrapper = convertView.findViewById(R.id.item_content_wrapper_for_custom_item);
        }
        ChannelItemBean channelItemBean = ModuleListUtils.toChannelItem(data);
        if (contentWrapper == null) {
            renderItem(context, convertView, holder, position,
                    channelItemBean != null ? channelItemBean : data, channel);
            return;
        }
        // Clears the background of the wrapper's first child before each render; any other
        // children keep theirs. renderItem then receives the wrapper, not the row view, as its
        // view argument.
        View rootView = contentWrapper.getChildAt(0);
        if (rootView != null) {
            rootView.setBackground(null);
        }
        renderItem(context, contentWrapper, holder, position,
                channelItemBean != null ? channelItemBean : data,
                channel);
    }

    /**
     * Mirrors bindHeader: FooterPresenter refills the emptied strip from footerBinder. When the
     * thin divider is shown, it is appended after the footer views as the strip's last child.
     */
    private void bindFooter(Context context, @NonNull View convertView, T holder,
                            int position, Object data, Channel channel) {
        LinearLayout footerLayout = findFooterLayout(convertView);
        if (footerLayout == null) {
            return;
        }
        //由于存在convertView复用的情况,这里先每次清空footerLayout
        footerLayout.removeAllViews();
        FooterPresenter footerPresenter = new FooterPresenter(footerLayout, data, position, channel, footerBinder);
        footerPresenter.bindFooters();

        if (hasDivider) {
            ChannelItemBean channelItemBean = ModuleListUtils.toChannelItem(data);
            //singletitleshort样式底部不需要分割线
            boolean isShow = true;
            if (channelItemBean != null && TextUtils.equals("singletitleshort", channelItemBean.getViewFromStyle())) {
                isShow = false;
            }
            if (isShow) {
                // setBottomLine colors the line from the bean's bottom-line style before it joins
                // the layout. renderBottomDivider runs after addView, so whatever it sets on the
                // view is applied last.
                View footerDriver = createThinDivider(context);
                setBottomLine(context, footerDriver, channelItemBean);
                footerLayout.addView(footerDriver);
                ChannelItemRenderUtil.renderBottomDivider(footerDriver, channelItemBean);
            }
        }
    }


    /**
     * Tries the standard header id first and falls back to the custom-item id. A null result means
     * the layout has neither, which makes bindHeader a no-op and makes hasDividerStyle return
     * false.
     */
    private LinearLayout findHeaderLayout(@NonNull View convertView) {
        LinearLayout headerLayout = convertView.findViewById(R.id.item_header_wrapper);
        if (headerLayout == null) {
            headerLayout = convertView.findViewById(R.id.item_header_wrapper_for_custom_item);
        }
        return headerLayout;
    }

    /**
     * Same lookup order as findHeaderLayout, for the footer strip. A null result skips footer
     * binding and turns dividers off for the row.
     */
    private LinearLayout findFooterLayout(@NonNull View convertView) {
        LinearLayout footerLayout = convertView.findViewById(R.id.item_footer_wrapper);
        if (footerLayout == null) {
            footerLayout = convertView.findViewById(R.id.item_footer_wrapper_for_custom_item);
        }
        return footerLayout;
    }

    /**
     * Only the styles "thin" and "bold" change the color. Any other value, including a null style,
     * leaves the line's background as it was created, and a null context, view or data returns at
     * once.
     */
    private void setBottomLine(Context context, View bottomLine, ListItemDataWrapper listItemData) {
        if (context == null || bottomLine == null || listItemData == null) {
            return;
        }
        String bottomLineStyle = listItemData.getBottomLineStyle();
        if (TextUtils.equals(bottomLineStyle, "thin")) {
            bottomLine.setBackgroundColor(context.getResources().getColor(R.color.day_EEEEEE_night_313133));
        } else if (TextUtils.equals(bottomLineStyle, "bold")) {
            bottomLine
                    .setBackgroundColor(context.getResources().getColor(R.color.day_F7F7F7_night_17171A));
        }
    }

    /**
     * The final params are MATCH_PARENT wide and as tall as the bold divider dimension, with the
     * float from getDimension truncated by the int cast, so 7.5 pixels becomes 7. The color
     * matches the one setBottomLine uses for the "bold" style.
     */
    private View createBoldDivider(Context context) {
        View boldDriver = new View(context);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.divider_line_height_bold),
                        ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.height =
                (int) context.getResources().getDimension(R.dimen.divider_line_height_bold);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        boldDriver.setLayoutParams(layoutParams);
        boldDriver.setBackgroundColor(context.getResources().getColor(R.color.day_F7F7F7_night_17171A));
        return boldDriver;
    }

    /**
     * Thin line with equal left and right margins taken from the item padding dimension and no
     * background color of its own. setBottomLine colors it for the "thin" and "bold" styles; any
     * other style leaves it uncolored.
     */
    private View createThinDivider(Context context) {
        ImageView thinDriver = new ImageView(context);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.divider_line_height),
                        ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.height =
                (int) context.getResources().getDimension(R.dimen.divider_line_height);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.channle_list_new_item_padding_left_right);
        layoutParams.rightMargin = layoutParams.leftMargin;
        thinDriver.setLayoutParams(layoutParams);
        return thinDriver;
    }

    /**
     * 处理网页广告渲染统一事件
     */
    public void handleWebAd(Object itemData, Channel channel) {
        // Data that is not a ChannelItemBean, items that are not ads, and ads not served by the
        // webview engine all return with no side effects.
        if (!(itemData instanceof ChannelItemBean)) {
            return;
        }
        ChannelItemBean channelItemBean = (ChannelItemBean) itemData;
        if (!channelItemBean.isAd() || !channelItemBean.isWebviewAdEngine()) {
            return;
        }
        if (channelItemBean.isWebAdDataLoaded()) {//已经加载过webAdData数据,忽略,避免重复
            return;
        }
        // The flag is set before the ad object is registered and the exposure is started, so a
        // repeated render of the same bean stops at the check above and each bean is reported at
        // most once.
        channelItemBean.setWebAdDataLoaded(true);
        WebAdManager.getInstance().addAdvertObject(channelItemBean.getWebAdData(true));
        String adId = channelItemBean.getAdId();
        String adPosition = channelItemBean.getPid();
        //已记录过的广告直接从记录中移除
        if (IfengNewsApp.getInstance().getRecordUtil().isChannelAllowed(adId)) {
            IfengNewsApp.getInstance().getRecordUtil().getChannelIds().remove(adId);
        }

        // A null channel is still reported, with an empty channel id, rather than skipping the
        // exposure.
        String channelId = channel != null ? channel.getId() : "";
        AdExposure.newAdExposure().addDocID(adId).addPosition(adPosition).addChannelStatistic(channelId)
                .addShowType(InfoFlowRecorder.getPicMode(channelItemBean)).start();
    }



    /**
     * Returns null both when no callback was set for an equal channel and when the weakly held
     * callback has already been collected.
     */
    @Nullable
    public ActionCallback getListener(Channel channel) {
        WeakReference<ActionCallback> ref = listenerMap.get(channel);
        return ref != null ? ref.get() : null;
    }

    /**
     * A null channel or null callback is ignored, so this method cannot clear a stored callback.
     * Setting a callback again for an equal channel replaces the previous weak reference.
     */
    public void setListener(Channel channel, ActionCallback actionCallback) {
        if (channel == null || actionCallback == null) {
            return;
        }
        listenerMap.put(channel, new WeakReference<>(actionCallback));
    }

    // ************************ ViewHolderCallback Start *****************************************
    protected ViewHolderCallback dataCallback;

    public void setDataCallback(ViewHolderCallback dataCallback) {
        this.dataCallback = dataCallback;
    }
    //************************** ViewHolderCallback End ******************************************

    // *********************** MediaController Start *********************************************
    protected BaseMediaController.VideoControllerListener mediaController;

    public void setMediaController(BaseMediaController.VideoControllerListener mediaController) {
        this.mediaController = mediaController;
    }

    protected VideoPlayerView.PlayerListener viewListener;

    public void setViewListener(VideoPlayerView.PlayerListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * Read by dispatchVideo and notifyRefresh, and both check it for null first, so leaving it
     * unset only turns them into no-ops.
     */
    protected ChannelVideoPlayer videoCallback;

    public void setVideoCallback(ChannelVideoPlayer videoCallback) {
        this.videoCallback = videoCallback;
    }
    // *********************** MediaController End ***********************************************

    protected void dispatchVideo(BaseChannelVideoViewHolder holder, VideoInfo info) {
        // With no videoCallback set, the play request is dropped.
        if (videoCallback != null) {
            videoCallback.play(holder, info);
        }
    }

    /**
     * A refresh only stops playback through videoCallback; with no callback set, it does nothing.
     */
    protected void notifyRefresh() {
        if (videoCallback != null) {
            videoCallback.stop();
        }
    }

    /**
     * Generic callback carrying a code and two payloads. Their meaning is left to the code that
     * registers and invokes it, keyed per channel through setListener.
     */
    public interface ActionCallback {
        void actionCallback(int what, int arg1, Object obj);
    }

}
