package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.TopicSportsActivity;
import com.tortemex.news2.bean.SurveyUnit;
import com.tortemex.news2.bean.TopicSubject;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.vote.entity.VoteData;

import java.util.ArrayList;
import java.util.List;

/**
 * The loads of a topic page (TopicSportsFragment) beside the topic itself: which subjects it can
 * show, its survey and vote (kept in TopicSportsActivity.surveyUnit and voteData, where the
 * page's TopicAdapter reads them) and its ad picture. The list of a page redraws when an answer
 * comes, while a topic page is open.
 */
public class TopicHelper {

    /**
     * The topic pages open now; each counts itself in and, through clear(), out.
     */
    public static int openCount;

    /**
     * The lists of open pages that wait for an answer.
     */
    private static final List<TopicAdapter> waiting = new ArrayList<>();

    /**
     * A subject the page can show: a survey or a vote names its id in its first item; the other
     * views as TopicItemConverter renders them.
     */
    public static boolean isValid(TopicSubject subject) {
        if (subject == null) {
            return false;
        }
        String view = subject.getView();
        if ("survey".equals(view) || "vote".equals(view)) {
            List<ChannelItemBean> items = subject.getPodItems();
            return items != null && !items.isEmpty() && items.get(0) != null
                    && !TextUtils.isEmpty(items.get(0).getId());
        }
        return TopicItemConverter.isRenderableSubject(subject);
    }

    /**
     * Loads the survey of the given id into TopicSportsActivity.surveyUnit.
     */
    public static void loadSurvey(Activity activity, String surveyId, final TopicAdapter adapter) {
        String url = AppConfig.surveyDetailUrl + "?id=" + Uri.encode(surveyId);
        waitFor(adapter);
        IfengNewsApp.getBeanLoader().startLoading(new BeanRequest<String, Object, SurveyUnit>(
                UrlUtil.buildUrl(activity, url), new LoadListener<SurveyUnit>() {
            @Override
            public void postExecut(BeanRequest<?, ?, SurveyUnit> request) {
                // An answer without a survey counts as a failed load.
                if (request.getResult() != null && request.getResult().getData() == null) {
                    request.setResult(null);
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, SurveyUnit> request) {
                TopicSportsActivity.surveyUnit = request.getResult();
                answered(adapter);
            }

            @Override
            public void loadFail(BeanRequest<?, ?, SurveyUnit> request) {
                waiting.remove(adapter);
            }
        }, SurveyUnit.class, new ApiUrls.GsonBeanParser<>(SurveyUnit.class), true, 259));
    }

    /**
     * Loads the vote of the given id into TopicSportsActivity.voteData.
     */
    public static void loadVote(Activity activity, String voteId, final TopicAdapter adapter) {
        String url = String.format(ApiUrls.VOTE_INFO_URL, Uri.encode(voteId));
        waitFor(adapter);
        IfengNewsApp.getBeanLoader().startLoading(new BeanRequest<String, Object, VoteData>(
                UrlUtil.buildUrl(activity, url), new LoadListener<VoteData>() {
            @Override
            public void postExecut(BeanRequest<?, ?, VoteData> request) {
                // Only a successful answer (1) that holds the vote is shown.
                VoteData data = request.getResult();
                if (data != null && (data.getIfsuccess() != 1 || data.getData() == null)) {
                    request.setResult(null);
                }
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, VoteData> request) {
                TopicSportsActivity.voteData = request.getResult();
                answered(adapter);
            }

            @Override
            public void loadFail(BeanRequest<?, ?, VoteData> request) {
                waiting.remove(adapter);
            }
        }, VoteData.class, new ApiUrls.GsonBeanParser<>(VoteData.class), true, 259));
    }

    /**
     * Fetches the topic's ad picture; the list redraws when it is there, so that its ad row shows
     * it at once.
     */
    public static void loadAdImage(String url, final TopicAdapter adapter) {
        waitFor(adapter);
        ImageLoader.downloadToFile(url, new ImageDownloadCallback() {
            @Override
            public void onSuccess(String path) {
                answered(adapter);
            }

            @Override
            public void onFailure() {
                waiting.remove(adapter);
            }
        });
    }

    /**
     * A topic page ends: when it was the last one, answers still on their way are dropped.
     */
    public static void clear() {
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0) {
            waiting.clear();
        }
    }

    private static void waitFor(TopicAdapter adapter) {
        if (adapter != null) {
            waiting.add(adapter);
        }
    }

    private static void answered(TopicAdapter adapter) {
        if (waiting.remove(adapter)) {
            adapter.refresh();
        }
    }
}
