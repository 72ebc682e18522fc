/*
 * Builds and shows the app's custom alert dialogs from inflated layouts, plus a single-choice list
 * dialog through AlertDialog.Builder. Every dialog method returns null when the context is null or
 * when an exception is raised while building or showing, and otherwise returns the dialog it has
 * already shown. One shared instance is reached through getInstance and holds no other state. In
 * the custom dialogs a button's text and listener are set only when its text is non-empty, so a
 * button with empty text keeps whatever its layout defines.
 */
package com.tortemex.news2.video_module.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tortemex.news2.R;

public class AlertUtils {
    /**
     * Created lazily on the first getInstance call.
     */
    private static AlertUtils instance;

    private AlertUtils() {

    }

    public static AlertUtils getInstance() {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test inside the lock stops two first callers from both creating one.
        if (instance == null) {
            synchronized (AlertUtils.class) {
                if (instance == null) {
                    instance = new AlertUtils();
                }
            }
        }
        return instance;
    }


    /**
     * 仅有一个按钮
     */
    public Dialog showOneBtnDialog(Context context, String message, String btnText, View.OnClickListener onClickListener) {
        if (context == null) {
            return null;
        }

        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent; the layout is attached only when it becomes the dialog's
            // content.
            final View v = inflater.inflate(R.layout.var_one_button_alert_remind_v2, null);

            TextView tv = (TextView) v.findViewById(R.id.dialog_content);
            tv.setText(message);


            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, since Android rejects window features requested
            // after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(true);

            if (!TextUtils.isEmpty(btnText)) {
                Button ok = (Button) v.findViewById(R.id.button_ok);
                ok.setText(btnText);
                // With no listener given, the button just dismisses the dialog; a caller's
                // listener replaces this, so that listener must close the dialog itself if needed.
                if (onClickListener == null) {
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    ok.setOnClickListener(onClickListener);
                }
            }
            dialog.show();
            return dialog;
        } catch (Exception e) {

        }

        return null;
    }


    /**
     * 显示两个按钮的dialog
     */
    public Dialog showTwoBtnDialog(Context context, String message, String btnText1, View.OnClickListener onClickListener1, String btnText2, View.OnClickListener onClickListener2) {
        if (context == null) {
            return null;
        }

        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View v = inflater.inflate(R.layout.var_two_button_alert_remind_v2, null);

            TextView tv = (TextView) v.findViewById(R.id.dialog_content);
            tv.setText(message);

            // The listeners are attached as given, with no dismiss wrapper, so a click leaves the
            // dialog open unless the listener closes it, for example through the returned dialog.
            if (!TextUtils.isEmpty(btnText1)) {
                Button btn1 = (Button) v.findViewById(R.id.button_ok);
                btn1.setText(btnText1);
                btn1.setOnClickListener(onClickListener1);
            }

            if (!TextUtils.isEmpty(btnText2)) {
                // The second text goes on the layout's cancel button.
                Button btn2 = (Button) v.findViewById(R.id.button_cancel);
                btn2.setText(btnText2);
                btn2.setOnClickListener(onClickListener2);
            }


            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 显示两个纵向按钮的dialog
     */
    public Dialog showTwoBtnVerticalDialog(Context context, String message,
                                           String btnText1,
                                           final View.OnClickListener onClickListener1,
                                           String btnText2,
                                           final View.OnClickListener onClickListener2) {

        if (context == null) {
            return null;
        }

        try {
            // Created first so the button wrappers below can capture it; back presses and, further
            // down, outside touches do not close it, so only the buttons do.
            final Dialog dialog = new Dialog(context);
            dialog.setCancelable(false);

            LayoutInflater inflater = LayoutInflater.from(context);
            final View v = inflater.inflate(R.layout.var_two_button_vertical_alert_remind_v2, null);

            TextView tv = (TextView) v.findViewById(R.id.dialog_content);
            tv.setText(message);

            if (!TextUtils.isEmpty(btnText1)) {
                Button btn1 = (Button) v.findViewById(R.id.button_one);
                btn1.setText(btnText1);
                // Each click dismisses the dialog before calling the caller's listener, which may
                // be null.
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (onClickListener1 != null) {
                            onClickListener1.onClick(view);
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(btnText2)) {
                Button btn2 = (Button) v.findViewById(R.id.button_two);
                btn2.setText(btnText2);
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (onClickListener2 != null) {
                            onClickListener2.onClick(view);
                        }
                    }
                });
            }
            // Requested after the dialog and buttons are set up but still before setContentView,
            // as the window feature rule needs.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return dialog;
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 显示三个按钮的对话框
     */
    public Dialog showThreeBtnDialog(Context context, String message,
                                     String btnText1,
                                     View.OnClickListener onClickListener1,
                                     String btnText2,
                                     View.OnClickListener onClickListener2,
                                     String btnText3,
                                     View.OnClickListener onClickListener3) {
        if (context == null) {
            return null;
        }

        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View v = inflater.inflate(R.layout.var_three_button_alert_remind_v2, null);


            TextView tv = (TextView) v.findViewById(R.id.dialog_content);
            tv.setText(message);

            if (!TextUtils.isEmpty(btnText1)) {
                Button btn1 = (Button) v.findViewById(R.id.button_ok);
                btn1.setText(btnText1);
                btn1.setOnClickListener(onClickListener1);
            }

            // Button order differs from parameter order: the third text goes to the cancel button
            // and the second to the other button.
            if (!TextUtils.isEmpty(btnText3)) {
                Button btn2 = (Button) v.findViewById(R.id.button_cancel);
                btn2.setText(btnText3);
                btn2.setOnClickListener(onClickListener3);
            }

            if (!TextUtils.isEmpty(btnText2)) {
                Button btn3 = (Button) v.findViewById(R.id.button_other);
                btn3.setText(btnText2);
                btn3.setOnClickListener(onClickListener2);
            }

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return dialog;
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * 显示单选列表对话框
     *
     * @param itemsId      item的资源id，如R.array.X
     * @param checkedItem  初始选中的项
     * @param cancelable   按back时是否响应
     * @param listener     点击item时触发的事件
     * @param listener2 点击按钮的事件
     */
    public Dialog showSingleChoiceItemsDialog(Context context, String title, int itemsId, int checkedItem, DialogInterface.OnClickListener listener, String btnText, DialogInterface.OnClickListener listener2, boolean cancelable) {
        if (context == null) {
            return null;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // A null or empty title leaves the dialog without a title.
            if (title != null && title.length() != 0) {
                builder.setTitle(title);
            }

            // itemsId is an array resource, checkedItem is the index shown selected at start, and
            // listener fires on each item tap.
            builder.setSingleChoiceItems(itemsId, checkedItem, listener);
            // The only button is the negative one, labelled btnText and handled by listener2.
            builder.setNegativeButton(btnText, listener2);
            builder.setCancelable(cancelable);
            // Creates the AlertDialog, shows it and returns that same dialog.
            return builder.show();
        } catch (Exception e) {

        }
        return null;
    }
}
