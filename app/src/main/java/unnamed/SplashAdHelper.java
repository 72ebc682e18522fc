/*
 * Decides what the splash screen can show and handles the tasks around it. getCachedAdType checks,
 * for each ad type, whether that ad's assets are already on disk under getSplashAdDir(). It uses
 * findDetailImage and findVideoFile to match file names loosely. showLogo reads a saved logo URL
 * from preferences and either loads it and sizes it through applyLogoDrawable or falls back to
 * showDefaultLogo; both paths work on the same three views. The other static methods measure
 * usable screen height, start SplashService, request a splash ad, report an ad position and log
 * load failures, each reading preferences, files or AppConfig afresh on every call.
 */
package unnamed;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.SplashAdAction;
import com.tortemex.news2.bean.SplashCoverUnit;
import com.tortemex.news2.service.SplashService;

import java.io.File;

public class SplashAdHelper {
    /**
     * 展示splash底部的图标，如果有cp图标且下载失败则使用本地图标
     */
    public static void showLogo(Context context, ImageView logo, ImageView mLogoSub, View mLogoLayout) {
        // Any null argument makes this a no-op, so the logo views keep their current visibility.
        if (context == null || logo == null || mLogoSub == null || mLogoLayout == null) {
            return;
        }
        // 读取本地的logo地址
        String logoUrl = PreferenceUtil.getString(context, "logoUrl", null);
        // A null or empty saved URL goes straight to the built-in logo; otherwise the image is
        // fetched asynchronously and the views change only when it arrives.
        if (!TextUtils.isEmpty(logoUrl)) {
            ImageLoader.load(new ImageLoadOption.Builder(context, logoUrl).build(), new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Sizing and visibility are handled in applyLogoDrawable; returning false lets
                    // Glide continue its normal handling of the result.
                    applyLogoDrawable(context, resource, logo, mLogoSub, mLogoLayout);
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // On failure nothing is changed here, so the views stay as they were before
                    // showLogo ran.
                    return false;
                }
            });
        } else {
            showDefaultLogo(logo, mLogoSub, mLogoLayout);
        }
    }

    /**
     * 查找存在的闪屏类型
     * @param unit 闪屏数据
     *             <code>playvideo</code>视频
     *             <code>image</code>图片
     *             <code>linkageh5</code> 视频,可收藏
     *             <code>newh5zip</code> h5
     * @return 存在的类型
     */
    public static String getCachedAdType(SplashCoverUnit unit) {
        // Requires a unit with an ad action, a non-empty type and a non-empty ad id; anything else
        // returns null without touching the disk.
        if (unit != null && unit.getAdAction() != null && !TextUtils.isEmpty(unit.getAdType()) && !TextUtils.isEmpty(unit.getAdAction().getAdId())) {
            boolean exist = false;
            String type = unit.getAdType();
            File folder = new File(getSplashAdDir());
            // Only the splashAd directory itself may be created here; the per-ad folder is only
            // probed, never created.
            if (!folder.exists()) {
                folder.mkdir();
            }
            String adId = unit.getAdAction().getAdId();
            // For ad id "42" this is <filesDir>/splashAd/42.
            String adPath = folder + File.separator + adId;
            File adFolder = new File(adPath);
            switch (type) {
                // A non-empty detail image value on the unit counts as present without checking
                // the disk; otherwise a detailImage-prefixed file must exist in the ad folder.
                case "image":
                    //判断是直接将图片下载到了文件夹，还是图片url在本地
                    if (!TextUtils.isEmpty(unit.getDetailImage())) {
                        exist = true;
                        break;
                    }
                    File imageFile = findDetailImage(adFolder);
                    if (imageFile != null && imageFile.exists()) {
                        exist = true;
                    }
                    break;
                // Present when findVideoFile finds a videoUrl-prefixed file in the ad folder.
                case "playvideo":
                    File videoFile = findVideoFile(adFolder);
                    if (videoFile != null && videoFile.exists()) {
                        exist = true;
                    }
                    break;
                // All three entries, listVideoUrl.mp4, listVideoImg.jpg and h5, must exist; if any
                // one is missing, exist stays false.
                case "linkageh5":
                    if (!adFolder.exists()) {
                        break;
                    }
                    File videoUrlFile = new File(adFolder, "listVideoUrl.mp4");
                    File listVideoImgFile = new File(adFolder, "listVideoImg.jpg");
                    File h5ZipFile = new File(adFolder, "h5");
                    exist = videoUrlFile.exists() && listVideoImgFile.exists() && h5ZipFile.exists();
                    break;
                case "newh5zip":
                    if (!adFolder.exists()) {
                        // Returning null here gives the same result as falling through with exist
                        // false.
                        return null;
                    }
                    File newh5ZipFile = new File(adFolder, "h5");
                    exist = newh5ZipFile.exists();
                    break;
                // Same presence rule as "image", and 125 follows "playvideo".
                case "fullimage":
                    if (!TextUtils.isEmpty(unit.getDetailImage())) {
                        exist = true;
                        break;
                    }
                    File fullImageFile = findDetailImage(adFolder);
                    if (fullImageFile != null && fullImageFile.exists()) {
                        exist = true;
                    }
                    break;
                case "fullvideo":
                    File fullVideoFile = findVideoFile(adFolder);
                    if (fullVideoFile != null && fullVideoFile.exists()) {
                        exist = true;
                    }
                    break;
                // Any other type string is treated as absent and ends in null.
                default:
                    break;
            }
            // Callers get either the unit's own type string or null, never a different type.
            if (exist) {
                return type;
            }
        }
        return null;
    }

    /**
     * 查找闪屏图片文件，使用模糊查询是为了在必要的时候方便更换图片地址导致文件名变化的情况
     */
    @Nullable
    public static File findDetailImage(File folder) {
        // A null or missing folder yields null, which getCachedAdType treats as not cached.
        if (folder == null) {
            return null;
        }
        if (!folder.exists()) {
            return null;
        }
        // The exact name detailImage.jpg wins; the prefix scan below runs only when it is absent.
        File detailImage = new File(folder, "detailImage.jpg");
        if (detailImage.exists()) {
            return detailImage;
        }
        File[] listFiles = folder.listFiles();
        // listFiles returns null when the path is not a readable directory; both that and an empty
        // folder give null.
        if (listFiles == null || listFiles.length == 0) {
            return null;
        }
        for (File file : listFiles) {
            // Returns the first entry whose name starts with detailImage, in whatever order
            // listFiles gives, so detailImage.png or detailImage_2.jpg also match.
            if (file != null && !TextUtils.isEmpty(file.getName()) && file.getName().startsWith("detailImage")) {
                return file;
            }
        }
        return null;
    }
