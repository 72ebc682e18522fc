/*
 * Shows one FM album, loaded as an AudioDetailItem with this activity as the load listener.
 * postExecut turns incomplete results into null, and loadComplete keeps the result and calls
 * updateFragment. updateFragment builds the page id, records the view and shows either the batch
 * purchase fragment or the default one, reusing a fragment already added. A pay receiver,
 * registered on each resume and removed on stop, reloads the album after a successful payment.
 * Several activity results also reload it, and finish reports the last result code to the caller.
 */
package com.tortemex.news2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortemex.news2.IfengLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioProgramInfo;
import com.tortemex.news2.bean.PurchaseResult;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.fragment.FmBatchAlbumFragment;
import com.tortemex.news2.fragment.FmDefaultAlbumFragment;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.FmPayDialogs;
import unnamed.ShareDialog;
import unnamed.WechatResultHandler;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;

/**
 * FM专辑详情页
 */
@NBSInstrumented
public class FmAlbumActivity extends IfengLoadableActivity<AudioDetailItem> {
    private static final String defaultAlbumTag = FmDefaultAlbumFragment.class.getSimpleName();
    private static final String batchAlbumTag = FmBatchAlbumFragment.class.getSimpleName();
    private LoadableViewWrapper loadableView;
    private String programId;
    private RelativeLayout albumContainer;
    /**
     * Passed to setResult in finish: 500 unless onActivityResult has stored another code.
     */
    private int resultCode = 500;
    /**
     * Set from outside through setPurchaseResult and handed to the pay success dialog.
     */
    private PurchaseResult purchaseResult;
    private AudioDetailItem albumDetail;
    /**
     * Built in updateFragment; used as the statistic page id and passed to the fragment in its
     * bundle.
     */
    private String pageAttrId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_album_activity_layout);
        initViews();
        loadAlbumDetail();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        // Program id from the pid extra, formatted into the detail URL.
        programId = getIntent().getStringExtra("pid");
    }

    protected void reportAlbumPage() {
        statisticPageBean.setId(pageAttrId);
        statisticPageBean.setType(StatisticUtil.StatisticPageType.fmpg.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
    }

    private void initViews() {
        loadableView = (LoadableViewWrapper) findViewById(R.id.loadable_frame_layout);
        loadableView.setOnRetryListener(this);
        albumContainer = (RelativeLayout) findViewById(R.id.frame_album_content);
    }

    /**
     * 加载专辑详情数据
     */
    public void loadAlbumDetail() {
        loadableView.showLoading();
        // The URL is formatted with the program id and 1. For logged-in users, loginid and token
        // are appended before buildUrl.
        String url = String.format(AppConfig.FM_ALBUM_DETAIL_URL, programId, 1);
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            url = url + "&loginid=" + UserAccountPrefs.getInstance().getString("uid") + "&token="+ UserAccountPrefs.getInstance().getString("token");
        }
        url = UrlUtil.buildUrl(url);
        // Caching is turned off on the request; results come back through postExecut, then
        // loadComplete or loadFail on this activity.
        IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(url, this, AudioDetailItem.class, ApiUrls.audioDetailParser(), false, 259, true).setCacheEnabled(false));
    }

    public void setPurchaseResult(PurchaseResult purchaseResult) {
        this.purchaseResult = purchaseResult;
    }

    @Override
    public void postExecut(BeanRequest<?, ?, AudioDetailItem> req) {
        // A missing result, audio data, program info or data list, or an empty data list, turns
        // the result into null. loadComplete then stores null and updateFragment does nothing.
        if (req.getResult() == null || req.getResult().getAudioData() == null ||
                req.getResult().getAudioData().getProgramInfo() == null || req.getResult().getData() ==  null
                || req.getResult().getData().isEmpty()) {
            req.setResult((AudioDetailItem)null);
        }
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return loadableView;
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, AudioDetailItem> req) {
        // Callbacks that arrive after finish has begun are dropped.
        if (isFinishing()) return;
        albumDetail = req.getResult();
        updateFragment();
        super.loadComplete(req);
    }

    public AudioDetailItem getAlbumDetail() {
        return albumDetail;
    }

    private void updateFragment() {
        if (null == albumDetail) {
            return;
        }
        // postExecut already turned results without program info into null, so these getters only
        // run when it is present.
        AudioProgramInfo audioProgramInfo  = albumDetail.getAudioData().getProgramInfo();
        int programStatus = audioProgramInfo.getProgramStatus();
        // Status 7 marks a batched album. Only then are the purchase flags read; otherwise the
        // defaults always pick the default fragment.
        boolean isBatched = (7 == programStatus);
        // For example, id 123 gives fmpy_123 when batched and fmfr_123 otherwise.
        pageAttrId = buildAlbumPageId(albumDetail.getProgramId(), isBatched);
        reportAlbumPage();
        boolean isPurchased = true;
        boolean isBatchedPurchaseOnly = false;
        if (isBatched) {
            isPurchased = audioProgramInfo.isPurchased();
            isBatchedPurchaseOnly = albumDetail.isBatchedPurchaseOnly();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment;
        String tag;
        // The batch fragment is shown only for batched-purchase-only albums that are not yet
        // bought.
        if (isBatchedPurchaseOnly && !isPurchased) {
            tag = batchAlbumTag;
            fragment = fragmentManager.findFragmentByTag(tag);
            // A fragment found by tag is reused; a new one gets the page id and the album detail
            // in its bundle.
            if (null == fragment) {
                Bundle bundle = new Bundle();
                fragment = Fragment.instantiate(this, FmBatchAlbumFragment.class.getName(), bundle);
                bundle.putString("ifeng.page.attribute.id", pageAttrId);
                bundle.putSerializable("fm.program.content", albumDetail);
            }
        } else {
            tag = defaultAlbumTag;
            fragment = fragmentManager.findFragmentByTag(tag);
            if (null == fragment) {
                Bundle bundle = new Bundle();
                fragment = Fragment.instantiate(this, FmDefaultAlbumFragment.class.getName(), bundle);
                bundle.putString("ifeng.page.attribute.id", pageAttrId);
                bundle.putSerializable("fm.program.content", albumDetail);
            }
        }
        // A fresh fragment replaces whatever views the container holds. commitAllowingStateLoss
        // lets the add go through from a load callback even after the state has been saved.
        if (!fragment.isAdded()) {
            albumContainer.removeAllViews();
            transaction.add(R.id.frame_album_content, fragment, tag).commitAllowingStateLoss();
        } else {
            // An added fragment is kept and only receives the new detail.
            if (fragment instanceof FmBatchAlbumFragment) {
                ((FmBatchAlbumFragment) fragment).setDetailItem(albumDetail);
            } else if (fragment instanceof FmDefaultAlbumFragment) {
                ((FmDefaultAlbumFragment) fragment).setAudioItem(albumDetail);
            }
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, AudioDetailItem> req) {
        if (isFinishing()) return;
        super.loadFail(req);
    }

    @Override
    public void onRetry(View v) {
        loadAlbumDetail();
    }

    public void showShareDialog(boolean showCollect, boolean collected, boolean showBottomLine, ShareDialog.CollectListener collectListener) {
        if (null == albumDetail) {
            return;
        }
        // Shares under a title with the FM prefix, with the program cover as the only image.
        String shareTitle = "【FM】" + albumDetail.getProgramName();
        String shareId = albumDetail.getProgramId();
        String shareUrl = albumDetail.getProgramShareUrl();
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(albumDetail.getAudioData().getProgramInfo().getProgramImg());
        ShareDialog shareDialog = new ShareDialog(this, new WechatResultHandler(this), shareUrl, shareTitle, null, imageUrls, shareId, StatisticUtil.StatisticPageType.fmpg, BaseShareUtil.ArticleType.other);
        shareDialog.setMoreEnabled(true);
        // Collect controls appear only when showCollect is true.
        if (showCollect) {
            shareDialog.setCollectState(collected, showBottomLine, collectListener);
        }
        shareDialog.showShareDialog(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stored even when nothing below matches, and reported to the caller by finish.
        this.resultCode = resultCode;
        // Code 101 reloads after any request, and 200 reloads after requests 1000 or 1002. A
        // download success only redraws from the detail already held, with no network call.
        if (resultCode == 101){
            loadAlbumDetail();
        } else if (requestCode == 1000 && 200 == resultCode) {
            loadAlbumDetail();
        } else if (requestCode == 1002 && resultCode == 200) {
            loadAlbumDetail();
        } else if (requestCode == FMDownLoadActivity.requestCode && resultCode == FMDownLoadActivity.successResultCode) {
            updateFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes first, then plays the slide-out animation.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void finish() {
        setResult(resultCode);
        super.finish();
    }


    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Paired with registerPayReceiver in onResume. Unregistering a receiver that is not
        // registered throws, and the catch lets the stop continue.
        try {
            unregisterReceiver(payResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Registered on every resume and removed in onStop, so payment results are handled only
        // while the screen is between those calls.
        registerPayReceiver();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private String buildAlbumPageId(String programId, boolean isBatched) {
        // A null or empty id is returned unchanged, with no prefix.
        if (TextUtils.isEmpty(programId)) {
            return programId;
        }
        String prefix = "";
        if (isBatched) {
            prefix = "fmpy";
        } else {
            prefix = "fmfr";
        }
        return prefix + "_" + programId;
    }

    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tortemex.news2.ACTION_IFENG_RECHARGE");
        // RECEIVER_NOT_EXPORTED takes only broadcasts sent from this app.
        registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
    private  BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("pay_result");
            // On success the dialog uses the purchaseResult set earlier, and its callback reloads
            // the album so the purchase shows.
            if (TextUtils.equals(result, "success")) {
                FmPayDialogs.showPaySuccessDialog(purchaseResult, FmAlbumActivity.this, new FmPayDialogs.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        if (TextUtils.equals(intent.getStringExtra("pay_result"), "success")) {
                            loadAlbumDetail();
                        }
                    }
                }, "wx_pay");
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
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
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

}
