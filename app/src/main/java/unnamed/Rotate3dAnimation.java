/*
 * Rotates a view in 3D about a pivot point, using a graphics Camera to turn the rotation into a 2D
 * matrix on each frame. The angle moves linearly from fromDegrees to toDegrees, and the reverse
 * flag picks the X axis instead of the Y axis. The Camera is created in initialize, which the
 * animation framework calls before applyTransformation, so frames depend on that order.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3d类
 */
public class Rotate3dAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerY;
    private final float centerX;
    private final boolean reverse;
    private Camera camera;
    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.reverse = reverse;
    }
    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // Linear blend: going from 0 to 90, an interpolatedTime of 0.5 gives 45 degrees.
        float degrees = fromDegrees
                + ((toDegrees - fromDegrees) * interpolatedTime);
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;
        // When neither centre coordinate is positive, no rotation is applied for the frame.
        if (0.0F < centerX || 0.0F < centerY) {
            final Matrix matrix = t.getMatrix();
            // save and restore keep each frame's rotation from piling onto the Camera's state for
            // later frames.
            camera.save();
            if (reverse) {
                camera.rotateX(degrees);
            } else {
                camera.rotateY(degrees);
            }
            camera.getMatrix(matrix);
            camera.restore();
            // Moving the pivot to the origin before the rotation and back after it makes the view
            // turn about (centerX, centerY) rather than its top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
