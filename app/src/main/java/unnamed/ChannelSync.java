/*
 * Keeps the locally stored channel lists in step with the server. downloadChannels sends a request
 * whose result saveChannels writes: stored channels missing from the response are deleted, then
 * the default, recommended, more and video lists are rewritten, and extra server values plus the
 * app version go into default SharedPreferences. After a load it tells the shared listener and,
 * when asked, calls uploadChannels, which posts the stored default and more lists as JSON. The
 * "channel_additional" value and stored version written by saveChannels decide what the next
 * download request carries.
 */
package unnamed;

import com.google.gson.Gson;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ChannelOnlineEntity;
import com.tortemex.news2.bean.ChannelUpload;
import com.tortemex.news2.bean.ChannelUploadOnlineEntity;
import com.tortemex.news2.channel.entity.UploadChannelBean;
import com.tortemex.news2.util.ChannelUtils.ChannelId;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 处理频道上传、下载问题
 */
public class ChannelSync {

    private static final String TAG = "avj";
    /**
     * A single static callback shared by all callers. setListener replaces it, and
     * downloadChannels passes it the shouldUpload flag after a load with a non-null result.
     */
    private static VisibilityCallback listener;

    public static void setListener(VisibilityCallback listener) {
        ChannelSync.listener = listener;
    }

    /**
     * Synchronized on the class, like downloadChannels, so building and enqueueing of these
     * requests can't overlap. The request goes through the bean loader's queue, and its callbacks
     * only log.
     */
    public static synchronized void uploadChannels() {
        // 组装url
        String requestUrl = UrlUtil.buildUrl(AppConfig.uploadChannelUrl);

        // guid and token are appended only for a logged-in user. Otherwise the URL is exactly what
        // UrlUtil.buildUrl returned.
        String userInfo = UserAccountPrefs.getInstance().isLoggedIn() ? "&guid=" + UserAccountPrefs.getInstance().getString("uid")
                + "&token=" + UserAccountPrefs.getInstance().getString("token") : "";
        requestUrl += userInfo;
        // 转换成json
        HashMap<String, String> map = new HashMap<>();
        // The body is the JSON of the stored default and more lists, sent as the single parameter
        // "profile".
        String jsonStr = new Gson().toJson(buildUploadEntity());
        map.put("profile", jsonStr);
        IfengLogger.logDebug(TAG, "uploadChannels body:" + jsonStr);
        BeanRequest<?, ?, UploadChannelBean> beanRequest = new BeanRequest<>(requestUrl, new LoadListener<UploadChannelBean>() {
            @Override
            public void postExecut(BeanRequest<?, ?, UploadChannelBean> request) {
            }

            @Override
            public void loadFail(BeanRequest<?, ?, UploadChannelBean> request) {
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, UploadChannelBean> request) {
                IfengLogger.logDebug(TAG, "uploadChannels loadComplete");
            }
        }, UploadChannelBean.class, ApiUrls.uploadChannelParser(), 257);
        beanRequest.setCacheable(true);
        beanRequest.setParams(map);
        IfengNewsApp.getBeanLoader().enqueue(beanRequest);

    }

