/*
 * Builds the retry/empty view for a subscription list from a layout, keeps its label, title,
 * "more" and spacer views, and switches between an empty-subscription look and a load-failure
 * look. bindMore shows the label, shows "more" only when the bean's link is present and sets the
 * unsubscribed image. updateRetryBackground hides the label and "more" and sets the failure image.
 * Both then call the inherited updateState. The label's visibility doubles as the state flag: a
 * spacer click reaches the retry listener only while the label is GONE. The views are found in
 * createRetryView, so the null-checked setters change nothing before it runs.
 */
package com.tortemex.news2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.MyHomePageSubscriptionBean;

import unnamed.RetryListener;

/**
 * Description :我的订阅页面加载失败、空页面 布局
 * <p>
 * PackageName : com.tortemex.news2.widget
 */
public class MySubscripWrapper extends LoadableViewWrapper {

    /**
     * Reference to the "more" (add subscription) view; null until createRetryView runs.
     */
    private View moreView;
    private TextView labelView;
    private String subscriptionName;
    private View spaceView;
    private TextView subscriptionTitleView;

    public MySubscripWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 传递顶置栏目名
     *
     * @param name
     */
    public void setSubscriptionName(String name) {
        subscriptionName = name;
        // A null or empty name keeps the label's current text; otherwise the name fills the
        // placeholder in the you_has_not_subscription format string.
        if (!TextUtils.isEmpty(subscriptionName) && null != labelView) {
            labelView.setText(String.format(getResources().getString(R.string.you_has_not_subscription), name));
        }
    }

    public void setSubscriptionTitle(String title) {
        if (subscriptionTitleView == null) {
            return;
        }
        // A null or empty title falls back to the click_to_subscription string.
        if (!TextUtils.isEmpty(title)) {
            subscriptionTitleView.setText(title);
        } else {
            subscriptionTitleView.setText(getContext().getResources().getString(R.string.click_to_subscription));
        }
    }

    public MySubscripWrapper(Context context, View v) {
        super(context, v);
    }

    @Override
    protected View createRetryView() {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mysubscription_load_fail_detail, null);
        // retryWrapper is a field of the parent class, filled here from the inflated layout.
        retryWrapper = (RelativeLayout) view.findViewById(R.id.rl_retry_wrapper);
        moreView = view.findViewById(R.id.subscrip_wrapper_more);
        spaceView = view.findViewById(R.id.space_item);
        labelView = (TextView) view.findViewById(R.id.label_tv);
        subscriptionTitleView = (TextView) view.findViewById(R.id.subscription_title);
        return view;
    }

    /**
     * 更多按钮是否可见
     *
     * @param visible
     */
    public void setMoreVisible(boolean visible) {
        if (null != moreView) {
            moreView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setOnRetryListener(final RetryListener listener) {
        // A null listener leaves any click listener already on the spacer in place.
        if (listener != null) {
            spaceView.setOnClickListener(v -> {
                // retry only in the load-failure state, where the label is hidden
                if (labelView != null && labelView.getVisibility() == View.GONE) {
                    listener.onRetry(spaceView);
                }
            });
        }
    }

    public void setAddSubscriptionListener(OnClickListener listener) {
        // A null listener leaves the previous click listener on the "more" view unchanged.
        if (listener == null) {
            return;
        }
        if (null != moreView) {
            moreView.setOnClickListener(listener);
        }
    }

    public void bindMore(MyHomePageSubscriptionBean.ListBean.MoreBean more) {
        setEmptyImg(getContext().getResources().getDrawable(R.drawable.unsubscription));
        // The "more" view shows only when the bean exists and reports its link as present;
        // otherwise it is hidden with GONE.
        if (more != null && more.linkIsNotNull()) {
            setMoreVisible(true);
        } else {
            setMoreVisible(false);
        }
        // Showing the label marks the empty state, which stops spacer clicks from triggering a
        // retry.
        if (labelView != null) {
            labelView.setVisibility(View.VISIBLE);
        }
        updateState();
    }

    public void updateRetryBackground() {
        if (labelView != null) {
            // Hiding the label marks the failure state, which lets spacer clicks trigger a retry.
            labelView.setVisibility(View.GONE);
        }
        setMoreVisible(false);
        setEmptyImg(getContext().getResources().getDrawable(R.drawable.loading_failure_err));
        updateState();
    }
}
