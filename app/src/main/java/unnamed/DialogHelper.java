/*
 * Builds the app's modal dialogs: update prompts, a bottom save sheet, image and standard promos,
 * city switching, store review, lock-screen and push prompts, level and medal popups, font
 * settings, a debug view and a location prompt. Each factory first resolves an activity from the
 * given context with VideoUtils.findActivityFromThemeWrapper and gives up, returning null or
 * nothing, when there is none or it is finishing. It then inflates a layout into the dialog
 * window, fills its views and wires click handlers. In most of them the confirming control calls
 * the ok listener with BUTTON_POSITIVE, the closing control calls the cancel listener with
 * BUTTON_NEGATIVE, and the dialog is dismissed. Some factories hand the dialog to
 * WindowUtil.showDialogSafely or call show() themselves, and others only return it, so callers
 * must know which kind they are using.
 */
package unnamed;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.UserMedalMessage;
import com.tortemex.news2.bean.UserPointsAndCoinMessage;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.usercenter.bean.UserRealTimeInfo;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.view.SetTextSizeView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * Holds only static factory methods and keeps no state, so every call builds a new Dialog and
 * nothing is shared between dialogs. Callers must handle a null return, which the factories use
 * whenever they cannot build the dialog.
 */
public class DialogHelper {
    /**
     * Delegates with the show flag set to true, so the dialog has already been passed to
     * WindowUtil.showDialogSafely by the time it is returned.
     */
    public static Dialog showTwoButtonDialog(Context context, String title, String msg, String ok, String cancel, DialogInterface.OnClickListener oklistener, DialogInterface.OnClickListener cancelListener) {
        return showTwoButtonDialogWithFlag(context, true, title, msg, ok, cancel, oklistener, cancelListener);
    }

    /**
     * The returned dialog is the one showUpgradeDialog built, whether or not show was true. With
     * show false the caller decides when to display it. The dialog can be null when the activity
     * check inside showUpgradeDialog fails.
     */
    public static Dialog showTwoButtonDialogWithFlag(Context context, boolean show, String title, String msg, String ok, String cancel, DialogInterface.OnClickListener oklistener, DialogInterface.OnClickListener cancelListener) {
        // Passes false as isHorUp, so the back key and outside touches do not close this dialog,
        // and only its two buttons do.
        Dialog dlg = showUpgradeDialog(context, title, msg, ok, cancel, oklistener, cancelListener, false);
        if (show) {
            WindowUtil.showDialogSafely(dlg);
        }
        return dlg;
    }

    /**
     * 更新弹框
     */
    public static Dialog showUpgradeDialog(Context context, String title, String msg, String ok, String cancel, DialogInterface.OnClickListener oklistener, DialogInterface.OnClickListener cancelListener,
                                           boolean isHorUp) {
        // Pads each asterisk with two spaces, but only when the message has no "* " anywhere. For
        // example "*a*b" becomes "*  a*  b", while "* a*b" is left as it is because one asterisk
        // already has a space after it.
        if (!TextUtils.isEmpty(msg) && msg.contains("*") && !msg.contains("* ")) {
            msg = msg.replaceAll("\\*", "*  ");
        }
        // Returning null here is the contract for a missing or finishing activity. Building a
        // dialog on such a context is avoided entirely, not just its display.
        if (VideoUtils.findActivityFromThemeWrapper(context) == null || VideoUtils.findActivityFromThemeWrapper(context).isFinishing()) {
            return null;
        }
        final Dialog dialog;
        // Devices at API level 10 or lower get the default dialog theme. Newer ones get the
        // upgrade_dialog style, which this layout is sized for.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.upgrade_dialog);
        }
        // 动态设置 dialog 宽度
        Window dlgWindow = dialog.getWindow();
        // The content view must be set before any findViewById on the window, because every lookup
        // below searches this inflated layout.
        dlgWindow.setContentView(R.layout.upgrade_layout);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Takes the shorter screen side, so the dialog keeps a portrait-like width in landscape.
        // On a 1080x2340 display this is 1080 in either orientation.
        int screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        LinearLayout linearlt = (LinearLayout) dlgWindow.findViewById(R.id.update_layout);
        ViewGroup.LayoutParams params = linearlt.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Integer division runs before the multiply. 1080 / 5 * 4 gives 216 * 4 = 864, and a
        // 1082-pixel side also gives 864 because the remainder of 2 is dropped first.
        params.width = screenWidth / 5 * 4;
        linearlt.setLayoutParams(params);

