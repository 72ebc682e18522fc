package unnamed;

/**
 * How a loaded image is shown. The sport live rows pass the default one (new ImageDisplayOptions())
 * for avatars: shown as loaded, with no extra effect.
 */
public class ImageDisplayOptions {

    public ImageDisplayOptions() {
    }
}
