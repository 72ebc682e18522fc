/*
 * Builds the privacy consent dialogs and records whether one has been shown. isPrivacyDialogShown
 * and markPrivacyDialogShown read and set a stored boolean; nothing in this class sets it, so the
 * caller must. createPrivacyDialog builds a full-screen dialog without showing it, and
 * showUserPrivacyDialog shows one at once and passes agree or refuse clicks to the caller. In
 * both, two phrases in the body text are tinted and made clickable, opening web pages through
 * openUserAgreement and openPrivacyPolicy, and each button press is logged with ActionStatistic.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class PrivacyDialogHelper {

    /**
     * Defaults to false, so on a fresh install this reports the dialog as not yet shown.
     */
    public static boolean isPrivacyDialogShown() {
        return PreferenceUtil.getBoolean(IfengNewsApp.getInstance(), "HAS_SHOW_PRIVACY_DIALOG", false);
    }

    public static void markPrivacyDialogShown() {
        PreferenceUtil.putBoolean(IfengNewsApp.getInstance(), "HAS_SHOW_PRIVACY_DIALOG", true);
    }

    /**
     * Returns null when the context leads to no live activity, or when the window or window
     * manager is missing; otherwise the caller must show the returned dialog.
     */
    public static Dialog createPrivacyDialog(Context context) {
        if (VideoUtils.findActivityFromThemeWrapper(context) == null || VideoUtils.findActivityFromThemeWrapper(context).isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(context, R.style.privacy_dialog);
        Window window = dialog.getWindow();

        if (window == null) {
            return null;
        }
        window.setContentView(R.layout.layout_user_personal_info_privacy_dialog);
        // metrics is never filled, and windowManager serves only as a null check before layout is
        // applied.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        WindowManager.LayoutParams lp;
        lp = window.getAttributes();
        // MATCH_PARENT in both dimensions makes the dialog window fill the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // With back and outside touches disabled, only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView privacyLink = (TextView) window.findViewById(R.id.tv_privacy_bottom_link);
        TextView tvSkip = (TextView) window.findViewById(R.id.tv_privacy_skip);
        TextView tvAgree = (TextView) window.findViewById(R.id.tv_privacy_agree);
        // The icon is drawn at 70% opacity when AppConfig.nightThemeOn is set and fully opaque otherwise.
        if (AppConfig.nightThemeOn) {
            window.findViewById(R.id.icon).setAlpha((float) 0.7);
        } else {
            window.findViewById(R.id.icon).setAlpha((float) 1);

        }
        if (null != privacyLink) {
            String agreement = IfengNewsApp.getInstance().getResources()
                    .getString(R.string.splash_privacy_content);
            if (!TextUtils.isEmpty(agreement)) {
                int color = IfengNewsApp.getInstance().getResources().getColor(R.color.day_3091F5_night_2A7FD3);
                // indexOf picks the first occurrence of each phrase. The resource text must
                // contain both phrases: a missing one gives -1, and setSpan then throws. For
                // example, a 6-character phrase at index 10 is covered by the span 10 to 16.
                int startIndex = agreement.indexOf("网络使用协议");
                int endIndex = startIndex + "网络使用协议".length();
                int policyStartIndex = agreement.indexOf("个人信息保护政策");
                int policyEndIndex = policyStartIndex + "个人信息保护政策".length();

                SpannableString spannableString = new SpannableString(agreement);
                spannableString.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//设置指定位置textView的字体颜色
                spannableString.setSpan(new ForegroundColorSpan(color), policyStartIndex, policyEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//设置指定位置textView的字体颜色

                // The overridden updateDrawState drops the default link colour and underline, so
                // the ForegroundColorSpan on the same range supplies the visible colour.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);//去除下划线
                        ds.clearShadowLayer();
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        NBSActionInstrumentation.onClickEventEnter(widget, this);
                        //增加网络使用协议点击事件
                        PrivacyDialogHelper.openUserAgreement(context);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);//去除下划线
                        ds.clearShadowLayer();
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        NBSActionInstrumentation.onClickEventEnter(widget, this);
                        //增加个人信息保护政策点击事件
                        PrivacyDialogHelper.openPrivacyPolicy(context);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, policyStartIndex, policyEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                privacyLink.setText(spannableString);
                // LinkMovementMethod is what routes taps in the TextView to the ClickableSpans;
                // without it the links do nothing.
                privacyLink.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        // Skip only dismisses the dialog and logs secret_browse; no callback reaches the caller
        // besides the dismissal itself.
        if (null != tvSkip) {
            tvSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dialog.dismiss();
                    new ActionStatistic.Builder().addId(StatisticUtil.SpecialPageId.secret_popup.toString()).
                            addType(StatisticUtil.StatisticRecordAction.secret_browse).builder().runStatistics();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if (null != tvAgree) {
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dialog.dismiss();
                    new ActionStatistic.Builder().addId(StatisticUtil.SpecialPageId.secret_popup.toString()).
                            addType(StatisticUtil.StatisticRecordAction.secret_agree).builder().runStatistics();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        return dialog;
    }


    /**
     * Shows a consent dialog at once and returns nothing. listener gets agree taps and
     * refuseListener gets refuse taps; either may be null. The method returns silently when there
     * is no live activity.
     */
    public static void showUserPrivacyDialog(final Context context,final View.OnClickListener listener,final View.OnClickListener refuseListener) {
        if (VideoUtils.findActivityFromThemeWrapper(context) == null || VideoUtils.findActivityFromThemeWrapper(context).isFinishing()) {
            return;
        }
        Dialog dialog;
        // Devices at API level 10 or below get the default dialog theme; newer ones get the custom
        // style.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.user_upgrade_dialog);
        }
        // The dialog is shown before its content view is set, so the layout is put into a window
        // that is already visible.
        WindowUtil.showDialogSafely(dialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_user_privacy_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView privacyLink = (TextView) window.findViewById(R.id.tv_privacy_bottom_link);
        TextView tvSkip = (TextView) window.findViewById(R.id.tv_privacy_refuse);
        TextView tvAgree = (TextView) window.findViewById(R.id.tv_privacy_agree);
        if (AppConfig.nightThemeOn) {
            window.findViewById(R.id.icon).setAlpha((float) 0.7);
        } else {
            window.findViewById(R.id.icon).setAlpha((float) 1);

        }
        if (null != privacyLink) {
            // Two placeholder characters are put in front of the text and made transparent below,
            // so the first line starts indented by two character widths.
            String agreement = "缩进"+IfengNewsApp.getInstance().getResources()
                    .getString(R.string.user_privacy_content);
            if (!TextUtils.isEmpty(agreement)) {

                int color = IfengNewsApp.getInstance().getResources().getColor(R.color.day_3091F5_night_2A7FD3);
                // lastIndexOf picks the last occurrence of each phrase, unlike the
                // first-occurrence search in createPrivacyDialog. The two-character prefix shifts
                // every index by 2.
                int startIndex = agreement.lastIndexOf("网络使用协议");
                int endIndex = startIndex + "网络使用协议".length();
                int policyStartIndex = agreement.lastIndexOf("个人信息保护政策");
                int policyEndIndex = policyStartIndex + "个人信息保护政策".length();

                SpannableString spanStr = new SpannableString(agreement);
                // Only indexes 0 and 1, the prefix, are transparent. With INCLUSIVE_EXCLUSIVE,
                // text inserted at the start takes on the transparency but text inserted at index
                // 2 does not.
                spanStr.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//设置指定位置textView的字体颜色

                spanStr.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//设置指定位置textView的字体颜色
                spanStr.setSpan(new ForegroundColorSpan(color), policyStartIndex, policyEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//设置指定位置textView的字体颜色

                spanStr.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);//去除下划线
                        ds.clearShadowLayer();
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        NBSActionInstrumentation.onClickEventEnter(widget, this);
                        //增加网络使用协议点击事件
                        PrivacyDialogHelper.openUserAgreement(context);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanStr.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);//去除下划线
                        ds.clearShadowLayer();
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        NBSActionInstrumentation.onClickEventEnter(widget, this);
                        //增加个人信息保护政策点击事件
                        PrivacyDialogHelper.openPrivacyPolicy(context);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, policyStartIndex, policyEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                privacyLink.setText(spanStr);
                // A transparent highlight stops a tapped link from flashing a background colour.
                privacyLink.setHighlightColor(context.getResources().getColor(R.color.transparent));
                privacyLink.setMovementMethod(LinkMovementMethod.getInstance());

            }
        }
        if (null != tvSkip) {
            Dialog dialog1 = dialog;
            tvSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The dialog is dismissed before the caller's refuse listener runs, and the
                    // statistic is logged after it.
                    dialog1.dismiss();
                    if (refuseListener != null){
                        refuseListener.onClick(v);
                    }
                    new ActionStatistic.Builder().addId(StatisticUtil.SpecialPageId.secret_popup.toString()).
                            addType(StatisticUtil.StatisticRecordAction.secret_refuse).builder().runStatistics();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if (null != tvAgree) {
            Dialog dialog1 = dialog;
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Agree follows the same order: dismiss, then call the caller's listener with
                    // the tapped view, then log secret_agree.
                    dialog1.dismiss();
                    if (listener != null){
                        listener.onClick(v);
                    }
                    new ActionStatistic.Builder().addId(StatisticUtil.SpecialPageId.secret_popup.toString()).
                            addType(StatisticUtil.StatisticRecordAction.secret_agree).builder().runStatistics();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

    }
    /**
     * Wraps AppConfig.ao as the URL of a "web" Extension and hands it to ActivityRouter;
     * openUserAgreement below does the same with AppConfig.ap.
     */
    private static void openPrivacyPolicy(Context context){
        Extension extension = new Extension();
        extension.setUrl(AppConfig.ao);
        extension.setType("web");
        ActivityRouter.openExtension(context,extension);
    }
    private static void openUserAgreement(Context context){
        Extension extension = new Extension();
        extension.setUrl(AppConfig.ap);
        extension.setType("web");
        ActivityRouter.openExtension(context,extension);
    }


}
