package com.tortemex.news2.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import unnamed.NickNameEditor;

/**
 * The nickname editor of a new user, opened for a result: it shows the nickname dialog over the
 * page that opened it and finishes when the dialog closes, with RESULT_OK once the new nickname
 * was sent for review.
 */
public class EditNickNameActivity extends AppBaseActivity implements NickNameEditor.Listener {

    private NickNameEditor nickNameEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nickNameEditor = new NickNameEditor(this);
        nickNameEditor.setListener(this);
        Dialog dialog = nickNameEditor.createDialog(this, null, true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                nickNameEditor.toggleSoftKeyboard(false);
                finish();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                nickNameEditor.toggleSoftKeyboard(true);
            }
        });
        dialog.show();
    }

    /**
     * The nickname was refused: the dialog stays for another try.
     */
    @Override
    public void registerTask() {
    }

    /**
     * The nickname was sent for review; the dialog closes and so does this page.
     */
    @Override
    public void unregisterTask() {
        setResult(Activity.RESULT_OK);
    }

    @Override
    public void onCheckFinished() {
    }
}
