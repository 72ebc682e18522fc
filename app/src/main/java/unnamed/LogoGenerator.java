/*
 * Draws letter logos. It takes the first character of a string, picks a fill colour from a fixed
 * palette by that character, and paints the character in white, centred, on a circle or a full
 * square. One eagerly built instance shares its two paints and pixel size across all calls.
 * cacheLogo writes the circle version to a PNG under the app storage directory and reuses any file
 * already there. drawableToBitmap is a standalone helper.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class LogoGenerator {

    private static final LogoGenerator instance = new LogoGenerator();

    private Paint circlePaint = new Paint();
    private Paint textPaint = new Paint();

    private Context context;

    private final int logoWidth;
    private final int logoHeight;

    private LogoGenerator() {
        context = IfengNewsApp.getInstance().getApplicationContext();
        // The logo is square; its side is the dimension value multiplied by display density,
        // truncated to int.
        logoWidth = (int) (context.getResources().getDimension(R.dimen.form_logo_width_size) * context.getResources().getDisplayMetrics().density);
        logoHeight = logoWidth;
        initPaints();
    }

    public static LogoGenerator getInstance() {
        return instance;
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setStrokeJoin(Paint.Join.ROUND);    // 设置外边缘
        circlePaint.setStrokeCap(Paint.Cap.ROUND);      // 形状
        circlePaint.setAntiAlias(true);                 // 设置画笔的锯齿效果

        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeJoin(Paint.Join.ROUND);    // 设置外边缘
        textPaint.setStrokeCap(Paint.Cap.ROUND);      // 形状
        textPaint.setAntiAlias(true);                 // 设置画笔的锯齿效果
        // Text size is 70% of the logo side; for example, a 120 px logo uses 84 px text.
        textPaint.setTextSize(logoWidth * 0.7f);
    }

    /**
     * 创建图标，圆形
     */
    public Bitmap createLetterBitmap(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        String letter = String.valueOf(source.charAt(0));
        Bitmap bitmap = Bitmap.createBitmap(logoWidth, logoHeight, Bitmap.Config.ARGB_4444);
        // A one-character string's hash is its char value, so idx runs from 0 to 9. The pair (idx
        // % 3, idx % 4) then picks one of ten distinct palette cells; for example, "A" is 65,
        // giving idx 5, row 2, column 1.
        int idx = letter.hashCode() % 10;
        circlePaint.setColor(Color.parseColor(colorPalette[idx % 3][idx % 4]));
        Canvas canvas = new Canvas(bitmap);

        // 测量
        Rect bounds = new Rect();
        textPaint.getTextBounds(letter, 0, 1, bounds);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float letterWidth = textPaint.measureText(letter);
        float letterHeight = fm.bottom - fm.top;
        // Centres the font's full top-to-bottom height. With a side of 120, top -90 and bottom 20,
        // the height is 110 and the baseline is 120 - 5 - 20 = 95. The drawn text is then lifted
        // by one density unit.
        float baseline = logoHeight - (logoHeight - letterHeight)/2 - fm.bottom;

        // The radius is half the side, so the circle touches all four edges. ARGB_4444 keeps the
        // corners outside the circle transparent.
        canvas.drawCircle(logoWidth / 2, logoHeight / 2, logoWidth / 2, circlePaint);
        canvas.drawText(letter, (logoWidth - letterWidth) / 2, baseline - context.getResources().getDisplayMetrics().density, textPaint);
        return bitmap;
    }

    /**
     * 创建图标，正方形
     */
    public Bitmap createSquareBitmap(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        String letter = String.valueOf(source.charAt(0));
        Bitmap bitmap = Bitmap.createBitmap(logoWidth, logoHeight, Bitmap.Config.ARGB_4444);
        int idx = letter.hashCode() % 10;
        circlePaint.setColor(Color.parseColor(colorPalette[idx % 3][idx % 4]));
        Canvas canvas = new Canvas(bitmap);

        // 测量
        Rect bounds = new Rect();
        textPaint.getTextBounds(letter, 0, 1, bounds);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float letterWidth = textPaint.measureText(letter);
        float letterHeight = fm.bottom - fm.top;
        float baseline = logoHeight - (logoHeight - letterHeight)/2 - fm.bottom;

        canvas.drawRect(0, 0, logoWidth, logoHeight, circlePaint);
        canvas.drawText(letter, (logoWidth - letterWidth) / 2, baseline - context.getResources().getDisplayMetrics().density, textPaint);
        return bitmap;
    }

    public String cacheLogo(String source) {
        // The file name depends only on the first character, so sources sharing it share one file.
        // An existing file is returned without redrawing, and an empty source throws here.
        String filePath = AppConfig.storageDir.getAbsolutePath() + "/sourceLogo/" + source.charAt(0) + ".png";
        File logoFile = new File(filePath);
        if (logoFile.exists()) {
            return filePath;
        }
        OutputStream fos = null;
        try {
            // openOutputStream creates missing parent directories. Any IOException is printed and
            // the method returns an empty string.
            fos = IoUtils.buffer(org.apache.commons.io.FileUtils.openOutputStream(logoFile));
            Bitmap bitmap = createLetterBitmap(source);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            filePath = "";
        }
        return filePath;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Non-bitmap drawables are drawn at their intrinsic size, which must be positive, into an
        // RGB_565 bitmap that has no alpha channel.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    String[][] colorPalette = {
            {"#c2c2c2", "#b6c6eb", "#f2afaf", "#eeab8a"},
            {"#e1cc83", "#b4ca9e", "#b7dce6", "#ddc9ef"},
            {"#e6c3ce", "#a8d8cd", "#d6cdb1", "#c3bfd5"},
    };

}
