package unnamed;

/**
 * Feature switches of the list rows. The like heart of the slide-image row is drawn by Lottie:
 * its animations ship in assets/lottie (bottom_toolbar_like.json and the night one).
 */
public class FeatureConfig {

    /**
     * True when the like heart plays its Lottie animation; false would swap the heart drawables
     * instead.
     */
    public static boolean isLottieEnabled() {
        return true;
    }
}
