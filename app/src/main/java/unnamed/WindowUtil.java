/*
 * Shows a dialog or a popup window, catching any exception the show call throws, logging it and
 * passing it to the crash-report library instead of letting it propagate. showDialogSafely reports
 * whether show returned normally, which DialogShowHelper uses to decide whether to advance its
 * queue. Both methods are static synchronized, so calls lock on the class and run one at a time.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

import com.tencent.bugly.crashreport.CrashReport;

public class WindowUtil {

    private static final String TAG = "bnk";

    /**
     * 弹出dialog，防止弹窗窗口关闭时发生崩溃
     */
    public static synchronized boolean showDialogSafely(Dialog dialog){
        boolean isShown = false;
        if (dialog != null) {
            try{
                dialog.show();
                isShown = true;
            }catch (Exception e){
                IfengLogger.logError(TAG, "show dialog");
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
        return isShown;
    }

    /**
     * 弹出popupWindow，防止窗口消失时发生崩溃
     */
    public static synchronized void showPopupSafely(PopupWindow popupWindow,
                                                    View parent, int gravity, int x, int y){
        if (popupWindow != null) {
            try{
                popupWindow.showAtLocation(parent, gravity, x, y);
            }catch (Exception e){
                IfengLogger.logError(TAG, "showAtLocation");
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
    }
}
