/*
 * Runs queued Runnables one at a time: current holds the started task until onTaskFinished clears
 * it and starts the next pending one. pause blocks starts from enqueue and onTaskFinished, and
 * forgets the current task, until runNext clears the pause. enqueue ignores a task already
 * pending, puts a priority task first, and returns the pending count after any start.
 */
package unnamed;

import java.util.ArrayList;

public class TaskQueue {

    private Runnable current;
    private boolean paused;
    private ArrayList<Runnable> pending = new ArrayList<Runnable>();

    public void runNext() {
        paused = false;
        if (current != null) {
            return;
        }
        if (pending.isEmpty()) {
            current = null;
            return;
        }
        Runnable dialog = pending.get(0);
        pending.remove(0);
        if (dialog != null) {
            current = dialog;
            dialog.run();
        }
    }

    public void pause() {
        paused = true;
        current = null;
    }


    public void onTaskFinished() {
        current = null;
        if (!paused && !pending.isEmpty()) {
            Runnable dialog = pending.get(0);
            pending.remove(0);
            if (dialog != null) {
                current = dialog;
                dialog.run();
                paused = false;
            }
        }
    }

    public void clear() {
        current = null;
        pending.clear();
        paused = false;
    }

    public <T extends Runnable> int enqueue(T dialog, boolean priority){
        if (dialog != null && !pending.contains(dialog)) {
            if (priority) {
                pending.add(0, dialog);
            } else {
                pending.add(dialog);
            }
            if (!paused) {
                runNext();
            }
        }
        return pending.size();
    }
}
