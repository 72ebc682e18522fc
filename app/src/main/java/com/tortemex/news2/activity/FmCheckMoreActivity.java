/*
 * Shows a paged list of the audio items of one FM program. The program id is read from an extra in
 * initPageStatistic, and loadPage builds each URL with buildUrl and starts a BeanRequest on the
 * app's shared bean loader, with this activity passed as the request's callback. ResourceAdapter
 * draws each AudioRsource row from audioList and caches its text views in a ViewHolder. Every
 * touch passes first through a velocity-based swipe detector, but onSwipe ignores what it reports.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.view.PageListView;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.TimeUtils;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.BaseListAdapter;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.SwipeGestureDetector;
import unnamed.SwipeCallback;

/**
 * 电台——查看更多节目
 */
@NBSInstrumented
public class FmCheckMoreActivity extends
        IfengListLoadableActivity<AudioDetailItem> implements SwipeCallback {

    private LoadableViewWrapper loadableView;
    private PageListView listView;
    private ResourceAdapter adapter;
    /**
     * Given to the adapter as its item list in initViews; nothing in this class adds to it.
     */
    private ArrayList<AudioRsource> audioList = new ArrayList<>();
    /**
     * Assigned only in initPageStatistic. buildUrl formats it into every request.
     */
    private String programId;
    /**
     * Null until initViews runs; dispatchTouchEvent checks for null, so any touch before then goes
     * straight to the view hierarchy.
     */
    private SwipeGestureDetector touchHelper;

    /**
     * Caches the row's text views on the row view through its tag, so each recycled row looks them
     * up only once.
     */
    static class ViewHolder {
        TextView titleText;
        TextView listenCountText;
        TextView durationText;
        TextView dateText;

        /**
         * Private, but the enclosing activity can still call it, so only code in this file creates
         * holders.
         */
        private ViewHolder() {
        }
    }

    /**
     * An inner class rather than a static one, so each instance keeps a reference to the activity
     * that created it.
     */
    class ResourceAdapter extends BaseListAdapter<AudioRsource> {

        public ResourceAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayout(int position) {
            // Every row uses the same layout whatever its position, so all recycled views share
            // one holder type.
            return R.layout.item_album_auditions;
        }

        @Override
        public void bindView(int pos, View convertView) {
            // A missing tag means this row view is new. The holder is attached and filled, and
            // later binds reuse it.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                convertView.setTag(holder);
                bindViews(holder, convertView);
            }
            // getItem must return a non-null item for pos, or the setText calls below throw.
            AudioRsource item = getItem(pos);
            holder.titleText.setText(item.getResourceTitle());
            holder.listenCountText.setText(item.getListenNumShow());
            String timeStr = TimeUtils.formatDuration(item.getAudioDuration());
            holder.durationText.setText(timeStr);
            holder.dateText.setText(item.getAudioCreateTime());
        }

        /**
         * Runs once per new row view. Each id must exist in item_album_auditions, because
         * findViewById returns null otherwise and the setText calls in bindView would then throw.
         */
        void bindViews(@NonNull ViewHolder holder, @NonNull View convertView) {
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.txt_fm_title);
            holder.listenCountText = (TextView) convertView
                    .findViewById(R.id.txt_play_num);
            holder.durationText = (TextView) convertView
                    .findViewById(R.id.txt_fm_length);
            holder.dateText = (TextView) convertView
                    .findViewById(R.id.txt_update_date);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_check_more);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initPageStatistic() {
        super.initPageStatistic();
        // Read from the "fm.program.id" extra. It must be set before the first page loads, or
        // every request URL is built without a program.
        programId = (String) getExtraValue("fm.program.id");
    }

    private void initViews() {
        loadableView = (LoadableViewWrapper) findViewById(R.id.loadable);
        listView = (PageListView) findViewById(R.id.fm_album_listview);
        listView.setDivider(null);
        adapter = new ResourceAdapter(this);
        adapter.setItems(audioList);
        listView.setAdapter(adapter);
        listView.bindPager(getPager());

        // The activity is passed as the SwipeCallback, so detected swipes arrive in onSwipe.
        touchHelper = SwipeGestureDetector.createVelocityDetector(this);
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return loadableView;
    }

    @Override
    public void onRetry(View v) {
        // Retry reloads page 1 with code 20, not the 258/259 used by loadPage.
        loadPage(1, 20);
    }

    public Class<AudioDetailItem> getItemClass() {
        return AudioDetailItem.class;
    }

    /**
     * The result type comes from getItemClass and is parsed by audioDetailParser. The code is
     * passed through unchanged, so a caller's choice of 258 or 259 goes onto the request. No
     * priority is set here.
     */
    private void loadData(int requestPage, int code) {
        String url = buildUrl(requestPage);
        BeanRequest<?, ?, AudioDetailItem> request = new BeanRequest<>(
                UrlUtil.wrapUrl(url), this,
                getItemClass(), ApiUrls.audioDetailParser(), code, true);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    private String buildUrl(int requestPage) {
        // The login parameters are appended with '&', which assumes the formatted URL already has
        // a query string. They are added only when the user is logged in.
        String url = String.format(AppConfig.fmProgramAudioUrl, programId, requestPage);
        // Login state is checked on every call, so a user who logs in while on this page gets the
        // uid and token on the next page requested.
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            url += "&loginid=" + UserAccountPrefs.getInstance().getString("uid");
            url += "&token=" + UserAccountPrefs.getInstance().getString("token");
        }
        return UrlUtil.wrapUrl(url);
    }

    /**
     * The second argument is never read, so onRetry's 20 has no effect. The code sent is 258 or
     * 259, chosen only by the page number and firstLoad. For example, page 1 on the first load
     * sends 258, and page 2 sends 259.
     */
    @Override
    public boolean loadPage(int page, int pageSize) {
        // Code 258 only for page 1 on the first load, 259 otherwise.
        loadData(page, page == 1 && firstLoad ? 258
                : 259);
        // Returns false whatever the outcome, because the request runs asynchronously and its
        // result arrives later through the callbacks.
        return false;
    }

    /**
     * These three callbacks only pass the request to the base class and add no behaviour of their
     * own.
     */
    @Override
    public void postExecut(BeanRequest<?, ?, AudioDetailItem> request) {
        super.postExecut(request);
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, AudioDetailItem> request) {
        super.loadComplete(request);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, AudioDetailItem> request) {
        super.loadFail(request);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * The swipe detector sees each event first. If it handles the event, consumed stays true and
     * the view hierarchy never receives it. Otherwise the result of super.dispatchTouchEvent is
     * returned. An IllegalArgumentException from either step gives false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = true;
        try {
            boolean handled = touchHelper != null && touchHelper.onTouchEvent(ev);
            if (!handled) {
                consumed = super.dispatchTouchEvent(ev);
                // Returns exactly what super.dispatchTouchEvent returned.
                if (!consumed)
                    return false;
                return true;
            }
        } catch (IllegalArgumentException ex) {
            consumed = false;
        }
        return consumed;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The list is released and dropped before the base class tears down.
        if (listView != null) {
            listView.release();
            listView = null;
        }
        super.onDestroy();
    }

    /**
     * Swipes do nothing on this page.
     */
    @Override
    public void onSwipe(int direction) {
    }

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
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
