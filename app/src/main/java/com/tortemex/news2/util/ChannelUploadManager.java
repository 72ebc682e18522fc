/*
 * Syncs the channel layout in both directions. uploadChannelProfile posts the current order as
 * JSON built by buildUploadEntity; on a result it marks a sync flag and can then call
 * loadOnlineChannels. loadOnlineChannels fetches the server layout, and applyOnlineChannels
 * rewrites the bean, saves it through SubscriptionStore and notifies the single static listener;
 * the load can then upload back. Each direction passes false to the other, so a chain runs at most
 * one upload and one load. Besides the bean, the code shares AppConfig.newChannelNames and a flag
 * in the default SharedPreferences.
 */
package com.tortemex.news2.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ChannelOnlineEntity;
import com.tortemex.news2.bean.ChannelUpload;
import com.tortemex.news2.bean.ChannelUploadOnlineEntity;
import com.tortemex.news2.bean.DynamicChannel;
import com.tortemex.news2.channel.entity.UploadChannelBean;
import unnamed.LoadListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AdditionalInfo;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.AppConfigLoader;
import unnamed.SubscriptionStore;
import com.google.gson.Gson;
import unnamed.UserAccountPrefs;
import unnamed.Md5Util;
import unnamed.ApiUrls;
import unnamed.UrlUtil;

/**
 * Keeps the user's channel layout in sync with the server; state lives in the shared
 * AppConfig.subscriptionBean.
 */
public class ChannelUploadManager {

    /**
     * Only one listener is kept: a later setOnDataChangedListener call replaces it and null clears
     * it. It is called at the end of each applyOnlineChannels run.
     */
    private static OnDataChangedListener listener;

    public interface OnDataChangedListener {
        void onUpdate();
    }