/**
 * 查找闪屏视频文件，使用模糊查询是为了在必要的时候方便更换视频地址导致文件名变化的情况
 */
@Nullable
public static File findVideoFile(File folder) {
    // Same lookup as findDetailImage but for video: a null or missing folder gives null.
    if (folder == null) {
        return null;
    }
    if (!folder.exists()) {
        return null;
    }
    // Exact videoUrl.mp4 first, then the first listed entry whose name starts with videoUrl.
    File video = new File(folder, "videoUrl.mp4");
    if (video.exists()) {
        return video;
    }
    File[] listFiles = folder.listFiles();
    if (listFiles == null || listFiles.length == 0) {
        return null;
    }
    for (File file : listFiles) {
        if (file != null && !TextUtils.isEmpty(file.getName()) && file.getName().startsWith("videoUrl")) {
            return file;
        }
    }
    return null;
}
/**
 * 获取闪屏图片所在目录
 */
public static String getSplashAdDir() {
    // Builds the path only, inside the app's private files directory; getCachedAdType is what
    // creates the folder.
    return IfengNewsApp.getInstance().getFilesDir().getPath() + File.separator + "splashAd";
}
/**
 * 应用cp图片作为logo图标，这里对于图片的对齐方式做了规范比例，不满足比例要求的会调整成符合要求的大小
 */
