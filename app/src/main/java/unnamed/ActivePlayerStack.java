/*
 * Keeps a static last-in-first-out stack of weakly held player callbacks, where the top entry
 * receives the shared player's events and releaseAll pops each one, calling onRelease on it. A
 * separate list holds at most one remembered callback, replaced on each remember of an accepted
 * screen type.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ActivePlayerStack {

    /**
     * The newest push sits at the head; weak references let a listed callback be garbage-collected
     * while still on the stack.
     */
    public static LinkedList<WeakReference<PlayerCallback>> callbackStack = new LinkedList<>();
    public static List<WeakReference<PlayerCallback>> lastCallbacks  = new LinkedList<>();

    public static void push(PlayerCallback callback){
        callbackStack.push(new WeakReference<PlayerCallback>(callback));
    }

    public static PlayerCallback pop(){
        if(callbackStack.size() == 0) return null;
        // If the popped entry's referent was collected this returns null even when older entries
        // remain, which also ends the releaseAll loop at that point.
        return callbackStack.pop().get();
    }

    public static PlayerCallback peek(){
        if(callbackStack.size() == 0) return null;
        return callbackStack.getFirst().get();
    }

    public static void releaseAll(boolean isRotate){
        PlayerCallback callback = pop();
        while(callback != null){
            callback.onRelease(isRotate);
            callback = pop();
        }
    }

    // screen types 3 and 2 are not remembered
    public static void rememberLast(PlayerCallback callback){
        if(callback.getScreenType() != 3
                && callback.getScreenType() != 2) {
            lastCallbacks.clear();
            lastCallbacks.add(new WeakReference<PlayerCallback>(callback));
        }
    }

    public static void clearLast(){
        lastCallbacks.clear();
    }


}
