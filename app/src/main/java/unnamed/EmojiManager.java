/*
 * Keeps a package of emoji images on local storage and resolves emoji codes to image files. At
 * start-up a remote config is fetched; if it names a newer version, that zip is downloaded and
 * unpacked as the online package. Any failure falls back to a zip bundled in assets, unpacked as
 * the default package. A config file inside the unpacked package is parsed into the package list.
 * Three static caches (the root dir, the package list and the code-to-url map) are filled lazily
 * on first use and reused after that.
 */
package unnamed;

import com.google.gson.Gson;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.comment.EmojiConfigInfo;
import com.tortemex.news2.comment.EmojiPackageInfo;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

@NBSInstrumented
public class EmojiManager {

    public static String IMAGE_DIR_NAME = "image";
    /**
     * Chosen once per process by getEmojiRootDir and never recomputed, even after a later download
     * completes.
     */
    private static String emojiRootDirCache;
    /**
     * Refilled from the config file only while it is empty; a list that has been filled is reused.
     */
    private static EmojiPackageInfo.EmojiPackageList packageList = new EmojiPackageInfo.EmojiPackageList();
    /**
     * Built lazily from packageList and rebuilt only while empty.
     */
    private static HashMap<String, String> emojiUrlMap = new HashMap<>();

    /**
     * 初始化表情
     */
    public static void initEmoji(Context context) {
        IfengLogger.logDebug("emoji_util", "initEmoji. downLoadEmojiOnline");
        // Starts the whole update-or-fallback chain; the work continues asynchronously in the
        // loader callbacks.
        checkEmojiUpdate(context);
    }

    public static void checkEmojiUpdate(final Context context) {
        String emojiConfigUrl = AppConfig.emojiConfigUrl;
        IfengLogger.logDebug("emoji_util", "downLoadEmojiOnline. emojiConfigUrl: " + emojiConfigUrl);
        // With no config URL configured, the bundled default package is installed straight away.
        if (TextUtils.isEmpty(emojiConfigUrl)) {
            installDefaultEmoji();
            return;
        }
        IfengNewsApp.getBeanLoader().load(new BeanRequest<>(
                emojiConfigUrl,
                new LoadListener<EmojiConfigInfo>() {

                    @Override
                    public void loadComplete(BeanRequest<?, ?, EmojiConfigInfo> request) {
                        IfengLogger.logDebug("emoji_util", "downLoadEmojiOnline loadComplete");
                        EmojiConfigInfo emojiConfigInfo = request.getResult();
                        if (emojiConfigInfo != null) {
                            // A version that fails to parse stays -1. The saved version also
                            // defaults to -1, and -1 > -1 is false, so a bad version never
                            // triggers a download.
                            int version = -1;
                            try {
                                version = Integer.parseInt(emojiConfigInfo.getVersion());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Downloads only when the remote version is strictly greater than the
                            // saved one. With saved 3, a remote "4" downloads and a remote "3"
                            // does nothing.
                            if (version > getSavedConfigVersion(context)) {
                                downloadEmojiZip(context, emojiConfigInfo.getUrl(), version);
                            }
                        }
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, EmojiConfigInfo> request) {
                        IfengLogger.logError("emoji_util", "downLoadEmojiOnline loadFail");
                        installDefaultEmoji();
                    }

                    @Override
                    public void postExecut(BeanRequest<?, ?, EmojiConfigInfo> request) {

                    }
                },
                EmojiConfigInfo.class,
                ApiUrls.emojiConfigParser(),
                257));
    }

    /**
     * 下载表情图包
     */
    private static void downloadEmojiZip(final Context context, String url, final int version) {
        IfengLogger.logDebug("emoji_util", "downLoadEmoji. url: " + url);
        // An empty package URL is handled the same way as a failed download and falls back to the
        // default package.
        if (TextUtils.isEmpty(url)) {
            installDefaultEmoji();
            return;
        }
        Request request = new Request.Builder().get().url(url).build();
        Call call = HttpClientManager.getInstance().getClient().newCall(request);
        // The request is enqueued, so both callbacks run off the caller's thread, and all the file
        // work below happens there too.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                IfengLogger.logError("emoji_util", "downLoadEmoji onFailure");
                installDefaultEmoji();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                IfengLogger.logDebug("emoji_util", "downLoadEmoji. onResponse");
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                byte[] buf = new byte[2048];
                int len = 0;
                try {
                    // A non-2xx status is turned into an exception so it takes the same fallback
                    // path as an I/O error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    inputStream = response.body().byteStream();
                    File file = new File("/data/data/com.tortemex.news2/emoji", "online.zip");
                    outputStream = new FileOutputStream(file);
                    while ((len = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                    }
                    outputStream.flush();
                    // The version is saved only after the whole body has been written and flushed.
                    // A failed transfer therefore leaves the old version, and the next check
                    // retries.
                    saveConfigVersion(context, version);
                } catch (Exception e) {
                    e.printStackTrace();
                    IfengLogger.logError("emoji_util", "onResponse----fail: " + e.toString());
                    installDefaultEmoji();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs after the finally block on both paths, so it also tries to unpack whatever
                // online.zip is present after a failure.
                unzipEmojiPackage(18);
            }
        });

    }

