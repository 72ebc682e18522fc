package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 把分享地址画成二维码图片，可在中间放一个小标志。编码交给 zxing。
 */
public class QrCodeUtil {

    /** 二维码图片，logo 为 null 时不放标志；编码失败时为 null */
    public static Bitmap createQrCode(String content, int width, int height, Bitmap logo) {
        Bitmap bitmap = encode(content, width, height);
        if (bitmap != null && logo != null) {
            Canvas canvas = new Canvas(bitmap);
            int size = Math.min(width, height) / 5;
            int left = (width - size) / 2;
            int top = (height - size) / 2;
            canvas.drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        }
        return bitmap;
    }

    /** 二维码图片；margin 为四周留白的格数 */
    public static Bitmap createQrCode(String content, int width, int height, int margin) {
        return encode(content, width, height, margin);
    }

    private static Bitmap encode(String content, int width, int height) {
        return encode(content, width, height, 1);
    }

    private static Bitmap encode(String content, int width, int height, int margin) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // 中间放标志时要能容错
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, margin);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
