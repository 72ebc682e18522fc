/*
 * Builds the UI fragment for a news channel and answers yes/no questions about a channel's type,
 * flags and ids. createChannelFragment picks a fragment class from the channel type, then from its
 * flags. It packs the channel into a fresh Bundle, which createChannelListFragment and
 * createChannelFragmentWithArgs then extend. Other helpers compare channel lists, check whether
 * the cached city differs from a channel's city, fill channels from province data, and build
 * left-menu channels from JSON stored in default shared preferences. The only state kept here is a
 * lazily cached default channel and two static id sets.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.IfengProvince;
import com.tortemex.news2.util.ChannelUtils.ChannelId;
import com.tortemex.news2.fragment.BeautyChannelFragment;
import com.tortemex.news2.fragment.DefaultAdvFragment;
import com.tortemex.news2.fragment.FmFragment;
import com.tortemex.news2.fragment.NormalChannelFragment;
import com.tortemex.news2.fragment.SaleFragment;
import com.tortemex.news2.fragment.SquareFragment;
import com.tortemex.news2.fragment.WriterFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class ChannelFragmentFactory {
    public static HashSet<String> selectedChannelIds = new HashSet<>();
    public static HashSet<String> dismissedChannelIds = new HashSet<>();

    /**
     * Filled lazily by getDefaultChannel; it holds either null or a channel whose id is not empty.
     */
    private static Channel cachedChannel = null;

    public static Fragment createChannelListFragment(@NonNull Context context, @NonNull Channel channel) {
        Fragment fragment = createChannelFragment(context, channel);
        // The Bundle is non-null here because createChannelFragment always hands instantiate a new
        // Bundle, so the flag can be added without a null check.
        Bundle args = fragment.getArguments();
        args.putBoolean("com.tortemex.news.channel.flag_channel_list", true);
        return fragment;
    }

    public static Fragment createChannelFragmentWithArgs(@NonNull Context context, @NonNull Channel channel, Args args) {
        Fragment fragment = createChannelFragment(context, channel);
        Bundle arguments = fragment.getArguments();
        arguments.putParcelable("extra.com.ifeng.news.args", args);
        return fragment;
    }

    /**
     * 根据频道类型type创建对应的频道Fragment:
     * shortNews/shortNewsFull、square、editor、web、fm、shortvideo，
     * 其余按头条流程、上下拉支持或普通频道处理
     */
    public static Fragment createChannelFragment(@NonNull Context context, @NonNull Channel channel) {
        // Every branch below shares this one Bundle, so extra keys that callers add later through
        // getArguments() end up in the same arguments.
        Bundle args = new Bundle();
        args.putParcelable("extra.com.ifeng.news2.channel", channel);
        Fragment fragment;
        // Type checks run before the flag checks. So a channel of type "fm" with flag 2 still gets
        // FmFragment, not NormalChannelFragment.
        if ("shortNews".equals(channel.getType())
                || "shortNewsFull".equals(channel.getType())) {
            fragment = Fragment.instantiate(context, BeautyChannelFragment.class.getName(), args);
        } else if ("square".equals(channel.getType())) {
            fragment = Fragment.instantiate(context, SquareFragment.class.getName(), args);
        } else if ("editor".equals(channel.getType())) {
            fragment = Fragment.instantiate(context, WriterFragment.class.getName(), args);
        } else if ("web".equals(channel.getType())) {
            fragment = Fragment.instantiate(context, SaleFragment.class.getName(), args);
        } else if ("fm".equals(channel.getType())) {
            fragment = Fragment.instantiate(context, FmFragment.class.getName(), args);
        } else if ("shortvideo".equals(channel.getType())) {
            // From here on every branch builds NormalChannelFragment, so shortvideo,
            // headline-flag, updown and any other channel all get the same class.
            fragment = Fragment.instantiate(context, NormalChannelFragment.class.getName(), args);
        } else if (isHeadChannel(channel)) {
            fragment = Fragment.instantiate(context, NormalChannelFragment.class.getName(), args);
        } else if (isUpdownSupported(channel)) {
            fragment = Fragment.instantiate(context, NormalChannelFragment.class.getName(), args);
        } else {
            fragment = Fragment.instantiate(context, NormalChannelFragment.class.getName(), args);
        }
        // Logs the channel name and type next to the chosen fragment class, to trace which branch
        // was taken.
        IfengLogger.logDebug("createChannelFragmentBy", channel.getName() + "  " + channel.getType() + " " + fragment.getClass().getSimpleName());
        return fragment;
    }


    /**
     * 是否传统频道
     */
    public static boolean isNormalChannel(Channel channel) {
        // A null channel is not normal; otherwise the channel is normal only when its id equals
        // none of the seven excluded ChannelId values, compared exactly.
        return channel != null && !ChannelId.phil.toString().equals(channel.getId()) && !ChannelId.editor.toString().equals(channel.getId())
                && !ChannelId.futureh5.toString().equals(channel.getId()) && !ChannelId.pet.toString().equals(channel.getId())
                && !ChannelId.funny.toString().equals(channel.getId()) && !ChannelId.lady.toString().equals(channel.getId())
                && !ChannelId.lty.toString().equals(channel.getId());
    }

    public static Channel getDefaultChannel() {
        // Refetches both when nothing is cached and when the cached channel's id is empty.
        if (cachedChannel == null || TextUtils.isEmpty(cachedChannel.getId())) {
            cachedChannel = (new ChannelManager()).getBootVisitChannel();
            if (cachedChannel == null || TextUtils.isEmpty(cachedChannel.getId())) {
                // Discards a boot channel with an empty id, so the next call asks ChannelManager
                // again instead of returning an unusable channel.
                cachedChannel = null;
            }
        }

        return cachedChannel;
    }

    public static boolean isRegionRequired(Channel channel) {
        return channel != null && channel.getNeedRegion() == 1;
    }

    public static boolean isAutoLocation(Channel channel) {
        return channel != null && channel.getAutoLocation() == 1;
    }


    /**
     * Null gives false, because both checks reject null.
     */
    public static boolean isUpdownOrFocusEnabled(Channel channel) {
        return ChannelFragmentFactory.isUpdownSupported(channel) || isFocusAlgorEnabled(channel);
    }


    /**
     * 是否支持updown
     */
    public static boolean isUpdownSupported(Channel channel) {
        return channel != null && channel.getIsUpdownSupport() == 1;
    }


    /**
     * 是否广场频道
     */
    public static boolean isSquareChannel(Channel channel) {
        return channel != null && "square".equals(channel.getType());
    }


    /**
     * 是否支持聚焦
     */
    public static boolean isFocusAlgorEnabled(Channel channel) {
        return channel != null && channel.getIsFocusAlgor() == 1;
    }

    /**
     * 是否开启头条流程
     */
    public static boolean isHeadChannel(Channel channel) {
        // The headline flow depends only on the flag matching FLAG_USER_SEARCH_PRIVATE; type and
        // other fields play no part.
        return channel != null && channel.getFlag() == Channel.FLAG_USER_SEARCH_PRIVATE;
    }


    /**
     * 是否视频频道
     *
     * @param channel 频道，
     */
    public static boolean isShortVideoChannel(Channel channel) {
        return channel != null && "shortvideo".equals(channel.getType());
    }


    /**
     * Reports a change when the first list is non-empty and the second is null, empty or a
     * different size. Otherwise it compares items by position. Only fields that are non-empty in
     * the first list are checked. Example: [A,B] against [A,C] differs at index 1 and returns
     * true. A null or empty first list always returns false, even when the second has items.
     */
    public static boolean isChannelListChanged(ArrayList<Channel> channels, ArrayList<Channel> channels2) {
        if (channels != null && !channels.isEmpty()) {
            if (channels2 == null || channels2.isEmpty()) {
                return true;
            } else if (channels.size() != channels2.size()) {
                return true;
            } else {
                for (int index = 0; index < channels.size(); index++) {
                    Channel channel2 = channels2.get(index);
                    Channel channel = channels.get(index);
                    // An empty id on the first list's channel skips the id test, so the name and
                    // choice name decide on their own.
                    if (!TextUtils.isEmpty(channel.getId()) && !TextUtils.equals(channel.getId(), channel2.getId())) {
                        return true;
                    } else if (!TextUtils.isEmpty(channel.getName()) && !TextUtils.equals(channel.getName(), channel2.getName())) {
                        return true;
                    } else if (!TextUtils.isEmpty(channel.getChoicename()) && !TextUtils.equals(channel.getChoicename(), channel2.getChoicename())) {
                        return true;
                    }
                }
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 判断城市是否改变过.必须是需要地址并且是自动定位的频道才有效
     */
    public static boolean isCityChanged(Context context, Channel channel) {
        // The check only applies when the channel needs a region and locates automatically; every
        // other channel reports no change.
        if (ChannelFragmentFactory.isRegionRequired(channel) && ChannelFragmentFactory.isAutoLocation(channel)) {
            String cityFromCache = PreferenceUtil.getString(context, "ifeng_city", "");
            String cityFromServer = channel.getChoicename();
            // A channel with no choice name is compared against the default city string resource.
            if (TextUtils.isEmpty(cityFromServer)) {
                cityFromServer = context.getResources().getString(R.string.city_default);
            }
            // A prefix match counts as unchanged. A cached "Beijing City" against the server's
            // "Beijing" gives false, but "Beijing" cached against "Beijing City" gives true. An
            // empty cached city never counts as a change.
            if (!TextUtils.isEmpty(cityFromCache) && !TextUtils.isEmpty(cityFromServer) && !TextUtils.equals(cityFromCache, cityFromServer) && !cityFromCache.startsWith(cityFromServer)) {
                return true;
            }
        }
        return false;
    }

    public static void removeInvalidProvinces(List<IfengProvince> provinces) {
        if (provinces != null && !provinces.isEmpty()) {
            // Removing through the iterator edits the caller's list in place without a
            // ConcurrentModificationException.
            Iterator<IfengProvince> it = provinces.iterator();
            while (it.hasNext()) {
                IfengProvince province = it.next();
                if (province == null || !province.isValid()) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Failure is reported for a null or empty channel list or a null map. Success is reported
     * once, with a null result, after every channel has been passed to updateChannelFromProvince.
     */
    public static void applyProvinces(ArrayList<Channel> channels, Map<String, IfengProvince> mapProvinceBy, ChannelOperationCallback channelOperationCallback) {
        if (channels != null && !channels.isEmpty() && mapProvinceBy != null) {
            ChannelManager channelManager = new ChannelManager();
            for (Channel channel : channels) {
                // Channels whose id has no entry in the map pass a null province to
                // updateChannelFromProvince.
                channelManager.updateChannelFromProvince(channel, mapProvinceBy.get(channel.getId()), null);
            }
            if (channelOperationCallback != null) {
                channelOperationCallback.onSuccess(null);
            }
        } else if (channelOperationCallback != null) {
            channelOperationCallback.onFailure();
        }
    }

    /**
     * 获取头条左侧栏菜单列表
     */
    public static ArrayList<Channel> loadHeadLeftMenuChannels(Context context) {
        // Always returns a non-null list. It is empty when the preference is missing or empty, or
        // when the parsed menu has no entries.
        ArrayList<Channel> channels = new ArrayList<>();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String headLeftMenuStr = sp.getString("headLeftMenu", "");
        if (!TextUtils.isEmpty(headLeftMenuStr)) {
            // The TypeToken keeps the generic element type, so Gson builds HeadLeftMenu objects
            // rather than plain maps.
            Type type = new TypeToken<List<ConfigurationInfo.HeadLeftMenu>>() {
            }.getType();
            Gson gson = new Gson();
            // The instanceof test holds for the new Gson, so parsing goes through the
            // instrumentation helper. Gson errors on malformed JSON are not caught here and reach
            // the caller.
            ArrayList<ConfigurationInfo.HeadLeftMenu> headLeftMenus = (ArrayList<ConfigurationInfo.HeadLeftMenu>) (!(gson instanceof Gson)
                    ? gson.fromJson(headLeftMenuStr, type)
                    : NBSGsonInstrumentation.fromJson(gson, headLeftMenuStr, type));
            if (headLeftMenus != null && headLeftMenus.size() > 0) {
                for (ConfigurationInfo.HeadLeftMenu headLeftMenu : headLeftMenus) {
                    // Only id, title, type and url are copied from each menu item; all other
                    // channel fields keep their defaults.
                    Channel channel = new Channel();
                    channel.setId(headLeftMenu.getChId());
                    channel.setName(headLeftMenu.getTitle());
                    channel.setType(headLeftMenu.getType());
                    channel.setApi(headLeftMenu.getUrl());
                    channels.add(channel);
                }
            }
        }
        return channels;
    }

    /**
     * 获取 表示埋点的字段
     *
     * @param channel 频道
     * @return 表示埋点的字段
     */
    public static String getStatisticActionId(Channel channel) {
        // House and auto must match the id exactly and take priority over the local flag. A
        // local-flag channel reports its own id. Everything else, including null, gets an empty
        // string.
        if (null == channel) {
            return "";
        } else if (TextUtils.equals(ChannelId.house.toString(), channel.getId())) {
            return StatisticUtil.ActionId.house.toString();
        } else if (TextUtils.equals(ChannelId.auto.toString(), channel.getId())) {
            return StatisticUtil.ActionId.auto.toString();
        } else if (Channel.FLAG_LOCAL_CHANNEL == channel.getFlag()) {
            return channel.getId();
        }
        return "";
    }

    /**
     * 获取 特殊频道本地开关的key
     *
     * @param channel 频道
     * @return 空字符串:该频道无本地开关
     */
    public static String getLocalSwitchKey(Channel channel) {
        String key = "";
        if (null == channel || null == channel.getId()) {
            return key;
        }

        // Unlike getStatisticActionId, this uses a prefix test, so an id that only begins with the
        // house or auto id still gets that key. House is checked before auto, and both before the
        // local flag.
        if (channel.getId().startsWith(ChannelId.house.toString())) {
            key = "LOCAL_HOUSE_SWITCH";
        } else if (channel.getId().startsWith(ChannelId.auto.toString())) {
            key = "LOCAL_AUTO_SWITCH";
        } else if (Channel.FLAG_LOCAL_CHANNEL == channel.getFlag()) {
            key = "LOCAL_CHANNEL_SWITCH";
        }
        return key;
    }

    /**
     * 有api时创建SaleFragment，否则创建默认广告页
     */
    public static final Fragment createAdvFragment(@NonNull Context context, Channel channel) {
        Bundle args = new Bundle();
        args.putParcelable("extra.com.ifeng.news2.channel", channel);
        Fragment fragment;
        if (!TextUtils.isEmpty(channel.getApi())) {
            fragment = Fragment.instantiate(context, SaleFragment.class.getName(), args);
        } else {
            fragment = Fragment.instantiate(context, DefaultAdvFragment.class.getName(), args);
        }
        return fragment;
    }
}
