package com.tortemex.news2.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.fragment.NormalChannelFragment;

/**
 * A list page under a banner that scrolls away with it (the survey list of "surveylist" links):
 * the banner shows the pictures the link's type brings (their resource ids in the intent), and
 * below it the channel list of the link's url, whose items (surveys) are the channel renderers'.
 * SurveyCommentGuide hands the comment writer of a survey on this page to the renderer to open
 * here.
 */
public class CoordinatorActivity extends AppBaseActivity {

    private static final String TAG_LIST = "coordinator_list";

    private String staticId;
    private String pageType;
    private String url;
    private int bannerImgResId;
    private int bannerTextImgResId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int contentId = View.generateViewId();
        setContentView(buildContentView(contentId));
        if (getSupportFragmentManager().findFragmentByTag(TAG_LIST) == null && !TextUtils.isEmpty(url)) {
            Bundle args = new Bundle();
            args.putParcelable("extra.com.ifeng.news2.channel", new Channel("", url, staticId));
            Fragment fragment = Fragment.instantiate(this, NormalChannelFragment.class.getName(), args);
            getSupportFragmentManager().beginTransaction().add(contentId, fragment, TAG_LIST).commit();
        }
        recordPage();
    }

    @Override
    public void initPageStatistic() {
        super.initPageStatistic();
        staticId = (String) getExtraValue("extra.com.ifeng.news.id");
        pageType = (String) getExtraValue("extra.com.ifeng.news.pagetype");
        url = (String) getExtraValue("extra.com.ifeng.news2.url");
        bannerImgResId = getIntent().getIntExtra("extra.com.ifeng.news.banner_img_default_res_id", -1);
        bannerTextImgResId = getIntent().getIntExtra("extra.com.ifeng.news.banner_text_img_default_res_id", -1);
    }

    private void recordPage() {
        if (statisticPageBean == null) {
            return;
        }
        statisticPageBean.setId(staticId);
        statisticPageBean.setType(pageType);
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
    }

    private View buildContentView(int contentId) {
        float density = getResources().getDisplayMetrics().density;
        CoordinatorLayout root = new CoordinatorLayout(this);
        root.setBackgroundColor(Color.WHITE);

        AppBarLayout appBar = new AppBarLayout(this);
        FrameLayout banner = new FrameLayout(this);
        ImageView bannerImage = new ImageView(this);
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (bannerImgResId > 0) {
            bannerImage.setImageResource(bannerImgResId);
        }
        banner.addView(bannerImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView bannerText = new ImageView(this);
        if (bannerTextImgResId > 0) {
            bannerText.setImageResource(bannerTextImgResId);
        }
        banner.addView(bannerText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView back = new ImageView(this);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        int backPadding = (int) (12 * density);
        back.setPadding(backPadding, backPadding, backPadding, backPadding);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        banner.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        AppBarLayout.LayoutParams bannerParams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (160 * density));
        bannerParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        appBar.addView(banner, bannerParams);
        root.addView(appBar, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout content = new FrameLayout(this);
        content.setId(contentId);
        CoordinatorLayout.LayoutParams contentParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        root.addView(content, contentParams);
        return root;
    }
}
