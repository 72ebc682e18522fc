/*
 * Helpers for a live room screen with two tabs, plus its reminders and uploads. Tab positions are
 * fixed, with 0 for the live tab and 1 for the chat tab, and the title, type and statistic helpers
 * all index by position. A live state is an int from 0 to 2 computed by getTimeState, then mapped
 * to text, color and icon. Reminders use AlarmManager with a broadcast PendingIntent keyed by the
 * aid. splitFile hashes a media file and cuts it into numbered part files on an AsyncTask, then
 * hands the parts to a callback on the main thread.
 */
package com.tortemex.news2.photo_text_live;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.IntRange;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.photo_text_live.entity.PhotoTextUploadTaskBean;
import com.tortemex.news2.util.MediaProviderUtil;
import com.tortemex.news2.util.StatisticUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.IfengLogger;

public class LiveUtils {

    /**
     * Parallel arrays where index 0 is the live tab and index 1 the chat tab; the index helpers
     * below hardcode the same positions, so reordering these means changing them too.
     */
    private static final String[] tabTitles = new String[]{"直播", "聊天"};
    private static final String[] tabTypes = new String[]{"live", "chat"};

    /**
     * Indexed by the state from getTimeState: 0 before start, 1 in progress, 2 ended.
     */
    private static final String[] liveStates = new String[]{"即将开始", "直播中...", "已结束"};

    /**
     * Tab Titles
     */
    public static String[] getTabTitles() {
        // Returns the shared array itself, so writing into it changes the titles for every later
        // caller.
        return tabTitles;
    }

    /**
     * tab类型
     */
    public static String getTabType(int position) {
        // Out-of-range positions are logged and fall back to 0, so -1 or 5 both yield "live"
        // instead of throwing.
        if (position < 0 || position >= tabTypes.length) {
            position = 0;
            IfengLogger.logError(LiveUtils.class.getSimpleName(), "error fragmen position");
        }
        return tabTypes[position];
    }

    /**
     * tab数目
     */
    public static int getTabCount() {
        return tabTitles.length;
    }

    /**
     * 直播tab是否被选中
     */
    public static boolean isLiveTab(int position) {
        return position == 0;
    }

    /**
     * 直播tab位置
     */
    public static int getLiveTabIndex() {
        return 0;
    }

    /**
     * 聊天tab是否被选中
     */
    public static boolean isChatTab(int position) {
        return position == 1;
    }

    /**
     * 聊天tab位置
     */
    public static int getChatTabIndex() {
        return 1;
    }

    /**
     * 请求lr的url
     */
    public static String getLrInfoUrl(String lrid) {
        // Null or empty ids throw NullPointerException. Any other id is appended as is, so "42"
        // yields the base API followed by getlrinfo2?lr_id=42.
        if (TextUtils.isEmpty(lrid)) {
            throw new NullPointerException("error lrid");
        }
        return AppConfig.LIVE_ROOM_API + "getlrinfo2?lr_id=" + lrid;
    }

    /**
     * 统计专用
     */
    public static StatisticUtil.StatisticRecordAction getStatisticAction(int position) {
        StatisticUtil.StatisticRecordAction action = null;
        // Only positions 0 and 1 map to an action; any other position returns null.
        switch (position) {
            case 0:
                action = StatisticUtil.StatisticRecordAction.lv;
                break;
            case 1:
                action = StatisticUtil.StatisticRecordAction.chat;
                break;
        }
        return action;
    }

    /**
     * 根据时间信息获取直播状态
     */
    public static int getTimeState(long currentTime, long startTime, long endTime) {
        // Start is inclusive and end exclusive for state 1. With start 100 and end 200: current
        // 150 gives 1, 250 gives 2 and 50 gives 0. Exactly 200 matches neither branch and also
        // gives 0.
        if (currentTime >= startTime && currentTime < endTime) {
            return 1;
        } else if (currentTime > endTime) {
            return 2;
        }
        return 0;
    }


    /**
     * 获取状态字体颜色
     */
    public static int getStateColor(@IntRange(from = 0, to = 2) int state, boolean positive) {
        // Colors are ARGB ints: positive uses gray for states 0 and 2, otherwise they are white,
        // and state 1 gets its own color in each case. A state outside 0 to 2 falls through both
        // switches and returns 0, fully transparent.
        int color = 0;
        if (positive) {
            switch (state) {
                case 0:
                case 2:
                    color = 0xFF888888;
                    break;
                case 1:
                    color = 0xFF018057;
                    break;
            }
        } else {
            switch (state) {
                case 0:
                case 2:
                    color = 0xFFFFFFFF;
                    break;
                case 1:
                    color = 0xFF2BDDA4;
                    break;
            }
        }
        return color;
    }

