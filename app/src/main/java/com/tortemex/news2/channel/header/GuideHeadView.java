/*
 * Shows a dismissible guide banner with a message and an optional action label, and records
 * closings in preferences. bindData hides the view when there is no message; otherwise it keeps
 * the item and channel, reports an exposure and shows the content. A tap on the banner calls the
 * listener and then dismisses; a tap on the close icon dismisses and sends an action statistic.
 * dismiss hides the view and stores a close count, the close time and the last item's link type,
 * which the static getters read back.
 */
package com.tortemex.news2.channel.header;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.InfoFlowRecorder;
import unnamed.PreferenceUtil;

/**
 * Description : 导流头图
 * PackageName : com.tortemex.news2.channel.header
 */
@NBSInstrumented
public class GuideHeadView extends FrameLayout implements View.OnClickListener {

    private TextView contentText;
    private TextView actionButton;
    private ImageView closeButton;
    private View contentView;

    /**
     * Set only by bindData, so it is null before the first valid bind; onClick and dismiss check
     * for that.
     */
    private ChannelItemBean item;
    private Channel channel;
    private ItemClickListener itemClickListener;

    public GuideHeadView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public GuideHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root attaches the inflated layout directly as a child.
        inflate(context, R.layout.guide_head_view_item, this);
        contentView = findViewById(R.id.guide_head_view);
        // The banner and the close icon share this listener; onClick tells them apart by view id.
        contentView.setOnClickListener(this);
        contentText = (TextView) findViewById(R.id.guide_head_content_txt);
        actionButton = (TextView) findViewById(R.id.guide_head_button);
        closeButton = (ImageView) findViewById(R.id.guide_head_close);
        closeButton.setOnClickListener(this);
    }

    @Override
    public View getRootView() {
        return contentView;
    }

    public View getCloseView() {
        return closeButton;
    }

    public void bindData(ChannelItemBean channelItemBean, Channel channel, Args args) {
        // A null item or an empty message hides the banner without reporting an exposure.
        if (channelItemBean == null || TextUtils.isEmpty(channelItemBean.getMsg())) {
            this.setVisibility(GONE);
            return;
        }
        this.item = channelItemBean;
        this.channel = channel;
        // An exposure is reported on every bindData call with a valid item, even when the same
        // item is bound again.
        reportExposure(item, channel, args);
        this.setVisibility(VISIBLE);
        // The message is trimmed before display; the button text is passed as is and may be empty.
        showContent(item.getMsg().trim(), item.getBtn());
    }

    public void showContent(String content, String button) {
        contentText.setText(content);
        // An empty button label hides the button, so the message alone shows.
        if (TextUtils.isEmpty(button)) {
            actionButton.setVisibility(GONE);
        } else {
            actionButton.setVisibility(VISIBLE);
            actionButton.setText(button);
        }
    }

    public ChannelItemBean getData() {
        return item;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.guide_head_view:
                if (itemClickListener != null) {
                    itemClickListener.onHeadClick(v);
                }
                // The listener runs before the banner hides itself and the close is recorded.
                dismiss();
                break;
            case R.id.guide_head_close:
                dismiss();
                // The statistic type is "topoff_" plus the item's static id, or empty when no item
                // is bound; the id is the channel id or empty.
                ActionStatistic.newActionStatistic()
                        .addType(item == null ? "" : "topoff_" + item.getStaticId())
                        .addId(channel == null ? "" : channel.getId())
                        .start();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void dismiss() {
        this.setVisibility(GONE);
        // Each dismissal, by tap or by close icon, counts as one close and updates the stored
        // time.
        incrementCloseNum(getContext());
        saveLastCloseTime(getContext());
        // With no item the type is empty, and saveLastOpenType then leaves the stored type as it
        // was.
        saveLastOpenType(getContext(), item == null ? "" : item.getLink().getType());
    }

    private void reportExposure(ChannelItemBean item, Channel channel, Args args) {
        if (item == null) return;
        // The doc id carries a "topinfo_" prefix; a null channel passes a null channel statistic.
        NormalExposure.newNormalExposure()
                .addDocID("topinfo_" + item.getStaticId())
                .addChannelStatistic(channel == null ? null : channel.getId())
                .addEditorType(item.getReftype())
                .addRecomToken(item.getRecomToken())
                .addSimid(item.getSimId())
                .addBsId(item.getBs())
                .addSrc(InfoFlowRecorder.getCateId(item))
                .addShowtype(InfoFlowRecorder.getPicMode(item))
                .addPayload(item.getPayload())
                .addPagetype(InfoFlowRecorder.getPageType(item.getLink().getType()))
                .start();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface  ItemClickListener {
        void onHeadClick(View view);
    }

    public static void saveLastOpenType(Context context, String type) {
        // An empty type leaves the stored value in place.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        PreferenceUtil.putString(context, "guide_head_last_open_type", type);
    }

    public static String getLastOpenType(Context context) {
        // Returns an empty string when nothing has been stored.
        return PreferenceUtil.getString(context, "guide_head_last_open_type", "");
    }

    public static void saveLastCloseTime(Context context) {
        // Stored as wall-clock milliseconds.
        PreferenceUtil.putLong(context, "guide_head_last_close_time", System.currentTimeMillis());
    }

    public static long getLastCloseTime(Context context) {
        // 0 means no close has been recorded.
        return PreferenceUtil.getLong(context, "guide_head_last_close_time", 0L);
    }

    public static int getCloseNum(Context context) {
        return PreferenceUtil.getInt(context, "guide_head_close_num", 0);
    }

    public static void incrementCloseNum(Context context) {
        int closeNum = getCloseNum(context);
        // At Integer.MAX_VALUE the count is reset first, so it goes to 1 instead of overflowing to
        // a negative number.
        if (closeNum >= Integer.MAX_VALUE) closeNum = 0;
        closeNum++;
        PreferenceUtil.putInt(context, "guide_head_close_num", closeNum);
    }
}
