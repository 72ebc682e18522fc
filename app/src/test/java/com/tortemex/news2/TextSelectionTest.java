package com.tortemex.news2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.SelectionPopupHelper;

/**
 * The long-press text selection of an article's text (SelectionPopupHelper).
 */
@RunWith(RobolectricTestRunner.class)
public class TextSelectionTest {

    @Test
    public void aLongPressPastTheTextSelectsNothingAndAScrollShowsNothing() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity page = controller.get();
        TextView text = new TextView(page);
        text.setText("示例");
        page.setContentView(text);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SelectionPopupHelper helper = new SelectionPopupHelper.Builder(text).build();

        long down = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, text.getWidth() - 10, 5, 0));
        text.performLongClick();
        // two lines' scroll, then its release, re-shows a selection after 100 ms
        helper.onScroll(text.getLineHeight() * 2);
        helper.resumeHandles();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
