/*
 * Builds a crash report when a throwable arrives, saves it as JSON in a crash directory, and on a
 * later call uploads and deletes those files. reportCrash fills three levels: process, device and
 * stack facts; configuration, network and, for out-of-memory errors, memory figures; and a third
 * level with the running-process list for out-of-memory errors and the logcat tail when it could
 * be read. reportPendingCrashes, when online and with reporting enabled, reads every file with the
 * crash prefix on the AsyncTask thread pool. reportError sends only the first level straight away
 * and writes nothing to disk. Debug mode and the reporter's crash-log switch decide whether
 * reports are kept.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.report.ALevelInfo;
import com.tortemex.news2.bean.report.BLevelInfo;
import com.tortemex.news2.bean.report.CLevelInfo;
import com.tortemex.news2.bean.report.CrashReportBean;
import com.tortemex.news2.util.logreport.HttpReportLogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CrashHandler {

    /**
     * Shared by writeToFile, which names each report with it, and uploadCrashFiles, which skips
     * any file lacking it.
     */
    private static String crashFilePrefix = "crash_";

	/**
     * 上报应用奔溃异常日志
     */
    public static void reportCrash(Thread thread, Throwable e){
        // Every step is inside this try, so a failure while reporting is only printed and does not
        // escape the crash path.
        try{
            // Cache clean-up runs only in the main process and before the reporting check, so it
            // happens even when reporting is off.
            if (IfengNewsApp.isMainProcess) {
                DeviceUtil2.initDeviceInfo(IfengNewsApp.getInstance());
                if (DeviceUtil2.isCacheOverLimit(IfengNewsApp.getInstance())){
                    ShellFileUtil.clearCache();
                }
            }

            // With debug mode off and crash-log reporting disabled, saved reports are deleted and
            // nothing new is written.
            if (!isDebugEnabled() && !HttpReportLogUtil.instance.isReportCrashLog()){
                FileUtils.deleteFile(getCrashDir());
                return;
            }
            // A null result from a failed read just leaves logcat out of the third level.
            String logcatLog = readLogcat();
            CrashReportBean crashReportBean = new CrashReportBean();
            crashReportBean.setaLevelInfo(createALevelInfo(thread, getStackTraceString(e)));
            crashReportBean.setbLevelInfo(createBLevelInfo(e));
            crashReportBean.setcLevelInfo(createCLevelInfo(logcatLog, e));
            // The report is only saved here; reportPendingCrashes uploads it on a later call.
            writeToFile(JsonUtil.toJson(crashReportBean));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 上报本地崩溃日志
     */
    public static void reportPendingCrashes(){
        // Returning while offline leaves the files in place for a later attempt.
        if (!NetworkUtils.isNetworkConnected()){
            return;
        }
        final File crashDir = getCrashDir();
        if (!crashDir.exists()){
            return;
        }

        // With reporting disabled the files are dropped, except in debug mode, where they stay on
        // disk.
        if (!HttpReportLogUtil.instance.isReportCrashLog()){
            if (!isDebugEnabled()){
                FileUtils.deleteFile(crashDir);
            }
            return;
        }

        Runnable sendTask = new Runnable() {
            @Override
            public void run() {
                uploadCrashFiles(crashDir);
            }
        };
        // Reading and sending the files happens on the pool, not on the calling thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(sendTask);
    }

    private static void uploadCrashFiles(File crashDir){
        try{
            File[] crashFiles = crashDir.listFiles();
            if (crashFiles != null && crashFiles.length > 0){
                for (File crashFile : crashFiles){
                    // Files without the crash prefix are skipped, so other files in the same
                    // directory are not sent.
                    if (crashFile == null || TextUtils.isEmpty(crashFile.getName()) || !crashFile.getName().startsWith(crashFilePrefix)){
                        continue;
                    }
                    String content = FileUtils.readFile(crashFile);
                    if (!TextUtils.isEmpty(content)){
                        //发送崩溃日志
                        HttpReportLogUtil.instance.reportCrash("1001", "JAVA_CRASH",
                                content);
                        IfengLogger.logError("CrashHandler_Report", content);
                    }
                }
                // The directory is deleted once after the loop, whatever each file held; a
                // directory that lists as empty or null is left in place.
                FileUtils.deleteFile(crashDir);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 上报错误日志
     */
    public static void reportError(String stack, String logLevel, String tag){
        // Any empty argument drops the report without notice.
        if (TextUtils.isEmpty(stack) || TextUtils.isEmpty(logLevel) || TextUtils.isEmpty(tag)){
            return;
        }
        CrashReportBean bean = new CrashReportBean();
        // A null thread leaves the thread part out of the process info, and the stack is stored as
        // given, without the 1000-character cap.
        ALevelInfo aLevelInfo = createALevelInfo(null, stack);
        bean.setaLevelInfo(aLevelInfo);
        String content = JsonUtil.toJson(bean);
        if (TextUtils.isEmpty(content)){
            return;
        }
        //发送崩溃日志
        HttpReportLogUtil.instance.reportCrash(logLevel, tag, content);

    }

    /**
     * 创建A类型的基本信息
     */
    private static ALevelInfo createALevelInfo(Thread thread, String content){
        ALevelInfo aLevelInfo = new ALevelInfo();

        //版本
        aLevelInfo.setAppLabel(IfengNewsApp.getInstance().getBuglyVersion());

        String time = TimeUtils.dateFormat.format(new Date());
        aLevelInfo.setErrorTime(time);

        if (!TextUtils.isEmpty(content)){
            aLevelInfo.setAppStack(content);
        }

        String device = "";
        try {
            // The parts are joined with single spaces; if any getter throws, the device field
            // stays unset.
            device = DeviceUtil2.getDeviceModel() + " " + DeviceUtil2.getOsVersion() + " "
                    + DeviceUtil2.getScreenInfo() + " " + Build.CPU_ABI;
            aLevelInfo.setDevice(device);
        } catch (Exception e){
            e.printStackTrace();
        }

        // Copied only when non-empty.
        if (!TextUtils.isEmpty(foreground)){
            aLevelInfo.setForeground(foreground);
        }

        //设置GUID
        if (UserAccountPrefs.getInstance().isLoggedIn()){
            String uid = UserAccountPrefs.getInstance().getString("uid");
            aLevelInfo.setGuid(uid);
        }

        //设置应用启动到现在的时间
        long endTime = System.currentTimeMillis();
        // Milliseconds since the recorded start time; e.g. a start 90000 ms ago gives 90000 before
        // formatting.
        long duration = endTime - IfengNewsApp.getInstance().appStartTime;
        aLevelInfo.setTotalRunningTime(TimeUtils.formatDuration(duration));

        //设置当前Process的信息
        try{
            String processName = "";
            // 获得当前进程的ID
            int pid = android.os.Process.myPid();
            // 获得当前进程的名字
            ActivityManager manager = (ActivityManager) IfengNewsApp.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // The name is found by matching this pid in the running-process list; with no match it
            // stays empty, giving e.g. "Process:(1234)".
            for (RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }

            String progressThreadInfo = "Process:" + processName + "(" + android.os.Process.myPid() + ")";
            if (thread != null){
                // With a thread the result looks like "Process:com.example(1234)#Thread:main(1)".
                progressThreadInfo += "#Thread:" + thread.getName() + "(" + thread.getId() + ")";
            }

            aLevelInfo.setProcessThreadInfo(progressThreadInfo);

        }catch (Exception e){
            // Any failure here, such as a null process list, only leaves the process info unset.
            IfengLogger.logError("CrashHandler_Report", "getEnvironmentInfo - " + e.getMessage());
        }

        return aLevelInfo;
    }

    /**
     * 获取异常时堆栈的string，最多1000个字符
     */
    private static String getStackTraceString(Throwable ex){
        // Returned as is when ex is null.
        String stackTrace = "no stack,ex is null";
        if (ex != null) {
            try {
                stackTrace = Log.getStackTraceString(ex);
                // Traces over 1000 characters keep only their first 1000, so the top frames
                // survive; e.g. a 2500-character trace returns characters 0 to 999.
                if (!TextUtils.isEmpty(stackTrace) && stackTrace.length() > 1000) {
                    StringBuilder builder = new StringBuilder(stackTrace);
                    return builder.substring(0, 1000);
                }
            } catch (Exception e) {
                IfengLogger.logError("CrashHandler_Report", "getEnvironmentInfo - " + e.getMessage());
            }
        }

        return stackTrace;
    }

    /**
     * 创建B类型的基本信息
     */
    private static BLevelInfo createBLevelInfo(Throwable ex){
        BLevelInfo bLevelInfo = new BLevelInfo();

        /**手机配置信息**/
        //配置是否有打开DEBUG开关
        bLevelInfo.setConfigIsDEGUG(AppConfig.isDebug);

        bLevelInfo.setDebugMode(IfengNewsApp.getInstance().isDebugMode());

        //设置网络环境
        bLevelInfo.setNetWork(NetworkUtils.getNetTypeName());

        /**内存相关**/
        if (OomDumpHandler.isOutOfMemory(ex)) {
            //系统的内存信息
            try {
                // These memory figures are gathered only for out-of-memory crashes.
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                ActivityManager am = (ActivityManager) IfengNewsApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
                am.getMemoryInfo(info);
                double totalMem = info.totalMem;
                // Bytes become megabytes by two divisions by 1024; e.g. 4294967296 bytes gives
                // 4096.0, stored as "4096.0MB".
                totalMem = totalMem / 1024 / 1024;
                bLevelInfo.setSystemTotalMemory(totalMem + "MB");

                // The shift by 10 gives whole kilobytes before the division; e.g. 2147483648 bytes
                // gives 2097152 KB, then "2048.0MB".
                double avail = info.availMem >> 10;
                avail = avail / 1024;

                bLevelInfo.setSystemRestMemory(avail + "MB");

                //获得当前应用的最大内存
                double maxMemory = Runtime.getRuntime().maxMemory();
                maxMemory = maxMemory / 1024 / 1024;
                bLevelInfo.setAppJVMMaxMemory(maxMemory + "MB");

                //获得当前应用的总内存
                double totalMemory = Runtime.getRuntime().totalMemory();
                totalMemory = totalMemory / 1024 / 1024;
                bLevelInfo.setAppJVMTotalMemory(totalMemory + "MB");

                double nativeHeapSize = Debug.getNativeHeapSize();
                nativeHeapSize = nativeHeapSize / 1024 / 1024;
                bLevelInfo.setAppNativeHeapSize(nativeHeapSize + "MB");
                // Recently loaded image URLs are attached only in this out-of-memory branch.
                bLevelInfo.setLoadedImgUrlsRecently(RecentUrls.getRecentUrls());

            } catch (Exception e) {
                IfengLogger.logError("CrashHandler_Report", "getEnvironmentInfo - " + e.getMessage());
            }
        }
        try {
            if(!PermissionUtil.checkPermission(IfengNewsApp.getInstance(),PermissionUtil.STORAGE_PERMISSIONS))
            {
                double[] storageSize = DownloadUtils.getStorageSpace();
                // Space is added only when the first entry is non-zero; the second entry divided
                // by 1024 is printed with one decimal, e.g. 5120.0 gives "5.0G".
                if (storageSize != null && storageSize[0] != 0){
                    String sdCardAvailable = String.format("%.1fG", storageSize[1] / 1024);
                    bLevelInfo.setsDAvailableSpace(sdCardAvailable);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bLevelInfo;
    }

    /**
     * 创建C类型的基本信息
     */
    private static CLevelInfo createCLevelInfo(String logcat, Throwable ex){

        // Stays null, so the report has no third level, when the throwable is not out-of-memory
        // and no logcat text was read.
        CLevelInfo clevelInfo = null;
        if (OomDumpHandler.isOutOfMemory(ex)) {
            clevelInfo = new CLevelInfo();


            /**系统信息**/
            try {
                //当前运行的进程列表信息
                StringBuilder processBuilder = new StringBuilder();
                ActivityManager am = (ActivityManager) IfengNewsApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
                List<RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
                // Each process is written as name(pid) plus a comma, e.g. "a(1),b(2),", keeping
                // the trailing comma.
                for (RunningAppProcessInfo info : runningAppProcesses) {
                    processBuilder.append(info.processName);
                    processBuilder.append("(");
                    processBuilder.append(info.pid);
                    processBuilder.append(")");
                    processBuilder.append(",");
                }

                clevelInfo.setRunningProcess(processBuilder.toString());

            } catch (Exception e) {
                IfengLogger.logError("CrashHandler_Report", "getEnvironmentInfo - " + e.getMessage());
            }

        }

        if(!TextUtils.isEmpty(logcat)){
            // Created here only when the out-of-memory branch did not already create it.
            if (clevelInfo == null) {
                clevelInfo = new CLevelInfo();
            }

            clevelInfo.setzLogcat(logcat);
        }

        return clevelInfo;
    }

    /**
     * 写入到文件中
     */
    private static void writeToFile(String content){

        FileWriter fileWriter = null;

        BufferedWriter bufferedWriter = null;
        try{
            // Names have one-second precision, and FileWriter truncates an existing file, so two
            // crashes in the same second leave only the later report.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            Date curDate = new Date();
            String time = formatter.format(curDate);

            String fileName = crashFilePrefix + time + ".txt";
            // getCrashDir creates the directory first if it is missing.
            File crashFile = new File(getCrashDir() + File.separator + fileName);
            if (!crashFile.exists()){
                crashFile.createNewFile();
            }
            fileWriter = new FileWriter(crashFile);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(content);
            bufferedWriter.flush();

        }catch (Exception e){
            IfengLogger.logError("CrashHandler_Report", "writerToFile - " + e.getMessage());
        } finally {
            FileUtils2.closeQuietly(fileWriter);
            FileUtils2.closeQuietly(bufferedWriter);
        }
    }

    /**
     * Reports live in a "debug" subdirectory of the storage directory; mkdir creates only this
     * last level.
     */
    private static File getCrashDir(){
        File crashDir = new File(getStorageDirectory(IfengNewsApp.getInstance()), "debug");
        if (!crashDir.exists()){
            crashDir.mkdir();
        }
        return crashDir;
    }

    private static String getStorageDirectory(Context context){
        String path = null;
        // A null context returns null, and new File(null, "debug") then resolves "debug" against
        // the working directory.
        if (context == null){
            return null;
        }

        try {
            // External app storage is used only in debug mode when it is mounted or not removable;
            // otherwise, or if it is null or throws, the finally block falls back to internal
            // files.
            if (isDebugEnabled() && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())) {
                File externalFilesDir = context.getExternalFilesDir(null);
                // 外部存储不可用时退回到内部存储目录
                if (externalFilesDir != null) {
                    path = String.valueOf(externalFilesDir);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (TextUtils.isEmpty(path)){
                path = context.getFilesDir().getPath();
            }
        }
        IfengLogger.logError("CrashHandler_Report", path);
        return path;
    }

    /**
     * 捕捉logcat日志，最多保留最后5000个字符
     */
    private static String readLogcat() {
        Process logcatProcess = null;
        BufferedReader bufferedReader = null;
        try {
            final StringBuilder log = new StringBuilder();
            //读取可用的logcat日志
            String[] commandLine = new String[]{"logcat", "-d", "-v", "threadtime"};
            logcatProcess = Runtime.getRuntime().exec(commandLine);
            bufferedReader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));
            String outputString;
            while ((outputString = bufferedReader.readLine()) != null) {
                log.append(outputString).append("\n");
                // Only the last 5000 characters are kept by trimming the front after each line;
                // e.g. at 5030 characters the first 30 are removed.
                if (log.length() > 5000) {
                    log.delete(0, log.length() - 5000);
                }
            }
            return log.toString();
        } catch (Exception e) {
            IfengLogger.logError("CrashHandler_Report", "catchLogcatLog - " + e.getMessage());
        } finally {
            FileUtils2.closeQuietly(bufferedReader);
            // All three streams of the child process are closed, not just the one that was read.
            if (logcatProcess != null) {
                FileUtils2.closeQuietly(logcatProcess.getInputStream());
                FileUtils2.closeQuietly(logcatProcess.getOutputStream());
                FileUtils2.closeQuietly(logcatProcess.getErrorStream());
            }
        }
        // Reached only after an exception; callers treat null as no logcat.
        return null;
    }

    /**
     * True when either the config flag or the app's runtime debug mode is set.
     */
    private static boolean isDebugEnabled(){
        return AppConfig.isDebug || IfengNewsApp.getInstance().isDebugMode();
    }

    /**
     * Public and static; read only by createALevelInfo in this class.
     */
    public static String foreground;
}
