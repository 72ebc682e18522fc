/*
 * A RelativeLayout that, on each measure pass, compares the display height with the window's
 * visible frame to tell the listener in c whether the lower part of the layout is hidden. The cast
 * in onMeasure requires the view's context to be an Activity.
 */
package com.tencent.open.b;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

public class a extends RelativeLayout {
    private static final String a = "com.tencent.open.b.a";

    private a_2 c;
    private Rect b = new Rect();


    protected a(Context context) {
        super(context);
    }


    public interface a_2 {
        void a(int height);

        void a();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int newHeight = MeasureSpec.getSize(heightMeasureSpec);
        Activity activity = (Activity) getContext();
        Window mWindow = activity.getWindow();

        View decorView = mWindow.getDecorView();
        decorView.getWindowVisibleDisplayFrame(b);
        int visibleFrameTop = b.top;
        Display display = activity.getWindowManager().getDefaultDisplay();
        int displayheight = display.getHeight();

        // Space below the laid-out height; a large value means the soft keyboard is covering it
        int offset = displayheight - visibleFrameTop - newHeight;

        // The check is skipped while no listener is set or the height spec is zero.
        if (c != null && newHeight != 0) {
            // Example: a 1920-pixel display, frame top 60 and height 1000 give offset 860, so
            // a(int) receives the visible frame height minus vertical padding; at an offset of 100
            // or less, a() is called.
            if (offset > 100)
                c.a(Math.abs(b.height()) - getPaddingBottom() - getPaddingTop());
            else {
                c.a();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
