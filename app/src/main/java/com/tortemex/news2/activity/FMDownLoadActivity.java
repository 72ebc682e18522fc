/*
 * Shows one audio program's episodes in a paged list, lets the user tick episodes and queue them
 * with DownloadManager, and keeps a badge with the number of this program's downloads still in
 * progress. Pages are requested through BeanRequest, and each page's items are kept by page number
 * so select-all can pick the page under the first visible row. The selection set is shared by the
 * row click handlers, the select-all toggle and the download action. Download records are reloaded
 * after each batch is queued, and live callbacks drop records from the badge as they stop. The
 * result code returned on finish tells the caller whether any download was queued.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.DownloadManager;
import unnamed.DownloadCallback2;
import unnamed.VideoUtils;
import unnamed.VideoParams;
import unnamed.DialogHelper;
import unnamed.ActivityRouter;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import unnamed.NetworkUtils;
import unnamed.BaseListAdapter;
import unnamed.BeanRequest;
import unnamed.RetryListener;
import unnamed.SwipeGestureDetector;
import unnamed.SwipeCallback;

@NBSInstrumented
public class FMDownLoadActivity extends IfengListLoadableActivity<AudioDetailItem> implements View.OnClickListener, SwipeCallback {

    /**
     * Request code used when the screen is started from an Activity, so the caller gets the result
     * set in finish().
     */
    public static int requestCode = 100;
    /**
     * Result code set once a batch has been handed to DownloadManager; it replaces the initial -1
     * kept in resultCode.
     */
    public static int successResultCode = 200;

    private IfengTop topBar;
    private TextView rightText;
    private TextView downloadCountView;
    private LoadableViewWrapper loadableWrapper;
    private SwipeGestureDetector swipeBackHelper;
    private ChannelList channelList;
    private AudioAdapter audioAdapter;
    private TextView checkedCountView;
    private CheckBox checkAllBox;

    /**
     * Page number to the episode list that page returned. Filled in loadComplete and read only by
     * select-all; append on an existing key replaces that page's entry.
     */
    private SparseArray<List<AudioRsource>> pageRecords = new SparseArray<>();
    /**
     * Backing list of the adapter. Cleared when page 1 (or a clamped page 0) completes.
     */
    ArrayList<AudioRsource> audioList = new ArrayList<>();
    /**
     * Episodes ticked for download. Membership relies on AudioRsource's equals/hashCode because
     * this is a HashSet.
     */
    private Set<AudioRsource> selectedItems = new HashSet<>();
    private Handler handler = new Handler();
    private View checkAllLayout;
    private String programId;
    /**
     * Stays -1 unless addToDownloadList runs, and finish() always passes the current value to
     * setResult.
     */
    private int resultCode = -1;
    /**
     * Detail of the first page. Supplies program-level fields (id, name, thumbnail) copied into
     * every queued DownloadInfo.
     */
    private AudioDetailItem audioDetail;
    /**
     * In-progress downloads of this program only; its size drives the badge in downloadCountView.
     */
    private List<DownloadInfo> downloadList = new ArrayList<>();


    /**
     * From an Activity the page is started for a result with requestCode; from any other Context
     * it is opened without one. The ref is stored on the extension's page statistic bean and the
     * program id travels in the bundle.
     */
    public static void launch(@NonNull Context context, @NonNull String programId, @NonNull String ref) {
        Extension extension = new Extension();
        extension.setType("fm_download");
        extension.getPageStatisticBean().setRef(ref);
        Bundle bundle = new Bundle();
        bundle.putString("program_id", programId);
        if (context instanceof Activity) {
            ActivityRouter.startExtension(context, extension, 1, null, requestCode, bundle, -1, null);
        } else {
            ActivityRouter.openExtensionWithChannelBundle(context, extension, 1, null, bundle);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_download);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        // Falls back to a fixed program id when the extra is missing or empty, so programId is
        // never null afterwards; filterDownloads and buildUrl depend on that.
        programId = getIntent().getStringExtra("program_id");
        if (TextUtils.isEmpty(programId)) {
            programId = "93928";
        }
    }

    private void initViews() {
        topBar = (IfengTop) findViewById(R.id.download_top);
        rightText = (TextView) topBar.findViewById(R.id.right_txt);
        rightText.setVisibility(View.VISIBLE);
        downloadCountView = (TextView) topBar.findViewById(R.id.right_txt_num);
        loadableWrapper = (LoadableViewWrapper) this.findViewById(R.id.loadable_view_wrapper);
        // A retry always restarts from page 1 with 20 items, the same call used for the first
        // load.
        loadableWrapper.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View v) {
                loadPage(1, 20);
            }
        });
        channelList = (ChannelList) findViewById(R.id.download_list);
        channelList.setDataProvider(getDataProvider());
        channelList.setTriggerMode(0);
        channelList.setPullRefreshEnable(false);
        audioAdapter = new AudioAdapter(this);
        audioAdapter.setItems(audioList);
        channelList.setAdapter(audioAdapter);
        checkAllBox = (CheckBox) findViewById(R.id.check_box_check_all);
        checkAllLayout = findViewById(R.id.layout_check_all);
        checkAllLayout.setOnClickListener(this);
        checkedCountView = (TextView) findViewById(R.id.txt_checked_count);
        checkedCountView.setOnClickListener(this);
        swipeBackHelper = SwipeGestureDetector.createVelocityDetector(this);
        // Both loads run last because their callbacks write to downloadCountView, loadableWrapper
        // and the adapter, which must already be bound.
        loadDownloads();
        loadPage(1, 20);
    }

    /**
     * Loads the stored audio download records asynchronously and rebuilds the badge on the UI
     * thread. Records whose category is exactly "1" are dropped, then filterDownloads keeps only
     * this program's active ones. Nothing is updated once the activity is finishing.
     */
    private void loadDownloads() {
        // 查找下载记录
        DownloadManager.getInstance().loadList("audio", false, false, new DownloadManager.ListCallback() {
            @Override
            public void onListLoaded(final List<DownloadInfo> downloads) {
                FMDownLoadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        // 过滤掉分类为 "1" 的下载记录
                        List<DownloadInfo> copy = new ArrayList<>();
                        if (downloads != null) {
                            for (DownloadInfo info : downloads) {
                                String category = info.getCategory();
                                if (TextUtils.isEmpty(category) || !"1".equals(category)) {
                                    copy.add(info);
                                }
                            }
                        }
                        downloadList = filterDownloads(copy);
                        int downloads = downloadList.size();
                        if (downloads > 0) {
                            downloadCountView.setVisibility(View.VISIBLE);
                            downloadCountView.setText(String.valueOf(downloads));
                        } else {
                            downloadCountView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Filters the given list in place and returns that same list. A record stays only when its
     * date field equals programId (addToDownloadList stores the program id there) and it is
     * neither paused, failed nor finished. Each kept record gets an update callback: as soon as it
     * reports paused, failed or finished, every entry with the same URL is removed from
     * downloadList and the badge is recomputed, hidden at zero.
     */
    private List<DownloadInfo> filterDownloads(List<DownloadInfo> downloads) {
        Iterator<DownloadInfo> it = downloads.iterator();
        while (it.hasNext()) {
            final DownloadInfo info = it.next();
            // 只保留当前节目下仍在进行中的下载记录
            if (programId.equals(info.getDate())
                    && !info.isPaused() && !info.isError() && !info.isFinished()) {
                DownloadManager.getInstance().updateCallback(info, new DownloadCallback2.CallbackStub() {
                    @Override
                    public void onUpdate(final DownloadInfo updated) throws RemoteException {
                        FMDownLoadActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (updated.isError() || updated.isFinished() || updated.isPaused()) {
                                    Iterator<DownloadInfo> it = downloadList.iterator();
                                    while (it.hasNext()) {
                                        DownloadInfo info = it.next();
                                        if (info.getUrl() != null && info.getUrl().equals(updated.getUrl())) {
                                            it.remove();
                                        }
                                    }
                                    int downloads = downloadList.size();
                                    if (downloads > 0) {
                                        downloadCountView.setVisibility(View.VISIBLE);
                                        downloadCountView.setText(String.valueOf(downloads));
                                    } else {
                                        downloadCountView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                it.remove();
            }
        }
        return downloads;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.layout_check_all:
                toggleCheckAll();
                break;
            case R.id.txt_checked_count:
                onDownloadClicked();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Checks run in order: empty selection shows a message, no connection shows a network error,
     * and a non-Wi-Fi connection asks for confirmation first; only the "是" button queues the
     * batch, the other button has no listener.
     */
    private void onDownloadClicked() {
        if (selectedItems.isEmpty()) {
            showMessage("请选择要下载的音频。");
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).showNetworkError();
            return;
        }
        if (!NetworkUtils.isWifi()) {
            DialogHelper.showTwoButtonDialog(this, "确定下载么？", "您当前使用的是2g/3g/4g网络,是否继续下载？", "是", "否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    addToDownloadList();
                }
            }, null);
        } else {
            addToDownloadList();
        }

    }

    /**
     * Turns each selected episode into a DownloadInfo and starts it. The file path goes into type
     * and, signed with the episode duration, becomes the URL; duration is also stored as summary,
     * creation time as coverUrl and the episode id as taskId. When audioDetail is loaded, program
     * id, name, description, subscriber count and thumbnail fill date, tag, channel, source and
     * author, and the program thumbnail replaces an empty episode thumbnail.
     */
    private void addToDownloadList() {
        resultCode = successResultCode;
        for (AudioRsource audioRsource : selectedItems) {
            DownloadInfo info = new DownloadInfo();
            String path = audioRsource.getAudioFileResource().getFilePath();
            info.setType(path);
            VideoParams videoParams = new VideoParams();

            videoParams.setDuration(audioRsource.getDuration());
            String url = VideoUtils.signUrl(path, videoParams);
            info.setUrl(url);

            info.setTitle(audioRsource.getResourceTitle());
            info.setFlag("audio");

            String thumbnail = audioRsource.getAudioThumbnail();
            if (TextUtils.isEmpty(thumbnail)) {
                if (audioDetail != null) {
                    thumbnail = audioDetail.getProgramThumbnail();
                }
            }
            info.setThumbnail(thumbnail);
            info.setSummary(audioRsource.getDuration());
            info.setCoverUrl(audioRsource.getCreateTime());
            info.setTaskId(audioRsource.getId());
            if (audioDetail != null) {
                info.setDate(audioDetail.getProgramId());
                info.setTag(audioDetail.getProgramName());
                info.setChannel(audioDetail.getProgramInfoDescription());
                info.setSource(audioDetail.getProgramSubscribedCount());
                info.setAuthor(audioDetail.getProgramThumbnail());
            }
            DownloadManager.getInstance().start(info);
        }
        // The count is read before clear() below, so the message reports the number just queued.
        showMessage("已将" + selectedItems.size() + "条音频添加到下载列表。");
        selectedItems.clear();
        audioAdapter.notifyDataSetChanged();
        // 延迟重新加载下载记录
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDownloads();
            }
        }, 300);
    }


    /**
     * Maps the first visible row to the page whose stored items contain an entry with the same id,
     * and falls back to page 1 when no page matches or no row is loaded at the first visible
     * position.
     */
    private int findFirstVisibleKey() {
        // Default page returned when the first visible position is outside audioList or no stored
        // page holds its id.
        int realIndex = 1;
        int position = channelList.getFirstVisiblePosition();
        if (position < 0 || position >= audioList.size()) {
            return realIndex;
        }
        AudioRsource item = audioList.get(position);
        boolean match = false;
        int size = pageRecords.size();
        // SparseArray iterates keys in ascending order, so when an id appears in several pages the
        // lowest page number wins. Example: the row at the first visible position has id "a" and
        // pages 1 and 2 are stored; "a" is found only in page 2's list, so 2 is returned.
        for (int i = 0; i < size; i++) {
            int key = pageRecords.keyAt(i);
            List<AudioRsource> values = pageRecords.get(key);
            if (values == null) {
                continue;
            }
            for (AudioRsource value : values) {
                if (item.getId().equals(value.getId())) {
                    realIndex = key;
                    match = true;
                    break;
                }
            }
            if (match) {
                break;
            }
        }
        return realIndex;
    }

    /**
     * The check box state read here is the state before this click. Select-all adds the qualifying
     * episodes of the page under the first visible row to any selection already made on other
     * pages; unselect clears everything. The box is then set from the result, so a page with no
     * downloadable, not-yet-downloaded episode leaves it unchecked.
     */
    private void toggleCheckAll() {
        if (!checkAllBox.isChecked()) { // 未选中状态，执行全选
            int page = findFirstVisibleKey();
            List<AudioRsource> audioRsources = pageRecords.get(page);
            if (audioRsources != null && !audioRsources.isEmpty()) {
                for (AudioRsource audio : audioRsources) {
                    if (audio.couldDownload() && !isDownloaded(audio)) {
                        selectedItems.add(audio);
                    }
                }
            }
        } else {
            selectedItems.clear(); // 取消全选
        }
        if (selectedItems.isEmpty()) {
            checkAllBox.setChecked(false);
        } else {
            checkAllBox.setChecked(true);
        }
        audioAdapter.notifyDataSetChanged();
    }

    /**
     * An episode counts as downloaded when DownloadManager holds a record for its file path that
     * is not in error; paused or running records count too. A null episode, missing file resource
     * or empty path gives false.
     */
    private boolean isDownloaded(AudioRsource audio) {
        if (audio == null || audio.getAudioFileResource() == null || TextUtils.isEmpty(audio.getAudioFileResource().getFilePath())) {
            return false;
        }
        DownloadInfo info = DownloadManager.getInstance().findDownload(audio.getAudioFileResource().getFilePath());
        if (info != null && !info.isError()) {
            return true;
        }
        return false;
    }


    /**
     * 发送请求
     */
    private void requestPage(int page, int mode) {
        // The user id and token come from stored account preferences; either may be empty, and
        // buildUrl then leaves that parameter out.
        String userId = UserAccountPrefs.getInstance().getString("uid");
        String token = UserAccountPrefs.getInstance().getString("token");
        String url = buildUrl(page, programId, userId, token);
        BeanRequest request = new BeanRequest<>(UrlUtil.processUrl(url),
                this, getBeanClass(), ApiUrls.audioDetailParser(), mode, true);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }


    /**
     * Appends query parameters to AppConfig.AUDIO_DETAIL_URL; a negative page is clamped to 0 and
     * pageSize is fixed at 20 whatever loadPage received. Example: page -1, program "7", no uid or
     * token gives the base URL followed by "&page=0&pid=7&pageSize=20".
     */
    private String buildUrl(int page, @NonNull String programId, String userId, String token) {
        StringBuilder builder = new StringBuilder(AppConfig.AUDIO_DETAIL_URL);
        builder.append("&page=").append(page < 0 ? 0 : page).append("&pid=").append(programId);
        if (!TextUtils.isEmpty(userId)) {
            builder.append("&loginid=").append(userId);
        }
        if (!TextUtils.isEmpty(token)) {
            builder.append("&token=").append(token);
        }
        builder.append("&pageSize=20");
        return builder.toString();
    }

    public Class<AudioDetailItem> getBeanClass() {
        return AudioDetailItem.class;
    }

    @Override
    public void onSwipe(int direction) {
        // Only direction value 2 closes the page, through the same path as the back key.
        if (direction == 2) {
            onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // 首先，根据手势判断，如果属于横向滑动，则交给手势处理类，否则交给系统处理。
            if ((swipeBackHelper == null || !swipeBackHelper.onTouchEvent(ev)) && !super.dispatchTouchEvent(ev)) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }


    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 加载数据
     */
    @Override
    public boolean loadPage(int page, int pageSize) {
        super.loadPage(page, pageSize);
        // The first load of page 1 uses mode 258 and every other request uses 259; the method
        // always returns false.
        requestPage(page, (page == 1 && this.isFirstLoad) ? 258 : 259);
        return false;
    }


    /**
     * Recovers the page number from the "page" query parameter of the request URL that buildUrl
     * wrote. A missing or non-numeric value makes parseInt throw, which is caught and leaves the
     * default 1.
     */
    private int parsePage(BeanRequest<?, ?, ?> request) {
        int page = 1;
        try {
            page = Integer.parseInt(Uri.parse(request.getUrl().toString()).getQueryParameter("page"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }

    @Override
    public void postExecut(BeanRequest<?, ?, AudioDetailItem> request) {
        AudioDetailItem bean = request.getResult();
        // A missing bean or an empty episode list is turned into a null result before the base
        // class handles the request.
        if (bean == null || bean.getRecommendAudioList() == null || bean.getRecommendAudioList().isEmpty()) {
            request.setResult((AudioDetailItem) null);
        }
        super.postExecut(request);
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, AudioDetailItem> request) {
        if (isFinishing()) {
            return;
        }
        int page = parsePage(request);
        // Page 0 or 1 starts a fresh list: the loading view is hidden, the adapter list emptied
        // and the program detail taken from this response.
        if (page <= 1) {
            loadableWrapper.hideLoading();
            audioList.clear();
            audioDetail = request.getResult();
        }
        pageRecords.append(page, request.getResult().getRecommendAudioList());
        super.loadComplete(request);
    }


    @Override
    public void loadFail(BeanRequest<?, ?, AudioDetailItem> request) {
        if (isFinishing()) {
            return;
        }
        int page = parsePage(request);
        // Only a failure of page 1 updates the loadable wrapper's state; failures of later pages
        // go straight to the base class.
        if (page == 1) {
            loadableWrapper.updateState();
        }
        super.loadFail(request);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        finish();
        // The exit animation is applied after finish(), which has already set the result.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void finish() {
        // Every way of closing passes through here, so the caller always receives resultCode,
        // whether or not a batch was queued.
        setResult(resultCode);
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Binds each episode row to a title and a check box whose enabled and checked states mirror
     * download status and selectedItems.
     */
    class AudioAdapter extends BaseListAdapter<AudioRsource> {

        public AudioAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.item_fm_batch;
        }

        @Override
        public void bindView(int position, View convertView) {
            // The holder is cached as the view's tag by bindHolder, so recycled rows skip the
            // findViewById lookups.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                bindHolder(holder, convertView);
            }
            final AudioRsource rsource = getItem(position);
            holder.titleView.setText(rsource.getTitle());
            DownloadInfo info = DownloadManager.getInstance().findDownload(rsource.getAudioFileResource().getFilePath());
            boolean downloaded = false;
            if (info != null && !info.isError()) {
                downloaded = true;
            }
            final CheckBox checkBox = holder.checkBox;
            final boolean couldDownload = rsource.couldDownload();
            // Downloaded or non-downloadable episodes get a disabled box and their checked state
            // is not set here.
            if (downloaded || !couldDownload) {
                checkBox.setEnabled(false);
            } else {
                checkBox.setEnabled(true);
                if (selectedItems.contains(rsource)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }

            // The download status is read again at click time, since a download may have started
            // after the row was bound; such an episode is disabled and dropped from the selection
            // instead of toggled.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    DownloadInfo info = DownloadManager.getInstance().findDownload(rsource.getAudioFileResource().getFilePath());
                    boolean downloaded = false;
                    if (info != null && !info.isError()) {
                        downloaded = true;
                    }
                    if (downloaded || !rsource.couldDownload()) {
                        checkBox.setEnabled(false);
                        selectedItems.remove(rsource);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    checkBox.setEnabled(true);
                    // add to batch list
                    if (!selectedItems.contains(rsource)) {
                        selectedItems.add(rsource);
                        checkBox.setChecked(true);
                    } else {
                        selectedItems.remove(rsource);
                        checkBox.setChecked(false);
                    }
                    // Once the last selected episode is unticked, the select-all box is cleared as
                    // well, so its next click selects again rather than clearing.
                    if (selectedItems.isEmpty() && checkAllBox.isChecked()) {
                        checkAllBox.setChecked(false);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        }
    }

    /**
     * Looks up the row's title and check box once and stores the holder as the view's tag for
     * later binds.
     */
    private void bindHolder(@NonNull ViewHolder holder, @NonNull View convertView) {
        holder.titleView = (TextView) convertView.findViewById(R.id.txt_fm_title);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.fm_item_checked);
        convertView.setTag(holder);
    }

    /**
     * The private constructor limits creation to the enclosing activity, which reaches it as a
     * nested class.
     */
    static class ViewHolder {
        TextView titleView;
        CheckBox checkBox;

        private ViewHolder() {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key to the instrumentation agent, then leaves handling to the base class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        // The instrumentation agent's restart markers are placed around the base class call.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    public void onStart() {
        // Start and stop are reported to the agent's application state monitor before the base
        // class runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    public void onStop() {
        // The monitor is told the activity stopped before the base class stop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