    /**
     * 获取状态文字描述文本
     */
    public static String getStateText(@IntRange(from = 0, to = 2) int state) {
        // Only the upper bound is checked here; a negative state fails on the array access itself
        // with the same exception type.
        if (state >= liveStates.length) {
            throw new ArrayIndexOutOfBoundsException("error state");
        }
        return liveStates[state];
    }

    /**
     * 获取状态图标
     */
    public static int getStateIcon(@IntRange(from = 0, to = 2) int state, boolean positive) {
        // States 0 and 2 give -1 (no icon), state 1 a drawable id chosen by positive, and any
        // other value 0; neither -1 nor 0 is a drawable id.
        int iconRes;
        if (positive) {
            switch (state) {
                case 0:
                case 2:
                    iconRes = -1;
                    break;
                case 1:
                    iconRes = R.drawable.tag_live_state_on_live_video;
                    break;
                default:
                    iconRes = 0;
                    break;
            }

        } else {
            switch (state) {
                case 0:
                case 2:
                    iconRes = -1;
                    break;
                case 1:
                    iconRes = R.drawable.tag_live_state_on_live_text;
                    break;
                default:
                    iconRes = 0;
                    break;
            }
        }
        return iconRes;
    }

    /**
     * 检查时间是否在当前时间之后
     */
    public static boolean isInFuture(long startTime) {
        // Compares against wall-clock milliseconds, so startTime must be epoch milliseconds.
        return startTime > System.currentTimeMillis();
    }

    /**
     * 设置直播预约提醒
     */
    public static boolean scheduleReminder(Context context, String aid, String ext_str, String type, long startTime) {
        // Rejects a missing context, an empty aid or type, and a start time of zero or less;
        // ext_str may be empty and just becomes the title extra.
        if (null == context || TextUtils.isEmpty(aid) || TextUtils.isEmpty(type) || startTime <= 0) {
            return false;
        }
        return setReminder(context, aid, ext_str, type, true, startTime);
    }

    /**
     * 取消直播预约提醒
     */
    public static boolean cancelReminder(Context context, String aid) {
        boolean success;
        if (null == context || TextUtils.isEmpty(aid)) {
            success = false;
        } else {
            // Cancelling needs only the aid. A PendingIntent is matched by action, package and
            // request code, and extras are ignored in that match, so this bundle needs no title or
            // type.
            success = operateReminder(context, aid, false);
        }
        return success;
    }

