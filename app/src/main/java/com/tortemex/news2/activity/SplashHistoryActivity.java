/*
 * Shows past splash images full screen in a parallax pager. onCreate records a page view, sizes
 * the pager to a fraction of the screen height and requests the history list, passing the pager's
 * width and height in the URL. When a non-empty list arrives, a HistoryPagerAdapter is attached.
 * The adapter builds one ImageView per page when the page is first shown and keeps it in
 * imageViews for reuse.
 */
package com.tortemex.news2.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.SplashHistoryBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.parallax_viewpager.Mode;
import com.tortemex.news2.widget.parallax_viewpager.ParallaxViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.UrlUtil;
import unnamed.AppConfig;
import unnamed.ContentParser;
import unnamed.BeanRequest;
import unnamed.ApiUrls;
import unnamed.RequestListener;
import unnamed.ScreenUtil;

/**
 * 回忆
 */
public class SplashHistoryActivity extends AppBaseActivity {

    private ParallaxViewPager viewPager;
    private HistoryPagerAdapter adapter;
    private int screenWidth, viewHeight;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private SplashHistoryBean historyBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // slideMode is set before super.onCreate so the base activity can read it during its own
        // setup.
        slideMode = 0;
        // The full-screen flag is added after the base activity's own setup in super.onCreate.
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        trackPageView();
        initView();
        // loadHistory must come after initView, because adjustViewPagerHeight sets the screenWidth
        // and viewHeight that the request URL uses.
        loadHistory();
    }

    /**
     * 页面统计
     */
    private void trackPageView() {
        String refId = StatisticUtil.StatisticPageType.ys.toString();
        new PageStatistic.Builder().addID(StatisticUtil.StatisticPageType.cst.toString()).addRef(refId)
                .addType(StatisticUtil.StatisticPageType.set).builder().runStatistics();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        setContentView(R.layout.activity_splash_history);
        viewPager = (ParallaxViewPager) findViewById(R.id.history_viewpager);
        adjustViewPagerHeight();
    }

    /**
     * 加载回忆数据接口
     */
    private void loadHistory() {
        // Fills the template with "1", "8", the screen width and the pager height in pixels. For
        // example, a 1080x1800 screen at ratio 0.785 gives "1080" and "1413".
        String url = UrlUtil.build(String.format(AppConfig.splashHistoryUrl, "1", "8", String.valueOf(screenWidth), String.valueOf(viewHeight)));
        IfengNewsApp.getBeanLoader().addRequest(new BeanRequest(url,
                new RequestListener<SplashHistoryBean>() {
                    @Override
                    public void postExecut(BeanRequest<?,?,SplashHistoryBean> dataRequest) {

                    }

                    @Override
                    public void loadComplete(BeanRequest<?,?,SplashHistoryBean> dataRequest) {
                        // A response that arrives while the activity is finishing is ignored. A
                        // null or empty result leaves the pager with no adapter.
                        if (isFinishing()) {
                            return;
                        }
                        historyBean = dataRequest.getResult();
                        if (historyBean == null || historyBean.getList().isEmpty()) {
                            return;
                        }
                        adapter = new HistoryPagerAdapter();
                        viewPager.setAdapter(adapter);
                        viewPager.setMode(Mode.RIGHT_OVERLAY);
                    }

                    @Override
                    public void loadFail(BeanRequest<?,?,SplashHistoryBean> dataRequest) {

                    }
                },
                SplashHistoryBean.class,createHistoryRequest(),
                true, 259));
    }

    /**
     * getCount reads historyBean directly, so the adapter may only be created once historyBean
     * holds a non-empty list, as loadComplete makes sure. destroyItem removes a page's view from
     * the container but keeps it in imageViews, so instantiateItem adds the same view back.
     */
    class HistoryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return historyBean.getList().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SplashHistoryBean.SplashHistoryListItem item = historyBean.getList().get(position);
            loadHistoryImage(item, position);
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }
    }

    /**
     * 加载单个历史图片
     */
    private void loadHistoryImage(SplashHistoryBean.SplashHistoryListItem item, int position) {
        // A view already stored for this position is reused. Otherwise a new one is appended,
        // which puts it at index position when pages are first created in the order 0, 1, 2.
        if (imageViews.size() > position) {
            return;// 不重复加载
        }

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image loader fills the ImageView with the item's image after it has been added.
        // FIT_XY stretches the image to the full page size.
        IfengNewsApp.getImageLoader().loadImage(new BeanRequest(item.getImgurl(),
                imageView,Drawable.class,
                258,
                this));
        imageViews.add(imageView);
    }

    /**
     * 按机型选择 viewpager 的高度比例
     */
    private void adjustViewPagerHeight() {
        // One named manufacturer, and any device without a navigation bar, get 0.735 of the screen
        // height. Every other device gets 0.785.
        if(!"meizu".equalsIgnoreCase(Build.MANUFACTURER)&&ScreenUtil.hasNavigationBar(this)){
            setViewPagerHeightRatio(0.785F);
        }else{
            setViewPagerHeightRatio(0.735F);
        }
    }

    /**
     * 设置viewpager高度为屏幕高度的倍率
     */
    private void setViewPagerHeightRatio(float ratio) {
        // Example: on an 1800-pixel-tall screen with ratio 0.735, the pager height is (int) 1323.0
        // = 1323, and that value is also stored in viewHeight for the request.
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = (int) (screenHeight * ratio);
        viewPager.setLayoutParams(params);
        viewHeight = params.height;
        screenWidth = ScreenUtil.getScreenWidth(this);
    }
    private ContentParser<SplashHistoryBean> createHistoryRequest() {
        return ApiUrls.getSplashHistoryParser();
    }

    @Override
    public void finish() {
        // isBackPressed is set on every way out of this screen, because the flag is set in finish
        // itself.
        StatisticUtil.isBackPressed = true;
        super.finish();
    }
}