private static void applyLogoDrawable(@NonNull Context context, @NonNull Drawable resource, @NonNull ImageView logo, @NonNull ImageView mLogoSub, @NonNull View mLogoLayout) {
    // Drawable sizes below are multiplied by screenWidth / 720.
    int screenWidth = DeviceInfoUtils.getScreenWidth(context);
    int drawableWidth = resource.getIntrinsicWidth();
    int drawableHeight = resource.getIntrinsicHeight();
    // 用屏幕宽计算比例
    float scale = screenWidth * 1.0f / 720;
    int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.logo_layout_max_height);
    // The cast requires the logo's parent to be a RelativeLayout; any other layout params type
    // throws ClassCastException.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logo.getLayoutParams();
    // 不能超过屏幕宽
    params.width = Math.min((int) (drawableWidth * scale), screenWidth);
    // 不能超过规范高度
    params.height = Math.min((int) (drawableHeight * scale), maxHeight);
    // Example: on a 1080-pixel-wide screen the scale is 1.5, so a 300 by 100 drawable becomes 450
    // by 150, and 150 is then lowered to logo_layout_max_height if that is smaller.
    logo.setLayoutParams(params);
    logo.setImageDrawable(resource);
    // The downloaded logo replaces the built-in one: the sub logo is hidden while the logo and its
    // container are shown, the reverse of showDefaultLogo.
    mLogoSub.setVisibility(View.GONE);
    logo.setVisibility(View.VISIBLE);
    mLogoLayout.setVisibility(View.VISIBLE);
}
/**
 * 应用本地内置图标而不是cp图标
 */
private static void showDefaultLogo(@NonNull ImageView logo, @NonNull ImageView mLogoSub, @NonNull View mLogoLayout) {
    // Shows only the built-in logo and leaves the logo ImageView gone; the container is made
    // visible on both paths.
    mLogoSub.setVisibility(View.VISIBLE);
    logo.setVisibility(View.GONE);
    mLogoLayout.setVisibility(View.VISIBLE);
}

    /**
     * 兼容多窗口显示闪屏时计算可使用的高
     * @param activity 闪屏所处的activity
     * @return 闪屏可使用的高
     */
    public static int getUsableHeight(Activity activity) {
        // A null activity yields a height of 0.
        if (activity == null) {
            return 0;
        }
        boolean isInMultiWindow = false;
        // Multi-window mode exists only from API 24, so on older versions the flag stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isInMultiWindow = activity.isInMultiWindowMode();
        }
        // On API 17 and up, a device with a notch outside multi-window mode gets the real screen
        // height; every other case uses getScreenHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isInMultiWindow && DeviceInfoUtils.hasNotch(activity)) {
            return DeviceInfoUtils.getRealScreenHeight(activity);
        }
        return DeviceInfoUtils.getScreenHeight(activity);
    }

    /**
     * Starts SplashService by explicit component in this app's own package, and does nothing if
     * the activity is already gone.
     */
    public static void startSplashService(Activity activity) {
        if (TopicViewUtils.isActivityGone(activity)) {
            return;
        }
        // Any exception thrown by startService is printed and swallowed, so the caller never sees
        // a failed start.
        try {
            final Intent intent = new Intent();
            intent.setComponent(new ComponentName(activity.getPackageName(), SplashService.class.getName()));
            activity.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 触发启动任务
     */
    public static void triggerStartupTask() {
        // Requests only when a splash ad URL is configured and the network is connected; each call
        // creates a fresh SplashAdDownloader.
        if (!TextUtils.isEmpty(AppConfig.splashAdUrl) && NetworkUtils.isNetworkConnected()) {
            SplashAdDownloader downloader = new SplashAdDownloader();
            downloader.requestSplashAd();
        }
    }


 public static void reportSplashAd(Context context, SplashCoverUnit unit) {
     // Fallback position id, used when the unit is null or its own id is empty or "0".
     String adPositionId = "10000112";
     String adStartTime = null;
     if (unit != null) {
         SplashAdAction adAction = unit.getAdAction();
         if (!TextUtils.isEmpty(unit.getAdPositionId()) && ! "0".equals(unit.getAdPositionId())) {
             adPositionId = unit.getAdPositionId();
         }
         if (adAction != null) {
             adStartTime = adAction.getAdStartTime();
         }
     }
     AdIdTracker.getInstance().removeClicked(adPositionId);
     AdIdTracker.getInstance().addClicked(adPositionId);
     // adStartTime stays null when the unit or its ad action is missing.
     AdExposureTracker.reportNoAdChannelStart(adPositionId, context, null, null, adStartTime);
 }

    /**
     * 打印日志
     */
    public static void logLoadFail(String message) {
        // Debug builds send the message to logcat at error level; other builds pass it to the app
        // logger's error method instead.
        if (AppConfig.debug) {
            Log.e("splash ad", "loadSplashAdFail:" + message);
        } else {
            IfengLogger.logError("splash ad", "loadSplashAdFail:" + message);
        }
    }

}
