/*
 * Turns one ad material into a ChannelItemBean so the ad can sit in a channel list. The method
 * copies the material's text, images, ids and tracking urls onto a new bean. It also builds a
 * nested Extension link whose type and url depend on the ad action's type. Extra fields are chosen
 * by the show type: a slides style for photos, video fields for video, and an app source for app
 * ads. No state is kept between calls.
 */
package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 功能：广告物料模型到ChannelItemBean数据模型的转换器
 */

public class AdMaterialConverter {

    public static ChannelItemBean toChannelItem(AdMaterial material) {

        // A null material yields null rather than an empty bean, so callers must check the result.
        if (material == null) {
            return null;
        }

        ChannelItemBean itemBean = new ChannelItemBean();

        itemBean.setAd(true);

        Extension extension = new Extension();
        String mType;
        if ("slide".equals(material.getAdAction().getType())){
             //图集
            mType = material.getAdAction().getType();
            extension.setUrl(material.getAdAction().getUrl());
        }else if(StatisticUtil.ArticleType.NEWH5ZIP.getAbbreviation().equals(material.getAdAction().getType())){
            mType = StatisticUtil.ArticleType.NEWH5ZIP.getAbbreviation();
            extension.setUrl(material.getAdAction().getUrl());
        }else{
             //其他
            mType= "ad";
            extension.setUrl(material.getAdAction().getType() + "://"
                    + material.getAdAction().getUrl());
            extension.setDplUrl(material.getAdAction().getDpl_url());
        }

        extension.setType(mType);
        extension.setTitle(material.getText());
        extension.setAsync_click(material.getAdAction().getAsync_click());
        extension.setAsync_download(material.getAdAction().getAsync_download());

        // The helper receives the extension filled in above, so this check must stay after those
        // setters. Its answer picks which of the action's two completed-download urls goes on the
        // link.
        if (new AdDownloadHelper().isTencentDownload(extension)) {
            extension.setAsync_downloadCompletedurl(material.getAdAction().getAsync_downloadCompletedurl());
        } else {
            extension.setAsync_downloadCompletedurl(material.getAdAction().getDownloadCompletedurl());
        }
        itemBean.setLink(extension);

        itemBean.setTitle(material.getText());
        itemBean.setThumbnail(material.getImageURL());
        itemBean.setDocumentId(material.getAdAction().getType() + "://"
                + material.getAdAction().getUrl());
        itemBean.setType("ad");
        itemBean.setPvurls(material.getAdAction().getPvurl());
        itemBean.setAdId(material.getAdId());
        itemBean.setPid(material.getPid());
        itemBean.setAppDownloadUrl(material.getAdAction().getLoadingurl());
        itemBean.setDownloadCompletedurl(material.getAdAction().getDownloadCompletedurl());
        itemBean.setWeight(material.getWeight());
        itemBean.setAdvShowType(material.getAdvShowType());
        itemBean.setSource(material.getSource());
        itemBean.setIcon(material.getIcon());
        itemBean.setAsync_click(material.getAdAction().getAsync_click());
        itemBean.setAsync_download(material.getAdAction().getAsync_download());
        // 如果这个广告需要获取更多广告，就置一下标记
        if (material.isNeedGetMoreAd()) {
            itemBean.setNeedMoreAd(true);
        }

        // Only these three show types add fields, and any other show type gets none. Photos are
        // copied into a new list and wrapped in a "slides" style.
        if (BaseChannelListAds.AdShowType.photos.toString().equals(material.getAdvShowType())) {
            ArrayList<String> images = new ArrayList<>();
            Collections.addAll(images, material.getPhotos());
            ChannelStyle mChannelStyle = new ChannelStyle();
            mChannelStyle.setType("slides");
            mChannelStyle.setImages(images);
            itemBean.setStyle(mChannelStyle);
        }else if(BaseChannelListAds.AdShowType.video.toString().equals(material.getAdvShowType())) {
            itemBean.setAdVideoUrl(material.getAdConditions().getVideoUrl());
            itemBean.setVideoStatisticUrl(material.getAdAction().getUrl());
            itemBean.setVideoAdLength(material.getAdConditions().getVideotime());
            itemBean.setVideoAdCheckDetailUrl(material.getVideoAdCheckDetailUrl());
        } else if (BaseChannelListAds.AdShowType.app.toString().equals(material.getAdvShowType())) {
            itemBean.setAppSource(material.getAppAdvDescription());
        }
        return itemBean;
    }
}
