/*
 * Switches the main screen to a named tab. If the channel is not empty, it broadcasts the tab and
 * sub channel on the "tab_ifeng_main_postion" action, then brings IfengTabMainActivity forward
 * with CLEAR_TOP.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortemex.news2.activity.IfengTabMainActivity;

/**
 * 实现tab栏跳转的功能
 */

public class TabJumper {
    private Context context;
    private String channel = null;
    private String subChannel = null;

    /**
     * @param context    Context
     * @param channel    主要频道
     * @param subChannel 第二级频道
     */
    public TabJumper(Context context, String channel, String subChannel) {
        this.context = context;
        this.channel = channel;
        this.subChannel = subChannel;
    }

    /**
     * 是否有频道信息
     *
     * @return 是否有频道信息，true为有，false为没有
     */
    private boolean hasChannel() {
        return !TextUtils.isEmpty(channel);
    }

    /**
     * 发送tab切换广播
     */
    private void sendTabSwitch() {
        String realChannel = channel;
        // Renames two aliases before broadcasting: "rootChannel" becomes "tabnews" and "square"
        // becomes "channel"; other names pass through unchanged.
        if ("rootChannel".equals(channel)) {
            realChannel = "tabnews";
        }
        if ("square".equals(realChannel)) {
            realChannel = "channel";
        }
        String realSubChannel = subChannel;

        Intent intent = new Intent();
        intent.setAction("tab_ifeng_main_postion");
        intent.putExtra("tabType", realChannel);
        // The sub channel may be null and is sent as is.
        intent.putExtra("tab_sub_channel", realSubChannel);
        context.sendBroadcast(intent);

        Intent tabIntent = new Intent(context, IfengTabMainActivity.class);
        tabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(tabIntent);
    }

    public void jumpToTab() {
        if (!hasChannel()) {
            return;
        }
        sendTabSwitch();
    }
}
