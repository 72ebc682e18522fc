/*
 * Builds an article detail screen inside a ViewSwitcher. initViews inflates a detail layout that
 * holds a WebView and a related-article area, then configures the WebView with client objects that
 * receive this view. initLoadable wraps either a caller-supplied view or that layout in a
 * LoadableViewWrapper and adds it as a child. bindArticle then fills the related area: addRelated
 * merges the relation lists, may splice in an ad bean built from AdMaterial, and renders rows
 * through createItemView, while addTags fills a flow layout with tag labels. initLoadable must run
 * before setOnRetryListener and before release can tear anything down.
 */
package com.tortemex.news2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.util.StatisticUtil.ArticleType;
import com.tortemex.news2.util.list_ads.BaseChannelListAds.AdShowType;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdCardViewHolder;
import unnamed.AdGalleryViewHolder;
import unnamed.AppConfig;
import unnamed.AppLogger;
import unnamed.BigImageRenderer;
import unnamed.BigImageViewHolder;
import unnamed.DetailTagClickListener;
import unnamed.DetailWebChromeClient;
import unnamed.DetailWebViewClient;
import unnamed.ListItemBinder;
import unnamed.BeanRequest;
import unnamed.OnNewsClickListener;
import unnamed.RelatedDocClickListener;
import unnamed.RelatedItemClickListener;
import unnamed.RetryClickListener;
import unnamed.ScreenUtil;
import unnamed.SlideViewHolder;
import unnamed.ThumbViewHolder;

public class DetailView extends ViewSwitcher implements OnScrollListener {

    private OnNewsClickListener newsClickListener;

    // 由 WebView 回调读写的状态标记
    private boolean webLoaded;

    /**
     * When true, onInterceptTouchEvent claims every touch event for this view; toggled only
     * through setIntercept.
     */
    private boolean intercept;

    private GestureDetector gestureDetector;

    /**
     * Returned by getFromSource; holds "from_app" until setFromSource replaces it.
     */
    private String fromSourceValue = "from_app";

    private View detailView;

    /**
     * web
     */
    private IfengWebView webView;

    /**
     * Every related row view built by showRelatedList and appendRelatedList, in the order they
     * were added; exposed by getRelaViews and emptied by release.
     */
    private ArrayList<View> relaViews = new ArrayList<View>();

    /**
     * Null until initLoadable runs, so setOnRetryListener and the teardown in release depend on
     * that call having happened first.
     */
    private LoadableViewWrapper loadableWrapper;

    private ImageView topicAdImage;

    /**
     * 相关新闻
     */
    private TextView relativeTitleView;

    private LinearLayout relaContainer;

    private View sectionDivider;

    private ImageView footerIcon;

    private TextView footerText;

    private View secondDivider;

    private View thirdDivider;

    private TextView adTextView;

    private IfengFlowLayout tagFlowLayout;

    // 关键字模板
    private TextView labelText;

    private View sectionView;

    private TextView sectionTitle;

    // doc模板
    private TextView titleView;

    /**
     * The row template fields are reassigned on each inflateItemLayout call, so they always refer
     * to the most recently inflated row of the matching type.
     */
    private TextView sourceView;

    private TextView timeView;

    private IfengHorizontalScrollView slideScrollView;

    private LinearLayout extraContainer;

    private ImageView videoImage;

    private View touchView;

    AppLogger logger = AppLogger.getLogger(DetailView.class);

    /**
     * All three constructors end in initViews, so the detail layout and WebView exist right after
     * construction; only the loading wrapper still needs initLoadable.
     */
    public DetailView(Context context) {
        super(context);
        initViews(null);
    }

    public DetailView(Context context, AttributeSet as) {
        super(context, as);
        initViews(null);
    }

    public DetailView(Context context, View view) {
        super(context);
        initViews(view);
    }

    public void setOnNewsClickListener(OnNewsClickListener newsClickListener) {
        this.newsClickListener = newsClickListener;
    }

