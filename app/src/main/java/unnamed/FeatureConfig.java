package unnamed;

import com.tortemex.news2.IfengNewsApp;

import java.io.IOException;
import java.util.Arrays;

/**
 * Feature switches of the list rows. The like heart of the slide-image row is drawn by Lottie
 * when its animations ship in assets/lottie (bottom_toolbar_like.json and the night one).
 */
public class FeatureConfig {

    private static Boolean lottieEnabled;

    /**
     * True when the like heart can play its Lottie animation (the app's assets hold it); false
     * swaps the heart drawables instead.
     */
    public static boolean isLottieEnabled() {
        if (lottieEnabled == null) {
            try {
                String[] files = IfengNewsApp.getInstance().getAssets().list("lottie");
                lottieEnabled = files != null && Arrays.asList(files).contains("bottom_toolbar_like.json");
            } catch (IOException e) {
                lottieEnabled = false;
            }
        }
        return lottieEnabled;
    }
}
