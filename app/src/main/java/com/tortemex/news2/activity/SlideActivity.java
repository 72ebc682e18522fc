package com.tortemex.news2.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.SlideItem;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.adapter.SlideViewPagerAdapter;
import com.tortemex.news2.view.FingerDragHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.DensityUtil;
import unnamed.LoadListener;
import unnamed.PermissionRequester;
import unnamed.ToastHelper;
import unnamed.ViewTapListener;

/**
 * The picture gallery of a slide article: its pictures side by side, each with its title and
 * "n/total". The gallery is the article of "slideData", or is loaded from the URL of
 * "extra.com.ifeng.news2.url" (a URL, or the links of a slide). A tap shows or hides the texts;
 * the current picture can be saved.
 */
public class SlideActivity extends AppBaseActivity implements ViewTapListener,
        AppBaseActivity.ImageDownloadCallback, LoadListener<DocUnit> {

    private static final int PERMISSION_REQUEST_CODE = 126;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager viewPager;
    private SlideViewPagerAdapter adapter;
    private View textPanel;
    private TextView titleView;
    private TextView pageView;
    private ArrayList<SlideItem> slides = new ArrayList<>();
    private int startPosition;
    private boolean fullScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContent());
        startPosition = getIntent().getIntExtra("currentPosition",
                getIntent().getIntExtra("extra.com.ifeng.news.position", 0));
        adapter = new SlideViewPagerAdapter(this, handler);
        adapter.setTapListener(this);
        adapter.setDragListener(new FingerDragHelper.SlideVerticalListener() {
            @Override
            public void onSlideClose() {
                finish();
            }
        });
        Serializable channel = getIntent().getSerializableExtra("extra.com.ifeng.news2.channel");
        if (channel instanceof Channel) {
            adapter.setChannel((Channel) channel);
        }
        adapter.setRefName(getIntent().getStringExtra("ifeng.page.attribute.ref"));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTexts(position);
            }
        });

        Serializable data = getIntent().getSerializableExtra("slideData");
        if (data instanceof DocUnit && ((DocUnit) data).getBody() != null) {
            showSlides(((DocUnit) data).getBody().getSlides());
        } else {
            String url = slideUrl();
            if (TextUtils.isEmpty(url)) {
                finish();
                return;
            }
            IfengNewsApp.getBeanLoader().submit(new BeanRequest<>(url, this, DocUnit.class,
                    ApiUrls.userMessageDocParser(), true, 258));
        }
    }

    /**
     * The gallery's URL: the extra's URL, or the URL of the first of its links.
     */
    private String slideUrl() {
        Serializable extra = getIntent().getSerializableExtra("extra.com.ifeng.news2.url");
        if (extra instanceof String) {
            return (String) extra;
        }
        if (extra instanceof List) {
            for (Object link : (List<?>) extra) {
                if (link instanceof Extension && !TextUtils.isEmpty(((Extension) link).getUrl())) {
                    return ((Extension) link).getUrl();
                }
            }
        }
        return null;
    }

    private View buildContent() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int padding = DensityUtil.dpToPx(this, 16);
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        panel.setBackgroundColor(0x99000000);
        pageView = new TextView(this);
        pageView.setTextColor(Color.WHITE);
        panel.addView(pageView);
        titleView = new TextView(this);
        titleView.setTextColor(Color.WHITE);
        panel.addView(titleView);
        textPanel = panel;
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    private void showSlides(ArrayList<SlideItem> items) {
        slides = items != null ? items : new ArrayList<SlideItem>();
        if (slides.isEmpty()) {
            ToastHelper.getInstance(this).showNetworkError();
            finish();
            return;
        }
        adapter.setSlideItems(slides);
        viewPager.setAdapter(adapter);
        int position = startPosition >= 0 && startPosition < slides.size() ? startPosition : 0;
        viewPager.setCurrentItem(position, false);
        showTexts(position);
    }

    private void showTexts(int position) {
        if (position < 0 || position >= slides.size()) {
            return;
        }
        pageView.setText((position + 1) + "/" + slides.size());
        titleView.setText(slides.get(position).getTitle());
    }

    /**
     * Shows the picture alone, or with its texts again.
     */
    public void toggleFullScreen() {
        fullScreen = !fullScreen;
        textPanel.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
    }

    /**
     * Saves the shown picture to the device.
     */
    public void saveCurrentImage() {
        if (slides.isEmpty()) {
            return;
        }
        PermissionRequester helper = getHelper();
        if (helper.requestPermissionsWithGuide(PERMISSION_REQUEST_CODE, true, 2,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            downloadImage(slides.get(viewPager.getCurrentItem()).getImage(), this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            PermissionRequester helper = getHelper();
            helper.onRequestPermissionsResult(permissions, grantResults);
            if (helper.isReadStorageGranted() && helper.isStorageGranted() && !slides.isEmpty()) {
                downloadImage(slides.get(viewPager.getCurrentItem()).getImage(), this);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSuccess(String filePath) {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        toggleFullScreen();
    }

    @Override
    public void postExecut(BeanRequest<?, ?, DocUnit> request) {
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, DocUnit> request) {
        DocUnit unit = request.getResult();
        showSlides(unit != null && unit.getBody() != null ? unit.getBody().getSlides() : null);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, DocUnit> request) {
        ToastHelper.getInstance(this).showNetworkError();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }
}
