package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tortemex.news2.comment.EmojiPackageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * The GIF packages of the comment emoji panel. They come in the emoji package that EmojiManager
 * downloads or installs and unpacks, beside the emoji folder: a "gif" folder holding a config file
 * (the packages, in the emoji config's form) and the GIF files in its image folder. The online
 * package is used when its image folder holds files, else the default one.
 */
public class GifManager {

    private static final String GIF_DIR_NAME = "gif";

    private static EmojiPackageInfo.EmojiPackageList packageList = new EmojiPackageInfo.EmojiPackageList();

    /**
     * The GIF packages in config order; empty while no package is unpacked.
     */
    public static ArrayList<EmojiPackageInfo> getGifPackages() {
        if (packageList == null || packageList.isEmpty()) {
            packageList = readPackageList();
        }
        return packageList;
    }

    /**
     * The GIFs of the package at index, or an empty list.
     */
    public static ArrayList<EmojiPackageInfo.EmojiImageInfo> getGifImages(int index) {
        ArrayList<EmojiPackageInfo> packages = getGifPackages();
        if (index >= 0 && index < packages.size() && packages.get(index).getList() != null) {
            return packages.get(index).getList();
        }
        return new ArrayList<>();
    }

    /**
     * The local file of a GIF named by its url in the config; "" for an empty url.
     */
    public static String getLocalPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return getGifRootDir() + File.separator + EmojiManager.IMAGE_DIR_NAME + File.separator + url;
    }

    private static String getGifRootDir() {
        String emojiDir = EmojiManager.getEmojiDir().getPath();
        String onlineRoot = emojiDir + File.separator + "online" + File.separator + GIF_DIR_NAME;
        String[] onlineImages = new File(onlineRoot, EmojiManager.IMAGE_DIR_NAME).list();
        if (onlineImages != null && onlineImages.length > 0) {
            return onlineRoot;
        }
        return emojiDir + File.separator + "default" + File.separator + GIF_DIR_NAME;
    }

    private static EmojiPackageInfo.EmojiPackageList readPackageList() {
        File[] files = new File(getGifRootDir()).listFiles();
        if (files == null) {
            return new EmojiPackageInfo.EmojiPackageList();
        }
        for (File file : files) {
            if (!file.isFile() || !file.getName().contains("config")) {
                continue;
            }
            Reader reader = null;
            try {
                reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                EmojiPackageInfo.EmojiPackageList list = new Gson().fromJson(reader, EmojiPackageInfo.EmojiPackageList.class);
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                IfengLogger.logError("gif_util", "read gif config fail: " + e);
            } finally {
                IoUtils.closeQuietly(reader);
            }
        }
        return new EmojiPackageInfo.EmojiPackageList();
    }
}
