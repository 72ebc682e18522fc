/*
 * Shows the article list of one subscription source, along with a header (name, logo, subscriber
 * count) and a subscribe toggle and share actions. Pages are fetched by building a search URL from
 * the source id and handing a BeanRequest to the shared bean loader with this activity as
 * listener. postExecut and loadComplete then filter each page before the base class receives it,
 * and the first page also fills the header and the share fields. Subscribe clicks either send the
 * user to log in or call SubscriptionUtil, and the answer comes back through onSubscribeFinished.
 * The accumulated "changed" flag is returned to the caller in finish.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import com.tortemex.news2.channel.ChannelNewAdapter;
import unnamed.DrawableLoader;
import unnamed.BeanRequest;
import unnamed.LoadableView;
import unnamed.NetworkUtils;
import unnamed.ApiUrls;
import unnamed.WechatResultHandler;
import com.tortemex.news2.widget.PageListViewWithHeader;
import unnamed.ShareDialog;
import unnamed.SourceDetailLogoLoadListener;
import unnamed.SourceDetailSubscribeListener;
import com.tortemex.news2.util.SubscriptionUtil;
import unnamed.SystemShareHelper;
import unnamed.LogoGenerator;
import unnamed.AppConfig;
import unnamed.UrlUtil;

/**
 * 订阅源的文章列表页面
 */