    public void setGestureDetector(GestureDetector mGestureDetector) {
        this.gestureDetector = mGestureDetector;
    }

    /**
     * 初始化内容
     */
    public void initViews(View view) {
        // Inflated without a parent; it enters the view hierarchy only when initLoadable wraps it,
        // and only if no other view is passed there.
        detailView = inflate(getContext(), R.layout.item_news_show_text_detail, null);
        topicAdImage = (ImageView) detailView.findViewById(R.id.iv_topic_ad);
        relativeTitleView = (TextView) detailView.findViewById(R.id.tv_relationship);
        relaContainer = (LinearLayout) detailView.findViewById(R.id.ll_relationship);
        tagFlowLayout = (IfengFlowLayout) detailView.findViewById(R.id.flow_layout_tags);
        sectionView = detailView.findViewById(R.id.section_view);
        sectionTitle = (TextView) detailView.findViewById(R.id.tv_section_view);
        sectionDivider = detailView.findViewById(R.id.first_divider);
        thirdDivider = detailView.findViewById(R.id.third_divider);
        footerText = (TextView) detailView.findViewById(R.id.footer);
        secondDivider = detailView.findViewById(R.id.second_divider);
        footerIcon = (ImageView) detailView.findViewById(R.id.footer_icon);
        extraContainer = (LinearLayout) detailView.findViewById(R.id.container);
        webView = (IfengWebView) detailView.findViewById(R.id.news_content_web);
        //webView 背景颜色设置
        webView.setBackgroundColor(getResources().getColor(AppConfig.isNightMode ? R.color.night_ninety_three : R.color.day_white));
        configureWebView(webView);
    }

