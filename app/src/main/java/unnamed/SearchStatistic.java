package unnamed;

import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;

/**
 * Statistics of the search page: a page record for each shown result page (id = page id and
 * keyword, ref = where the search came from, optionally a tag for hot-word and push entries) and
 * an action record for each search (search or hotsearch) with the word and whether results came.
 */
public final class SearchStatistic {

    private SearchStatistic() {
    }

    public static void sendPage(String id, String ref, StatisticUtil.StatisticPageType type) {
        sendPageWithTag(id, ref, type, null);
    }

    public static void sendPageWithTag(String id, String ref, StatisticUtil.StatisticPageType type,
                                       StatisticUtil.TagId tag) {
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(id);
        bean.setRef(ref);
        if (type != null) {
            bean.setType(type.toString());
        }
        if (tag != null) {
            bean.setTag(tag.toString());
        }
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
    }

    /**
     * @param hasResult whether the search page reported data ("yes" from the page), sent as yn
     */
    public static void sendSearchAction(StatisticUtil.StatisticRecordAction action, String word, boolean hasResult) {
        new ActionStatistic.Builder()
                .addType(action)
                .addSw(word)
                .addYn(hasResult ? "yes" : "no")
                .builder()
                .runStatistics();
    }
}
