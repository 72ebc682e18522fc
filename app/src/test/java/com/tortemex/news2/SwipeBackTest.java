package com.tortemex.news2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tortemex.news2.widget.back.SwipeBackActivity;
import com.tortemex.news2.widget.back.SwipeBackLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * A swipe-back page (SwipeBackActivity) opens with its content inside the swipe layout, and by
 * default a downward swipe over its content drags the content down.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeBackTest {

    @Test
    public void aDownwardSwipeDragsThePageDown() throws Exception {
        ActivityController<SwipeBackActivity> controller = Robolectric.buildActivity(SwipeBackActivity.class).create();
        Activity page = controller.get();
        // content that takes the touch, as a page's buttons and lists do
        Button button = new Button(page);
        button.setText("示例");
        page.setContentView(button);
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        SwipeBackLayout swipe = (SwipeBackLayout) decor.getChildAt(decor.getChildCount() - 1);
        View content = swipe.getChildAt(0);

        long down = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, 200, 100 + i * 40, 0));
        }
        assertTrue("content top " + content.getTop(), content.getTop() > 0);
    }
}
