/*
 * Shows up to nine images from a list in a grid and plays the animated GIFs among them one after
 * another. bindNineBlockHolder loads each image, counts a latch down on success or failure, and
 * records by position every holder whose drawable is a GifDrawable, stopped on its first frame.
 * loadHoldersAsync waits on a background thread for that latch (for at most 20 seconds), sorts the
 * recorded holders by position into gifHolders, then messages AutoPlayHandler, which enables
 * playback and calls startPlayGif. A lone GIF is started as is; with several, each plays once and
 * GifAnimationCallback advances currentPlaying cyclically while canPlay holds. The
 * WeibostyleItemHolder lifecycle callbacks set or clear canPlay and restart from the first GIF or
 * stop every GIF.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ImageList;
import com.tortemex.news2.channel.holder.WeibostyleItemHolder;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.ChannelItemRenderUtil;
import unnamed.IfengLogger;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 功能阐述 微博九宫格
 */

public class WeiboNineBlockAdapter extends RecyclerView.Adapter<WeiboNineBlockAdapter.NineBlockHolder> implements WeibostyleItemHolder.LifecycleListener {
    private static final String TAG = WeiboNineBlockAdapter.class.getSimpleName();
    /**
     * Caps getItemCount, so at most nine cells are ever bound.
     */
    private final int maxBlocks = 9;
    private Context context;
    private ArrayList<ImageList> imageLists;//数据 image集合
    /**
     * Keys are adapter positions; a rebind of the same position overwrites its entry, so each
     * position appears once.
     */
    private HashMap<Integer, NineBlockHolder> positionHolders;//保存布局中的gif条目，因为开始装载时是无序的，所以需要排序
    private ArrayList<NineBlockHolder> gifHolders;//按顺序保存gif图片条目
    /**
     * Counted from imageLists.size(), not from the capped item count; with more than nine images
     * only nine are bound, so the count stays above zero and the wait in awaitImagesThenSort ends
     * at its 20-second limit.
     */
    private CountDownLatch loadLatch;//等待所有图片加载完成
    private Handler handler;//主要为了在图片布局完成后，开始依次播放gif图片
    /**
     * Index into gifHolders, not an adapter position.
     */
    private int currentPlaying = 0;//记录当前是播放的子图
    /**
     * Set by AutoPlayHandler, onResume and onAttach, cleared by onPause and onDetach;
     * GifAnimationCallback reads it to decide whether to move on to the next GIF.
     */
    private boolean canPlay = false;//当前是否允许 播放gif图片，可以直接被其他地方 ，切换到其他页面设置为false
    private OnItemClickListener itemClickListener;
    /**
     * Holds only the most recently registered callback; stopPlayGif unregisters this one from each
     * GIF drawable.
     */
    private Animatable2Compat.AnimationCallback animationCallback;

    @SuppressWarnings("unused")
    public class NineBlockHolder extends RecyclerView.ViewHolder {
        private GalleryListRecyclingImageView image;
        private TextView label;

