package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tortemex.news2.adapter.FollowAndFansListAdapter;
import com.tortemex.news2.bean.FollowItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of follows and fans together: scrolled through, each row is shown with its own kind of
 * row view, also where a row of the other kind went out of sight just before.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowAndFansListTest {

    @Test
    public void followAndFanRowsScrollByInOneList() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.dayTheme);
        List<FollowItemBean> items = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            FollowItemBean item = new Gson().fromJson("{\"name\":\"user " + i + "\"}", FollowItemBean.class);
            item.setAdapterType(i % 3 == 0 ? FollowItemBean.IFENG_FANS : FollowItemBean.IFENG_FOLLOW);
            items.add(item);
        }
        FollowAndFansListAdapter adapter = new FollowAndFansListAdapter(activity);
        adapter.setItems(items);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < 20; i++) {
            list.scrollListBy(list.getChildAt(0).getHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
        int first = list.getFirstVisiblePosition();
        assertEquals("user " + first, ((TextView) list.getChildAt(0).findViewById(R.id.fans_name)).getText().toString());
    }
}
