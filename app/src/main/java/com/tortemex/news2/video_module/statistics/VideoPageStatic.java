/*
 * Sends video page statistics by filling a PageStatistic builder, building it and running it
 * straight away.
 */
package com.tortemex.news2.video_module.statistics;

import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;

public class VideoPageStatic {

    public static void sendVideoChannelPageCount(String id, String ref, StatisticUtil.StatisticPageType type) {
        PageStatistic.Builder builder = new PageStatistic.Builder();
        builder.addID(id).addType(type);
        builder.builder().runStatistics();
    }

    public static void sendVideoSearchPageCount(String id,String ref,StatisticUtil.StatisticPageType type){
        PageStatistic.Builder builder = new PageStatistic.Builder();
        // The search page count records the ref value along with the id and type.
        builder.addID(id).addRef(ref).addType(type);
        builder.builder().runStatistics();
    }
}
