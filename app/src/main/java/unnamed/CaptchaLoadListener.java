package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AccountLoginActivity;

/**
 * The captcha of activity.AccountLoginActivity. As the image's listener (loadCaptcha) it shows a
 * loaded image and keeps the old one when loading fails, as usercenter.AccountLoginActivity does.
 * As the answer to a captcha request (requestCaptchaImage) it shows the captcha field with a new
 * image when the server asks for one, and the server's message otherwise.
 */
public class CaptchaLoadListener implements ImageLoadListener, PhoneCheckCallback {

    private final AccountLoginActivity activity;

    public CaptchaLoadListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStart(ImageView view) {
    }

    @Override
    public void onLoadSuccess(ImageView view, BitmapDrawable drawable) {
        if (!activity.isFinishing() && drawable != null) {
            view.setImageDrawable(drawable);
        }
    }

    @Override
    public void onLoadFailed(ImageView view) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccessMessage(String message) {
    }

    @Override
    public void onSuccess(Object result) {
        AccountLoginActivity.getCaptchaLayout(activity).setVisibility(View.VISIBLE);
        AccountLoginActivity.callRefreshCaptcha(activity, AccountLoginActivity.getCaptchaView(activity));
    }

    @Override
    public void onErrorMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            AccountLoginActivity.getToastHelper(activity).showIconText(R.drawable.login_word_color, message);
        }
    }

    @Override
    public void onError(Object result) {
    }
}
