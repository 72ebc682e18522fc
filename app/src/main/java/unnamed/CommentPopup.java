/*
 * Shows a floating menu of comment actions (reply, copy, share, report, delete) next to a comment
 * row, sized from the screen width. show inflates the layout, wires the buttons through
 * bindActions, and places the popup above the row with a down arrow when there is room, or below
 * it with an up arrow. When the stored login uid equals the comment's author uid, the popup
 * shrinks to a quarter width and only the delete action stays visible. setListener must be called
 * before show, because bindActions attaches click handlers only if a listener is already set.
 * dismiss closes the popup most recently created by show.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class CommentPopup {
    private Context context;
    PopupWindow popupWindow;
    CommentActionListener listener;
    private int popupWidth;
    private int arrowSize;
    private int popupHeight;
    private View anchorView;


    public CommentPopup(Context context) {
        this.context = context;
        // Width is 468/720 of the screen and height keeps a 92:471 ratio, e.g. a 720 px screen
        // gives width 468, height 468*92/471 = 91 and arrowSize 91/5.0 = 18 after truncation.
        popupWidth = DeviceInfoUtils.getScreenWidth(context) * 468 / 720;
        popupHeight = popupWidth * 92 / 471;
        arrowSize = (int) (popupHeight / 5.0);
    }

    public void show(@NonNull View anchorView, int offsetX, String uid) {
        // Nothing is shown without a context or while the activity is finishing, since a popup
        // cannot be attached to a window that is going away.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        // The top of the comment_content child within the anchor is added to the anchor's own top
        // to find where the comment text starts; an anchor without that child gets no popup.
        View anchorParent = anchorView.findViewById(R.id.comment_content);

        if (anchorParent == null) {
            return;
        }

        int paddingTop = anchorParent.getTop();
        String authorId = uid;//评论作者的uid
        String loginUid = UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("uid");
        this.anchorView = anchorView;
        View root = LayoutInflater.from(context).inflate(R.layout.old_comment_popup_content_view, null);
        // Handlers are bound at inflation time, so a listener set later leaves this popup's
        // buttons without click handlers.
        bindActions(root);
        // The author's own comment only offers delete (see below), so a quarter of the normal
        // width is enough.
        if (!TextUtils.isEmpty(loginUid) && loginUid.equals(authorId)) {
            popupWindow = new PopupWindow(root, this.popupWidth / 4, this.popupHeight);
        } else {
            popupWindow = new PopupWindow(root, this.popupWidth, this.popupHeight);
        }
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        // The transparent background is made partly opaque: 150 of 255.
        popupWindow.getBackground().setAlpha(150);
        popupWindow.setFocusable(true);
        int layoutY;
        // Room above is needed: with anchor top 300, paddingTop 20 and height 91, 300+20-91 = 229
        // > 10, so layoutY = 20+300+offsetX-91-10 = 219+offsetX and the down arrow shows;
        // otherwise the popup goes 20 px into the anchor's bottom edge with the up arrow.
        if (anchorView.getTop() + paddingTop - this.popupHeight > 10) {
            layoutY = paddingTop + anchorView.getTop() + offsetX - this.popupHeight - 10;
            root.findViewById(R.id.point_down).setVisibility(View.VISIBLE);
        } else {
            layoutY = anchorView.getTop() + anchorView.getHeight() + offsetX - 20;
            root.findViewById(R.id.point_up).setVisibility(View.VISIBLE);
        }

        // layoutY is passed as the vertical offset, with the popup centred horizontally.
        WindowUtil.showPopupSafely(popupWindow, anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, layoutY);
        root.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_findin));


        // The same author check as above hides the four other actions on the quarter-width popup.
        if (!TextUtils.isEmpty(loginUid) && loginUid.equals(authorId)) {
            root.findViewById(R.id.comment_share).setVisibility(View.GONE);
            root.findViewById(R.id.comment_copy).setVisibility(View.GONE);
            root.findViewById(R.id.comment_report).setVisibility(View.GONE);
            root.findViewById(R.id.comment_reply).setVisibility(View.GONE);
            root.findViewById(R.id.comment_delete).setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        // Safe to call before show, when no popup exists yet.
        if (null != popupWindow) popupWindow.dismiss();
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each button forwards to the matching listener method, wrapped in the instrumentation enter
     * and exit calls; the listener field is read at click time, so a later setListener replaces
     * the target of already bound handlers.
     */
    private void bindActions(View root) {
        if (listener != null) {
            root.findViewById(R.id.comment_reply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    listener.replyClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            root.findViewById(R.id.comment_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    listener.copyClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            root.findViewById(R.id.comment_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    listener.shareClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            root.findViewById(R.id.comment_report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    listener.reportClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            root.findViewById(R.id.comment_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    listener.deleteClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * One callback per popup button, each receiving the clicked view.
     */
    public interface CommentActionListener {
        void replyClick(View view);

        void copyClick(View view);

        void shareClick(View view);

        void reportClick(View view);

        void deleteClick(View view);
    }
}
