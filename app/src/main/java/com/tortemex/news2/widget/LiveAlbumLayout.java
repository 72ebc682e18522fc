/*
 * Shows up to nine live-post pictures as a vertical stack of rows, or as one large picture, and
 * reports taps with the original URLs and the tapped index. setAlbum drops old drawables and rows,
 * trims the list, builds rows for the count and then fills them. Building must come first because
 * filling reads the image views that building collected, left to right and row by row. A target
 * width is worked out once and shared by both fill paths to size the image requests.
 */
package com.tortemex.news2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.photo_text_live.entity.ImgNew;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageOverlayUtil;
import unnamed.ImageLoader;
import unnamed.UrlUtil;
import unnamed.ImageLoadOption;
import unnamed.ImageUrlUtil2;
import unnamed.PreferenceUtil;
import unnamed.ScreenUtil;

/**
 * 直播图集控件
 */
public class LiveAlbumLayout extends LinearLayout {

    /**
     * Image slots in fill order: slot i shows list entry i.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private OnImageItemClickListener imageClickListener;
    /**
     * Width in pixels used to size image requests; 0 means it is not known yet (see
     * getActualWidth).
     */
    private int imageWidth;
    /**
     * This and the next two fields are set only by the single-image layout, and they are left
     * unchanged when a grid is shown.
     */
    private RelativeLayout wrapperLayout;
    private ImageView leftImage;
    private View loadingView;

    public interface OnImageItemClickListener{
        void onItemClick(View view, String[] urls, int index);
    }

    public LiveAlbumLayout(Context context) {
        this(context,null);
    }

    public LiveAlbumLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAlbumLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnImageItemClickListener(OnImageItemClickListener listener){
        imageClickListener = listener;
    }

    public void setAlbum(List<ImgNew> list) {
        // Drawables are dropped before removeAllViews so the old slots let go of their images. The
        // slot list is then empty for the rows about to be built.
        clearImages();

        // A null or empty album hides the whole control and leaves no rows.
        if (list == null || list.isEmpty()) {
            removeAllViews();
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        removeAllViews();

        // 最多显示9张图
        if (list.size() > 9) {
            // The caller's list is trimmed in place, so a 12-item list passed in has 9 items
            // afterwards.
            int size = list.size();
            while (size != 9) {
                list.remove(size - 1);
                size--;
            }
        }

        // The count is now between 1 and 9, so this call never reaches its exception from here.
        showImagesForCount(list.size());
        if (list.size() > 1) {
            showImageList(list);
        } else if (list.size() == 1) {
            showSingleImage(list.get(0));
        }

    }

    private void clearImages() {
        for (ImageView iv : imageViews) {
            if (iv != null) {
                iv.setImageDrawable(null);
            }
        }

        imageViews.clear();
    }

    /**
     * Picks rows by count: 2 or 3 make one row, and 4 makes two rows of 2. 5 is a row of 2 over a
     * row of 3 with twice the weight, 6 is two rows of 3, and 7 to 9 are three rows of 3. For 7 or
     * 8 pictures, the spare slots at the end of the last row get no picture from showImageList.
     */
    private void showImagesForCount(int count) {
        if (count == 1) {
            addSingleImageLayout();
        } else if (count >= 2 && count <= 3) {
            addRow(inflateLayoutForCount(count), 1);
        } else if (count >= 7 && count <= 9) {
            addRow(inflateLayoutForCount(3), 1);
            addRow(inflateLayoutForCount(3), 1);
            addRow(inflateLayoutForCount(3), 1);
        } else if (count == 4) {
            addRow(inflateLayoutForCount(2), 1);
            addRow(inflateLayoutForCount(2), 1);
        } else if (count == 5) {
            addRow(inflateLayoutForCount(2), 1);
            addRow(inflateLayoutForCount(3), 2);
        } else if (count == 6) {
            addRow(inflateLayoutForCount(3), 1);
            addRow(inflateLayoutForCount(3), 1);
        } else {
            // Any count outside 1 to 9, including 0, ends here.
            throw new RuntimeException("error img size:" + count);
        }
    }

    /**
     * Adds one row with the given layout weight and appends its images left to right. This append
     * order is what maps list positions to slots, so a row layout with other ids would shift every
     * later picture.
     */
    public void addRow(View view, int weight) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.weight = weight;
        addView(view, params);

        ImageView leftImg = (ImageView) view.findViewById(R.id.img_left);
        ImageView middleImg = (ImageView) view.findViewById(R.id.img_middle);
        ImageView rightImg = (ImageView) view.findViewById(R.id.img_right);

        if (leftImg != null) {
            imageViews.add(leftImg);
        }

        if (middleImg != null) {
            imageViews.add(middleImg);
        }

        // The check is on rightImg, so a two-image row adds no entry for its missing right image.
        if (rightImg != null) {
            imageViews.add(rightImg);
        }

    }

