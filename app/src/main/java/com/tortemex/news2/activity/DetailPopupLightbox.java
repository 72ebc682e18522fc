package com.tortemex.news2.activity;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tortemex.news2.R;
import com.tortemex.news2.localalbum.ui.photo_view.PhotoView;

import unnamed.DensityUtil;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import unnamed.NetworkUtils;
import unnamed.PermissionRequester;
import unnamed.ViewTapListener;

/**
 * Full-screen viewer of the pictures of an article, a slide or a comment: the pictures of
 * "imgUrls" side by side, starting at "curerntPosition", each zoomable; "n/total" names the shown
 * one, and the download button saves it. A tap closes the viewer.
 */
public class DetailPopupLightbox extends AppBaseActivity implements ViewTapListener,
        AppBaseActivity.ImageDownloadCallback {

    private static final int PERMISSION_REQUEST_CODE = 125;

    private String[] imageUrls;
    private ViewPager viewPager;
    private TextView pageView;
    private ImageView downloadButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrls = getIntent().getStringArrayExtra("imgUrls");
        if (imageUrls == null || imageUrls.length == 0) {
            finish();
            return;
        }
        int position = getIntent().getIntExtra("curerntPosition", 0);
        if (position < 0 || position >= imageUrls.length) {
            position = 0;
        }
        setContentView(buildContent());
        viewPager.setAdapter(new PicturePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        viewPager.setCurrentItem(position, false);
        showPage(position);
    }

    private View buildContent() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int margin = DensityUtil.dpToPx(this, 16);
        pageView = new TextView(this);
        pageView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
        pageParams.setMargins(margin, margin, margin, margin);
        root.addView(pageView, pageParams);

        downloadButton = new ImageView(this);
        downloadButton.setImageResource(R.drawable.icon_ifeng_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        FrameLayout.LayoutParams downloadParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        downloadParams.setMargins(margin, margin, margin, margin);
        root.addView(downloadButton, downloadParams);
        return root;
    }

    private void showPage(int position) {
        pageView.setText((position + 1) + "/" + imageUrls.length);
        downloadButton.setImageResource(R.drawable.icon_ifeng_download);
    }

    private String currentUrl() {
        return imageUrls[viewPager.getCurrentItem()];
    }

    private void saveImage() {
        PermissionRequester helper = getHelper();
        if (helper.requestPermissionsWithGuide(PERMISSION_REQUEST_CODE, true, 2,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            downloadImage(currentUrl(), this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            PermissionRequester helper = getHelper();
            helper.onRequestPermissionsResult(permissions, grantResults);
            if (helper.isReadStorageGranted() && helper.isStorageGranted()) {
                downloadImage(currentUrl(), this);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSuccess(String filePath) {
        downloadButton.setImageResource(R.drawable.pic_saved_icon);
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * One zoomable picture a page; a page shows a loading or failure tip until its picture came.
     */
    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(container.getContext());
            final PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(DetailPopupLightbox.this);
            page.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final TextView tipView = new TextView(container.getContext());
            tipView.setTextColor(Color.WHITE);
            tipView.setText("正在加载图片，请稍候");
            page.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            container.addView(page);
            ImageLoader.load(new ImageLoadOption.Builder(container.getContext(), imageUrls[position]).build(),
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            tipView.setText(NetworkUtils.isNetworkConnected() ? R.string.getUnit_fail : R.string.not_network_message);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource == null) {
                                tipView.setText(R.string.getUnit_fail);
                                return false;
                            }
                            tipView.setVisibility(View.GONE);
                            photoView.setImageDrawable(resource);
                            return false;
                        }
                    });
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
