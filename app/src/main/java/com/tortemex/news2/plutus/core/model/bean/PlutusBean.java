package com.tortemex.news2.plutus.core.model.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ads of one ad position as the ad server returns them, with the seconds a cached copy
 * stays valid (cacheTime).
 */
public class PlutusBean implements Serializable {

    private static final long serialVersionUID = -2866478102745803963L;

    private String adPositionId;
    private int position;
    private long cacheTime;
    private ArrayList<AdMaterial> adMaterials;

    public String getAdPositionId() {
        return adPositionId;
    }

    public int getPosition() {
        return position;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public ArrayList<AdMaterial> getAdMaterials() {
        return adMaterials;
    }

    public void setAdMaterials(ArrayList<AdMaterial> adMaterials) {
        this.adMaterials = adMaterials;
    }

    /**
     * The materials that can be shown: those with an ad id and an action with a url.
     */
    public ArrayList<AdMaterial> getFilteredAdMaterial() {
        ArrayList<AdMaterial> result = new ArrayList<>();
        if (adMaterials != null) {
            for (AdMaterial material : adMaterials) {
                if (material != null && !TextUtils.isEmpty(material.getAdId())
                        && material.getAdAction() != null && !TextUtils.isEmpty(material.getAdAction().getUrl())) {
                    result.add(material);
                }
            }
        }
        return result;
    }

    /**
     * True when a copy stored at lastModified (ms) is older than cacheTime seconds; a bean
     * without cacheTime is always overdue.
     */
    public boolean isOverdueAd(long lastModified) {
        return cacheTime <= 0 || System.currentTimeMillis() - lastModified > cacheTime * 1000L;
    }
}
