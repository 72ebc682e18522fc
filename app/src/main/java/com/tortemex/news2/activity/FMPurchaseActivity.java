/*
 * Lets the user buy audio items of one program, either the whole album or a hand-picked set, from
 * a paged list loaded from a purchase-list URL. The first page replaces the stored program detail,
 * and later pages only merge purchase info into it. Row clicks in the inner adapter add or remove
 * items in a selection list, and each change recomputes the count and total price. Payment runs
 * through FmPayDialogs, and callbacks from it update a result code that finish returns. A reload
 * from page one follows certain error codes, a success broadcast, or any activity result. A pay
 * broadcast receiver is registered in onResume and removed in onStop.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.PurchaseResult;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BaseListAdapter;
import unnamed.BeanRequest;
import unnamed.FmPayDialogs;
import unnamed.RetryListener;
import unnamed.SwipeCallback;
import unnamed.SwipeGestureDetector;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;

/**
 * Screen state is shared between the lifecycle methods, the pay callbacks and the adapter:
 * audioDetail, selectedResources, purchaseResult and resultCode are all read and written from
 * these places.
 */
@NBSInstrumented
public class FMPurchaseActivity extends IfengListLoadableActivity<AudioDetailItem> implements View.OnClickListener,
        FmPayDialogs.PurchaseResultListener, SwipeCallback {

    private String ref;

    private String programId;

    /**
     * Program detail from the latest first-page load, replaced on page one or below; null until
     * that load arrives, and both purchase actions return early while it is null.
     */
    private AudioDetailItem audioDetail;
    private LoadableViewWrapper loadableView;
    private ChannelList channelList;

    private ResourceAdapter adapter;
    private TextView checkedCountText;
    private TextView totalCostText;
    private View buyAllButton;
    private View payLayout;
    private TextView purchaseOrRechargeText;
    private TextView noFundsText;

    /**
     * Backing list handed to the adapter; it is cleared whenever a first page arrives.
     */
    private List<AudioRsource> unpurchasedResources = new ArrayList<>();
    /**
     * Items the user has checked; membership drives checkbox state in bindView and the count and
     * price in refreshPriceViews.
     */
    private List<AudioRsource> selectedResources = new ArrayList<>();
    /**
     * Set only through onResult, which is wired only for selected-item purchases; the pay-success
     * dialog reads it.
     */
    private PurchaseResult purchaseResult;

    private String pageStatisticId;

    /**
     * Passed to setResult in finish; starts at 500 and is overwritten by every error callback,
     * except that 5024 is stored as 200.
     */
    private int resultCode = 500;

    private SwipeGestureDetector gestureDetector;

    /**
     * Puts programId under "program_id", which initIntentData reads back, and ref into the page
     * statistic; nothing is started when the context is not an Activity.
     */
    public static void start2(@NonNull Context context, @NonNull String programId, @NonNull String ref) {
        Extension extension = new Extension();
        extension.setType("fm_purchase");
        extension.getPageStatisticBean().setRef(ref);
        Bundle bundle = new Bundle();
        bundle.putString("program_id", programId);
        if (context instanceof Activity){
            ActivityRouter.startExtension(context, extension, 1,
                    null, 1000, bundle, -1, null);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_purchase);
        sendPageStatistic();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onStop() {
        // The receiver is registered in onResume, so it can be missing here, for example if the
        // activity stops before resuming; the catch lets super.onStop still run.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        try {
            unregisterReceiver(payResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }


    @Override
    public void initIntentData() {
        super.initIntentData();
        programId = getIntent().getStringExtra("program_id");
        // ref stays null when the base class supplied no referrer statistic bean.
        ref = refStatisticBean != null ? refStatisticBean.getRef() : null;
        // pageStatisticId is built from programId here and must be set before sendPageStatistic
        // runs in onCreate.
        pageStatisticId = StatisticUtil.toFmbuyKey(programId);
    }

    /**
     * Depends on pageStatisticId already being set by initIntentData.
     */
    private void sendPageStatistic() {
        pageStatisticBean.setId(pageStatisticId);
        pageStatisticBean.setType(StatisticUtil.StatisticPageType.other.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
    }

    private void initViews() {
        loadableView = findViewById(R.id.loadable_wrapper);
        loadableView.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View v) {
                // Retry always restarts from page one.
                loadPage(1, 20);
            }
        });


        channelList = findViewById(R.id.download_list);
        channelList.setDataProvider(getDataProvider());
        channelList.setTriggerMode(0);
        channelList.setPullRefreshEnable(false);
        // Rows are drawn from unpurchasedResources; selection state lives separately in
        // selectedResources.
        adapter = new ResourceAdapter(this);
        adapter.setItems(unpurchasedResources);
        channelList.setAdapter(adapter);

        checkedCountText = findViewById(R.id.txt_checked_fm);
        checkedCountText.setOnClickListener(this);

        totalCostText = findViewById(R.id.txt_total_cost);

        buyAllButton = findViewById(R.id.txt_total_buy);
        buyAllButton.setOnClickListener(this);

        payLayout = findViewById(R.id.layout_to_pay);
        payLayout.setOnClickListener(this);

        purchaseOrRechargeText = findViewById(R.id.txt_purchase_or_recharge);
        noFundsText = findViewById(R.id.txt_no_sufficient_funds);

        // Runs once with an empty selection, so the count starts at 0 and the total at 0.
        refreshPriceViews();
        gestureDetector = SwipeGestureDetector.createVelocityDetector(this);
    }

    /**
     * Total is the single price in fen times the selection size, e.g. 3 items at 99 fen gives 297
     * for getShowingPriceStr; with no detail loaded the price counts as 0.
     */
    private void refreshPriceViews() {
        int count = selectedResources.size();
        checkedCountText.setText(
                String.format(getString(R.string.tag_fm_purchase_cnt_format), String.valueOf(count))
        );
        int total = (audioDetail != null ? audioDetail.getSinglePriceFen() : 0) * count;
        totalCostText.setText(StringUtil.getShowingPriceStr(total));
        // Only the empty case touches visibility, showing the purchase-or-recharge text and hiding
        // the insufficient-funds text; a non-empty selection leaves both as they were.
        if (selectedResources.isEmpty()) {
            purchaseOrRechargeText.setVisibility(View.VISIBLE);
            noFundsText.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        int id = v.getId();
        switch (id) {
            case R.id.txt_checked_fm:
                // Tapping the count label clears the whole selection.
                clearSelection();
                break;
            case R.id.txt_total_buy:
                purchaseAlbum();
                break;
            case R.id.layout_to_pay:
                purchaseSelected();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();}


    /**
     * Does nothing on an empty selection, so there is no redundant redraw.
     */
    private void clearSelection() {
        if (!selectedResources.isEmpty()) {
            selectedResources.clear();
            adapter.notifyDataSetChanged();
            refreshPriceViews();
        }
    }


    /**
     * Buys the whole program, since a null item list is passed; the result listener is empty, so
     * purchaseResult is not updated on this path.
     */
    public void purchaseAlbum() {
        if (audioDetail == null) {
            return;
        }
        FmPayDialogs.PayListeners listeners = new FmPayDialogs.PayListeners();
        listeners.errorListener = new FmPayDialogs.ErrorCallback() {
            @Override
            public void onError(int errorCode) {
                // The code is stored before the switch, so even 500, which returns without
                // reloading, becomes the activity result.
                resultCode = errorCode;
                switch (errorCode) {
                    case 500:
                        return;
                    case 200:
                    case 5020:
                    case 5021:
                    case 5024://重复购买
                        if (errorCode == 5024) {
                            resultCode = 200;
                            showToast("已购买过该音频，请不要重复购买！");
                        }
                        // Codes 200, 5020, 5021 and 5024 reset paging and reload page one so the
                        // list reflects the new purchases; any other code only updates resultCode.
                        resetLoadState();
                        loadPage(1, 20);
                        break;
                }
            }
        };
        listeners.resultListener = new FmPayDialogs.PurchaseResultListener() {
            @Override
            public void onResult(PurchaseResult result) {
            }
        };
        FmPayDialogs.startPurchase(this, listeners, audioDetail, null, true, pageStatisticId);
    }

    public void purchaseSelected() {
        if (audioDetail == null) {
            return;
        }
        // Shows a prompt and returns when nothing is checked.
        if (selectedResources.isEmpty()) {
            showToast("请选择后再购买");
            return;
        }

        FmPayDialogs.PayListeners listeners = new FmPayDialogs.PayListeners();
        listeners.errorListener = new FmPayDialogs.ErrorCallback() {
            @Override
            public void onError(int errorCode) {
                // Same handling as purchaseAlbum. The selection is cleared only through
                // resetLoadState on the reloading codes.
                resultCode = errorCode;
                switch (errorCode) {
                    case 500:
                        return;
                    case 200:
                    case 5020:
                    case 5021:
                    case 5024://重复购买
                        if (errorCode == 5024) {
                            resultCode = 200;
                            showToast("已购买过该音频，请不要重复购买！");
                        }
                        resetLoadState();
                        loadPage(1, 20);
                        break;
                }
            }
        };
        // This activity receives the PurchaseResult so the later pay-success dialog can show it.
        listeners.resultListener = this;
        FmPayDialogs.startPurchase(FMPurchaseActivity.this, listeners, audioDetail, selectedResources, true, pageStatisticId);
    }

    public Class<AudioDetailItem> getItemClass() {
        return AudioDetailItem.class;
    }

    /**
     * Appends "page=" straight onto the base URL with no separator of its own. A negative page is
     * clamped to 0, and uid and token are added only when non-empty. Values are appended as-is,
     * without encoding. Example: page 2, pid "p1", no uid, token "t" gives base +
     * "page=2&pid=p1&token=t&pageSize=20&timestamp=" plus the current milliseconds.
     */
    private String buildRequestUrl(int page, @NonNull String program, String uid, String token) {
        StringBuilder builder = new StringBuilder(AppConfig.FM_PURCHASE_LIST_URL);
        builder.append("page=");
        if (page < 0) {
            page = 0;
        }
        builder.append(page);
        builder.append("&pid=");
        builder.append(program);
        if (!TextUtils.isEmpty(uid)) {
            builder.append("&loginid=");
            builder.append(uid);
        }
        if (!TextUtils.isEmpty(token)) {
            builder.append("&token=");
            builder.append(token);
        }
        builder.append("&pageSize=");
        builder.append(20);
        long time = System.currentTimeMillis();
        builder.append("&timestamp=");
        builder.append(time);

        return builder.toString();
    }

    @Override
    public void onSwipe(int direction) {
        // Only a direction value of 2 acts, leaving the screen the same way as the back key.
        if (direction == 2) {
            onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean toHandle = false;
        try {
            // The swipe detector sees every event first; when it consumes one, the views never get
            // it.
            toHandle = null != gestureDetector && gestureDetector.onTouchEvent(ev);
            return toHandle || super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // On IllegalArgumentException the event counts as handled only if the detector had
            // already claimed it.
            return toHandle;
        }
    }

    /**
     * Reads uid and token on each call, so a login during the session is used by the next page
     * request.
     */
    private void requestPage(int page, int action) {
        String uid = UserAccountPrefs.getInstance().getString("uid");
        String token = UserAccountPrefs.getInstance().getString("token");
        String url = buildRequestUrl(page, programId, uid, token);
        BeanRequest<?, ?, AudioDetailItem> request = new BeanRequest<>(UrlUtil.processUrl(url), this, getItemClass(),
                ApiUrls.audioDetailParser(), action, true);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    @Override
    public boolean loadPage(int page, int size) {
        // The size argument is ignored; the page size is fixed at 20 inside buildRequestUrl.
        requestPage(page, 259);
        return false;
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        // These static fields mark this page as the source for statistics sent from screens opened
        // next.
        StatisticUtil.referrer = pageStatisticId;
        StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.other.toString();
        registerPayReceiver();
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, whatever its codes, triggers a fresh page-one load.
        loadPage(1, 20);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, AudioDetailItem> req) {
        AudioDetailItem detail = req.getResult();
        // A missing detail or an empty recommend list is turned into a null result before the base
        // class processes it.
        if (detail == null || detail.getRecommendAudioList() == null || detail.getRecommendAudioList().isEmpty()) {
            req.setResult(null);
        }
        super.postExecut(req);
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, AudioDetailItem> req) {
        if (isFinishing()) {
            return;
        }
        // The page is read back from the request URL because the request carries no other page
        // number.
        int pageNumber = parsePageNumber(req);
        // Page 0, from a clamped negative page, is also handled as a first page.
        if (pageNumber <= 1) {
            loadableView.showNormal();
            audioDetail = req.getResult();
            unpurchasedResources.clear();
        } else {
            AudioDetailItem detail = req.getResult();
            // Later pages only merge purchase info into the existing detail, keeping the first
            // page's detail object.
            if (detail.getPurchaseInfo() != null && audioDetail != null) {
                audioDetail.updatePurchaseInfo(detail.getPurchaseInfo());
            }
        }
        super.loadComplete(req);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, AudioDetailItem> req) {
        if (isFinishing()) {
            return;
        }
        int pageNumber = parsePageNumber(req);
        // Only an exact page 1 failure shows the retry view; other pages go straight to the base
        // handling.
        if (pageNumber == 1) {
            loadableView.showRetry();
        }
        super.loadFail(req);
    }

    /**
     * Returns 1 when the URL has no page parameter or its value is not an integer, since
     * parseInt(null) throws too.
     */
    private int parsePageNumber(BeanRequest req) {
        int pageNumber = 1;
        try {
            String page = Uri.parse(req.getUrl().toString()).getQueryParameter("page");
            pageNumber = Integer.parseInt(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageNumber;
    }

    @Override
    public void finish() {
        // Hands the last stored result code to the caller on every exit path, including back and
        // swipe.
        setResult(resultCode);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResult(PurchaseResult result) {
        purchaseResult = result;
    }

    /**
     * Every bind restores the checkbox from selectedResources, because recycled row views keep the
     * previous row's state.
     */
    class ResourceAdapter extends BaseListAdapter<AudioRsource> {
        public ResourceAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.item_fm_batch;
        }

        @Override
        public void bindView(int position, View itemView) {
            ViewHolder holder = (ViewHolder) itemView.getTag();
            // The first bind of a new row view creates the holder and stores it as the view's tag
            // for reuse.
            if (holder == null) {
                holder = new ViewHolder();
                bindItemViews(holder, itemView);
            }

            final AudioRsource resource = getItem(position);
            holder.title.setText(resource.getResourceTitle());

            // For items that cannot be bought the checkbox is disabled and its checked flag is
            // left unchanged.
            if (!resource.couldBePurchased()) {
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setEnabled(true);
                //处于选中状态时，check
                if (selectedResources.contains(resource)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
            final CheckBox checkBox = holder.checkBox;
            // The listener is replaced on each bind so it toggles the item now at this position;
            // contains and remove depend on AudioRsource equality.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v,this);
                    //不可选择
                    if (!resource.couldBePurchased()) {
                        checkBox.setEnabled(false);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    checkBox.setEnabled(true);
                    //点击后选中状态变化
                    if (!selectedResources.contains(resource)) {
                        selectedResources.add(resource);
                        checkBox.setChecked(true);
                    } else {
                        selectedResources.remove(resource);
                        checkBox.setChecked(false);
                    }
                    // Every toggle recomputes the count and total at once.
                    refreshPriceViews();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    static class ViewHolder {
        TextView title;
        CheckBox checkBox;

        private ViewHolder() {}
    }

    private void bindItemViews(@NonNull ViewHolder holder, @NonNull View itemView) {
        holder.title = itemView.findViewById(R.id.txt_fm_title);
        holder.checkBox = itemView.findViewById(R.id.fm_item_checked);
        itemView.setTag(holder);
    }

    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tortemex.news2.ACTION_IFENG_RECHARGE");
        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this receiver.
        registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String result = intent.getStringExtra("pay_result");
            // Only a "success" pay_result acts; any other value, or none, is ignored.
            if (TextUtils.equals(result, "success")) {
                FmPayDialogs.showPaySuccessDialog(purchaseResult, FMPurchaseActivity.this, new FmPayDialogs.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        String result = intent.getStringExtra("pay_result");
                        if (TextUtils.equals(result, "success")) {
                            // After the success dialog confirms, paging is reset and page one
                            // reloads so bought items show their new state.
                            resetLoadState();
                            loadPage(1, 20);
                        }
                    }
                }, "wx_pay");
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

}
