/*
 * Static helpers for the user's news channels. They pick the fragment that shows a channel from
 * its type, flag, id or name, and build the channel and province-list request URLs. They also add,
 * remove or toggle subscribed channels through ChannelManager or a SubscriptionBean, and supply a
 * fixed list of FM channels. Several decisions read shared static state in AppConfig
 * (subscriptionBean, channelList, spUseHeadChannel, provinceListUrl), so that state must be loaded
 * before the factories and checks run. The first-channel refresh check also caches and stores the
 * client version name.
 */
package com.tortemex.news2.util;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.ProvinceSwitchActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.IfengProvince;
import com.tortemex.news2.bean.ProvinceList;
import com.tortemex.news2.bean.SubscriptionBean;
import com.tortemex.news2.fragment.BeautyChannelFragment;
import com.tortemex.news2.fragment.FmFragment;
import com.tortemex.news2.fragment.FmFreeListFragment;
import com.tortemex.news2.fragment.LocalChannelFragment;
import com.tortemex.news2.fragment.NewGalleryFragment;
import com.tortemex.news2.fragment.NormalChannelFragment;
import com.tortemex.news2.fragment.RecommendChannelFragment;
import com.tortemex.news2.fragment.SaleFragment;
import com.tortemex.news2.fragment.VideoListChannelFragment;
import com.tortemex.news2.fragment.VideoRecommendFragment;
import com.tortemex.news2.fragment.WriterFragment;
import com.tortemex.news2.hotsell.HotSellFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ChannelManager;
import unnamed.ChannelOperationCallback;
import unnamed.ChannelSubscribeCallback;
import unnamed.ReadRecordStore;
import unnamed.BeanRequest;
import unnamed.ApiUrls;
import unnamed.LocationHelper;
import unnamed.PreferenceUtil;
import unnamed.ProvinceListListener;
import unnamed.UrlUtil;
import unnamed.VersionUtil;

public class ChannelUtils {
    public static HashSet<String> channelIdSet = new HashSet<>();
    /**
     * Process-wide cache for checkClientVersionChanged. Once it is set to true it stays true for
     * the life of the process, and later calls skip the preference read.
     */
    private static boolean clientVersionChanged = false;

    /**
     * Delegates to removeChannelFromBean. With a null bean nothing happens and the callback is not
     * told.
     */
    public static void removeChannelFromSubscription(ChannelSubscribeCallback callback, SubscriptionBean bean, String name) {
        removeChannelFromBean(callback, bean, name);
    }

    /**
     * Removes, in place, each province whose isValue() is false. A null or empty list is left
     * untouched, and the list must be mutable.
     */
    public static void filterValidProvinces(List list) {
        removeInvalidProvinces(list);
    }

    /**
     * Delegates to insertOrderChannel. The named search channel is added unless the bean is at its
     * channel limit, in which case the callback hears onChannelLimitReached instead.
     */
    public static void addChannelToSubscription(ChannelSubscribeCallback callback, SubscriptionBean bean, String name) {
        insertOrderChannel(callback, bean, name);
    }

    /**
     * Told how switching a channel of the user's list by name ended (switchChannel).
     */
    public interface SwitchCahnnelCallback {

        /**
         * switchChannel calls this once, right after handing the update to ChannelManager,
         * whatever the outcome of that update.
         */
        void postExecut();

        /**
         * Sent when ChannelManager reports onSuccess for the update.
         */
        void addSuccess();

        /**
         * The channel was not added: the list is full or the store failed.
         */
        void addFail();

        /**
         * Sent when ChannelManager reports onRemoved, meaning the channel was already subscribed
         * and has been taken out.
         */
        void deleteSuccess();

        /**
         * The channel was not removed.
         */
        void osFail();
    }

