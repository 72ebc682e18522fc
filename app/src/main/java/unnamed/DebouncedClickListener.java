/*
 * Subclasses implement onSingleClick; onClick sends each tap either to it or to the overridable
 * onRapidClick, depending on how long ago the last accepted click was. NBS instrumentation
 * brackets every dispatch.
 */
package unnamed;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Click listener that ignores clicks arriving within the interval after the last accepted one.
 */
@NBSInstrumented
public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * Holds the minimum gap in milliseconds set by the constructor (400 by default), despite the
     * field name.
     */
    private long lastClickTime = 0;
    /**
     * Time of the last accepted click. It starts at 0, so the first click is always accepted.
     */
    private long intervalMillis = 0;

    public abstract void onSingleClick(View v);

    public DebouncedClickListener(long millis) {
        lastClickTime = millis;
    }

    public DebouncedClickListener() {
        this(400);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        long curr = System.currentTimeMillis();
        // With the default 400: a click at t=1000 is accepted; one at 1300 gives 300 > 400 = false
        // and goes to onRapidClick; one at 1500 gives 500 > 400 and is accepted. Rejected clicks
        // do not reset the timer.
        if (curr - intervalMillis > lastClickTime) {
            intervalMillis = curr;
            onSingleClick(v);
        } else {
            onRapidClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void onRapidClick(View v) {
    }
}
