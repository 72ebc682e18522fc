/*
 * Builds an "adinfo" impression record for an ad and hands it to the application's record utility
 * through recordExposureAlways. getExposure fetches the record utility's channel-id set. It builds
 * a record only when isChannelAllowed returns false for the ad id, or for the position id when
 * there is no ad id, and then adds that id to the set. Otherwise it returns "". getAdRecord
 * formats the record from position, ad id, channel, show type and an optional start time.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.util.HashSet;

import unnamed.IfengLogger;
import unnamed.ResourceReleaser;

public class AdExposure {

    private String adId;
    private String pId;
    private String channelStatistic;
    private String showType;
    private String startTime;

    public static Builder newAdExposure() {
        return new Builder();
    }

    private AdExposure(Builder builder) {
        adId = builder.adID;
        pId = builder.pId;
        channelStatistic = builder.channelStatistic;
        showType = builder.showType;
        startTime = builder.startTime;
    }

    /**
     * 启动这次曝光
     */
    private void startExposure() {
        // A position id is required; without one, nothing is computed or recorded.
        if (!TextUtils.isEmpty(pId)) {
            String exposureStr = getExposure();
            // recordExposureAlways is called even when exposureStr is "", e.g. when the set is
            // null or the id was allowed; only the debug log is skipped.
            IfengNewsApp.getInstance().getRecordUtil().recordExposureAlways(adId, channelStatistic, exposureStr);
            if (!TextUtils.isEmpty(exposureStr)) IfengLogger.d("Sdebug AdExposure", exposureStr);
        }
    }

    private String getExposure() {
        HashSet<String> exposureSet = IfengNewsApp.getInstance().getRecordUtil().getChannelIds();
        // A null set yields "", and no id is added.
        if (exposureSet == null) return "";
        String record = "";
        // The id to check is the ad id when present, otherwise the position id.
        if (TextUtils.isEmpty(adId)) {
            if (!TextUtils.isEmpty(pId) && !IfengNewsApp.getInstance().getRecordUtil().isChannelAllowed(pId)) {
                record = getAdRecord();
                exposureSet.add(pId);
            }
        } else {
            if (!IfengNewsApp.getInstance().getRecordUtil().isChannelAllowed(adId)) {
                record = getAdRecord();
                exposureSet.add(adId);
            }
        }
        return record;
    }

    /**
     * Public and mutating: it rewrites adId ("0" or empty becomes ""), channelStatistic and
     * showType on this instance before formatting.
     */
    public String getAdRecord() {
        if (TextUtils.isEmpty(adId) || "0".equals(adId)) {
            adId = "";
        }
        if (TextUtils.isEmpty(channelStatistic)) {
            channelStatistic = "";
        }
        if (TextUtils.isEmpty(showType)) {
            showType = "";
        }
        // Example: position "p1", ad id "0", no channel, showType "big" gives the prefix followed
        // by "#adinfo#ainfo=p1:::big".
        String record = ResourceReleaser.getRecordPrefix() + "#adinfo#ainfo=" + pId + ":" + adId + ":" + channelStatistic + ":" + showType;
        try {
            // tm is added only when startTime parses as an int above 0; a non-numeric value
            // throws, is caught, and tm is left out.
            if (!TextUtils.isEmpty(startTime) && Integer.valueOf(startTime) > 0) {
                record += "$tm=" + startTime;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // "$first=yes" ends every record returned here.
        return record + "$first=yes";
    }

    public static class Builder {
        private String adID;
        private String pId;
        private String channelStatistic;
        private String showType;
        private String startTime;

        public Builder() {
        }

        public Builder(AdExposure exposure) {
            adID = exposure.adId;
            pId = exposure.pId;
            channelStatistic = exposure.channelStatistic;
            showType = exposure.showType;
            startTime = exposure.startTime;
        }

        /**
         * Despite the name, this sets the ad id, and addPosition sets the position id that
         * startExposure requires.
         */
        public Builder addDocID(String adID) {
            this.adID = adID;
            return this;
        }

        public Builder addPosition(String position) {
            this.pId = position;
            return this;
        }

        public Builder addChannelStatistic(String channelStatistic) {
            this.channelStatistic = channelStatistic;
            return this;
        }

        public Builder addShowType(String showType) {
            this.showType = showType;
            return this;
        }

        public Builder addStartTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public AdExposure builder() {
            return new AdExposure(this);
        }

        public void start() {
            builder().startExposure();
        }
    }
}
