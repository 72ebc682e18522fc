/*
 * Maintains the single local channel inside the shared subscription model held in
 * AppConfig.subscriptionBean and AppConfig.orderChannels. Adding, renaming or re-pointing it edits
 * the default menu order, the name-keyed channel map and the ordered channel list in place. It
 * then saves the whole bean through SubscriptionStore, stores a switch time and caches the
 * URL-to-name pair in the "local_channel" preferences. The mutating methods are static
 * synchronized and so share one class lock, while the AppConfig state they edit is global. A
 * separate preference flag records whether the located city differs from the current local
 * channel.
 */
package com.tortemex.news2.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tortemex.news2.adapter.SearchAdapter;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DynamicChannel;
import com.tortemex.news2.bean.SubscriptionBean;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppConfig;
import unnamed.PreferenceUtil;
import unnamed.SubscriptionStore;
import unnamed.SwitchTimeChecker;

public class DynamicChannelManager {
    /**
     * Set true by renameChannel and updateLocalChannel after a matching channel is changed; this
     * class never sets it back to false.
     */
    public static boolean channelChanged = false;
    /**
     * A single static slot: setOnDataChangedListener replaces any earlier listener, and only
     * renameChannel notifies it.
     */
    private static OnDataChangedListener dataChangedListener;
    /**
     * Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000, which still fits in the int
     * arithmetic done before widening to long.
     */
    public static long localSwitchInterval = 7 * 24 * 60 * 60 * 1000;
    public static String prefsName = "local_channel";

    /**
     * 订阅Channel改变监听器
     */
    public interface ChannelListener {
        // 在默认订阅列表数据获取前执行的数据处理
        DynamicChannel preHandle();

        // 在默认订阅列表数据获取后执行的数据处理
        boolean afterHandle(DynamicChannel dynamicChannel);
    }

    /**
     * preHandle always runs, even when nothing is added. Its result is the channel that gets
     * added, but only when the current dynamic channel has no Channel, and getDynamicChannel()
     * must be non-null or this throws. afterHandle receives the object fetched before
     * addLocalChannel stored the new one, and a false return reloads AppConfig.orderChannels from
     * the bean.
     */
    public static void applyChannelListener(Context context, ChannelListener channelListener) {
        if (channelListener == null) {
            return;
        }
        //增加预处理
        DynamicChannel preDynamicChannel = channelListener.preHandle();
        //获取动态栏目
        DynamicChannel dynamicChannel = AppConfig.subscriptionBean.getDynamicChannel();
        //如果本地栏目是null，则加入动态栏目
        if (dynamicChannel.getChannel() == null) {
            //添加本地栏目
            addLocalChannel(context, preDynamicChannel);
            //增加后期handle
            if (!channelListener.afterHandle(dynamicChannel)) {
                //refresh data
                AppConfig.orderChannels = AppConfig.subscriptionBean.getOrderChannels();
            }
        }
    }

