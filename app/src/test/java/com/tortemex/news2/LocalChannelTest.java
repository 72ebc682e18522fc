package com.tortemex.news2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscriptionBean;
import com.tortemex.news2.util.DynamicChannelManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppConfig;

/**
 * The local (city) channel: added to the subscribed channels, then renamed to a district.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalChannelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void renamingTheSubscribedLocalChannelLeavesNoChannelOfTheOldName() {
        Context context = RuntimeEnvironment.getApplication();
        SubscriptionBean subscription = new SubscriptionBean();
        for (String name : Arrays.asList("要闻", "科技")) {
            Channel channel = new Channel();
            channel.setChannelName(name);
            subscription.getDefaultOrderMenuItems().add(name);
            subscription.getChannels().put(name, channel);
        }
        AppConfig.subscriptionBean = subscription;
        DynamicChannelManager.addLocalChannel(context, DynamicChannelManager.createBeijingChannel());
        AppConfig.orderChannels = subscription.getOrderChannels();

        DynamicChannelManager.renameChannel(context, "district", "海淀", "loc_hd");

        List<String> names = new ArrayList<>();
        for (Channel channel : AppConfig.orderChannels) {
            names.add(channel.getChannelName());
        }
        assertEquals(Arrays.asList("要闻", "海淀", "科技"), names);
        assertEquals(Arrays.asList("要闻", "海淀", "科技"), subscription.getDefaultOrderMenuItems());
    }
}
