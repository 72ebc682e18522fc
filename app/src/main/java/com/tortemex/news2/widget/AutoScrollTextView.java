/*
 * A TextSwitcher that cycles through the titles of a list of channel items, one every three
 * seconds, sliding each new title in while the old one slides out. Its handler drives the cycle:
 * message 1, sent when the view is attached, shows the first title, and message 2 then advances
 * and reschedules itself. Detaching removes all pending messages, so the cycle runs only while the
 * view is attached and restarts from the first title on the next attach. SlideAnimation supplies
 * the vertical slide for both directions.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.List;

public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * A vertical slide of one view height, built by translating a Camera and copying its matrix
     * into the transformation.
     */
    class SlideAnimation extends Animation {

        private Camera camera;
        private final boolean reverse;
        private float pivotY;
        private float pivotX;
        private final boolean downward;

        public SlideAnimation(boolean reverse, boolean downward) {
            this.reverse = reverse;
            this.downward = downward;
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // The pivots are read when the animation is initialized, so the slide distance is the
            // view height at the time the animation starts.
            pivotY = getHeight();
            pivotX = getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float _pivotX = pivotX;
            final float _pivotY = pivotY;
            final Camera _camera = camera;

            final int direction = downward ? 1 : -1;
            final Matrix matrix = t.getMatrix();

            _camera.save();

            // The in animation (reverse) moves from one height away at time 0 to its place at time
            // 1, and the out animation moves from its place to one height away, so the new title
            // comes from the side opposite to where the old one leaves.
            if (reverse)
                _camera.translate(0, direction * pivotY * (interpolatedTime - 1), 0);
            else
                _camera.translate(0, direction * pivotY * (interpolatedTime), 0);

            _camera.getMatrix(matrix);
            _camera.restore();

            matrix.preTranslate(-_pivotX, -_pivotY);
            matrix.postTranslate(_pivotX, _pivotY);
        }
    }

    private List<ChannelItemBean> titles;
    private int currentIndex = 0;
    private SlideAnimation inAnimation;
    private SlideAnimation outAnimation;

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        setFactory(this);

        // Both animations slide in the same direction, which makes the titles move as one
        // continuous roll.
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);

        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }

    private SlideAnimation createAnimation(boolean in, boolean downward) {
        SlideAnimation ani = new SlideAnimation(in, downward);
        ani.setDuration(400);
        ani.setFillAfter(false);
        ani.setInterpolator(new AccelerateInterpolator());
        return ani;
    }

    private void showNextTitle() {
        if (titles == null || titles.isEmpty())
            return;

        if (getInAnimation() != inAnimation)
            setInAnimation(inAnimation);

        if (getOutAnimation() != outAnimation)
            setOutAnimation(outAnimation);

        // The index wraps around with modulo, e.g. with 3 titles it goes 2 → 0, and this also
        // keeps it in range if the list has shrunk.
        currentIndex = (currentIndex + 1) % titles.size();
        setText(titles.get(currentIndex).getTitle());
    }

    /**
     * The titles to cycle through; the cycle starts from the first one at the next attach.
     */
    public void setTitles(List<ChannelItemBean> titles) {
        this.titles = titles;
    }

    @Override
    public View makeView() {
        // setFactory calls this for each child the switcher alternates between, so the layout's
        // root must be a TextView, the only kind of child TextSwitcher accepts.
        return View.inflate(getContext(), R.layout.item_scroll_text_title, null);
    }

    /**
     * The handler is bound to the looper of the thread that builds the view, so setText runs on
     * the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (titles == null || titles.isEmpty())
                return;

            switch (msg.what) {
                // Message 1 resets the index to the first title, and the next step is scheduled
                // only when there is more than one title, so a single title stays put.
                case 1:
                    currentIndex = 0;
                    setText(titles.get(0).getTitle());
                    if (titles.size() > 1)
                        handler.sendEmptyMessageDelayed(2, 3000);
                    break;

                // Each step reschedules itself, so the cycle runs until the messages are removed
                // or the titles become empty.
                case 2:
                    showNextTitle();
                    Message msg2 = Message.obtain();
                    msg2.what = 2;
                    handler.sendEmptyMessageDelayed(2, 3000);
                    break;
            }
        }

    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This clears every pending step, which stops the cycle and avoids setText calls on a
        // detached view.
        handler.removeCallbacksAndMessages(null);
    }


}
