// Stand-in for the panorama (360-degree video) engine's lens (barrel) distortion settings of the
// split-screen glasses mode, under the scrambled name the app calls it by (IfengPanoVideoView).
// Called members only: whether distortion is on by default, and its scale. Nothing is drawn.
package unnamed;

public class rc {

    private boolean defaultEnabled;
    private float scale = 1.0f;

    public rc a(boolean defaultEnabled) {
        this.defaultEnabled = defaultEnabled;
        return this;
    }

    public rc a(float scale) {
        this.scale = scale;
        return this;
    }
}
