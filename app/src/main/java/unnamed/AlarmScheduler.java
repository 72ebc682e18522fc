/*
 * Schedules and cancels a wake-up broadcast five minutes before a given time. On a background task
 * it also hashes a local file and splits it into numbered chunk files. scheduleAlarm and
 * cancelAlarm build the same action, package and request code, so the PendingIntent built to
 * cancel matches the one that was set; Intent matching ignores extras. splitAndCache hands the
 * first entry of a map to a ChunkSplitTask. The task computes the chunks off the main thread, then
 * passes the chunk map, that entry's key and the hash string to the callback on the main thread.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AlarmScheduler {

    /**
     * 设置赛事开始前5分钟的提醒
     *
     * @param context context
     * @param aid     多媒体aid
     * @param title   title
     * @param url     url
     * @param time    在赛事开始时间
     * @return 是否设置成功
     */
    public static boolean scheduleAlarm(Context context, String aid, String title, String url, long time) {
        // Nothing is scheduled, and false is returned, for a null context, an empty aid or url, or
        // a non-positive time; a null title is accepted.
        if (null == context) return false;
        if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(url) || time <= 0) return false;

        Bundle extra = new Bundle();
        extra.putCharSequence("title", title);
        extra.putString("type", url);
        extra.putString("aid", aid);

        Intent intent = new Intent("action.com.ifeng.news2.sportslive.message");
        intent.setPackage("com.tortemex.news2");
        intent.putExtra("extra.com.ifeng.news2.push.bundle", extra);
        // The numeric aid doubles as the request code, so each event gets its own alarm. A
        // non-numeric aid falls back to 0, and all such aids then share one alarm slot and replace
        // each other.
        int requestCode = 0;
        try {
            requestCode = Integer.parseInt(aid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for the same request code, so
        // rescheduling an aid carries the new extras instead of the old ones.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 5min
        long triggerTime = time - 5 * 60 * 1000;
        // triggerTime is wall-clock milliseconds; e.g. time 1,000,000,000 gives 1,000,000,000 -
        // 300,000 = 999,700,000. From KitKat on, set() may be batched by the system, so setExact
        // is used there to fire on time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (null != alarmManager) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            }
        } else {
            if (null != alarmManager) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            }
        }
        // True only means the inputs passed the checks; it is returned whether or not an
        // AlarmManager was obtained.
        return true;
    }

    /**
     * 取消在赛事提醒
     *
     * @param context context
     * @param aid     多媒体aid
     */
    public static void cancelAlarm(Context context, String aid) {
        if (null == context) return;
        if (TextUtils.isEmpty(aid)) return;

        Bundle extra = new Bundle();
        extra.putString("aid", aid);
        Intent intent = new Intent("action.com.ifeng.news2.sportslive.message");
        intent.setPackage("com.tortemex.news2");
        intent.putExtra("extra.com.ifeng.news2.push.bundle", extra);
        // The request code must be derived exactly as in scheduleAlarm; a different code builds a
        // PendingIntent that matches no set alarm, and the cancel then has no effect.
        int requestCode = 0;
        try {
            requestCode = Integer.parseInt(aid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (null != alarmManager) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Only the first entry that the map's iteration yields is processed: its key becomes the chunk
     * key and its value the file path. A null or empty map is logged and the callback never fires.
     */
    public static void splitAndCache(Map<String, String> urls, ChunkCallback listener) {
        if (urls == null || urls.isEmpty()) {
            IfengLogger.logError(AlarmScheduler.class.getSimpleName(), "error file path.");
            return;
        }
        new ChunkSplitTask(urls, listener).execute(new String[0]);
    }

    /**
     * 分片处理回调
     */
    public interface ChunkCallback {

        /**
         * 返回分片后的数据
         *
         * @param chunkInfos chunkInfos
         * @param key        key
         * @param hash       hash
         */
        void onChunksReady(Map<String, ChunkInfo> chunkInfos, String key, String hash);
    }

    static class ChunkSplitTask extends AsyncTask<String, Void, Boolean> {

        private ChunkCallback listener;

        private Map<String, String> urls;

        private String key;

        private String hash;

        private String path;

        private Map<String, ChunkInfo> chunks;

        ChunkSplitTask(Map<String, String> urls, ChunkCallback listener) {
            this.listener = listener;
            this.urls = urls;
            Set<String> keys = urls.keySet();
            for (String key : keys) {
                this.path = urls.get(key);
                this.key = key;
                break;
            }
        }

        /**
         * The chunk map is stored in a field that deliverResult reads later on the main thread;
         * the Boolean handed to onPostExecute is null.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // 分片处理
            chunks = splitFile();
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            deliverResult(result);
        }

        /**
         * Runs from onPostExecute, so the callback is on the main thread. chunks is null when
         * splitting failed, and hash is null when the file was never hashed.
         */
        protected void deliverResult(Boolean result) {
            listener.onChunksReady(chunks, key, hash);
            super.onPostExecute(result);
        }

        private Map<String, ChunkInfo> splitFile() {

            Map<String, ChunkInfo> chunkInfo = new HashMap<>();

            // 不分片，hash为空
            if ("audio[0][src]".equals(key)) {
                // The key audio[0][src] bypasses hashing and splitting: one entry under that key
                // is returned, with src set to the map value and hash left null.
                ChunkInfo chunk = new ChunkInfo();
                chunk.setSrc(urls.get(key));
                chunkInfo.put(key, chunk);
                return chunkInfo;
            }

            RandomAccessFile raf_source = null;
            try {
                File origin = new File(path);
                FileInputStream instream = new FileInputStream(origin);
                byte[] temp = new byte[4096];
                int len;
                byte[] buff = null;
                int chunkcount;
                long size = origin.length();
                byte[] sizeLong = MediaHelper.longToBytes(size);
                // Files up to 512 KB (524,288 bytes) feed the text form of each 4,096-byte read
                // buffer into the digest and always use 3 chunks. Larger files use their first 512
                // KB as raw bytes.
                if (size <= 512 * 1024) {
                    StringBuilder sb = new StringBuilder();
                    while (-1 != (len = instream.read(temp))) {
                        sb.append(Arrays.toString(temp));
                    }
                    buff = sb.toString().getBytes();
                    chunkcount = 3;
                } else {
                    // 取文件前512k，追加文件大小的二进制，用SHA1算法生成文件校验值
                    int second = size < 5 * 1024 * 1024 ? 5 : (size < 15 * 1024 * 1024 ? 10 : 15);// 小于5M分5块，小于15M分10块，否则分15块
                    // The chunk count depends on size: e.g. 8 MB is at least 5 MB but under 15 MB,
                    // so 10 chunks; 20 MB gives 15.
                    buff = new byte[512 * 1024];
                    instream.read(buff);
                    chunkcount = second;
                }

                instream.close();

                // The digest input is the sampled bytes followed by the bytes of the file size
                // from longToBytes.
                byte[] mac = new byte[buff.length + sizeLong.length];
                System.arraycopy(buff, 0, mac, 0, buff.length - 1);// 文件前512k字节流
                System.arraycopy(sizeLong, 0, mac, buff.length, sizeLong.length - 1);// 文件大小为long类型的二进制
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(mac, 0, mac.length);
                byte[] hashdata = md.digest();
                String fileCode = MediaHelper.bytesToHex(hashdata);
                // The hash is the hex SHA-1 plus "_" and the chunk count, e.g. "<hex>_10". Every
                // chunk entry carries this same string.
                hash = fileCode + "_" + chunkcount;

                raf_source = new RandomAccessFile(path, "r");
                // chunkLength is size / chunkcount rounded down; e.g. 10,000,004 bytes over 5
                // chunks gives 2,000,000. The last chunk reads to end of file, so the 4-byte
                // remainder is kept.
                long chunkLength = size / chunkcount;
                // One timestamp is shared by all chunks of this run, giving names such as
                // 1temp<now>name and 2temp<now>name beside the source file, apart from files of
                // other runs.
                long now = System.currentTimeMillis();
                byte[] buffer = new byte[1024];

                int index = 0;
                int chunklen;
                while (index < chunkcount) {
                    try {
                        // Each chunk seeks to its own start (index * chunkLength, computed as
                        // long), so bytes read past a boundary are read again by the next chunk.
                        raf_source.seek(index * chunkLength);
                        String destPath = path.substring(0,
                                path.indexOf(origin.getName()))
                                + (index + 1) + "temp" + now + origin.getName();
                        File dest = new File(destPath);
                        // 单个分片写入失败时仍记录该分片
                        try (FileOutputStream outstream = new FileOutputStream(dest)) {
                            chunklen = 0;
                            while (true) {
                                len = raf_source.read(buffer);

                                if (-1 == len)
                                    break;
                                chunklen += len;
                                // The last chunk writes every byte up to end of file.
                                if (chunkcount - 1 == index)// 最后一片
                                {
                                    outstream.write(buffer, 0, len);
                                } else {
                                    // Once the running count reaches the boundary, only the part
                                    // of this buffer before it is written. E.g. with chunkLength
                                    // 2,500 and 1,024-byte reads, chunklen is 3,072 after the
                                    // third read, so 1,024 - 572 = 452 bytes are written, for
                                    // 2,500 in total.
                                    if (chunklen >= chunkLength) {
                                        // 只写到分片边界为止
                                        int templen = (int) (len - (chunklen - chunkLength));
                                        outstream.write(buffer, 0, templen);
                                        break;
                                    }
                                    outstream.write(buffer, 0, len);
                                }
                            }
                            outstream.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // An entry is recorded even if writing its file threw. It is keyed by key
                        // plus a 0-based index, e.g. "video0" and "video1", with the chunk path as
                        // src and the whole file's hash.
                        ChunkInfo chunk = new ChunkInfo();
                        chunk.setHash(hash);
                        chunk.setSrc(destPath);
                        chunk.setIndex(0);
                        chunkInfo.put(key + index, chunk);
                        index++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any other failure abandons the split and returns null, so the callback
                        // receives null chunks.
                        return null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // The random-access reader is closed on every exit path once it has been opened.
                if (null != raf_source) {
                    try {
                        raf_source.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return chunkInfo;
        }
    }
}
