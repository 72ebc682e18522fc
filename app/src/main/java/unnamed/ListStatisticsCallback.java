package unnamed;

/**
 * A channel list that records its refreshes: automatic ones (the first page, a page loaded by
 * scrolling) and the ones the user asks for (a pull down).
 */
public interface ListStatisticsCallback {
    void checkListRefreshStatistic(boolean isAuto);
}
