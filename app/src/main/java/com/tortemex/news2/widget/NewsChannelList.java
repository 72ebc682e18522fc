/*
 * A ChannelList that loads thumbnails for the visible rows whenever the scroll state or scroll
 * position changes. Each row item lists view ids that may hold images. Depending on loadImageMode,
 * each such view either gets a cached bitmap only, or its listener is notified and a network image
 * request is queued. Setting an adapter that is a LoadViewListAdapter also makes it the listener.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.channel.entity.ImageLoadable;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.PhotoModeUtil.PhotoMode;

import unnamed.BitmapCache;
import unnamed.BeanRequest;
import unnamed.LoadViewListAdapter;
import unnamed.LoadViewListener;

/**
 * @param <T> 列表项类型
 */
public class NewsChannelList<T extends ImageLoadable> extends ChannelList {

    /**
     * Set by setLoadViewListener or through setAdapter. It is told about each view before that
     * view's network load.
     */
    private LoadViewListener<T> loadViewListener;

    /**
     * 图片加载方式：0、1 加载网络图片，2 只显示已缓存的图片
     */
    private int loadImageMode = 0;

    /**
     * 非布局默认构造函数
     *
     * @param context 上下文
     */
    public NewsChannelList(Context context) {
        // Builds without XML attributes and with style 0.
        super(context, null, 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        loadVisibleImages();
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        loadVisibleImages();
    }

    public LoadViewListener<T> getLoadViewListener() {
        return loadViewListener;
    }


    /**
     * 加载可视化的子布局中的图片。
     */
    private void loadVisibleImages() {
        // Does nothing when photo mode is INVISIBLE_PATTERN, or on API level 10 and below.
        if (PhotoModeUtil.getPhotoMode(getContext()) == PhotoModeUtil.PhotoMode.INVISIBLE_PATTERN) {
            return;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return;
        }
        int start = getFirstVisiblePosition();
        int end = getLastVisiblePosition();
        // i is the child index and start + i the adapter position. For example, first 3 and last 7
        // give i 0..4, which covers positions 3..7 and children 0..4.
        int total = end - start;
        for (int i = 0; i <= total; i++) {
            // Positions outside 0 to count - 1 are skipped.
            if (start + i < 0 || start + i >= getAdapter().getCount()) {
                continue;
            }
            T item = (T) getAdapter().getItem(start + i);
            // Items without image resource ids have nothing to load.
            if (item == null || item.getResIds() == null || item.getResIds().length == 0) {
                continue;
            }
            View view = getChildAt(i);
            for (int index = 0; index < item.getResIds().length; index++) {
                View newView = view.findViewById(item.getResIds()[index]);
                if (newView == null) {
                    continue;
                }
                // 跳过已经显示的图片
                if (!(newView.getVisibility() == View.VISIBLE && newView instanceof ImageView)) {
                    if (!item.shouldShowImage(item.getResIds()[index])) {
                        continue;
                    }
                    // Mode 2 never hits the network. A cache hit shows the drawable and makes the
                    // view visible, and a miss leaves the view unchanged.
                    if (loadImageMode == 2) {
                        if (newView instanceof ImageView) {
                            BitmapDrawable drawable = BitmapCache.getInstance().getCachedDrawable(item.getThumbnailUrl(index));
                            if (null != drawable) {
                                ((ImageView) newView).setImageDrawable(drawable);
                                newView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (loadImageMode == 1 || loadImageMode == 0) {
                        if (loadViewListener != null) {
                            loadViewListener.loadView(newView);
                        }
                        if (newView instanceof ImageView) {
                            // The thumbnail URL is taken at the same index as the resource id, so
                            // the two arrays are read in parallel.
                            BeanRequest request = //
                                    new BeanRequest(item.getThumbnailUrl(index), //
                                            (ImageView) newView, Bitmap.class, 258,
                                            getContext());
                            IfengNewsApp.getImageLoader().loadImage(request);
                        }
                    }
                }

            }
        }
    }

    /**
     * 设置load View Listener 的方法
     * @param loadViewListener
     */
    public void setLoadViewListener(LoadViewListener<T> loadViewListener) {
        this.loadViewListener = loadViewListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A LoadViewListAdapter is installed as the listener before the list takes the adapter.
        if (adapter instanceof LoadViewListAdapter) {
            setLoadViewListener((LoadViewListAdapter) adapter);
        }
        super.setAdapter(adapter);
    }
}
