package com.tortemex.news2;

import static org.junit.Assert.assertEquals;

import com.tortemex.news2.bean.FreshNewsBean;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.fragment.FreshNewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.CommentApi;
import unnamed.FreshNewsFilterManager;

/**
 * The fresh-news page leaves out the posts that the user voted down: a served page is checked
 * by the page's postExecute, which drops each post whose comment id the filter manager refuses.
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
}