        final TextView updateTitle = (TextView) dlgWindow.findViewById(R.id.title);
        final TextView updateMsgView = (TextView) dlgWindow.findViewById(R.id.introduction);
        final TextView updateOK = (TextView) dlgWindow.findViewById(R.id.ok);
        final TextView updateCancel = (TextView) dlgWindow.findViewById(R.id.cancel);
        // TextUtils.isEmpty is true for null and for "", so a missing label hides its button
        // entirely rather than showing the layout's default text.
        if (!TextUtils.isEmpty(ok))
            updateOK.setText(ok);
        else
            updateOK.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(cancel))
            updateCancel.setText(cancel);
        else
            updateCancel.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(title))
            updateTitle.setText(title);
        else
            updateTitle.setVisibility(View.GONE);
        // An empty message hides the body view. A non-empty one forces it visible, in case the
        // layout declared it hidden.
        if (TextUtils.isEmpty(msg))
            updateMsgView.setVisibility(View.GONE);
        else {
            updateMsgView.setVisibility(View.VISIBLE);
            updateMsgView.setText(msg);
        }
        // The listener runs before the dismiss, so it sees the dialog still showing. The
        // instrumentation enter and exit calls bracket the whole handler and must stay paired.
        updateOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (oklistener != null)
                    oklistener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Mirrors the OK handler but reports BUTTON_NEGATIVE to the cancel listener. A null
        // listener only skips the callback, and the dialog is still dismissed.
        updateCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (cancelListener != null)
                    cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // isHorUp drives both the back key and outside touches. No OnCancelListener is set, so
        // closing the dialog either way notifies neither listener. This method never shows the
        // dialog.
        dialog.setCancelable(isHorUp);
        dialog.setCanceledOnTouchOutside(isHorUp);

        return dialog;
    }

    /**
     * 底部弹出的保存弹框
     */
    public static Dialog showSlideSaveDialog(Context context, String ok, String cancel, DialogInterface.OnClickListener oklistener, DialogInterface.OnClickListener cancelListener, boolean cancatoch) {
        // The bottom save sheet returns null for a missing or finishing activity. Unlike
        // showUpgradeDialog, it hands the dialog to WindowUtil.showDialogSafely before filling it.
        if (VideoUtils.findActivityFromThemeWrapper(context) == null || VideoUtils.findActivityFromThemeWrapper(context).isFinishing()) {
            return null;
        }
        final Dialog dialog;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.upgrade_dialog);
        }
        // The window is configured and its content set only after this call, so the layout,
        // gravity and texts below are applied to a dialog that may already be on screen.
        WindowUtil.showDialogSafely(dialog);
        Window dlgWindow = dialog.getWindow();
        // Removing the decor padding and using MATCH_PARENT width lets the sheet span the full
        // screen width. The gravity set below pins it to the bottom edge.
        dlgWindow.getDecorView().setPadding(0, 0, 0, 0);
        dlgWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dlgWindow.setContentView(R.layout.dialog_slide_save_layout);
        dlgWindow.setGravity(Gravity.BOTTOM);
        final TextView tx_update_ok = (TextView) dlgWindow.findViewById(R.id.txt_sure);
        final TextView tx_update_cancel = (TextView) dlgWindow.findViewById(R.id.txt_cancel);
        // As in the update dialog, an empty or null label hides the matching control.
        if (!TextUtils.isEmpty(ok)) {
            tx_update_ok.setText(ok);
        } else {
            tx_update_ok.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancel)) {
            tx_update_cancel.setText(cancel);
        } else {
            tx_update_cancel.setVisibility(View.GONE);
        }
        tx_update_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (oklistener != null)
                    oklistener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tx_update_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (cancelListener != null)
                    cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The dialog is shown before this flag is applied, so the cancel behaviour takes effect on
        // an already visible dialog. With true, the back key and outside touches close it without
        // any listener call.
        dialog.setCancelable(cancatoch);
        dialog.setCanceledOnTouchOutside(cancatoch);
        return dialog;
    }

    /**
     * 字体引导弹框
     */
    public static Dialog showFontGuideDialog(Context context, boolean cancelatouch) {
        // The font guide has no API-level branch and always uses upgrade_dialog. It returns null
        // when the window cannot be obtained, and it is returned without being shown.
        if (VideoUtils.findActivityFromThemeWrapper(context) == null || VideoUtils.findActivityFromThemeWrapper(context).isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(context, R.style.upgrade_dialog);
        Window dlgWindow = dialog.getWindow();
        if (dlgWindow == null) {
            return null;
        }
        dlgWindow.setContentView(R.layout.dialog_font_guide);
        WindowManager.LayoutParams layoutParams = dlgWindow.getAttributes();
        // MATCH_PARENT in both directions makes the window cover the screen. The guide's own
        // layout decides where the visible card sits.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dlgWindow.setAttributes(layoutParams);
        final TextView txt_know = (TextView) dlgWindow.findViewById(R.id.txt_know);
        // The only control just dismisses the dialog. No listener is involved, and this handler
        // has no instrumentation calls.
        txt_know.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // With cancelatouch false, the txt_know button is the only way to close the guide.
        dialog.setCancelable(cancelatouch);
        dialog.setCanceledOnTouchOutside(cancelatouch);
        return dialog;
    }

    /**
     * 特殊的更新弹框
     */
    public static Dialog showSpecialUpgradeDialog(Context context, String title, String msg, String ok, String cancel, DialogInterface.OnClickListener oklistener, DialogInterface.OnClickListener cancelListener) {
        // Here the activity check comes before the message rewrite. The asterisk rule is the same
        // as in showUpgradeDialog.
        if (VideoUtils.findActivityFromThemeWrapper(context) == null || VideoUtils.findActivityFromThemeWrapper(context).isFinishing()) {
            return null;
        }

        if (!TextUtils.isEmpty(msg) && msg.contains("*") && !msg.contains("* ")) {
            msg = msg.replaceAll("\\*", "*  ");
        }

        // Uses the normal_dialog style and has no API-level branch, unlike the other update
        // dialog.
        final Dialog dialog = new Dialog(context, R.style.normal_dialog);
        Window dlgWindow = dialog.getWindow();
        if (dlgWindow == null) {
            return null;
        }
        // The dialog is handed to showDialogSafely before its content view is set. The attributes
        // and texts that follow update the live window.
        WindowUtil.showDialogSafely(dialog);
        dlgWindow.setContentView(R.layout.special_upgrade_layout);
        WindowManager.LayoutParams layoutParams = dlgWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dlgWindow.setAttributes(layoutParams);

        // Night mode dims the icon to 70% opacity. Day mode resets it to full opacity explicitly,
        // so the alpha never depends on the layout default.
        if (AppConfig.isNightMode) {
            dlgWindow.findViewById(R.id.icon).setAlpha(0.7f);
        } else {
            dlgWindow.findViewById(R.id.icon).setAlpha(1f);
        }

        final TextView tx_update_title = (TextView) dlgWindow.findViewById(R.id.tx_update_title);
        final TextView tx_update_msg = (TextView) dlgWindow.findViewById(R.id.tx_update_introduction);
        // The scrolling movement method lets a long message scroll inside its TextView when the
        // layout limits its height, rather than being cut off.
        tx_update_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
        final TextView tx_update_ok = (TextView) dlgWindow.findViewById(R.id.tx_update_ok);
        // Unlike showUpgradeDialog, an empty OK label or title keeps the layout's own text instead
        // of hiding the view.
        if (!TextUtils.isEmpty(ok)) {
            tx_update_ok.setText(ok);
        }
        if (!TextUtils.isEmpty(title)) {
            tx_update_title.setText(title);
        }
        if (TextUtils.isEmpty(msg))
            tx_update_msg.setVisibility(View.GONE);
        else {
            tx_update_msg.setVisibility(View.VISIBLE);
            tx_update_msg.setText(msg);
        }
        tx_update_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (oklistener != null)
                    oklistener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The cancel control is looked up as a plain View, so any clickable view type in
        // special_upgrade_layout works for it.
        final View tx_update_cancel = dlgWindow.findViewById(R.id.tx_update_cancel);
        tx_update_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (cancelListener != null)
                    cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Always non-cancelable, so only the OK and cancel controls close this dialog, and each
        // one notifies exactly one listener.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 图片弹框，图片加载成功后才展示
     */
    public static Dialog showImageDialog(final Context context, String iconUrl, DialogInterface.OnClickListener oklistener, DialogInterface.OnClickListener cancelListener) {
        // Also returns null for an empty URL or a null context. The context check comes before the
        // activity lookup.
        if (TextUtils.isEmpty(iconUrl) || context == null || VideoUtils.findActivityFromThemeWrapper(context) == null || VideoUtils.findActivityFromThemeWrapper(context).isFinishing()) {
            return null;
        }
        final Dialog dialog;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.upgrade_dialog);
        }

        // The dialog is created and filled now, but it is shown only from the image callback
        // below. A failed load therefore leaves the returned dialog hidden.
        Window dlgWindow = dialog.getWindow();
        dlgWindow.setContentView(R.layout.dialog_special);
        final ImageView icon = (ImageView) dlgWindow.findViewById(R.id.icon);
        final ImageView close = (ImageView) dlgWindow.findViewById(R.id.close);
        ImageLoadOption imageLoadOption = new ImageLoadOption.Builder(context, iconUrl).build();

        // In Glide's RequestListener, returning true from a callback stops Glide from handing the
        // result to the target itself. Returning false lets the normal target handling run.
        ImageLoader.load(imageLoadOption, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // A failed load returns false and never shows the dialog, so the caller receives a
                // dialog that stays hidden.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // If the context is an Activity that TopicViewUtils.isActivityGone reports as
                // gone, the callback returns false before touching the views, and the dialog is
                // never shown.
                if (context instanceof Activity && TopicViewUtils.isActivityGone((Activity) context)) {
                    return false;
                }
                // The drawable is set into the icon by hand and the dialog is shown only then.
                // Returning true below keeps Glide from also delivering the result to a target.
                if (resource != null) {
                    icon.setImageDrawable(resource);
                    WindowUtil.showDialogSafely(dialog);
                }
                return true;
            }
        });

        // The icon is clickable only when an ok listener exists. Here the dialog is dismissed
        // before the listener runs, the reverse of the update dialogs.
        if (oklistener != null) {
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dialog.dismiss();
                    oklistener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // The close button always dismisses first. The cancel listener, when present, then gets
        // BUTTON_NEGATIVE.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The dialog is non-cancelable, so it closes only through the icon (when clickable) or the
        // close button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * @param context        context
     * @param iconUrl        弹框的配图
     * @param title          弹框的标题
     * @param content        弹框的详细描述
     * @param ok             确定按钮上的文字
     */
    public static Dialog showStandardDialog(Context context, String iconUrl, String title, String content, String ok, DialogInterface.OnClickListener oklistener, DialogInterface.OnClickListener cancelListener, boolean canClickIcon) {
        // The standard dialog returns null for a missing or finishing activity and is returned
        // without being shown. The content text gets the same asterisk padding rule as the update
        // dialog.
        if (VideoUtils.findActivityFromThemeWrapper(context) == null || VideoUtils.findActivityFromThemeWrapper(context).isFinishing()) {
            return null;
        }
        if (!TextUtils.isEmpty(content) && content.contains("*") && !content.contains("* ")) {
            content = content.replaceAll("\\*", "*  ");
        }
        final Dialog dialog;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.upgrade_dialog);
        }
        // 动态设置 dialog 宽度
        Window dlgWindow = dialog.getWindow();
        dlgWindow.setContentView(R.layout.main_standard_dialog);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Uses the shorter screen side, as in showUpgradeDialog, but takes five sevenths of it.
        // For 1080, 1080 / 7 = 154 (integer) and 154 * 5 = 770 pixels.
        int minWidth = Math.min(dm.widthPixels, dm.heightPixels);
        dlgWindow.setGravity(Gravity.CENTER);
        LinearLayout linearlt = (LinearLayout) dlgWindow.findViewById(R.id.content_layout);
        ViewGroup.LayoutParams params = linearlt.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = minWidth / 7 * 5;
        linearlt.setLayoutParams(params);

        ImageView image = (ImageView) dlgWindow.findViewById(R.id.icon);
        TextView titleTv = (TextView) dlgWindow.findViewById(R.id.title);
        TextView descTv = (TextView) dlgWindow.findViewById(R.id.desc);
        Button okBtn = (Button) dlgWindow.findViewById(R.id.ok);
        ImageView closeTv = (ImageView) dlgWindow.findViewById(R.id.close);

        // 文字部分
        if (TextUtils.isEmpty(title))
            titleTv.setVisibility(View.GONE);
        else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
        if (TextUtils.isEmpty(content))
            descTv.setVisibility(View.GONE);
        else {
            descTv.setVisibility(View.VISIBLE);
            descTv.setText(content);
        }
        if (TextUtils.isEmpty(ok))
            okBtn.setVisibility(View.GONE);
        else {
            okBtn.setVisibility(View.VISIBLE);
            okBtn.setText(ok);
        }

        // 图片部分
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoadOption option = new ImageLoadOption.Builder(context, iconUrl)
                    .target(image)
                    .build();
            ImageLoader.loadRounded(option, 6);
        }

        // canClickIcon makes the image act like the OK button: it dismisses first and then reports
        // BUTTON_POSITIVE.
        if (canClickIcon) {
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dialog.dismiss();
                    if (oklistener != null)
                        oklistener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // The OK button dismisses before calling the listener, matching the image dialog's order
        // rather than the update dialogs'.
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                if (oklistener != null)
                    oklistener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The close icon reports BUTTON_NEGATIVE after the dismiss. A null cancel listener still
        // closes the dialog.
        closeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                if (cancelListener != null)
                    cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Non-cancelable, so only the three click handlers above can close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void showCitySwitchDialog(Context context, String cityName, DialogInterface.OnClickListener oklistener,
                                            DialogInterface.OnClickListener cancelListener) {
        // Returns nothing. A missing or finishing activity just skips the prompt, and on success
        // the dialog is shown and kept only by the window.
        if (VideoUtils.findActivityFromThemeWrapper(context) == null || VideoUtils.findActivityFromThemeWrapper(context).isFinishing()) {
            return;
        }
        final AlertDialog.Builder builder;
        // Uses AlertDialog.Builder with the same API-level theme split as the plain dialogs.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(context, R.style.upgrade_dialog);
        }
        // The builder itself is not given content. The layout is set on the window after the
        // dialog has been handed to showDialogSafely.
        final AlertDialog dlg = builder.create();
        // Only outside touches are disabled. The dialog stays cancelable, so the back key still
        // cancels it.
        dlg.setCanceledOnTouchOutside(false);
        WindowUtil.showDialogSafely(dlg);
        Window window = dlg.getWindow();
        window.setContentView(R.layout.cityswitch_layout);
        TextView favTextView = (TextView) window.findViewById(R.id.content);
        View switchCity = window.findViewById(R.id.switch_city);
        View ignore = window.findViewById(R.id.ignore);
        // The city name fills two format arguments of switch_city_content, so the string resource
        // must define two placeholders.
        favTextView.setText(context.getResources().getString(R.string.switch_city_content, cityName, cityName));
        switchCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (oklistener != null)
                    oklistener.onClick(dlg, DialogInterface.BUTTON_POSITIVE);
                // dismiss() is used here instead of cancel(), so the OnCancelListener set below
                // does not run after this click handler.
                dlg.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The ignore control calls cancel() rather than dismiss(), so the OnCancelListener set
        // below also runs.
        ignore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (cancelListener != null)
                    cancelListener.onClick(dlg, DialogInterface.BUTTON_NEGATIVE);
                dlg.cancel();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // cancel() fires this OnCancelListener, so the ignore handler above reaches cancelListener
        // a second time. Tapping switch_city runs only oklistener. Tapping
        // ignore runs cancelListener twice. The back key runs it once, because only outside
        // touches are disabled.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // The listener receives the DialogInterface passed to onCancel with
                // BUTTON_NEGATIVE, and then cancel is called on that same dialog.
                if (cancelListener != null)
                    cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                dialog.cancel();
            }
        });
    }

    /**
     * The condition is inverted compared with the other factories: the dialog is built inside the
     * branch, and null is returned after it when the activity is missing or finishing.
     */
    public static Dialog showGoToAppStoreDialog(Context context, DialogInterface.OnClickListener oklistener, DialogInterface.OnClickListener cancelListener) {
        if (VideoUtils.findActivityFromThemeWrapper(context) != null && !VideoUtils.findActivityFromThemeWrapper(context).isFinishing()) {
            final Dialog dialog;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                dialog = new Dialog(context);
            } else {
                dialog = new Dialog(context, R.style.upgrade_dialog);
            }
            WindowUtil.showDialogSafely(dialog);
            Window dlgWindow = dialog.getWindow();
            dlgWindow.setContentView(R.layout.go_to_appstore_layout);
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            manager.getDefaultDisplay().getMetrics(dm);
            // The window is sized to the full display in pixels, taken from the default display's
            // metrics, rather than through MATCH_PARENT attributes.
            dlgWindow.setLayout(dm.widthPixels, dm.heightPixels);

            Button goToStoreReview = (Button) dlgWindow.findViewById(R.id.go_to_app_store_reviews);
            // The go-to-store button's background is set in code to the selector drawable,
            // overriding what the layout assigns.
            goToStoreReview.setBackgroundResource(R.drawable.selector_goto_store_dialog);
            Button zaiKankan = (Button) dlgWindow.findViewById(R.id.zai_kankan);
            Button youWenDu = (Button) dlgWindow.findViewById(R.id.you_wen_du);
            ImageView close = (ImageView) dlgWindow.findViewById(R.id.close);

            // The store button and you_wen_du both report BUTTON_POSITIVE, so the ok listener
            // cannot tell which of the two was tapped from its arguments.
            goToStoreReview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (oklistener != null)
                        oklistener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            youWenDu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (oklistener != null)
                        oklistener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // zai_kankan and the close icon both report BUTTON_NEGATIVE to the cancel listener, so
            // the two are indistinguishable to it as well.
            zaiKankan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (cancelListener != null)
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (cancelListener != null)
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Non-cancelable. Every way out goes through one of the four buttons, and each of them
            // notifies a listener when one is present.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }
        return null;
    }

    public static Dialog showGoToLockScreenDialog(Context context, DialogInterface.OnClickListener oklistener,
                                                  DialogInterface.OnClickListener cancelListener) {
        // Same inverted structure as the store dialog: built inside the branch and null otherwise.
        // It uses normal_dialog on newer devices.
        if (VideoUtils.findActivityFromThemeWrapper(context) != null && !VideoUtils.findActivityFromThemeWrapper(context).isFinishing()) {
            final Dialog dialog;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                dialog = new Dialog(context);
            } else {
                dialog = new Dialog(context, R.style.normal_dialog);
            }
            WindowUtil.showDialogSafely(dialog);
            Window dlgWindow = dialog.getWindow();
            dlgWindow.setContentView(R.layout.go_to_lock_screen_layout);
            // Full-screen window attributes, set after the dialog was handed to showDialogSafely.
            WindowManager.LayoutParams layoutParams = dlgWindow.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dlgWindow.setAttributes(layoutParams);
            TextView goToLockScreenBtn = (TextView) dlgWindow.findViewById(R.id.go_to_setting_btn);
            TextView closeBtn = (TextView) dlgWindow.findViewById(R.id.close);

            // The icon alpha follows night mode as in the special update dialog: 70% at night,
            // full opacity by day.
            if (AppConfig.isNightMode) {
                dlgWindow.findViewById(R.id.icon).setAlpha(0.7f);
            } else {
                dlgWindow.findViewById(R.id.icon).setAlpha(1f);
            }

            // Listener first, then dismiss, for both buttons, so each callback sees the dialog
            // still showing.
            goToLockScreenBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (oklistener != null)
                        oklistener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (cancelListener != null)
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Non-cancelable, so the two buttons are the only exits.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }
        return null;
    }

    /**
     * push开关引导弹框
     */
    public static Dialog showOpenPushGuideDialog(Context context, String title, String message, String sure, DialogInterface.OnClickListener listener) {
        // The push guide takes a single listener for both outcomes. It returns null for a missing
        // or finishing activity or a null window, and it is never shown here.
        if (VideoUtils.findActivityFromThemeWrapper(context) == null || VideoUtils.findActivityFromThemeWrapper(context).isFinishing()) {
            return null;
        }

        final Dialog dialog = new Dialog(context, R.style.upgrade_dialog);
        // Only outside touches are disabled. setCancelable is never called, so the back key still
        // cancels the dialog and reaches the OnCancelListener below.
        dialog.setCanceledOnTouchOutside(false);
        Window dlgWindow = dialog.getWindow();
        if (dlgWindow == null) {
            return null;
        }
        dlgWindow.setContentView(R.layout.open_push_guid_layout);
        WindowManager.LayoutParams layoutParams = dlgWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dlgWindow.setAttributes(layoutParams);

        // Back-key cancellation reports BUTTON_NEGATIVE through the shared listener. The dialog
        // reference captured here is what the listener receives.
        dialog.setOnCancelListener(dialog1 -> onOpenPushGuideCancel(listener, dialog, dialog1));

        // The icon is loaded from a drawable resource URI through WebpImageLoader, with 4 and null
        // passed on as they are.
        WebpImageLoader.loadImage(context, (ImageView) dialog.findViewById(R.id.icon), ResourceHelper.getResourceUri(R.drawable.push_open_remind), 4, null);

        if (AppConfig.isNightMode) {
            dialog.findViewById(R.id.icon).setAlpha(0.7f);
        } else {
            dialog.findViewById(R.id.icon).setAlpha(1f);
        }

        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        // Empty or null texts leave the layout's defaults in place. Nothing is hidden in this
        // dialog.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        TextView messageView = (TextView) dialog.findViewById(R.id.introduction);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        TextView sureView = (TextView) dialog.findViewById(R.id.push_switch_ok);
        if (!TextUtils.isEmpty(sure)) {
            sureView.setText(sure);
        }

        View cancelView = dialog.findViewById(R.id.push_switch_cancel);

        // Both buttons call dismiss rather than cancel, so the OnCancelListener does not run and
        // the listener hears about each button tap exactly once.
        sureView.setOnClickListener(view ->
                onOpenPushGuideOk(listener, dialog, view));

        cancelView.setOnClickListener(view ->
                onOpenPushGuideSkip(listener, dialog, view));

        return dialog;
    }

    /**
     * Runs only on cancellation (the back key). The listener receives the outer Dialog, not the
     * DialogInterface passed in, with BUTTON_NEGATIVE.
     */
    private static void onOpenPushGuideCancel(DialogInterface.OnClickListener listener, Dialog dialog, DialogInterface dialogInterface) {
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /**
     * Reports BUTTON_POSITIVE before dismissing. Because dismiss does not count as cancel, no
     * second NEGATIVE call follows.
     */
    private static void onOpenPushGuideOk(DialogInterface.OnClickListener listener, Dialog dialog, View v) {
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        dialog.dismiss();
    }

    /**
     * Reports BUTTON_NEGATIVE and then dismisses. The callback is the same one the back key
     * produces, so the listener cannot tell a skip from a cancel.
     */
    private static void onOpenPushGuideSkip(DialogInterface.OnClickListener listener, Dialog dialog, View v) {
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        dialog.dismiss();
    }

    /**
     * push开启提示弹框
     */
    public static Dialog showOpenPushDialog(Context context, String title, String message, String sure, DialogInterface.OnClickListener listener) {
        // Mirrors the push guide with a different layout and the normal_dialog style. It is
        // returned unshown, and it returns null for a missing activity or a null window.
        if (VideoUtils.findActivityFromThemeWrapper(context) == null || VideoUtils.findActivityFromThemeWrapper(context).isFinishing()) {
            return null;
        }
        // Disabling outside touches leaves the back key working, which again goes through
        // onOpenPushDialogCancel.
        final Dialog dialog = new Dialog(context, R.style.normal_dialog);
        dialog.setCanceledOnTouchOutside(false);
        Window dlgWindow = dialog.getWindow();
        if (dlgWindow == null) {
            return null;
        }
        dlgWindow.setContentView(R.layout.open_push_dialog_layout);
        WindowManager.LayoutParams layoutParams = dlgWindow.getAttributes();

        // Width fills the screen. DeviceInfoUtils.getScreenHeight supplies the total height that
        // the status bar is subtracted from below.
        int screenHeight = DeviceInfoUtils.getScreenHeight(context);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The activity behind context is used for the status bar height. Example: screen height
        // 2340 and status bar 80 give a window height of 2260.
        layoutParams.height = screenHeight - DeviceInfoUtils.getStatusBarHeight(VideoUtils.findActivityFromThemeWrapper(context));
        dlgWindow.setAttributes(layoutParams);

        // Back-key cancellation reports BUTTON_NEGATIVE with the outer dialog, as in the push
        // guide.
        dialog.setOnCancelListener(dialog1 ->
                onOpenPushDialogCancel(listener, dialog, dialog1));

        TextView titleView = dialog.findViewById(R.id.tv_open_push_dialog_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        TextView messageView = dialog.findViewById(R.id.tv_open_push_dialog_content);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        TextView sureView = dialog.findViewById(R.id.push_switch_ok);
        if (!TextUtils.isEmpty(sure)) {
            sureView.setText(sure);
        }

        View cancelView = dialog.findViewById(R.id.push_switch_cancel);

        // Both buttons go through helpers that dismiss rather than cancel, so each tap produces
        // exactly one listener call.
        sureView.setOnClickListener(view ->
                onOpenPushDialogOk(listener, dialog, view));

        cancelView.setOnClickListener(view ->
                onOpenPushDialogSkip(listener, dialog, view));

        return dialog;
    }

    /**
     * Called only on cancellation. The DialogInterface argument is ignored, and the outer Dialog
     * is reported instead.
     */
    private static void onOpenPushDialogCancel(DialogInterface.OnClickListener listener, Dialog dialog, DialogInterface dialogInterface) {
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /**
     * Positive callback first, then dismiss. Since dismiss does not cancel, onOpenPushDialogCancel
     * does not run afterwards.
     */
    private static void onOpenPushDialogOk(DialogInterface.OnClickListener listener, Dialog dialog, View v) {
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        dialog.dismiss();
    }

    /**
     * Reports BUTTON_NEGATIVE, the same value the back key produces, and then dismisses.
     */
    private static void onOpenPushDialogSkip(DialogInterface.OnClickListener listener, Dialog dialog, View v) {
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        dialog.dismiss();
    }

    /**
     * 等级升级弹框
     */
    public static Dialog showUserUpgradeDialog(Context context, UserPointsAndCoinMessage.Data parcel,
                                               DialogInterface.OnClickListener oklistener,
                                               DialogInterface.OnClickListener cancelListener) {
        // A null parcel counts as a failure along with a missing or finishing activity, so the
        // method returns null before creating anything.
        if (VideoUtils.findActivityFromThemeWrapper(context) == null || VideoUtils.findActivityFromThemeWrapper(context).isFinishing() || parcel == null) {
            return null;
        }
        final Dialog dialog;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new Dialog(context);
        } else {
            // Uses user_upgrade_dialog on newer devices and hands the dialog to showDialogSafely
            // before setting its content.
            dialog = new Dialog(context, R.style.user_upgrade_dialog);
        }
        WindowUtil.showDialogSafely(dialog);
        Window dlgWindow = dialog.getWindow();
        dlgWindow.setContentView(R.layout.dialog_user_upgrade_layout);
        TextView levelText = (TextView) dlgWindow.findViewById(R.id.user_upgrade_level);
        TextView upgradeMsg = (TextView) dlgWindow.findViewById(R.id.user_upgrade_msg);
        TextView upgradeDetail = (TextView) dlgWindow.findViewById(R.id.user_upgrade_privilege_detail);
        LinearLayout checkPrivilegeDes = (LinearLayout) dlgWindow.findViewById(R.id.check_privilege_desc);
        ImageView close = (ImageView) dlgWindow
                .findViewById(R.id.close_dialog);

        // String.valueOf turns the level into text before setText. Passing a bare int to
        // TextView.setText would be read as a string resource id. A null extra leaves the layout's
        // level text.
        if (parcel.getExtra() != null) {
            levelText.setText(String.valueOf(parcel.getExtra().getLev()));
        }
        // Each text updates only when info exists and the field is non-empty. Otherwise the
        // layout's defaults remain.
        if (parcel.getInfo() != null) {
            if (!TextUtils.isEmpty(parcel.getInfo().getMsg())) {
                upgradeMsg.setText(parcel.getInfo().getMsg());
            }
            if (!TextUtils.isEmpty(parcel.getInfo().getMsg_sub())) {
                upgradeDetail.setText(parcel.getInfo().getMsg_sub());
            }
        }
        // The privilege row acts as the confirm control: BUTTON_POSITIVE, then dismiss.
        checkPrivilegeDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (oklistener != null) {
                    oklistener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Cancelable by the back key and by outside touches. No OnCancelListener is set, so those
        // exits notify no listener, unlike the close icon.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    //显示勋章弹框
    public static Dialog showUserMedalPopupDialog(Context context, UserRealTimeInfo.Popup popup, DialogInterface.OnClickListener oklistener, DialogInterface.OnClickListener cancelListener) {
        // A null popup is treated like a missing activity, and the method returns null.
        if (VideoUtils.findActivityFromThemeWrapper(context) == null || VideoUtils.findActivityFromThemeWrapper(context).isFinishing() || popup == null) {
            return null;
        }
        final Dialog dialog;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.user_upgrade_dialog);
        }
        WindowUtil.showDialogSafely(dialog);
        Window dlgWindow = dialog.getWindow();
        dlgWindow.setContentView(R.layout.dialog_user_medal_layout);

        // A page statistic with the medal_xzpop id is started each time this dialog is built,
        // after it has been handed to showDialogSafely.
        PageStatisticBean pageStatisticBean = new PageStatisticBean();
        pageStatisticBean.setId(StatisticUtil.SpecialPageId.medal_xzpop.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();

        ImageView medalView = (ImageView) dlgWindow.findViewById(R.id.user_upgrade_medal);
        TextView talkMedal = (TextView) dlgWindow.findViewById(R.id.user_upgrade_talk_medal_msg);
        TextView talkMedalDetail = (TextView) dlgWindow.findViewById(R.id.user_talk_medal_detail);
        LinearLayout checkPrivilegeDes = (LinearLayout) dlgWindow.findViewById(R.id.check_medal_wall_desc);
        ImageView close = (ImageView) dlgWindow
                .findViewById(R.id.close_dialog);

        // The medal image uses user_upgrade_medal_default both while loading and on error. An
        // empty URL starts no load, and the view keeps the layout image.
        if (!TextUtils.isEmpty(popup.getImg())) {
            ImageLoadOption option = new ImageLoadOption.Builder(context, popup.getImg())
                    .placeholder(R.drawable.user_upgrade_medal_default)
                    .error(R.drawable.user_upgrade_medal_default)
                    .target(medalView)
                    .build();
            ImageLoader.load(option);
        }
        if (!TextUtils.isEmpty(popup.getMsg())) {
            talkMedal.setText(popup.getMsg());
        }
        if (!TextUtils.isEmpty(popup.getMsg_sub())) {
            talkMedalDetail.setText(popup.getMsg_sub());
        }
        // Same click contract as the level dialog: the wall link reports BUTTON_POSITIVE and the
        // close icon BUTTON_NEGATIVE, each followed by dismiss.
        checkPrivilegeDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (oklistener != null) {
                    oklistener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Back-key and outside-touch dismissal notify no listener, because no OnCancelListener is
        // attached.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    //勋章详情弹框
    public static Dialog showUserMedalDetailDialog(Context context, UserMedalMessage.Data parcel,
                                                   DialogInterface.OnClickListener oklistener,
                                                   DialogInterface.OnClickListener cancelListener) {
        // Returns null for a missing or finishing activity or a null parcel. Otherwise the detail
        // dialog is handed to showDialogSafely before it is filled.
        if (VideoUtils.findActivityFromThemeWrapper(context) == null || VideoUtils.findActivityFromThemeWrapper(context).isFinishing() || parcel == null) {
            return null;
        }
        final Dialog dialog;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.user_upgrade_dialog);
        }
        WindowUtil.showDialogSafely(dialog);
        Window dlgWindow = dialog.getWindow();
        dlgWindow.setContentView(R.layout.dialog_user_medal_detail_layout);
        ImageView medalIv = (ImageView) dlgWindow.findViewById(R.id.user_medal_iv);
        TextView medalName = (TextView) dlgWindow.findViewById(R.id.user_talk_medal_msg);
        ImageView medalCopperIv = (ImageView) dlgWindow.findViewById(R.id.user_medal_copper_iv);
        ImageView medalSilverIv = (ImageView) dlgWindow.findViewById(R.id.user_medal_silver_iv);
        ImageView medalGoldIv = (ImageView) dlgWindow.findViewById(R.id.user_medal_gold_iv);
        TextView medalCopperTv = (TextView) dlgWindow.findViewById(R.id.user_medal_copper_tv);
        TextView medalSilverTv = (TextView) dlgWindow.findViewById(R.id.user_medal_silver_tv);
        TextView medalGoldTv = (TextView) dlgWindow.findViewById(R.id.user_medal_gold_tv);
        LinearLayout checkPrivilegeDes = (LinearLayout) dlgWindow.findViewById(R.id.check_medal_wall_desc);
        ImageView close = (ImageView) dlgWindow.findViewById(R.id.close_dialog);


        // Records a page statistic with the medal_inlet id on every build, separately from the
        // popup's medal_xzpop id.
        PageStatisticBean pageStatisticBean = new PageStatisticBean();
        pageStatisticBean.setId(StatisticUtil.SpecialPageId.medal_inlet.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();

        //勋章图片
        if (!TextUtils.isEmpty(parcel.getImg_url())) {
            ImageLoadOption option = new ImageLoadOption.Builder(context, parcel.getImg_url())
                    .placeholder(R.drawable.user_upgrade_medal_default)
                    .error(R.drawable.user_upgrade_medal_default)
                    .target(medalIv)
                    .build();
            ImageLoader.load(option);
        }
        //勋章名称
        if (!TextUtils.isEmpty(parcel.getName())) {
            medalName.setText(parcel.getName());
        }
        // Each level is handled on its own. Its icon is made visible only when that level has a
        // non-empty image URL, so a missing level or URL leaves the icon at the layout's
        // visibility.
        if (parcel.getLevels_gold() != null) {
            UserMedalMessage.MedalLevel gold = parcel.getLevels_gold();
            if (!TextUtils.isEmpty(gold.getImg_url())) {
                medalGoldIv.setVisibility(View.VISIBLE);
                ImageLoadOption option = new ImageLoadOption.Builder(context, gold.getImg_url())
                        .placeholder(R.drawable.medal_detail_default)
                        .error(R.drawable.medal_detail_default)
                        .target(medalGoldIv)
                        .build();
                ImageLoader.load(option);
            }
            if (!TextUtils.isEmpty(gold.getDesc())) {
                medalGoldTv.setText(gold.getDesc());
            }
        }
        if (parcel.getLevels_silver() != null) {
            // The local is named gold but holds the silver level here. It fills the silver icon
            // and text with the same rules as the gold block.
            UserMedalMessage.MedalLevel gold = parcel.getLevels_silver();
            if (!TextUtils.isEmpty(gold.getImg_url())) {
                medalSilverIv.setVisibility(View.VISIBLE);
                ImageLoadOption option = new ImageLoadOption.Builder(context, gold.getImg_url())
                        .placeholder(R.drawable.medal_detail_default)
                        .error(R.drawable.medal_detail_default)
                        .target(medalSilverIv)
                        .build();
                ImageLoader.load(option);
            }
            if (!TextUtils.isEmpty(gold.getDesc())) {
                medalSilverTv.setText(gold.getDesc());
            }
        }
        if (parcel.getLevels_copper() != null) {
            // The same local name again holds the copper level, which feeds the copper icon and
            // text.
            UserMedalMessage.MedalLevel gold = parcel.getLevels_copper();
            if (!TextUtils.isEmpty(gold.getImg_url())) {
                medalCopperIv.setVisibility(View.VISIBLE);
                ImageLoadOption option = new ImageLoadOption.Builder(context, gold.getImg_url())
                        .placeholder(R.drawable.medal_detail_default)
                        .error(R.drawable.medal_detail_default)
                        .target(medalCopperIv)
                        .build();
                ImageLoader.load(option);
            }
            if (!TextUtils.isEmpty(gold.getDesc())) {
                medalCopperTv.setText(gold.getDesc());
            }
        }

        // The wall link reports BUTTON_POSITIVE, and the close icon below reports BUTTON_NEGATIVE.
        // Both dismiss after their callback.
        checkPrivilegeDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (oklistener != null) {
                    oklistener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Cancelable by the back key and outside touches, and neither of these notifies a
        // listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    public static Dialog showFontSettingDialog(Context context, SetTextSizeView.OnPointResultListener pointResultListener, int curProgress) {
        // The font settings sheet is the only factory here that calls dialog.show() directly
        // rather than going through showDialogSafely. It returns null when the activity is missing
        // or finishing.
        if (VideoUtils.findActivityFromThemeWrapper(context) == null || VideoUtils.findActivityFromThemeWrapper(context).isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(context, R.style.shareDialogTheme);
        dialog.setCanceledOnTouchOutside(true);
        Window dlgWindow = dialog.getWindow();
        // With zero decor padding, MATCH_PARENT width and bottom gravity, the sheet spans the
        // screen width along the bottom edge.
        dlgWindow.getDecorView().setPadding(0, 0, 0, 0);
        dlgWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dlgWindow.setContentView(R.layout.font_setting_dialog);
        dlgWindow.setGravity(Gravity.BOTTOM);
        SetTextSizeView setTextSizeView = (SetTextSizeView) dlgWindow.findViewById(R.id.set_text_size_view);
        // The wrapper forwards each result string to the caller's listener and tolerates a null
        // listener, so the size view always has a non-null listener.
        setTextSizeView.setOnPointResultListener(new SetTextSizeView.OnPointResultListener() {
            @Override
            public void onPointResult(String result) {
                if (pointResultListener != null) {
                    pointResultListener.onPointResult(result);
                }
            }
        });
        // The listener is attached before the starting progress is applied, so curProgress is set
        // on a view that already reports results.
        setTextSizeView.setCurrentProgress(curProgress);
        TextView cancel = (TextView) dlgWindow.findViewById(R.id.dlg_cancel);
        // The cancel text only dismisses. No result is reported, and any choice already forwarded
        // stays with the caller.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // show() runs after all setup, so the sheet appears fully configured. Outside touches
        // close it because of the flag set earlier.
        dialog.show();
        return dialog;
    }

    public static Dialog showDebugVideoDialog(Context context, String title, String content) {
        // Shows a plain title and content pair. The dialog is handed to showDialogSafely before
        // its content is set, and it is cancelable.
        if (VideoUtils.findActivityFromThemeWrapper(context) == null || VideoUtils.findActivityFromThemeWrapper(context).isFinishing()) {
            return null;
        }
        final Dialog dialog;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.upgrade_dialog);
        }
        WindowUtil.showDialogSafely(dialog);
        Window dlgWindow = dialog.getWindow();
        dlgWindow.setContentView(R.layout.debug_video_dialog);
        // WRAP_CONTENT in both directions with centre gravity sizes the window to its text.
        dlgWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dlgWindow.setGravity(Gravity.CENTER);

        final TextView updateTitle = (TextView) dlgWindow.findViewById(R.id.title);
        final TextView updateMsgView = (TextView) dlgWindow.findViewById(R.id.content);
        // No emptiness checks are made. A null title or content shows as empty text, because
        // TextView.setText treats null as an empty string.
        updateTitle.setText(title);
        updateMsgView.setText(content);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static Dialog showLocationDialog(Context context, DialogInterface.OnClickListener oklistener) {
        // The location prompt uses privacy_dialog and is returned unshown. Null is also returned
        // when the window or the window manager is unavailable.
        if (VideoUtils.findActivityFromThemeWrapper(context) == null || VideoUtils.findActivityFromThemeWrapper(context).isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(context, R.style.privacy_dialog);
        dialog.setCanceledOnTouchOutside(false);
        Window dlgWindow = dialog.getWindow();
        if (dlgWindow == null) {
            return null;
        }
        dlgWindow.setContentView(R.layout.show_location_dialog_layout);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return null;
        WindowManager.LayoutParams layoutParams = dlgWindow.getAttributes();
        // Full-screen window attributes, so the layout decides where the visible card sits.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dlgWindow.setAttributes(layoutParams);
        TextView sureView = dialog.findViewById(R.id.location_switch_ok);
        // Only the OK control is wired. Outside touches are disabled, but the dialog stays
        // cancelable, so the back key closes it without calling oklistener.
        sureView.setOnClickListener(v -> onLocationOk(dialog, oklistener, v));
        return dialog;
    }

    /**
     * Dismisses before notifying. The listener receives BUTTON_POSITIVE with a dialog that is
     * already dismissing, and a null listener just closes the dialog.
     */
    private static void onLocationOk(Dialog dialog, DialogInterface.OnClickListener oklistener, View v) {
        dialog.dismiss();
        if (null != oklistener) {
            oklistener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
