package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The carousel ads of a channel's focus slide (DigitalFragment): each loaded ad position gives
 * one slide, its first picture ad, put into the slide's items at the position's place; the
 * listener then redraws the slide.
 */
public class PlutusTopAds implements ChannelAdsController<ChannelItemBean> {

    private ChannelAdsListener listener;
    private List<PlutusBean> ads = new ArrayList<PlutusBean>();
    /** The channel whose slide takes the ads; kept for the page, the slides do not read it. */
    private Channel channel;

    @Override
    public void setListener(ChannelAdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAds(List<PlutusBean> ads) {
        this.ads = ads != null ? ads : new ArrayList<PlutusBean>();
    }

    @Override
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    @Override
    public void insertAds(List<ChannelItemBean> items) {
        if (items == null) {
            return;
        }
        boolean inserted = false;
        for (PlutusBean ad : ads) {
            ChannelItemBean item = toSlideItem(ad);
            if (item == null) {
                continue;
            }
            // Each ad goes in once: a later load of the same ad replaces the earlier one.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(items.get(i).getDocumentId(), item.getDocumentId())) {
                    items.remove(i);
                }
            }
            items.add(Math.max(0, Math.min(ad.getPosition(), items.size())), item);
            inserted = true;
        }
        if (listener != null) {
            listener.onTopAdsInserted(inserted);
        }
    }

    /** The position's first ad with a picture and an action, as an advert item; null if none. */
    private static ChannelItemBean toSlideItem(PlutusBean ad) {
        if (ad == null || ad.getAdMaterials() == null) {
            return null;
        }
        for (AdMaterial material : ad.getAdMaterials()) {
            if (material == null || TextUtils.isEmpty(material.getImageURL()) || material.getAdAction() == null) {
                continue;
            }
            String target = material.getAdAction().getType() + "://" + material.getAdAction().getUrl();
            ChannelItemBean item = new ChannelItemBean();
            item.setAd(true);
            Extension link = new Extension();
            link.setType(StatisticUtil.ArticleType.ADVERT.getAbbreviation());
            link.setUrl(target);
            link.setTitle(material.getText());
            item.setLink(link);
            item.setTitle(material.getText());
            item.setThumbnail(material.getImageURL());
            item.setDocumentId(target);
            item.setType(StatisticUtil.ArticleType.ADVERT.getAbbreviation());
            item.setPvurls(material.getAdAction().getPvurl());
            item.setAdId(material.getAdId());
            return item;
        }
        return null;
    }
}
