/*
 * Turns a view's touch stream into scale, drag and fling callbacks on a GestureCallback. Each
 * event goes first to a ScaleGestureDetector, which reports pinch factors, and then through
 * handleAction, which follows one active pointer. handleAction reports drags once movement from
 * the down point reaches the touch slop. On release it reports a fling when the tracked velocity
 * reaches the minimum fling velocity. The velocity tracker lives from ACTION_DOWN to ACTION_UP or
 * ACTION_CANCEL, and the active pointer index is recomputed after each event for use on the next
 * one.
 */
package unnamed;

import static android.view.MotionEvent.ACTION_MASK;
import static android.view.MotionEvent.INVALID_POINTER_ID;
import static java.lang.Math.sqrt;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import uk.co.senab.photoview.Compat;

class TouchGestureHandler {
    /**
     * Both thresholds come from ViewConfiguration, scaled for screen density: the slop in pixels
     * and the fling minimum in pixels per second.
     */
    private final float touchSlop;
    private final float minFlingVelocity;
    private final ScaleGestureDetector scaleDetector;

    private GestureCallback listener;
    private VelocityTracker velocityTracker;
    /**
     * This stays true from the first move past the slop until the next ACTION_DOWN.
     */
    private boolean dragging;

    /**
     * Position of the active pointer at the last reported drag; drag deltas are measured from it.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Position of the first pointer at ACTION_DOWN. Moves never update it, so raw deltas span the
     * whole gesture and decide the horizontal flag.
     */
    private float prevRawX;
    private float prevRawY;

    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Index of the active pointer, set at the end of each handleAction for the next event.
     */
    private int activePointerIndex = 0;

    TouchGestureHandler(Context context, GestureCallback listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;

        ScaleGestureDetector.OnScaleGestureListener scaleGestureListener =
                new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scaleFactor = detector.getScaleFactor();
                        // Returning false for an invalid factor marks the event as unhandled, so
                        // the detector keeps accumulating span until a valid factor arrives.
                        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                            return false;
                        TouchGestureHandler.this.listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                    }
                };
        scaleDetector = new ScaleGestureDetector(context, scaleGestureListener);
    }

    private float getPointerX(MotionEvent event) {
        try {
            // When activePointerIndex is -1 or out of range, getX throws and this falls back to
            // the first pointer.
            return event.getX(activePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    private float getPointerY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent event) {
        try {
            // 检测捏合
            scaleDetector.onTouchEvent(event);
            // 处理触摸事件
            return handleAction(event);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from either step is swallowed, and the event still
            // counts as handled.
            return true; // 捕获IllegalArgumentException异常
        }
    }

    private boolean handleAction(MotionEvent event) {
        final int action = event.getAction();
        switch (action & ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                // A new gesture starts: track the first pointer and start a fresh velocity
                // tracker.
                activePointerId = event.getPointerId(0);
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(event);
                }
                lastTouchX = getPointerX(event);
                lastTouchY = getPointerY(event);
                prevRawX = event.getX();
                prevRawY = event.getY();
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float x = getPointerX(event);
                float y = getPointerY(event);

                final float rawDeltaX = event.getX() - prevRawX;
                final float rawDeltaY = event.getY() - prevRawY;
                float deltaX = x - lastTouchX;
                float deltaY = y - lastTouchY;

                // lastTouch moves only while dragging, so the slop is measured from the down
                // point. Example: with a 16 px slop, a move of (10, 12) gives about 15.6 and
                // starts no drag; a later total of (12, 12) gives about 17 and starts one.
                if (!dragging) {
                    dragging = sqrt((deltaX * deltaX) + (deltaY * deltaY)) >= touchSlop;
                }
                if (dragging) {
                    final int pointerCount = event.getPointerCount();
                    // fromMainAction is true only for a single-finger move.
                    final boolean allow = pointerCount == 0 || pointerCount == 1;
                    // The horizontal flag is true when total horizontal travel since the down
                    // point exceeds vertical travel.
                    listener.onDrag(deltaX, deltaY, Math.abs(rawDeltaX) > Math.abs(rawDeltaY), allow);
                    lastTouchX = x;
                    lastTouchY = y;
                    if (null != velocityTracker) {
                        // Only moves made while dragging reach the tracker, so the fling velocity
                        // ignores the slop phase.
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Cancel ends the gesture without a fling.
                activePointerId = INVALID_POINTER_ID;
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                prevRawX = 0L;
                prevRawY = 0L;
                break;
            }

            case MotionEvent.ACTION_UP: {
                activePointerId = INVALID_POINTER_ID;
                if (dragging) {
                    if (null != velocityTracker) {
                        lastTouchX = getPointerX(event);
                        lastTouchY = getPointerY(event);
                        prevRawX = 0f;
                        prevRawY = 0f;
                        velocityTracker.addMovement(event);
                        // Passing 1000 makes the velocity units pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();
                        // Example: vX -1200 and vY 300 with a minimum of 50 gives 1200 ≥ 50, so
                        // onFling receives 1200 and -300, since both velocities are negated.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
                        }
                    }
                }

                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // This is the index of the finger that lifted. If it was the active one, tracking
                // moves to the other of the first two pointers.
                final int pointerIndex = Compat.getPointerIndex(event.getAction());
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    // Resetting lastTouch to the new finger stops the next drag delta from jumping
                    // by the distance between the two fingers.
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                    prevRawX = 0L;
                    prevRawY = 0L;
                }
            }
        }

        // With no active pointer, this looks up pointer id 0. findPointerIndex gives -1 when that
        // id is absent, and the getters then fall back to the first pointer.
        final int pointerIndex = event.findPointerIndex(activePointerId == INVALID_POINTER_ID ? 0 : activePointerId);
        activePointerIndex = pointerIndex;
        return true;
    }
}
