package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.usercenter.activity.AccountLoginActivity;

import cc.selvozo.linkaccount.callback.TokenResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

import unnamed.HttpManager;
import unnamed.HttpManagerProvider;

/**
 * The password login job: from the mine tab's avatar, the login page in account and password
 * mode sends the phone number and password to the account server (api.news.example/login_account),
 * and its served answer logs the user in: the page says so and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    /** Starts the app, taps the mine tab's avatar and opens the login page it asks for. */
    private static Activity openLoginPage() throws Exception {
        Activity main = StartApp.launch();
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        final View screen = main.getWindow().getDecorView();
        StartApp.runUntil("the mine tab shows the avatar", () -> screen.findViewById(R.id.user_circle_img) != null
                && screen.findViewById(R.id.user_circle_img).isShown());
        screen.findViewById(R.id.user_circle_img).performClick();
        return Robolectric.buildActivity(AccountLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void passwordLoginSendsAccountAndPasswordAndLogsTheUserIn() throws Exception {
        final Activity login = openLoginPage();
        login.findViewById(R.id.account_pw_login).performClick();
        ((TextView) login.findViewById(R.id.ul_input_user_account)).setText("13812345678");
        ((TextView) login.findViewById(R.id.ul_input_user_password)).setText("secret88");
        login.findViewById(R.id.ul_button_login).performClick();
        StartApp.runUntil("the login page closes", login::isFinishing);

        assertTrue(StartApp.server.getRequests().toString(), StartApp.server.getRequests().stream().anyMatch(
                r -> r.startsWith("/api.news.example/login_account?p1=13812345678&p2=secret88&")));
        assertEquals(101, shadowOf(login).getResultCode());
        assertNotNull(StartApp.findText(ShadowToast.getLatestToast().getView(), login.getString(R.string.login_success)));
    }

    @Test
    public void aPhoneCheckThatFailsOverHttpsIsNotAskedAgainOverPlainHttp() throws Exception {
        // The phone checks are kept as the app asks them, before the stand-in server's rewrite.
        final HttpManager real = ReflectionHelpers.getStaticField(HttpManagerProvider.class, "defaultManager");
        final List<String> asked = new CopyOnWriteArrayList<>();
        ReflectionHelpers.setStaticField(HttpManagerProvider.class, "defaultManager", new HttpManager() {
            public HttpResponse executeGet(String url) throws IOException {
                return real.executeGet(url);
            }
            public HttpResponse executePost(HttpPost request) throws IOException {
                if (request.getURI().getPath().endsWith("/check_phone")) {
                    asked.add(request.getURI().toString());
                }
                return real.executePost(request);
            }
            public String executePostForString(Map<String, String> params, String urlStr) throws IOException {
                return real.executePostForString(params, urlStr);
            }
        });
        Activity login = openLoginPage();

        // The example folder does not serve the phone check, so the first (https) request fails.
        ((TextView) login.findViewById(R.id.edt_login_nopasswd_phone)).setText("13812345678");
        login.findViewById(R.id.btn_account_phone_num_login).performClick();
        StartApp.runUntil("the phone check is asked a second time", () -> asked.size() >= 2);
        for (String url : asked) {
            assertTrue(asked.toString(), url.startsWith("https://api.news.example/check_phone?phone=13812345678"));
        }
    }

    @Test
    public void aOneTapLoginWhoseLoginRequestFailsSaysSo() throws Exception {
        Activity login = openLoginPage();
        // The operator's token as the one-tap SDK hands it on; the example folder answers its
        // exchange with a registered number (guid u_linked), whose login request is not served.
        TokenResult token = new TokenResult();
        token.setAccessToken("example_linked_token");
        Handler handler = ReflectionHelpers.getField(login, "handler");
        handler.obtainMessage(111, token).sendToTarget();
        StartApp.runUntil("the login request is answered", () -> StartApp.server.getRequests().stream().anyMatch(
                r -> r.startsWith("/api.news.example/login_url?p1=u_linked&")));
        StartApp.runUntil("the page says the login failed",
                () -> ShadowToast.showedToast(login.getString(R.string.linkedme_login_other_error)));
        assertTrue(!login.isFinishing());
    }
}
