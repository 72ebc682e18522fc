package com.tortemex.news2.plutus.core.model.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ad of an ad position: what it shows (text, image, photos, icon), how (show type,
 * weights, place in the list) and what a click does (adAction).
 */
public class AdMaterial implements Serializable {

    private static final long serialVersionUID = 3273355828021504499L;

    private String adId;
    private String pid;
    private String advShowType;
    private String text;
    private String imageURL;
    private String[] photos;
    private String source;
    private String appAdvDescription;
    private int weight;
    private String showWeight;
    private String adVertorial;
    private String videoAdCheckDetailUrl;
    private AdIcon icon;
    private AdAction adAction;
    private AdConditions adConditions;
    private int plutusPostion;
    private boolean needGetMoreAd;

    public String getAdId() {
        return adId;
    }

    public String getPid() {
        return pid;
    }

    public String getAdvShowType() {
        return advShowType;
    }

    public String getText() {
        return text;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String[] getPhotos() {
        return photos;
    }

    public String getSource() {
        return source;
    }

    public String getAppAdvDescription() {
        return appAdvDescription;
    }

    public int getWeight() {
        return weight;
    }

    public String getShowWeight() {
        return showWeight;
    }

    public String getAdVertorial() {
        return adVertorial;
    }

    public String getVideoAdCheckDetailUrl() {
        return videoAdCheckDetailUrl;
    }

    public AdIcon getIcon() {
        return icon;
    }

    public AdAction getAdAction() {
        return adAction;
    }

    public AdConditions getAdConditions() {
        return adConditions;
    }

    public int getPlutusPostion() {
        return plutusPostion;
    }

    public boolean isNeedGetMoreAd() {
        return needGetMoreAd;
    }

    public AdMaterial() {
    }

    /**
     * The first material of an ad position, taking the position's id as its pid when it has
     * none; an empty material when the position has no ads.
     */
    public AdMaterial(PlutusBean bean) {
        if (bean == null) {
            return;
        }
        ArrayList<AdMaterial> materials = bean.getAdMaterials();
        if (materials != null && !materials.isEmpty() && materials.get(0) != null) {
            AdMaterial first = materials.get(0);
            this.adId = first.adId;
            this.pid = first.pid;
            this.advShowType = first.advShowType;
            this.text = first.text;
            this.imageURL = first.imageURL;
            this.photos = first.photos;
            this.source = first.source;
            this.appAdvDescription = first.appAdvDescription;
            this.weight = first.weight;
            this.showWeight = first.showWeight;
            this.adVertorial = first.adVertorial;
            this.videoAdCheckDetailUrl = first.videoAdCheckDetailUrl;
            this.icon = first.icon;
            this.adAction = first.adAction;
            this.adConditions = first.adConditions;
            this.plutusPostion = first.plutusPostion;
            this.needGetMoreAd = first.needGetMoreAd;
        }
        if (TextUtils.isEmpty(this.pid)) {
            this.pid = bean.getAdPositionId();
        }
    }
}