    /**
     * 用于区县频道重命名
     * @param context
     * @param choiceType    选择类型
     * @param renameChannelName 本地频道的新名字
     * @param statisticId 频道统计ID
     */
    public static synchronized void renameChannel(Context context , String choiceType , String renameChannelName , String statisticId ){
        // An empty name returns before any state is touched and before the listener is notified.
        if(TextUtils.isEmpty(renameChannelName)){
            return;
        }
        //更改缓存数据
        SubscriptionBean subscriptionBean = AppConfig.subscriptionBean;
        List<Channel> channels = AppConfig.orderChannels;
        DynamicChannel dynamicChannel = subscriptionBean.getDynamicChannel();
        ArrayList<String> defaultOrderMenuItems = subscriptionBean.getDefaultOrderMenuItems();
        Channel localNewsChannel = dynamicChannel.getChannel();
        String localChannelName = localNewsChannel.getChannelName();
        int menuIndex = defaultOrderMenuItems.size();
        //在已订阅列表 第一个与默认列表不一致的位置插入频道
        for (int i = 0; i < menuIndex  ; i++) {
            // Testing i == channels.size() first keeps get(i) in range. Example: default [A, L, B]
            // and ordered [A, B]; at i = 1, L differs from B, so a channel named L (the old local
            // name) is inserted at 1, giving [A, L, B]. If the ordered list already matches the
            // default one, nothing is inserted.
            if(i == channels.size() || !defaultOrderMenuItems.get(i).equals(channels.get(i).getChannelName())){
                channels.add(i, SearchAdapter.generateChannel(localChannelName));
                break;
            }
        }
        //在默认列表 修改本地栏目名字
        for (int i = 0; i < menuIndex ; i++) {
            // Only the first default entry equal to the old local name is renamed.
            if(defaultOrderMenuItems.get(i).equals(localChannelName)){
                defaultOrderMenuItems.set(i,renameChannelName);
                break;
            }
        }
        //遍历已订阅列表 找到本地栏目修改名字
        int orderChannelSize = channels.size() ;
        // The size is read after the possible insertion, so the new entry is scanned too; only the
        // first entry with the old name is handled before the loop breaks.
        for (int i = 0; i < orderChannelSize ; i++) {
            String orderChannelName = channels.get(i).getChannelName();
            //匹配需要被修改的本地频道
            if(!orderChannelName.equals(localChannelName)){
                continue;
            }
            //如果这个频道名 匹配到了 修改名字和地址
            HashMap<String, Channel> subscriptionChannels = subscriptionBean.getChannels();
            // The map is keyed by name, so the old key is removed and the same object is put back
            // under the new name. The fields are set on the dynamic channel's Channel, not on the
            // list entry that matched.
            subscriptionChannels.remove(localChannelName);
            localNewsChannel.setChannelName(renameChannelName);
            localNewsChannel.setName(renameChannelName);
            localNewsChannel.setStatistic(statisticId);
            localNewsChannel.setId(statisticId);
            localNewsChannel.setChoicetype(choiceType);
            localNewsChannel.setChannelFlag("local");
            //如果有本地区县信息则拼接到地址中
            String localInfoStr = PreferenceUtil.getString(context, "local_info", null);
            // Example: local_info "a=1", type "county" and name "X" give localChannelUrl +
            // "?a=1&choicetype=county&choicename=X"; without local_info the "a=1&" part is left
            // out. The one-argument encode uses the platform default charset.
            StringBuffer channelUrlBuilder = new StringBuffer(AppConfig.localChannelUrl);
            channelUrlBuilder.append("?");
            if(!TextUtils.isEmpty(localInfoStr)){
                channelUrlBuilder.append(localInfoStr).append("&");
            }
            channelUrlBuilder.append("choicetype=" + URLEncoder.encode(choiceType));
            channelUrlBuilder.append("&choicename=" + URLEncoder.encode(renameChannelName));

            String newChannelUrl = channelUrlBuilder.toString();
            localNewsChannel.setChannelUrl(newChannelUrl);
            subscriptionChannels.put(renameChannelName, localNewsChannel);
            // Saves the bean, flags the change, stamps the switch time with the current time and
            // caches the new URL-to-name pair.
            saveDynamicChannel(context, dynamicChannel);
            channelChanged = true;
            saveSwitchTime(context, System.currentTimeMillis());
            cacheChannelName(context, dynamicChannel);
            break;
        }
        //通知监听者
        if(dataChangedListener != null){
            // Reached even when no ordered entry matched, as long as the name was non-empty.
            dataChangedListener.onUpdateUi();
        }
    }

