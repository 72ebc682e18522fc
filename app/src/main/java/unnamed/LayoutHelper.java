package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The player area of a video page in portrait: the screen's width, 16:9 high.
 */
public class LayoutHelper {

    public static void setPortraitSize(ViewGroup playerLayout, Context context) {
        ViewGroup.LayoutParams params = playerLayout.getLayoutParams();
        int width = ScreenUtil.getScreenWidth(context);
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, width * 9 / 16);
        } else {
            params.width = width;
            params.height = width * 9 / 16;
        }
        playerLayout.setLayoutParams(params);
    }
}
