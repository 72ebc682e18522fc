/*
 * Bottom sheet offering share, report, cancel and, for some feeds, a follow toggle. The
 * constructor keeps the source type and any FreshNewsFeed passed as the object, builds the views,
 * and shows itself at once while dimming the host activity. Dismissing it removes the dim and
 * restores the alpha. Share and report are handed to an OnPWItemClickListener. Follow either
 * subscribes or unsubscribes the feed's guid through SubscriptionUtil for a logged-in user, or
 * opens the login screen otherwise. The follow row's visibility and label are computed once, when
 * the views are built.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.SubscriptionUtil;

import unnamed.UserAccountPrefs;

public class ShareAndReportPopupWindow extends PopupWindow implements
View.OnClickListener, PopupWindow.OnDismissListener {
    private Context mContext;
    private TextView report;
    private TextView share;
    private TextView cancel;
    private LinearLayout addFollowContent;
    private TextView addFollow;
    private OnPWItemClickListener mOnPWItemClickListener;
    private FreshNewsFeed freshNewsFeed;
    /**
     * Only a value of 3 can show the follow row; the default 1 is always overwritten by the
     * constructor argument.
     */
    private int sourceType = 1;

    public ShareAndReportPopupWindow(Context context, int sourceType, Object object) {
        super(context);
        mContext = context;
        this.sourceType = sourceType;
        // Any other object type leaves freshNewsFeed null, which hides the follow row and makes a
        // follow attempt show a failure toast.
        if (object instanceof FreshNewsFeed) {
            freshNewsFeed = (FreshNewsFeed) object;
        }
        // initView already shows the window, so the popup is on screen before initListener
        // attaches its click handlers and before a caller can set the item listener.
        initView();
        initListener();
    }

    public void setOnPWItemClickListener(OnPWItemClickListener listener) {
        mOnPWItemClickListener = listener;
    }

    private void initView() {
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = mLayoutInflater.inflate(R.layout.layout_share_report_popup_window, null);
        report = (TextView) contentView.findViewById(R.id.tx_report);
        share = (TextView) contentView.findViewById(R.id.tx_share);
        cancel = (TextView) contentView.findViewById(R.id.tx_cancel);
        addFollow = (TextView) contentView.findViewById(R.id.tx_follow);
        addFollowContent = (LinearLayout) contentView.findViewById(R.id.ll_follow_content);
        // Only touches views that are already inflated, so it can run before setContentView.
        setFollowState();
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.WeMediaAnimation);
        // Both the FLAG_DIM_BEHIND flag and the 0.5 alpha applied just below are undone in
        // onDismiss, so every way of closing the popup restores the window.
        setOnDismissListener(this);
        showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        addPopWindowFlags(true);
        backgroundAlpha(0.5f);
    }

    private void setFollowState() {
        // The row shows only when sourceType is 3, a feed is present and the user is either logged
        // out or has a uid different from the feed guid. For example, a logged-in user viewing a
        // feed whose guid equals their own uid sees no follow row.
        if (sourceType != 3) {
            addFollowContent.setVisibility(View.GONE);
        } else if (freshNewsFeed == null) {
            addFollowContent.setVisibility(View.GONE);
        } else {
            if (UserAccountPrefs.getInstance().isLoggedIn() &&
                    TextUtils.equals(UserAccountPrefs.getInstance().getString("uid"), freshNewsFeed.getGuid())) {
                addFollowContent.setVisibility(View.GONE);
            } else {
                addFollowContent.setVisibility(View.VISIBLE);
                // The label reflects subscription state at build time and is not refreshed later,
                // since a follow click always dismisses the popup.
                addFollow.setText(isFeedSubscribed() ? "已关注" : "关注");
            }
        }
    }

    private boolean isFeedSubscribed() {
        // A missing feed counts as not subscribed.
        return freshNewsFeed == null ? false : SubscriptionUtil.isSubscribed(freshNewsFeed.getGuid());
    }

    private void initListener() {
        report.setOnClickListener(this);
        share.setOnClickListener(this);
        cancel.setOnClickListener(this);
        addFollow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_share:
                // Share and report do not dismiss the popup here.
                if (mOnPWItemClickListener != null) {
                    mOnPWItemClickListener.onShare();
                }
                break;
            case R.id.tx_follow:
                // The subscription callback uses only mContext and the feed, not the popup views,
                // so it still works after the dismiss that follows.
                addFollow();
                dismiss();
                break;
            case R.id.tx_report:
                if (mOnPWItemClickListener != null){
                    mOnPWItemClickListener.onReport();
                }
                break;
            case R.id.tx_cancel:
                dismiss();
                break;
        }
    }

    private void addFollow() {
        if (freshNewsFeed == null) {
            Toast.makeText(mContext, "关注失败，请稍后再试", Toast.LENGTH_SHORT).show();
        } else if (UserAccountPrefs.getInstance().isLoggedIn() && UserAccountPrefs.getInstance().getString("uid") != null) {
            SubscriptionUtil.LoadDataOnlineCallback callback = new SubscriptionUtil.LoadDataOnlineCallback() {
                @Override
                public void loadComplete() {
                    ActionStatistic.Builder builder = new ActionStatistic.Builder();
                    builder.addId(freshNewsFeed.getGuid())
                            .addPty(StatisticUtil.StatisticPageType.other.toString());
                    // The state is read after the request, so a feed that is now subscribed is
                    // recorded as btnsub with a success toast, and otherwise as btnunsub.
                    if (isFeedSubscribed()) {
                        builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                        Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                    } else {
                        builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                        Toast.makeText(mContext, "取消关注", Toast.LENGTH_SHORT).show();
                    }
                    builder.builder().runStatistics();
                }

                @Override
                public void loadFail() {
                    // On failure the state is taken as unchanged, so a feed that is still
                    // subscribed means the unsubscribe attempt failed.
                    if (isFeedSubscribed()) {
                        Toast.makeText(mContext, "取消关注失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // The direction of the request is chosen from the state before the call: subscribed
            // feeds are unsubscribed and all others are subscribed.
            if (isFeedSubscribed()) {
                SubscriptionUtil.unsubscribe(freshNewsFeed.getGuid(), false, "user", callback);
            } else {
                SubscriptionUtil.subscribe(freshNewsFeed.getGuid(), false, "user", callback);
            }
        } else {
            Intent loadIntent = new Intent(mContext, AccountLoginActivity.class);
            loadIntent.putExtra("UserCenter", false);
            // Only an Activity context gets the slide transition and a result, using request code
            // 101; other contexts simply start the login screen.
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                activity.overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
                activity.startActivityForResult(loadIntent, 101);
            } else {
                mContext.startActivity(loadIntent);
            }
        }
    }

    @Override
    public void onDismiss() {
        addPopWindowFlags(false);
        backgroundAlpha(1f);
    }

    private void addPopWindowFlags(boolean isAdd) {
        // Non-Activity contexts get no dimming; this method and backgroundAlpha both skip them
        // without effect.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (isAdd) {
                activity.getWindow()
                        .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    // 设置屏幕透明度
    public void backgroundAlpha(float bgAlpha) {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha; // 0.0-1.0
            activity.getWindow().setAttributes(lp);
        }
    }

    public interface OnPWItemClickListener {
        void onShare();

        void onReport();
    }
}
