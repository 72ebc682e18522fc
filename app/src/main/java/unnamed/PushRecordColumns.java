/*
 * Names the columns every push_record query in PushRecordManager requests. cursorToRecord finds
 * columns by name, so the order here does not matter, but each name must exist in the table,
 * spelled as here, including msgResouce.
 */
package unnamed;

/***推送记录表的查询列*/
public interface PushRecordColumns {
    String[] COLUMNS = {"title",
            "id",
            "aid",
            "type",
            "message",
            "sound",
            "passThroughWindow",
            "msgResouce",

            "time",
            "date",

            "isClick",
            "displayCount",
            "notifi_id",
            "runAccessStatistic",
            "show_Notification_Flag",
            "img",
            "push_message_type",
            "is_show",
            "pushtype",
            "extra"};
}