public class SourceDetailActivity extends IfengListLoadableActivity<ChannelListUnits> implements View.OnClickListener, ShareDialog.ShareListener, PageListViewWithHeader.ListViewListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView subscriberCountView;
    /**
     * List view built in code in initChannelList and placed inside loadableWrapper, not taken from
     * the layout.
     */
    private ChannelList channelList;
    private ImageView subscribeButton;
    private ChannelNewAdapter adapter;
    private ImageView logoView;
    /**
     * Wraps channelList so the page can show a retry view on load failure; it is also what
     * getLoadableView hands to the base class.
     */
    private LoadableViewWrapper loadableWrapper;

    private String sourceType;
    private String sourceName;
    /**
     * The share fields stay null until a loaded page carries category info, because loadComplete
     * is the only place that sets them.
     */
    private String shareText;
    private String shareDesc;
    private String shareUrl;

    /**
     * Source id from the intent; it keys the subscription state, the search keyword, the channel
     * statistic and the page statistic.
     */
    private String sourceId;
    private RelativeLayout headerLayout;
    private RelativeLayout listContainer;

    /**
     * Backing list shared with the adapter; removeSubscribed reads it to drop incoming items whose
     * document id is already listed.
     */
    private ArrayList<ChannelItemBean> items = new ArrayList<>();
    private String shareLogo;

    /**
     * Holds the same value that toggleSubscribe passes as a literal to startActivityForResult.
     */
    public static int requestCodeLogin = 101;

    /**
     * Set once any subscribe or unsubscribe request succeeds, and never cleared; finish reports it
     * under the "changed" extra.
     */
    private boolean changed;

    /**
     * The call order matters here: initViews and initChannelList both read sourceId and
     * sourceName, so those must already hold the intent values when onCreate reaches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.source_detail_activity);
        initViews();
        initChannelList();
        sendPageStatistic();
    }

    /**
     * Reads the three source extras, records sourceId with the app's source recorder, and only
     * then defers to the base implementation.
     */
    @Override
    public void initIntentData() {
        sourceName = getIntent().getStringExtra("extra.ifeng.news.souce.name");
        sourceId = getIntent().getStringExtra("extra.ifeng.news.souce.id");
        sourceType = getIntent().getStringExtra("extra.ifeng.news.souce.type");
        IfengNewsApp.getInstance().getSourceRecorder().record(sourceId);
        super.initIntentData();
    }

    /**
     * The subscribe icon is chosen from the locally known subscription state before any page
     * loads; updateHeader and onSubscribeFinished redraw it later the same way.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        logoView = (ImageView) findViewById(R.id.logo);
        subscribeButton = (ImageView) findViewById(R.id.rss);
        if (SubscriptionUtil.isSubscribed(sourceId)) {
            subscribeButton.setImageResource(R.drawable.source_subscribed);
        } else {
            subscribeButton.setImageResource(R.drawable.source_subscribe);
        }
        subscribeButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        subscriberCountView = (TextView) findViewById(R.id.subscribed_number);
        headerLayout = (RelativeLayout) findViewById(R.id.header);
        listContainer = (RelativeLayout) findViewById(R.id.list_container);
    }

    /**
     * The Channel built here carries sourceId as its statistic and turns off negative feedback for
     * this list, and the adapter is bound to the shared items list. Binding the base class pager
     * lets the list ask for further pages through loadPage.
     */
    private void initChannelList() {
        channelList = new ChannelList(this);
        loadableWrapper = new LoadableViewWrapper(this, channelList);
        loadableWrapper.setOnRetryListener(this);
        listContainer.addView(loadableWrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Channel channel = new Channel();
        channel.setStatistic(sourceId);
        channel.setChannelName(sourceName);
        channel.setShowNegativeFeedback(false);
        adapter = new ChannelNewAdapter(this, channel);
        adapter.setItems(items);
        channelList.setAdapter(adapter);
        channelList.bindPager(getPager());
        channelList.setListViewListener(this);
        channelList.setTriggerMode(0);
    }

    /**
     * Reports one page view, typed as a subscription page, using the source id and the "ref" extra
     * passed in by the opener; a missing ref is passed on as null.
     */
    private void sendPageStatistic() {
        String id = sourceId;
        String ref = getIntent().getStringExtra("extra.com.ifeng.news2.page.ref");

        new PageStatistic.Builder()
                .addID(id)
                .addRef(ref)
                .addType(StatisticUtil.StatisticPageType.soc)
                .builder().runStatistics();
    }

    /**
     * Each call requests exactly one page, and its result comes back to this activity through
     * postExecut and then loadComplete or loadFail.
     */
    private void fetchPage(int pageNumber) {
        String url = buildUrl(pageNumber);

        BeanRequest request = new BeanRequest(
                url,
                this,
                ChannelListUnits.class,
                ApiUrls.channelListParser(),
                true,
                259);

        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    /**
     * Returns an empty string if UTF-8 encoding fails. For example, sourceId "a b" gives
     * SOURCE_SEARCH_URL?type=source&keyword=a+b&page=2 for page 2, with the common parameters then
     * appended by UrlUtil.
     */
    private String buildUrl(int pageNumber) {
        String url = "";
        try {
            // URLEncoder turns spaces into '+' and escapes reserved characters, so an id
            // containing '&' or '=' cannot break the query string.
            String idStr = URLEncoder.encode(sourceId, "UTF-8");
            url = UrlUtil.appendCommonParams(AppConfig.SOURCE_SEARCH_URL + "?type=source&keyword=" + idStr + "&page=" + pageNumber);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }


    @Override
    public void postExecut(BeanRequest<?, ?, ChannelListUnits> task) {
        // A missing result or data is turned into a null result and the base class is skipped, so
        // an empty response never reaches loadComplete's get(0) calls through this path.
        if (task.getResult() == null || task.getResult().getData() == null) {
            task.setResult((ChannelListUnits) null);
            return;
        }
        // Only the first unit's items are filtered; entries without a title are dropped before the
        // base class handles the page.
        removeEmptyTitles(task.getResult().get(0).getData());
        super.postExecut(task);
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, ChannelListUnits> task) {
        // The request's parameter is read as a URL and its "page" query value is taken, which is
        // the same value buildUrl wrote into it.
        int number = parsePageNumber(task.getParam().toString());
        // Only the first page stops the pull-to-refresh spinner and rebuilds the header, so later
        // pages do not redraw it.
        if (number == 1) {
            channelList.stopRefresh();
            updateHeader(task.getResult().get(0).getCategoryInfo());
        }

        // 取订阅号id，如果id不能用，则取网址名
        SubscriptionCategoryInfo categoryInfo = task.getResult().get(0).getCategoryInfo();
        // The adapter id prefers the category id and falls back to the category name when the id
        // is empty; with no category info the previous id stays in place.
        if (categoryInfo != null) {
            if (TextUtils.isEmpty(categoryInfo.getId())) {
                adapter.setId(categoryInfo.getName());
            } else {
                adapter.setId(categoryInfo.getId());
            }
        }

        if (categoryInfo != null) {
            shareUrl = categoryInfo.getShareurl();
            shareLogo = categoryInfo.getSharelogo();
            // For example, order count "120" and share title "X" give 已有120人订阅了【X】的文章…, which is
            // the text ShareDialog and the system share use.
            shareText = "已有" + categoryInfo.getOrderNum() + "人订阅了【" + categoryInfo.getSharetitle() + "】的文章，快来晨光资讯看看吧";
            shareDesc = categoryInfo.getSharedesc();
        }

        // Items already present in the list, or without a document id, are removed before the base
        // class sees the page, so overlapping pages do not repeat articles.
        removeSubscribed(task.getResult().get(0).getData(), items);
        super.loadComplete(task);
    }

    /**
     * 数据加载错误后,更新UI.
     */
    @Override
    public void loadFail(BeanRequest<?, ?, ChannelListUnits> task) {
        // The retry view is shown before the base class handles the failure; its retry listener is
        // this activity, as set in initChannelList.
        loadableWrapper.showRetryView();
        super.loadFail(task);
    }

    /**
     * Any failure, including a missing "page" parameter (parseInt(null) throws), gives 1. So
     * "…&page=3" gives 3, and a URL without a page is treated as the first page.
     */
    private int parsePageNumber(String urlString) {
        try {
            Uri uri = Uri.parse(urlString);
            return Integer.parseInt(uri.getQueryParameter("page"));
        } catch (Exception e) {
            return 1;
        }
    }

    @Override
    public LoadableView getLoadableView() {
        return loadableWrapper;
    }

    /**
     * Collects the document ids of the listed items, then removes from result, in place, each
     * entry with an empty id or an id already collected.
     */
    private void removeSubscribed(List<ChannelItemBean> result,
                                  ArrayList<ChannelItemBean> subscription) {
        List<String> subscribedIds = new ArrayList<String>();

        for (ChannelItemBean subscribedItem : subscription) {
            subscribedIds.add(subscribedItem.getDocumentId());
        }

        // The index only advances when nothing is removed, because removal shifts the next element
        // into position i.
        for (int i = 0; i < result.size(); ) {
            if (TextUtils.isEmpty(result.get(i).getDocumentId())
                    || subscribedIds.contains(result.get(i).getDocumentId())) {
                result.remove(i);
            } else {
                i++;
            }
        }
    }

    /**
     * Uses Iterator.remove so items can be dropped while iterating without a
     * ConcurrentModificationException.
     */
    private void removeEmptyTitles(List<ChannelItemBean> list) {
        for (Iterator<ChannelItemBean> iter = list.iterator(); iter.hasNext(); ) {
            ChannelItemBean element = iter.next();
            if (TextUtils.isEmpty(element.getTitle())) {
                iter.remove();
            }
        }
    }

    /**
     * Fills the header from the first page's category info. Each part (title, logo, count, head
     * image) is updated only when its value is present; otherwise that view keeps its previous
     * state, except the logo, which falls back as described below.
     */
    private void updateHeader(SubscriptionCategoryInfo categoryInfo) {
        if (categoryInfo == null)
            return;

        // A non-empty category name replaces the name from the intent, and the fallback letter
        // logo below also uses it.
        if (!TextUtils.isEmpty(categoryInfo.getName())) {
            sourceName = categoryInfo.getName();
        }

        if (!TextUtils.isEmpty(sourceName)) {
            titleView.setText(sourceName);
            titleView.setPadding(0, -1, 0, -1);
            if (SubscriptionUtil.isSubscribed(sourceId)) {
                subscribeButton.setImageResource(R.drawable.source_subscribed);
            } else {
                subscribeButton.setImageResource(R.drawable.source_subscribe);
            }
        }

        // A logo URL is loaded only in the VISIBLE_PATTERN photo mode or when DrawableLoader
        // reports it loadable; otherwise the logo view is left as it is.
        if (!TextUtils.isEmpty(categoryInfo.getLogo())) {
            if (PhotoModeUtil.getPhotoMode(this) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || DrawableLoader.isLoadable(categoryInfo.getLogo())) {
                BeanRequest task = new BeanRequest(
                        categoryInfo.getLogo(), logoView, Bitmap.class, 258, this);
                SourceDetailLogoLoadListener listener = new SourceDetailLogoLoadListener(this);
                IfengNewsApp.getImageLoader().startLoading(task, listener);
            }
        } else {
            // Without a logo URL, a letter bitmap built from the source name is shown, or the logo
            // is hidden when there is no name at all.
            if (!TextUtils.isEmpty(sourceName)) {
                logoView.setImageBitmap(LogoGenerator.getInstance().createLetterBitmap(sourceName));
                logoView.setVisibility(View.VISIBLE);
            } else {
                logoView.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(categoryInfo.getOrderNum())) {
            subscriberCountView.setVisibility(View.VISIBLE);
            // The count is inserted into the source_subscriber_count format string as the string
            // the server sent, not as a number.
            subscriberCountView.setText(String.format(getString(R.string.source_subscriber_count), categoryInfo.getOrderNum()));
        }

        if (!TextUtils.isEmpty(categoryInfo.getHeadImage())) {
            if (PhotoModeUtil.getPhotoMode(this) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || DrawableLoader.isLoadable(categoryInfo.getHeadImage())) {
                // The head image is applied only if the back button is a GalleryListRecyclingImageView;
                // otherwise it is ignored.
                if (backButton instanceof GalleryListRecyclingImageView) {
                    ((GalleryListRecyclingImageView) backButton).setImageUrl(categoryInfo.getHeadImage());
                }
            }
        }
    }

    /**
     * Page requests from the list's pager go straight to fetchPage with the page position; count
     * is not used.
     */
    @Override
    public boolean loadPage(int pos, int count) {
        fetchPage(pos);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.rss: {
                toggleSubscribe();
                break;
            }
        }
    }

    /**
     * Subscribing needs both a logged-in state and a stored uid, so a missing uid also leads to
     * the login screen. Otherwise the current subscription state decides the direction: subscribed
     * means unsubscribe, and not subscribed means subscribe.
     */
    private void toggleSubscribe() {
        if (!UserAccountPrefs.getInstance().isLoggedIn() || UserAccountPrefs.getInstance().getString("uid") == null) {
            // 没有登录\注册账号或者是随意注册， 先去登录或注册
            Intent intent = new Intent(this, AccountLoginActivity.class);
            intent.putExtra("UserCenter", false);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            // The result of this login request is not handled in this class.
            this.startActivityForResult(intent, 101);
        } else {
            // 已经登录
            // 订阅或取消订阅的加载过程
            boolean unSubscribeMark = SubscriptionUtil.isSubscribed(sourceId);
            // The button is put into its loading state before the request starts;
            // onSubscribeFinished takes it out of that state with the same unsubscribe flag.
            SubscriptionUtil.updateLoading(subscribeButton, unSubscribeMark, true, 1);

            // The listener keeps the direction of the request so the answer can be matched to it.
            SourceDetailSubscribeListener requestListener = new SourceDetailSubscribeListener(this, unSubscribeMark);

            // 发送请求
            if (unSubscribeMark) {
                SubscriptionUtil.unsubscribe(sourceId, false, sourceType, requestListener);
            } else {
                SubscriptionUtil.subscribe(sourceId, false, sourceType, requestListener);
            }

        }
    }

    /**
     * The answer to toggleSubscribe's request (SourceDetailSubscribeListener): the button leaves
     * its loading state and shows the subscription as it now stands; a success counts as the
     * change finish reports.
     */
    public void onSubscribeFinished(boolean success, boolean unsubscribed) {
        // A reply that arrives after the activity has started finishing is ignored, so no views
        // are touched then.
        if (isFinishing()) {
            return;
        }
        SubscriptionUtil.updateLoading(subscribeButton, unsubscribed, false, 1);
        if (success) {
            changed = true;
        }
        // The icon is redrawn from SubscriptionUtil's current state, not from the success flag, so
        // a failed request shows the state as it stands.
        if (SubscriptionUtil.isSubscribed(sourceId)) {
            subscribeButton.setImageResource(R.drawable.source_subscribed);
        } else {
            subscribeButton.setImageResource(R.drawable.source_subscribe);
        }
    }

    @Override
    public void finish() {
        Intent sendIntent = new Intent();
        // The result is RESULT_OK in every case; callers must read the "changed" extra to know
        // whether the subscription actually changed.
        sendIntent.putExtra("changed", changed);
        setResult(RESULT_OK, sendIntent);
        super.finish();
        overridePendingTransition(0, R.anim.out_to_right);
    }

    /**
     * Sharing needs a connection; offline, only a network error toast is shown.
     */
    public void onShareClick(View view) {
        if (NetworkUtils.isConnected()) {
            share();
        } else {
            ToastHelper.getInstance(this).showControl(
                    R.drawable.toast_network_wrong,
                    R.string.network_err_title,
                    R.string.network_err_message
            );
        }
    }

    protected void share() {
        ArrayList<String> imgUrls = new ArrayList<>();
        // The image list always has one entry, which is null if no page with category info has
        // loaded yet.
        imgUrls.add(shareLogo);

        ShareDialog iShareDialog = new ShareDialog(
                this,
                new WechatResultHandler(SourceDetailActivity.this),
                shareUrl,
                shareText,
                shareDesc,
                imgUrls,
                null,
                StatisticUtil.StatisticPageType.aggregation,
                BaseShareUtil.ArticleType.other);
        // Enabling "more" lets the dialog call back onMoreShare, which hands the same URL and
        // texts to the system share.
        iShareDialog.setMoreEnabled(true);

        iShareDialog.setShareListener(this);
        iShareDialog.showShareDialog(this);
    }

    @Override
    public void onShareRequested() {
        share();
    }

    /**
     * Uses the same share fields as share(), so it shares whatever the last loaded page set.
     */
    @Override
    public void onMoreShare() {
        SystemShareHelper.share(shareUrl, shareText, shareDesc, this);
    }
}
