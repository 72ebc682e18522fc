/*
 * Shows a bottom dialog for a new nickname and sends it through ShareReporter. showDialog builds
 * the window with createDialog, then raises the keyboard shortly after it appears. The finish
 * button checks the token, validates the text and tells the listener before and after the request.
 * createDialog must run before the keyboard or submit code, because it fills the view fields and
 * the token those paths read.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * Bottom dialog for editing the nickname. Input is checked locally before it goes to
 * ShareReporter. The context comes only from the one-argument constructor; with the no-argument
 * one, the keyboard calls do nothing.
 */
public class NickNameEditor {
    /**
     * These four views are null until createDialog runs, and each call replaces them. Every click
     * handler reads nickNameEdit through this field, not through a captured local.
     */
    EditText nickNameEdit;
    ImageView clearButton;
    ImageView finishButton;
    ImageView cancelButton;
    /**
     * Null after the no-argument constructor. loadUserData and the keyboard code read this field,
     * not the context passed to showDialog or createDialog. isValidNickName falls back to the
     * application instance.
     */
    private Context context;
    /**
     * Filled by loadUserData. Only token affects submitting; nickName and uid appear only in the
     * dev-mode debug log.
     */
    private String token;
    private String nickName;
    private String uid;
    private String thumbnailUrl;
    /**
     * submitNickName calls this without a null check, so it must be set before the finish button
     * is pressed.
     */
    private NickNameEditor.Listener listener;

    public NickNameEditor() {
    }

    public NickNameEditor(Context context) {
        this.context = context;
    }

