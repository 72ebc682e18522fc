package cc.selvozo.linkaccount.util;

/**
 * 设备的广告标识与限制广告跟踪的设置, 由接入方提供 (ApiRequest.putAdvertisingInfo)
 */
public interface SystemInfo {

    /**
     * 广告标识, 没有时为 null
     */
    String getAdvertisingId();

    boolean isLimitAdTrackingEnabled();
}
