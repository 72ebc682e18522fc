package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.unicom.xiaowo.account.shield.ui.AgreeMentActivity;

/**
 * Part of the operator one-tap sign-in stand-in (see SdkManager2): the sign-in SDK's page helpers.
 * applyUiConfig re-applies the page settings on every resume; the pages style their own bars and
 * views from the AuthUiConfig, so this stand-in adds nothing beyond that. bindPrivacyText writes
 * the agreement line of the login page.
 */
public class ActivityHelper {

    public static void applyUiConfig(Activity activity, AuthUiConfig uiConfig, UiIdProvider viewIds) {
    }

    /**
     * Writes "prefix《operator terms》and《clause one》、《clause two》suffix" into the view, each
     * clause in the config's link colour; a click opens it in AgreeMentActivity. A clause of the
     * config is left out when its name is empty.
     */
    public static void bindPrivacyText(TextView view, String name, String url, AuthUiConfig uiConfig, Context context) {
        SpannableStringBuilder text = new SpannableStringBuilder(uiConfig.getPrivacyPrefix());
        appendClause(text, name, url, uiConfig, context);
        if (!TextUtils.isEmpty(uiConfig.getPrivacyText1())) {
            text.append(uiConfig.getPrivacyAnd());
            appendClause(text, uiConfig.getPrivacyText1(), uiConfig.getPrivacyText2(), uiConfig, context);
        }
        if (!TextUtils.isEmpty(uiConfig.getPrivacyText3())) {
            text.append(uiConfig.getPrivacySeparator());
            appendClause(text, uiConfig.getPrivacyText3(), uiConfig.getPrivacyText4(), uiConfig, context);
        }
        text.append(uiConfig.getPrivacySuffix());
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setHighlightColor(0);
    }

    private static void appendClause(SpannableStringBuilder text, final String name, final String url,
                                     final AuthUiConfig uiConfig, final Context context) {
        int start = text.length();
        text.append("《").append(name).append("》");
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent intent = new Intent(context, AgreeMentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("web_intent", url);
                    intent.putExtra("web_title_name", name);
                    context.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(uiConfig.getProtocolHighlight());
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
