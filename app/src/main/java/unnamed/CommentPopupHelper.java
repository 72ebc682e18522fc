/*
 * Shows a small action popup over one comment row and a one-time hint popup, and reports button
 * taps and dismissal to a caller-supplied CommentActionListener. showCommentPopup picks one of two
 * layouts: anchored on the comment text, or on the row's share button. In each, the uid from
 * account prefs decides which buttons appear and how wide the window is. The dismiss callback
 * undoes the row highlight and calls onDismissed2. Every show call replaces the shared popupWindow
 * field.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class CommentPopupHelper {
    /**
     * Holds only the most recently created popup, so dismissPopup reaches only the last one shown
     * by either show method.
     */
    SlidePopupWindow popupWindow;
    private int popupWidth;
    private int popupHeight;
    private View anchorView;
    private Context context;
    /**
     * Read while the popup content is built, so setActionListener must be called before
     * showCommentPopup for the buttons to receive click handlers.
     */
    CommentActionListener actionListener;

    public CommentPopupHelper(@NonNull Context context) {
        this.context = context;
        // Scales the screen width by 468/720; for a 1080 px screen that is 1080*468/720 = 702 px.
        // Multiplying before dividing avoids losing the fraction in integer math.
        popupWidth = DeviceInfoUtils.getScreenWidth(context) * 468 / 720;
        // Used both as the height of every popup built here and in the vertical offsets that place
        // a popup above or beside its anchor.
        popupHeight = DeviceInfoUtils.dpToPx(this.context, 43.0F);
    }

    /**
     * Returns silently when the context is unusable or the expected anchor child is missing from
     * view. No popup is created in that case, and popupWindow keeps its previous value.
     */
    public void showCommentPopup(@NonNull View view, @NonNull String authorId, @NonNull String commentId, boolean isClickContent) {
        // Avoids attaching a new window to an activity that is already finishing.
        if (context == null || (context instanceof Activity) && ((Activity) context).isFinishing()) {
            return;
        }
        int[] location = new int[2];
        // An empty uid never equals authorId, so a signed-out user always gets the non-author
        // button set and width.
        String uid = UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("uid");
        View popView = LayoutInflater.from(context).inflate(R.layout.comment_popup_content_view, null);
        // Click handlers are bound before the branch is chosen, so both layouts share the same
        // four handlers.
        bindActionClicks(popView);
        if (isClickContent) {
            final View parView = view.findViewById(R.id.comment_content);
            if (parView == null) {
                return;
            }
            parView.getLocationInWindow(location);
            anchorView = view;
            if (!TextUtils.isEmpty(uid) && uid.equals(authorId)) {
                // The author's popup is 180 dp wide and everyone else's is 120 dp. It is sized
                // before the author-only buttons are made visible below.
                popupWindow = new SlidePopupWindow(popView, DeviceInfoUtils.dpToPx(context, 180.0F), popupHeight, true);
            } else {
                popupWindow = new SlidePopupWindow(popView, DeviceInfoUtils.dpToPx(context, 120.0F), popupHeight, true);
            }
            // Returns the comment text to its normal background colour and tells the listener,
            // whether the user tapped a button or outside.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (parView != null) {
                        parView.setBackgroundColor(context.getResources().getColor(R.color.day_ffffff_night_222226));
                    }
                    if (actionListener != null) {
                        actionListener.onDismissed2();
                    }
                }

            });
            applyPopupStyle();
            if (popupWindow != null) {
                // Shifts right by a third of the anchor width and up by the anchor height plus
                // popupHeight, so the popup sits just above the text. For a 300x90 px anchor and a
                // 120 px popup, the offsets are (100, -210).
                popupWindow.showAsDropDown(parView, parView.getMeasuredWidth() / 3, -(parView.getMeasuredHeight() + popupHeight));
            }

            // Visibility is changed after the window is shown. Report is always hidden in this
            // mode, while delete and its divider appear only for the author.
            popView.findViewById(R.id.comment_report).setVisibility(View.GONE);
            popView.findViewById(R.id.point_down).setVisibility(View.VISIBLE);
            popView.findViewById(R.id.comment_share).setVisibility(View.VISIBLE);
            popView.findViewById(R.id.comment_copy).setVisibility(View.VISIBLE);
            popView.findViewById(R.id.comment_line2).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(uid) && uid.equals(authorId)) {
                popView.findViewById(R.id.comment_line3).setVisibility(View.VISIBLE);
                popView.findViewById(R.id.comment_delete).setVisibility(View.VISIBLE);
                popView.findViewById(R.id.comment_line1).setVisibility(View.VISIBLE);
            }
        } else {
            // Share-button mode: the popup opens beside the row's share control instead of above
            // the text.
            View parView = view.findViewById(R.id.comment_share_main);
            if (parView == null) {
                return;
            }
            parView.getLocationInWindow(location);
            anchorView = view;
            final LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.comment_content_lin);
            if (contentLayout != null) {
                // Highlights the row while the popup is open; the dismiss listener below restores
                // the normal colour.
                contentLayout.setBackgroundColor(context.getResources().getColor(R.color.day_F5F5F5_night_2E2E33));
            }
            // Centres the popup vertically on the share control. With the control at y=500, 60 px
            // tall, and a 120 px popup, this gives 500 - (120-60)/2 = 470.
            int marginTop = location[1] - (popupHeight - parView.getHeight()) / 2;
            if (!TextUtils.isEmpty(uid) && uid.equals(authorId)) {
                // The author gets a narrow 60 dp popup because only delete and one divider stay
                // visible. Others get 186 dp for share, copy and report.
                popupWindow = new SlidePopupWindow(popView, DeviceInfoUtils.dpToPx(context, 60.0F), popupHeight);
            } else {
                popupWindow = new SlidePopupWindow(popView, DeviceInfoUtils.dpToPx(context, 186.0F), popupHeight);
            }
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (contentLayout != null) {
                        contentLayout.setBackgroundColor(context.getResources().getColor(R.color.day_FFFFFF_night_222226));
                    }
                    if (actionListener != null) {
                        actionListener.onDismissed2();
                    }
                }
            });
            applyPopupStyle();
            // Logged only in share-button mode, and skipped when commentId is empty.
            recordReplayClick(commentId);
            // Positioned from the top-right of the window: 44 dp in from the right edge and
            // marginTop from the top.
            WindowUtil.showPopupSafely(popupWindow, view, Gravity.RIGHT | Gravity.TOP, DeviceInfoUtils.dpToPx(context, 44.0F), marginTop);
            // For the author this mode keeps only delete and its divider.
            if (!TextUtils.isEmpty(uid) && uid.equals(authorId)) {
                popView.findViewById(R.id.comment_share).setVisibility(View.GONE);
                popView.findViewById(R.id.comment_copy).setVisibility(View.GONE);
                popView.findViewById(R.id.comment_report).setVisibility(View.GONE);
                popView.findViewById(R.id.comment_delete).setVisibility(View.VISIBLE);
                popView.findViewById(R.id.comment_line1).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies a transparent background drawn at alpha 150 of 255 and makes the window focusable.
     * It does nothing if no popup has been created yet.
     */
    private void applyPopupStyle() {
        if (popupWindow != null) {
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
            popupWindow.getBackground().setAlpha(150);
            popupWindow.setFocusable(true);
        }
    }

    private void recordReplayClick(String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.replayclick)
                .addId(commentId)
                .builder()
                .runStatistics();
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Binds copy, share, report and delete only when a listener is already set. Each handler is
     * wrapped in the instrumentation enter/exit calls around the listener call.
     */
    private void bindActionClicks(View popupView) {
        if (actionListener != null) {
            popupView.findViewById(R.id.comment_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    actionListener.copyClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            popupView.findViewById(R.id.comment_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    actionListener.shareClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            popupView.findViewById(R.id.comment_report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    actionListener.reportClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            popupView.findViewById(R.id.comment_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    actionListener.deleteClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * 首次点赞时显示提示
     *
     * @param view    父布局
     */
    public void showSupportPrompt(@NonNull View view) {
        if (context == null || (context instanceof Activity) && ((Activity) context).isFinishing()) {
            return;
        }
        // An empty prompt text returns before the shown flag is written, so the hint can still
        // appear on a later call once text is configured.
        if (TextUtils.isEmpty(AppConfig.supportPromptText)) {
            return;
        }
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("comment_prompt", Context.MODE_PRIVATE);
        // The flag lives in the "comment_prompt" preferences file, so the hint appears at most
        // once for the app's stored data.
        if (sharedPreferences.getBoolean("has_show", false)) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("has_show", true);
        // commit writes synchronously, so the flag is stored before the popup is shown.
        editor.commit();

        View anchorView = view.findViewById(R.id.comment_content);
        if (anchorView == null) {
            return;
        }
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        this.anchorView = view;
        // Places the popup's top popupHeight pixels above the comment text. A text top at y=400
        // with a 120 px popup gives 280.
        int marginTop = location[1] - popupHeight;
        View popView = LayoutInflater.from(this.context).inflate(R.layout.comment_support_prompt, null);
        ((TextView) popView.findViewById(R.id.prompt_content)).setText(AppConfig.supportPromptText);
        // Styled with the same values as applyPopupStyle, but set inline because popupWindow has
        // just been replaced here.
        popupWindow = new SlidePopupWindow(popView, DeviceInfoUtils.dpToPx(this.context, 186.0F), popupHeight);
        popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(R.color.transparent));
        popupWindow.getBackground().setAlpha(150);
        popupWindow.setFocusable(true);
        WindowUtil.showPopupSafely(popupWindow, view, Gravity.RIGHT | Gravity.TOP, DeviceInfoUtils.dpToPx(this.context, 44.0F), marginTop);
    }

    /**
     * Callbacks for the comment popup. onDismissed2 fires on every dismissal of a popup built by
     * showCommentPopup.
     */
    public interface CommentActionListener {
        void copyClick(View view);

        void shareClick(View view);

        void reportClick(View view);

        void replyClick(View view);

        void deleteClick(View view);

        void onDismissed2();
    }
}
