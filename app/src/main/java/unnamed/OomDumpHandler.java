/*
 * Installs itself as the default handler for uncaught exceptions and keeps the handler it
 * replaced. The single instance comes from getInstance, and init must run first: it sets the
 * context and defaultHandler that the later steps read. On a crash, uncaughtException reports it,
 * then dumpOnOom logs memory figures and, when isOutOfMemory matches, dumpHprof trims the OOMDump
 * folder and writes a timestamped .hprof into it. Control then goes to the previous handler, or
 * the process kills itself.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A process-wide uncaught handler. It reports the crash, writes a heap dump on out-of-memory, then
 * passes the crash to the previous handler.
 */
public class OomDumpHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Tag for every log line this class writes.
     */
    private static final String TAG = "app";

    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static final OomDumpHandler INSTANCE = new OomDumpHandler();

    /**
     * The handler that was installed before init; null if there was none, which leads to the
     * self-kill branch.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Set only by init. While it is null, collectMemoryInfo returns null and dumpHprof returns
     * false, so nothing is logged or dumped.
     */
    private Context context;

    private OomDumpHandler() {
    }

    public static OomDumpHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Call this once. A second call stores this instance as defaultHandler, and uncaughtException
     * would then call itself.
     */
    public void init(Context context) {
        IfengLogger.logDebug(TAG, "init ifeng crash handler");
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        //先把crash上报
        CrashHandler.reportCrash(thread, ex);

        // The dump must come before delegating, because the previous handler ends the process.
        dumpOnOom(ex);

        //如果系统提供了默认的异常处理器，则交给系统去结束我们的程序，否则就由我们自己结束自己
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler, the process ends itself; System.exit(1) runs only if
            // killProcess returns.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private void dumpOnOom(Throwable errThrowable) {

        // A null throwable skips both the memory log and the dump.
        if (errThrowable == null) {
            return;
        }

        // Memory statistics are logged for every throwable, not only out-of-memory ones.
        collectMemoryInfo(context);

        if (isOutOfMemory(errThrowable)) {
            // Start time, used only for the elapsed time in the success log.
            long start = System.currentTimeMillis();

            boolean success = dumpHprof(context);
            if (success) {
                long elapsed = System.currentTimeMillis() - start;
                IfengLogger.logError(TAG, "Dump data successfully, took " + elapsed + "ms");
                // The dump location is logged only in debug builds.
                if (AppConfig.debugEnabled || IfengNewsApp.getInstance().isDebugMode()) {
                    // This builds the same OOMDump path that dumpHprof used, so the message points
                    // at the folder that was just written.
                    File dumpDir = new File(getDumpDir(IfengNewsApp.getInstance(), null), "OOMDump");
                    if (dumpDir.exists()) {
                        IfengLogger.logError(TAG, "此Exception可能是内存不足导致的，已经生成内存快照，位于" + dumpDir.getAbsolutePath() + "目录，利于分析原因。");
                    }
                }
            } else {
                IfengLogger.logError(TAG, "Failed to dump oom file...");
            }
        }

    }

    /**
     * 判断是否是内存溢出
     */
    public static boolean isOutOfMemory(Throwable errThrowable) {
        // Any exception during the check is swallowed, and the result is false.
        try {
            if (errThrowable instanceof OutOfMemoryError) {
                IfengLogger.logError(TAG, "caused by oom");
                return true;
            }
            String message = errThrowable.getMessage();
            // Only the top-level message is checked here. A throwable whose message names
            // CursorWindowAllocationException counts as out-of-memory even with no
            // OutOfMemoryError anywhere.
            if (!TextUtils.isEmpty(message) && message.contains("CursorWindowAllocationException")) {
                return true;
            }
            // Walks the cause chain. For RuntimeException, caused by IllegalStateException, caused
            // by OutOfMemoryError, it takes two steps and returns true; reaching a null cause
            // returns false.
            do {
                errThrowable = errThrowable.getCause();
                if (errThrowable == null) {
                    return false;
                }
            } while (!(errThrowable instanceof OutOfMemoryError));
            IfengLogger.logError(TAG, "root cause is oom");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 采集内存参数信息
     */
    private Map<String, String> collectMemoryInfo(Context context) {
        if (context == null) {
            return null;
        }
        Map<String, String> memInfos = null;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // A LinkedHashMap, so the logged string keeps the order in which entries are put.
            memInfos = new LinkedHashMap<>();

            //应用可使用最大内存
            memInfos.put("应用可使用最大内存", am.getMemoryClass() + "MB");
            //系统剩余内存
            memInfos.put("系统剩余内存", (mi.availMem >> 10) / 1024.0 + "MB");
            memInfos.put("系统是否处于低内存运行", mi.lowMemory + "");
            // The threshold is in bytes; 209715200 becomes 200.0MB.
            memInfos.put("当系统剩余内存<", mi.threshold / 1024.0 / 1024 + "MB时低内存运行");
            //系统总内存
            memInfos.put("系统总内存", mi.totalMem / 1024.0 / 1024 + "MB");

            // Debug.MemoryInfo fields are in kilobytes.
            Debug.MemoryInfo debugMemoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(debugMemoryInfo);

            //应用Native当前已使用与剩余内存
            memInfos.put("应用Native已使用内存", Debug.getNativeHeapAllocatedSize() / 1024.0 / 1024 + "MB");
            memInfos.put("应用Native空闲内存", Debug.getNativeHeapFreeSize() / 1024.0 / 1024 + "MB");
            memInfos.put("应用Native占用总内存", Debug.getNativeHeapSize() / 1024.0 / 1024 + "MB");
            //应用dalvik当前已使用内存
            memInfos.put("dalvikPrivateDirty", debugMemoryInfo.dalvikPrivateDirty / 1024.0 + "MB");
            // From here on the values are raw kilobytes with no unit suffix, unlike
            // dalvikPrivateDirty above, which is divided into MB.
            memInfos.put("dalvikPss", debugMemoryInfo.dalvikPss + "");
            memInfos.put("dalvikSharedDirty", debugMemoryInfo.dalvikSharedDirty + "");
            memInfos.put("nativePrivateDirty", debugMemoryInfo.nativePrivateDirty + "");
            memInfos.put("nativePss", debugMemoryInfo.nativePss + "");
            memInfos.put("nativeSharedDirty", debugMemoryInfo.nativeSharedDirty + "");
            memInfos.put("otherPrivateDirty", debugMemoryInfo.otherPrivateDirty + "");
            memInfos.put("otherPss", debugMemoryInfo.otherPss + "");
            memInfos.put("otherSharedDirty", debugMemoryInfo.otherSharedDirty + "");

            //应用dalvik可使用最大内存
            memInfos.put("应用dalvik可使用最大内存", Runtime.getRuntime().maxMemory() / 1024.0 / 1024 + "MB");
            //应用dalvik当前空闲内存
            memInfos.put("应用dalvik空闲内存", Runtime.getRuntime().freeMemory() / 1024.0 / 1024 + "MB");
            //应用dalvik当前已占用总内存
            memInfos.put("应用dalvik占用总内存", Runtime.getRuntime().totalMemory() / 1024.0 / 1024 + "MB");
            // Release builds log the same map at debug level.
            if (AppConfig.debugEnabled) {
                IfengLogger.logInfo(TAG, memInfos.toString());
            } else {
                IfengLogger.logDebug(TAG, memInfos.toString());
            }
        } catch (Exception e) {
            IfengLogger.logErrorWithThrowable(TAG, "Error occurs when collecting memory info", e);
            // dumpOnOom ignores the returned map, so a failure only loses this log line.
            return null;
        }
        return memInfos;
    }

    /**
     * dump数据
     */
    private boolean dumpHprof(Context context) {
        if (context == null) {
            return false;
        }
        IfengLogger.logDebug(TAG, "OutOfMemoryError occurs, dumping data...");
        try {
            File dumpHprof = new File(getDumpDir(context, null), "OOMDump");
            if (!dumpHprof.exists()) {
                dumpHprof.mkdir();
            }
            // Trimming runs before the new file is written, so a fresh dump is never deleted.
            trimOldDumps(dumpHprof);
            // Second-level timestamp, for example 2024 style "yyyy-MM-dd-HH-mm-ss", joined to the
            // package name below.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            // Names carry the package and a timestamp to the second, so two dumps within the same
            // second share one path.
            String name = context.getPackageName() + "_" + format.format(new Date(System.currentTimeMillis()));
            dumpHprof = new File(dumpHprof, name + ".hprof");
            // An IOException from the dump is caught below and turned into false.
            android.os.Debug.dumpHprofData(dumpHprof.getAbsolutePath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }

    private String getDumpDir(Context context, String dirName) {
        if (context == null) {
            return null;
        }
        String path;
        // Uses the external files directory when storage is mounted or not removable; otherwise it
        // uses internal files.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            // A null dirName gives the app-specific external files root.
            path = String.valueOf(context.getExternalFilesDir(dirName));
        } else {
            path = context.getFilesDir().getPath();
        }
        return path;
    }

    /**
     * 删除掉一部分文件，防止占用太大的存储空间
     */
    private void trimOldDumps(File dir) {
        double directorySize = getDirSizeMb(dir);
        // Below 500 MB nothing is deleted. At 500 MB or more, every file directly in this folder
        // is deleted, not only the oldest. For example, a 520 MB folder is emptied before the new
        // dump is written.
        if (directorySize >= 500.0) {
            IfengLogger.logDebug(TAG, "begin to delete old files");
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    files[i].delete();
                } else if (files[i].isDirectory()) {
                    // The recursive call measures the subfolder on its own and clears it only if
                    // it alone reaches 500 MB. Subfolders are never removed.
                    trimOldDumps(files[i]);
                }
            }
        }
    }

    /**
     * Returns megabytes. A plain file counts its own length, so 1048576 bytes gives 1.0.
     */
    private double getDirSizeMb(File dir) {
        double size = 0;
        if (!dir.exists()) {
            // A missing path counts as zero, so a fresh, empty OOMDump never triggers a trim.
            IfengLogger.logDebug(TAG, dir.toString() + " may not exists!");
            return 0;
        }
        if (!dir.isDirectory()) {
            size = dir.length();
            size = size / 1024.0 / 1024.0;
            return size;
        } else {
            // A folder's size is the sum of its children, measured recursively; an empty folder
            // gives 0.
            for (File file : dir.listFiles()) {
                size += getDirSizeMb(file);
            }
            return size;
        }
    }
}
