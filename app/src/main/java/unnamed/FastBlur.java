package unnamed;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in memory: three rounds of a box blur (horizontal, then vertical) over the
 * pixels, which comes close to a Gaussian blur of the given radius.
 */
public class FastBlur {

    private static final int ROUNDS = 3;

    /**
     * @param radius           blur radius in pixels; below 1 the bitmap is returned unchanged
     * @param canReuseInBitmap blur the given bitmap in place when it is mutable, else a copy
     * @return the blurred bitmap, or null when no copy could be made
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && source.isMutable()) {
            bitmap = source;
        } else {
            bitmap = source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, true);
        }
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == 0 || height == 0) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int round = 0; round < ROUNDS; round++) {
            // rows of pixels into buffer, then columns of buffer back into pixels
            boxBlur(pixels, buffer, width, height, radius, 1, width);
            boxBlur(buffer, pixels, height, width, radius, width, 1);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel of every line with its neighbours within the radius along the line;
     * pixels past the ends count as the end pixel.
     *
     * @param length    pixels in a line
     * @param lines     number of lines
     * @param step      distance in the array between neighbours of a line
     * @param lineStep  distance in the array between the starts of two lines
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = in[start + clamp(k, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
