/*
 * Backs a paged image gallery in which each slide is one page, shown as a GIF or as a zoomable
 * photo, followed by one extra final page holding a grid of recommended articles.
 * renderConvertView chooses the branch for each page and reuses a view holder kept in the page
 * view's tag. Image loads go through the app image loader, and their callbacks switch between the
 * image and a placeholder view. The adapter-wide isPatchShow flag records whether the page bound
 * last was the recommend page, and the placeholder's tag (NO_LOAD, LOADING, LOAD_FAIL) tells the
 * retry listener whether a tap should reload. Taps and long presses on photos are passed to the
 * hosting SlideActivity.
 */
package com.tortemex.news2.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.RecommendItem;
import com.tortemex.news2.bean.SlideItem;
import unnamed.ImageOverlayUtil;
import unnamed.ChannelItemRenderUtil;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.form.BasePageAdapter;
import com.jaltavia.loader.ImageLoader;
import unnamed.LoadListener;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import unnamed.AppConfig;
import unnamed.DialogHelper;
import unnamed.DrawableLoader;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.ImageUrlUtil2;

public class SlideAdapter extends BasePageAdapter<SlideItem> implements View.OnLongClickListener,
        PhotoViewAttacher.OnViewTapListener {

    /**
     * Placeholder states stored as the default view's tag. SlideRetryClickListener reloads only on
     * NO_LOAD or LOAD_FAIL, so taps while LOADING are ignored.
     */
    private static final int NO_LOAD = 1;
    private static final int LOADING = 2;
    private static final int LOAD_FAIL = 4;
    /**
     * Articles for the final recommend page, set through setRecommendItems. The page grid is
     * filled only when this list is non-null and non-empty.
     */
    private ArrayList<RecommendItem> mRecommendItems = new ArrayList<RecommendItem>();
    /**
     * Grid of the final page. It is looked up again on each render of that page and then used by
     * renderSlidePatchView.
     */
    private GridView gvSlidePatch;
    /**
     * True after the final page was rendered last and false after an image page. It is one flag
     * for the whole adapter, and the photo load callbacks read it to decide whether a view that is
     * GONE may still be changed.
     */
    private boolean isPatchShow;
    private String slideDocumentID;
    /**
     * Re-read from PhotoModeUtil at the start of each render, so a change of setting applies to
     * the next page bound.
     */
    private PhotoModeUtil.PhotoMode mode;
    private DrawableLoader mGifLoadManager = new DrawableLoader();

    public SlideAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    private Context mContext;

    @Override
    public int getCount() {
        // One page per slide plus one trailing recommend page. With 3 slides the count is 4, and
        // position 3 is the recommend page.
        return items.size() + 1;
    }

    @Override
    public SlideItem getItem(int position) {
        // The trailing page has no slide, so it yields null. Callers must check for null or for
        // the last position before dereferencing.
        if (position != getCount() - 1) {
            return super.getItem(position);
        }
        return null;
    }

    public void setRecommendItems(ArrayList<RecommendItem> recommendItems) {
        this.mRecommendItems = recommendItems;
    }

    public String getSlideItem() {
        return slideDocumentID;
    }

    public void setSlideItem(String slideDocumentID) {
        this.slideDocumentID = slideDocumentID;
    }

    @Override
    protected int getResource(int position) {
        return R.layout.widget_slide_item;
    }

    /**
     * Views of one slide page. They are found once per page view and stored in its tag, so reused
     * views skip the lookups.
     */
    public static class SlideViewHolder {
        public PhotoView photoView;
        public GifImageView gifView;
        public ImageView defaultView;
        public ViewStub patchStub;
        public LinearLayout[] patchLayouts = new LinearLayout[5];
    }

    @Override
    protected void renderConvertView(int position, View convertView) {
        mode = PhotoModeUtil.getPhotoMode(ctx);
        SlideViewHolder holder = (SlideViewHolder) convertView.getTag();

        // First bind of this page view: find the views, mask them, and inflate the recommend stub
        // at once. Every page view then carries the grid layout, and the last-page branch only has
        // to toggle visibility.
        if (holder == null) {
            holder = new SlideViewHolder();
            holder.photoView = (PhotoView) convertView.findViewById(R.id.slide_image);
            ImageOverlayUtil.setMask(holder.photoView, AppConfig.SLIDE_IMAGE_CONFIG);
            holder.gifView = (GifImageView) convertView.findViewById(R.id.slide_gif);
            ImageOverlayUtil.setMask(holder.gifView, AppConfig.SLIDE_IMAGE_CONFIG);
            holder.defaultView = (ImageView) convertView.findViewById(R.id.default_image);
            ImageOverlayUtil.setMask(holder.defaultView, AppConfig.SLIDE_IMAGE_CONFIG);
            holder.patchStub = (ViewStub) convertView.findViewById(R.id.slide_patch);
            holder.patchStub.inflate();
            convertView.setTag(holder);
        }
        // Clears the GIF request marker. A GIF load still pending for the previous item of this
        // reused view then fails the URL match in loadComplete and is dropped.
        holder.gifView.setTag(null);

        // In INVISIBLE_PATTERN mode, an image that is not in the disk cache is not fetched. The
        // page shows the no-load placeholder tagged NO_LOAD, and a tap on it starts the load
        // through SlideRetryClickListener. The null check keeps the trailing page out of this
        // branch.
        if (mode == PhotoModeUtil.PhotoMode.INVISIBLE_PATTERN && getItem(position) != null && !isImageExist(getItem(position).getImage())) {
            holder.defaultView.setVisibility(View.VISIBLE);
            holder.defaultView.setTag(NO_LOAD);
            holder.defaultView.setBackgroundResource(R.drawable.default_slide_no_load);
            holder.photoView.setVisibility(View.GONE);
            holder.gifView.setVisibility(View.GONE);
            holder.patchStub.setVisibility(View.GONE);
            holder.defaultView.setOnClickListener(new SlideRetryClickListener(holder, getItem(
                    position)));
        } else {
            if (position != getCount() - 1) {              // 渲染头图
                // Marks the placeholder as loading, so taps on it do nothing until a load callback
                // changes the tag.
                holder.defaultView.setTag(LOADING);
                holder.defaultView.setBackgroundResource(R.drawable.default_slide);
                holder.patchStub.setVisibility(View.GONE);
                isPatchShow = false;

                if (ImageUrlUtil2.isGifUrl(getItem(position).getImage())) { // 图片是Gif动图
                    renderGifView(position, holder);
                } else { // 非Gif图片
                    renderPhotoView(position, holder);
                }
            } else {                                            // 渲染最后一页补丁新闻
                // The trailing page hides the photo and the placeholder and shows the grid. It
                // also switches to portrait when the activity's requested orientation is
                // SCREEN_ORIENTATION_USER; any other requested orientation is left alone.
                holder.photoView.setVisibility(View.GONE);
                holder.defaultView.setVisibility(View.GONE);
                holder.patchStub.setVisibility(View.VISIBLE);
                gvSlidePatch = (GridView) convertView.findViewById(R.id.gv_slide_patch);
                // 切换为竖屏
                if (((Activity) ctx).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER) {
                    ((Activity) ctx).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                isPatchShow = true;
                // With no recommend items, the grid is not given a new adapter in this pass.
                if (mRecommendItems != null && !mRecommendItems.isEmpty()) {
                    renderSlidePatchView(position, mRecommendItems, holder);
                }
            }
        }
    }

    /**
     * Shows the GIF view in place of the photo view. The placeholder's visibility is left to the
     * load callbacks.
     */
    private void renderGifView(int position, SlideViewHolder holder) {
        holder.gifView.setVisibility(View.VISIBLE);
        holder.photoView.setVisibility(View.GONE);
        loadGif(getItem(position).getImage(), holder);
    }

    /**
     * Fetches the GIF as a string request through the image loader. The holder's gifView tag is
     * set to the URL first, and renderConvertView resets it to null on rebind, which is what makes
     * stale completions fail the check in loadComplete.
     */
    private void loadGif(final String imageUrl, final SlideViewHolder holder) {
        holder.gifView.setTag(imageUrl);
        BeanRequest request = new BeanRequest<>(imageUrl, new LoadListener<String>() {

            @Override
            public void postExecut(BeanRequest<?, ?, String> request) {

            }

            @Override
            public void loadComplete(BeanRequest<?, ?, String> request) {
                // The URL check drops a result whose URL no longer matches the one this holder
                // last asked for.
                if (!((Activity) ctx).isFinishing() && !TextUtils.isEmpty(imageUrl) &&
                        imageUrl.equals(holder.gifView.getTag())) {
                    // Builds the drawable from the same URL once the request completes. A null
                    // drawable leaves the views as they are.
                    Drawable drawable = DrawableLoader.load(ctx, imageUrl);
                    if (null != drawable) {
                        holder.gifView.setVisibility(View.VISIBLE);
                        holder.defaultView.setVisibility(View.INVISIBLE);
                        holder.gifView.setImageDrawable(drawable);
                    }
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, String> request) {
                // On failure the GIF view is hidden but keeps its space, and the placeholder is
                // shown.
                if (!((Activity) ctx).isFinishing()) {
                    holder.gifView.setVisibility(View.INVISIBLE);
                    holder.defaultView.setVisibility(View.VISIBLE);
                }
            }
        }, String.class, 258);
        IfengNewsApp.getImageLoader().loadString(request);
    }

    /**
     * Loads a still image into the zoomable PhotoView through loadBitmap, with a displayer that
     * swaps between the photo and the placeholder.
     */
    private void renderPhotoView(int position, final SlideViewHolder holder) {
        holder.gifView.setVisibility(View.GONE);
        holder.photoView.setVisibility(View.VISIBLE);
        // The displayer receives only the ImageView, so the placeholder is stored on it as a tag
        // under the default_slide resource id and read back in each callback. A null tag makes
        // every callback do nothing.
        holder.photoView.setTag(R.drawable.default_slide, holder.defaultView);
        BeanRequest request = new BeanRequest<>(getItem(position).getImage(),
                holder.photoView, Bitmap.class, 258, ctx);
        request.setPreload(true);
        IfengNewsApp.getImageLoader().loadBitmap(request, new ImageLoader.ImageDisplayer() {

            @Override
            public void prepare(ImageView img) {
                // Callbacks act only when the last render was an image page or this image is not
                // GONE, so a load that finishes after the recommend page was bound does not reveal
                // a hidden photo. Before loading, the placeholder is shown and the photo is made
                // INVISIBLE.
                if (img != null && img.getTag(R.drawable.default_slide) != null && (!isPatchShow || img.getVisibility() != View.GONE)) {
                    ((ImageView) img.getTag(R.drawable.default_slide)).setVisibility(View.VISIBLE);
                    img.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void display(ImageView img, BitmapDrawable bimapDrawable) {
                if (img != null && img.getTag(R.drawable.default_slide) != null && (!isPatchShow || img.getVisibility() != View.GONE)) {
                    img.setVisibility(View.VISIBLE);
                    // A null drawable keeps the photo visible with the default background instead
                    // of bringing back the placeholder view.
                    if (bimapDrawable == null) {
                        img.setBackgroundResource(R.drawable.default_slide);
                    } else {
                        ((ImageView) img.getTag(R.drawable.default_slide)).setVisibility(View.GONE);
                        img.setImageDrawable(bimapDrawable);
                    }
                }
            }

            @Override
            public void fail(ImageView img) {
                if (img != null && img.getTag(R.drawable.default_slide) != null && (!isPatchShow || img.getVisibility() != View.GONE)) {
                    ((ImageView) img.getTag(R.drawable.default_slide)).setVisibility(View.VISIBLE);
                }
            }

            // The variant with a context delegates to the two-argument display, so both paths
            // behave alike.
            @Override
            public void display(ImageView img, BitmapDrawable bimapDrawable, Context ctx) {
                display(img, bimapDrawable);
            }
        });

        // A tap toggles full screen and a long press offers to save the image, through onViewTap
        // and onLongClick below.
        holder.photoView.setOnViewTapListener(this);
        holder.photoView.setOnLongClickListener(this);
    }

    /**
     * Fills the recommend grid. The click listener reads the mRecommendItems field while the grid
     * adapter uses the list passed in; these are the same list when called from renderConvertView.
     * The inner position parameter is the grid cell index and shadows the page position.
     */
    private void renderSlidePatchView(int position, ArrayList<RecommendItem> recommendItems,
                                      SlideViewHolder holder) {
        gvSlidePatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                patchOnItemClick(mRecommendItems.get(position));
            }
        });
        final SlidePatchAdapter adapter = new SlidePatchAdapter(mContext, recommendItems);
        gvSlidePatch.setAdapter(adapter);
    }

    /**
     * Replaces all input filters of the view with a single length cap of num characters. A null
     * view is ignored.
     */
    private static void setTextViewMaxLength(TextView textView, int num) {
        if (textView != null) {
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
        }
    }

    /**
     * Grid adapter for the recommend page. Each cell shows a thumbnail with a title and, for ads,
     * a promotion label.
     */
    class SlidePatchAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<RecommendItem> items;

        public SlidePatchAdapter(Context context, ArrayList<RecommendItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // Caps the grid at six cells: with 9 items the count is 6, and with 4 items it is 4.
            return (items.size() <= 6) ? items.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the item. Callers read the list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell layout is inflated on every call, and convertView is not reused.
            ViewGroup Gvlayout = (ViewGroup) LayoutInflater.from(context).inflate(
                    R.layout.slide_patch_gv_item, null);
            GalleryListRecyclingImageView imageView = (GalleryListRecyclingImageView) Gvlayout
                    .findViewById(R.id.glriv_slide_patch_item);
            TextView textView_title = (TextView) Gvlayout.findViewById(R.id.tv_slide_patch_item_title);
            TextView textView_ad = (TextView) Gvlayout.findViewById(R.id.tv_slide_patch_item_spread);
            RecommendItem item = items.get(position);
            textView_title.setText(item.getTitle());

            ImageOverlayUtil.setMask(imageView, AppConfig.SLIDE_IMAGE_CONFIG);
            // The thumbnail is loaded through display2 using the outer adapter's context.
            IfengNewsApp.getImageLoader().display2(
                    new BeanRequest(item.getThumbnail(), imageView, Bitmap.class,
                            258, ctx));

            // Only items whose type is exactly "ad" show the label. Its text is replaced only when
            // the item has non-empty spread text, which is capped at 10 characters.
            if ("ad".equals(item.getType())) { // 广告新闻显示推广说明
                textView_ad.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.getAdSpread())) {
                    textView_ad.setText(item.getAdSpread());
                    setTextViewMaxLength(textView_ad, 10);
                }
            } else {
                textView_ad.setVisibility(View.GONE);
            }
            return Gvlayout;
        }

    }

    /**
     * Forwards an ad page view to StatisticUtil, with the URL list moved to the last argument.
     */
    private void sendAdInfo(ArrayList<String> urls, String docid, String adid) {
        StatisticUtil.sendAdPv(docid, adid, urls);
    }

    /**
     * 通过判断URL的MD5是否存在来判断图片是否存在
     */
    public static boolean isImageExist(String imageUrl) {
        // Looks up the disk cache path for the full URL. When that is missing and the network type
        // is 2 or there is no connection, a cached thumbnail of the same image also counts.
        // Returns true when either lookup gives a non-empty path, and false for a null or empty
        // URL.
        boolean isExist = false;
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        String cachedPath = IfengNewsApp.getInstance().getRequestQueue().getDiskCache().getFilePath(imageUrl);
        if (TextUtils.isEmpty(cachedPath) && (NetworkUtils.getNetworkType() == 2 || !NetworkUtils.isConnected())) {
            cachedPath = IfengNewsApp.getInstance().getRequestQueue().getDiskCache()
                    .getFilePath(ImageUrlUtil2.toThumbnailUrl(imageUrl));
        }
        isExist = !TextUtils.isEmpty(cachedPath);
        return isExist;
    }

    /**
     * 推荐文章点击
     */
    private void patchOnItemClick(RecommendItem item) {
        // Ads open outside the gallery, and every other item opens a new SlideActivity for the
        // recommended article. Both paths slide the new screen in from the right.
        Intent intent = new Intent();
        intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.noid.toString());
        String type = item.getType();
        // The type is trimmed before this comparison, unlike the grid label check, which compares
        // the raw type.
        if (!TextUtils.isEmpty(type) && "ad".equals(type.trim())) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String originalUri = Uri.parse(item.getDocumentId()).getEncodedSchemeSpecificPart();
            String schemeHttp = originalUri.substring(2); // 去掉最前面的两根斜杠 //
            // The "browser" scheme sends the target to an external viewer through ACTION_VIEW. Any
            // other scheme opens it in AdDetailActivity together with the title.
            if ("browser".equals(Uri.parse(item.getDocumentId()).getScheme())) {
                // 广告链接类型为浏览器打开
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(schemeHttp));
            } else {
                // 广告链接类型为详情页
                intent.setClass(ctx, AdDetailActivity.class);
                intent.putExtra("URL", schemeHttp);
                intent.putExtra("title", item.getTitle());
            }
            // 记录广告点击事件
            AdClickExposure.newAdClickExposure().addDocID(item.getAdId())
                    .addPosition(item.getPid()).start();
            ctx.startActivity(intent);
            ((Activity) ctx).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            // Preloads the images listed in the item's async click data after the new screen is
            // started.
            ChannelItemRenderUtil.preloadImages(item.getAsync_click());
        } else {
            // Non-ad items open the slide screen at the first image, with an action that marks the
            // launch as coming from a recommendation.
            intent.setClass(ctx, SlideActivity.class);
            intent.putExtra("extra.com.ifeng.news2.article_type", item.getType());
            intent.putExtra("extra.com.ifeng.news2.url", item.getLinks());
            intent.putExtra("extra.com.ifeng.news.position", 0);
            intent.setAction("action.com.ifeng.news2.from_slide_recommend");
            ctx.startActivity(intent);
            ((Activity) ctx).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Assumes the tapped view's context is a SlideActivity; the cast fails for any other host.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        ((SlideActivity) view.getContext()).toggleFullScreen();
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows.
        showSavePicDialog(v);
        return true;
    }

    /**
     * Two-button confirm dialog. Confirming calls saveCurrentImage on the SlideActivity that owns
     * the view, while cancelling, pressing back or tapping outside only closes it.
     */
    private void showSavePicDialog(final View V) {
        Dialog dialog = DialogHelper.showTwoButtonDialog(ctx, "保存图片",
                "图片将存入手机相册", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((SlideActivity) V.getContext()).saveCurrentImage();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 点击默认图片重新加载图片
     */
    class SlideRetryClickListener implements View.OnClickListener {

        /**
         * The holder and item captured when the no-load placeholder was bound. The reload writes
         * into these views.
         */
        private SlideViewHolder holder;
        private SlideItem item;

        public SlideRetryClickListener(SlideViewHolder holder, SlideItem item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The tag holds the placeholder state. NO_LOAD and LOAD_FAIL both reload, while
            // LOADING and any other value are ignored.
            switch ((Integer) v.getTag()) {
                case NO_LOAD:
                    reloadImage();
                    break;
                case LOAD_FAIL:
                    reloadImage();
                    break;
                default:
                    break;
            }
        }

        private void reloadImage() {
            // GIFs switch the placeholder to its loading image and reuse loadGif, whose callbacks
            // then swap the views.
            if (ImageUrlUtil2.isGifUrl(item.getImage())) {
                holder.defaultView.setBackgroundResource(R.drawable.default_slide_loading);
                loadGif(item.getImage(), holder);
            } else {
                // Stills are loaded with a displayer that moves the placeholder's tag and image
                // through loading, failure and success. A failed load leaves a LOAD_FAIL
                // placeholder that a further tap retries.
                IfengNewsApp.getImageLoader().loadBitmap(new BeanRequest(item.getImage(), holder.photoView,
                        Bitmap.class, 258, SlideAdapter.this.ctx), new ImageLoader.ImageDisplayer() {

                    @Override
                    public void prepare(ImageView img) {
                        holder.defaultView.setTag(LOADING);
                        holder.defaultView.setBackgroundResource(R.drawable.default_slide_loading);
                    }

                    @Override
                    public void display(ImageView img, BitmapDrawable bimapDrawable, Context ctx) {
                        // On success, the photo view hidden in the no-load branch is shown and
                        // given a full-screen tap listener, which that branch never attached. This
                        // variant also fades the image in.
                        if (bimapDrawable == null) {
                            holder.defaultView.setTag(LOAD_FAIL);
                            holder.defaultView.setBackgroundResource(R.drawable.default_slide_load_fail);
                        } else {
                            img.setVisibility(View.VISIBLE);
                            holder.defaultView.setVisibility(View.GONE);
                            if (img instanceof PhotoView) {
                                ((PhotoView) img).setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                                    @Override
                                    public void onViewTap(View view, float x, float y) {
                                        if (SlideAdapter.this.ctx instanceof SlideActivity) {
                                            ((SlideActivity) SlideAdapter.this.ctx).toggleFullScreen();
                                        }
                                    }
                                });
                            }
                            img.setImageDrawable(bimapDrawable);
                            if (SlideAdapter.this.ctx != null) {
                                img.startAnimation(AnimationUtils.loadAnimation(SlideAdapter.this.ctx, R.anim.fade_in));
                            }
                        }
                    }

                    @Override
                    public void display(ImageView img, BitmapDrawable bimapDrawable) {
                        // Same as the context variant, but without the fade-in animation.
                        if (bimapDrawable == null) {
                            holder.defaultView.setTag(LOAD_FAIL);
                            holder.defaultView.setBackgroundResource(R.drawable.default_slide_load_fail);
                        } else {
                            img.setVisibility(View.VISIBLE);
                            holder.defaultView.setVisibility(View.GONE);
                            if (img instanceof PhotoView) {
                                ((PhotoView) img).setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                                    @Override
                                    public void onViewTap(View view, float x, float y) {
                                        if (SlideAdapter.this.ctx instanceof SlideActivity) {
                                            ((SlideActivity) SlideAdapter.this.ctx).toggleFullScreen();
                                        }
                                    }
                                });
                            }
                            img.setImageDrawable(bimapDrawable);
                        }
                    }

                    @Override
                    public void fail(ImageView img) {
                        // A failure marks the placeholder for another retry.
                        holder.defaultView.setTag(LOAD_FAIL);
                        holder.defaultView.setBackgroundResource(R.drawable.default_slide_load_fail);
                    }
                });
            }
        }
    }

}
