package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.tortemex.news2.usercenter.activity.DefaultLoginActivity;
import com.tortemex.news2.usercenter.activity.UserAccountManagerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The registration job: the login page's register link opens the phone registration page.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void theLoginPagesRegisterLinkOpensThePhoneRegistrationPage() throws Exception {
        Activity main = StartApp.launch();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity login = Robolectric.buildActivity(DefaultLoginActivity.class,
                new Intent(main, DefaultLoginActivity.class)).setup().get();

        login.findViewById(R.id.right_txt).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(UserAccountManagerActivity.class.getName(), intent.getComponent().getClassName());
        Activity register = Robolectric.buildActivity(UserAccountManagerActivity.class, intent).setup().get();
        assertTrue(register.findViewById(R.id.edit_user_phone).isShown());
    }
}