    /**
     * The hour an item of the 24-hour news falls under, "HH:00" of its update time; "" when the
     * time cannot be read. Items of one hour share one timeline row.
     */
    public static String getTimelineTime(com.tortemex.news2.channel.entity.ChannelItemBean item) {
        String time = item.getUpdateTime();
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // The patterns are tried in order and the first successful parse wins. A time without
        // seconds fails the first two patterns and falls through to the "HH:mm" forms, so "...
        // 13:45" still yields "13:00".
        String[] patterns = {"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy-MM-dd HH:mm"};
        for (String pattern : patterns) {
            try {
                // Fresh formatter instances are made on each attempt, so no mutable
                // SimpleDateFormat is shared between calls or threads. Parsing is lenient by
                // default and ignores trailing text.
                java.util.Date date = new java.text.SimpleDateFormat(pattern, java.util.Locale.CHINA).parse(time.trim());
                return new java.text.SimpleDateFormat("HH:00", java.util.Locale.CHINA).format(date);
            } catch (java.text.ParseException ignored) {
            }
        }
        // Reached only when none of the four patterns could parse the trimmed time.
        return "";
    }

    /**
     * Adds the channel of this name to the user's channels, or takes it out when it is there
     * already; a name no channel has becomes a search channel.
     */
    public static void switchChannel(Context context, String channelName, final SwitchCahnnelCallback callback) {
        // A new ChannelManager is built on every call, so whatever state it keeps comes from its
        // own source, not from this class.
        ChannelManager manager = new ChannelManager();
        Channel channel = manager.getChannelByName(channelName);
        // A name with no matching channel becomes a search channel, which ChannelManager can then
        // add like any other.
        if (channel == null) {
            channel = manager.createSearchChannel(channelName);
        }
        // Captured before the update so a failure can be told apart: a failed removal of a
        // subscribed channel goes to osFail, and a failed add goes to addFail.
        final boolean subscribed = manager.isSubscribed(channel);
        manager.updateChannel(channel, new ChannelOperationCallback() {
            @Override
            public void onSuccess(Channel added) {
                callback.addSuccess();
            }

            @Override
            public void onFailure() {
                if (subscribed) {
                    callback.osFail();
                } else {
                    callback.addFail();
                }
            }

            // The limit can only stop an add, so it is reported as addFail.
            @Override
            public void onLimitReached() {
                callback.addFail();
            }

            @Override
            public void onRemoved(Channel removed) {
                callback.deleteSuccess();
            }
        });
        callback.postExecut();
    }

    /**
     * Relies on Fragment.instantiate having set the bundle as the fragment's arguments. The list
     * flag is then written into that same bundle, so it travels alongside the channel.
     */
    public static Fragment createChannelListFragment(Context context, Channel channel) {
        Fragment instantiate = createChannelFragment(context, channel);
        instantiate.getArguments().putBoolean("com.tortemex.news.channel.flag_channel_list", true);
        return instantiate;
    }

    /**
     * The checks run in order and the first match wins, so type tests outrank flag and id tests.
     * For example, a channel of type "fm" gets FmFragment even if its id is "sp". The channel is
     * stored under two extra keys so readers of either key find it.
     */
    public static Fragment createChannelFragment(Context context, Channel channel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.com.ifeng.news.channel", channel);
        bundle.putParcelable("extra.com.ifeng.news2.channel", channel);
        if ("shortNews".equals(channel.getType()) || "shortNewsFull".equals(channel.getType())) {
            return Fragment.instantiate(context, BeautyChannelFragment.class.getName(), bundle);
        }
        if ("editor".equals(channel.getType())) {
            return Fragment.instantiate(context, WriterFragment.class.getName(), bundle);
        }
        if ("web".equals(channel.getType())) {
            return Fragment.instantiate(context, SaleFragment.class.getName(), bundle);
        }
        if ("fm".equals(channel.getType())) {
            return Fragment.instantiate(context, FmFragment.class.getName(), bundle);
        }
        // A private user-search channel gets NormalChannelFragment here, ahead of the "sale" type
        // and all id checks. Only the four type matches above take precedence over it.
        if (channel.getFlag() == Channel.FLAG_USER_SEARCH_PRIVATE) {
            return Fragment.instantiate(context, NormalChannelFragment.class.getName(), bundle);
        }
        if ("sale".equals(channel.getType())) {
            return Fragment.instantiate(context, HotSellFragment.class.getName(), bundle);
        }
        if (ChannelUtils.ChannelId.photo.toString().equals(channel.getId())) {
            return Fragment.instantiate(context, NewGalleryFragment.class.getName(), bundle);
        }
        // For "sp" the shared AppConfig switch decides between NormalChannelFragment and
        // VideoRecommendFragment.
        if ("sp".equals(channel.getId())) {
            if (AppConfig.spUseHeadChannel) {
                return Fragment.instantiate(context, NormalChannelFragment.class.getName(), bundle);
            }
            return Fragment.instantiate(context, VideoRecommendFragment.class.getName(), bundle);
        } else if (ChannelUtils.ChannelId.phtv.toString().equals(channel.getId())) {
            return Fragment.instantiate(context, VideoListChannelFragment.class.getName(), bundle);
        } else {
            if (ChannelUtils.ChannelId.rcmd.toString().equals(channel.getId())) {
                return Fragment.instantiate(context, RecommendChannelFragment.class.getName(), bundle);
            }
            if ("local".equals(channel.getChannelFlag())) {
                return Fragment.instantiate(context, LocalChannelFragment.class.getName(), bundle);
            }
            // Evaluation short-circuits, so isFirstChannelNeedRefresh runs only when up-down
            // support is absent. Through checkClientVersionChanged it may then write the current
            // version name to preferences.
            if (isUpdownSupported(channel.getChannelName(), channel.getId()) || isFirstChannelNeedRefresh(channel.getChannelName(), channel.getId())) {
                return Fragment.instantiate(context, NormalChannelFragment.class.getName(), bundle);
            }
            // Every channel not matched above gets NormalChannelFragment.
            return Fragment.instantiate(context, NormalChannelFragment.class.getName(), bundle);
        }
    }

