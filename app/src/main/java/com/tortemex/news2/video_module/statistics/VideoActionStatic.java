/*
 * Sends video action statistics: each method fills an ActionStatistic builder with the given
 * fields, builds the statistic and runs it at once, so nothing is queued or kept here.
 */
package com.tortemex.news2.video_module.statistics;

import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;

public class VideoActionStatic {

    public static void sendVideoSearchActionCount(String yn, String sw,StatisticUtil.StatisticRecordAction type) {
        ActionStatistic.Builder builder = new ActionStatistic.Builder();
        builder.addYn(yn).addSw(sw).addType(type);
        builder.builder().runStatistics();
    }

    public static void sendVideoSubscribeActionCount(String guid, StatisticUtil.StatisticRecordAction type){
        ActionStatistic.Builder builder = new ActionStatistic.Builder();
        // The subscribed item's guid goes through the same yn field that the search overload uses.
        builder.addYn(guid).addType(type);
        builder.builder().runStatistics();
    }

    public static void sendVideoSearchActionCount(StatisticUtil.StatisticRecordAction type){
        ActionStatistic.Builder builder = new ActionStatistic.Builder();
        builder.addType(type);
        builder.builder().runStatistics();
    }
}
