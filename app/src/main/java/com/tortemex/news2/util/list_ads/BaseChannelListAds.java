package com.tortemex.news2.util.list_ads;

/**
 * Holds the ad slot ids and display kinds shared by channel list ad types.
 */
public abstract class BaseChannelListAds<E> {
    public enum AdShowType {img, app, photos, video, large}

    /**
     * 广告位id
     */
    public static final String[] adIds = new String[]{"10000363", "10000364", "10000365", "10000366"};

    /**
     * Told after ads were put into a channel's list, so the page redraws it (true when the list
     * changed).
     */
    public interface AdsListener {
        void onListAdsInserted(boolean inserted);
    }

    /**
     * Puts this channel's ads into a page of list rows at their positions; true when the list
     * changed. The listener, when given, is told the same.
     */
    public abstract boolean insertAds(java.util.List<E> items, AdsListener listener);

}
