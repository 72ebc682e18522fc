package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tortemex.news2.widget.HeadImage;

/**
 * 焦点图上层触摸区的触摸：交给焦点图的 ViewFlow 翻页；手指移动超过 touch slop 时是翻页，
 * 抬起时吃掉事件，不再算作点击（点击由 HeadImageClickListener 处理）。
 */
public class HeadImageTouchListener implements View.OnTouchListener {

    private final HeadImage headImage;
    private float downX;
    private float downY;
    private boolean moved;

    public HeadImageTouchListener(HeadImage headImage) {
        this.headImage = headImage;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (headImage.viewFlow != null) {
            headImage.viewFlow.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    v.setPressed(false);
                    return true;
                }
                break;
        }
        return false;
    }
}
