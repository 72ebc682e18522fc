package unnamed;

import com.tortemex.news2.util.StatisticUtil;

/**
 * 点击文章的统计：记下被点的文章 id，等进入下一页时作为 btomnews 上报（StatisticUtil.reportPendingClick）。
 */
public class DocStatistics {

    public static void record(String docId) {
        StatisticUtil.setPendingId(docId);
        StatisticUtil.armPendingClick();
    }
}
