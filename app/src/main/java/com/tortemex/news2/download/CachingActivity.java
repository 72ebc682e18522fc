/*
 * Shows the user's downloaded audio or video items as a list where each row has progress, a state
 * and a checkbox for deletion, together with a disk-usage bar. onCreate builds the views first,
 * then reads the "flag" extra and asks the shared DownloadManager for the matching list, then
 * starts page statistics. A Timer and per-item download listeners run off the UI path and post to
 * Handlers, which update the disk bar, the whole list or a single row. Edit mode is driven by
 * editMode, checkedMap and checkedCount together: the top-right text toggles it, row clicks mark
 * items, and the delete button cancels the marked downloads and leaves edit mode.
 */
package com.tortemex.news2.download;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.DownloadProgress;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.AppLifecycleTracker;
import unnamed.ChannelItemRenderUtil;
import unnamed.DownloadUtils;
import unnamed.DownloadListener2;
import unnamed.DownloadManager;
import unnamed.PushActionFilter;
import unnamed.DialogHelper;
import unnamed.ActivityRouter;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import unnamed.NetworkUtils;
import unnamed.SwipeGestureDetector;
import unnamed.IfengLogger;
import unnamed.SwipeCallback;

@NBSInstrumented
public class CachingActivity extends AppBaseActivity implements AdapterView.OnItemClickListener, SwipeCallback {
    private ListView videoList;

    private CacheAdapter adapter;

    private RelativeLayout listContainer;

    private DownloadManager downloadManager;

    private List<DownloadInfo> downloadList = new ArrayList<DownloadInfo>();

    private View deleteButton;

    private boolean editMode = false;

    private HashMap<DownloadInfo, Boolean> checkedMap = new HashMap<DownloadInfo, Boolean>();

    private int checkedCount = 0;

    private DownloadProgress diskProgress;

    private TextView diskCacheText;

    private TextView deleteNumText;

    private long lastClickTime = 0;

    private boolean lowSpace = false;

    private Timer timer;

    private RelativeLayout emptyView;

    private String flag;//用来判断来自缓存页还是fm。audio、video

    private SwipeGestureDetector gestureDetector;

    private TextView rightText;

    private LoadableViewWrapper loadableWrapper;

    private IfengTop topBar;

    private LinearLayout msgContent;

    /**
     * Handler for the main thread, since it is created while the activity is constructed. Message
     * 0 refreshes the disk bar and text; message 1 refreshes the list and swaps between the empty
     * view and the content.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Index 0 is the total space and index 1 the free space, in a unit that the
                    // text divides by 1024 and labels as G.
                    double[] diskSize = DownloadUtils.getStorageSpace();
                    if (diskSize == null || null == diskCacheText || null == diskProgress) {
                        return;
                    }
                    // A zero total would make the progress ratio below a division by zero, so
                    // nothing is drawn.
                    if (diskSize[0] == 0) {
                        return;
                    }
                    // Example: {32768, 10240} gives "总空间32.0G/剩余10.0G", and the bar shows (32768 -
                    // 10240) / 32768 = 0.6875 used.
                    StringBuffer sb = new StringBuffer("");
                    sb.append("总空间").append(String.format("%.1f", diskSize[0] / (1024))).append("G").append("/")
                            .append("剩余").append(String.format("%.1f", diskSize[1] / (1024))).append("G");
                    diskCacheText.setText(sb.toString());
                    diskProgress.setProgress((diskSize[0] - diskSize[1]) / diskSize[0]);
                    // When free space falls below 50 in the same unit, the bar turns red (or the
                    // night red) and lowSpace is set; otherwise the default color comes back.
                    if (diskSize[1] < 50) {
                        lowSpace = true;
                        int colorId = AppConfig.nightMode ? R.color.main_red_night : R.color.cancel_txt_default;
                        diskProgress.setCurrentColor(getResources().getColor(colorId));
                    } else {
                        lowSpace = false;
                        diskProgress.resetColor();
                    }

                    break;
                case 1:
                    // Runs after a list load or a delete, so the adapter sees the current
                    // downloadList before the empty check.
                    adapter.notifyDataSetChanged();
                    if (null == downloadList || downloadList.isEmpty()) {
                        // An empty list hides the list wrapper and the edit text, so edit mode
                        // can't be entered on nothing.
                        emptyView.setVisibility(View.VISIBLE);
                        loadableWrapper.setVisibility(View.GONE);
                        rightText.setVisibility(View.GONE);
                    } else {
                        loadableWrapper.showContent();
                    }

                    break;

            }
        }
    };

    /**
     * Call order matters: unregisterTask creates emptyView and topBar, which loadData uses at
     * once; registerTask reads flag, which only loadData sets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cache_layout);
        // Despite its name, this inflates and wires every view of the page.
        unregisterTask();
        loadData();
        registerTask();

        // The detector gets first look at every touch in dispatchTouchEvent, and it reports swipes
        // back through onSwipe.
        gestureDetector = SwipeGestureDetector.createVelocityDetector(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 设置并发送页面统计.
     */
    private void registerTask() {
        // The page id and type chosen here depend on flag, so this has to run after loadData. Any
        // other value keeps whatever statisticPageBean already holds.
        if ("audio".equals(flag)) {
            statisticPageBean.setId(StatisticUtil.SpecialPageId.fmdl.toString());
            statisticPageBean.setType(StatisticUtil.StatisticPageType.fmpg.toString());
        } else if ("video".equals(flag)) {
            statisticPageBean.setId(StatisticUtil.SpecialPageId.cachepg.toString());
            statisticPageBean.setType(StatisticUtil.StatisticPageType.other.toString());
        }
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
    }

