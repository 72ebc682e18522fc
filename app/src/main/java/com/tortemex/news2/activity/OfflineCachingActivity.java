/*
 * Shows the offline news cache: a list of cached articles grouped by channel, and a channel grid
 * for choosing what to download. On first attach it either fills the list from the existing cache
 * or, when the loader reports no cache ready, opens the channel grid. The title bar's right button
 * switches from the list to the grid and, from the grid, starts a download. Every load goes
 * through the app's bean loader with an OffLineLoadContext whose listener rebuilds the shared
 * offlineItems list and notifies the adapter. A loadAllowed flag stops a second download from
 * starting while one runs, and a progress popup blocks touches while it is shown.
 */
package com.tortemex.news2.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.OfflineChannelItemBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.loader.OffLineLoadContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ActivityRouter;
import unnamed.DialogHelper;
import unnamed.WindowUtil;
import unnamed.NetworkUtils;
import com.tortemex.news2.adapter.CacheChannelAdapter;
import unnamed.OfflineChannelAdapter2;
import unnamed.OfflineDownloadPopup;
import unnamed.OfflineLoadListener;
import unnamed.OfflineUtils;
import unnamed.PermissionUtil;
import unnamed.PreferenceUtil;
import unnamed.SwipeCallback;
import unnamed.SwipeGestureDetector;
import unnamed.ToastHelper;
import unnamed.ChannelItemRenderUtil;
/**
 * 离线缓存界面
 */
@NBSInstrumented
public class OfflineCachingActivity extends AppBaseActivity implements AdapterView.OnItemClickListener, SwipeCallback {
    /**
     * Built in code in initViews and added to offlineGroup; its empty view is the cache image,
     * which shows whenever offlineItems is empty.
     */
    private ListView listView;
    private TextView rightText;
    private OfflineChannelAdapter2 listAdapter;
    /**
     * Flat row model behind listAdapter. Each channel adds a header row, its article rows, then a
     * bottom row (see fillItems). Callers clear it before refilling and must call
     * notifyDataSetChanged after changing it.
     */
    private List<OfflineChannelItemBean> offlineItems = new ArrayList<OfflineChannelItemBean>();
    /**
     * Download progress popup. While it is showing, dispatchTouchEvent swallows every touch and
     * Back only closes it.
     */
    private OfflineDownloadPopup loadingDialog;
    /**
     * Velocity-based swipe detector. dispatchTouchEvent feeds it, and it reports back through
     * onSwipe.
     */
    private SwipeGestureDetector touchHelper;
    private RelativeLayout offlineGroup;
    private LinearLayout messageContainer;
    /**
     * Set to the newscache page type in sendPageStatistic and used as the ref of article pages
     * opened from the list.
     */
    private String pageRef;
    /**
     * Dimming layer shown while a load runs and hidden when the load ends or is cancelled.
     */
    private View lightBackground;

    private TextView recommendNumText;
    /**
     * Result banner placed over the list by addTipsView; it stays hidden until showResultTips.
     */
    private View tipsView;

    private LinearLayout channelSelectLayout;
    private GridView channelGrid;
    private CacheChannelAdapter channelAdapter;

    /**
     * Gate against overlapping loads. loadContent clears it. The end callbacks of loadAndRefresh
     * and downloadChannel, and the dialog's negative button, set it back. Until then the right
     * button starts nothing.
     */
    private boolean loadAllowed = true;
    /**
     * Makes the first-attach load in onAttachedToWindow run only once.
     */
    private boolean initialized = false;
    /**
     * Read from the intent's load_cache extra; when true, loadContent only reads the cache. The
     * right button forces it false before starting a download.
     */
    private boolean loadCache = false;
    /**
     * True while the article list is shown and false while the channel grid is; it decides what
     * the right button does.
     */
    private boolean showingList = true;
    /**
     * Set when a result banner is shown without network. The next touch then starts the banner's
     * fade-out instead of reaching the views.
     */
    private boolean tipsPending = false;

