/*
 * Keeps the stored channel table and moves channels into and out of the default (subscribed) list,
 * with every read and write going through one ChannelDao. Channels are grouped by a ch_type
 * column, and the default list is ordered by channel_order. Inserting into or removing from that
 * list first shifts the orders of the channels from the affected position on, by +1 or -1, so the
 * others keep their relative order. Most change methods report through a ChannelOperationCallback:
 * onSuccess or onRemoved when a row changed, onFailure when none changed or storage threw, and
 * onLimitReached on the adding paths once the default list holds 50 channels. The subscribe
 * methods at the end wrap updateChannel and translate its callback into a SubscribeCallback.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.IfengProvince;
import com.tortemex.news2.util.ChannelUtils.ChannelId;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ChannelManager {
    private final String logTag = ChannelManager.class.getSimpleName();
    /**
     * The class holds no state besides this DAO and the log tag, so each answer below is read
     * fresh from storage.
     */
    private ChannelDao channelDao = new ChannelDao();

    /**
     * Counted in storage on every call; true once the default list holds 50 or more channels.
     */
    public boolean isChannelLimitReached() {
        return (getDefaultChannelCount()) >= 50;
    }

    /**
     * A blank name or a name with no stored row gives false, because getChannelByName returns null
     * for both.
     */
    public boolean isDefaultChannelByName(String channelName) {
        IfengLogger.logDebug(logTag, "isChannelSubscribedByName");
        Channel channel = getChannelByName(channelName);
        return channel != null && "default_channel".equals(channel.getChType());
    }

    /**
     * Only the ch_type field decides, so a null channel or a channel of any other type gives
     * false.
     */
    public boolean isDefaultChannel(Channel channel) {
        return channel != null && "default_channel".equals(channel.getChType());
    }

    /**
     * Picks the first channel to open: the default channel stored with boot_visit 1, else the sy
     * channel if it is default, else the first default channel. If none of these applies, the last
     * lookup result is returned, which may be null or a non-default channel.
     */
    public Channel getBootVisitChannel() {
        Channel channel = getChannelByBootVisit("1");
        if (!isDefaultChannel(channel)) {
            channel = getChannelById(ChannelId.sy.toString());
        }
        if (!isDefaultChannel(channel)) {
            ArrayList<Channel> channels = getDefaultChannels();
            if (!channels.isEmpty()) {
                channel = channels.get(0);
            }
        }
        IfengLogger.logDebug(logTag, "getBootVisitChannel：" + channel);
        return channel;
    }

    /**
     * updateLocalChannel writes into this row, the one whose flag column holds 1.
     */
    public Channel getFlagChannel() {
        return getChannelByFlag("1");
    }

    /**
     * Rewrites the flag row to carry the given channel and makes it a default channel if it is not
     * one yet. It fails on an empty id or name, or when no flag row exists. It stops with
     * onLimitReached only when the row would newly join a full default list; a row that is already
     * default is never limited.
     */
    public synchronized void updateLocalChannel(String channelId, String name, String cschoiceType,
            int isSupportUpDown, int isSupportFreeFlowAd, ChannelOperationCallback operationCallback) {
        IfengLogger.logDebug(
                logTag, "update local channel id = " + channelId + ",name = " + name
                        + ",choicetype = " + cschoiceType
                        + ",isUpDown = " + isSupportUpDown
                        + ",isFocusAlgor = " + isSupportFreeFlowAd
        );
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(name)) {
            if (null != operationCallback) {
                operationCallback.onFailure();
            }
            return;
        }

        Channel targetChannel = getFlagChannel();
        if (null == targetChannel) {
            if (null != operationCallback) {
                operationCallback.onFailure();
            }
            return;
        }

        if (!isDefaultChannel(targetChannel) && isChannelLimitReached()) {
            if (null != operationCallback) {
                operationCallback.onLimitReached();
            }
            return;
        }

        long result = 0L;
        ContentValues values = new ContentValues();
        // Identity and display columns are written only when the id changes; choice_name is set to
        // the same text as channel_name.
        if (!channelId.equals(targetChannel.getId())) {
            values.put("channel_id", channelId);
            values.put("channel_name", name);
            values.put("choice_name", name);
            values.put("choice_type", cschoiceType);
            values.put("is_updown_support", isSupportUpDown);
            values.put("is_focus_algor", isSupportFreeFlowAd);
        }

        boolean isDefaultChannel = isDefaultChannel(targetChannel);
        // A row that is not yet default joins the default list at channel_order 2 and is marked
        // new.
        if (!isDefaultChannel) {
            values.put("ch_type", "default_channel");
            values.put("is_new", 1);
            values.put("channel_order", 2);
        }
        try {
            // The row is addressed by its _id; a storage exception leaves result at 0, which is
            // then reported as onFailure.
            result = updateByDbId(targetChannel.getDbId() + "", values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != operationCallback) {
            if (result > 0) {
                // Re-reads the flag row so the callback sees the updated columns rather than
                // targetChannel's values from before the write.
                operationCallback.onSuccess(getFlagChannel());
            } else {
                operationCallback.onFailure();
            }
        }

    }

    /**
     * Points an existing channel, found by its name, at a new id and choice; its name and ch_type
     * stay as they are. It fails on any empty id, name or choice name, or when no row has that
     * name. On success the callback gets targetChannel as it was read before the update.
     */
    public synchronized void updateChannelChoice(String channelId, String channelName, String choiceName,
            String cschoiceType, int isSupportUpDown, int isSupportFreeFlowAd,
            ChannelOperationCallback operationCallback) {
        IfengLogger.logDebug(logTag, "update local channel id = " + channelId
                + ",choicename = " + choiceName
                + ",choicetype = " + cschoiceType + ",isUpDown = " + isSupportUpDown
                + ",isFocusAlgor = " + isSupportFreeFlowAd
        );
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(choiceName) || TextUtils.isEmpty(channelName)) {
            if (null != operationCallback) {
                operationCallback.onFailure();
            }
            return;
        }

        Channel targetChannel = getChannelByName(channelName);
        if (null == targetChannel) {
            if (null != operationCallback) {
                operationCallback.onFailure();
            }
            return;
        }

        long result = 0L;
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("choice_name", choiceName);
        values.put("choice_type", cschoiceType);
        values.put("is_updown_support", isSupportUpDown);
        values.put("is_focus_algor", isSupportFreeFlowAd);

        try {
            result = updateByDbId(targetChannel.getDbId() + "", values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != operationCallback) {
            if (result > 0) {
                operationCallback.onSuccess(targetChannel);
            } else {
                operationCallback.onFailure();
            }
        }

    }

    /**
     * A channel flagged FLAG_LOCAL_CHANNEL is replaced wholesale through updateLocalChannel; any
     * other channel keeps its name and takes the province as its choice. A null province returns
     * without any callback, and targetChannel must not be null because its flag is read.
     */
    public synchronized void updateChannelFromProvince(Channel targetChannel, IfengProvince province,
            ChannelOperationCallback operationCallback) {
        if (null == province) {
            return;
        }
        if (Channel.FLAG_LOCAL_CHANNEL == targetChannel.getFlag()) {
            updateLocalChannel(province.getId(), province.getName(),
                    province.getType(), province.getIsUpDown(), province.getIsFocusAlgor(), operationCallback
            );
        } else {
            updateChannelChoice(province.getId(), targetChannel.getName(), province.getName(),
                    province.getType(), province.getIsUpDown(), province.getIsFocusAlgor(), operationCallback
            );
        }
    }

    /**
     * Toggles a channel in or out of the default list. A local-flagged channel that is already the
     * default flag row is moved out; any other local-flagged channel replaces the flag row. Any
     * other channel is looked up by id, else by name. If the stored row is not default, the
     * channel is added by name. If it is default, a user search channel is deleted outright and
     * any other is moved to more_channel. A null channel returns without a callback.
     */
    public void updateChannel(Channel channel, ChannelOperationCallback operationCallback) {
        if (null == channel) {
            return;
        }
        if (Channel.FLAG_LOCAL_CHANNEL == channel.getFlag()) {
            Channel flagChannel = getFlagChannel();
            boolean flagChannelEqual = isDefaultChannel(flagChannel) && TextUtils.equals(channel.getId(), flagChannel.getId());
            if (flagChannelEqual) {
                removeChannel(flagChannel, operationCallback);
            } else {
                updateLocalChannel(channel.getId(), channel.getName(), channel.getChoicetype(),
                        channel.getIsUpdownSupport(), channel.getIsFocusAlgor(), operationCallback
                );
            }
        } else {
            Channel channelData = null;
            if (!TextUtils.isEmpty(channel.getId())) {
                channelData = getChannelById(channel.getId());
            } else if (!TextUtils.isEmpty(channel.getName())) {
                channelData = getChannelByName(channel.getName());
            }
            if (!isDefaultChannel(channelData)) {
                // addDefaultChannel works only by name, so a channel whose id has no stored row is
                // created as a new search channel under its name.
                addDefaultChannel(channel.getName(), operationCallback);
            } else {
                if (channelData.getFlag() == Channel.FLAG_USER_SEARCH_PRIVATE) {
                    removeFromDefault(channelData, operationCallback);
                } else {
                    removeChannel(channelData, operationCallback);
                }
            }
        }
    }

    /**
     * 添加频道
     *
     * @param channel 待添加的频道
     * @param values  需要更新的频道数据
     */
    public void insertChannel(Channel channel, ContentValues values, ChannelOperationCallback operationCallback) {
        // 判断添加是否超限
        if (!isChannelLimitReached()) {
            // The write updates the row whose channel_id matches, so a channel with no stored row
            // yields 0 and onFailure. updateDefaultChannel calls this after it has shifted the
            // orders.
            long result = 0;
            try {
                result = updateByChannelId(channel.getId(), values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != operationCallback) {
                if (result > 0) {
                    operationCallback.onSuccess(channel);
                } else {
                    operationCallback.onFailure();
                }
            }
        } else {
            if (null != operationCallback) {
                operationCallback.onLimitReached();
            }
        }
    }

    /**
     * Inserts a new default row at position unless the list is full; insertDefaultChannel clamps
     * the position. For example, with 2 default channels, position 3 becomes order 2.
     */
    public void insertChannelAt(Channel channel, int position, ChannelOperationCallback operationCallback) {
        // 判断添加是否超限
        if (!isChannelLimitReached()) {
            // 将频道信息插入数据库
            long result = 0;
            try {
                result = insertDefaultChannel(channel, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != operationCallback) {
                if (result > 0) {
                    operationCallback.onSuccess(channel);
                } else {
                    operationCallback.onFailure();
                }
            }
        } else {
            if (null != operationCallback) {
                operationCallback.onLimitReached();
            }
        }
    }

    /**
     * 从默认频道（或我的频道）中删除一个频道
     */
    public void removeChannel(Channel channel, ChannelOperationCallback callback) {
        // The channel is retyped to more_channel rather than deleted, so it stays in the table;
        // onRemoved fires only when that update changed a row.
        long result = 0;
        try {
            result = moveToMoreChannel(channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != callback) {
            if (result > 0) {
                callback.onRemoved(channel);
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * 从默认频道中删除搜索频道
     */
    public void removeFromDefault(Channel channel, ChannelOperationCallback callback) {
        // Deletes the row outright after shifting the orders from its stored position down by one.
        long result = 0;
        try {
            result = deleteAndReorder(channel, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != callback) {
            if (result > 0) {
                callback.onRemoved(channel);
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * A stored channel with this name is moved into the default list at order 3. Otherwise a new
     * search channel is built and inserted at position 3. Both paths report onLimitReached when
     * the list is full.
     */
    public synchronized void addDefaultChannel(String channelName, ChannelOperationCallback callback) {
        Channel channelData = getChannelByName(channelName);
        if (null != channelData) {// 频道存在将其放入默认频道
            ContentValues values = new ContentValues();
            values.put("ch_type", "default_channel");
            values.put("is_new", 1);
            // updateDefaultChannel clamps this to the current default count, so with only 1
            // default channel the slot opened is 1.
            values.put("channel_order", 3);
            updateDefaultChannel(channelData, values, callback);
        } else {// 频道不存在时，创建频道去添加
            insertChannelAt(createSearchChannel(channelName), 3, callback);
        }
    }

    /**
     * Builds a search channel that is not saved here; its id is CipherHelper.hash of the name. Its
     * flag, FLAG_USER_SEARCH_PRIVATE, later makes updateChannel delete it rather than move it. Its
     * api is AppConfig.channelApiUrl filled with the UTF-8 URL-encoded name; if encoding throws,
     * the api is left unset.
     */
    public Channel createSearchChannel(String channelName) {
        Channel channelData = new Channel();
        channelData.setName(channelName);
        channelData.setId(CipherHelper.hash(channelName));
        channelData.setFrom("search");
        channelData.setType("search");
        channelData.setFlag(Channel.FLAG_USER_SEARCH_PRIVATE);
        channelData.setIsNew(1);

        try {
            channelData.setApi(String.format(AppConfig.channelApiUrl, URLEncoder.encode(channelName, "UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channelData;
    }

    /**
     * 通过频道接口查找频道
     *
     * @return 匹配的频道，不存在时为 null
     */
    public Channel getChannelByApi(String channelApi) {
        // An empty key returns null without a query; the four lookups below follow the same guard
        // and single-row equality query.
        if (TextUtils.isEmpty(channelApi)) {
            return null;
        }
        IfengLogger.logDebug(logTag, "getChannelByChannelApi");
        return channelDao.queryChannel("channel_api = ? ", new String[]{channelApi});
    }

    public Channel getChannelById(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }
        IfengLogger.logDebug(logTag, "getChannelByChannelId: " + channelId);
        return channelDao.queryChannel("channel_id = ? ", new String[]{channelId});
    }

    public Channel getChannelByName(String channelName) {
        if (TextUtils.isEmpty(channelName)) {
            return null;
        }
        IfengLogger.logDebug(logTag, "getChannelByChannelName: " + channelName);
        return channelDao.queryChannel("channel_name = ? ", new String[]{channelName});
    }

    public Channel getChannelByFlag(String flag) {
        if (TextUtils.isEmpty(flag)) {
            return null;
        }
        IfengLogger.logDebug(logTag, "getChannelByFlag");
        return channelDao.queryChannel("flag = ? ", new String[]{flag});
    }

    public Channel getChannelByBootVisit(String bootVisit) {
        if (TextUtils.isEmpty(bootVisit)) {
            return null;
        }
        IfengLogger.logDebug(logTag, "getChannelByBootVisit");
        return channelDao.queryChannel("boot_visit = ? ", new String[]{bootVisit});
    }

    /**
     * 保存所有首页频道
     */
    public void replaceAllChannels(ArrayList<Channel> channels) {
        // Hands the whole list to saveChannels and logs the elapsed time in milliseconds.
        long start = System.currentTimeMillis();
        channelDao.saveChannels(channels);
        IfengLogger.logDebug(logTag, "batchReplaceChannels duration:" + (System.currentTimeMillis() - start));
    }

    /**
     * Each list getter filters by one ch_type value; default_channel is the list that the limit,
     * boot and subscribe logic work on.
     */
    public ArrayList<Channel> getDefaultChannels() {
        IfengLogger.logDebug(logTag, "call method: getDefaultChannels");
        return channelDao.getChannelsByType("default_channel");
    }

    public ArrayList<Channel> getRecommendChannels() {
        IfengLogger.logDebug(logTag, "call method: getRecommendChannels");
        return channelDao.getChannelsByType("recom_channel");
    }

    public ArrayList<Channel> getMoreChannels() {
        IfengLogger.logDebug(logTag, "call method: getMoreChannels");
        return channelDao.getChannelsByType("more_channel");
    }

    public ArrayList<Channel> getVideoChannels() {
        return channelDao.getChannelsByType("video_channel");
    }

    public long getChannelCount() {
        return channelDao.countChannels(null);
    }

    /**
     * Feeds both the 50-channel limit and the clamping of insert positions.
     */
    public long getDefaultChannelCount() {
        return channelDao.countChannels("default_channel");
    }

    public ArrayList<Channel> getAllChannels() {
        return channelDao.getAllChannels();
    }

    /**
     * Logs under the caller's tag, not this class's.
     */
    public void logDefaultChannels(String tag) {
        ArrayList<Channel> channels = getDefaultChannels();
        IfengLogger.logDebug(tag, channels.toString());
    }

    /**
     * 根据channelId删除频道
     */
    public int deleteChannelById(String channelId) {
        // Deletes by channel id without shifting the remaining orders; deleteAndReorder is the
        // path that shifts them first.
        IfengLogger.logDebug(logTag, "deleteChannelByChannelId：" + channelId);
        return channelDao.deleteChannel(channelId);
    }

    /**
     * Clamps order to at most the current default count, sets the channel's order and type, and
     * shifts the positions from order on up by one before inserting. For example, with 5 default
     * channels order 8 becomes 5, while order 2 moves the channels at 2 and after up by one.
     */
    public long insertDefaultChannel(Channel channel, int order) {
        IfengLogger.logDebug(logTag, "insertAndReorderDefaultChannel");
        int total = (int) getDefaultChannelCount();
        order = total < order ? total : order;
        channel.setOrder(order);
        channel.setChType("default_channel");
        // 将当前order之后的频道（包括order）order顺序均加1
        channelDao.shiftChannelOrder(channel.getOrder(), 1);
        return channelDao.insertChannel(channel);
    }

    /**
     * Reads the requested position from the channel_order entry of values, clamps it to 0..default
     * count, and shifts the channels from there up by one; then insertChannel writes values to the
     * stored row. values must contain channel_order, because a missing key unboxes null and
     * throws. For example, a request for 3 with 1 default channel clamps to 1.
     */
    public void updateDefaultChannel(Channel channel, ContentValues values, ChannelOperationCallback operationCallback) {
        IfengLogger.logDebug(logTag, "updateAndReorderDefaultChannel");
        Integer order = values.getAsInteger("channel_order");
        order = Math.max(0, order);

        long defaultChannelCount = getDefaultChannelCount();
        order = Math.min((int) defaultChannelCount, order);
        channel.setOrder(order);

        channel.setChType("default_channel");
        channelDao.shiftChannelOrder(order, 1);
        insertChannel(channel, values, operationCallback);
    }

    /**
     * Changes the object's ch_type, then has deleteAndReorder retype the stored row to
     * more_channel, keeping the row in the table.
     */
    public long moveToMoreChannel(Channel channel) {
        IfengLogger.logDebug(logTag, "deleteAndReorderDefaultChannelToMore");
        channel.setChType("more_channel");
        return deleteAndReorder(channel, false);
    }

    /**
     * Copies the stored row's order onto the channel, so the shift uses the stored position even
     * if the object's order differs, and shifts from that order by -1. It then either deletes the
     * row or retypes it to more_channel. When no row has the id, nothing is shifted. It returns
     * the count of rows deleted or updated, and 0 when none matched.
     */
    private long deleteAndReorder(Channel channel, boolean delete) {
        IfengLogger.logDebug(logTag, "deleteAndReorderDefaultChannel");
        long result = 0;
        Channel existChannel = getChannelById(channel.getId());
        if (null != existChannel) {
            channel.setOrder(existChannel.getOrder());
            channelDao.shiftChannelOrder(channel.getOrder(), -1);
        }
        if (delete) {
            result = channelDao.deleteChannel(channel.getId());
        } else {
            ContentValues values = new ContentValues();
            values.put("ch_type", "more_channel");
            result = updateByChannelId(channel.getId(), values);
        }
        return result;
    }

    /**
     * 批量更新频道order
     */
    public void updateChannelOrders(ArrayList<Channel> channelList) {
        // Writes each channel's order into the channel_order column in one batch call to the DAO.
        IfengLogger.logDebug(logTag, "batchUpdateOrderByChannelId");
        channelDao.updateChannelField(channelList, "channel_order");
    }

    /**
     * 根据ContentValues更新频道信息
     */
    public int updateByChannelId(String channelId, ContentValues values) {
        // Returns the number of rows changed; callers treat any count above zero as success.
        IfengLogger.logDebug(logTag, "updateChannelByChannelId");
        String whereClause = "channel_id = ?";
        String[] whereArgs = new String[]{channelId};
        return channelDao.updateChannels(whereClause, whereArgs, values);
    }

    /**
     * _id is the table row id, which callers pass as text built from getDbId.
     */
    public int updateByDbId(String id, ContentValues values) {
        IfengLogger.logDebug(logTag, "updateChannelByDbId");
        String whereClause = "_id = ?";
        String[] whereArgs = new String[]{id};
        return channelDao.updateChannels(whereClause, whereArgs, values);
    }

    /**
     * Sets one integer column to the same value on every stored channel; for example,
     * resetAttribute("is_new", 0) clears every new mark.
     */
    public void resetAttribute(String key, int value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        channelDao.updateAllChannels(values);
        IfengLogger.logDebug(logTag, "resetAllChannelsAttribute: " + key);
    }

    // The user's channel list as the channel pages ask for it: a channel is subscribed when it is
    // one of the default channels, subscribing adds it there and unsubscribing takes it out.

    public boolean isSubscribed(Channel channel) {
        // Null is never subscribed. When the id is non-empty and found, the stored row decides;
        // otherwise the passed object's own ch_type decides.
        if (channel == null) {
            return false;
        }
        // The page's channel may be older than the stored one.
        Channel stored = TextUtils.isEmpty(channel.getId()) ? null : getChannelById(channel.getId());
        return isDefaultChannel(stored != null ? stored : channel);
    }

    /**
     * A name-only check, with no fallback to a passed object's ch_type.
     */
    public boolean isSubscribed(String channelName) {
        return isDefaultChannelByName(channelName);
    }

    /**
     * Subscribed channels are exactly the default list.
     */
    public ArrayList<Channel> getChannels() {
        return getDefaultChannels();
    }

    /**
     * The channel of this id, or else of this name.
     */
    public Channel getChannel(String key) {
        // The id lookup comes first, so a key that is one channel's id and another channel's name
        // resolves to the id match.
        Channel channel = getChannelById(key);
        return channel != null ? channel : getChannelByName(key);
    }

    /**
     * Builds a name-only channel, so both isSubscribed and updateChannel fall back to lookups by
     * name.
     */
    public void subscribe(String channelName, SubscribeCallback callback) {
        Channel channel = new Channel();
        channel.setName(channelName);
        subscribe(channel, callback);
    }

    /**
     * Subscribes the channel a page names (the ref is the page's, for its own statistics).
     */
    public void subscribe(String channelId, String channelName, String ref, String choiceType, String api,
                          SubscribeCallback callback) {
        // The channel is built with a null type, and ref is not passed on.
        subscribe(newChannel(channelId, channelName, choiceType, null, api), callback);
    }

    /**
     * A channel already subscribed, by id or by name, writes nothing and reports onAdded with the
     * stored channel, looked up by id when there is one and by name otherwise. Otherwise
     * updateChannel toggles it in, and a failure maps to onAddFailed.
     */
    private void subscribe(Channel channel, SubscribeCallback callback) {
        if (isSubscribed(channel) || isSubscribed(channel.getName())) {
            if (callback != null) {
                callback.onAdded(getChannel(TextUtils.isEmpty(channel.getId()) ? channel.getName() : channel.getId()));
            }
            return;
        }
        updateChannel(channel, toOperationCallback(callback, true));
    }

    /**
     * A channel that is not subscribed reports onRemoved at once without writing, and a null
     * channel gets no callback. Otherwise updateChannel toggles it out, and a failure maps to
     * onRemoveFailed.
     */
    public void unsubscribe(Channel channel, SubscribeCallback callback) {
        if (!isSubscribed(channel)) {
            if (callback != null && channel != null) {
                callback.onRemoved(channel);
            }
            return;
        }
        updateChannel(channel, toOperationCallback(callback, false));
    }

    /**
     * Adds the channel when it is not subscribed, takes it out when it is.
     */
    public void toggleSubscribe(String channelId, String channelName, String choiceType, String type, String api,
                                SubscribeCallback callback) {
        Channel channel = newChannel(channelId, channelName, choiceType, type, api);
        // isSubscribed is read before the write and only picks which failure callback applies;
        // updateChannel decides the actual direction from the stored row.
        updateChannel(channel, toOperationCallback(callback, !isSubscribed(channel)));
    }

    /**
     * The built channel has no ch_type, so subscription checks on it depend on finding a stored
     * row.
     */
    private Channel newChannel(String channelId, String channelName, String choiceType, String type, String api) {
        Channel channel = new Channel();
        channel.setId(channelId);
        channel.setName(channelName);
        channel.setChoicetype(choiceType);
        channel.setType(type);
        channel.setApi(api);
        return channel;
    }

    /**
     * Maps operation results onto SubscribeCallback: success becomes onAdded, removal onRemoved,
     * limit onLimitReached, and failure onAddFailed or onRemoveFailed depending on adding. With a
     * null callback every method does nothing.
     */
    private ChannelOperationCallback toOperationCallback(final SubscribeCallback callback, final boolean adding) {
        return new ChannelOperationCallback() {
            @Override
            public void onSuccess(Channel channel) {
                if (callback != null) {
                    callback.onAdded(channel);
                }
            }

            @Override
            public void onFailure() {
                if (callback == null) {
                    return;
                }
                if (adding) {
                    callback.onAddFailed();
                } else {
                    callback.onRemoveFailed();
                }
            }

            @Override
            public void onLimitReached() {
                if (callback != null) {
                    callback.onLimitReached();
                }
            }

            @Override
            public void onRemoved(Channel channel) {
                if (callback != null) {
                    callback.onRemoved(channel);
                }
            }
        };
    }
}
