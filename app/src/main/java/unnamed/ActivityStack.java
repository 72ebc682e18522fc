/*
 * Keeps a process-wide stack of Activity instances behind a lazily created singleton; callers push
 * activities, read or reorder the top, and remove entries. Stack extends Vector, so each single
 * call is synchronized, but sequences such as remove-then-push in setTopActivity are not atomic.
 */
package unnamed;

import android.app.Activity;

import java.util.Stack;

/**
 * activity的管理栈
 */

public class ActivityStack {
    private Stack<Activity> activities = new Stack<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return ActivityStack.InstanceHolder.INSTANCE;
    }

    public void pushActivity(Activity activity) {
        this.activities.push(activity);
    }

    public Activity topActivity() {
        // Returns null instead of letting peek throw EmptyStackException on an empty stack.
        return this.isEmpty()?null:this.activities.peek();
    }

    /**
     * Moves the activity to the top of the stack, pushing it when it is not on the stack yet.
     */
    public void setTopActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        this.activities.remove(activity);
        this.activities.push(activity);
    }

    public void removeActivity(Activity activity) {
        if(activity == null) {
            return;
        }

        int searchRs = this.activities.search(activity);
        if(searchRs != -1) {
            try {
                // search gives a 1-based distance from the top, so size minus it is the element's
                // index from the bottom: with [A, B, C] and C on top, search(A) is 3 and the index
                // is 3 - 3 = 0.
                Activity top = this.activities.get(this.activities.size() - searchRs);
                if(activity.getClass().getSimpleName().equals(top.getClass().getSimpleName())) {
                    this.activities.remove(top);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public boolean isEmpty() {
        return this.activities.empty();
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and only once under the JVM's class-initialization locking.
     */
    static class InstanceHolder {
        private static final ActivityStack INSTANCE = new ActivityStack();

        InstanceHolder() {
        }
    }
}
