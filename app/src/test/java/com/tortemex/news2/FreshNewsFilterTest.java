package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FreshNewsBean;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.fragment.FreshNewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.CommentApi;
import unnamed.FreshNewsFilterManager;

/**
 * The fresh-news page leaves out the posts that the user voted down: a served page is checked
 * by the page's postExecute, which drops each post whose comment id the filter manager refuses.
 * A loaded page is then shown by loadComplete, which also arms the page's new-message poll.
 */
@RunWith(RobolectricTestRunner.class)
public class FreshNewsFilterTest {

    @Test
    public void twoDislikedPostsInARowAreBothLeftOut() throws Exception {
        CommentApi.recordDislike("c2");
        CommentApi.recordDislike("c3");
        FreshNewsFilterManager.getInstance().loadFilterList();
        FreshNewsBean bean = new ApiUrls.GsonBeanParser<>(FreshNewsBean.class).parse("{\"code\":\"200\",\"msg\":\"OK\","
                + "\"data\":{\"feeds\":{\"current_page\":1,\"list\":["
                + "{\"guid\":\"g1\",\"data\":{\"comment_id\":\"c1\"}},{\"guid\":\"g2\",\"data\":{\"comment_id\":\"c2\"}},"
                + "{\"guid\":\"g3\",\"data\":{\"comment_id\":\"c3\"}},{\"guid\":\"g4\",\"data\":{\"comment_id\":\"c4\"}}]}}}");
        BeanRequest<String, Object, FreshNewsBean> request = new BeanRequest<>("fresh_news", null, FreshNewsBean.class, 258);
        request.setResult(bean);

        new FreshNewsFragment().postExecute(request);

        List<String> shown = new ArrayList<>();
        for (FreshNewsFeed feed : request.getResult().getData()) {
            shown.add(feed.getData().getComment_id());
        }
        assertEquals(List.of("c1", "c4"), shown);
    }

    @Test
    public void aPageServedWithoutItsPayloadIsTakenWithoutACrash() throws Exception {
        FreshNewsFragment page = showPage(Robolectric.buildActivity(FragmentActivity.class).setup());

        page.loadComplete(served("{\"code\":\"200\",\"msg\":\"OK\"}"));
    }

    @Test
    public void aFirstPageLoadedWhileThePageIsPausedStartsNoPoll() throws Exception {
        ActivityController<FragmentActivity> activity = Robolectric.buildActivity(FragmentActivity.class).setup();
        FreshNewsFragment page = showPage(activity);
        activity.pause();

        page.loadComplete(served("{\"code\":\"200\",\"msg\":\"OK\",\"data\":{\"feeds\":{\"current_page\":1,"
                + "\"current_time\":\"1700000000\",\"list\":[]}}}"));

        Field poll = FreshNewsFragment.class.getDeclaredField("refreshHandler");
        poll.setAccessible(true);
        assertFalse(((Handler) poll.get(page)).hasMessages(1));
    }

    private static FreshNewsFragment showPage(ActivityController<FragmentActivity> activity) {
        Bundle args = new Bundle();
        args.putParcelable("extra.com.ifeng.news2.channel", new Channel("新鲜事", "https://api.news.example/fresh_news", "fresh"));
        FreshNewsFragment page = new FreshNewsFragment();
        page.setArguments(args);
        activity.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static BeanRequest<String, Object, FreshNewsBean> served(String json) throws Exception {
        BeanRequest<String, Object, FreshNewsBean> request = new BeanRequest<>("fresh_news", null, FreshNewsBean.class, 258);
        request.setResult(new ApiUrls.GsonBeanParser<>(FreshNewsBean.class).parse(json));
        return request;
    }
}
