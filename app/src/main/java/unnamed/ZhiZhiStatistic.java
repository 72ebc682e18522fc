package unnamed;

import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;

/**
 * 知之（音视频课程）页面的统计：进入页面记一次页面统计，关注、缓存、收藏、评论记行为统计。
 */
public class ZhiZhiStatistic {

    public static void recordPageView(String id, String ref, String src, StatisticUtil.StatisticPageType type) {
        recordPageView(id, ref, src, type, null);
    }

    public static void recordPageView(String id, String ref, String src, StatisticUtil.StatisticPageType type, String showType) {
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(id);
        bean.setRef(ref);
        bean.setSrc(src);
        if (type != null) {
            bean.setType(type.toString());
        }
        if (showType != null) {
            bean.setShowtype(showType);
        }
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
    }

    public static void recordPageIn(String id, String ref, String src, StatisticUtil.StatisticPageType type) {
        recordPageView(id, ref, src, type);
    }

    public static void recordAction(String id, StatisticUtil.StatisticRecordAction action) {
        new ActionStatistic.Builder().addId(id).addType(action).builder().runStatistics();
    }

    /** 关注或取消关注后的状态 */
    public static void recordFollow(String id, boolean followed) {
        recordAction(id, followed ? StatisticUtil.StatisticRecordAction.btnsub : StatisticUtil.StatisticRecordAction.btnunsub);
    }

    public static void recordCache(String resourceId) {
        recordAction("zzplay_" + resourceId, StatisticUtil.StatisticRecordAction.cache);
    }

    public static void recordCollect(String id, String src) {
        new ActionStatistic.Builder().addId(id).addSrc(src).addType(StatisticUtil.StatisticRecordAction.store)
                .builder().runStatistics();
    }

    /** 打开评论 */
    public static void recordCommentClick(String programId) {
        recordAction("zz_" + programId, StatisticUtil.StatisticRecordAction.replymore);
    }

    /** 写评论 */
    public static void recordWriteComment(String resourceId) {
        recordAction("zzplay_" + resourceId, StatisticUtil.StatisticRecordAction.reply);
    }
}
