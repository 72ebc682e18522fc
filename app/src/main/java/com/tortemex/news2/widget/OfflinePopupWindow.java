/*
 * Bottom popup that reports offline download progress: the current channel, a count or percentage
 * with a progress bar, and the number of channels waiting. Construction inflates the views and
 * wires the cancel button, after which callers push updates through onChannelChange, the two
 * onDownloadSizeChange overloads and onDownloadNumChange. Pressing cancel dismisses the popup and
 * then calls the registered OnCancelCallable. Any dismissal sets the host window alpha back to 1
 * and clears the bean loader cache.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

public class OfflinePopupWindow extends PopupWindow {
    private Context mContext;
    private TextView channel;
    private TextView progressText;
    private OfflineProgressView progress;
    private TextView downloadNum;
    private TextView cancelBtn;
    private OnCancelCallable mListener;

    public OfflinePopupWindow(Context context) {
        super(context);
        mContext = context;
        // initView must run before initListener, because the listener wiring uses cancelBtn, which
        // is found during inflation.
        initView();
        initListener();
    }

    private void initView() {
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = mLayoutInflater.inflate(
                R.layout.offline_popupwindow, null);
        channel = (TextView) contentView.findViewById(R.id.current_channel);
        progressText = (TextView) contentView.findViewById(R.id.download_progress);
        progress = (OfflineProgressView) contentView.findViewById(R.id.offline_progress);
        downloadNum = (TextView) contentView.findViewById(R.id.download_num);
        cancelBtn = (TextView) contentView.findViewById(R.id.offline_cancel);
        setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Taking neither outside touches nor focus leaves the screen beneath usable while the
        // popup is showing.
        this.setOutsideTouchable(false);
        this.setFocusable(false);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.DialogSheetAnimation);
    }

    /**
     * 设置取消的监听接口
     */
    public void setOnCancelClickListener(OnCancelCallable l) {
        mListener = l;
    }

    private void initListener() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so the dismiss listener's alpha reset and cache clear run
                // before the cancel callback.
                dismiss();
                if (mListener != null) {
                    mListener.onCancelClick(v);
                }
            }
        });

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Sets full opacity again; nothing in this class lowers the alpha, so this resets
                // a value changed elsewhere.
                changeAlpha(1f);
                IfengNewsApp.getBeanLoader().clearCache();
            }
        });
    }

    private void changeAlpha(float alpha) {
        // The cast makes an Activity context a precondition for dismissing this popup.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    public void onChannelChange(String channelName) {
        channel.setText(channelName);
    }

    public void onDownloadSizeChange(int current, int total) {
        // Raw counts are shown as text, for example 3/8.
        progressText.setText("" + current + "/" + total);
        // Integer percentage, for example 3 of 8 gives 300/8 = 37. A total of 0 shows 0 until the
        // total is known, and current*100 can overflow for values above about 21 million.
        progress.setCurrentProgress(total == 0 ? 0 : current * 100 / total);
    }

    public void onDownloadSizeChange(int rate) {
        // Rates outside 0 to 100 are ignored, leaving both the text and the bar at their previous
        // values; 0 and 100 are accepted.
        if (rate < 0 || rate > 100)
            return;
        progressText.setText("" + rate + "%");
        progress.setCurrentProgress(rate);
    }

    /**
     * Only the count is inserted into the fixed label text.
     */
    public void onDownloadNumChange(int num) {
        downloadNum.setText(num + "个频道等待下载");
    }

    public interface OnCancelCallable {
        void onCancelClick(View v);
    }
}