    /**
     * 默认订阅列表中的本地栏目的名称、URL变化时，改变本地存储
     *
     * @param context
     */
    public static synchronized void updateLocalChannel(Context context, String localChannelUrl, String newChannelName, String subTitle) {
        // Works like renameChannel but takes the URL from the caller: nothing is inserted, id and
        // choice type stay as they were, subTitle goes into the statistic field, and no listener
        // is notified.
        if (TextUtils.isEmpty(newChannelName)) {
            return;
        }
        SubscriptionBean mSubscriptionBean = AppConfig.subscriptionBean;
        List<Channel> mChannels = AppConfig.orderChannels;
        DynamicChannel mDynamicChannel = mSubscriptionBean.getDynamicChannel();
        // 默认订阅列表中的名称
        ArrayList<String> mDefaultOrderMenuItems = mSubscriptionBean.getDefaultOrderMenuItems();

        // 默认订阅栏目
        Channel localNewsChannel = mDynamicChannel.getChannel();
        String localChannelName = localNewsChannel.getChannelName();
        int menuIndex = mDefaultOrderMenuItems.size();
        for (int i = 0; i < menuIndex; i++) {
            // The default entry is renamed even if no ordered channel matches below; in that case
            // nothing is saved.
            if (mDefaultOrderMenuItems.get(i).equals(localChannelName)) {
                mDefaultOrderMenuItems.set(i, newChannelName);
                break;
            }
        }

        int orderChannelSize = mChannels.size();
        for (int i = 0; i < orderChannelSize; i++) {
            String orderChannelName = mChannels.get(i).getChannelName();
            if (orderChannelName.equals(localChannelName)) {
                HashMap<String, Channel> subscriptionChannels = mSubscriptionBean.getChannels();
                // The same re-keying as in renameChannel, and the method returns after the first
                // match.
                subscriptionChannels.remove(localChannelName);

                localNewsChannel.setChannelName(newChannelName);
                localNewsChannel.setName(newChannelName);
                localNewsChannel.setStatistic(subTitle);
                localNewsChannel.setChannelUrl(localChannelUrl);
                localNewsChannel.setChannelFlag("local");
                subscriptionChannels.put(newChannelName, localNewsChannel);
                saveDynamicChannel(context, mDynamicChannel);
                channelChanged = true;
                saveSwitchTime(context, System.currentTimeMillis());
                cacheChannelName(context, mDynamicChannel);
                return;
            }
        }
    }

    /**
     * 添加动态栏目
     *
     * @param context
     * @param dynamicChannel
     */
    public synchronized static void addLocalChannel(Context context, DynamicChannel dynamicChannel) {
        SubscriptionBean subscriptionBean = AppConfig.subscriptionBean;
        Channel channel = dynamicChannel.getChannel();

        // 添加到默认列表
        ArrayList<String> defaultOrderMenuItems = subscriptionBean.getDefaultOrderMenuItems();
        // A position beyond the list appends; otherwise add(index) inserts. With 5 default items,
        // position 7 appends at index 5, position 5 also lands at index 5, and position 2 shifts
        // items 2 onward. A negative position makes ArrayList.add throw.
        if (dynamicChannel.getPosition() > defaultOrderMenuItems.size()) {
            defaultOrderMenuItems.add(channel.getChannelName());
        } else {
            defaultOrderMenuItems.add(dynamicChannel.getPosition(), channel.getChannelName());
        }

        // 添加到channels
        HashMap<String, Channel> channels = subscriptionBean.getChannels();
        channels.put(channel.getChannelName(), channel);
        // 设置非固定订阅标志
        dynamicChannel.setAvtivited(true);
        // The flag is set after the put, which still reaches the map because it holds this same
        // Channel object.
        channel.setChannelFlag("local");
        saveDynamicChannel(context, dynamicChannel);
        // Adding records a switch time of 0, while rename and update stamp the current time.
        saveSwitchTime(context, 0);
        cacheChannelName(context, dynamicChannel);
    }

    private synchronized static void saveDynamicChannel(Context mContext, DynamicChannel mDynamicChannel) {
        SubscriptionBean mSubscriptionBean = AppConfig.subscriptionBean;
        // Replaces the bean's dynamic channel and saves the entire bean, not just this channel.
        mSubscriptionBean.setDynamicChannels(mDynamicChannel);
        SubscriptionStore.save(mContext, AppConfig.subscriptionBean);

    }

