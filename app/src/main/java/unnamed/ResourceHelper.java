package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import com.facebook.common.util.UriUtil;

/**
 * 按名字查资源 id（游戏中心等模块的界面按资源名取布局、控件、文字和图片），找不到时为 0。
 */
public class ResourceHelper {

    private static int getIdentifier(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getLayout(Context context, String name) {
        return getLayoutId(context, name);
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name);
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    /** 按名字取文字，找不到时为空串 */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /** 图片资源的地址（res:///id），交给图片管线加载 */
    public static Uri fromDrawableRes(int resId) {
        return UriUtil.getUriForResourceId(resId);
    }

    public static Uri getResourceUri(int resId) {
        return fromDrawableRes(resId);
    }

    public static Uri getUri(int resId) {
        return fromDrawableRes(resId);
    }

    public static Uri getUri(File file) {
        return file == null ? null : Uri.fromFile(file);
    }
}
