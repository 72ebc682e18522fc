/*
 * Shows an embedded Flutter page for aggregated content and sends its taps into the native
 * item-click handling. onCreate resolves the channel from the fragment arguments and registers
 * with a BaseFragmentActivity host for key events. onCreateView builds the FlutterView and its
 * method channel. An openPage call from Flutter carries a ChannelItemBean as JSON, which is parsed
 * and passed with that channel to ChannelItemRenderUtil.handleItemClick. Back presses pop this
 * fragment's back stack entry, and onDestroy removes the key listener.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.jaltavia.app.BaseFragmentActivity;

import io.flutter.facade.Flutter;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import java.text.ParseException;

import unnamed.ApiUrls;
import unnamed.ChannelManager;
import unnamed.ChannelItemRenderUtil;
import unnamed.KeyEventHandler;
import unnamed.IfengLogger;

public class AggregateContentFlutterFragment extends Fragment implements KeyEventHandler {

    /**
     * Also the back stack name that onKeyEvent pops to, so the transaction that adds this fragment
     * must use it.
     */
    public static final String TAG = "AggregateContentFlutterFragment";

    /**
     * Route name passed to Flutter.createView to choose the Dart page.
     */
    private String pageName = "aggregate_content";

    private MethodChannel methodChannel;

    /**
     * Stays null when the fragment has no arguments, and handleItemClick then receives null.
     */
    private Channel channel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return createFlutterView(inflater,container,savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null) {
            String channelId = bundle.getString("extra.com.ifeng.news2.channelId");
            channel = new ChannelManager().getChannelById(channelId);
        }
        FragmentActivity activity = getActivity();
        if(activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity)activity).addListener(this);
        }
    }

    public FlutterView createFlutterView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FlutterView flutterView = Flutter.createView(getActivity(), getLifecycle(), pageName);

        // The channel name must match the one the Dart side uses, or its calls never reach
        // handleMethodCall.
        methodChannel = new MethodChannel(flutterView, "method_channel_aggregate_content");
        methodChannel.setMethodCallHandler((call, result) -> handleMethodCall(call, result));

        return flutterView;
    };

    private void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only openPage is handled; other method names are ignored.
        if (call.method.equals("openPage")) {

            String message = call.argument("ChannelItemBean");
            IfengLogger.logDebug(TAG, "openPage:"+message);
            ChannelItemBean channelItemBean = null;
            try {
                channelItemBean = new ApiUrls.ChannelItemParser().parseJson(message);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            ChannelItemRenderUtil.handleItemClick(this.getContext(), channelItemBean, null, channel, null, 0, null);
        }

    }


    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // 返回键按下时弹出当前页面
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            getFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onCreate so the host stops sending key events to a
        // destroyed fragment.
        FragmentActivity activity = getActivity();
        if(activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity)activity).removeListener(this);
        }
        super.onDestroy();
    }
}
