package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.comment.CommentItemBean;

/**
 * The popup of a comment row on the detail pages: reply, copy, share and report, shown above the
 * tapped comment (below it when there is no room under the page's top bars), and the one-time
 * prompt shown the first time the user likes a comment.
 *
 * The buttons call the page's replyClick/copyClick/shareClick/reportClick(View): an activity
 * gets them through the layout's onClick attributes, a fragment hands itself in with
 * setListener.
 */
public class CommentPopupMenu {

    /**
     * The actions of the popup, for a page that is not the popup's context (a fragment).
     */
    public interface Listener {

        void replyClick(View view);

        void copyClick(View view);

        void shareClick(View view);

        void reportClick(View view);
    }

    private final Context context;
    private final int popupWidth;
    private final int popupHeight;
    private PopupWindow popupWindow;
    private Listener listener;

    public CommentPopupMenu(Context context) {
        this.context = context;
        popupWidth = DeviceInfoUtils.getScreenWidth(context) * 468 / 720;
        popupHeight = popupWidth * 92 / 471;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Shows the actions for the comment of the tapped row.
     *
     * @param anchorView the tapped row
     * @param topOffset  the top of the list on the screen (status bar and the bars above the list)
     * @param comment    the comment of the row; copy is offered only when it has text
     */
    public void show(@NonNull View anchorView, int topOffset, CommentItemBean comment) {
        if (isClosed()) {
            return;
        }
        dismiss();
        View root = LayoutInflater.from(context).inflate(R.layout.old_comment_popup_content_view, null);
        bindActions(root);
        root.findViewById(R.id.comment_delete).setVisibility(View.GONE);
        boolean hasText = comment != null && comment.getData() != null
                && !TextUtils.isEmpty(comment.getData().getComment_contents());
        root.findViewById(R.id.comment_copy).setVisibility(hasText ? View.VISIBLE : View.GONE);

        popupWindow = createWindow(root, popupWidth, popupHeight);
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        int y;
        // Above the row when it fits below the top bars, with the arrow pointing down at the row;
        // otherwise under the row, with the arrow pointing up.
        if (location[1] - popupHeight > topOffset) {
            y = location[1] - popupHeight;
            root.findViewById(R.id.point_down).setVisibility(View.VISIBLE);
            root.findViewById(R.id.point_up).setVisibility(View.GONE);
        } else {
            y = location[1] + anchorView.getHeight();
            root.findViewById(R.id.point_up).setVisibility(View.VISIBLE);
            root.findViewById(R.id.point_down).setVisibility(View.GONE);
        }
        WindowUtil.showPopupSafely(popupWindow, anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
        root.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_findin));
    }

    /**
     * The first time a comment is liked, tells the user what a like does (the text the server
     * config gives); later likes show nothing.
     *
     * @param supportView the like button
     * @param topOffset   the top of the list on the screen
     */
    public void showSupport(@NonNull View supportView, int topOffset) {
        if (isClosed() || TextUtils.isEmpty(AppConfig.supportPromptText)) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("comment_prompt", Context.MODE_PRIVATE);
        if (preferences.getBoolean("has_show", false)) {
            return;
        }
        preferences.edit().putBoolean("has_show", true).apply();

        dismiss();
        View root = LayoutInflater.from(context).inflate(R.layout.comment_support_prompt, null);
        ((TextView) root.findViewById(R.id.prompt_content)).setText(AppConfig.supportPromptText);
        int width = DeviceInfoUtils.dpToPx(context, 186.0F);
        int height = DeviceInfoUtils.dpToPx(context, 43.0F);
        popupWindow = createWindow(root, width, height);
        int[] location = new int[2];
        supportView.getLocationInWindow(location);
        int y = location[1] - height > topOffset ? location[1] - height : location[1] + supportView.getHeight();
        int x = Math.max(0, location[0] + supportView.getWidth() - width);
        WindowUtil.showPopupSafely(popupWindow, supportView, Gravity.LEFT | Gravity.TOP, x, y);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private boolean isClosed() {
        return context == null || (context instanceof Activity && ((Activity) context).isFinishing());
    }

    private PopupWindow createWindow(View root, int width, int height) {
        PopupWindow window = new PopupWindow(root, width, height);
        window.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        window.getBackground().setAlpha(150);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        return window;
    }

    private void bindActions(View root) {
        if (listener == null) {
            return;
        }
        root.findViewById(R.id.comment_reply).setOnClickListener(v -> listener.replyClick(v));
        root.findViewById(R.id.comment_copy).setOnClickListener(v -> listener.copyClick(v));
        root.findViewById(R.id.comment_share).setOnClickListener(v -> listener.shareClick(v));
        root.findViewById(R.id.comment_report).setOnClickListener(v -> listener.reportClick(v));
    }
}
