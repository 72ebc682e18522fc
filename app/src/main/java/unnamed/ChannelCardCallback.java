package unnamed;

import android.view.View;

import com.tortemex.news2.bean.Channel;

/**
 * A card view that a channel list shows at its head (the focus hot pictures): the list hands it
 * its data, tells it when it comes into or goes out of sight, and may show or hide its content.
 */
public interface ChannelCardCallback {

    /**
     * The card's data (a ChannelListUnit for the focus card) and its channel; uiAlive is false while
     * the list's page is not on screen.
     */
    void setData(Object data, Channel channel, boolean uiAlive);

    void setWrapperVisible(boolean visible);

    boolean isWrapperVisible();

    void onShow();

    void onHide();

    /**
     * The listener of the card's city switch, for cards that have one.
     */
    void setChangeCityListener(View.OnClickListener listener);
}
