/*
 * Holds three mutable points that callers set by coordinates and read back as the stored PointF
 * objects themselves.
 */
package unnamed;

import android.graphics.PointF;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TriplePoints {
    private final PointF firstPoint;
    private final PointF secondPoint;
    private final PointF thirdPoint;

    public TriplePoints() {
        firstPoint = new PointF();
        secondPoint = new PointF();
        thirdPoint = new PointF();
    }

    /**
     * Keeps the passed objects, not copies, so the setters change points the caller still holds; a
     * null argument makes its setter throw.
     */
    public TriplePoints(PointF firstPoint, PointF secondPoint, PointF thirdPoint) {
        this.firstPoint = firstPoint;
        this.secondPoint = secondPoint;
        this.thirdPoint = thirdPoint;
    }

    public void setFirstPoint(float x, float y) {
        firstPoint.set(x, y);
    }

    /**
     * Getters return the live object, so later setter calls show through a reference obtained
     * earlier.
     */
    public PointF getFirstPoint() {
        return firstPoint;
    }

    public void setSecondPoint(float x, float y) {
        secondPoint.set(x, y);
    }

    public PointF getSecondPoint() {
        return secondPoint;
    }

    public void setThirdPoint(float x, float y) {
        thirdPoint.set(x, y);
    }

    public PointF getThirdPoint() {
        return thirdPoint;
    }
}
