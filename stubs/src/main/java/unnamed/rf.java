// Stand-in for the panorama (360-degree video) engine's camera/object position, under the
// scrambled name the app calls it by (IfengPanoVideoView's preset angles). Called members only:
// a new position, and setters that each return the position for chaining. Nothing is drawn.
package unnamed;

public class rf {

    private float x;
    private float y;
    private float z;
    private float yaw;
    private float angleX;
    private float angleY;

    /**
     * A position at the origin, looking straight ahead.
     */
    public static rf j() {
        return new rf();
    }

    /**
     * yaw in degrees
     */
    public rf b(float yaw) {
        this.yaw = yaw;
        return this;
    }

    /**
     * y offset
     */
    public rf c(float y) {
        this.y = y;
        return this;
    }

    /**
     * z offset (distance in front of the camera, negative)
     */
    public rf d(float z) {
        this.z = z;
        return this;
    }

    /**
     * turn about the x axis, degrees
     */
    public rf e(float angleX) {
        this.angleX = angleX;
        return this;
    }

    /**
     * turn about the y axis, degrees
     */
    public rf f(float angleY) {
        this.angleY = angleY;
        return this;
    }

    @Override
    public String toString() {
        return "rf{x=" + x + ", y=" + y + ", z=" + z + ", yaw=" + yaw + ", angleX=" + angleX
                + ", angleY=" + angleY + "}";
    }
}
