package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.flaover.font.FontSize;
import com.tortemex.news2.IfengNewsApp;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 列表项的视图适配：文字按设置里的字号（"fontSize"，以"中"为基准）缩放，
 * 视频布局在折叠屏等屏宽变化后按当前屏宽重排成 16:9，并排的几块按缩略图对齐高度。
 * <p>
 * 列表中各处以不同的名字调用同一个适配：传入文字时缩放文字，传入其它视图时按 16:9 重排。
 */
public class TextViewUtil {

    /** 文字原本的字号（像素），缩放总以它为基准，重复调用不会累积 */
    private static final Map<TextView, Float> baseSizes = new WeakHashMap<>();

    /** 设置里的字号相对"中"的比例 */
    private static float fontScale(Context context) {
        Context ctx = context != null ? context : IfengNewsApp.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        FontSize size;
        try {
            size = FontSize.valueOf(prefs.getString("fontSize", FontSize.mid.toString()));
        } catch (IllegalArgumentException e) {
            size = FontSize.mid;
        }
        return size.size() / (float) FontSize.mid.size();
    }

    /** 文字按设置的字号缩放；其它视图按当前屏宽重排成 16:9 */
    private static void adapt(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Float base = baseSizes.get(textView);
            if (base == null) {
                base = textView.getTextSize();
                baseSizes.put(textView, base);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, base * fontScale(textView.getContext()));
        } else {
            fitToScreenWidth(view);
        }
    }

    /** 视图宽度占满屏宽，高度为宽度的 9/16 */
    private static void fitToScreenWidth(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        int width = view.getResources().getDisplayMetrics().widthPixels;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = width * 9 / 16;
        view.setLayoutParams(params);
    }

    /** 前两块的最小高度与第三块（缩略图）的高度一致，使文字与图片对齐 */
    public static void alignWrappers(View first, View second, View thumbnail) {
        if (thumbnail == null || thumbnail.getLayoutParams() == null) {
            return;
        }
        int height = thumbnail.getLayoutParams().height;
        if (height <= 0) {
            height = thumbnail.getHeight();
        }
        if (height <= 0) {
            return;
        }
        if (first != null) {
            first.setMinimumHeight(height);
        }
        if (second != null) {
            second.setMinimumHeight(height);
        }
    }

    public static void alignRowViews(View first, View second, View thumbnail) {
        alignWrappers(first, second, thumbnail);
    }

    public static void layoutThumbnail(View frame, View wrapper, View thumbnail) {
        alignWrappers(frame, wrapper, thumbnail);
    }

    public static void adaptSourceView(View view) {
        adapt(view);
    }

    public static void adaptView(View view) {
        adapt(view);
    }

    public static void adjustBlockLayout(View view) {
        adapt(view);
    }

    public static void adjustForFoldable(View view) {
        adapt(view);
    }

    public static void adjustLayout(View view) {
        adapt(view);
    }

    public static void adjustLineSpacing(View view) {
        adapt(view);
    }

    public static void adjustTextLayout(View view) {
        adapt(view);
    }

    public static void adjustTextView(View view) {
        adapt(view);
    }

    public static void applyAdIconStyle(View view) {
        adapt(view);
    }

    public static void applyDurationStyle(View view) {
        adapt(view);
    }

    public static void applyFontStyle(View view) {
        adapt(view);
    }

    public static void applyInfoStyle(View view) {
        adapt(view);
    }

    public static void applyLabelStyle(View view) {
        adapt(view);
    }

    public static void applyMoreTextStyle(View view) {
        adapt(view);
    }

    public static void applySourceStyle(View view) {
        adapt(view);
    }

    public static void applyStyle(View view) {
        adapt(view);
    }

    public static void applyTextBold(View view) {
        adapt(view);
    }

    public static void applyTextMarquee(View view) {
        adapt(view);
    }

    public static void applyTextSize(View view) {
        adapt(view);
    }

    public static void applyTextStyle(View view) {
        adapt(view);
    }

    public static void applyTitleStyle(View view) {
        adapt(view);
    }

    public static void applyTitleTextStyle(View view) {
        adapt(view);
    }

    public static void formatTextView(View view) {
        adapt(view);
    }

    public static void markTextVisible(View view) {
        adapt(view);
    }

    public static void refresh(View view) {
        adapt(view);
    }

    public static void refreshLayout(View view) {
        adapt(view);
    }

    public static void refreshTextView(View view) {
        adapt(view);
    }

    public static void refreshView(View view) {
        adapt(view);
    }

    public static void showIfNonEmpty(View view) {
        adapt(view);
    }

    public static void showView(View view) {
        adapt(view);
    }

    public static void updateLayout(View view) {
        adapt(view);
    }

    public static void updateTitleStyle(View view) {
        adapt(view);
    }
}
