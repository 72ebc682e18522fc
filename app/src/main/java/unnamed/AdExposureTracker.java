/*
 * Sends three kinds of ad statistics: an exposure for a shown ad, a no-ad report for a position,
 * and a click report. Exposure goes ahead only when AdIdTracker.removeShown gives a non-empty id
 * for the doc. A no-ad report goes ahead only when isClicked holds for the position, and
 * removeClicked is then called. Each report builds an AdExposure event and an AdvertRequestData,
 * which goes to AdvertManager through queueImpression, queueClick or prefetch. The public
 * overloads differ only in which of channel, ext1, start and channelId they pass on.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.AdExposure;

import java.util.ArrayList;

/**
 * 广告曝光追踪
 */
public class AdExposureTracker {

    /**
     * 上报广告SDK，开始请求时的时间（毫秒）
     */
    public static void reportTimestamp(String reportUrl, long startTime) {
        // Appends the start time as a t parameter with the right separator: "a/b" becomes
        // "a/b?t=1500" and "a/b?x=1" becomes "a/b?x=1&t=1500". An empty reportUrl sends nothing.
        if (!TextUtils.isEmpty(reportUrl)) {
            StringBuilder url = new StringBuilder(reportUrl);
            if (reportUrl.contains("?")) {
                url.append("&");
            } else {
                url.append("?");
            }
            url.append("t=").append(startTime);

            BeanRequest request = new BeanRequest(url.toString(), null, String.class, null, 257, false);
            request.setCacheable(false);
            IfengNewsApp.getBeanLoader().load(request);
        }
    }

    // 统计广告展示
    private static void reportExposure(String docId, String position, ArrayList<String> urls, Channel channel, String ext1, String start, String channelId) {
        if (TextUtils.isEmpty(docId)) {
            return;
        }

        // The exposure is sent only if removeShown returns a non-empty ad id for docId; otherwise
        // nothing happens.
        String mAdId = AdIdTracker.getInstance().removeShown(docId);
        if (!TextUtils.isEmpty(mAdId)) {
            // If the record util allows docId, it is removed from its channel ids before the
            // report. The channel statistic below uses channelId when it is non-empty, else
            // channel.getId(), else an empty string.
            if (IfengNewsApp.getInstance().getRecordUtil().isChannelAllowed(docId)) {
                IfengNewsApp.getInstance().getRecordUtil().getChannelIds().remove(docId);
            }
            // 曝光统计
            AdExposure.newAdExposure()
                    .addDocID(docId) // 该条资讯的id
                    .addPosition(position) // 广告的位置
                    .addChannelStatistic(TextUtils.isEmpty(channelId) ? (channel != null ? channel.getId() : "") : channelId) // 频道id
                    .addShowType(ext1) // 频道类型
                    .addStartTime(start)
                    .start();

            AdvertRequestData advertdata = new AdvertRequestData();
            advertdata.setAdId(docId);
            advertdata.setPosId(position);
            // An empty url list is stored as null, the same as a missing one.
            if (urls != null && !urls.isEmpty()) {
                advertdata.setUrls(urls);
            } else {
                advertdata.setUrls((ArrayList<String>) null);
            }
            AdvertManager.getInstance().queueImpression(advertdata, channel);
        }

    }

    /**
     * 统计广告展示
     */
    public static void reportAdExposure(String docId, String position, ArrayList<String> urls, Channel channel, String ext1) {
        // Skips the report when isShown is false for docId. reportAdExposureSimple and
        // reportAdExposureAt skip this check and depend only on the removeShown result.
        if (!AdIdTracker.getInstance().isShown(docId)) {
            return;
        }
        reportExposure(docId, position, urls, channel, ext1, null, null);
    }

    /**
     * Works like reportAdExposure but also passes channelId, which takes priority over the
     * channel's own id; the start time is passed as null.
     */
    public static void reportAdExposureWithStart(String docId, String position, ArrayList<String> urls, Channel channel, String ext1, String channelId) {
        if (!AdIdTracker.getInstance().isShown(docId)) {
            return;
        }
        reportExposure(docId, position, urls, channel, ext1, null, channelId);
    }

