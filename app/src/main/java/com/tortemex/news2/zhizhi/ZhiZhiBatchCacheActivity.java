package com.tortemex.news2.zhizhi;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.bean.zhizhi.AlbumData;
import com.tortemex.news2.bean.zhizhi.AlbumDetailInfo;
import com.tortemex.news2.bean.zhizhi.AudioItem;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AlbumDataCallback;
import unnamed.AlbumDataRequest;
import unnamed.AppConfig;
import unnamed.AudioCacheListener;
import unnamed.AudioDownloadManager;
import unnamed.DensityUtil;
import unnamed.SafeToast;
import unnamed.UserAccountPrefs;
import unnamed.VideoParams;
import unnamed.VideoUtils;
import unnamed.ZhiZhiStatistic;

/**
 * 知之批量缓存: every item of a bought album (extra "albumId", the program id) with a check box;
 * the chosen ones are cached through AudioDownloadManager. The album is fetched page by page until
 * all of it is listed. Items already cached can't be chosen. The page's views are built here.
 */
public class ZhiZhiBatchCacheActivity extends AppBaseActivity {

    private static final int PAGE_SIZE = 20;

    private String programId;
    private final ArrayList<AudioItem> items = new ArrayList<>();
    private ZhiZhiBatchCacheAdapter adapter;
    private AudioDownloadManager downloadManager;
    private AlbumDetailInfo albumInfo;
    private int page = 1;
    private boolean allSelected = false;
    private TextView selectAllText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        programId = extras != null ? extras.getString("albumId") : null;
        downloadManager = new AudioDownloadManager(this, programId, cacheListener);
        setContentView(buildViews());
        loadPage();
    }

    private View buildViews() {
        int padding = DensityUtil.dip2px(this, 12);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout top = new LinearLayout(this);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setPadding(padding, padding, padding, padding);
        TextView back = newText("\u8fd4\u56de");
        back.setOnClickListener(v -> finish());
        TextView title = newText("\u6279\u91cf\u7f13\u5b58");
        title.setGravity(Gravity.CENTER);
        selectAllText = newText("\u5168\u9009");
        selectAllText.setOnClickListener(v -> toggleSelectAll());
        top.addView(back);
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(selectAllText);
        root.addView(top);

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ZhiZhiBatchCacheAdapter(this, items);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView cacheButton = newText("\u7f13\u5b58");
        cacheButton.setGravity(Gravity.CENTER);
        cacheButton.setPadding(padding, padding, padding, padding);
        cacheButton.setTextColor(Color.WHITE);
        cacheButton.setBackgroundColor(Color.rgb(0xF5, 0x4B, 0x4B));
        cacheButton.setOnClickListener(v -> cacheSelected());
        root.addView(cacheButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView newText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.DKGRAY);
        return view;
    }

    private void loadPage() {
        String uid = UserAccountPrefs.getInstance().getString("uid");
        String url = String.format(AppConfig.zhizhiProgramInfoUrl, programId, page, PAGE_SIZE, uid);
        AlbumDataRequest.request(url, new AlbumDataCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!isFinishing() && result instanceof AlbumData) {
                    onPageLoaded((AlbumData) result);
                }
            }

            @Override
            public void onFail(Object error) {
                if (!isFinishing()) {
                    SafeToast.show(ZhiZhiBatchCacheActivity.this, R.string.network_err_message);
                }
            }
        });
    }

    private void onPageLoaded(AlbumData data) {
        if (data.getProgramInfo() != null) {
            albumInfo = data.getProgramInfo();
        }
        ArrayList<AudioItem> pageItems = data.getResourceList();
        if (pageItems != null) {
            for (AudioItem item : pageItems) {
                // The play urls are signed as on the album page, so the downloads match its rows.
                VideoParams params = new VideoParams();
                params.setDuration(item.getDuration());
                item.setVideoUrl(VideoUtils.signUrl(item.getVideoUrl(), params));
                item.setCached(AudioDownloadManager.getCacheState(item) == 2);
                items.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        if (pageItems != null && !pageItems.isEmpty() && page < data.getTotalPage()) {
            page++;
            loadPage();
        }
    }

    private void toggleSelectAll() {
        allSelected = !allSelected;
        for (AudioItem item : items) {
            item.setChecked(allSelected && !item.isCached());
        }
        adapter.selectAll(allSelected);
        adapter.notifyDataSetChanged();
        selectAllText.setText(allSelected ? "\u53d6\u6d88\u5168\u9009" : "\u5168\u9009");
    }

    private void cacheSelected() {
        HashMap<Integer, Integer> selected = adapter.getSelectedPositions();
        if (selected.isEmpty()) {
            SafeToast.show(this, "\u8bf7\u9009\u62e9\u8981\u7f13\u5b58\u7684\u8282\u76ee");
            return;
        }
        for (Integer position : selected.keySet()) {
            if (position >= 0 && position < items.size()) {
                AudioItem item = items.get(position);
                downloadManager.addTask(item, albumInfo);
                item.setChecked(false);
                item.setIsCaching(true);
                ZhiZhiStatistic.recordCache(item.getResourceId());
            }
        }
        downloadManager.startTasks();
        adapter.selectAll(false);
        adapter.notifyDataSetChanged();
        SafeToast.show(this, "\u6dfb\u52a0\u5230\u7f13\u5b58\u5217\u8868");
    }

    /**
     * The rows whose download of url ended are no longer caching; cached when it finished.
     */
    private void endCaching(String url, boolean cached) {
        for (AudioItem item : items) {
            if (url.equals(item.getVideoUrl())) {
                if (cached) {
                    item.setCached(true);
                }
                item.setIsCaching(false);
            }
        }
    }

    private final AudioCacheListener cacheListener = new AudioCacheListener() {
        @Override
        public void onCacheComplete(String url) {
            endCaching(url, true);
            downloadManager.markCompleted(url);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onCacheFailed(String url) {
            endCaching(url, false);
        }

        @Override
        public void onCacheStart(String url) {
        }

        @Override
        public void onProgress(int value) {
        }

        @Override
        public void onStateChanged(boolean connected, int id) {
        }
    };
}
