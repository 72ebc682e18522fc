package unnamed;

/**
 * Tag of an image view that shows a GIF: the picture's url and the size it is shown at, so that
 * the view can load the GIF again (IfengGifImageView) once its drawable has been recycled.
 */
public class GifTag {

    private final String url;
    private final int width;
    private final int height;

    public GifTag(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
