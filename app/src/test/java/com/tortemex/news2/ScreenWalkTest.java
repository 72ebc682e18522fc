package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The walk in by touch on a phone of 360 x 740 dp, drawn with native graphics: from the start,
 * past the splash ad, along the channel strip and into its editor, into an article and its share
 * panel, across the bottom tabs and into the sign-in page. Each control on the way is tapped as a finger does, at its centre, and must
 * have a size, lie on the screen and take the touch itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void eachControlOnTheWayInHasASizeLiesOnTheScreenAndTakesATouch() throws Exception {
        Activity main = StartApp.launch();
        View screen = main.getWindow().getDecorView();
        View skip = main.findViewById(R.id.skip_device);
        if (skip != null && skip.isShown()) {
            touch(skip);
        }
        touch(clickable(StartApp.findText(main.findViewById(R.id.channel_tab_menu), "科技")));
        touch(clickable(StartApp.findText(main.findViewById(R.id.channel_tab_menu), "要闻")));
        touch(main.findViewById(R.id.nav_settings_bt));
        StartApp.runUntil("the editor lists the other channels", () -> StartApp.shownTexts(screen).contains("文化"));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StartApp.runUntil("the news feed shows again", () -> StartApp.shownTexts(screen).contains("频道列表与新闻都来自示例文件夹"));

        touch(clickable(StartApp.findText(screen, "频道列表与新闻都来自示例文件夹")));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DocDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity article = Robolectric.buildActivity(DocDetailActivity.class, next).setup().get();
        StartApp.runUntil("the article page loads its article", () -> article.findViewById(R.id.doc_detail_web) != null
                && shadowOf((WebView) article.findViewById(R.id.doc_detail_web)).getLastLoadedUrl() != null);
        touch(article.findViewById(R.id.bottom_share));
        Dialog share = ShadowDialog.getLatestDialog();
        touch(clickable(StartApp.findText(share.getWindow().getDecorView(), "取消")));
        assertTrue(!share.isShowing());

        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        for (int i = 1; i < bar.getChildCount(); i++) {
            touch(bar.getChildAt(i));
        }
        StartApp.runUntil("the mine tab shows the avatar", () -> screen.findViewById(R.id.user_circle_img) != null
                && screen.findViewById(R.id.user_circle_img).isShown());
        touch(screen.findViewById(R.id.user_circle_img));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), login.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AccountLoginActivity.class, login).setup().get();
        touch(page.findViewById(R.id.account_pw_login));
        touch(page.findViewById(R.id.ul_input_user_account));
        touch(page.findViewById(R.id.ul_input_user_password));
        assertOnScreen(page.findViewById(R.id.ul_button_login));
    }

    /** The view itself or its nearest ancestor that takes clicks, as a tap on it reaches it. */
    private static View clickable(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void assertOnScreen(View view) {
        String name = name(view);
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is 0 px: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        Rect shown = new Rect();
        View root = view.getRootView();
        int[] place = new int[2];
        view.getLocationInWindow(place);
        int x = place[0] + view.getWidth() / 2;
        int y = place[1] + view.getHeight() / 2;
        assertTrue(name + " is off the screen at " + x + "," + y, view.getGlobalVisibleRect(shown)
                && shown.contains(x, y) && x < root.getWidth() && y < root.getHeight());
    }

    private static String name(View view) {
        return view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
    }

    /**
     * A finger's tap at the centre of view: the view must be on the screen and be the one the
     * touch presses (not a view that covers it), then the tap is let go and its work is run.
     */
    private static void touch(View view) {
        assertOnScreen(view);
        int[] place = new int[2];
        view.getLocationInWindow(place);
        float x = place[0] + view.getWidth() / 2f;
        float y = place[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        boolean pressed = view.isPressed();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(name(view) + " does not take the touch at its centre", pressed);
    }
}