    /**
     * The passed context only builds the Dialog. The listener is attached before show so that the
     * first show triggers it.
     */
    public void showDialog(Context context, boolean isFirst) {
        Dialog dialog = createDialog(context, null, isFirst);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The keyboard is raised 50 ms after the dialog shows. By then createDialog has
                // already found the EditText.
                focusEditTextDelayed();
            }
        });
        dialog.show();
    }

    private void focusEditTextDelayed() {
        // The Handler is bound to the calling thread's looper; onShow calls this on the dialog's
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSoftKeyboard(true);
            }
        }, 50);
    }

    /**
     * With show true, the field is focused and the keyboard toggled. With false, the keyboard is
     * hidden using the EditText's window token, so the view must be attached for that to work.
     */
    public void toggleSoftKeyboard(boolean show) {
        if (show) {
            if (nickNameEdit == null || context == null) {
                return;
            }
            nickNameEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput toggles, so a second show call would hide the keyboard again.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            if (nickNameEdit == null || context == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nickNameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setListener(NickNameEditor.Listener listener) {
        this.listener = listener;
    }

    /**
     * The dialog is built but not shown here. A null onCancelListener leaves default cancel
     * handling. Clearing the decor view padding together with MATCH_PARENT width lets the sheet
     * span the full screen width at the bottom.
     */
    public Dialog createDialog(Context context, DialogInterface.OnCancelListener onCancelListener, boolean isFirst) {
        final Dialog dialog = new Dialog(context, R.style.shareDialogTheme);
        // Prefs are read once, when the dialog is created. The finish button sends the token read
        // at that moment.
        loadUserData();
        dialog.setCanceledOnTouchOutside(true);
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.user_change_nickname_dialog);
        nickNameEdit = (EditText) window.findViewById(R.id.edit_nickname);
        clearButton = (ImageView) window.findViewById(R.id.clear_action);
        finishButton = (ImageView) window.findViewById(R.id.btn_finish);
        cancelButton = (ImageView) window.findViewById(R.id.txt_cancel);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                nickNameEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // token here is the field, read when the button is clicked, so a later
                // createDialog call on this editor changes what is sent.
                submitNickName(token, dialog);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return dialog;
    }

    /**
     * Each key is read through getInstanceFor with the context field. Missing keys give whatever
     * getString returns for them.
     */
    private void loadUserData() {
        token = UserAccountPrefs.getInstanceFor(context).getString("token");
        nickName = UserAccountPrefs.getInstanceFor(context).getString("nickname");
        uid = UserAccountPrefs.getInstanceFor(context).getString("uid");
        thumbnailUrl = UserAccountPrefs.getInstanceFor(context).getString("thumbnails");
        if (IfengLogger.isDevMode) {
            IfengLogger.logDebug(context, "getDatas:mNickName=" + nickName + " mGuid" + uid);
        }
    }

    private void submitNickName(String token, final Dialog dialog) {
        // With an empty token the submit is ignored silently and the dialog stays open.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Read from the current nickNameEdit field, so it is the text of the most recently created
        // dialog.
        final String newNickName = nickNameEdit.getText().toString();
        if (!isValidNickName(newNickName)) {
            return;
        }

        // listener must be set before submitting. onCheckFinished fires before the request. On
        // failure the dialog stays open and registerTask is called; on success the dialog closes
        // and unregisterTask is called.
        listener.onCheckFinished();
        // Neither callback closes the dialog on failure, so the user can edit and press finish
        // again.
        ShareReporter.updateNickname(newNickName, new ShareReporter.ResultCallback() {
            @Override
            public void onFail(String message) {
                ToastHelper.getInstance(IfengNewsApp.getInstance()).showVerticalPrompt(R.drawable.prompt_success, message);
                listener.registerTask();
            }

            @Override
            public void onSuccess() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastHelper.getInstance(IfengNewsApp.getInstance()).showVerticalPrompt(R.drawable.prompt_success, "昵称正在审核");
                listener.unregisterTask();
            }
        });
    }

    private boolean isValidNickName(String nickName) {
        // Prompts need a context even when the editor was built without one, hence the application
        // fallback.
        Context context = this.context != null ? this.context : IfengNewsApp.getInstance();
        if (TextUtils.isEmpty(nickName)) {
            ToastHelper.getInstance(context).showVerticalPrompt(R.drawable.prompt_warn, context.getResources().getString(R.string.user_info_nick_name_empty));
            return false;
        }
        // Lengths are counted in bytes of the platform charset, not characters. In UTF-8 "abc" is
        // 3 bytes and is rejected, two CJK characters are 6 bytes and pass, and 30 bytes allow ten
        // CJK characters.
        if (nickName.getBytes().length < 4) {
            ToastHelper.getInstance(context).showVerticalPrompt(R.drawable.prompt_warn, context.getResources().getString(R.string.user_info_nick_name_short_error));
            return false;
        }
        if (nickName.getBytes().length > 30) {
            ToastHelper.getInstance(context).showVerticalPrompt(R.drawable.prompt_warn, context.getResources().getString(R.string.user_info_nick_name_long_error));
            return false;
        }
        // Checks run in a fixed order and the first failure shows its single prompt and returns.
        // For example, an empty name shows only the empty message and never reaches the length or
        // word checks.
        if (!StringUtil.isUsableNickName(nickName)) {
            ToastHelper.getInstance(context).showVerticalPrompt(R.drawable.prompt_warn, context.getResources().getString(R.string.user_info_nick_name_illegal_error));
            return false;
        }
        // Runs after the character check, so a name rejected there never shows the prefix message.
        if (startsWithUserPrefix(nickName)) {
            ToastHelper.getInstance(context).showVerticalPrompt(R.drawable.prompt_warn, context.getResources().getString(R.string.user_info_nick_name_begin_str_error));
            return false;
        }
        // The same illegal-name message serves both this check and the character check, so the
        // user cannot tell which rule failed.
        if (StringUtil.isInterceptedNickName(context, nickName)) {
            ToastHelper.getInstance(context).showVerticalPrompt(R.drawable.prompt_warn, context.getResources().getString(R.string.user_info_nick_name_illegal_error));
            return false;
        }
        return true;
    }

    /**
     * The empty guard only matters for callers other than isValidNickName, which has already
     * rejected empty input.
     */
    private boolean startsWithUserPrefix(String nickName) {
        // Case-sensitive, so "User1" passes this check.
        return !TextUtils.isEmpty(nickName) && nickName.startsWith("user");
    }

    /**
     * Called only from submitNickName, and only after the token and every local check have passed.
     */
    public interface Listener {

        public void registerTask();

        public void unregisterTask();

        public void onCheckFinished();
    }
}
