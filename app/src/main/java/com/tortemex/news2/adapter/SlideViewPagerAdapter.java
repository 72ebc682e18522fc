/*
 * A ViewPager adapter for an image gallery in which each SlideItem becomes one page: either a
 * zoomable PhotoView that loads its image asynchronously over a default placeholder, or a grid of
 * up to six recommendations. Image loads feed download progress to the given Handler, choose a
 * scale from the screen size, and swap the placeholder for the image. Tapping a recommendation
 * reports ad clicks and opens an ad link or another gallery. Long-pressing an image opens a save
 * dialog; on API 23 and above it requests storage permissions before the activity saves.
 * setSlideItems and the listener setters must be called before pages are instantiated, because
 * each page reads them only then; patchGrid, clickRecorder and showingRecommend are shared by all
 * pages and overwritten by the latest one.
 */
package com.tortemex.news2.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.RecommendItem;
import com.tortemex.news2.bean.SlideItem;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.localalbum.ui.photo_view.PhotoView;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.view.FingerDragHelper;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.app.BaseFragmentActivity;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ChannelItemRenderUtil;
import unnamed.ViewTapListener;
import unnamed.DeviceInfoUtils;
import unnamed.DialogHelper;
import unnamed.ActivityRouter;
import unnamed.ImageOverlayUtil;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import unnamed.ImageProgressRegistry;
import unnamed.ImageScaleType;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 组图view pager适配器
 */
@NBSInstrumented
public class SlideViewPagerAdapter extends PagerAdapter implements View.OnLongClickListener {

    /**
     * Null until setSlideItems is called; getCount then returns 0, so ViewPager instantiates no
     * pages.
     */
    private ArrayList<SlideItem> slideItems;
    /**
     * Holds the grid of the most recently instantiated recommend page; setupRecommend binds
     * adapter, listener and click recorder to it.
     */
    private GridView patchGrid;
    private FingerDragHelper.SlideVerticalListener dragListener; // 手势监听对象
    private ViewTapListener tapListener; // 触屏监听器
    private AdClickPositionRecorder clickRecorder;
    private Context context;
    /**
     * Receives progress messages with the percent in arg1 and the page position in obj; when it is
     * null the messages are dropped.
     */
    private Handler handler;// 进度条handler对象
    /**
     * 0 means not yet read; initScreenSize fills each dimension once.
     */
    private int screenWidth = 0;// 屏幕宽度
    private int screenHeight = 0;// 屏幕高度
    private Channel channel;
    /**
     * Only image pages set this to false, and only recommend pages with a non-empty list set it to
     * true; a recommend page with an empty list leaves it unchanged.
     */
    private boolean showingRecommend;
    /**
     * Used as the ref of gallery clicks and passed in the channel slot of the ad click report.
     */
    private String refName;

    public SlideViewPagerAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    @Override
    public int getCount() {
        return slideItems != null ? slideItems.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Pages are keyed by their root View, which is what instantiateItem returns.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View itemView = (View) object;
        container.removeView(itemView);
    }

    @SuppressLint("WrongConstant")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SlideItem item = slideItems.get(position);
        final boolean needLoadProgress = item.isNeedLoadProgress();
        View root = LayoutInflater.from(context).inflate(R.layout.widget_slide_item, container, false);

        final PhotoView photoView = (PhotoView) root.findViewById(R.id.slide_image);
        final LottieAnimationView progressView = (LottieAnimationView) root.findViewById(R.id.progress_lottie);
        if (needLoadProgress) {
            // Tags the root with the same position that sendPositionMessage sends as obj.
            root.setTag(R.id.slide_photo_progress_tag_key, position);
            progressView.setVisibility(View.GONE);
            progressView.setProgress(0f);// 每次显示前均先重置为0
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }

        FingerDragHelper fingerDragHelper = root.findViewById(R.id.rl_photo_content);
        // The drag listener is read here, so setDragListener only affects pages instantiated after
        // it.
        fingerDragHelper.setOnSlideVerticalListener(dragListener);

        // 设置图片view遮罩层
        ImageOverlayUtil.setMask(photoView, AppConfig.maskSetting);

        // 默认图遮罩层
        ImageView defaultImage = (ImageView) root.findViewById(R.id.default_image);
        ImageOverlayUtil.setMask(defaultImage, AppConfig.maskSetting);

        // 广告patch
        ViewStub patchVs = (ViewStub) root.findViewById(R.id.slide_patch);
        // Every page inflates the stub. Later setVisibility calls on the stub are forwarded by
        // ViewStub to the inflated layout, which hides or shows the patch.
        patchVs.inflate();