    /**
     * Unlike addRow, this adds nothing to imageViews; the single picture is reached only through
     * the fields set here.
     */
    private void addSingleImageLayout() {
        View view = inflateLayoutForCount(1);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);
        wrapperLayout = (RelativeLayout) view.findViewById(R.id.layout_wraper);
        leftImage = (ImageView) view.findViewById(R.id.img_left);
        loadingView = view.findViewById(R.id.tag_gif_loading);
    }

    private void showImageList(List<ImgNew> list) {
        int len = list.size();
        // Every click handler shares this array, so a tap on any slot passes all original URLs. A
        // null list entry leaves a null URL at its index.
        String[] urls = new String[len];
        for (int i = 0; i < len; i++) {
            if(list.get(i) != null){
                urls[i] = list.get(i).getO_src();
            }
        }

        // Ensures imageWidth is set before thumbnail sizes are computed.
        getActualWidth();
        int i;
        for (i = 0; i < list.size(); i++) {
            // A slot for an invalid image still gets the mask and is made visible, but it loads
            // nothing and gets no click listener.
            ImageView imageView = imageViews.get(i);
            if (imageView != null) {
                // 改为默认加载失败的图片
                ImageOverlayUtil.setMask(getContext(), imageView);
                imageView.setVisibility(VISIBLE);

                if (isValidImage(list.get(i))) {
                    String imgUrl = list.get(i).getO_src();

                    // 获取封面图的正方形缩略图
                    String picrUrl = ImageUrlUtil2.resizeImageUrl(imgUrl, imageWidth / 2, imageWidth / 2);
                    // Thumbnails are requested at half the width on both sides, so a width of 900
                    // asks for 450 by 450. If the URL may not be loaded, the slot is cleared
                    // instead.
                    if (UrlUtil.canLoadImage(getContext(), picrUrl)) {
                        // Only this view type is given the URL here; other image views keep just
                        // the mask.
                        if (imageView instanceof GalleryListRecyclingImageView) {
                            ((GalleryListRecyclingImageView) imageView).setImageUrl(picrUrl);
                        }
                    } else {
                        imageView.setImageDrawable(null);
                    }

                    // The index is copied into a final so that each listener reports its own slot,
                    // not the loop's last value.
                    final int position = i;
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (null != imageClickListener) {
                                imageClickListener.onItemClick(view, urls, position);
                            }
                        }
                    });

                }
            }
        }

        if (i < list.size()) {
            for (; i < list.size(); i++) {
                ImageView imageView = imageViews.get(i);
                if (imageView != null) {
                    imageView.setVisibility(INVISIBLE);
                }
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void showSingleImage(ImgNew img) {
        // A missing wrapper or image, as when the single layout was never built, leaves the
        // control as it is.
        if (!isValidImage(img) || wrapperLayout == null || leftImage == null) {
            return;
        }
        getActualWidth();

        // Height is 0.641 of the width, rounded: a width of 1000 gives 641.
        float widthRatio = Float.parseFloat("0.641");
        int targetHeight = Math.round(imageWidth * widthRatio);

        LayoutParams params = (LayoutParams) wrapperLayout.getLayoutParams();
        params.height = targetHeight;
        wrapperLayout.setLayoutParams(params);

        String imgUrl = img.getO_src();
        loadingView.setVisibility(GONE);
        ImageOverlayUtil.setMask(getContext(), leftImage);

        String picrUrl;
        // GIF URLs skip resizing and load from the other source field. All other images are
        // requested at the exact box size.
        if (!ImageUrlUtil2.isGifUrl(imgUrl)) {
            picrUrl = ImageUrlUtil2.resizeImageUrl(img.getO_src(), imageWidth, targetHeight);
        } else {
            picrUrl = img.getSrc();
        }
        ImageLoader.load(new ImageLoadOption.Builder(getContext(), picrUrl).target(leftImage).build());

        // A tap passes only the original URL, always at index 0.
        final String[] urls = {img.getO_src()};
        wrapperLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != imageClickListener) {
                    imageClickListener.onItemClick(view, urls, 0);
                }
            }
        });

    }

    /**
     * Accepts only a non-null entry whose original URL is non-empty and passes Android's URL
     * check.
     */
    private boolean isValidImage(ImgNew img) {
        return img != null && !TextUtils.isEmpty(img.getO_src())
                && URLUtil.isValidUrl(img.getO_src());
    }

    /**
     * Fills imageWidth only while it is 0. It first reads a stored preference, then falls back to
     * screen width minus the head width and left margin, so 1080 minus 120 and 30 gives 930. In
     * that second case, a one-shot layout listener removes itself, replaces the estimate with the
     * measured width and stores it under its own key. Only requests made after that layout use the
     * measured width.
     */
    private void getActualWidth() {

        if (imageWidth == 0) {
            imageWidth = PreferenceUtil.getInt(getContext(), "photo_text_width", 0);
            if (imageWidth == 0) {
                imageWidth = ScreenUtil.getScreenWidth(getContext())
                        - (IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.live_head_width)
                        + IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.live_head_margin_left));

                getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            @SuppressLint("NewApi")
                            public void onGlobalLayout() {
                                // The older removal method is used below API 16, where the newer
                                // name does not exist.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }

                                imageWidth = getMeasuredWidth();
                                PreferenceUtil.putInt(getContext(), "live_image_max_width", imageWidth);
                            }
                        });
            }
        }
    }

    /**
     * Counts 1 and 2 get their own layouts; every other count gets the three-image layout.
     */
    private View inflateLayoutForCount(int count){
        if (count == 1) {
            return View.inflate(getContext(), R.layout.album_item_single, null);
        } else if (count == 2) {
            return View.inflate(getContext(), R.layout.album_item_double, null);
        }

        return View.inflate(getContext(), R.layout.album_item_three, null);
    }

}