    /**
     * shouldUpload decides two things: whether the saved "channel_additional" value is sent, and
     * whether uploadChannels is chained after the load.
     */
    public static synchronized void downloadChannels(final boolean shouldUpload) {

        String requestUrl = UrlUtil.buildUrl(AppConfig.channelUrl);
        String uid = UserAccountPrefs.getInstance().getString("uid");
        if (!TextUtils.isEmpty(uid)) {
            requestUrl += "&guid=" + uid;
        }
        // The saved "channel_additional" string is sent back only on a plain refresh (shouldUpload
        // false) and only when isSoftwareVersionChanged returns false. It is absent until
        // saveChannels has stored one.
        if (!shouldUpload && !isSoftwareVersionChanged()) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance());
            String jsonStr = sp.getString("channel_additional", null);
            if (jsonStr != null) {
                try {
                    requestUrl = requestUrl + "&additional=" + URLEncoder.encode(jsonStr, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        IfengLogger.logDebug(TAG, "download channels url:" + requestUrl);
        BeanRequest<?, ?, ChannelOnlineEntity> beanRequest = new BeanRequest<>(requestUrl, new LoadListener<ChannelOnlineEntity>() {
            @Override
            public void postExecut(BeanRequest<?, ?, ChannelOnlineEntity> request) {
                IfengLogger.logDebug(TAG, "downloadChannels postExecut");
                // A null result skips saving. Any exception from saveChannels is printed and
                // swallowed so it doesn't escape the callback.
                ChannelOnlineEntity bean = request.getResult();
                if (bean != null) {
                    try {
                        saveChannels(bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, ChannelOnlineEntity> request) {
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, ChannelOnlineEntity> request) {
                IfengLogger.logDebug(TAG, "downloadChannels loadComplete");
                ChannelOnlineEntity bean = request.getResult();
                // A null result neither notifies the listener nor uploads. When the upload does
                // run, it sends whatever the database holds at that moment.
                if (bean != null) {
                    try {
                        if (listener != null) {
                            listener.onVisibilityChanged(shouldUpload);
                        }
                        if (shouldUpload) {
                            ChannelSync.uploadChannels();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ChannelOnlineEntity.class, ApiUrls.channelOnlineParser(), 257);
        IfengNewsApp.getBeanLoader().enqueue(beanRequest);
    }

    /**
     * isSoftwareVersionChanged compares against this stored name. Calling this at the end of
     * saveChannels ties the saved channels to the running build.
     */
    private static void saveSoftwareVersion() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance());
        sp.edit().putString("ifengNewsSoftwareVersion", HashUtil.getVersionName(IfengNewsApp.getInstance()).toString()).apply();

    }

    private static boolean isSoftwareVersionChanged() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance());
        // "0" is the fallback when nothing has been saved yet. The comparison of stored and
        // current names is left to AppConfigLoader.isVersionAtMost.
        String version = sp.getString("ifengNewsSoftwareVersion", "0");
        return AppConfigLoader.isVersionAtMost(version, HashUtil.getVersionName(IfengNewsApp.getInstance()).toString());
    }

    /**
     * A response without default channels is ignored entirely, leaving the database and
     * preferences untouched.
     */
    public static void saveChannels(ChannelOnlineEntity chOnEntity) {
        if (chOnEntity == null || chOnEntity.getDefaultChannel() == null || chOnEntity.getDefaultChannel().isEmpty()) {
            return;
        }
        long startTime = System.currentTimeMillis();
        ChannelManager channelManager = new ChannelManager();

        // Stale rows are deleted first, so the lookups inside updateChannelList only find channels
        // the server still lists.
        removeStaleChannels(channelManager, chOnEntity);

        updateChannelList(channelManager, chOnEntity.getDefaultChannel(), "default_channel",
                chOnEntity.getUpdownsupportlist(), chOnEntity.getFocusAlgorChannel());

        updateChannelList(channelManager, chOnEntity.getRecomChannel(), "recom_channel",
                chOnEntity.getUpdownsupportlist(), chOnEntity.getFocusAlgorChannel());

        updateChannelList(channelManager, chOnEntity.getMore(), "more_channel", chOnEntity.getUpdownsupportlist(),
                chOnEntity.getFocusAlgorChannel());

        updateChannelList(channelManager, chOnEntity.getVideoTag(), "video_channel",
                chOnEntity.getUpdownsupportlist(), chOnEntity.getFocusAlgorChannel());

        // Offline ids are replaced only by a non-empty list; an empty one keeps the previous ids.
        if (!chOnEntity.getOfflineChannel().isEmpty()) {
            OfflineUtils.setOfflineChannelIds(chOnEntity.getOfflineChannel());
        }
        channelManager.logDefaultChannels(TAG);
        IfengLogger.logDebug(TAG, "update database: duration = " + (System.currentTimeMillis() - startTime) + "ms");

        if (chOnEntity.getAdditional() != null) {
            PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).edit()
                    .putString("channel_additional", chOnEntity.getAdditional().toString()).apply();
        }
        // The version is saved only when positive. The more-show count is written on every save,
        // zero included.
        if (chOnEntity.getVersion() > 0) {
            PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).edit()
                    .putInt("channel_version", chOnEntity.getVersion()).apply();
        }
        PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).edit()
                .putInt("channel_more_show_num", chOnEntity.getMoreShowNum()).apply();

        saveSoftwareVersion();
    }

    /**
     * Collects ids from the default, recommended and more lists and deletes every stored channel
     * whose id is not among them. The video-tag list is not part of this set. For example, stored
     * ids a, b, c against online ids a, c delete only b.
     */
    private static void removeStaleChannels(ChannelManager channelManager,
                                            ChannelOnlineEntity chOnEntity) {
        List<Channel> onlineChannels = new ArrayList<>();
        onlineChannels.addAll(chOnEntity.getDefaultChannel());
        onlineChannels.addAll(chOnEntity.getRecomChannel());
        onlineChannels.addAll(chOnEntity.getMore());

        List<String> onlineChannelIds = new ArrayList<>();
        if (!onlineChannels.isEmpty()) {
            for (Channel channel : onlineChannels) {
                if (channel != null) {
                    onlineChannelIds.add(channel.getId());
                }
            }
        }
        for (Channel channel : channelManager.getAllChannels()) {
            if (channel == null) {
                continue;
            }
            if (!onlineChannelIds.contains(channel.getId())) {
                channelManager.deleteChannelById(channel.getId());
            }
        }
    }

    private static void updateChannelList(ChannelManager channelManager,
                                          ArrayList<Channel> channellList, String type, ArrayList<String> updown, ArrayList<String> focusAlgor) {
        if (channellList == null || channellList.isEmpty()) {
            return;
        }
        int order = 0;
        for (Channel channel : channellList) {
            if (channel == null) {
                continue;
            }

            channel.setChType(type);

            // Local channels get flag 1 and copy their name into an empty choicename. A channel
            // whose from is "search" then gets flag 2, so a local channel found by search ends
            // with flag 2.
            if (ChannelId.local.toString().equals(channel.getId())
                    || "local".equals(channel.getType())) {
                channel.setFlag(1);
                if (TextUtils.isEmpty(channel.getChoicename())) {
                    channel.setChoicename(channel.getName());
                }
            }

            if ("search".equals(channel.getFrom())) {
                channel.setFlag(2);
            }

            // These flags are only ever set to 1 here, never cleared.
            if (updown != null && updown.contains(channel.getId())) {
                channel.setIsUpdownSupport(1);
            }
            if (focusAlgor != null && focusAlgor.contains(channel.getId())) {
                channel.setIsFocusAlgor(1);
            }
            // Copying the stored row's dbId and isFrom onto the fresh object carries them through
            // replaceAllChannels.
            Channel dbChannel = channelManager.getChannelById(channel.getId());
            if (dbChannel != null) {
                channel.setDbId(dbChannel.getDbId());
                channel.setIsFrom(dbChannel.getIsFrom());
            }
            // Order counts only non-null entries and restarts at 0 for each list. For example, [A,
            // null, B] gives A 0 and B 1.
            channel.setOrder(order++);
        }

        channelManager.replaceAllChannels(channellList);
    }

    /**
     * Reads only the default and more lists; recommended and video lists are not uploaded.
     */
    public static ChannelUploadOnlineEntity buildUploadEntity() {
        ChannelManager dbManager = new ChannelManager();
        ArrayList<ChannelUpload> defaultChannels = toUploadChannels(dbManager.getDefaultChannels());

        ArrayList<ChannelUpload> moreChannels = toUploadChannels(dbManager.getMoreChannels());

        ChannelUploadOnlineEntity uploadRoot = new ChannelUploadOnlineEntity();
        uploadRoot.setDefaultChannel(defaultChannels);
        uploadRoot.setMore(moreChannels);

        return uploadRoot;
    }

    /**
     * Returns an empty list, never null, for null or empty input, copying six fields of each
     * channel.
     */
    private static ArrayList<ChannelUpload> toUploadChannels(ArrayList<Channel> chList) {
        ArrayList<ChannelUpload> result = new ArrayList<>();
        if (chList != null && !chList.isEmpty()) {
            for (Channel channel : chList) {
                ChannelUpload channelUpload = new ChannelUpload();
                channelUpload.setId(channel.getId());
                channelUpload.setName(channel.getName());
                channelUpload.setFrom(channel.getFrom());
                channelUpload.setType(channel.getType());
                channelUpload.setChoicetype(channel.getChoicetype());
                channelUpload.setChoicename(channel.getChoicename());
                result.add(channelUpload);
            }
        }
        return result;
    }
}
