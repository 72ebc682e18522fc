package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.usercenter.activity.AccountLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

    @Test
    public void passwordLoginSendsAccountAndPasswordAndLogsTheUserIn() throws Exception {
        Activity main = StartApp.launch();
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        final View screen = main.getWindow().getDecorView();
        StartApp.runUntil("the mine tab shows the avatar", () -> screen.findViewById(R.id.user_circle_img) != null
                && screen.findViewById(R.id.user_circle_img).isShown());
        screen.findViewById(R.id.user_circle_img).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();

        final Activity login = Robolectric.buildActivity(AccountLoginActivity.class, intent).setup().get();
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
}