    /**
     * The class lock covers building and queuing the request. loadChannels decides whether a
     * successful upload is followed by a fresh load.
     */
    public synchronized static void uploadChannelProfile(final Context context, final boolean loadChannels) {
        String tempUrl = UrlUtil
                .build(AppConfig.uploadChannelProfileUrl);
        // guid and token are appended only for a logged-in user; the profile itself goes in the
        // POST body.
        if (UserAccountPrefs.getInstance().isLoggedIn()) {
            tempUrl += "&guid=" + UserAccountPrefs.getInstance().getString("uid") + "&token=" + UserAccountPrefs.getInstance().getString("token");
        }
        final String url = tempUrl;
        final Gson converter = new Gson();
        Map<String, String> postBodys = new HashMap<>();
        ChannelUploadOnlineEntity data = buildUploadEntity();
        postBodys.put("profile", converter.toJson(data));
        BeanRequest beanrequest = new BeanRequest(url,
                new LoadListener<UploadChannelBean>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, UploadChannelBean> request) {

                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, UploadChannelBean> request) {
                        UploadChannelBean info = request.getResult();
                        // Any non-null result counts as success and its contents are not
                        // inspected. A failed load leaves the sync flag unchanged.
                        if (info != null) {
                            markNewSync(context);
                            if (loadChannels) {
                                // false here stops the load from uploading again.
                                loadOnlineChannels(context, false);
                            }
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, UploadChannelBean> request) {

                    }
                }, UploadChannelBean.class, new ApiUrls.GsonBeanParser<>(UploadChannelBean.class), 257);
        beanrequest.setPost(true).setPostParams(postBodys);
        IfengNewsApp.getBeanLoader().startLoading(beanrequest);

    }

    public synchronized static void loadOnlineChannels(final Context context, final boolean updateProfile) {
        String tempUrl = UrlUtil.build(AppConfig.onlineChannelsUrl);

        String  guid = UserAccountPrefs.getInstance().getString("uid");
        // The uid is added whenever one is stored, without the logged-in check the upload uses.
        if(!TextUtils.isEmpty(guid)){
            tempUrl = tempUrl + "&guid=" + guid;
        }
        // The stored additional info is sent only when updateProfile is false and
        // isSoftwareVersionChanged returns false. An encoding error is printed and the parameter
        // is left off.
        if (!updateProfile && !ChannelUploadManager
                .isSoftwareVersionChanged(context)) {
            AdditionalInfo info = AppConfig.subscriptionBean.getAdditional();
            if (info != null) {
                try {
                    tempUrl += "&additional=" + URLEncoder.encode(info.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        final String url = tempUrl;
        LoadListener listener = new LoadListener<ChannelOnlineEntity>() {
            @Override
            public void postExecut(BeanRequest<?, ?, ChannelOnlineEntity> request) {

            }

            @Override
            public void loadComplete(BeanRequest<?, ?, ChannelOnlineEntity> request) {
                ChannelOnlineEntity entity = request.getResult();
                if (entity != null) {
                    // An exception while applying the entity is caught and printed, which also
                    // skips the follow-up upload.
                    try {
                        applyOnlineChannels(context, entity);
                        if (updateProfile) {
                            // false here stops the upload from loading channels again.
                            ChannelUploadManager.uploadChannelProfile(context, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, ChannelOnlineEntity> request) {
            }
        };

        BeanRequest req = new BeanRequest<>(url, listener,
                ChannelOnlineEntity.class, ApiUrls.channelOnlineParser(), 257);
        IfengNewsApp.getBeanLoader().startLoading(req);
    }

    public static void markNewSync(Context context) {
        // Set only after a successful upload; nothing here clears it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("channelsIsNewSync", true).apply();
    }

    public static boolean isChannelsNewSynced(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("channelsIsNewSync", false);
    }

    public static void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        listener = onDataChangedListener;
    }

    /**
     * A missing stored version defaults to "0", which AppConfigLoader.isVersionAtMost compares with the current
     * version.
     */
    public static boolean isSoftwareVersionChanged(Context context) {
        SharedPreferences mPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The stored version key is only read here; nothing in this class writes it.
        String softwareVersion = mPreferences.getString("ifengNewsSoftwareVersion", "0");
        String curSoftwareVersion = UrlUtil.getVersion(context).toString();
        return AppConfigLoader.isVersionAtMost(softwareVersion, curSoftwareVersion);
    }

    /**
     * Rebuilds the subscription bean from a server entity. Both lists are normalised, and ad sites
     * are carried over from channels saved under the same name. The order lists, name map, version
     * and extra fields then replace the old ones before saving and notifying. The old map is
     * captured first, so lookups see the layout from before this call.
     */
    public static void applyOnlineChannels(Context context, ChannelOnlineEntity entity) {

        HashMap<String, Channel> channelHashMap = AppConfig.subscriptionBean.getChannels();
        ArrayList<Channel> defaultChannels = entity.getDefaultChannel();
        for (Channel tempChannel : defaultChannels) {
            tempChannel.setChannelName(tempChannel.getName());
            tempChannel.setChannelUrl(tempChannel.getApi());
            tempChannel.setStatistic(tempChannel.getId());
            tempChannel.setType(tempChannel.getType());
            // A channel with id "local" or any choicetype becomes a dynamic channel: its ad site
            // is cleared, its flag is set to "local", and an empty choicetype becomes "city".
            // setDynamicChannels is called once for each such channel.
            if ("local".equals(tempChannel.getId()) || !TextUtils.isEmpty(tempChannel.getChoicetype())) {
                DynamicChannel dynamicChannel = new DynamicChannel();
                tempChannel.setAdSite("");
                tempChannel.setChannelFlag("local");

                tempChannel.setChoicetype(!TextUtils.isEmpty(tempChannel.getChoicetype()) ? tempChannel.getChoicetype() : "city");
                dynamicChannel.setChannel(tempChannel);
                AppConfig.subscriptionBean.setDynamicChannels(dynamicChannel);
            }
            if ("search".equals(tempChannel.getFrom())) {
                tempChannel.setFlag(Channel.FLAG_USER_SEARCH_PRIVATE);
            }

            // Saved non-empty ad sites win over the server's, including one just cleared for a
            // local channel. For example, a saved "Tech" with adSite "s1" gives the new "Tech"
            // "s1", while an empty saved value keeps the server's.
            Channel savedChannel = channelHashMap.get(tempChannel.getName());
            if (savedChannel != null) {
                if (!TextUtils.isEmpty(savedChannel.getAdRefreshSite())) {
                    tempChannel.setAdRefreshSite(savedChannel.getAdRefreshSite());
                }
                if (!TextUtils.isEmpty(savedChannel.getAdSite())) {
                    tempChannel.setAdSite(savedChannel.getAdSite());
                }
            }
            // Only default-list channels marked new are recorded, and each name only once.
            if (tempChannel.getIsNew() == 1 && !AppConfig.newChannelNames.contains(tempChannel.getName())) {
                AppConfig.newChannelNames.add(tempChannel.getName());
            }

        }

        ArrayList<Channel> moreChannels = entity.getMore();
        // Same normalisation as the default list, except that new-channel names are not tracked
        // here.
        for (Channel moreChannel : moreChannels) {
            moreChannel.setChannelName(moreChannel.getName());
            moreChannel.setChannelUrl(moreChannel.getApi());
            moreChannel.setStatistic(moreChannel.getId());
            moreChannel.setType(moreChannel.getType());
            if ("local".equals(moreChannel.getId()) || !TextUtils.isEmpty(moreChannel.getChoicetype())) {
                DynamicChannel dynamicChannel = new DynamicChannel();
                moreChannel.setAdSite("");
                moreChannel.setChannelFlag("local");

                moreChannel.setChoicetype(!TextUtils.isEmpty(moreChannel.getChoicetype()) ? moreChannel.getChoicetype() : "city");
                dynamicChannel.setChannel(moreChannel);
                AppConfig.subscriptionBean.setDynamicChannels(dynamicChannel);
            }
            if ("search".equals(moreChannel.getFrom())) {
                moreChannel.setFlag(Channel.FLAG_USER_SEARCH_PRIVATE);
            }
            Channel savedChannel = channelHashMap.get(moreChannel.getName());
            if (savedChannel != null) {
                if (!TextUtils.isEmpty(savedChannel.getAdRefreshSite())) {
                    moreChannel.setAdRefreshSite(savedChannel.getAdRefreshSite());
                }
                if (!TextUtils.isEmpty(savedChannel.getAdSite())) {
                    moreChannel.setAdSite(savedChannel.getAdSite());
                }
            }

        }


        // The name lists and map are derived from the normalised lists, so the map holds the same
        // Channel objects as the lists.
        AppConfig.subscriptionBean.setDefaultOrderMenuItems(toNameList(defaultChannels));
        AppConfig.subscriptionBean.setMoreOrderChannels(toNameList(moreChannels));
        AppConfig.subscriptionBean.setChannels(toChannelMap(mergeChannels(defaultChannels, moreChannels)));
        AppConfig.subscriptionBean.setVersion(String.valueOf(entity.getVersion()));
        AppConfig.subscriptionBean.setmUpdownSupportList(entity.getUpdownsupportlist());
        AppConfig.subscriptionBean.setFocusAlgorList(entity.getFocusAlgorChannel());

        AppConfig.subscriptionBean.setAdditional(entity.getAdditional());

        // Saved before the listener runs.
        SubscriptionStore.save(context, AppConfig.subscriptionBean);
        if (listener != null) {
            listener.onUpdate();
        }

    }

    /**
     * Returns null, not an empty list, for null or empty input. Null entries are skipped and an
     * empty name falls back to channelName, so [{name "A"}, {name "", channelName "B"}] gives
     * ["A", "B"].
     */
    public static ArrayList<String> toNameList(ArrayList<Channel> channels) {
        ArrayList<String> result = null;
        if (channels != null && !channels.isEmpty()) {
            result = new ArrayList<>();
            for (Channel temp : channels) {
                if(temp != null){
                    if (!TextUtils.isEmpty(temp.getName())) {
                        result.add(temp.getName());
                    } else {
                        result.add(temp.getChannelName());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns null when both lists are null or empty; otherwise the default channels come first,
     * then the extra ones.
     */
    private static ArrayList<Channel> mergeChannels(ArrayList<Channel> defaultChannels, ArrayList<Channel> extraChannels) {
        ArrayList<Channel> result = null;
        if ((defaultChannels != null && !defaultChannels.isEmpty())
                || (extraChannels != null && !extraChannels.isEmpty())) {
            result = new ArrayList<>();
            result.addAll(defaultChannels);
            result.addAll(extraChannels);
        }

        return result;
    }

    /**
     * Keys by name and skips null channels and empty names; a repeated name keeps the later
     * channel. Null or empty input gives null.
     */
    private static HashMap<String, Channel> toChannelMap(ArrayList<Channel> channels) {
        HashMap<String, Channel> result = null;
        if (channels != null && !channels.isEmpty()) {
            result = new HashMap<>();
            for (Channel temp : channels) {
                if (temp != null && !TextUtils.isEmpty(temp.getName()))
                    result.put(temp.getName(), temp);
            }
        }

        return result;
    }

    /**
     * Looks names up in the current config; a name missing from the map is left out of the
     * result.
     */
    private static ArrayList<Channel> getChannelsByName(ArrayList<String> names) {
        // Null or empty input gives null; empty names are skipped and the order of the names is
        // kept.
        ArrayList<Channel> result = null;
        if (names != null && !names.isEmpty()) {
            result = new ArrayList<>();
            for (String tempName : names) {
                if (!TextUtils.isEmpty(tempName)) {
                    Channel channel = AppConfig.subscriptionBean.getChannels().get(tempName);
                    if (channel != null) {
                        result.add(channel);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Turns the current layout into the upload body. The default order goes into defaultChannel
     * and the other channel names into more, each only when at least one channel resolves.
     */
    private static ChannelUploadOnlineEntity buildUploadEntity() {
        ChannelUploadOnlineEntity data = new ChannelUploadOnlineEntity();
        ArrayList<Channel> usedChannels = getChannelsByName(AppConfig.subscriptionBean.getDefaultOrderMenuItems());
        if (usedChannels != null && !usedChannels.isEmpty()) {
            ArrayList<ChannelUpload> usedChannelList = new ArrayList<>();
            for (Channel temp : usedChannels) {
                ChannelUpload usedChannelItem = new ChannelUpload();
                // Search channels, found by from or by the srhkey statistic, are sent with the MD5
                // of their channel name as id and from set to "search". Other channels send their
                // statistic as id and their own from.
                if ("search".equals(temp.getFrom()) ||
                        StatisticUtil.SpecialPageId.srhkey.toString().equals(temp.getStatistic())) {
                    usedChannelItem.setId(Md5Util.md5(temp.getChannelName()));
                    usedChannelItem.setFrom("search");
                } else {
                    usedChannelItem.setId(temp.getStatistic());
                    usedChannelItem.setFrom(temp.getFrom());
                }

                usedChannelItem.setName(temp.getChannelName());
                usedChannelItem.setType(temp.getType());
                usedChannelItem.setChoicetype(temp.getChoicetype());
                usedChannelList.add(usedChannelItem);
            }
            data.setDefaultChannel(usedChannelList);
        }
        ArrayList<Channel> moreChannels = getChannelsByName(AppConfig.subscriptionBean.getOtherChannelNames());
        if (moreChannels != null && !moreChannels.isEmpty()) {
            ArrayList<ChannelUpload> moreChannelList = new ArrayList<>();
            for (Channel temp : moreChannels) {
                ChannelUpload usedChannelItem = new ChannelUpload();
                // Same id rule as for the default list.
                if ("search".equals(temp.getFrom()) ||
                        StatisticUtil.SpecialPageId.srhkey.toString().equals(temp.getStatistic())) {
                    usedChannelItem.setId(Md5Util.md5(temp.getChannelName()));
                    usedChannelItem.setFrom("search");
                } else {
                    usedChannelItem.setId(temp.getStatistic());
                    usedChannelItem.setFrom(temp.getFrom());
                }

                usedChannelItem.setName(temp.getChannelName());
                usedChannelItem.setType(temp.getType());
                usedChannelItem.setChoicetype(temp.getChoicetype());
                moreChannelList.add(usedChannelItem);
            }
            data.setMore(moreChannelList);
        }

        return data;
    }

}