    /**
     * 设置通知事件
     */
    private static boolean setReminder(Context context, String aid, String ext_str, String type, boolean isAdd, long startTime) {
        // What the receiver gets when the alarm fires: title, type and aid.
        Bundle bundle = new Bundle();
        bundle.putCharSequence("title", ext_str);
        bundle.putString("type", type);
        bundle.putString("aid", aid);
        Intent intent = new Intent("action.com.ifeng.news2.sportslive.message");
        intent.setPackage("com.tortemex.news2");
        intent.putExtra("extra.com.ifeng.news2.push.bundle", bundle);
        int requestCode;
        try {
            // The request code tells reminders apart by aid. A non-numeric or out-of-int-range
            // aid, such as "abc" or "99999999999", falls back to 0, so all such aids share one
            // PendingIntent and each new one replaces the previous alarm.
            requestCode = Integer.parseInt(aid);
        } catch (NumberFormatException e) {
            requestCode = 0;
            e.printStackTrace();
        }
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras, so
        // scheduling the same aid again moves its alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        // 开始前5分钟提醒
        long showTime = startTime - 300000;
        // Since KitKat, set() may be deferred and batched, so setExact keeps the chosen moment; on
        // older versions set() is already exact. A start of 1,000,000 ms fires at 700,000 ms; a
        // start less than five minutes away gives a past time, which fires at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, showTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, showTime, pendingIntent);
        }
        // Once the argument checks in scheduleReminder pass, every non-throwing path reaches here
        // and returns true.
        sendStatistic(aid);
        return true;
    }

    /**
     * 提醒操作
     *
     * @param isAdd   true 添加
     */
    private static boolean operateReminder(Context context, String aid, boolean isAdd) {
        Bundle bundle = new Bundle();
        bundle.putString("aid", aid);
        Intent intent = new Intent("action.com.ifeng.news2.sportslive.message");
        intent.setPackage("com.tortemex.news2");
        intent.putExtra("extra.com.ifeng.news2.push.bundle", bundle);
        int requestCode = 0;
        try {
            requestCode = Integer.parseInt(aid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        // Cancelling when no alarm is pending changes nothing, so this returns true then as well.
        alarmManager.cancel(pendingIntent);
        return true;
    }

    /**
     * 设置提醒统计
     */
    private static void sendStatistic(String aid) {
        // Records a suborder action carrying the aid.
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.suborder)
                .addId(aid).builder().runStatistics();
    }

    /**
     * 直播图文视频拆分回调接口
     */
    public interface SplitFileCallBack {
        /**
         * beans is null when splitting failed. For audio, beans holds one unsplit entry keyed by
         * the type, and fileId stays null.
         */
        void completeSplit(Map<String, PhotoTextUploadTaskBean> beans, String type, String fileId);
    }

    public static void splitFile(Map<String, String> filePaths, SplitFileCallBack callBack) {
        // A null or empty map is only logged, and the callback is not invoked.
        if (null == filePaths || filePaths.isEmpty()) {
            IfengLogger.logError(LiveUtils.class.getSimpleName(), "error file path.");
            return;
        }
        // Splits off the main thread; the callback fires afterwards on the main thread from
        // onPostExecute.
        new FileSplitTask(filePaths, callBack).execute();
    }

    static class FileSplitTask extends AsyncTask<String, String, Boolean> {

        private SplitFileCallBack callBack;
        private Map<String, String> filePaths;
        private Map<String, PhotoTextUploadTaskBean> beans;
        private String filePath;
        private String fileId;
        private String type;


        public FileSplitTask(Map<String, String> filePaths, SplitFileCallBack callBack) {
            this.callBack = callBack;
            this.filePaths = filePaths;
            // Only the first entry the map iterates is used; with several entries, which one
            // depends on the map's iteration order, and the others are ignored.
            for (String key : filePaths.keySet()) {
                //只处理一个路径
                this.filePath = filePaths.get(key);
                this.type = key;
                break;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            this.notifyComplete(result);
        }

        /**
         * 将文件进行拆分
         */
        @Override
        protected Boolean doInBackground(String... params) {
            beans = splitIntoParts();
            return null;
        }

        protected void notifyComplete(Boolean result) {
            // beans, type and fileId were written in doInBackground and are read here after it has
            // finished.
            callBack.completeSplit(beans, type, fileId);
            super.onPostExecute(result);
        }

        /**
         * 分割文件
         */
        private Map<String, PhotoTextUploadTaskBean> splitIntoParts() {
            Map<String, PhotoTextUploadTaskBean> retMap = new HashMap<>();
            PhotoTextUploadTaskBean taskBean;
            //录音文件不拆分
            if ("audio[0][src]".equals(type)) {
                // Audio passes through whole: one bean with the original path and no fileId, keyed
                // by the type itself.
                taskBean = new PhotoTextUploadTaskBean();
                taskBean.setFilePath(filePaths.get(type));
                retMap.put(type, taskBean);
            } else {
                RandomAccessFile raf = null;
                try {
                    File inputFile = new File(filePath);
                    // A missing file throws here, which goes to the outer catch and yields a null
                    // map.
                    FileInputStream inputStream = new FileInputStream(inputFile);
                    byte[] buf = new byte[4096];
                    byte[] head;
                    int partCount;
                    long len = inputFile.length();
                    // The length in bytes is appended to the hash input and also picks the part
                    // count.
                    byte[] filesize = MediaProviderUtil.longToBytes(len);
                    //根据文件大小拆分上传
                    if (len > (1024 * 512)) {
                        // Files over 512 KiB (524,288 bytes) hash only their first 512 KiB. They
                        // split into 5 parts below 5 MiB, 10 parts below 15 MiB and 15 otherwise,
                        // so an 8 MiB file gives 10 parts.
                        head = new byte[1024 * 512];
                        //读取固定大小作为文件hash
                        //入参的buf.length不能为0，否则会返回0
                        inputStream.read(head);
                        if (len < 1024 * 1024 * 5) {
                            partCount = 5;
                        } else if (len < 1024 * 1024 * 15) {
                            partCount = 10;
                        } else {
                            partCount = 15;
                        }
                    } else {
                        // Files of 512 KiB or less hash the Arrays.toString text of each 4096-byte
                        // buffer read, and always split into 3 parts.
                        StringBuilder fileText = new StringBuilder();
                        while (-1 != (inputStream.read(buf))) {
                            fileText.append(Arrays.toString(buf));
                        }
                        head = fileText.toString().getBytes();
                        partCount = 3;
                    }
                    inputStream.close();
                    //合并头部数据与文件大小
                    byte[] hash = new byte[head.length + filesize.length];
                    System.arraycopy(head, 0, hash, 0, head.length - 1);
                    System.arraycopy(filesize, 0, hash, head.length, filesize.length - 1);
                    //基于头部和文件大小获取hash
                    MessageDigest digest = MessageDigest.getInstance("SHA-1");
                    digest.update(hash, 0, hash.length);
                    // fileId is the SHA-1 hex of that buffer, then "_" and the part count, for
                    // example ending in "_10"; every part bean gets the same id.
                    fileId = MediaProviderUtil.bytesToHex(digest.digest()) + "_" + partCount;
                    //使用随机访问流处理文件
                    raf = new RandomAccessFile(filePath, "r");
                    //拆分块大小
                    long nSplitSize = len / partCount;
                    //临时文件后缀
                    long salt = System.currentTimeMillis();
                    // Each part is copied through this 1 KiB buffer. Parts start at index times
                    // nSplitSize, where nSplitSize is len / partCount rounded down: 8,388,608 / 10
                    // = 838,860.
                    byte[] buff = new byte[1024];
                    // The last part has no size limit and reads to end of file, so it also takes
                    // the bytes lost to rounding: 8,388,608 - 9 × 838,860 = 838,868 bytes.
                    for (int index = 0; index < partCount; index++) {
                        //分块
                        raf.seek(index * nSplitSize);
                        //文件路径
                        String path = filePath.substring(0, filePath.indexOf(inputFile.getName())) + (index + 1) + "temp" + salt + inputFile.getName();
                        // Each part sits beside the source, named from (index + 1), "temp", the
                        // salt and the original name, so /sdcard/a/v.mp4 with salt 123 gives
                        // /sdcard/a/1temp123v.mp4 first. The prefix is cut at the first occurrence
                        // of the name in the path.
                        File splitFile = new File(path);
                        //生成的文件内容写入
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(splitFile);
                            int splitLen = 0;
                            int readLen;
                            while (-1 != (readLen = raf.read(buff))) {
                                splitLen += readLen;
                                //最后一块直接写入分块文件
                                if (partCount - 1 == index) {
                                    fos.write(buff, 0, readLen);
                                    continue;
                                }
                                //分块大小大于指定块大小时，只取完整的字节且块大小为指定块大小
                                if (splitLen >= nSplitSize) {
                                    // Trims the buffer that crosses the boundary. With nSplitSize
                                    // 2500, reads of 1024 reach 3072, so coverLen = 1024 - 3072 +
                                    // 2500 = 452 and the part is exactly 2500 bytes.
                                    int coverLen = (int) (readLen - splitLen + nSplitSize);
                                    fos.write(buff, 0, coverLen);
                                    break;
                                } else {
                                    fos.write(buff, 0, readLen);
                                }
                            }
                            fos.flush();
                        } catch (Exception e) {
                            // A write failure here is only printed; the loop still goes on to add
                            // a bean for this part.
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                        taskBean = new PhotoTextUploadTaskBean();
                        taskBean.setFileId(fileId);
                        taskBean.setFilePath(path);
                        taskBean.setRetryCount(0);
                        // Keys are the type followed by the zero-based index, so type T gives T0,
                        // T1 and so on, while the file names count from 1.
                        retMap.put(type + index, taskBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure outside a single part's write, such as a missing file or a hashing
                    // error, replaces the whole map with null for the callback.
                    retMap = null;
                } finally {
                    // The random access file is closed on every path; part files already written
                    // stay on disk.
                    if (null != raf) {
                        try {
                            raf.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return retMap;
        }
    }
}
