/*
 * Customizes the look of the conversation list: hidden title bar, no search, square avatars, a
 * fixed tribe avatar, a pinned-row color and a centred text view for the empty list. It also
 * listens for recharge results while the list's activity exists. The receiver is registered in
 * onActivityCreated and unregistered in onDestroy, so those two calls must stay paired. On a
 * "success" broadcast it opens the chat for the static mUserGuid, which
 * ConversationListOperationCustom sets on item click. Every broadcast ends in a toast built from a
 * format string.
 */
package com.tortemex.news2.im.customui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.tortemex.news2.R;
import com.tortemex.news2.im.helper.LoginHelper;

import unnamed.ToastHelper;

/**
 * 会话列表UI定制
 */
public class ConversationListUICustom extends IMConversationListUI {

    private static final String TAG = ConversationListUICustom.class.getSimpleName();
    /**
     * Holds the instance created and registered in onActivityCreated; onDestroy unregisters
     * exactly this instance.
     */
    private WXPayBroadcastReceiver mWXbroadcastReceiver;
    /**
     * Written by ConversationListOperationCustom.onItemClick and read when a successful payment
     * broadcast arrives; it stays null until some item has been clicked.
     */
    public static String mUserGuid;

    public ConversationListUICustom(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public void setCustomTitleProgressBar(Fragment fragment, View customTitleView,
                                          boolean isShow) {
    }

    @Override
    public boolean isNeedRoundRectHead() {
        return false;
    }

    @Override
    public boolean needHideTitleView(Fragment fragment) {
        return true;
    }

    @Override
    public boolean needHideNullNetWarn(Fragment fragment) {
        return false;
    }

    /**
     * 是否显示下拉更新条,默认返回true
     */
    @Override
    public boolean getPullToRefreshEnabled() {
        return true;
    }

    /**
     * 获取群会话默认头像
     *
     */
    @Override
    public int getTribeConversationHead(Fragment fragment, YWConversation conversation) {
        return R.drawable.video_module_icon_login_default_header;
    }


    @Override
    public String getCustomTopConversationColor() {
        // Color for pinned conversations, returned as a "#RRGGBB" string rather than a color int.
        return "#e1f5fe";
    }
    @Override
    /**
     * 是否显示搜索栏
     */
    public boolean enableSearchConversations(Fragment fragment) {
        return false;
    }
    @Override
    public void onDestroy(Fragment fragment) {
        super.onDestroy(fragment);
        // Unregisters on the same activity that registered in initWXBroadcastReiceiver, which
        // keeps the activity from holding the receiver after the list is destroyed.
        fragment.getActivity().unregisterReceiver(mWXbroadcastReceiver);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState, Fragment fragment) {
        super.onActivityCreated(savedInstanceState, fragment);
        initWXBroadcastReiceiver(fragment.getActivity());
    }

    private void initWXBroadcastReiceiver(Activity activity) {
        mWXbroadcastReceiver = new WXPayBroadcastReceiver();
        IntentFilter filter = new IntentFilter(
                "com.tortemex.news2.ACTION_IFENG_RECHARGE");
        // Only intents carrying this single custom action reach the receiver.
        activity.registerReceiver(mWXbroadcastReceiver, filter);
    }

    @Override
    public void onResume(Fragment fragment) {
        super.onResume(fragment);
    }
    @Override
    public View getCustomEmptyViewInConversationUI(Context context) {
        TextView textView = new TextView(context);
        textView.setText("还没有会话哦，快去找人聊聊吧!");
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        return textView;
    }

    /**
     * 接收充值结果广播，支付成功后打开聊天页
     */
    class WXPayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts empty, so a result other than "success" or "cancel" still shows the toast,
            // with an empty string in place of the result text.
            String payResult = "";
            if (intent.getStringExtra("pay_result").equals("success")) {
                payResult = context.getResources().getString(R.string.pay_for_msg_by_weixin_msg_ok);
                // Opens the chat with whoever was last clicked in the list, using the app key from
                // LoginHelper. The slide transition right after it casts the context to Activity.
                Intent chatting = LoginHelper.getInstance().getImKit().getChattingActivityIntent(mUserGuid, LoginHelper.appKey);
                context.startActivity(chatting);
                ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if (intent.getStringExtra("pay_result").equals("cancel")) {
                payResult = context.getResources().getString(R.string.pay_for_msg_by_weixin_msg_cancel);
            }
            String msg = context.getResources().getString(R.string.pay_for_msg_by_weixin_msg);
            // msg is a format string with one placeholder. For example, on "cancel" the cancel
            // text fills it, and on an unknown result "" does.
            ToastHelper.getInstance(context).show(String.format(msg, payResult));
        }
    }
}
