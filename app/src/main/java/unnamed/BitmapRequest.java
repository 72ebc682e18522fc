package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaltavia.loader.Request;

/**
 * A network request for an image: the downloaded bytes are decoded into a bitmap, scaled down by
 * a power of two so that it is not much larger than the target view (the size the BeanRequest
 * carries; 0 means no limit).
 */
public class BitmapRequest extends Request<Bitmap> {

    public BitmapRequest(BeanRequest<?, ?, Bitmap> request, Request.ResultCallback<Bitmap> callback) {
        super(request, callback);
    }

    @Override
    public NetworkResponse<Bitmap> parseNetworkResponse(NetworkResponse2 response) {
        byte[] data = response.data;
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight,
                getRequestSpec().getWidth(), getRequestSpec().getHeight());
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            AppLogger.logError("newsapp", "out of memory while decoding " + getUrl());
            bitmap = null;
        }
        return new NetworkResponse<>(bitmap, data);
    }

    /**
     * The largest power of two that keeps the decoded image at least as large as the target in
     * both directions; 1 when the target has no size.
     */
    static int sampleSize(int width, int height, int targetWidth, int targetHeight) {
        int sample = 1;
        if (targetWidth <= 0 || targetHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= targetWidth && height / (sample * 2) >= targetHeight) {
            sample *= 2;
        }
        return sample;
    }
}
