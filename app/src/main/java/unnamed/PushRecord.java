/*
 * Holds one push message as it moves through PushRecordManager, which receives it through
 * queueRecord, turns it into ContentValues for the push_record table, rebuilds it from a cursor
 * row and turns it into a Bundle for a broadcast. The title serves as the lookup key for
 * duplicates. displayCount counts repeat arrivals of the same title, and lastId and timestamp
 * carry the notification id and the receive time into storage.
 */
package unnamed;

import java.util.HashMap;

/***
 * 存储push消息的Model类
 * */
public class PushRecord {
    private String title;// 推送的标题
    private String id;
    private String type;// 推送的类型
    private String aid;
    /**
     * Raised by one in PushRecordManager.handleRecord each time a record with an already stored
     * title arrives. The cleaning query compares it against maxDisplayCount - 1, which is 2, while
     * the show queries accept values up to 3.
     */
    private int displayCount;// 显示次数
    /**
     * Defaults to the moment the object is built. toContentValues stores it as the time column and
     * uses the current time only when it is 0. cursorToRecord overwrites it only for rows that
     * have no extra JSON.
     */
    public long timestamp = System.currentTimeMillis();
    /**
     * Notification id, stored in the notifi_id column and passed on under the same key in the
     * broadcast bundle.
     */
    public int lastId;//notifi_id

    /**
     * Starts as an empty map rather than null. When a stored row has non-empty extra JSON, this
     * map alone feeds the broadcast bundle, and most other fields are not read back.
     */
    private HashMap<String, Object> extras = new HashMap<>();
    private String message;
    private String sound;
    private int passThroughWindow;
    private int msgResource;
    private String img;
    private int pushMessageType;
    private int showNotificationFlag;
    private boolean runAccessStatistic;
    /**
     * Has no getter and is set only from the is_show column, which toContentValues always writes
     * as 1.
     */
    public int isShow;
    private String pushType;

    public int getLastId() {
        return lastId;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public boolean isRunAccessStatistic() {
        return runAccessStatistic;
    }

    public void setRunAccessStatistic(boolean runAccessStatistic) {
        this.runAccessStatistic = runAccessStatistic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getPassThroughWindow() {
        return passThroughWindow;
    }

    public void setPassThroughWindow(int passThroughWindow) {
        this.passThroughWindow = passThroughWindow;
    }

    public int getPushMessageType() {
        return pushMessageType;
    }

    public void setPushMessageType(int pushMessageType) {
        this.pushMessageType = pushMessageType;
    }

    public int getMsgResource() {
        return msgResource;
    }

    public void setMsgResource(int msgResource) {
        this.msgResource = msgResource;
    }

    public void setIsShow(int isShow){
        this.isShow=isShow;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getShowNotificationFlag() {
        return showNotificationFlag;
    }

    public void setShowNotificationFlag(int showNotificationFlag) {
        this.showNotificationFlag = showNotificationFlag;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Lists only title, id, type, aid, displayCount and lastId, the last labelled last_id; every
     * other field is left out.
     */
    @Override
    public String toString() {
        return "PushRecord{" +
                "title='" + title + '\'' +
                ", id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", aid='" + aid + '\'' +
                ", displayCount=" + displayCount +
                ", last_id=" + lastId +
                '}';
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
}