    /**
     * Opens this screen through the router as an extension of type OfflineCaching. It passes the
     * statistics ref and the load_cache flag that readIntent reads back.
     */
    public static void launch(Context context, boolean loadCache, String ref) {
        Extension ext = new Extension();
        ext.setType("OfflineCaching");
        ext.getPageStatisticBean().setRef(ref);
        Bundle bundle = new Bundle();
        bundle.putBoolean("load_cache", loadCache);
        ActivityRouter.openExtensionWithChannelBundle(context, ext, 1, null, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_cache_layout);
        // Statistics and intent flags are read before the views are built. The first load waits
        // for onAttachedToWindow.
        sendPageStatistic();
        readIntent();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void sendPageStatistic() {
        // pageRef is set even without an intent, but the page statistic is only started when an
        // intent is present.
        pageRef = StatisticUtil.StatisticPageType.newscache.toString();
        if (getIntent() != null) {
            statisticPageBean.setId(StatisticUtil.StatisticPageType.newscache.toString());
            statisticPageBean.setType(StatisticUtil.StatisticPageType.other.toString());
            PageStatistic.newPageStatistic()
                    .addPageStatisticBean(statisticPageBean)
                    .start();
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to false, so the right button may start a download instead
            // of only showing cached content.
            loadCache = intent.getBooleanExtra("load_cache", false);
        }
    }

    private void initViews() {
        touchHelper = SwipeGestureDetector.createVelocityDetector(this);
        IfengTop ifengTop = (IfengTop) findViewById(R.id.top);
        lightBackground = findViewById(R.id.layot_light_background);
        lightBackground.setVisibility(View.VISIBLE);
        ifengTop.setTextContent(getResources().getString(R.string.offline_title));
        rightText = (TextView) ifengTop.findViewById(R.id.right_txt);
        rightText.setText(getResources().getString(R.string.offline_download_btn));
        rightText.setTextColor(getResources().getColor(R.color.cancel_txt_default));
        // In list mode the button opens the channel grid. In grid mode it hides the grid either
        // way. With network and no load running, it then starts a download with loadCache forced
        // false. Without network it only shows a toast.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (showingList) {
                    showChannelSelect();
                } else {
                    channelSelectLayout.setVisibility(View.GONE);

                    if (NetworkUtils.isNetworkConnected()) {
                        if (loadAllowed) {
                            loadCache = false;
                            loadContent();
                        }
                    } else {
                        ToastHelper.getInstance(activity).showNetworkError();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The list has no header views, so adapter positions equal indices into offlineItems,
        // which onItemClick relies on.
        listView = new ListView(this);
        listAdapter = new OfflineChannelAdapter2(this, offlineItems);
        listView.setDivider(null);
        listView.setAdapter(listAdapter);
        listView.setEmptyView(findViewById(R.id.cache_img));
        listView.setOnItemClickListener(this);
        messageContainer = (LinearLayout)findViewById(R.id.msg_content);
        offlineGroup = (RelativeLayout) findViewById(R.id.offline_group);
        offlineGroup.addView(listView);

        channelSelectLayout = findViewById(R.id.offline_select_channel);
        channelGrid = findViewById(R.id.cache_channel_GridView);
        // Initial grid data only; showChannelSelect rebuilds this adapter each time the grid
        // opens.
        channelAdapter = new CacheChannelAdapter(this, OfflineUtils.getOfflineChannels(false));
        channelGrid.setAdapter(channelAdapter);

        // Added after the list, so the banner is drawn above it in the RelativeLayout.
        addTipsView(offlineGroup);
    }

    /**
     * Rebuilds the grid adapter from OfflineUtils.getOfflineChannels(false) on every open, so the
     * grid shows the channels as returned at that moment. It then swaps the list for the grid and
     * clears showingList, so the next right-button click starts a download.
     */
    private void showChannelSelect() {
        lightBackground.setVisibility(View.GONE);
        channelAdapter = new CacheChannelAdapter(this, OfflineUtils.getOfflineChannels(false));
        channelGrid.setAdapter(channelAdapter);
        showingList = false;
        channelSelectLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        // These static statistics fields are reset on every resume, so pages opened from here
        // record the cache page as their referrer.
        StatisticUtil.referrer = StatisticUtil.StatisticPageType.newscache.toString();
        StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.article.toString();
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    };

    @Override
    public void onSwipe(int direction) {
        // 2: swipe to the right
        if (direction == 2) {
            onBackPressed();
        }
    }

    /**
     * Inflates the banner without a parent and attaches it to the given layout at full width,
     * hidden and with centred text.
     */
    public void addTipsView(RelativeLayout linearLayout) {
        tipsView = LayoutInflater.from(this).inflate(R.layout.offline_tips_layout, null);
        recommendNumText = (TextView) tipsView.findViewById(R.id.recommend_num);
        tipsView.setVisibility(View.GONE);
        recommendNumText.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.addView(tipsView, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }

    @SuppressLint("StringFormatMatches")
    private void showResultTips(int netType, int loadedCount) {
        tipsView.setVisibility(View.VISIBLE);
        boolean hasNet = OfflineUtils.isNetworkConnected(this);
        // isMobile is false when offline, so the mobile text needs both a connection and no Wi-Fi.
        boolean isMobile = hasNet ? !OfflineUtils.isWifiConnected(this) : false;
        if (loadedCount > 0) {
            if (netType == 5 && isMobile) {
                recommendNumText.setText(String.format(getResources().getString(R.string.offline_mobile_toast), loadedCount));
            } else if(!hasNet) {
                recommendNumText.setText(String.format(getResources().getString(R.string.offline_no_net_toast), loadedCount));
            } else {
                recommendNumText.setText(String.format(getResources().getString(R.string.offline_success_toast), loadedCount));
            }
        } else {
            recommendNumText.setText(getResources().getString(R.string.offline_fail_toast));
        }
        if (hasNet) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in_z);
            tipsView.startAnimation(animation);
            // Auto-hides after three seconds through tipHandler. Offline, the banner instead waits
            // for a touch.
            tipHandler.sendEmptyMessageDelayed(100, 3000);
            tipsPending = false;
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in_z);
            tipsView.startAnimation(animation);
            // With no auto-hide, dispatchTouchEvent dismisses the banner on the next touch.
            tipsPending = true;
        }
    }

