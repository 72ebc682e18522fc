/*
 * Lays out seven inflated date items evenly on a circle inside the view, the first at the top, and
 * reveals them one after another. addDatas fills the items from NewsTagBean tags, and clicks pass
 * the item view, whose id carries the tag position, to the registered OnDateItemClickListener.
 * startItemViewAnimation sets itemsShown and queues the first show message on animHandler, which
 * chains the rest 20 ms apart. dismissDialog clears the queue and the flag, so the next layout
 * pass hides the items again.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.NewsTagBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * 日期圆形排列自定义View
 */
public class IfengDateDialogView extends RelativeLayout {

    private Context context;

    /**
     * Scratch position, overwritten by onLayout for each item in turn.
     */
    private int childLeft;

    private int childTop;

    /**
     * 日期item总数
     */
    private int childCount;

    /**
     * 每个item 的角度间隔
     */
    private float angleStep;

    /**
     * 当前view宽度
     */
    private int viewWidth;

    /**
     * 当前view高度
     */
    private int viewHeight;

    /**
     * 圆心坐标x
     */
    private int centerX;

    /**
     * 圆心坐标y
     */
    private int centerY;

    private ArrayList<View> itemViews = new ArrayList<>();

    private OnDateItemClickListener itemClickListener;
    /**
     * Index of the child the next show message targets. animHandler advances it and resets it to 0
     * when the chain ends or restarts.
     */
    private int animIndex = 0;
    /**
     * While false, every layout pass makes the items INVISIBLE so they do not appear before the
     * reveal animation.
     */
    private boolean itemsShown = false;
    /**
     * 添加日期时间动画
     */
    private Handler animHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    // msg.obj is the child to reveal; it becomes VISIBLE and plays item_show.
                    View item = (View) msg.obj;

                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.item_show);
                    item.setVisibility(View.VISIBLE);
                    item.startAnimation(anim);

                    animIndex++;
                    // childCount comes from the last onLayout, so with 7 items the chain stops
                    // after the seventh, about 120 ms after the first (6 gaps of 20 ms).
                    if (animIndex < childCount) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = getChildAt(animIndex);
                        sendMessageDelayed(message, 20);
                    } else {
                        // Resetting animIndex lets a later start begin again from the first item.
                        animIndex = 0;
                        removeMessages(1);
                    }
                    break;
            }
        }
    };

    public IfengDateDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Items are added here, before the first layout pass positions them.
        addDateItems(context);
    }

    /**
     * 添加日期控件
     *
     * @param context
     */
    private void addDateItems(Context context) {

        // Always seven items; addDatas binds at most that many tags and ignores the rest.
        for (int i = 0; i < 7; i++) {
            // Inflated with a null parent, so the item root's layout_ attributes are dropped and
            // addView gives it default params.
            LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.date_item, null);
            item.setOnClickListener(new DateItemClickListener());
            addView(item);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout places the children first; the loop below then moves each one onto the
        // circle.
        super.onLayout(changed, l, t, r, b);
        viewWidth = getWidth();
        viewHeight = getHeight();
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;

        childCount = getChildCount();
        // With 7 items the step is 360/7 ≈ 51.4 degrees. With no children the loop below does not
        // run.
        angleStep = 360.0f / childCount;

        for (int i = 0; i < childCount; i++) {

            View item = getChildAt(i);
            // Layout passes hide the items until they have been shown.
            if (!itemsShown) {
                item.setVisibility(View.INVISIBLE);
            }
            int itemWidth = item.getMeasuredWidth();
            int itemHeight = item.getMeasuredHeight();

            // The angle -90 + angleStep*i puts item 0 at the top, and since screen y grows
            // downward the later items run clockwise. For a 400x400 view with 60 px items: left =
            // 200 + 170*cos(-90°) - 30 = 170, and top = 200 + 170*sin(-90°) - 30 = 0.
            childLeft = (int) (centerX
                    + (centerX - itemWidth / 2) * Math.cos(Math.PI * (-90 + angleStep * i) / 180.0)
                    - itemWidth / 2);
            childTop = (int) (centerY
                    + (centerY - itemWidth / 2) * Math.sin(Math.PI * (-90 + angleStep * i) / 180.0)
                    - itemWidth / 2);

            // Each item keeps its measured size; only its position is computed here.
            item.layout(childLeft, childTop, childLeft + itemWidth,
                    childTop + itemHeight);
        }
    }

    /**
     * 日期item点击监听
     */
    @NBSInstrumented
    class DateItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The NBS calls bracket the click for the monitoring agent. The listener is read at
            // click time, so one set later still applies.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    public void addDateItemClick(OnDateItemClickListener listener) {
        // Replaces any earlier listener; null stops click delivery.
        itemClickListener = listener;
    }

    /**
     * 填充日期: item i shows the i-th tag's day and week names and takes the tag's position as
     * its id, which a click reports; an item without a tag takes no clicks.
     */
    public void addDatas(ArrayList<NewsTagBean> tags) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout item = (LinearLayout) getChildAt(i);
            // A short list leaves the extra items disabled; with tags null, every item is
            // disabled.
            NewsTagBean tag = tags != null && i < tags.size() ? tags.get(i) : null;
            item.setEnabled(tag != null);
            if (tag == null) {
                continue;
            }
            item.setId(tag.getPosition());
            // Reuses the item's first child when it is a TextView; otherwise appends a new centred
            // one.
            TextView text = item.getChildCount() > 0 && item.getChildAt(0) instanceof TextView
                    ? (TextView) item.getChildAt(0) : null;
            if (text == null) {
                text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                item.addView(text);
            }
            // Day name and week name go on two lines.
            text.setText(tag.getShowingName() + "\n" + tag.getWeekName());
            // A date already read is shown selected.
            text.setSelected(tag.isReaded());
        }
    }

    /**
     * Shows the items one after another, 20 ms apart (animHandler).
     */
    public void startItemViewAnimation() {
        // Clearing queued messages first keeps a second call from running two chains at once.
        animHandler.removeMessages(1);
        animIndex = 0;
        // Set before the first message, so layout passes from here on leave visibility to the
        // animation.
        itemsShown = true;
        if (getChildCount() > 0) {
            Message message = new Message();
            message.what = 1;
            message.obj = getChildAt(0);
            animHandler.sendMessage(message);
        }
    }

    /**
     * Stops the items' animation when the dialog closes.
     */
    public void dismissDialog() {
        // Items already shown stay visible until the next layout pass hides them.
        animHandler.removeMessages(1);
        animIndex = 0;
        itemsShown = false;
    }

    public interface OnDateItemClickListener {
        void onItemClick(View view);
    }
}