        // showingRecommend is one flag for the whole adapter, set by whichever page was
        // instantiated last. Image callbacks use the value read when their load starts, so a
        // neighbouring recommend page does not decide whether the default image is swapped out.
        if (!item.isShowRecommend()) {
            defaultImage.setTag(2);
            defaultImage.setBackgroundResource(R.drawable.default_slide);
            patchVs.setVisibility(View.GONE);
            // Reset before loadImage, which takes its own copy of this flag for the callbacks.
            showingRecommend = false;
            loadImage(position, photoView, defaultImage, progressView, needLoadProgress);
        } else {
            photoView.setVisibility(View.GONE);
            defaultImage.setVisibility(View.GONE);
            patchVs.setVisibility(View.VISIBLE);
            patchGrid = (GridView) root.findViewById(R.id.gv_slide_patch);

            // 推荐页切换为竖屏显示
            if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            ArrayList<RecommendItem> itemList = item.getRecommendItems();
            // A null or empty list leaves the recommend page blank.
            if (null != itemList && !itemList.isEmpty()) {
                showingRecommend = true;
                setupRecommend(itemList);
            }
        }

        container.addView(root);
        return root;
    }

    @SuppressLint("WrongConstant")
    private void initScreenSize() {
        // Read once from the application context and reused by every image page.
        if (screenWidth == 0) {
            screenWidth = DeviceInfoUtils.getScreenWidth(IfengNewsApp.getInstance().getApplicationContext()); // 获取设备宽度
        }
        if (screenHeight == 0) {
            screenHeight = DeviceInfoUtils.getScreenHeight(IfengNewsApp.getInstance().getApplicationContext());
        }
    }

    public void setDragListener(FingerDragHelper.SlideVerticalListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setRefName(String refName) {
        this.refName = refName;
    }

    private void loadImage(int position, final PhotoView photoView, final ImageView defaultImage,
                                final LottieAnimationView progressView, final boolean needLoadProgress) {
        // Must run before onResourceReady, which divides the screen size by the image size.
        initScreenSize();
        photoView.setVisibility(View.VISIBLE);
        // 将默认图关联到大图上
        photoView.setTag(R.drawable.default_slide, defaultImage);
        final String imageUrl = slideItems.get(position).getImage();
        final boolean pageShowsRecommend = showingRecommend;
        if (!showingRecommend && photoView.getTag(R.drawable.default_slide) != null) {
            ImageView defaultView = (ImageView) photoView.getTag(R.drawable.default_slide);
            defaultView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.INVISIBLE);
        }

        if (needLoadProgress) {
            // The registry is keyed by URL, and the lambda captures this page's position. The
            // listener is removed on failure, or on success when progress is shown.
            ImageProgressRegistry.addListener(imageUrl, value -> sendPositionMessage(position, value));
        }

        // A CustomTarget is used instead of loading into the view, so scale and visibility can be
        // set before the drawable is shown; setSizeFromUrl lets the loader take the size from the
        // URL.
        ImageLoader.load(new ImageLoadOption.Builder(context, imageUrl)
                .setDiskCacheStrategy(ImageScaleType.DEFAULT)
                .setSizeFromUrl(true).build(), new CustomTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // On failure the progress animation is hidden and, unless the page was a recommend
                // page when loading began, the default image stays visible.
                super.onLoadFailed(errorDrawable);
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                ImageProgressRegistry.removeListener(imageUrl);
                if (photoView != null && photoView.getTag(R.drawable.default_slide) != null) {
                    if (!pageShowsRecommend) {
                        ImageView defaultView = (ImageView) photoView.getTag(R.drawable.default_slide);
                        defaultView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // A drawable without a positive intrinsic size cannot be scaled, so the default
                // image is shown instead.
                if (resource != null && resource.getIntrinsicWidth() > 0 && resource.getIntrinsicHeight() > 0) {
                    if (photoView != null && photoView.getTag(R.drawable.default_slide) != null) {
                        if (needLoadProgress) {
                            progressView.setProgress(1f);// 完成
                            progressView.setVisibility(View.GONE);
                            ImageProgressRegistry.removeListener(imageUrl);
                        }
                        float scale;
                        // Both branches pass widthScale; they differ only in scale type and flag.
                        // With a 1080x1920 screen and a 540x540 image, widthScale is 2.0 and
                        // heightScale about 3.56, giving FIT_CENTER and applyScale(false, 2.0).
                        // With a 1080x4000 image, widthScale is 1.0 and heightScale 0.48, giving
                        // CENTER_INSIDE and applyScale(true, 1.0).
                        float widthScale = screenWidth / (float) resource.getIntrinsicWidth();
                        float heightScale = screenHeight / (float) resource.getIntrinsicHeight();
                        if (heightScale > widthScale) {
                            scale = widthScale;
                            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            photoView.applyScale(false, scale);
                        } else {
                            scale = widthScale;
                            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            photoView.applyScale(true, scale);
                        }
                        photoView.setImageDrawable(resource);
                        if (resource instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            if (!gifDrawable.isRunning()) {
                                // Animated GIFs are set to loop forever and started if they are
                                // not already running.
                                gifDrawable.setLoopCount(GifDrawable.LOOP_FOREVER);
                                gifDrawable.start();
                            }
                        }

                        // 隐藏默认图，显示大图
                        if (!pageShowsRecommend) {
                            ImageView defaultView = (ImageView) photoView.getTag(R.drawable.default_slide);
                            defaultView.setVisibility(View.GONE);
                            photoView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    photoView.setVisibility(View.GONE);
                    defaultImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {
                // Glide calls this when the request is cleared; replacing the drawable stops the
                // view from drawing a resource Glide may reuse.
                if (photoView != null) {
                    photoView.setImageDrawable(drawable);
                }
            }
        });

        // The tap listener is applied only if it was set before this page loaded.
        if (tapListener != null) photoView.setOnViewTapListener(tapListener);
        // The adapter itself handles long clicks for every photo page and opens the save dialog.
        photoView.setOnLongClickListener(this);
    }

    /**
     * 发送图集图片下载进度变化消息
     *
     * @param position
     */
    private void sendPositionMessage(int position, int percent) {
        // Message.obtain takes a message from the pool; the position is boxed into obj.
        Message progressMsg = Message.obtain();
        progressMsg.arg1 = percent;
        progressMsg.obj = position;
        if (handler != null) {
            handler.sendMessage(progressMsg);
        }
    }

    private void setupRecommend(final ArrayList<RecommendItem> itemList) {
        // Each recommend page gets a new recorder that replaces the previous one, and
        // handleItemClick uses whichever recorder is current.
        clickRecorder = new AdClickPositionRecorder();
        clickRecorder.recordTouchXY(patchGrid);
        // The lambda captures this page's list, so the grid position indexes into that list.
        patchGrid.setOnItemClickListener((parent, view, position, id) -> onRecommendClick(itemList, parent, view, position, id));
        RecommendGridAdapter adapter = new RecommendGridAdapter(context, itemList);
        patchGrid.setAdapter(adapter);
    }

    class RecommendGridAdapter extends BaseAdapter {
        private ArrayList<RecommendItem> recommendItems;
        private Context context;

        RecommendGridAdapter(Context context, ArrayList<RecommendItem> items) {
            this.context = context;
            this.recommendItems = items;
        }

        @Override
        public int getCount() {
            // Capped at six cells, e.g. nine recommendations give 6 cells and four give 4.
            return recommendItems.size() <= 6 ? recommendItems.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the RecommendItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on each call.
            ViewGroup group = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.slide_patch_gv_item, null);
            GalleryListRecyclingImageView imageView = group.findViewById(R.id.glriv_slide_patch_item);
            TextView title = group.findViewById(R.id.tv_slide_patch_item_title);
            TextView ad = group.findViewById(R.id.tv_slide_patch_item_spread);
            RecommendItem item = recommendItems.get(position);

            // 设置标题
            title.setText(item.getTitle());

            // 设置图片view遮罩层
            ImageOverlayUtil.setMask(imageView, AppConfig.maskSetting);

            String imageUrl = item.getThumbnail();
            ImageLoader.load(new ImageLoadOption.Builder(SlideViewPagerAdapter.this.context, imageUrl)
                    .setImageView(imageView).build());

            // 设置广告角标
            if ("advert".equals(item.getType())) {
                ChannelItemRenderUtil.renderAdIcon(ad, item.getShowIcon());
            } else {
                ad.setVisibility(View.GONE);
            }
            return group;
        }
    }

    private void onRecommendClick(ArrayList itemList, AdapterView<?> parent, View view, int position, long id) {
        RecommendItem recommendItem = (RecommendItem) itemList.get(position);
        handleItemClick(recommendItem, position);
    }

    public void setSlideItems(ArrayList<SlideItem> items) {
        // Null is ignored and the previous list kept. After a change, PagerAdapter needs
        // notifyDataSetChanged for the pager to update.
        if (items != null) {
            this.slideItems = items;
        }
    }

    /**
     * @param position 在推荐列表中的位置
     */
    private void handleItemClick(RecommendItem item, int position) {
        String type = item.getType();
        // The ad path needs the trimmed type "advert" and a link; an ad without a link falls
        // through to the gallery path below.
        if (!TextUtils.isEmpty(type) && "advert".equals(type.trim())
                && item.getLink() != null) {
            Extension e = item.getLink();
            // The click is reported before navigation, with refName passed in the channel slot.
            ChannelItemRenderUtil.reportAdExposureDetail(item.getAsync_click(), e,
                    item.getAdId(), item.getPid() , null, refName);
            String link = item.getAdUrl();
            // Links with the "browser" scheme go through the click recorder's parseAdUrl and open
            // as an ACTION_VIEW intent in a new task; the context must be an Activity for the
            // transition call.
            if ("browser".equals(Uri.parse(link).getScheme())) {
                // 外链采用Activity的方式启动
                Intent intent = new Intent();
                intent.putExtra("extra.com.ifeng.news2.channel", channel);
                PageStatisticBean pageStatisticBean = new PageStatisticBean();
                pageStatisticBean.setRef(StatisticUtil.StatisticPageType.noid.toString());
                intent.putExtra("action.com.ifeng.new2.page.statistic.bean", pageStatisticBean);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(clickRecorder.parseAdUrl(link));
                intent.setData(uri);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                // Sets the title and ref directly on the item's own link Extension before the
                // click recorder parses it and the router opens it.
                e.setTitle(item.getTitle());
                e.getPageStatisticBean().setRef(StatisticUtil.StatisticPageType.noid.toString());
                ActivityRouter.openExtensionWithBundle(context, clickRecorder.parseAdExtension(e), null);
            }
        } else {
            // Other items open as a new "slides" Extension, with the channel, article type and
            // links URL in the Bundle, and start with FLAG_ACTIVITY_SINGLE_TOP.
            Extension e = new Extension();
            e.setType("slides");
            Bundle args = new Bundle();
            args.putParcelable("extra.com.ifeng.news2.channel", channel);
            args.putString("extra.com.ifeng.news2.article_type", item.getType());
            args.putString("extra.com.ifeng.news2.url", item.getLinks());

            PageStatisticBean pageStatisticBean = e.getPageStatisticBean();
            pageStatisticBean.setRef(refName);
            pageStatisticBean.setRnum(ChannelItemRenderUtil.formatPosition(position) + "");
            pageStatisticBean.setPayload(item.getPayload());
            pageStatisticBean.setSimid(item.getSimid());
            pageStatisticBean.setRecomToken(item.getRecomToken());
            pageStatisticBean.setTag(StatisticUtil.TagId.t12.toString());
            ActivityRouter.startExtension(context, e, 1, null, 0, args, Intent.FLAG_ACTIVITY_SINGLE_TOP, null);
        }
    }


    @Override
    public boolean onLongClick(View view) {
        NBSActionInstrumentation.onLongClickEventEnter(view, this);

        showSaveDialog();

        NBSActionInstrumentation.onLongClickEventExit();
        // Returning true consumes the long press.
        return true;
    }

    private void showSaveDialog() {
        DialogHelper.showSlideSaveDialog(context, "保存图片", "取消",
                (dialog, which) -> onSaveConfirmed(dialog, which),
                (dialog, which) -> onSaveCancelled(dialog, which), true);
    }

    private void onSaveConfirmed(DialogInterface dialog, int which) {
        // From API 23 saving goes through the permission request; below that the image is saved
        // directly when the context is a SlideActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            if (context instanceof SlideActivity) {
                ((SlideActivity) context).saveCurrentImage();
            }
        }
    }

    private static void onSaveCancelled(DialogInterface dialog, int which) {
    }

    public void setTapListener(ViewTapListener tapListener) {
        this.tapListener = tapListener;
    }

    private void requestStoragePermission() {
        if (context instanceof BaseFragmentActivity) {
            // The image is saved right away only when this call returns true; otherwise nothing in
            // this method saves it.
            if (((BaseFragmentActivity) context).getHelper().requestPermissionsWithGuide(124, true, 2,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})) {
                if (context instanceof SlideActivity) {
                    ((SlideActivity) context).saveCurrentImage();
                }
            }
        }
    }

    public void release() {
    }
}