    /**
     * Chooses the fragment mostly by channel name, and puts the channel under only the first of
     * the two keys that createChannelFragment uses.
     */
    public static Fragment createChannelFragmentByName(Context context, Channel channel) {
        String channelName = channel.getChannelName();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.com.ifeng.news.channel", channel);
        // A channel missing from the subscription, or one whose flag is 2, gets
        // NormalChannelFragment before any type or name test.
        if (isChannelMissing(channel.getChannelName(), channel.getFlag())) {
            return Fragment.instantiate(context, NormalChannelFragment.class.getName(), bundle);
        }
        if ("shortNews".equals(channel.getType()) || "shortNewsFull".equals(channel.getType())) {
            return Fragment.instantiate(context, BeautyChannelFragment.class.getName(), bundle);
        }
        if ("editor".equals(channel.getType())) {
            return Fragment.instantiate(context, WriterFragment.class.getName(), bundle);
        }
        // The numbers are string resource ids of channel names.
        if (context.getString(2131165454).equals(channelName)) {
            return Fragment.instantiate(context, NewGalleryFragment.class.getName(), bundle);
        }
        if (context.getString(2131165368).equals(channelName)) {
            return Fragment.instantiate(context, VideoListChannelFragment.class.getName(), bundle);
        }
        if (context.getString(2131165463).equals(channelName)) {
            return Fragment.instantiate(context, RecommendChannelFragment.class.getName(), bundle);
        }
        // Reached only after the three name matches. A "local" flag then selects
        // LocalChannelFragment, and everything else falls to NormalChannelFragment.
        if ("local".equals(channel.getChannelFlag())) {
            return Fragment.instantiate(context, LocalChannelFragment.class.getName(), bundle);
        }
        if (isUpdownSupported(channel.getChannelName(), channel.getId())) {
            return Fragment.instantiate(context, NormalChannelFragment.class.getName(), bundle);
        }
        return Fragment.instantiate(context, NormalChannelFragment.class.getName(), bundle);
    }

    /**
     * True when AppConfig.subscriptionBean has no channel of this name or when mode is 2. The bean
     * is dereferenced directly, so it must already be loaded.
     */
    public static boolean isChannelMissing(String name, int mode) {
        return !AppConfig.subscriptionBean.isHaveChannel(name) || mode == 2;
    }

    /**
     * True only when the subscription's up-down support list is non-null, non-empty and contains
     * this id. The name is not part of the test.
     */
    public static boolean isUpdownSupported(String channelName, String id) {
        List<String> result = AppConfig.subscriptionBean.getmUpdownSupportList();
        return result != null && !result.isEmpty() && result.contains(id);
    }

