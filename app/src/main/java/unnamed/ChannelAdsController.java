package unnamed;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;

import java.util.List;

/**
 * Puts a channel's loaded ads into a list of the page (DigitalFragment's focus slide) and tells
 * the page when it did.
 */
public interface ChannelAdsController<T> {

    /** Told after ads went into the page's list (true when the list changed). */
    interface ChannelAdsListener {
        void onTopAdsInserted(boolean inserted);
    }

    void setListener(ChannelAdsListener listener);

    void setAds(List<PlutusBean> ads);

    void setChannel(Channel channel);

    void insertAds(List<T> items);
}
