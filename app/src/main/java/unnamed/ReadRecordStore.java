/*
 * Keeps an in-memory list of at most 20 read-record strings and turns it into a request parameter.
 * Callers add records through appendRecord or appendRecordWithMode. In replace mode, older records
 * for the same column and document are dropped first. For videos, only a longer view time may
 * replace an existing record for the column. trimAndAdd then evicts the oldest entry.
 * getRecordParam joins a snapshot of the list with "|", and getChannelParams and getReadParams
 * wrap that string under the "lastDoc" key. The list belongs to one lazily created singleton, so
 * every caller shares it.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**读稿记录管理器
 */

public class ReadRecordStore {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed store.
     */
    private static volatile ReadRecordStore instance;

    public static ReadRecordStore getInstance() {
        if (instance == null) {
            synchronized (ReadRecordStore.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new ReadRecordStore();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the oldest record at the head and the newest at the tail; trimAndAdd caps it at 20.
     */
    private LinkedList<String> records;

    private ReadRecordStore() {
        // When the application object is absent, the constructor returns early and leaves records
        // unset.
        if (IfengNewsApp.getInstance() == null) {
            IfengLogger.logDebug(ReadRecordStore.class.getSimpleName(), "how could you save user readed record while app is not running.");
            return;
        }
        records = new LinkedList<>();
    }

    /**
     * 保存用户阅读记录，超出容量时移除最早的记录
     *
     * @param recordId   记录的首个字段
     * @param columnId   栏目号
     * @param type       稿件类型
     * @param viewTime   阅读时长/视频时长
     * @param itemId     稿件页面的itemid
     * @param imcmsID    稿件的documentid
     * @return 是否有效记录
     */
    public boolean appendRecord(String recordId, String columnId, String type, String viewTime, String itemId, String imcmsID) {
        // Plain append mode: no earlier records are removed, and the action name is empty.
        return appendRecordWithMode(recordId,columnId,type,viewTime,itemId,imcmsID,"append","");
    }

    /**保存用户阅读记录，超出容量时移除最早的记录，按照处理模式处理<br>
     * @param recordId  记录的首个字段
     * @param columnId  栏目id
     * @param type      稿件类型
     * @param viewTime  阅读时长
     * @param itemId  itemid
     * @param imcmsID  documentid
     * @param mode  处理模式
     * @param actionName 行为类型名称
     * @return 是否处理成功
     */
    public boolean appendRecordWithMode(String recordId, String columnId, String type, String viewTime, String itemId, String imcmsID,String mode,String actionName) {
        // An empty column id rejects the record before any list change, even in replace mode.
        if (TextUtils.isEmpty(columnId)) {
            IfengLogger.logDebug(ReadRecordStore.class.getSimpleName(), "this channel need not record.");
            return false;
        }
        // Replace mode removes earlier records for the same column and document before the new one
        // is checked and added.
        if ("replace".equals(mode)){
            removeMatchingRecords(records,columnId,imcmsID);
        }
        // For videos, a view time of "0" is rejected. An existing record for the column is kept
        // unless the new time is longer.
        if (!TextUtils.isEmpty(type) && "video".equals(type)) {
            if (!TextUtils.isEmpty(viewTime) && "0".equals(viewTime)) {
                return false;
            }
            if (!checkVideoLimit(records, columnId, viewTime)) {
                return false;
            }
        }
        // checkVideoLimit only compares stored records that split into exactly five
        // comma-separated fields.
        String record = StringUtil.createUserReadRecordBy(recordId, columnId, viewTime, itemId, imcmsID,actionName);
        trimAndAdd(records, record, 20);
        return true;
    }

    /**
     * Evicts at most one entry before adding, so with one-at-a-time appends the list never exceeds
     * maxNums. With 20 stored, index 0 is dropped and the new record brings the size back to 20.
     */
    private void trimAndAdd(LinkedList<String> allRecords, String record, int maxNums) {
        if (allRecords.size() >= maxNums) {
            allRecords.remove(0);
        }
        allRecords.add(record);
    }

    /**
     * 从记录里移除匹配glid与stid的记录
     * @param allRecords 待处理的全部阅读记录
     * @param columnId   匹配glid
     * @param imcmsID     匹配stid
     */
    private void removeMatchingRecords(LinkedList<String> allRecords, String columnId, String imcmsID) {
        // Nothing to do for a missing or empty list or an empty column id.
        if (allRecords ==null||allRecords.size() == 0 || TextUtils.isEmpty(columnId))
            return;
        Iterator<String> iterator = allRecords.iterator();
        while (iterator.hasNext()) {
            String currStr = iterator.next();
            // Matching is by substring: a record is removed when it contains both ids anywhere. A
            // column id "12" therefore also matches a record holding "123".
            if (TextUtils.isEmpty(currStr) || !currStr.contains(columnId) || !currStr.contains(imcmsID))
                continue;
            iterator.remove();
        }
    }


    /**
     * 检查视频观看时长，超过原留存时长时可以留存，否则不能覆盖
     * @param allRecords 全部视频稿件的阅读记录
     * @param columnId 新的稿件对应栏目id
     * @param viewTime 新的稿件播放时长
     * @return  是否有效的记录
     */
    private boolean checkVideoLimit(LinkedList<String> allRecords, String columnId, String viewTime) {
        // Only the first record that contains the column id and splits into five fields decides
        // the result; later records are not examined.
        Iterator<String> iterator = allRecords.iterator();
        while (iterator.hasNext()) {
            String currRecord = iterator.next();
            if (TextUtils.isEmpty(currRecord) || !currRecord.contains(columnId))
                continue;
            String[] split = currRecord.split(",");
            if (split == null || split.length != 5)
                continue;
            try {
                // The third field is read as the stored time. With a stored 30 and a new 45, the
                // old record is removed and true is returned. With a new 30, false is returned and
                // the old record stays.
                int existTime = Integer.parseInt(split[2]);
                int newTime = Integer.parseInt(viewTime);
                if (newTime > existTime) {
                    iterator.remove();
                    return true;
                }else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // No comparable record exists for the column, so the new record is allowed.
        return true;
    }


    /**
     * 获取用户阅读记录参数
     *
     * @return 阅读记录值
     */
    public String getRecordParam() {
        // Copies into an ArrayList so buildRecordParam indexes a snapshot rather than walking the
        // live linked list by position.
        ArrayList<String> allRecords = new ArrayList<>();

        allRecords.addAll(records);
        String recordParam = buildRecordParam(allRecords);
        return TextUtils.isEmpty(recordParam) ? "" : recordParam;
    }

    /**
     * 保持记录的封装参数
     *
     * @param allRecords 全部记录
     */
    private String buildRecordParam(@NonNull ArrayList<String> allRecords) {
        // An empty store yields ",,," rather than an empty string, so callers still send a lastDoc
        // value.
        if (allRecords.isEmpty()) {
            return ",,,";
        }
        int allSize = allRecords.size();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // Appends every record but the last with a trailing "|", then the last one alone, so
        // ["a","b","c"] gives "a|b|c".
        for (; i < allSize - 1; i++) {
            sb.append(allRecords.get(i));
            sb.append("|");
        }
        sb.append(allRecords.get(i));
        String toReturn = sb.toString();
        IfengLogger.logDebug("UserReadedSinglton", "build params = " + toReturn);
        return sb.toString();
    }

    public HashMap<String, String> getChannelParams(Channel channel) {
        // Returns null for a null channel or an empty parameter; otherwise returns a new map
        // holding only lastDoc.
        if (null == channel) {
            return null;
        } else {

            String recordParam = getRecordParam();
            HashMap<String, String> toReturn = null;
            if (!TextUtils.isEmpty(recordParam)) {
                toReturn = new HashMap<>();
                toReturn.put("lastDoc", recordParam);
            }
            return toReturn;
        }
    }

    /**
     * Builds the same map as getChannelParams without the channel check; returns null when the
     * parameter is empty.
     */
    public HashMap<String, String> getReadParams() {
        String recordParam = getRecordParam();
        HashMap<String, String> toReturn = null;
        if (!TextUtils.isEmpty(recordParam)) {
            toReturn = new HashMap<>();
            toReturn.put("lastDoc", recordParam);
        }
        return toReturn;
    }


}
