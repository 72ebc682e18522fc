package unnamed;

import android.content.Context;

/**
 * The reward notice after a task: the task's message with the amount earned, coins (mode 2) or
 * experience (mode 1).
 */
public class CoinToastUtil {

    public static final int MODE_EXP = 1;
    public static final int MODE_COIN = 2;

    private CoinToastUtil() {
    }

    /**
     * jumpUrl is the page the server offers about the reward; a toast cannot be tapped, so the
     * notice only shows the amount.
     */
    public static void show(Context context, int mode, String amount, String message, String jumpUrl) {
        if (context == null) {
            return;
        }
        String unit = mode == MODE_COIN ? "金币" : "经验值";
        ToastHelper.getInstance(context).showUserCenterPrompt(message, amount, unit);
    }
}