    /**
     * 创建北京地方栏目
     *
     * @return
     */
    public static DynamicChannel createBeijingChannel() {
        DynamicChannel dynamicChannel = new DynamicChannel();
        Channel channel = new Channel();
        channel.setChannelName("北京");
        channel.setName("北京");
        String encodeCityName = "";
        try {
            // If encoding fails the city part stays empty. The format string gets the encoded city
            // twice and an empty third argument.
            encodeCityName = URLEncoder.encode("北京市", "UTF-8");
        } catch (Exception ex) {
        }

        String channelUrl = String.format(AppConfig.localChannelUrlFormat, encodeCityName, encodeCityName, "");
        channel.setChannelUrl(channelUrl);
        channel.setStatistic("loc_bj");
        channel.setAdSite("");
        channel.setChoicetype("city");
        dynamicChannel.setChannel(channel);
        // The position comes from AppConfig; the channel is only built here and is placed in the
        // menu by addLocalChannel.
        dynamicChannel.setPosition(AppConfig.localChannelPosition);
        return dynamicChannel;
    }


    /**
     * 是否有本地频道
     *
     * @return
     */
    public static boolean hasLocalChannel() {
        DynamicChannel dynamicChannel = AppConfig.subscriptionBean.getDynamicChannel();
        // Returns false when either the dynamic channel or its Channel is missing.
        return dynamicChannel != null && dynamicChannel.getChannel() != null;
    }

    /**
     * 保存本地频道切换时间
     *
     * @param context
     */
    public static void saveSwitchTime(Context context, long time) {
        PreferenceUtil.putLong(context, "local_switch_time", time);
    }

    /**
     * 缓存本地栏目url 名称对应值
     *
     * @param context
     * @param dynamicChannel
     */
    public static void cacheChannelName(Context context, DynamicChannel dynamicChannel) {
        Channel channel = dynamicChannel.getChannel();
        SharedPreferences sharePreference = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreference.edit();
        // Keyed by URL, so a repeated URL overwrites the earlier name; apply() writes
        // asynchronously.
        editor.putString(channel.getChannelUrl(),channel.getChannelName());
        editor.apply();
    }

    /**
     * 判断本地频道是否变化
     *
     * @param context
     * @param localCity 当前城市
     * @return
     */
    public static boolean checkLocalChannelChanged(Context context, String localCity) {
        boolean isChanged = false;
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // 切换频道是否在有效期内
        boolean switchTimeIsEffective = SwitchTimeChecker.isEffective(context, "local_switch_time");
        // Compares only when the switch time is no longer effective and no difference is already
        // recorded. Once the flag is set, later calls return false until saveLocalDifferent(false)
        // clears it.
        if (!switchTimeIsEffective && !isLocalDifferent(context)) {
            String lastCity = PreferenceUtil.getString(context, "last_city", "");
            try {
                String localChannelName = AppConfig.subscriptionBean.getDynamicChannel().getChannel().getChannelName();
                // An exact match or a prefix match counts as unchanged: last_city "北京市" with the
                // channel name "北京" passes the startsWith test.
                if (lastCity.equals(localChannelName)) {
                    return isChanged;
                }
                if (lastCity.startsWith(localChannelName)) {
                    return isChanged;
                }
            } catch (Exception ex) {
                // A missing dynamic channel or Channel throws above, is printed here, and is then
                // treated as a change.
                ex.printStackTrace();
            }

            saveLocalDifferent(context, true);
            isChanged = true;
        }

        return isChanged;
    }

    /**
     * 定位界面是否弹出
     *
     * @param context
     * @param isChoose
     */
    public static void saveLocalChoose(Context context, boolean isChoose) {
        context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).edit().putBoolean("local_is_choose", isChoose).apply();
    }

    /**
     * 定位是否变化
     *
     * @param context
     * @param different
     */
    public static void saveLocalDifferent(Context context, boolean different) {
        context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).edit().putBoolean("local_is_different", different).apply();
    }

    /**
     * 定位是否变化
     *
     * @param context
     * @return
     */
    public static boolean isLocalDifferent(Context context) {
        return context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).getBoolean("local_is_different", false);
    }


    public static void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        dataChangedListener = onDataChangedListener;
    }

    public interface OnDataChangedListener {
        public void onUpdateUi();
    }
}