        private NineBlockHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_nine_block);
            label = itemView.findViewById(R.id.txt_image_lable);
        }
    }


    /**
     * imageLists must not be null here because its size sizes the latch, even though getItemCount
     * tolerates null. When an item holder is passed, this adapter becomes its lifecycle listener.
     */
    public WeiboNineBlockAdapter(Context context, ArrayList<ImageList> imageLists, WeibostyleItemHolder itemHolder) {
        positionHolders = new HashMap<>();
        gifHolders = new ArrayList<>();
        this.context = context;
        this.imageLists = imageLists;
        if (itemHolder != null) {
            itemHolder.setListener(this);
        }
        loadLatch = new CountDownLatch(imageLists.size());
        // Built on the constructing thread, so its messages are handled on that thread's looper.
        handler = new AutoPlayHandler(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public NineBlockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNineBlockHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NineBlockHolder holder, int position) {
        bindNineBlockHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        if (imageLists == null) {
            return 0;
        }
        // Example: 12 images give 9 cells and 4 images give 4.
        return imageLists.size() > maxBlocks ? maxBlocks : imageLists.size();
    }

    /**
     * 创建九宫格Holder
     */
    public NineBlockHolder createNineBlockHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_ attributes in the XML get no parent
        // LayoutParams applied here.
        View view = View.inflate(context, R.layout.item_wb_nine_block, null);
        return new NineBlockHolder(view);
    }

    /**
     * 渲染 正常view数据,并且背景等处理，并且处理gif静态图（不预加载）
     */
    public void bindNineBlockHolder(final NineBlockHolder holder, final int position) {
        ImageList imageList = imageLists.get(position);
        ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.image);
        String url = imageList.getUrl();
        // Returning true from onResourceReady tells Glide the listener set the drawable itself;
        // onLoadFailed returns false so Glide still handles the failure.
        holder.image.loadImage(url, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Failed loads count down too, so a broken image does not hold the wait until its
                // timeout.
                loadLatch.countDown();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadLatch.countDown();

                holder.image.setImageDrawable(resource);
                if (resource != null) {
                    if (resource instanceof GifDrawable) {
                        ((GifDrawable) resource).stop();
                        positionHolders.put(position, holder);
                    }
                }
                return true;
            }
        });
        ChannelItemRenderUtil.renderImageLabel(context, holder.label, imageList);
        // The click reports the position captured at bind time; the view argument is not passed
        // on.
        holder.itemView.setOnClickListener(view -> dispatchItemClick(position, view));
        IfengLogger.logDebug(TAG, "position is " + position + " itemCount is  " + getItemCount());

    }

    private void dispatchItemClick(int position, View view) {
        if (null != itemClickListener) {
            itemClickListener.onItemClick(position);
        }
    }


    /**
     * 在后台等待图片加载完成（最多20秒），再归类布局中的gif条目，保证每次顺序播放的顺序正确，然后开始播放
     */
    public void loadHoldersAsync() {
        // Runs on AsyncTask's shared pool so the up-to-20-second wait does not block the caller.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> awaitImagesThenSort());
    }

    private void awaitImagesThenSort() {
        try {
            // The result of await is not checked; on timeout the code goes on with whatever GIF
            // holders were recorded by then.
            loadLatch.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // After an interrupt the latch is counted down once and sorting proceeds anyway.
            loadLatch.countDown();
        }
        sortHolders();
        // The message code is ignored; the handler only enables playback and starts it.
        handler.sendEmptyMessage(0);
    }

    /**
     * 排序图片gif,按照布局中从上到下，从左到右
     */
    public void sortHolders() {
        gifHolders.clear();
        // Example: GIFs recorded at positions 5, 1 and 3 end up in gifHolders in the order 1, 3,
        // 5, which is top to bottom and left to right in the grid.
        Object[] objects = positionHolders.keySet().toArray();
        Arrays.sort(objects);
        for (Object key : objects) {
            gifHolders.add(positionHolders.get(key));
        }
    }


    public static class AutoPlayHandler extends Handler {
        private WeakReference<WeiboNineBlockAdapter> adapterRef;

        public AutoPlayHandler(WeiboNineBlockAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the adapter has already been collected, the message is dropped.
            WeiboNineBlockAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.canPlay = true;
                adapter.startPlayGif();
            }
        }
    }

    /**
     * 播放gif图片
     */
    public void startPlayGif() {
        //只有一个gif时直接播放，多个gif时每张播放一次后依次播放下一张
        if (gifHolders.isEmpty() && currentPlaying >= gifHolders.size()) {
            // Returns when no GIF holder has been sorted into the list yet.
            return;
        }
        // A single GIF is started with its own loop count and gets no callback, so nothing
        // advances or restores its label afterwards.
        if (gifHolders.size() == 1) {
            NineBlockHolder nineBlockHolder = gifHolders.get(0);
            if (nineBlockHolder != null) {
                Drawable drawable = nineBlockHolder.image.getDrawable();
                if (drawable != null && drawable instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) drawable;
                    if (nineBlockHolder != null && nineBlockHolder.label != null) {
                        nineBlockHolder.label.setVisibility(View.GONE);
                    }
                    gifDrawable.start();
                }
            }
            return;
        }
        IfengLogger.logDebug(TAG, "startPlayGif currentPlaying is " + currentPlaying + " isCanPlay is " + canPlay);
        // Relies on currentPlaying being below the list size; onResume and onAttach reset it to 0,
        // and the callback wraps it.
        NineBlockHolder nineBlockHolder = gifHolders.get(currentPlaying);
        if (nineBlockHolder != null) {
            try {
                Drawable drawable = nineBlockHolder.image.getDrawable();
                if (drawable != null && drawable instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) drawable;
                    gifDrawable.stop();
                    // Clearing earlier callbacks keeps a previous run from firing a second advance
                    // on the same drawable.
                    gifDrawable.clearAnimationCallbacks();
                    animationCallback = new GifAnimationCallback(nineBlockHolder);
                    gifDrawable.registerAnimationCallback(animationCallback);
                    if (nineBlockHolder != null && nineBlockHolder.label != null) {
                        nineBlockHolder.label.setVisibility(View.GONE);
                    }
                    // One loop makes onAnimationEnd fire after a single pass, which drives the
                    // move to the next GIF.
                    gifDrawable.setLoopCount(1);
                    gifDrawable.startFromFirstFrame();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * An inner class so it can read and change the adapter's currentPlaying and canPlay.
     */
    class GifAnimationCallback extends Animatable2Compat.AnimationCallback {
        NineBlockHolder holder;

        public GifAnimationCallback(NineBlockHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationEnd(Drawable drawable) {
            super.onAnimationEnd(drawable);
            if (holder != null && holder.label != null) {
                // Shows the label again, since it was hidden while the GIF played.
                holder.label.setVisibility(View.VISIBLE);
            }
            if (drawable instanceof GifDrawable) {
                GifDrawable gifDrawable = (GifDrawable) drawable;
                // Unregisters itself so a later restart of this drawable cannot call it again.
                gifDrawable.unregisterAnimationCallback(this);
                gifDrawable.stop();
            }
            IfengLogger.logDebug(TAG, "onAnimationEnd currentPlaying is " + currentPlaying + " isCanPlay is " + canPlay);
            //如果依旧可以播放下一张，则播放下一张
            if (canPlay) {
                currentPlaying++;
                // Example with three GIFs: the index goes 0, 1, 2 and then back to 0.
                if (currentPlaying > gifHolders.size() - 1) {//循环播放
                    currentPlaying = 0;//播放完最后一张，返回播放第一张
                }
                // When canPlay is false the chain stops here, leaving the finished GIF stopped
                // with its label visible.
                startPlayGif();
            }
        }
    }

    @Override
    public void onResume() {
        canPlay = true;
        currentPlaying = 0;//从第一张开始播放
        // Restarts from the first GIF in sorted order.
        startPlayGif();
        IfengLogger.logDebug(TAG, "onResume  isCanPlay is " + canPlay + " currentPlaying is  " + currentPlaying);
    }

    @Override
    public void onPause() {
        // Cleared before stopping so any animation end that still fires does not advance to the
        // next GIF.
        canPlay = false;
        //停止播放
        stopPlayGif();
        IfengLogger.logDebug(TAG, "onPause  isCanPlay is " + canPlay + " currentPlaying is  " + currentPlaying);
    }

    @Override
    public void onDetach() {
        canPlay = false;
        stopPlayGif();
        IfengLogger.logDebug(TAG, "onViewDetachedFromWindow  isCanPlay is " + canPlay + " currentPlaying is  " + currentPlaying);
    }

    @Override
    public void onAttach() {
        canPlay = true;
        currentPlaying = 0;
        startPlayGif();
        IfengLogger.logDebug(TAG, "onViewAttachedToWindow  isCanPlay is " + canPlay + " currentPlaying is  " + currentPlaying);
    }

    /**
     * 停止播放gif
     */
    private void stopPlayGif() {
        if (gifHolders.isEmpty()) {
            return;
        }
        for (int i = 0; i < gifHolders.size(); i++) {
            NineBlockHolder nineBlockHolder = gifHolders.get(i);
            if (nineBlockHolder != null) {
                Drawable drawable = nineBlockHolder.image.getDrawable();
                if (drawable != null && drawable instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) drawable;
                    gifDrawable.stop();
                    // Restores labels that startPlayGif hid.
                    nineBlockHolder.label.setVisibility(View.VISIBLE);
                    // Removes the callback from the latest startPlayGif so a stopped drawable
                    // cannot advance the sequence.
                    gifDrawable.unregisterAnimationCallback(animationCallback);
                    IfengLogger.logDebug(TAG, "stopPlayGif........ " + i);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