    /**
     * 初始化视图.
     */
    private void unregisterTask() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent; it is attached later inside loadableWrapper, placed below the
        // top bar.
        listContainer = (RelativeLayout) inflater.inflate(R.layout.video_list_layout, null);
        videoList = (ListView) listContainer.findViewById(R.id.video_list);
        videoList.setOnItemClickListener(this);
        deleteButton = listContainer.findViewById(R.id.delete_video);
        // The delete button stays hidden until edit mode starts; toggleEditMode shows and hides
        // it.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                deleteSelected();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        diskProgress = (DownloadProgress) listContainer.findViewById(R.id.download_disk);
        diskCacheText = (TextView) listContainer.findViewById(R.id.disk_cache);
        deleteNumText = (TextView) listContainer.findViewById(R.id.delete_num);
        msgContent = (LinearLayout) findViewById(R.id.msg_content);
        topBar = (IfengTop) findViewById(R.id.top);
        topBar.setAllContentClickListener(new IfengTop.OnTopClickListener() {
            @Override
            public void onBackClick() {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }

            @Override
            public void onTextClick() {
            }

            @Override
            public void onRightClick() {
            }
        });
        rightText = (TextView) topBar.findViewById(R.id.right_txt);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // With no items, a tap on the edit text does nothing, so edit mode is never
                // entered on an empty list.
                if (downloadList.size() == 0) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                refreshEditState();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Wraps the list so it can switch to content view once message 1 reports a non-empty list.
        loadableWrapper = new LoadableViewWrapper(this, listContainer);
        loadableWrapper.setBackgroundResource(R.color.white);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.top);
        msgContent.addView(loadableWrapper, layoutParams);

        int dividerColorResId = AppConfig.nightMode ? R.color.color_2d2d2d : R.color.light_gray;
        videoList.setDivider(new ColorDrawable(getResources().getColor(dividerColorResId)));
        videoList.setDividerHeight(1);
        videoList.setFooterDividersEnabled(true);

        adapter = new CacheAdapter();
        videoList.setAdapter(adapter);
        // Added to msgContent after the wrapper; message 1 decides which of the two is visible.
        emptyView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.download_video_empty_view, msgContent, false);
        msgContent.addView(emptyView);
    }

    /**
     * 加载视频数据.
     */
    private void loadData() {
        // A missing extra falls back to "video", so flag is never null after this point; every
        // other method compares against it.
        flag = getIntent().getStringExtra("flag");
        if (flag == null) {
            flag = "video";

        }
        // Only "audio" gets the audio empty image and the download title; any other flag keeps the
        // layout's image and gets the cache title.
        if ("audio".equals(flag)) {
            if (AppConfig.nightMode) {
                ((ImageView) emptyView.findViewById(R.id.cache_img)).setImageDrawable(getResources().getDrawable(R.drawable.audio_no_cache_night));
            } else {
                ((ImageView) emptyView.findViewById(R.id.cache_img)).setImageDrawable(getResources().getDrawable(R.drawable.audio_no_cache));
            }

            topBar.setTextContent("我的下载");
        } else {
            topBar.setTextContent("我的缓存");

        }

        downloadManager = DownloadManager.getInstance();
        // The callback ignores results once the activity is finishing. A null list keeps the
        // current downloadList. Either way it posts message 1, so the UI refresh runs on the main
        // thread.
        downloadManager.loadList(flag, true, false, new DownloadManager.ListCallback() {
            @Override
            public void onListLoaded(List<DownloadInfo> list) {
                if (!isFinishing()) {
                    if (list != null) {
                        downloadList = list;
                    }
                    uiHandler.sendEmptyMessage(1);
                }
            }
        });
        // The first disk refresh comes after 100 ms, then one every 5000 ms. The task only posts
        // message 0, so the work runs on the UI thread. onDestroy cancels the timer.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(0);
            }
        }, 100, 5000);
    }

    /**
     * 刷新编辑状态.
     */
    private void refreshEditState() {
        // The adapter must redraw after the toggle so getView shows or hides every row's checkbox
        // area.
        toggleEditMode();
        adapter.notifyDataSetChanged();
    }

    /**
     * 切换编辑状态.
     */
    private void toggleEditMode() {
        // Entering edit mode starts a fresh, empty selection and shows the delete button. Leaving
        // it hides the button and drops the selection.
        if (!editMode) {
            rightText.setText(getResources().getString(R.string.collection_finish));
            int colorId = AppConfig.nightMode ? R.color.main_red_night : R.color.red;
            rightText.setTextColor(getResources().getColor(colorId));
            checkedMap = new HashMap<DownloadInfo, Boolean>();
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            // If the last items were just deleted, the edit text is hidden instead of being reset
            // to its edit label.
            if (downloadList == null || downloadList.isEmpty()) {
                rightText.setVisibility(View.GONE);
            } else {
                rightText.setText(getResources().getString(R.string.collection_edit));
                int color = AppConfig.nightMode ? R.color.channel_list_title_night_color : R.color.channel_list_title_color;
                rightText.setTextColor(getResources().getColor(color));

            }

            deleteButton.setVisibility(View.INVISIBLE);
            checkedMap.clear();
            // checkedMap is null outside edit mode. deleteSelected relies on this to do nothing.
            checkedMap = null;
            // Setting -1 and then counting one addition leaves checkedCount at 0 and shows the
            // plain delete label.
            checkedCount = -1;
            updateCheckedCount(true);
        }
        // The flip comes last, so the branches above test the state being left.
        editMode = !editMode;
    }

    /**
     * 更新选中项的数量，选中和取消选中会更新.
     *
     * @param add 选中或者取消选中
     */
    private void updateCheckedCount(boolean add) {
        // The label gets the count only when it is positive. For example, with 2 items marked the
        // text is the delete string followed by "(2)".
        if (add) {
            checkedCount++;
        } else {
            checkedCount--;
        }
        String deleteText = getResources().getString(R.string.collection_delete);//这是删除
        deleteText = checkedCount > 0 ? deleteText + "(" + checkedCount + ")" : deleteText;
        deleteNumText.setText(deleteText);
    }

    /**
     * 删除选中项目.
     */
    private void deleteSelected() {
        // Null means edit mode is not active, so there is nothing to delete.
        if (checkedMap == null) {
            return;
        }
        Iterator<DownloadInfo> iterator = downloadList.iterator();
        StringBuilder ids = new StringBuilder();
        List<DownloadInfo> deleted = new ArrayList<DownloadInfo>();
        // Removing through the iterator lets items leave downloadList during the loop without a
        // ConcurrentModificationException. Items with no entry in the map give null and fail the
        // instanceof test, so only those explicitly marked true are removed.
        while (iterator.hasNext()) {
            DownloadInfo tempInfo = iterator.next();
            if (checkedMap.get(tempInfo) instanceof Boolean) {
                if (checkedMap.get(tempInfo)) {
                    deleted.add(tempInfo);
                    iterator.remove();
                }
            }
        }
        // Only the removed items are handed to the manager, which cancels them in one call.
        downloadManager.cancel(deleted);
        // Leaving edit mode resets the map, the count and the delete button. Message 1 then
        // switches to the empty view if nothing is left.
        toggleEditMode();
        adapter.notifyDataSetChanged();
        uiHandler.sendEmptyMessage(1);

    }

    /**
     * 是否处于编辑状态.
     *
     * @return true表示正在编辑
     */
    public boolean onFollowNumChanged() {
        // Returns whether edit mode is on. getView uses it to decide whether to show each row's
        // checkbox area.
        return editMode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // Simple debounce: a click within 250 ms of the last accepted click is dropped. Only
        // accepted clicks move lastClickTime; 0 means no click yet.
        long currentClickTime = System.currentTimeMillis();
        if (lastClickTime == 0) {
            lastClickTime = currentClickTime;
        } else {
            if (currentClickTime - lastClickTime < 250) {
                NBSActionInstrumentation.onItemClickExit();
                return;
            }
            lastClickTime = currentClickTime;
        }
        IfengLogger.log("cache_", "CLICK" + position);
        final DownloadInfo info = downloadList.get(position);
        // In edit mode a click only toggles the row's mark. The map entry, the visible checkbox
        // and the counter are kept in step, and no download action is taken.
        if (editMode) {
            CheckBox check = (CheckBox) view.findViewById(R.id.video_check);
            Object isCheck = checkedMap.get(info);
            boolean checked = isCheck instanceof Boolean ? (Boolean) isCheck : false;
            checkedMap.put(info, !checked);
            check.setChecked(!checked);
            updateCheckedCount(!checked);
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        IfengLogger.log("cache_", "onItemClick" + info.getDebugInfo());
        // Paused or failed items resume. For network types 2, 3 or 4 the user must first confirm
        // in a dialog, and the negative button has no listener, so nothing happens on cancel. Any
        // other network type resumes at once.
        if (info.isPaused() || info.isFailed()) {
            if (NetworkUtils.getNetworkType() == 2 || NetworkUtils.getNetworkType() == 3 || NetworkUtils.getNetworkType() == 4) {
                DialogHelper.showTwoButtonDialog(this, getResources().getString(R.string.video_dialog_title_download),
                        getResources().getString(R.string.video_dialog_play_or_not_download), getResources().getString(R.string.video_dialog_positive),
                        getResources().getString(R.string.video_dialog_negative), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadManager.resume(info);
                                IfengLogger.log("cache_", "resume");

                            }
                        }, null);
            } else {
                downloadManager.resume(info);
                IfengLogger.log("cache_", "resume");

            }
        } else if (info.isDownloading() || info.isWaiting()) {
            downloadManager.pause(info);
            IfengLogger.log("cache_", "pause");

        } else if (info.isCompleted()) {
            // A finished item opens a player. Audio goes by extension type and program id with
            // disc cache on. Video gets the local file path from save dir plus file name, marked
            // as cached.
            if ("audio".equals(info.getMediaType())) {
                //音频
                Extension extension = new Extension();
                Bundle bundle = new Bundle();
                PageStatisticBean statisticBean = extension.getPageStatisticBean();
                extension.setType("fmplay");
                bundle.putString("fm.detail.PROGRAM_ID", "id_cache_audio");
                statisticBean.setRef(StatisticUtil.SpecialPageId.fmdl.toString());
                bundle.putBoolean("fm.detail.DISC_CACHE", true);
                ActivityRouter.openExtensionWithChannelBundle(this, extension, 1, null, bundle);
            } else if ("video".equals(info.getMediaType())) {
                Extension extension = new Extension();
                extension.setType("video");
                extension.setType("popuplightbox");
                Bundle bundle = new Bundle();
                File f = new File(info.getSaveDir(), info.getFileName());
                bundle.putString("normalUrl", f.getAbsolutePath());
                bundle.putBoolean("iscached", true);
                // Starts the player in a new task with no transition animation.
                ActivityRouter.startExtension(this, extension, 1, null, 0, bundle, Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION, null);

            }
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the periodic disk refresh so the timer thread no longer posts to uiHandler after
        // the activity is gone.
        timer.cancel();
        timer = null;
    }

    @Override
    public void finish() {
        super.finish();
        // Sets static flags that depend on the page kind and on whether the referrer is the ys
        // page type. These flags are read outside this class.
        if ("audio".equals(flag)) {

            if (StatisticUtil.StatisticPageType.ys.toString().equals(pageBean.getRef())) {
                StatisticUtil.fromUserCenter = true;
                PushActionFilter.enabled = true;
            } else {
                StatisticUtil.fromSplash = true;
            }
        } else if ("video".equals(flag)) {
            StatisticUtil.fromMainTab = true;
        }

        // Runs after super.finish so the exit slides out to the right.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

    }

    @Override
    public void onSwipe(int direction) {
        switch (direction) {
            // Only direction 2 is handled; it acts like Back.
            case 2:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The swipe detector may consume the event before normal dispatch. An
        // IllegalArgumentException thrown during dispatch is swallowed and the event is reported
        // as not handled.
        try {
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }

            return super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
        }
        return false;
    }

    /**
     * Caches a row's child views so findViewById runs once for each inflated row.
     */
    static class CacheItemHolder {//ListView 的内置类，用在ListView的适配器里
        public GalleryListRecyclingImageView image;

        public TextView title;

        public DownloadProgress progress;

        public TextView progressText;

        public ImageView stateIcon;

        public TextView stateText;

        public RelativeLayout area;

        public CheckBox check;

        public LinearLayout shadeWrapper;

        public FrameLayout imageWrapper;

        private CacheItemHolder() {
        }

        /**
         * viewHolder跟view绑定.
         *
         * @param view 需要绑定的view
         * @return 与view绑定的viewholder
         */
        public static CacheItemHolder from(View view) {
            // The holder is kept in the view's tag, so a recycled convertView returns its existing
            // holder.
            CacheItemHolder holder = (CacheItemHolder) view.getTag();
            if (holder == null) {
                holder = new CacheItemHolder();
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
     * Pairs a row's holder with the latest DownloadInfo so both travel in one Message to the
     * adapter's handler.
     */
    class CacheItemMessage {//viewHolder的数据
        public CacheItemHolder holder;

        public DownloadInfo info;

        private CacheItemMessage() {
        }
    }

    class CacheAdapter extends BaseAdapter {

        /**
         * Runs row updates from download listeners on the main thread. Updates are skipped while
         * the app is not in the foreground.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CacheItemMessage cacheItemMessage = (CacheItemMessage) msg.obj;
                if (AppLifecycleTracker.isForegroundEntry()) {
                    bindItemState(cacheItemMessage.holder, cacheItemMessage.info);
                }
            }

        };

        @Override
        public int getCount() {
            // The adapter has no copy of its own; it always reads the activity's current
            // downloadList.
            return downloadList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the DownloadInfo; callers index downloadList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {//List view的getview .
            // Reuses convertView when given, else inflates a new row; CacheItemHolder.from then
            // finds or creates its holder.
            View item = null;
            if (convertView != null) {
                item = convertView;
            } else {
                item = LayoutInflater.from(CachingActivity.this).inflate(R.layout.download_item, null);
            }
            final DownloadInfo info = downloadList.get(position);
            final CacheItemHolder holder = CacheItemHolder.from(item);
            ChannelItemRenderUtil.applyImageTheme(holder.image);
            holder.title.setText(downloadList.get(position).getTitle());
            // With no image URL a placeholder is chosen by page kind; with one, the image wrapper
            // is made visible before loading.
            if (TextUtils.isEmpty(info.getImageUrl())) {
                if ("audio".equals(flag)) {
                    holder.image.setImageResource(R.drawable.fm_download_default);
                } else {
                    holder.image.setImageResource(R.drawable.channel_list_new_default_normal);
                }

            } else {
                if (holder.imageWrapper.getVisibility() != View.VISIBLE) {
                    holder.imageWrapper.setVisibility(View.VISIBLE);
                }
                ImageLoader.load(new ImageLoadOption.Builder(CachingActivity.this, info.getImageUrl())
                        .setImageView(holder.image)
                        .build());

            }

            // The checkbox area shows only in edit mode, and its state comes from checkedMap. A
            // missing entry shows unchecked.
            if (onFollowNumChanged()) {
                holder.area.setVisibility(View.VISIBLE);
                Object isCheck = checkedMap.get(info);
                boolean checked = isCheck instanceof Boolean ? (Boolean) isCheck : false;
                holder.check.setChecked(checked);

            } else {
                holder.area.setVisibility(View.GONE);

            }
            bindItemState(holder, info);

            // The listener captures this bind's position and holder. Progress events for rows
            // outside the visible range are dropped. The others go through the handler, because
            // the listener may be called off the UI thread.
            info.setListener(new DownloadListener2() {//每个item会有自己的listener
                @Override
                public void onDownloadInfo(DownloadInfo newInfo) {
                    if (position < videoList.getFirstVisiblePosition()
                            || position > videoList.getLastVisiblePosition()) {
                        return;
                    }

                    Message msg = Message.obtain();
                    CacheItemMessage itemMsg = new CacheItemMessage();
                    itemMsg.holder = holder;
                    itemMsg.info = newInfo;
                    msg.obj = itemMsg;
                    handler.sendMessage(msg);
                }

            });

            return item;
        }

        /**
         * 给item赋值.
         *
         * @param holder 视图持有者
         * @param info   下载信息
         */
        private void bindItemState(CacheItemHolder holder, DownloadInfo info) {
            // Completed rows show only the total size. Failed rows show a retry prompt under the
            // shade. Other rows show downloaded/total and a progress bar. The trailing block then
            // sets the state icon and text for paused, downloading and waiting.
            StringBuffer sb = new StringBuffer("");
            if (info.isCompleted()) {
                holder.shadeWrapper.setVisibility(View.GONE);
                holder.stateIcon.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.GONE);
                // Sizes are bytes shown in M with one decimal. For example, 15728640 becomes
                // "15.0M".
                sb.append(String.format("%.1f", info.getTotalSize() * 1.0 / (1024 * 1024))).append("M");
                holder.progressText.setText(sb.toString());
                holder.progress.setVisibility(View.GONE);
                holder.progressText.setTextSize(10);
            } else if (info.isFailed()) {
                holder.shadeWrapper.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);
                holder.progressText.setText("点击重新缓存");
                holder.progressText.setTextSize(13);
                int colorId = AppConfig.nightMode ? R.drawable.cache_fail_night : R.drawable.cache_fail;
                holder.stateIcon.setImageDrawable(getResources().getDrawable(colorId));
                holder.stateText.setText("缓存失败");
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.stateText.setVisibility(View.VISIBLE);
            } else {
                holder.shadeWrapper.setVisibility(View.VISIBLE);
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.stateText.setVisibility(View.VISIBLE);

                // Example: 5242880 of 10485760 bytes gives "5.0M/10.0M" and a bar at 0.5.
                sb.append(String.format("%.1f", info.getDownloadedSize() * 1.0 / (1024 * 1024))).append("M").append("/")
                        .append(String.format("%.1f", info.getTotalSize() * 1.0 / (1024 * 1024))).append("M");

                holder.progressText.setText(sb.toString());

                holder.progressText.setTextSize(10);
                holder.progress.setProgress(info.getDownloadedSize() * 1.0 / info.getTotalSize());
                holder.progress.setVisibility(View.VISIBLE);
                // An active download draws the bar in the red (or night) color; paused or waiting
                // rows use the default color.
                if (info.isDownloading()) {
                    int colorId = AppConfig.nightMode ? R.color.main_red_night : R.color.cancel_txt_default;
                    holder.progress.setCurrentColor(getResources().getColor(colorId));
                } else {
                    holder.progress.resetColor();
                }
            }
            if (info.isPaused()) {
                if (AppConfig.nightMode) {
                    holder.stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.cache_pause));
                } else {
                    holder.stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.cache_pause));
                }
                holder.stateText.setText("暂停中");
            } else if (info.isDownloading()) {
                if (AppConfig.nightMode) {

                    holder.stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.caching));
                } else {
                    holder.stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.caching));

                }
                holder.stateText.setText("缓存中");

            } else if (info.isWaiting()) {
                if (AppConfig.nightMode) {
                    holder.stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.caching));
                } else {
                    holder.stateIcon.setImageDrawable(getResources().getDrawable(R.drawable.caching));
                }
                holder.stateText.setText("等待中");

            }

        }

    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        // The static referrer and source tag are set before super.onResume, so they are in place
        // for code that runs during resume.
        if ("audio".equals(flag)) {
            StatisticUtil.referrer = StatisticUtil.SpecialPageId.fmdl.toString();
            StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.fmpg.toString();

        } else if ("video".equals(flag)) {
            StatisticUtil.referrer = StatisticUtil.SpecialPageId.cachepg.toString();
            StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.other.toString();
        }
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for instrumentation, then handles it normally.
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Restart is wrapped with the instrumentation begin and end calls.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // Reports the start to the application state monitor before the normal lifecycle call.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Reports the stop to the application state monitor before the normal lifecycle call.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