    /**
     * 统计广告展示
     */
    public static void reportAdExposureSimple(String docId, String position, ArrayList<String> urls) {
        reportExposure(docId, position, urls, null, null, null, null);
    }

    /**
     * 统计广告展示，带开始时间
     */
    public static void reportAdExposureAt(String docId, String position, ArrayList<String> urls, String start) {
        reportExposure(docId, position, urls, null, null, start, null);
    }

    /**
     * 无广告反馈：如果真正没有广告曝光统计
     */
    public static void reportNoAd(String position, Context mContext, String ext1) {
        sendNoAdExposure(position, mContext, null, ext1, null, null);
    }

    public static void reportNoAdWithStart(String position, Context mContext, String ext1, String channelId) {
        sendNoAdExposure(position, mContext, null, ext1, null, channelId);
    }

    /**
     * 无广告反馈：如果真正没有广告曝光统计
     */
    public static void reportNoAdChannel(String position, Context mContext, Channel channel, String ext1) {
        sendNoAdExposure(position, mContext, channel, ext1, null, null);
    }

    /**
     * 无广告反馈：如果真正没有广告曝光统计
     */
    public static void reportNoAdChannelStart(String position, Context mContext, Channel channel, String ext1, String start) {
        sendNoAdExposure(position, mContext, channel, ext1, start, null);
    }

    /**
     * 功能：没有广告时的曝光统计
     *
     * @param position 广告位置
     * @param mContext 上下文
     * @param channel  频道Channel
     * @param ext1     扩展字段
     */
    private static void sendNoAdExposure(String position, Context mContext, Channel channel, String ext1, String start, String channelId) {
        if (TextUtils.isEmpty(position)) return;
        // A position is reported only when isClicked holds for it. removeClicked then runs first
        // inside the try.
        if (!AdIdTracker.getInstance().isClicked(position)) {
            return;
        }
        try {
            AdIdTracker.getInstance().removeClicked(position);
            if (IfengNewsApp.getInstance().getRecordUtil().isChannelAllowed(position)) {
                IfengNewsApp.getInstance().getRecordUtil().getChannelIds().remove(position);
            }
            // 曝光统计
            AdExposure.newAdExposure()
                    .addPosition(position) // 广告的位置
                    .addChannelStatistic(TextUtils.isEmpty(channelId) ? (channel != null ? channel.getId() : "") : channelId) // 频道id
                    .addShowType(ext1) // 频道类型
                    .addStartTime(start)
                    .start();
            // The no-ad URL carries the position, app version, proid and OS version as query
            // parameters. It is sent through queueClick, not queueImpression.
            String impression = String.format("%s?pid=%s&gv=%s&proid=%s&os=%s", "https://ad.example/noad", position, UrlUtil.getAppVersion(mContext), UrlUtil.getProid(), UrlUtil.getOsVersion());

            AdvertRequestData advertdata = new AdvertRequestData();
            advertdata.setPosId(position);
            ArrayList<String> impressionList = new ArrayList<>();
            impressionList.add(impression);
            advertdata.setUrls(impressionList);
            AdvertManager.getInstance().queueClick(advertdata, channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 统计广告点击:docId-广告id,position-广告位置
    public static void reportClick(String docId, String position, ArrayList<String> urls) {
        // A non-null empty list returns early, but a null list is still reported with null urls. A
        // non-empty list is copied, so later changes by the caller don't reach the queued data.
        if (urls != null && urls.isEmpty()) {
            return;
        }
        AdvertRequestData advertdata = new AdvertRequestData();
        advertdata.setAdId(docId);
        advertdata.setPosId(position);
        if (urls != null && !urls.isEmpty()) {
            ArrayList<String> urlsCopy = new ArrayList<>();
            urlsCopy.addAll(urls);
            advertdata.setUrls(urlsCopy);
        } else {
            advertdata.setUrls((ArrayList<String>) null);
        }
        AdvertManager.getInstance().prefetch(advertdata);
    }
}
