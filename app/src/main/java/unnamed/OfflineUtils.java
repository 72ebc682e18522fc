/*
 * Keeps the ids of channels chosen for offline download, persisted as a comma-joined preference,
 * and turns them into Channel objects by filtering the default channel list. It also supplies
 * per-channel offline-expected preferences, cache-key and doc-key formatting, the storage
 * directory, connectivity checks and the doc cleanup done before caching. The static id list is
 * shared by every caller and replaced whole by setOfflineChannelIds.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.util.ChannelUtils.ChannelId;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineUtils {

    /**
     * Loaded once at class initialisation; setOfflineChannelIds stores the caller's list by
     * reference.
     */
    private static List<String> offlineChannelIds;

    static {
        String[] offlineChannelIdsCached = "sy,ent,mil,finance,sports,history,auto,curpol,fashion,tech,health,hourse,culture,book,game,digi,tw,fo,travel,blog,astro".split(",");
        // The field is still null during static initialisation, so this block always runs.
        if (offlineChannelIds == null) {
            String idsCached = PreferenceUtil.getString(IfengNewsApp.getInstance(), "offline_channel_history", "");
            offlineChannelIds = new ArrayList<String>();
            if (!TextUtils.isEmpty(idsCached)) {
                // A saved non-empty preference wins over the built-in default list.
                offlineChannelIdsCached = idsCached.split(",");
            }
            if (offlineChannelIdsCached == null || offlineChannelIdsCached.length <= 0) {
                offlineChannelIdsCached = new String[] {
                    "sy", "ent", "mil", "finance", "sports", "history", "auto", 
                    "curpol", "fashion", "tech", "health", "hourse", "culture", 
                    "book", "game", "digi", "tw", "fo", "travel", "blog", "astro"
                };
            }
            for (String id : offlineChannelIdsCached) {
                offlineChannelIds.add(id);
            }
        }
    }

    public static void setOfflineChannelIds(List<String> ids) {
        // A null or empty list is ignored, so the id list can never be emptied this way.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        offlineChannelIds = ids;
        saveChannelHistory();
    }

    private static void saveChannelHistory() {
        if (offlineChannelIds == null || offlineChannelIds.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        int n = offlineChannelIds.size();
        // Ids are joined with commas and no trailing separator: [a, b, c] gives "a,b,c", and a
        // single id gives "a".
        if (n > 1) {
            for (int i = 0; i < n - 1; i++) {
                sb.append(offlineChannelIds.get(i)).append(",");
            }
        }
        sb.append(offlineChannelIds.get(n -1));
        PreferenceUtil.putString(IfengNewsApp.getInstance(), "offline_channel_history", sb.toString());
    }

    public static File getOfflineDir() {
        // External storage is used when writable, otherwise internal.
        if (DeviceInfoUtils.isExternalStorageWritable()) {
            return AppConfig.externalOfflineDir;
        }
        return AppConfig.internalOfflineDir;
    }
    /**
     * Obtain a list for all channels which should be offlined.
     * 
     * @param checkChanged return only channels which are expected to be offlined.
     * 
     * @return an empty list if no offlined channels configured.
     */
    public static List<Channel> getOfflineChannels(boolean checkChanged) {
        List<Channel> channels = new ArrayList<Channel>();
        if (offlineChannelIds == null) {
            return channels;
        }
        // Iterate all channels, check if matched to the default offlined ids.
        ChannelManager cm = new ChannelManager();
        List<Channel> defaultChannels = cm.getDefaultChannels();
        // Result order follows the default channel list, not the id list; an id listed twice adds
        // the same channel twice.
        for (Channel channel : defaultChannels) {
            if (!isOfflineCandidate(channel, checkChanged)) {
                continue;
            }
            int n = offlineChannelIds.size();
            for (int i = 0; i < n; i++) {
                if (TextUtils.isEmpty(channel.getId()) || !channel.getId().equals(offlineChannelIds.get(i))) {
                    continue;
                }
                // when checking, skip channels not expected to be offlined.
                if (checkChanged && !channel.isOfflineExpected()) {
                    continue;
                }
                // Each returned channel starts with a cache time of 0; the load task sets it again
                // from the cache.
                channel.setLastCacheTimeMillis(0L);
                channels.add(channel);
            }
        }
        return channels;
    }

    /**
     * Null channels, channels switched off (when checking), four ChannelId values and two
     * short-news types are never offlined.
     */
    private static boolean isOfflineCandidate(Channel channel, boolean checkChanged) {
        if (channel == null) {
            return false;
        }
        if (checkChanged && !channel.isOfflineExpected()) {
            return false;
        }
        return !ChannelId.zmt.toString().equals(channel.getId()) && !ChannelId.photo.toString().equals(channel.getId())
                && !ChannelId.rcmd.toString().equals(channel.getId())
                && !ChannelId.topic.toString().equals(channel.getId()) && !"shortNewsFull".equals(channel.getType())
                && !"shortNews".equals(channel.getType());
    }
    /**
     * Format the doc id to api url.
     */
    public static String formatApiUrl(String strDocId) {
        // The doc id fills AppConfig.apiUrlFormat; an empty id gives an empty key.
        return !TextUtils.isEmpty(strDocId) ? String.format(AppConfig.apiUrlFormat, strDocId) : "";
    }

    public static void setOfflineExpected(Channel channel, boolean expected) {
        if (channel == null) {
            return;
        }
        PreferenceUtil.putBoolean(IfengNewsApp.getInstance(), channel.getOfflineExpectedPreferenceKey(), expected);
    }

    /**
     * A null channel and a missing preference both count as expected, so channels are offlined by
     * default.
     */
    public static boolean isOfflineExpected(Channel channel) {
        if (channel == null) {
            return true;
        }
        return PreferenceUtil.getBoolean(IfengNewsApp.getInstance(), channel.getOfflineExpectedPreferenceKey(), true);
    }

    public static String encodeCacheKey(String strURL) {
        // An empty URL gives an empty key without calling encodeUrl.
        return !TextUtils.isEmpty(strURL) ? UrlUtil.encodeUrl(strURL) : "";
    }
    /**
     * 判断连接是否可用
     * 此方法在sdk中已标注为过期，建议修改
     */
    public static boolean isNetworkConnected(Context mContext) {
        // True when any network reports CONNECTED, not only the active one.
        ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network counts; no active network means false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
    /**
     * Clear the subscribe info of the doc body before caching.
     */
    protected static void clearSubscribe(DocUnit doc) {
        // Docs without a body are left unchanged.
        if (doc != null && doc.getBody() != null) { 
            doc.getBody().setSubscribe(null);
        }
    }
}