    /**
     * 用加载包装视图包裹内容并添加
     */
    public void initLoadable(View view) {
        // A non-null view becomes the wrapped content instead of detailView, and then this method
        // does not attach the inflated detail layout.
        if(view != null){
            loadableWrapper = new LoadableViewWrapper(getContext(), view);
        }else{
            loadableWrapper = new LoadableViewWrapper(getContext(), detailView);
        }

        // Adds the wrapper as a ViewSwitcher child; a second call adds another wrapper, and
        // loadableWrapper then points at the newest one.
        addView(loadableWrapper);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Returns the inflated detail layout even when initLoadable wrapped a different view.
     */
    public View getDetaiView() {
        return detailView;
    }

    /**
     * 设置相关文章区域是否显示
     *
     * @param visibity
     */
    public void setRelativeArticleViewVisible(int visibity) {
        // The container is looked up by id on each call rather than cached in a field.
        detailView.findViewById(R.id.relationship_article).setVisibility(visibity);
    }

    /**
     * 配置WEBVIEW
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(IfengWebView web) {
        // Both clients are constructed with this view as their argument.
        WebChromeClient chromeClient = new DetailWebChromeClient(this);
        WebViewClient client = new DetailWebViewClient(this);
        web.getSettings().setAppCacheEnabled(false);
        web.getSettings().setSupportZoom(false);
        // JavaScript is enabled for page content; the SuppressLint annotation on the method
        // silences the lint warning this setting triggers.
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setPluginState(WebSettings.PluginState.ON);
        // SINGLE_COLUMN fits content to the view width, which goes with zoom being off and the
        // horizontal scrollbar being hidden.
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setSupportMultipleWindows(false);
        web.getSettings().setBlockNetworkLoads(false);
        web.getSettings().setBuiltInZoomControls(false);
        web.setHorizontalScrollBarEnabled(false);
        web.setVerticalScrollBarEnabled(true);
        web.setWebChromeClient(chromeClient);
        web.setWebViewClient(client);
    }

    public void setOnRetryListener(View.OnClickListener retryListener) {
        // A null listener leaves nothing set. A non-null one is wrapped together with this view
        // and the wrapper, so loadableWrapper must already exist.
        if (retryListener != null) {
            loadableWrapper.setOnRetryListener(new RetryClickListener(this, loadableWrapper, retryListener));
        }
    }

    /**
     * 填充数据
     */
    public void bindArticle(DocBody docBody, String lastPath, Channel fromChannel, AdMaterial adMaterial) {
        // 相关文章
        if (null != docBody) {
            // addRelated and addTags are both always called (there is no short-circuit), so tags
            // render even when related items exist; the shared title is hidden only when both
            // return false.
            setRelativeArticleViewVisible(View.VISIBLE);
            boolean addRelated = addRelated(docBody, adMaterial);
            boolean addTags = addTags(docBody.getItags());
            if (!addRelated && !addTags) {
                relativeTitleView.setVisibility(View.GONE);
            }
        } else {
            // A null body hides the whole related-article area.
            setRelativeArticleViewVisible(View.GONE);
        }
    }

    /**
     * Returns true only if at least one non-empty tag produced a label view. The flow layout is
     * shown first and hidden again at the end when nothing was added; for example, tags {"", null}
     * return false and leave it GONE.
     */
    private boolean addTags(String[] tags) {
        boolean addTag = false;
        if (tags != null && tags.length > 0) {
            tagFlowLayout.setVisibility(View.VISIBLE);
            int length = tags.length;
            for (int i = 0; i < length; i++) {
                String tag = tags[i];
                // inflateItemLayout sets the labelText field as a side effect, so labelText below
                // refers to the label in this freshly inflated row.
                View itemLayout = inflateItemLayout("text_label");
                if (itemLayout != null && labelText != null && !TextUtils.isEmpty(tag)) {
                    labelText.setText(tag);
                    labelText.setOnClickListener(new DetailTagClickListener(this));
                    // Labels are appended to whatever the layout already holds; this method never
                    // clears earlier ones.
                    tagFlowLayout.addView(itemLayout);
                    addTag = true;
                }
            }
        }
        if (!addTag)
            tagFlowLayout.setVisibility(View.GONE);
        return addTag;
    }

    /**
     * Returns true when any of the four source lists is non-empty, whether or not rows actually
     * render. relations gathers related docs, slides and videos in that order. relatedDocs are
     * kept apart and shown after them with a different click listener.
     */
    private boolean addRelated(DocBody docBody, AdMaterial adMaterial) {
        final boolean[] addRelated = {false};
        List<ChannelItemBean> relations = new ArrayList<>();
        if (docBody.getRelations() != null && !docBody.getRelations().isEmpty()) {
            relations.addAll(docBody.getRelations());
            addRelated[0] = true;
        }
        if (docBody.getRelationSlides() != null && !docBody.getRelationSlides().isEmpty()) {
            relations.addAll(docBody.getRelationSlides());
            addRelated[0] = true;
        }
        if (docBody.getRelationVideos() != null && !docBody.getRelationVideos().isEmpty()) {
            relations.addAll(docBody.getRelationVideos());
            addRelated[0] = true;
        }
        if (docBody.getRelatedDocs() != null && !docBody.getRelatedDocs().isEmpty()) {
            addRelated[0] = true;
        }

        // When getRelatedDocs is non-null, this is the body's own list, so the clear and add steps
        // below change that list in place.
        List<ChannelItemBean> relatedDocs = docBody.getRelatedDocs() == null ? new ArrayList<ChannelItemBean>() : docBody.getRelatedDocs();
        List<ChannelItemBean> totalNewsList = new ArrayList<>();
        ChannelItemBean bean = new ChannelItemBean();
        if (adMaterial != null) {
            bean = buildAdBean(adMaterial);
            totalNewsList.addAll(relations);
            totalNewsList.addAll(relatedDocs);
            // The ad goes at merged index 5, right after the fifth item. With 1 to 4 items it is
            // appended at the end, and with no items it is not added at all.
            if (totalNewsList.size() >= 5) {
                totalNewsList.add(5, bean);
            } else if (totalNewsList.size() > 0) {
                // 当非广告list项不足 5 项，且存在的时候
                totalNewsList.add(bean);
            }
            // Example: 3 relations, 4 related docs and an ad give the merged list r0 r1 r2 d0 d1
            // ad d2 d3. relatedDocs then becomes indexes 3 to 7, d0 d1 ad d2 d3, so the ad still
            // shows sixth overall. With exactly 5 relations, the ad becomes the first relatedDocs
            // item.
            if (relations.size() <= 5) {
                // 相关阅读不足5条,其余项目(含广告)放入relatedDocs
                relatedDocs.clear();
                for (int i = relations.size(); i < totalNewsList.size(); i++) {
                    relatedDocs.add(totalNewsList.get(i));
                }
            } else if (relations.size() > 5) {
                // 相关阅读超过5条,在第5条之后插入广告
                relations.add(5, bean);
                // 剩余项目放置在relatedDocs中
                relatedDocs = docBody.getRelatedDocs();
            }
        }
        // Both lists render into the same container, relations first, so the display order is
        // relations followed by the rest.
        showRelatedList(relations);
        appendRelatedList(relatedDocs);
        return addRelated[0];
    }

    /**
     * 显示相关文章
     */
    private void showRelatedList(List<ChannelItemBean> items) {
        // copyAdsLink runs on each item before its type is checked. An ADVERT item with no ad id,
        // like the placeholder buildAdBean makes, gets a fixed thumb layout. Everything else goes
        // through createItemView, and items whose type it does not match come back null and are
        // skipped.
        if (items != null && !items.isEmpty()) {
            relaContainer.setVisibility(View.VISIBLE);
            for (final ChannelItemBean item : items) {
                View v;
                item.copyAdsLink();
                if (TextUtils.isEmpty(item.getAdId()) && ArticleType.ADVERT.getAbbreviation().equals(item.getType())) {
                    v = inflate(getContext(), R.layout.list_item_thumb_add, null);
                } else {
                    v = createItemView(item.getType(), item);
                }
                if (v == null) {
                    continue;
                }
                v.setTag(item);
                //扩展相关阅读List
                relaViews.add(v);
                v.setOnClickListener(new RelatedItemClickListener(this, item));
                relaContainer.addView(v);
            }
        } else {
            // Only this method hides the container; appendRelatedList shows it again afterwards
            // when its own list has items.
            relaContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds rows the same way as showRelatedList, but clicks go to RelatedDocClickListener, and
     * an empty or null list leaves the container's visibility unchanged.
     */
    private void appendRelatedList(List<ChannelItemBean> items) {
        if (items != null && !items.isEmpty()) {
            relaContainer.setVisibility(View.VISIBLE);
            for(int i = 0, size = items.size(); i < size; i++) {
                final ChannelItemBean item = items.get(i);
                View v;
                item.copyAdsLink();
                if (TextUtils.isEmpty(item.getAdId()) && ArticleType.ADVERT.getAbbreviation().equals(item.getType())) {
                    v = inflate(getContext(), R.layout.list_item_thumb_add, null);
                } else {
                    v = createItemView(item.getType(), item);
                }
                if (v == null) {
                    continue;
                }
                v.setTag(item);
                relaViews.add(v);
                v.setOnClickListener(new RelatedDocClickListener(this, item));
                relaContainer.addView(v);
            }
        }
    }

    private ChannelItemBean buildAdBean(AdMaterial adMaterial) {
        ChannelItemBean bean;
        if (TextUtils.isEmpty(adMaterial.getAdId())) {
            bean = new ChannelItemBean();
            bean.setType(ArticleType.ADVERT.getAbbreviation());
            bean.setAd(true);
            bean.setPid(adMaterial.getPid());
            bean.copyAdsLink();
        } else {
            bean = new ChannelItemBean();
            bean.setAd(true);
            Extension extension = new Extension();
            String indexType;
            // slide 类型直接使用原链接，其余类型拼接为 type://url
            if ("slide".equals(adMaterial.getAdAction().getType())) {
                indexType = adMaterial.getAdAction().getType();
                extension.setUrl(adMaterial.getAdAction().getUrl());
            } else {
                indexType = ArticleType.ADVERT.getAbbreviation();
                extension.setUrl(adMaterial.getAdAction().getType() + "://" + adMaterial.getAdAction().getUrl());
            }
            extension.setDplUrl(adMaterial.getAdAction().getDpl_url());
            extension.setType(indexType);
            extension.setTitle(adMaterial.getText());
            bean.setLink(extension);
            bean.setTitle(adMaterial.getText());
            bean.setThumbnail(adMaterial.getImageURL());
            bean.setDocumentId(adMaterial.getAdAction().getType() + "://" + adMaterial.getAdAction().getUrl());
            // "ad" is one of the two ad types createItemView accepts; the row layout is then
            // chosen by getAdapterType.
            bean.setType("ad");
            bean.setPvurls(adMaterial.getAdAction().getPvurl());
            bean.setAdpvurl(adMaterial.getAdAction().getAdpvurl());
            bean.setAdId(adMaterial.getAdId());
            bean.setPid(adMaterial.getPid());
            bean.setAppDownloadUrl(adMaterial.getAdAction().getLoadingurl());
            bean.setDownloadCompletedurl(adMaterial.getAdAction().getDownloadCompletedurl());
            bean.setWeight(adMaterial.getWeight());
            bean.setAdvShowType(adMaterial.getAdvShowType());
            bean.setAdvShowWeight(adMaterial.getShowWeight());
            bean.setIcon(adMaterial.getIcon());
            bean.setAsync_click(adMaterial.getAdAction().getAsync_click());
            bean.setAsync_download(adMaterial.getAdAction().getAsync_download());
            // A photos show type becomes a "slides" style with view "slideimg" that holds a copy
            // of the photo urls; an app show type copies the app description instead.
            if (AdShowType.photos.toString().equals(adMaterial.getAdvShowType())) {
                ArrayList<String> list = new ArrayList<String>();
                for (String url : adMaterial.getPhotos()) {
                    list.add(url);
                }
                ChannelStyle style = new ChannelStyle();
                style.setType("slides");
                style.setView("slideimg");
                style.setImages(list);
                bean.setStyle(style);
            } else if (AdShowType.app.toString().equals(adMaterial.getAdvShowType())) {
                bean.setAppSource(adMaterial.getAppAdvDescription());
            }
        }
        return bean;
    }

    /**
     * Picks a row builder from the type and the style's view name. doc and web need slideimg or
     * titleimg; slide always uses the slide layout; awake and phvideo need bigimg or titleimg; ad
     * and advert switch on adapter type 0, 6, 7 or 1. Any other combination returns null,
     * including a missing style where a view name is required, because the view name then stays
     * "".
     */
    private View createItemView(String type, ChannelItemBean item) {
        Context context = getContext();
        String view = "";
        if (item.getStyle() != null) {
            view = item.getStyle().getView();
        }
        if ("doc".equals(type) || "web".equals(type)) {
            if ("slideimg".equals(view))
                return createSlideView(context, item, null);
            else if ("titleimg".equals(view)) {
                return createDocView(context, item, null);
            }
        } else if ("slide".equals(type)) {
            return createSlideView(context, item, null);
        } else if ("awake".equals(type) || "phvideo".equals(type)) {
            if ("bigimg".equals(view)) {
                return createBigImgView(context, item);
            } else if ("titleimg".equals(view)) {
                return createDocView(context, item, null);
            }
        } else if ("ad".equals(type) || "advert".equals(type)) {
            if (item.getAdapterType() == 0) {
                return createDocView(context, item, null);
            } else if (item.getAdapterType() == 6) {
                return createAdGalleryView(context, item, null);
            } else if (item.getAdapterType() == 7) {
                return createAdCardView(context, item, null);
            } else if (item.getAdapterType() == 1) {
                return createSlideView(context, item, null);
            }
        }
        return null;
    }

    /**
     * Inflates the detail thumbnail row, resolves its children through the holder, then lets
     * ListItemBinder fill the title, labels, author, ad icon, style, read count and state views
     * from the item.
     */
    private View createDocView(Context context, ChannelItemBean item, Channel channel) {
        ThumbViewHolder h = new ThumbViewHolder();
        View v = inflate(context, R.layout.detail_doc_thumb_item, null);
        h.findViews(v);
        ListItemBinder.bindThumbHolder(item, context, h);
        ListItemBinder.bindLabelViews(context, item, h.titleView, h.summaryView, h.sourceView, h.timeView);
        ListItemBinder.bindItemViews(context, item, h.authorView, h.avatarView);
        ListItemBinder.bindItemView(context, item, h.adIcon);
        ListItemBinder.bindItemView(context, item, h.newsStyleView);
        ListItemBinder.bindItemViews(context, item, h.readCountView, h.readCountIcon);
        ListItemBinder.bindStateView(context, item, h.tagView);
        ListItemBinder.bindStateView(context, item, h.closeView);

        return v;
    }

    private View createSlideView(Context context, ChannelItemBean item, Channel channel) {
        SlideViewHolder h = new SlideViewHolder();
        View v = inflate(context, R.layout.list_item_slide, null);
        h.findViews(v);
        // createItemView passes a null channel here.
        ListItemBinder.bindSlideHolder(item, context, h, channel);
        ListItemBinder.bindContentViews(context, item, h.titleView, h.summaryView, channel);
        ListItemBinder.bindLabelViews(context, item, h.adLabelView, h.sourceView, h.timeView, h.commentView);
        ListItemBinder.bindItemViews(context, item, h.authorView, h.avatarView);
        ListItemBinder.bindExtraViews(item, h.picturesView, h.pictureCountView, null, null);
        ListItemBinder.bindItemView(context, item, h.closeView);
        ListItemBinder.bindAdTagView(context, item, h.tagView);
        return v;
    }

    private View createBigImgView(Context ctx, ChannelItemBean item) {
        BigImageViewHolder h = new BigImageViewHolder();
        View v = inflate(ctx, R.layout.list_item_big_image, null);
        h.findViews(v);
        // Unlike the other builders, this row is filled by a new BigImageRenderer per item rather
        // than by ListItemBinder.
        BigImageRenderer rh = new BigImageRenderer();
        rh.render(ctx, h, item);
        return v;
    }

    /**
     * 添加广告图集view
     */
    private View createAdGalleryView(Context context, ChannelItemBean item, Channel channel) {
        AdGalleryViewHolder h = new AdGalleryViewHolder();
        View v = inflate(context, R.layout.list_item_ad_gallery, null);
        h.findViews(v);
        ListItemBinder.bindContentViews(context, item, h.imageView, h.titleView, channel);
        ListItemBinder.bindChannelView(context, item, h.summaryView, channel);
        ListItemBinder.bindActionView(context, item, h.closeView);
        ListItemBinder.bindItemView(context, item, h.adIcon);
        ListItemBinder.bindChannelView(context, item, h.actionView, channel);
        return v;
    }

    /**
     * 添加广告卡片式view
     */
    private View createAdCardView(Context context, ChannelItemBean item, Channel channel) {
        AdCardViewHolder h = new AdCardViewHolder();
        View v = inflate(context, R.layout.list_item_ad_card, null);
        h.findViews(v);
        ListItemBinder.bindContentViews(context, item, h.imageView, h.titleView, channel);
        ListItemBinder.bindActionView(context, item, h.labelView);
        ListItemBinder.bindItemView(context, item, h.adIcon);
        return v;
    }

    // 显示专题广告图
    public void showTopicAd(final DocBody body) {
        // Does nothing when the body is null or its topic ad url is empty, so the image keeps
        // whatever visibility it already has.
        if (body != null && !TextUtils.isEmpty(body.getTopicDocAd())) {
            topicAdImage.setVisibility(View.VISIBLE);
            final int width = ScreenUtil.getScreenWidth(getContext());
            // 广告页面顶图宽高比是 320：50
            int height = (int) (width / 6.4f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            topicAdImage.setLayoutParams(layoutParams);
            ListItemBinder.prepareImageView(topicAdImage);
            // Loads the ad url as a Bitmap into the banner through the app's shared image loader.
            IfengNewsApp.getImageLoader().startLoading(
                    new BeanRequest(body.getTopicDocAd(), topicAdImage, Bitmap.class, 258, getContext()));
        }
    }

    // 避免子view抢走viewGroup的touch事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While intercept is set, every event is claimed here, so neither the WebView nor the
        // related rows receive touches. Otherwise the touch view loses focus on each event and
        // normal dispatch continues.
        if (intercept) {
            return true;
        } else {
            clearFocusIfVisible();
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Registers the view whose focus is cleared during touch handling; null turns that step off.
     */
    public void setTouchView(View v) {
        this.touchView = v;
    }

    private void clearFocusIfVisible() {
        if (touchView != null && touchView.getVisibility() == VISIBLE) {
            touchView.clearFocus();
        }
    }

    /**
     * release 方法，用于整个生命周期走完之后销毁webview，释放view对象
     */
    public void release() {
        // Teardown happens only once initLoadable has created the wrapper. Children are removed
        // before destroy, and nulling the field makes a repeated call skip this block and makes
        // getWebView return null.
        if (webView != null && loadableWrapper != null) {
            webView.removeAllViews();
            loadableWrapper.removeAllViews();
            webView.destroy();
            webView = null;
        }
        relaViews.clear();
    }

    // 设置是否拦截所有触摸事件
    public void setIntercept(boolean boo) {
        intercept = boo;
    }

    // setter and getter
    public void setWebLoaded(boolean webLoaded) {
        this.webLoaded = webLoaded;
    }

    public String getFromSource() {
        return fromSourceValue;
    }

    public void setFromSource(String value) {
        this.fromSourceValue = value;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Inflates a row layout chosen by type name and stores its child views in the shared template
     * fields, which callers read right after the call. An unknown type name returns null and
     * leaves every field as it was.
     */
    private View inflateItemLayout(String type) {
        View v = null;
        if ("doc".equals(type)) {
            v = inflate(getContext(), R.layout.list_item_title, null);
            titleView = (TextView) v.findViewById(R.id.content);
            sourceView = (TextView) v.findViewById(R.id.source);
            timeView = (TextView) v.findViewById(R.id.type);
        } else if ("slide".equals(type)) {
            v = inflate(getContext(), R.layout.detail_slide_title_item, null);
            titleView = (TextView) v.findViewById(2131691256);
            slideScrollView = (IfengHorizontalScrollView) v.findViewById(R.id.scroll_pics);
        } else if ("doc__video".equals(type)) {
            v = inflate(getContext(), R.layout.list_item_title_video, null);
            titleView = (TextView) v.findViewById(R.id.content);
            sourceView = (TextView) v.findViewById(R.id.source);
            timeView = (TextView) v.findViewById(R.id.type);
            videoImage = (ImageView) v.findViewById(R.id.pic_video);
        } else if ("recommend_doc".equals(type)) {
            v = inflate(getContext(), R.layout.list_item_show_as_essay, null);
            titleView = (TextView) v.findViewById(R.id.content);
        } else if ("text_ad".equals(type)) {
            v = inflate(getContext(), R.layout.list_item_footer_with_txt, null);
            adTextView = (TextView) v.findViewById(R.id.pay_txt);
        } else if ("text_label".equals(type)) {
            v = inflate(getContext(), R.layout.list_item_news_tag, null);
            labelText = (TextView) v.findViewById(R.id.tag_btn);
        }
        return v;
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions and the clearing
     * done by release.
     */
    public ArrayList<View> getRelaViews() {
        return relaViews;
    }

}
