package com.tortemex.news2.commons.statistic;

public class BackendStatistic {
}