    /**
     * The "sy" id always counts. Any other id counts only if the subscription's focus list is
     * non-null, non-empty and contains it.
     */
    public static boolean isFocusAlgorChannel(String id) {
        if (!ChannelUtils.ChannelId.sy.toString().equals(id)) {
            List<String> focusList = AppConfig.subscriptionBean.getFocusAlgorList();
            if (focusList != null && !focusList.isEmpty() && focusList.contains(id)) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * False for null and for exactly eight ids: phil, editor, futureh5, pet, funny, lady, lty and
     * live. Every other channel is selectable.
     */
    public static boolean isSelectableChannel(Channel channel) {
        return channel != null && !ChannelUtils.ChannelId.phil.toString().equals(channel.getId()) && !ChannelUtils.ChannelId.editor.toString().equals(channel.getId()) && !ChannelUtils.ChannelId.futureh5.toString().equals(channel.getId()) && !ChannelUtils.ChannelId.pet.toString().equals(channel.getId()) && !ChannelUtils.ChannelId.funny.toString().equals(channel.getId()) && !ChannelUtils.ChannelId.lady.toString().equals(channel.getId()) && !ChannelUtils.ChannelId.lty.toString().equals(channel.getId()) && !ChannelUtils.ChannelId.live.toString().equals(channel.getId());
    }

    public static boolean isFirstChannelNeedRefresh(String channelName, String id) {
        // Without a loaded channel list, an id or a name, nothing can be compared, so no refresh
        // is asked for.
        if (AppConfig.channelList == null || AppConfig.channelList.isEmpty() || TextUtils.isEmpty(id) || TextUtils.isEmpty(channelName)) {
            return false;
        }
        // The first entry of the shared AppConfig.channelList is the reference. Only a channel
        // with that id can ever get true here.
        Channel channelFirst = AppConfig.channelList.get(0);
        ArrayList<String> channelUpdownList = AppConfig.subscriptionBean.getmUpdownSupportList();
        // Example: with id "sy" first in channelList and a support list of ["sy"], the result
        // rests on checkClientVersionChanged. With an empty list it is true at once and the
        // version is not checked.
        boolean isFirst = id.equals(channelFirst.getId());
        boolean isClientNoUpdown = false;
        // The first channel needs a refresh when the support list is null or empty or the client
        // version changed; a null list counts as empty, as in isUpdownSupported.
        if (isFirst && (channelUpdownList == null || channelUpdownList.isEmpty() || checkClientVersionChanged())) {
            isClientNoUpdown = true;
        }
        if (isClientNoUpdown) {
            return true;
        }
        return false;
    }

    /**
     * The channel URL is taken to already carry a query string, since parameters are appended with
     * "&".
     */
    public static String buildChannelUrl(Channel channel) {
        StringBuilder builder = new StringBuilder(channel.getChannelUrl());
        builder.append("&action=default");
        // Example: base "...?id=sy" becomes
        // "...?id=sy&action=default&lastDoc=<record>&<local_info>" before UrlUtil.buildUrl adds
        // its own parameters. lastDoc applies only to "sy", and only when ReadRecordStore returns
        // a non-empty value.
        if (ChannelUtils.ChannelId.sy.toString().equals(channel.getId())) {
            String lastDoc = ReadRecordStore.getInstance().getRecordParam();
            if (!TextUtils.isEmpty(lastDoc)) {
                builder.append("&lastDoc=").append(lastDoc);
            }
        }
        // The stored location string is appended as-is, without encoding, so it must already be in
        // key=value form.
        String locationInfo = PreferenceUtil.getString(IfengNewsApp.getInstance(), "local_info", "");
        if (!TextUtils.isEmpty(locationInfo)) {
            builder.append("&").append(locationInfo);
        }
        return UrlUtil.buildUrl(builder.toString());
    }

    /**
     * Compares the stored client version with the current one; once a change is seen it stays true.
     */
    private static boolean checkClientVersionChanged() {
        if (clientVersionChanged) {
            return clientVersionChanged;
        }
        // Without an app instance nothing is read or stored, and the cached value, still false at
        // that point, is returned.
        if (IfengNewsApp.getInstance() != null) {
            String oldVersionName = PreferenceUtil.getString(IfengNewsApp.getInstance(), "channel_client_version", "");
            String versionName = VersionUtil.getVersionName(IfengNewsApp.getInstance());
            if (versionName.equals(oldVersionName)) {
                clientVersionChanged = false;
            } else {
                // The current name is stored at once, so the next process start sees no change.
                // Within this process the static cache keeps reporting true.
                PreferenceUtil.putString(IfengNewsApp.getInstance(), "channel_client_version", versionName);
                clientVersionChanged = true;
            }
        }
        return clientVersionChanged;
    }

    public static void loadProvinceList(Context context, String url, ChannelSubscribeCallback list) {
        // A null location leaves province and city as empty strings, so the request is still sent,
        // just without a location.
        IfengLocation localLocation = LocationHelper.getInstance().getLocation();
        String province = "";
        String city = "";
        if (localLocation != null) {
            province = localLocation.getProvince();
            city = localLocation.getCity();
        }
        // The request URL is built only from the location and DataType.all. The url argument goes
        // solely to ProvinceListListener, which also receives the callback and context and is
        // handed the parsed ProvinceList.
        BeanRequest task = new BeanRequest<>(buildProvinceUrl(context, province, city, ProvinceSwitchActivity.DataType.all), new ProvinceListListener(list, url, context), ProvinceList.class, ApiUrls.provinceListParser(), 258, true);
        // The request is queued on the shared bean loader rather than run here.
        IfengNewsApp.getBeanLoader().addRequest(task);
    }

    private static void insertOrderChannel(ChannelSubscribeCallback list, SubscriptionBean bean, String name) {
        if (bean != null) {
            // The limit is checked before inserting, so a full list is never grown. The callback
            // is told which case happened only when it is non-null.
            if (!bean.isChannelUpperLimit()) {
                bean.insertOrderChannelFromSearch(new ChannelManager().createSearchChannel(name));
                if (list != null) {
                    list.onChannelAdded();
                }
            } else if (list != null) {
                list.onChannelLimitReached();
            }
        }
    }

    private static void removeChannelFromBean(ChannelSubscribeCallback list, SubscriptionBean bean, String name) {
        if (bean != null) {
            HashMap<String, Channel> hashMap = bean.getChannels();
            Channel channel = hashMap.get(name);
            // Only a private user-search channel is dropped from the channels map. Other channels
            // stay in the map and are merely taken out of the order.
            if (channel != null && channel.getFlag() == Channel.FLAG_USER_SEARCH_PRIVATE) {
                hashMap.remove(name);
            }
            bean.removeOrderByChannelName(name);
            if (list != null) {
                // onChannelRemoved is sent even when no channel of that name existed.
                list.onChannelRemoved();
            }
        }
    }

    private static void removeInvalidProvinces(List<IfengProvince> list) {
        if (list != null && !list.isEmpty()) {
            // Removing through the iterator lets elements be deleted during the walk without a
            // ConcurrentModificationException.
            Iterator<IfengProvince> it = list.iterator();
            while (it.hasNext()) {
                IfengProvince province = it.next();
                if (!province.isValue()) {
                    it.remove();
                }
            }
        }
    }

    private static String buildProvinceUrl(Context context, String province, String city, ProvinceSwitchActivity.DataType type) {
        String provinceStr = "";
        try {
            // A failure to encode, including a null province, is caught and leaves an empty
            // string, so the URL is still built. The city below is handled the same way.
            provinceStr = URLEncoder.encode(province, "UTF-8");
        } catch (Exception e) {
        }
        String cityStr = "";
        try {
            cityStr = URLEncoder.encode(city, "UTF-8");
        } catch (Exception e2) {
        }
        if (type == null) {
            type = ProvinceSwitchActivity.DataType.all;
        }
        // The AppConfig template takes its three placeholders in this order: province, city, then
        // the data type name.
        String url = String.format(AppConfig.provinceListUrl, provinceStr, cityStr, type.toString());
        new UrlUtil(context);
        return UrlUtil.buildUrl(url);
    }

    /**
     * Builds the fragments from the application instance rather than the given context.
     */
    public static Fragment createFmChannelFragment(Context context, Channel channel) {
        Bundle bundle = new Bundle();
        // The fm and buysift ids open FmFragment with the whole channel, and the pay flag is true
        // only for buysift. Every other id opens FmFreeListFragment, keyed by the channel's id and
        // titled with its name.
        boolean isFirstTab = ChannelUtils.ChannelId.fm.toString().equals(channel.getId()) || ChannelUtils.ChannelId.buysift.toString().equals(channel.getId());
        if (isFirstTab) {
            bundle.putParcelable("extra.com.ifeng.news.channel", channel);
            bundle.putBoolean("is_pay_type_key", ChannelUtils.ChannelId.buysift.toString().equals(channel.getId()));
            return Fragment.instantiate(IfengNewsApp.getInstance(), FmFragment.class.getName(), bundle);
        }
        bundle.putString("fm.node_id", channel.getId());
        bundle.putString("fm.card_title", channel.getName());
        return Fragment.instantiate(IfengNewsApp.getInstance(), FmFreeListFragment.class.getName(), bundle);
    }

    /**
     * Builds a fresh list of twelve FM channels in a fixed display order on each call. Only the
     * statistic value and display name are set: the first two use the fm and buysift ids, the rest
     * fixed numeric values.
     */
    public static List<Channel> getDefaultFmChannels() {
        List<Channel> newChannels = new ArrayList<>();
        Channel fmSubscriptionChannel = new Channel();
        fmSubscriptionChannel.setStatistic(ChannelUtils.ChannelId.fm.toString());
        fmSubscriptionChannel.setName("首页");
        newChannels.add(fmSubscriptionChannel);
        Channel fmChargeChannel = new Channel();
        fmChargeChannel.setStatistic(ChannelUtils.ChannelId.buysift.toString());
        fmChargeChannel.setName("付费精选");
        newChannels.add(fmChargeChannel);
        Channel exclusiveChannel = new Channel();
        exclusiveChannel.setStatistic("330");
        exclusiveChannel.setName("星河独家");
        newChannels.add(exclusiveChannel);
        Channel newsChannel = new Channel();
        newsChannel.setStatistic("174");
        newsChannel.setName("新闻资讯");
        newChannels.add(newsChannel);
        Channel podcastChannel = new Channel();
        podcastChannel.setStatistic("329");
        podcastChannel.setName("播客精选");
        newChannels.add(podcastChannel);
        Channel talkShowChannel = new Channel();
        talkShowChannel.setStatistic("242");
        talkShowChannel.setName("脱口秀");
        newChannels.add(talkShowChannel);
        Channel openCourseChannel = new Channel();
        openCourseChannel.setStatistic("172");
        openCourseChannel.setName("公开课");
        newChannels.add(openCourseChannel);
        Channel crosstalkChannel = new Channel();
        crosstalkChannel.setStatistic("179");
        crosstalkChannel.setName("相声小品");
        newChannels.add(crosstalkChannel);
        Channel funnyChannel = new Channel();
        funnyChannel.setStatistic("268");
        funnyChannel.setName("搞笑");
        newChannels.add(funnyChannel);
        Channel financeChannel = new Channel();
        financeChannel.setStatistic("183");
        financeChannel.setName("财经");
        newChannels.add(financeChannel);
        Channel novelChannel = new Channel();
        novelChannel.setStatistic("171");
        novelChannel.setName("有声小说");
        newChannels.add(novelChannel);
        Channel emotionChannel = new Channel();
        emotionChannel.setStatistic("178");
        emotionChannel.setName("情感");
        newChannels.add(emotionChannel);
        return newChannels;
    }

    /**
     * Each constant's name is used via toString() as the literal channel id string that channels
     * are compared with, so renaming a constant changes which channels match.
     */
    public enum ChannelId {
        sy,
        photo,
        rcmd,
        zmt,
        phtv,
        sports,
        finance,
        auto,
        travel,
        house,
        live,
        fm,
        tech,
        fashion,
        wine,
        ent,
        mil,
        home,
        dress,
        youth,
        sale,
        olym,
        futureh5,
        topic,
        phil,
        editor,
        lty,
        cmd,
        pet,
        lady,
        korea,
        fo,
        funny,
        twoses,
        buysift,
        block,
        hkstocks,
        local,
        mangod,
        sp
    }
}