    /**
     * Two-step hide on the main looper. Message 100 starts the fade-out and schedules 300 after
     * 300 ms. Message 300 drops the banner's click listener and hides it. Messages that arrive
     * once the activity is finishing are ignored.
     */
    private Handler tipHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            OfflineCachingActivity activity = OfflineCachingActivity.this;
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case 100:
                        Animation animation = AnimationUtils.loadAnimation(OfflineCachingActivity.this, R.anim.fade_out_z);
                        tipsView.startAnimation(animation);
                        tipHandler.sendEmptyMessageDelayed(300, 300);
                        break;
                    case 300:
                        tipsView.setOnClickListener(null);
                        tipsView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Wi-Fi path. It shows the progress popup unless one is already showing, then runs a suspended
     * load. The list is filled in the fail callback and emptied in the cancel callback, and both
     * then start the real download with downloadChannel. Start and success callbacks of this
     * suspended load do nothing.
     */
    private void loadCachedItems() {
        lightBackground.setVisibility(View.VISIBLE);
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new OfflineDownloadPopup(this);
            WindowUtil.showPopupSafely(loadingDialog, messageContainer, Gravity.BOTTOM, 0, 0);
            // Cancel on the popup only removes the dimming layer; Back and onDestroy are what
            // dismiss the popup.
            loadingDialog.setListener(new OfflineDownloadPopup.CancelListener() {

                @Override
                public void onCancelClick(View v) {
                    if (lightBackground != null) {
                        lightBackground.setVisibility(View.GONE);
                    }
                }
            });
        }
        OffLineLoadContext loadContext = new OffLineLoadContext();
        // Suspended context, unlike the one in downloadChannel, whose fail callback saves the
        // toast timestamp only for a non-suspended context.
        loadContext.setSuspended(true);
        loadContext.setLoadInfo(new OfflineLoadListener() {
            @Override
            public void onLoadStart(OffLineLoadContext loadContext) {}

            @Override
            public void onLoadSuccess(OffLineLoadContext loadContext) {}

            @Override
            public void onLoadFail(OffLineLoadContext loadContext) {
                if (!isFinishing()) {
                    offlineItems.clear();
                    // Current cached items are listed before the download starts, so the list is
                    // filled while the popup shows progress.
                    fillItems(loadContext.getChannelItems());
                    showingList = true;
                    listView.setVisibility(View.VISIBLE);
                    downloadChannel(NetworkUtils.getNetType());
                }
            }

            @Override
            public void onLoadCancel(OffLineLoadContext loadContext) {
                if (!isFinishing()) {
                    offlineItems.clear();
                    listAdapter.notifyDataSetChanged();
                    downloadChannel(NetworkUtils.getNetType());
                }

            }
        });
        IfengNewsApp.getBeanLoader().loadOffline(loadContext);
    }

    /**
     * Path for a connection that is not Wi-Fi. It starts a suspended load that fills the list, and
     * at once asks in a two-button dialog whether to download. Positive opens the progress popup
     * if none is showing and starts downloadChannel. Negative re-enables loading and removes the
     * dimming layer.
     */
    private void confirmAndLoad() {
        lightBackground.setVisibility(View.VISIBLE);
        OffLineLoadContext loadContext = new OffLineLoadContext();
        loadContext.setSuspended(true);
        loadContext.setLoadInfo(new OfflineLoadListener() {
            @Override
            public void onLoadStart(OffLineLoadContext loadContext) {}

            @Override
            public void onLoadSuccess(OffLineLoadContext loadContext) {}

            @Override
            public void onLoadFail(OffLineLoadContext loadContext) {
                if (!isFinishing()) {
                    offlineItems.clear();
                    showingList = true;
                    listView.setVisibility(View.VISIBLE);
                    fillItems(loadContext.getChannelItems());
                }
            }

            @Override
            public void onLoadCancel(OffLineLoadContext loadContext) {
                if (!isFinishing()) {
                    offlineItems.clear();
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
        IfengNewsApp.getBeanLoader().loadOffline(loadContext);

        // Shown right after the suspended load is requested; the list callbacks and the dialog run
        // independently of each other.
        DialogHelper.showTwoButtonDialog(this,
                getResources().getString(R.string.app_load_dialog_title),
                getResources().getString(R.string.app_load_dialog_load_or_not),
                getResources().getString(R.string.app_load_dialog_positive),
                getResources().getString(R.string.app_load_dialog_negative),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (loadingDialog == null || !loadingDialog.isShowing()) {
                            loadingDialog = new OfflineDownloadPopup(OfflineCachingActivity.this);
                            WindowUtil.showPopupSafely(loadingDialog, messageContainer, Gravity.BOTTOM, 0, 0);
                            loadingDialog.setListener(new OfflineDownloadPopup.CancelListener() {

                                @Override
                                public void onCancelClick(View v) {
                                    if (lightBackground != null) {
                                        lightBackground.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                        downloadChannel(NetworkUtils.getNetType());
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadAllowed = true;
                        lightBackground.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Cache-only path, used on first attach and when loadContent finds loadCache set or no
     * network. It fills the list from the cache without downloading and re-enables loading in both
     * end callbacks.
     */
    private void loadAndRefresh() {
        lightBackground.setVisibility(View.VISIBLE);
        OffLineLoadContext loadContext = new OffLineLoadContext();
        loadContext.setSuspended(true);
        loadContext.setLoadInfo(new OfflineLoadListener() {
            @Override
            public void onLoadStart(OffLineLoadContext loadContext) {}

            @Override
            public void onLoadSuccess(OffLineLoadContext loadContext) {}

            @Override
            public void onLoadFail(OffLineLoadContext loadContext) {
                if (!isFinishing()) {
                    offlineItems.clear();
                    fillItems(loadContext.getChannelItems());
                    showingList = true;
                    listView.setVisibility(View.VISIBLE);
                    lightBackground.setVisibility(View.GONE);
                }
                // Reset outside the isFinishing check, so the gate reopens even if the activity is
                // closing.
                loadAllowed =true;
            }

            @Override
            public void onLoadCancel(OffLineLoadContext loadContext) {
                if (!isFinishing()) {
                    offlineItems.clear();
                    listAdapter.notifyDataSetChanged();
                }
                // The dimming layer is hidden here even when finishing, whereas onLoadFail hides
                // it only while the activity is alive.
                lightBackground.setVisibility(View.GONE);
                loadAllowed =true;
            }
        });
        IfengNewsApp.getBeanLoader().loadOffline(loadContext);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs the first load here rather than in onCreate, guarded so it happens once. With a
        // ready cache the list is filled; otherwise the channel grid opens so the user can pick
        // channels to download.
        if (!initialized) {
            initialized = true;
            if (IfengNewsApp.getBeanLoader().isCacheReady()) {
                loadAndRefresh();
            } else {
                showChannelSelect();
            }
        }
    }

    /**
     * Picks the load flow after closing the gate. Cache only when loadCache is set or there is no
     * network. On Wi-Fi it downloads straight away through loadCachedItems. Any other connection
     * asks first through confirmAndLoad. Example: on mobile data with loadCache false, it goes to
     * confirmAndLoad.
     */
    private void loadContent() {
        loadAllowed = false;
        if (loadCache || !NetworkUtils.isNetworkConnected()) {
            loadAndRefresh();
        } else if (NetworkUtils.isWifi()) {
            loadCachedItems();
        } else {
            confirmAndLoad();
        }
    }

    /**
     * Appends rows without clearing; callers clear offlineItems first, and channels come in the
     * map's iteration order. Example: one channel with two articles gives four rows. First a
     * header (flag 1, channel name, formatted last cache time). Then two article rows with title,
     * comment count and document id. Last a bottom row (flag 2, the channel, and its name after a
     * fixed prefix) that onItemClick opens as the channel page.
     */
    private void fillItems(Map<Channel, List<ChannelItemBean>> channelItems) {
        if (channelItems != null) {
            Set<Map.Entry<Channel, List<ChannelItemBean>>> entrySet = channelItems.entrySet();
            for (Map.Entry<Channel, List<ChannelItemBean>> entry : entrySet) {
                Channel channel = entry.getKey();
                List<ChannelItemBean> channelItemList = entry.getValue();
                OfflineChannelItemBean offlineItem = new OfflineChannelItemBean();
                offlineItem.setOfflineFlag(1);
                offlineItem.setOfflineText(channel.getName());
                offlineItem.setOfflineTime(PermissionUtil.formatDate(new Date(channel.getLastCacheTimeSecs())));
                offlineItems.add(offlineItem);
                for (ChannelItemBean itemBean : channelItemList) {
                    OfflineChannelItemBean tmpItem = new OfflineChannelItemBean();
                    tmpItem.setTitle(itemBean.getTitle());
                    tmpItem.setCommentsall(itemBean.getCommentsall());
                    tmpItem.setDocumentId(itemBean.getDocumentId());
                    offlineItems.add(tmpItem);
                }

                OfflineChannelItemBean bottomItem = new OfflineChannelItemBean();
                bottomItem.setOfflineFlag(2);
                bottomItem.setChannel(channel);
                bottomItem.setOfflineText("更多"+channel.getName());
                offlineItems.add(bottomItem);
            }
        }
        // A null map adds nothing but still refreshes the adapter; listAdapter is null only before
        // initViews.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Precedence: a showing popup consumes every touch. A pending banner consumes the first
        // touch and starts fading out.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return true;
        }
        if(tipsPending){
            tipsPending = false;
            tipHandler.sendEmptyMessage(100);
            return true;
        }
        try {
            // The swipe detector sees the event first; if it handles it, super is skipped by
            // short-circuit, so the views never get that event. Otherwise the event goes to the
            // normal dispatch.
            if ((touchHelper != null ? (!touchHelper.onTouchEvent(event)) : true)
                    && (!super.dispatchTouchEvent(event))) {
                return false;
            }
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        // Back closes the progress popup first; only a later Back leaves the screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onDestroy() {
        // Dismisses the popup so its window is not left showing once the activity is destroyed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Marks where the user is going back from through static flags. A ref equal to yz sets
        // fromNotification, any other non-empty ref sets fromMainTab, and an empty ref sets
        // neither.
        if (!TextUtils.isEmpty(pageBean.getRef())) {
            if (StatisticUtil.StatisticPageType.yz.toString()
                    .equals(pageBean.getRef())) {
                StatisticUtil.fromNotification = true;
            } else {
                StatisticUtil.fromMainTab = true;
            }
        }
        super.finish();
        // The slide-out animation is set after super.finish(), which overridePendingTransition
        // needs to affect this exit.
        overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
    }

    /**
     * Records a download-result action with yn set to yes or no; callers pass true when at least
     * one item loaded.
     */
    private void recordDownloadResult(boolean def) {
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.dlresult)
                .addYn(def ? "yes" : "no")
                .builder()
                .runStatistics();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        //跳转到详情页
        if(view.getId() == R.id.channel_list_new_item_wrapper){
            String mDocumentId = offlineItems.get(position).getDocumentId();
            //组装Extension
            Extension ext = new Extension();
            ext.setType("doc");
            ext.getPageStatisticBean().setRef(pageRef);
            //创建Bundle
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOfflineMode", true);
            bundle.putString("extra.com.ifeng.news2.id", mDocumentId);
            ActivityRouter.openExtensionWithChannelBundle(this,ext, 1, null, bundle);
            TextView title = (TextView) view.findViewById(R.id.channel_left_text);
            ChannelItemRenderUtil.markReadAndColor(title,mDocumentId,offlineItems.get(position).getTitleColor(title.getContext()));
        }else if(view.getId() == R.id.offline_bottom_layout){
            //组装Extension
            Extension ext = new Extension();
            ext.setType("OfflineCacheChannel");
            ext.getPageStatisticBean().setRef(StatisticUtil.StatisticPageType.noid.toString());
            //创建Bundle
            Bundle bundle = new Bundle();
            bundle.putParcelable("channel", offlineItems.get(position).getChannel());
            ActivityRouter.openExtensionWithChannelBundle(this,ext, 1, null, bundle);
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Runs the real download with a non-suspended context. Start callbacks push progress into the
     * popup. Success callbacks show the current channel and waiting count. onLoadFail handles the
     * outcome: it closes the popup, rebuilds the list from what loaded, shows the banner, logs the
     * result and reopens the gate. netType is captured when the download starts and only picks the
     * banner text.
     */
    private void downloadChannel(final int netType) {
        OffLineLoadContext loadContext = new OffLineLoadContext();
        loadContext.setSuspended(false);
        loadContext.setLoadInfo(new OfflineLoadListener() {
            @Override
            public void onLoadStart(OffLineLoadContext loadContext) {
                if (isFinishing()) {
                    return;
                }
                // The popup may already be gone after Back, so each update checks that it is still
                // showing.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setDownloadProgress(loadContext.getProgress());
                }
            }

            @Override
            public void onLoadSuccess(OffLineLoadContext loadContext) {
                Channel channel = loadContext.getStartChannel();
                if (loadingDialog != null && loadingDialog.isShowing() && channel != null) {
                    loadingDialog.setChannelName(channel.getName());
                    loadingDialog.setWaitingNum(loadContext.getTotalCount());
                }
            }

            @Override
            public void onLoadFail(OffLineLoadContext loadContext) {
                // Unlike the other callbacks here, this one has no isFinishing guard.
                showingList = true;
                listView.setVisibility(View.VISIBLE);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                offlineItems.clear();
                Map<Channel, List<ChannelItemBean>> channelItems = loadContext.getChannelItems();
                if (channelItems != null && !channelItems.isEmpty()) {
                    fillItems(channelItems);
                    // A map with channels but zero loaded items fills the list without a banner. A
                    // null or empty map empties the list and shows the offline prompt instead.
                    if (loadContext.getLoadedCount() > 0) {
                        showResultTips(netType, loadContext.getLoadedCount());
                        // The current time is saved under offline_toast_tim only when the context
                        // is not suspended.
                        if (!loadContext.isSuspended()) {
                            PreferenceUtil.putLong(OfflineCachingActivity.this,
                                    "offline_toast_tim", System.currentTimeMillis());
                        }
                    }
                } else {
                    offlineItems.clear();
                    listAdapter.notifyDataSetChanged();
                    ToastHelper.getInstance(OfflineCachingActivity.this)
                            .showOfflinePrompt(R.drawable.offline_unload,
                                    getResources().getString(R.string.offline_page_toast_title),
                                    getResources().getString(R.string.offline_page_toast_content));
                }
                lightBackground.setVisibility(View.GONE);
                // Logs yes only when at least one item loaded, for both branches above.
                recordDownloadResult(loadContext.getLoadedCount() > 0);
                loadAllowed = true;
            }

            @Override
            public void onLoadCancel(OffLineLoadContext loadContext) {
                // Cancel empties the list, shows the offline prompt, logs a failed result and
                // reopens the gate, unless the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                offlineItems.clear();
                listAdapter.notifyDataSetChanged();

                ToastHelper.getInstance(OfflineCachingActivity.this)
                        .showOfflinePrompt(R.drawable.offline_unload,
                                getResources().getString(R.string.offline_page_toast_title),
                                getResources().getString(R.string.offline_page_toast_content));

                lightBackground.setVisibility(View.GONE);
                recordDownloadResult(false);
                loadAllowed = true;
            }
        });
        // Dimming is shown just before the load starts, so it covers the screen for the whole run.
        lightBackground.setVisibility(View.VISIBLE);
        IfengNewsApp.getBeanLoader().loadOffline(loadContext);
    }

    @Override
    protected void onRestart() {
        // The lifecycle overrides from here on only wrap the super calls with instrumentation
        // hooks.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are reported to instrumentation and then passed to the default handling
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
}
