package com.tortemex.news2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tortemex.news2.adapter.HourRewardListAdapter;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The time reward list: the items handed to its list show as rows with their titles, and a tap on
 * a row opens its article.
 */
@RunWith(RobolectricTestRunner.class)
public class HourRewardListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void theHandedItemsShowAsRowsAndARowOpensItsArticle() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.dayTheme);
        List<ChannelItemBean> items = new ArrayList<>(Arrays.asList(item("悬赏阅读第一条", "example_reward_1"),
                item("悬赏阅读第二条", "example_reward_2")));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new HourRewardListAdapter(activity, items, "example_news"));
        activity.setContentView(list);
        StartApp.runUntil("the list shows the handed items", () -> StartApp.findText(list, "悬赏阅读第二条") != null);

        View row = StartApp.findText(list, "悬赏阅读第一条");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.rlv_item_hour_reward_root).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the row opens nothing", opened);
    }

    private static ChannelItemBean item(String title, String id) {
        return new Gson().fromJson("{\"type\":\"doc\",\"title\":\"" + title + "\",\"documentId\":\"" + id + "\","
                + "\"link\":{\"type\":\"doc\",\"url\":\"https://api.news.example/" + id + "\"}}", ChannelItemBean.class);
    }
}
