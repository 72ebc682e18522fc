package unnamed;

import com.tortemex.news2.plutus.core.model.bean.PlutusBean;

import java.util.List;

/**
 * Keeps a page's carousel ads (the "adCarousel" answers of the ad server) in its slide show of
 * T items: merges newly loaded ads in, and follows which picture a carousel shows so the page's
 * slide show is redrawn through its SlideShowUpdater.
 */
public interface CarouselAdsManager<T> {

    /**
     * Merges the loaded ads of the ad site into the slides, the slide at currentItem staying in
     * place; true when the slides changed and are to be drawn anew.
     */
    boolean mergeAds(String adSite, int currentItem, List<PlutusBean> ads);

    /**
     * A carousel of the channel turned to secondaryPosition in the list row at primaryPosition;
     * the updater's slide show is brought in line.
     */
    void setCarouselAdsState(String channelName, int secondaryPosition, int primaryPosition,
            SlideShowUpdater updater, String channelId);
}