    //重新解压
    private static void unzipEmojiPackage(int flag) {
        // Flag 18 unpacks online.zip into the online directory; any other value unpacks
        // default.zip into the default directory.
        String targetDir = "";
        if (flag == 18) {
            targetDir = "/data/data/com.tortemex.news2/emoji" + File.separator + "online";
        } else {
            targetDir = "/data/data/com.tortemex.news2/emoji" + File.separator + "default";
        }
        File dir = getEmojiDir();
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            String fileExtension = getFileExtension(file);
            // Matches both the zip extension and the exact file name, so the other package's zip
            // in the same directory is ignored.
            if ("zip".equals(fileExtension) && file.getName().equals(flag == 18 ? "online.zip" : "default.zip")) {
                try {
                    ApkFileStore.unzip(file.getPath(), targetDir);
                } catch (IOException e) {
                    e.printStackTrace();
                    IfengLogger.logError("emoji_util", "unzip-fail");
                }
                // Refreshes the package list from the unpacked config, but only when the cached
                // list is still empty.
                getEmojiPackageList();
                return;
            }
        }
    }

    /**
     * 安装默认表情
     */
    public static void installDefaultEmoji() {
        IfengLogger.logDebug("emoji_util", "loadDefault");
        // Clears the files from a previous default unpack before the bundled zip is copied and
        // unpacked again.
        deleteRecursively(new File("/data/data/com.tortemex.news2/emoji" + File.separator + "default"));
        AssetManager assetManager = IfengNewsApp.getInstance().getAssets();
        InputStream is;
        FileOutputStream fos = null;
        byte[] buf = new byte[1024];
        int len = 0;
        try {
            is = assetManager.open("emoji.zip", AssetManager.ACCESS_RANDOM);
            // Copies the bundled asset into the emoji directory as default.zip, overwriting any
            // earlier copy.
            fos = new FileOutputStream(getEmojiDir().getPath() + File.separator + "default.zip");
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("emoji_util", "fail--copy: " + e.toString());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unpacks even when the copy failed, using whatever default.zip is then on disk.
        unzipEmojiPackage(17);
    }

    /**
     * Creates the directory on first use, so callers can always list or write into the returned
     * path.
     */
    public static File getEmojiDir() {
        String path = "/data/data/com.tortemex.news2/emoji";
        File emojiDir = new File(path);
        if (!emojiDir.exists() || !emojiDir.isDirectory()) {
            emojiDir.mkdirs();
        }
        return emojiDir;
    }

    /**
     * Returns the first entry whose name contains subString, or null. Directory listing order is
     * not defined, so with several matches any one may be returned.
     */
    private static File findFileContaining(String parentPath, String subString) {
        File dir = new File(parentPath);
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            String fileName = file.getName();
            if (fileName.contains(subString)) {
                return file;
            }
        }
        return null;
    }

    /**
     * Returns root/image/code. An empty or null code gives an empty string rather than the bare
     * image directory.
     */
    public static String getEmojiFilePath(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        return getEmojiRootDir() + File.separator + IMAGE_DIR_NAME + File.separator + code;
    }

    public static String getEmojiPathByCode(String emojiCode) {
        if (TextUtils.isEmpty(emojiCode)) {
            return "";
        }
        HashMap<String, String> map = buildEmojiUrlMap();
        // The map value is used as the file name under the image directory. An unknown code maps
        // to null, which getEmojiFilePath turns into "".
        return getEmojiFilePath(map.get(emojiCode));
    }

    /**
     * 以表情code为key，图片url为值构建map
     */
    private static HashMap<String, String> buildEmojiUrlMap() {
        // A code that appears in more than one package keeps the url from the later package,
        // because put overwrites.
        if (emojiUrlMap == null || emojiUrlMap.isEmpty()) {
            emojiUrlMap = new HashMap<>();
            for (int i = 0; i < getEmojiPackageList().size(); i++) {
                ArrayList<EmojiPackageInfo.EmojiImageInfo> imageList = getEmojiPackageList().get(i).getList();
                if (imageList != null && imageList.size() > 0) {
                    for (EmojiPackageInfo.EmojiImageInfo emoji : imageList) {
                        emojiUrlMap.put(emoji.getCode(), emoji.getUrl());
                    }
                }
            }
        }
        return emojiUrlMap;
    }

    /**
     * 将配置文件中表情包解析成bean list
     */
    public static ArrayList<EmojiPackageInfo> getEmojiPackageList() {
        if (packageList == null || packageList.size() == 0) {
            packageList = new EmojiPackageInfo.EmojiPackageList();
            // Looks for any file with "config" in its name under the chosen root; a missing or
            // empty file leaves the list empty.
            File file = findFileContaining(getEmojiRootDir(), "config");
            String result = "";
            if (file != null && file.length() > 0) {
                FileInputStream fin = null;
                try {
                    fin = new FileInputStream(file);
                    ByteArrayOutputStream builder = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = fin.read(buf)) != -1) {
                        builder.write(buf, 0, len);
                    }
                    // The whole file is buffered in memory and decoded as UTF-8 before parsing.
                    result = builder.toString("UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    IfengLogger.logError("emoji_util", "getEmojiPackageInfo_fail");
                } finally {
                    try {
                        if (fin != null) {
                            fin.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An empty read leaves an empty list, so the next call tries to parse again.
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    packageList = (!(gson instanceof Gson)
                            ? gson.fromJson(result, EmojiPackageInfo.EmojiPackageList.class)
                            : NBSGsonInstrumentation.fromJson(gson, result, EmojiPackageInfo.EmojiPackageList.class));
                }
            }
        }
        return packageList;

    }

    /**
     * Reads only the cached list and never triggers parsing. It returns an empty list when the
     * index is past the end or nothing has been loaded yet.
     */
    public static ArrayList<EmojiPackageInfo.EmojiImageInfo> getEmojiImageList(int index) {
        if (packageList != null && packageList.size() > index) {
            return packageList.get(index).getList();
        }
        return new ArrayList<>();
    }

    /**
     * @return String 获取文件扩展名
     */
    private static String getFileExtension(File file) {
        // Returns the text after the last dot, e.g. "online.zip" gives "zip". A name with no dot
        // is returned whole, because lastIndexOf gives -1 and substring(0) is the full name.
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        return fileName.substring(dotIndex + 1);
    }

    private static int getSavedConfigVersion(Context context) {
        // The -1 default means any parsed remote version of 0 or more counts as newer on a fresh
        // install.
        return PreferenceUtil.getInt(context, "emoji_config_version", -1);
    }

    private static void saveConfigVersion(Context context, int version) {
        PreferenceUtil.putInt(context, "emoji_config_version", version);
    }

    /**
     * Deletes every regular file under the given path. Directories are walked, but the directories
     * themselves are not removed.
     */
    private static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (File subFile : files) {
                deleteRecursively(subFile);
            }
        }
    }

    /**
     * Returns null when the path does not exist or decoding throws.
     */
    public static Bitmap loadBitmapFromPath(String path) {
        Bitmap bitmap = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            IfengLogger.logError("emoji_util", "getBitmapFromPath_fail");
        }
        return bitmap;
    }

    public static String getEmojiRootDir() {
        if (TextUtils.isEmpty(emojiRootDirCache)) {
            File onlineDir = new File("/data/data/com.tortemex.news2/emoji" + File.separator + "online" + File.separator + "emoji", IMAGE_DIR_NAME);
            // Uses the online package only when its image directory has at least one entry.
            // Otherwise the default package path is used, whether or not that has been unpacked
            // yet.
            if (onlineDir.list() == null || onlineDir.list().length == 0) {
                // 线上包不存在,取默认包的路径
                emojiRootDirCache = "/data/data/com.tortemex.news2/emoji" + File.separator + "default" + File.separator + "emoji";
            } else {
                // 线上包存在,取线上包的路径
                emojiRootDirCache = "/data/data/com.tortemex.news2/emoji" + File.separator + "online" + File.separator + "emoji";
            }
        }
        return emojiRootDirCache;
    }

}
