/*
 * Shows the downloads of one media type ("video" or "audio", taken from the "flag" argument) that
 * have finished. It also shows device storage usage and lets the user select and delete entries in
 * an edit mode. onCreateView builds the views, then loadData asks DownloadManager for the list
 * asynchronously, keeps only finished items and posts message 1 so the handler refreshes the list
 * or shows the empty view. A Timer posts message 0 every five seconds to redraw the storage bar.
 * The edit-mode flag lives on the host activity as tabSwitchLocked, and checkedMap holds the
 * selections while that mode is on.
 */
package com.tortemex.news2.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.CacheAVActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.DownloadProgress;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.DownloadUtils;
import unnamed.DownloadListener2;
import unnamed.DownloadManager;
import unnamed.DialogHelper;
import unnamed.ActivityRouter;
import unnamed.ImageOverlayUtil;
import unnamed.TopicViewUtils;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import unnamed.NetworkUtils;
import unnamed.IfengLogger;

/**
 * Expects to be attached to CacheAVActivity: the edit-mode code and item clicks dereference the
 * activity and its right-hand text view without null checks.
 */
@NBSInstrumented
public class CacheAVFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Prefix for the log lines written on item clicks and on pause and resume actions.
     */
    private static final String TAG = "cache_";

    /**
     * Assigned only in onAttach, and only when the host is a CacheAVActivity; edit-mode state is
     * read and flipped through it.
     */
    private CacheAVActivity activity;

    private DownloadManager downloadManager;

    /**
     * Starts empty and is replaced by the filtered list from the load callback. deleteSelected
     * removes entries from it in place, and the adapter reads it directly, so every change must be
     * followed by notifyDataSetChanged.
     */
    private List<DownloadInfo> downloadList = new ArrayList<>();

    private ListView listView;

    private RelativeLayout listContainer;

    private LoadableViewWrapper loadableWrapper;

    private RelativeLayout emptyView;

    /**
     * Selection state keyed by DownloadInfo; a missing key counts as unselected. It is replaced by
     * a fresh map when edit mode turns on and set to null when it turns off, so code that reads it
     * outside edit mode must tolerate null.
     */
    private HashMap<DownloadInfo, Boolean> checkedMap = new HashMap<>();

    private View deleteView;

    private TextView deleteCountText;

    /**
     * Number of selected rows shown on the delete button; it is moved up or down by one per toggle
     * and reset to 0 when edit mode turns off.
     */
    private int checkedCount = 0;

    private DownloadProgress diskProgress;

    private TextView diskText;

    private DownloadAdapter adapter;

    /**
     * Recomputed on each storage refresh: true when the free value is below 50.
     */
    private boolean diskLow = false;

    /**
     * Drives the periodic storage refresh; it is created in loadData and cancelled in onDestroy.
     */
    private Timer cacheTimer;

    /**
     * Time of the last accepted item click in milliseconds; 0 means no click has been accepted
     * yet.
     */
    private long lastClickTime = 0;

    /**
     * Holds the same "flag" argument as mediaFlag, read again in loadData. It is used for loading,
     * item clicks, row placeholders and the empty-state check.
     */
    private String flagValue;

    /**
     * Defaults to "video" until onCreateView overwrites it with the "flag" argument; it picks the
     * empty-view artwork and what a tap on the empty view opens.
     */
    private String mediaFlag = "video";
    /**
     * The host activity's right-hand title text, used as the Edit/Finish toggle label; it is null
     * if the host is not a CacheAVActivity.
     */
    private TextView editText;

    /**
     * Built with the no-arg constructor, so it runs on the looper of the thread that constructs
     * the fragment. Both the timer thread and the load callback post to it, so every view update
     * happens on that thread.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after the fragment is gone or detached, since the timer
            // and the async load can fire late.
            if (TopicViewUtils.isFragmentGone(CacheAVFragment.this) || getContext()==null) {
                return;
            }
            switch (msg.what) {
            case 0:
                // result[0] is the total and result[1] is the free amount; both are divided by
                // 1024 and shown with a "G" suffix.
                double[] result = DownloadUtils.getStorageSpace();
                if (result != null && diskText != null && diskProgress != null) {
                    // A zero total would make the progress ratio below divide by zero, so the
                    // update is skipped.
                    if (result[0] == 0) {
                        return;
                    }
                    // Builds "total space X.XG / free Y.YG". For example, total 32768 and free
                    // 8192 give "32.0G" and "8.0G", and the bar is set to (32768 - 8192) / 32768 =
                    // 0.75.
                    StringBuffer info = new StringBuffer("");
                    info.append("总空间").append(String.format("%.1f", result[0] / 1024.0)).append("G")
                                    .append("/").append("剩余").append(String.format("%.1f", result[1] / 1024.0))
                                    .append("G");
                    diskText.setText(info.toString());
                    diskProgress.setProgress((result[0] - result[1]) / result[0]);
                    // Free space under 50 switches the bar to the warning colour; otherwise the
                    // default colour is restored.
                    if (result[1] < 50) {
                        diskLow = true;
                        diskProgress.setCurrentColor(getResources().getColor(R.color.cancel_txt_default));
                    } else {
                        diskLow = false;
                        diskProgress.resetColor();
                    }
                }
                break;
            case 1:
                // Message 1 follows any change to downloadList: it redraws the rows and chooses
                // between the list and the empty view.
                adapter.notifyDataSetChanged();
                // With items present, the loading indicator is removed. With none, the empty view
                // replaces the wrapper, and the host's Edit label is hidden when the host's
                // mediaType matches this fragment's flag.
                if (downloadList != null && !downloadList.isEmpty()) {
                    loadableWrapper.hideLoading();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    loadableWrapper.setVisibility(View.GONE);
                    if (activity!=null && !activity.isFinishing() && activity.mediaType.equals(flagValue)) {
                        if (editText != null) {
                            editText.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.download.CacheAVFragment", container);
        // getArguments() must not be null here: the fragment has to be created with a "flag"
        // argument.
        mediaFlag = getArguments().getString("flag");
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundResource(R.color.white);
        layout.setOrientation(LinearLayout.VERTICAL);
        // initViews must run before loadData, because the load callback and the timer both post
        // messages that touch the adapter, the wrapper and the storage views created here.
        initViews(layout);
        loadData(layout);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.download.CacheAVFragment");
        return layout;
    }

    private void initViews(ViewGroup container) {
        // The list layout is inflated without a parent and then placed inside a
        // LoadableViewWrapper, which shows the loading state until message 1 arrives.
        listContainer = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.video_list_layout, null);
        listView = (ListView) listContainer.findViewById(R.id.video_list);
        listView.setOnItemClickListener(this);
        deleteView = listContainer.findViewById(R.id.delete_video);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                deleteSelected();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        diskProgress = (DownloadProgress) listContainer.findViewById(R.id.download_disk);
        diskText = (TextView) listContainer.findViewById(R.id.disk_cache);
        deleteCountText = (TextView) listContainer.findViewById(R.id.delete_num);

        loadableWrapper = new LoadableViewWrapper(getActivity(), listContainer);
        loadableWrapper.setBackgroundResource(R.color.white);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        // The BELOW rule only has an effect inside a RelativeLayout parent; here the container is
        // a vertical LinearLayout.
        params.addRule(RelativeLayout.BELOW, R.id.top);
        container.addView(loadableWrapper, params);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFooterDividersEnabled(true);

        // The adapter is set before any data arrives; with downloadList empty it reports zero
        // rows.
        adapter = new DownloadAdapter();
        listView.setAdapter(adapter);

        // The empty view is added to the layout right away, and message 1 makes it visible when
        // the filtered list is empty.
        emptyView = (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.download_video_empty_view, container, false);
        // The artwork and the prompt text depend on the media type: "video" gets the video prompt
        // and any other flag gets the audio prompt.
        int resId = -1;
        if ("video".equals(mediaFlag)) {
            resId = R.drawable.cache_video;
            ((TextView) emptyView.findViewById(R.id.cache_empty_msg)).setText("去看更多精彩视频>");
        } else {
            resId = R.drawable.cache_audio;
            ((TextView) emptyView.findViewById(R.id.cache_empty_msg)).setText("去FM看看吧>");
        }

        ((ImageView) emptyView.findViewById(R.id.cache_img)).setImageResource(resId);
        // The image and the text share one listener, so tapping either opens the same destination.
        emptyView.findViewById(R.id.cache_img).setOnClickListener(emptyClickListener);
        emptyView.findViewById(R.id.cache_empty_msg).setOnClickListener(emptyClickListener);
        container.addView(emptyView);
    }

    /**
     * True when the filtered list of finished downloads has at least one entry.
     */
    public boolean hasDownloads(){
        return downloadList !=null && !downloadList.isEmpty();
    }

    /**
     * Calls refreshList only when there are items, and refreshList also flips edit mode.
     */
    public void refreshIfNotEmpty(){
        if(downloadList !=null && downloadList.size()!=0){
            refreshList();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host and its right-hand text are cached only for a CacheAVActivity; for any other
        // host both stay null.
        if (activity instanceof CacheAVActivity) {
            this.activity = (CacheAVActivity) activity;
            editText = this.activity.getRightText();
        }
    }

    private void loadData(ViewGroup container) {

        flagValue = getArguments().getString("flag");
        downloadManager = DownloadManager.getInstance();
        // The callback may arrive after the fragment's activity has finished, so it checks the
        // activity before touching anything.
        downloadManager.loadList(flagValue, true, false, new DownloadManager.ListCallback() {

            @Override
            public void onListLoaded(List<DownloadInfo> panel) {
                if(getActivity()!=null && !getActivity().isFinishing()){
                    if (panel != null) {
                        // The returned list is filtered in place so that only finished downloads
                        // remain before it becomes downloadList.
                        removeUnfinished(panel);
                        downloadList = panel;
                    }
                    // Sent even when panel is null, so the loading state is still resolved and the
                    // empty view is shown for the current, empty downloadList.
                    uiHandler.sendEmptyMessage(1);
                }
            }

            // Uses Iterator.remove so entries can be dropped while iterating without a
            // ConcurrentModificationException.
            private void removeUnfinished(List<DownloadInfo> panel) {
                if (!panel.isEmpty()) {
                    Iterator<DownloadInfo> iter = panel.iterator();
                    while (iter.hasNext()) {
                        DownloadInfo next = iter.next();
                        if (!next.isFinished()) {
                            iter.remove();
                        }
                    }
                }
            }
        });

        // First run after 100 ms, then every 5000 ms. The task runs on the Timer's background
        // thread, so it only posts message 0 and leaves the view work to uiHandler.
        cacheTimer = new Timer();
        cacheTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                uiHandler.sendEmptyMessage(0);
            }
        }, 100, 5000);
    }
    
    /**
     * Flips edit mode and then redraws the rows so that the check areas appear or disappear.
     */
    private void refreshList() {
        toggleEditMode();
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns a colour resource id, not a colour; the caller resolves it with getColor. The choice
     * depends on editing and on AppConfig.isNightMode.
     */
    private int getEditTextColor(boolean isEditting) {
        if (isEditting) {
            if (AppConfig.isNightMode) {
                return R.color.delete_bt_bg_color_attr_night;
            } else {
                return R.color.red;
            }
        } else {
            if (AppConfig.isNightMode) {
                return R.color.color_58626E;
            } else {
                return R.color.black;
            }
        }
    }
    
    /* *
     * 切换非编辑模式与编辑模式.
     */
    private void toggleEditMode() {
        // When the flag is false, this branch sets the label to Finish, starts a fresh selection
        // map and shows the delete bar; when it is true, the other branch restores Edit and clears
        // the selection.
        if (!activity.tabSwitchLocked) {
            editText.setText(getResources().getString(R.string.collection_finish));
            editText.setTextColor(getResources().getColor(getEditTextColor(true)));
            // A new map gives the new session an empty selection, since the previous map was
            // nulled when edit mode last turned off.
            checkedMap = new HashMap<DownloadInfo, Boolean>();
            deleteView.setVisibility(View.VISIBLE);
            activity.setEditMode(false);
        } else {
            activity.setEditMode(true);
            // Hides the Edit label when there is nothing left to edit, for example after every
            // item has been deleted.
            if (downloadList==null || downloadList.isEmpty()) {
                editText.setVisibility(View.GONE);
            }
            editText.setText(getResources().getString(R.string.collection_edit));
            editText.setTextColor(getResources().getColor(getEditTextColor(false)));
            deleteView.setVisibility(View.INVISIBLE);
            checkedMap.clear();
            checkedMap = null;
            // Set to -1 so that updateDeleteCount(true) brings it to 0 and the label shows the
            // plain delete text with no count.
            checkedCount = -1;
            updateDeleteCount(true);
        }
        // The flip happens last, so every check above sees the state from before the toggle, and
        // isEditMode reports the new state afterwards.
        activity.tabSwitchLocked = !activity.tabSwitchLocked;
    }

    /* *
     * 更新删除显示的数。
     */
    private void updateDeleteCount(boolean isAdd) {

        // Moves the count by one per selection toggle. For example, with 2 selected, a new check
        // gives 3 and the label becomes "<delete>(3)"; at 0 or below, only the plain text is
        // shown.
        if (isAdd) {
            checkedCount++;
        } else {
            checkedCount--;
        }

        String string = getResources().getString(R.string.collection_delete);
        if (checkedCount > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(string).append("(").append(checkedCount).append(")");
            string = sb.toString();
        }
        deleteCountText.setText(string);
    }

    private void deleteSelected() {
        // A null map means edit mode is off, so there is nothing selected to delete.
        if (checkedMap == null) {
            return;
        }

        // Selected items are moved into panel and removed from downloadList through the iterator,
        // so the list shrinks in place while it is being scanned.
        Iterator<DownloadInfo> iter = downloadList.iterator();
        StringBuilder urls = new StringBuilder();
        List<DownloadInfo> panel = new ArrayList<DownloadInfo>();
        while (iter.hasNext()) {
            DownloadInfo next = iter.next();
            Object object = checkedMap.get(next);
            // The instanceof check skips items that have no entry, because get returns null and
            // unboxing null would throw.
            if (object instanceof Boolean) {
                if (checkedMap.get(next)) {
                    panel.add(next);
                    iter.remove();
                }
            }
        }

        // The removed items are passed to the manager's cancel; then edit mode is flipped off and
        // message 1 shows the empty view if nothing remains.
        downloadManager.cancel(panel);
        toggleEditMode();
        adapter.notifyDataSetChanged();
        uiHandler.sendEmptyMessage(1);
    }

    /**
     * Reads the edit-mode flag stored on the host activity, which toggleEditMode flips.
     */
    public boolean isEditMode() {
        return activity.tabSwitchLocked;
    }

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if(TopicViewUtils.isActivityGone(getActivity())){
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // For video, a broadcast with tabType "tabvideo" goes out first; then the main tab
            // activity is started 10 ms later, after checking again that the activity still
            // exists.
            if ("video".equals(mediaFlag)) {
                Intent intent = new Intent();
                intent.setAction("tab_ifeng_main_postion");
                intent.putExtra("tabType", "tabvideo");
                getActivity().sendBroadcast(intent);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if(TopicViewUtils.isActivityGone(getActivity())){
                            return;
                        }
                        Intent intent = new Intent(getActivity(), IfengTabMainActivity.class);// 视频频道
                        startActivity(intent);
                    }
                }, 10);
            } else {
                // For audio, the detail screen opens AppConfig.fmUrl, with the ad flag set to
                // false.
                String url = AppConfig.fmUrl;
                Intent intent = new Intent();
                intent.setClass(getActivity(), AdDetailActivity.class);
                intent.putExtra("extra.com.ifeng.extra_url_isad", false);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // 防多次点击重复进入详情页和播放界面
        long currentTime = System.currentTimeMillis();
        // Debounce: taps within 250 ms of the last accepted one are ignored. For example, taps at
        // 1000, 1200 and 1300 ms: the first sets lastClickTime, the second is dropped (200 < 250),
        // and the third is accepted (300 ≥ 250).
        if (lastClickTime == 0 ) {
        	lastClickTime = currentTime;
        }else{
        	if ((currentTime - lastClickTime) < 250) {
                NBSActionInstrumentation.onItemClickExit();
                return;
            }
        	lastClickTime = currentTime;
        }
        
        IfengLogger.log(TAG, "CLICK" + position);
        // The position maps straight onto downloadList, because the list has no header views.
        final DownloadInfo info = downloadList.get(position);
        // In edit mode a tap flips the row's selection instead of acting on the download.
        if (activity.tabSwitchLocked) {
            CheckBox selectButton = (CheckBox) view.findViewById(R.id.video_check);
            // A missing entry is treated as unselected; the flipped value is stored, mirrored on
            // the CheckBox and added to or subtracted from the count.
            Object object = checkedMap.get(info);
            boolean select = false;
            if (object instanceof Boolean) {
                select = (Boolean) object;
            }

            checkedMap.put(info, !select);
            selectButton.setChecked(!select);
            updateDeleteCount(!select);
        } else {
            IfengLogger.log(TAG, "onItemClick" + info.getState());
            // Paused or failed downloads resume. When getNetType returns 2, 3 or 4, the user
            // confirms in a dialog first; the negative button does nothing.
            if (info.isPaused() || info.isError()) {
                if (NetworkUtils.getNetType() == 2
                                || NetworkUtils.getNetType() == 3
                                || NetworkUtils.getNetType() == 4) {
                    DialogHelper.showTwoButtonDialog(getActivity(),
                                    getResources().getString(R.string.video_dialog_title_download),
                                    getResources().getString(R.string.video_dialog_play_or_not_download),
                                    getResources().getString(R.string.video_dialog_positive),
                                    getResources().getString(R.string.video_dialog_negative), new DialogInterface.OnClickListener() {
                                       
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            downloadManager.resume(info);
                                            IfengLogger.log(TAG, "resume");
                                        }
                                    }, null);
                } else {
                    downloadManager.resume(info);
                    IfengLogger.log(TAG, "resume");
                }
            } else if (info.isDownloading() || info.isInit()) {
                downloadManager.pause(info);
                IfengLogger.log(TAG, "pause");
            } else if (info.isFinished()) {
                // A finished audio file opens the player route with the cached flag, and the URL
                // is used as the playing id.
                if ("audio".equals(flagValue)) {
                    info.getCategory();
                    Extension extension = new Extension();
                    PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
                    Bundle content = new Bundle();
                    extension.setType("fmplay");
                    content.putString("fm.detail.PROGRAM_ID", "id_cache_audio");
                    content.putString("fm.detail.PLAYING_ID", info.getUrl());
                    content.putBoolean("fm.detail.DISC_CACHE", true);
                    pageStatisticBean.setRef(StatisticUtil.StatisticPageType.noid.toString());//FM来源
                    ActivityRouter.openExtensionWithChannelBundle(getContext(), extension, 1, null, content);

                } else if ("video".equals(flagValue)) {
                    Extension extension = new Extension();
                    extension.setType("video");

                    Bundle content = new Bundle();
                    File file = new File(info.getFilePath(), info.getFileName());

                    // A finished video opens the video route with the stored URL and iscached set
                    // to true, in a new task without animation.
                    content.putString("normalUrl", info.getUrl());// 此处缓存视频的url
                    content.putBoolean("iscached", true);
                    ActivityRouter.startExtension(getActivity(), extension, 1, null,
                                    0,content, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION, null);
                }

            }

        }
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Stops the timer and drops pending messages so that no storage or list update runs after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cacheTimer != null) {
            cacheTimer.cancel();
            cacheTimer = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads downloadList, checkedMap and isEditMode from the outer fragment, so it always reflects
     * the current list and edit state.
     */
    class DownloadAdapter extends BaseAdapter {

        /**
         * This field shadows the fragment's uiHandler. It receives progress callbacks and redraws
         * a single row.
         */
        private Handler uiHandler = new Handler() {
            public void handleMessage(Message msg) {
                CacheItemTag itemTag = (CacheItemTag) msg.obj;
                if(getActivity() != null && !getActivity().isFinishing()) {
                    updateItemView(itemTag.holder, itemTag.info);
                }
            }
        };

        @Override
        public int getCount() {
            // The count is read live from downloadList, so every change to the list needs
            // notifyDataSetChanged.
            return downloadList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the DownloadInfo; callers look items up in
            // downloadList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and ViewHolder.from caches the looked-up children in the
            // view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.download_item, null);
            }
            final DownloadInfo info = downloadList.get(position);
            final ViewHolder holder = ViewHolder.from(convertView);
            holder.title.setText(downloadList.get(position).getTitle());
            ImageOverlayUtil.setMask(null,holder.image);
            // Rows with a thumbnail load it; rows without one get the audio or the generic
            // placeholder, depending on flagValue.
            boolean hasImage = !TextUtils.isEmpty(info.getThumbnail());
            if (hasImage) {
                if (holder.imageWrapper.getVisibility() != View.VISIBLE) {
                    holder.imageWrapper.setVisibility(View.VISIBLE);
                }
                ImageLoadOption build = new ImageLoadOption.Builder(getContext(), info.getThumbnail()).setImageView(holder.image).build();
                ImageLoader.load(build);
            } else if ("audio".equals(flagValue)) {
                holder.image.setImageResource(R.drawable.fm_download_default);
            } else {
                holder.image.setImageResource(R.drawable.channel_list_new_default_normal);
            }

            // Outside edit mode the check area is hidden and checkedMap, which may be null then,
            // is never read.
            if (isEditMode()) {
                holder.area.setVisibility(View.VISIBLE);
                Object object = checkedMap.get(info);
                boolean select = false;
                if (object instanceof Boolean) {
                    select = (Boolean) object;
                }
                holder.check.setChecked(select);
            } else {
                holder.area.setVisibility(View.GONE);
            }
            updateItemView(holder, info);
            // Each bind replaces the item's listener, capturing this position and holder. Updates
            // are posted only while the position is on screen, because a recycled holder may
            // already show another row.
            info.setListener(new DownloadListener2() {
                @Override
                public void onDownloadInfo(DownloadInfo info) {
                    if (position >= listView.getFirstVisiblePosition() && position <= listView.getLastVisiblePosition()) {
                        Message msg = Message.obtain();
                        CacheItemTag tag = new CacheItemTag();
                        tag.holder = holder;
                        tag.info = info;
                        msg.obj = tag;
                        uiHandler.sendMessage(msg);
                    }
                }
            });
            return convertView;
        }

        /**
         * Picks one of three layouts: finished (size only), error (retry prompt and failure
         * state), or in progress (downloaded/total and a bar).
         */
        private void updateItemView(ViewHolder holder, DownloadInfo info) {
            StringBuffer sb = new StringBuffer("");
            if (info.isFinished()) {
                holder.shadeWrapper.setVisibility(View.GONE);
                holder.stateIcon.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.GONE);
                // The size is in bytes and is shown in MB. For example, 20971520 becomes "20.0M".
                sb.append(String.format("%.1f", info.getSize() * 1.0 / 1024 / 1024)).append("M");
                holder.progressText.setText(sb.toString());
                holder.progress.setVisibility(View.GONE);
                holder.progressText.setTextSize(10);
            } else if (info.isError()) {
                holder.shadeWrapper.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);
                holder.progressText.setText("点击重新缓存");
                holder.progressText.setTextSize(13);
                holder.stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.cache_fail));
                holder.stateText.setText("缓存失败");
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.stateText.setVisibility(View.VISIBLE);
            } else {
                holder.shadeWrapper.setVisibility(View.VISIBLE);
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.stateText.setVisibility(View.VISIBLE);
                // For example, 5242880 of 20971520 bytes gives "5.0M/20.0M" and a bar at 0.25; the
                // bar is highlighted while downloading and reset otherwise.
                sb.append(String.format("%.1f", info.getDownloadSize() * 1.0 / 1024 / 1024)).append("M/").append(String.format("%.1f", info.getSize() * 1.0 / 1024 / 1024)).append("M");
                holder.progressText.setText(sb.toString());
                holder.progressText.setTextSize(10);
                holder.progress.setProgress(info.getDownloadSize() * 1.0 / info.getSize());
                holder.progress.setVisibility(View.VISIBLE);
                if (info.isDownloading()) {
                    holder.progress.setCurrentColor(getResources().getColor(R.color.cancel_txt_default));
                } else {
                    holder.progress.resetColor();
                }
            }
            // Runs after the block above and sets the icon and label for paused, downloading or
            // waiting rows; finished and failed rows keep what the block set.
            if (info.isPaused()) {
                holder.stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.cache_pause));
                holder.stateText.setText("暂停中");
            } else if (info.isDownloading()) {
                holder.stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.caching));
                holder.stateText.setText("缓存中");
            } else if (info.isInit()) {
                holder.stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.caching));
                holder.stateText.setText("等待中");
            }
        }

    }

    /**
     * Holds the child views of one row so that recycled rows skip the lookups.
     */
    static class ViewHolder {
        TextView title;

        GalleryListRecyclingImageView image;
        
        FrameLayout imageWrapper;

        DownloadProgress progress;

        TextView progressText;

        ImageView stateIcon;

        TextView stateText;

        RelativeLayout area;

        CheckBox check;

        LinearLayout shadeWrapper;

        public static ViewHolder from(View view) {
            // The holder is stored in the view's tag on first use, and later binds of the same
            // view reuse it.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.video_left_title);
                holder.image = (GalleryListRecyclingImageView) view.findViewById(R.id.video_right_image);
                holder.imageWrapper = (FrameLayout) view.findViewById(R.id.channel_right_image_wrapper);
                holder.progress = (DownloadProgress) view.findViewById(R.id.video_progress);
                holder.progressText = (TextView) view.findViewById(R.id.video_progress_text);
                holder.stateIcon = (ImageView) view.findViewById(R.id.cache_state);
                holder.stateText = (TextView) view.findViewById(R.id.cache_state_text);
                holder.area = (RelativeLayout) view.findViewById(R.id.video_area);
                holder.check = (CheckBox) view.findViewById(R.id.video_check);
                holder.shadeWrapper = (LinearLayout) view.findViewById(R.id.cache_shade_wrapper);
                view.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * Carries a row's holder and its info from the progress callback to the adapter's handler.
     */
    class CacheItemTag {
        public DownloadInfo info;
        public ViewHolder holder;
    }

	/**
	 * Instrumentation hooks wrap the lifecycle calls on either side of super, for timing the
	 * fragment session.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}
	
	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	} 
	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.download.CacheAVFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.download.CacheAVFragment");
	} 
	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.download.CacheAVFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.download.CacheAVFragment");
	}
}
