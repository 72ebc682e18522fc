package com.tortemex.news2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.plot_module.PlotBaseModule;
import com.tortemex.news2.plot_module.PlotTopicTitleModule;
import com.tortemex.news2.plot_module.bean.PlotTopicBodyItem;

import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.BeanRequestCallback;
import unnamed.PlotViewFactory;
import unnamed.ScreenUtil;
import unnamed.ToastHelper;
import unnamed.UrlUtil;

/**
 * 剧情专题: the blocks of a plot topic (title, summary, text, pictures, votes, epilogue...) one
 * under the other, each drawn by the plot module of its type, then the topic's hottest comments.
 * The bottom bar holds the back button and the topic's comment count, which the title module
 * fills. CATEGORY is the topic now shown; its links carry it as the category of the page they
 * open.
 */
public class PlotTopicModuleActivity extends AppBaseActivity implements View.OnClickListener {

    public static final String EXTRA_URL = "extra.com.ifeng.news2.url";
    public static final String EXTRA_TOPIC_ID = "extra.com.ifeng.news2.topic_id";

    public static String CATEGORY = "";

    public TextView commentNumView;
    private ImageView backView;
    private LinearLayout moduleContainer;
    private LinearLayout commentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String topicId = getIntent().getStringExtra(EXTRA_TOPIC_ID);
        CATEGORY = topicId == null ? "" : topicId;
        initViews();
        loadTopic(getIntent().getStringExtra(EXTRA_URL));
    }

    private void initViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView = new ScrollView(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        moduleContainer = new LinearLayout(this);
        moduleContainer.setOrientation(LinearLayout.VERTICAL);
        commentContainer = new LinearLayout(this);
        commentContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(moduleContainer);
        content.addView(commentContainer);
        scrollView.addView(content);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bottomBar = new LinearLayout(this);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtil.dp2px(12);
        bottomBar.setPadding(padding, padding, padding, padding);
        backView = new ImageView(this);
        backView.setImageResource(R.drawable.gray_back);
        backView.setOnClickListener(this);
        bottomBar.addView(backView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        commentNumView = new TextView(this);
        commentNumView.setVisibility(View.GONE);
        bottomBar.addView(commentNumView);
        root.addView(bottomBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    private void loadTopic(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BeanRequest request = new BeanRequest(UrlUtil.build(this, url), new BeanRequestCallback<PlotTopicBodyItem[]>() {

            @Override
            public void onPostLoad(BeanRequest<?, ?, PlotTopicBodyItem[]> request) {
            }

            @Override
            public void onLoadFailed(BeanRequest<?, ?, PlotTopicBodyItem[]> request) {
                if (!isFinishing()) {
                    ToastHelper.getInstance(PlotTopicModuleActivity.this).showNetworkError();
                }
            }

            @Override
            public void onLoadComplete(BeanRequest<?, ?, PlotTopicBodyItem[]> request) {
                if (isFinishing()) {
                    return;
                }
                PlotTopicBodyItem[] items = request.getResult();
                if (items == null) {
                    onLoadFailed(request);
                    return;
                }
                showBlocks(items);
            }
        }, PlotTopicBodyItem[].class, new ApiUrls.GsonBeanParser<>(PlotTopicBodyItem[].class), false, 0x103);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    /**
     * One module a block, in the order the topic gives them; the title module also shows the
     * topic's comments under the blocks.
     */
    private void showBlocks(PlotTopicBodyItem[] items) {
        moduleContainer.removeAllViews();
        commentContainer.removeAllViews();
        for (PlotTopicBodyItem item : items) {
            if (item == null) {
                continue;
            }
            PlotBaseModule module = PlotViewFactory.createView(this, item);
            if (module instanceof PlotTopicTitleModule) {
                ((PlotTopicTitleModule) module).setCommentContainer(commentContainer, item.getTitle());
            }
            moduleContainer.addView(module);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            onBackPressed();
        }
    }
}
