/*
 * Checks views that are about to become RecyclerView items for a null view or a view still
 * attached to another parent, without throwing. Each problem is logged every time it is found.
 * Each kind is sent to CrashHandler only once per process, through two static flags shared by all
 * callers. setViewTag stores a label under a fixed tag key, and checkViewParent adds that label to
 * its message.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;

public class HolderItemViewParentCheckUtil {

    /**
     * Whether an "already has a parent" error has been reported
     */
    private static boolean parentReported = false;
    /**
     * Whether a null ViewHolder item view error has been reported
     */
    private static boolean nullViewReported = false;

    public static void setViewTag(View view, String tag){
        // Null views and empty tags are ignored, so this method never clears an existing label.
        if(view != null && !TextUtils.isEmpty(tag)){
            view.setTag(R.id.log_view_tag_key, tag);
        }
    }

    public static void checkParent(RecyclerView.ViewHolder viewHolder) {
        // A null holder or a failure while reporting raises inside this try and is only printed.
        try {
            if (viewHolder.itemView.getParent()!= null) {
                String message = "IllegalStateException label :"+viewHolder.getClass().getName()+",The specified child already has a parent. ";
                IfengLogger.logError("HolderItemViewParentCheckUtil",message);
                if (!parentReported) {
                    CrashHandler.reportError(message, "1008", "IllegalStateException_ViewHolder");
                    parentReported = true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void checkViewParent(View root,String label) {
        // A null view is logged and reported under its own flag, and the method returns before the
        // parent check.
        if (root == null) {
            String message = "IllegalArgumentException:ViewHolder itemView may not be null. label :"+label;
            IfengLogger.logError("HolderItemViewParentCheckUtil",message);
            if (!nullViewReported) {
                CrashHandler.reportError(message, "1009", "IllegalArgumentException_ViewHolder");
                nullViewReported = true;
            }
            return;
        }
        try {
            if (root.getParent() != null) {
                String message = "IllegalStateException label :" + label + ",The specified child already has a parent. viewTag:" + root.getTag(R.id.log_view_tag_key);
                IfengLogger.logError("HolderItemViewParentCheckUtil", message);
                if (!parentReported) {
                    CrashHandler.reportError(message, "1008", "IllegalStateException_ViewHolder");
                    parentReported = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
