/*
 * Keeps in-memory valued live messages, and reads and writes message red-dot flags and a system
 * message show time. The list is a static field shared across the process and lost when it ends.
 * The flags and time sit in the "red_dot_record" preferences, written with apply so the write
 * finishes in the background. isSysMsgDue combines the stored show time with an entry time kept in
 * the default preferences.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.UserMsgListItem;

import java.util.ArrayList;

public class UserMessageStore {

    private static ArrayList<UserMsgListItem> valuedMessages = new ArrayList<>();

    public static void addValuedMessage(UserMsgListItem msg) {
        // Null messages and ones not flagged as valued live messages are dropped. The same message
        // added twice is kept twice.
        if (msg != null && msg.isValuedLiveMessage()) {
            valuedMessages.add(msg);
        }
    }

    public static boolean hasValuedMessages() {
        return !valuedMessages.isEmpty();
    }

    /**
     * 判断是否是默认头像
     */
    public static boolean isDefaultAvatar(String avatar) {
        // Exact match against two fixed default image addresses; null or any other string gives
        // false.
        return "https://static.example/vusercenter/images/default_user_pic.gif".equals(avatar)
                || "https://static.example/vusercenter/images/default_headPortrait_1.jpg".equals(avatar);
    }

    /**
     * 设置消息红点是否显示过
     */
    public static void setRedDotShowed(boolean isShowed) {
        String PREFERENCE_RED_DOT_RECORDER = "red_dot_record";
        String ME_RED_DOT_SHOWED_RECORD = "me_red_dot_showed_record";
        IfengNewsApp.getInstance()
                .getSharedPreferences(PREFERENCE_RED_DOT_RECORDER, Context.MODE_PRIVATE)
                .edit().putBoolean(ME_RED_DOT_SHOWED_RECORD, isShowed).apply();
    }

    /**
     * 获取消息红点是否显示过
     *
     * @return 消息红点是否显示过，默认为false
     */
    public static boolean isRedDotShowed() {
        // Unset flags read as false, as in isRedDotRead.
        String PREFERENCE_RED_DOT_RECORDER = "red_dot_record";
        String ME_RED_DOT_SHOWED_RECORD = "me_red_dot_showed_record";
        return IfengNewsApp.getInstance()
                .getSharedPreferences(PREFERENCE_RED_DOT_RECORDER, Context.MODE_PRIVATE)
                .getBoolean(ME_RED_DOT_SHOWED_RECORD, false);
    }

    /**
     * 设置新信息红点是否阅读
     */
    public static void setRedDotRead(boolean isRead) {
        String PREFERENCE_RED_DOT_RECORDER = "red_dot_record";
        String ME_RED_DOT_IS_READ = "me_red_dot_is_read";

        IfengNewsApp.getInstance()
                .getSharedPreferences(PREFERENCE_RED_DOT_RECORDER, Context.MODE_PRIVATE)
                .edit().putBoolean(ME_RED_DOT_IS_READ, isRead).apply();
    }

    /**
     * 获取新消息是否阅读,true已经阅读,false未阅读
     */
    public static boolean isRedDotRead() {
        String PREFERENCE_RED_DOT_RECORDER = "red_dot_record";
        String ME_RED_DOT_IS_READ = "me_red_dot_is_read";

        return IfengNewsApp.getInstance()
                .getSharedPreferences(PREFERENCE_RED_DOT_RECORDER, Context.MODE_PRIVATE)
                .getBoolean(ME_RED_DOT_IS_READ, false);
    }

    /**
     * 设置系统消息显示时间，15分钟可以再次显示
     */
    public static void setSysMsgShowTime(long time) {
        // The stored time is compared in milliseconds by isSysMsgDue.
        String PREFERENCE_RED_DOT_RECORDER = "red_dot_record";
        String SYS_MSG_SHOW_TIME = "sys_msg_show_time";
        IfengNewsApp.getInstance()
                .getSharedPreferences(PREFERENCE_RED_DOT_RECORDER, Context.MODE_PRIVATE)
                .edit().putLong(SYS_MSG_SHOW_TIME, time).apply();
    }

    /**
     * 获取红点是否显示，如果距离前一次超过15分钟就可以再次显示
     * @return true可以显示,false不需要再显示
     */
    public static boolean isSysMsgDue(long current) {
        String PREFERENCE_RED_DOT_RECORDER = "red_dot_record";
        String SYS_MSG_SHOW_TIME = "sys_msg_show_time";

        long lastEntryTime = PreferenceManager.getDefaultSharedPreferences(IfengNewsApp.getInstance()).getLong("entryTime", 0);
        long sysMsgShowTime = IfengNewsApp.getInstance()
                .getSharedPreferences(PREFERENCE_RED_DOT_RECORDER, Context.MODE_PRIVATE)
                .getLong(SYS_MSG_SHOW_TIME, 0);
        // Counts from the later of the last entry time and the last show time, in whole minutes by
        // integer division, and needs more than 15. With the later time at 0, a current of 960000
        // ms gives 16 and true, while 959999 gives 15 and false.
        return (current - Math.max(lastEntryTime, sysMsgShowTime)) / (60 * 1000) > 15L;
    }

}
