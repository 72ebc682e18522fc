/*
 * Builds head-image ads from server ad materials and splices them into a list. prepareAds must run
 * first: it filters each bean's first material through isMaterialValid, stores the ads built by
 * createAd keyed by position id, and records a target index per material plus the channel's
 * comma-separated site order. insertAdsAndNotify then strips null and isAdUsable entries, inserts
 * ads site by site at the recorded indices, and reports through the callback whether the list
 * changed.
 */
package com.tortemex.news2.util.list_ads;

import android.os.Build;
import android.text.TextUtils;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.NetworkUtils;

public abstract class BaseHeadImgAds<E> {
    /**
     * Prepared ads keyed by ad position id; entries leave only through takeAd, so each ad is
     * inserted at most once.
     */
    private Map<String,E> adsMap = new HashMap<String, E>();

    private HeadImgInserAdsCallback callback; // 头图广告插入后，回调

    // 服务端返回的广告物料
    private List<PlutusBean> plutusBeans;

    // 广告插入用的一些参数
    private String[] adSites;
    private int adSiteSize = 0;
    /**
     * Target list indices, one per valid material in bean order, paired with adSites by position
     * in insertAds.
     */
    private ArrayList<Integer> positions;

    public void setPlutusBeans(List<PlutusBean> plutusBeans) {
        this.plutusBeans = plutusBeans;
    }

    public void setCallback(HeadImgInserAdsCallback callback) {
        this.callback = callback;
    }

    public interface HeadImgInserAdsCallback{
        void headImgInsertCallback(boolean result);
    }

    public abstract E createAd(AdMaterial adMaterial);
    public abstract boolean isAdUsable(E ad);

    /**
     * 记录一下广告物料信息
     */
    private void recordMaterial(Channel channel, AdMaterial adMaterial){
        if (channel != null && adMaterial != null) {
            String adSite = channel.getAdSite();

            // Recorded before the null check on the built ad, so a material whose createAd returns
            // null still takes an index slot.
            positions.add(adMaterial.getAdConditions().getIndex());
            // 点位插入循环用的
            if (!TextUtils.isEmpty(adSite))
                adSites = adSite.split(",");
        }

        // Recomputed on every call, so a channel with an empty ad site string keeps the sites
        // split by an earlier call.
        adSiteSize = adSites != null ? adSites.length : 0;
    }


    /**
     * 准备广告，处理广告物料
     */
    public void prepareAds(Channel channel) {
        E ad;

        if(plutusBeans != null && !plutusBeans.isEmpty() && channel != null){
            // Indices are rebuilt on each prepare, but ads left in adsMap from earlier calls are
            // not cleared here.
            if (positions == null){
                positions = new ArrayList<Integer>();
            }else {
                positions.clear();
            }

            AdMaterial material;
            for(PlutusBean plutusBean : plutusBeans){
                if(plutusBean != null && !TextUtils.isEmpty(plutusBean.getAdPositionId()) && plutusBean.getAdMaterials() != null && !plutusBean.getAdMaterials().isEmpty()){
                    // Only the first material of each bean is considered.
                    material = plutusBean.getAdMaterials().get(0);
                    if (isMaterialValid(material)) {
                        ad = createAd(material);
                        recordMaterial(channel, material);

                        if(ad != null){
                            adsMap.put(plutusBean.getAdPositionId(), ad);
                        }
                    }
                }
            }
        }
    }

    /**
     * 插入前的再次校验
     */
    protected boolean isMaterialValid(AdMaterial material){
        // Index must be 1 to 4, an image URL must be present, and the action must be one of four
        // types. The show type must be img, app, photos or large; video passes only when
        // NetworkUtils reports type 3 or higher and the SDK is above ICE_CREAM_SANDWICH_MR1.
        return material != null
                && material.getAdConditions() != null
                && (material.getAdConditions().getIndex() >= 1 && material.getAdConditions().getIndex() <= 4)
                && (material.getAdAction() != null)
                && !TextUtils.isEmpty(material.getImageURL())
                && material.getAdAction() != null
                && ("webfull".equals(material.getAdAction().getType())
                || "slide".equals(material.getAdAction().getType())
                || "topic2".equals(material.getAdAction().getType())
                || "doc".equals(material.getAdAction().getType()))
                && (BaseChannelListAds.AdShowType.img.toString().equals(material.getAdvShowType())
                || BaseChannelListAds.AdShowType.app.toString().equals(material.getAdvShowType())
                || BaseChannelListAds.AdShowType.photos.toString().equals(material.getAdvShowType())
                || BaseChannelListAds.AdShowType.large.toString().equals(material.getAdvShowType())
                || (NetworkUtils.getNetworkType() >= 3 && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && BaseChannelListAds.AdShowType.video.toString().equals(material.getAdvShowType())));
    }

    /**
     * 插入广告
     */
    public void insertAdsAndNotify(List<E> list) {
        boolean hasRemove = false;
        boolean hasInsert = false;
        if (list != null && positions != null && !positions.isEmpty()) {
            if(list != null && !list.isEmpty() && positions != null && positions.size() > 0) {

                hasRemove = removeInvalidAds(list);

                hasInsert = insertAds(list);
            }

            // Callback gets true if anything was removed or inserted; a null or empty list or no
            // recorded positions yields false.
            if (hasRemove || hasInsert) {
                hasRemove = true;
            } else {
                hasRemove = false;
            }
        } else {
            hasRemove = false;
        }

        if (callback != null) {
            callback.headImgInsertCallback(hasRemove);
        }
    }

    // 移除空项以及 isAdUsable 为 true 的项
    private boolean removeInvalidAds(List<E> list) {
        boolean hasRemove = false;
        Iterator<E> it = list.iterator();
        while (it.hasNext()) {
            E e = it.next();
            if (e == null || (e != null && isAdUsable(e))) {
                it.remove();
                hasRemove = true;
            }
        }
        return hasRemove;
    }

    public boolean insertAds(List<E> list) {
        E ad;
        boolean hasInsert = false;
        if(list != null && !list.isEmpty() && positions != null && positions.size() > 0){
            int listSize = list.size();
            int index = positions.get(0);
            // Each ad site is tried once; a site with no prepared ad inserts nothing, but index still
            // advances.
            for(int i = 0; i < adSiteSize; i++){
                ad = takeAd(siteAt(i));
                // An index past the end appends instead of throwing. With positions [1,3], sites
                // a,b and five items, a goes to index 1, the list grows to six, then b goes to
                // index 3+1=4.
                if (ad != null && index >= listSize) {
                    list.add(ad);
                    hasInsert = true;
                } else if (ad != null && index < listSize) {
                    list.add(index, ad);
                    hasInsert = true;
                }

                // 后续点位加上偏移 i + 1
                if (i + 1 < adSiteSize && positions.size() > i + 1) {
                    index = positions.get(i + 1) + i + 1;
                    listSize = list.size();
                }
            }
        }

        return hasInsert;
    }

    private E takeAd(String siteId) {
        // Removing rather than reading means a later insertAds finds nothing for sites already
        // used; the empty string from siteAt matches no key because prepareAds skips empty
        // position ids.
        return adsMap.remove(siteId);
    }

    private String siteAt(int position) {
        if (adSites == null || position < 0 || position >= adSites.length) {
            return "";
        }
        return adSites[position];
    }
}
