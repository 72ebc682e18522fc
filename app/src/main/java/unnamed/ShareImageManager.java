package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of the screenshot editor (ShareScreenActivity): the images and texts the user put
 * on a shared screenshot, kept for next time, newest first.
 *
 * Images are PNG files in the app's files directory, named by their key: "init_..." for a built-in
 * picture the user picked, "udf_..." for one from the gallery. Texts are kept in preferences. The
 * lists handed out start with an empty entry at position 0, the "add" cell of the sticker list.
 */
public class ShareImageManager {

    static final int TYPE_BUILT_IN = 1;
    static final int TYPE_USER = 2;

    private static final int MAX_IMAGES = 20;
    private static final int MAX_TEXTS = 20;
    /** Longest side of a picture taken from the gallery. */
    private static final int MAX_DECODE_SIDE = 1280;

    private static final String DIR = "share_screen_stickers";
    private static final String PREFS = "share_screen_stickers";
    private static final String KEY_IMAGES = "images";
    private static final String KEY_TEXTS = "texts";

    private final Context context;
    private final SharedPreferences prefs;

    public ShareImageManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- images ----

    /** "" (the add cell) and then the image keys, newest first. */
    public ArrayList<String> getImages() {
        ArrayList<String> list = new ArrayList<>();
        list.add("");
        list.addAll(readList(KEY_IMAGES));
        return list;
    }

    /**
     * Stores the picture as the newest image.
     *
     * @param type 1 for a built-in picture, 2 for one of the user's
     * @return its key, or null when it could not be written
     */
    public String saveImage(Bitmap bitmap, int type) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        String key = (type == TYPE_BUILT_IN ? "init_" : "udf_") + System.currentTimeMillis();
        File file = imageFile(key);
        FileOutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        } finally {
            FileUtils2.closeQuietly(out);
        }
        List<String> keys = readList(KEY_IMAGES);
        keys.add(0, key);
        while (keys.size() > MAX_IMAGES) {
            String dropped = keys.remove(keys.size() - 1);
            imageFile(dropped).delete();
        }
        writeList(KEY_IMAGES, keys);
        return key;
    }

    /** The stored picture of the key, or null. */
    public Bitmap getBitmap(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        File file = imageFile(key);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /** Same as getBitmap: the list cells name their image by its key. */
    public Bitmap loadBitmap(String key) {
        return getBitmap(key);
    }

    public void deleteImage(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        List<String> keys = readList(KEY_IMAGES);
        if (keys.remove(key)) {
            writeList(KEY_IMAGES, keys);
        }
        imageFile(key).delete();
    }

    private File imageFile(String key) {
        return new File(new File(context.getFilesDir(), DIR), key + ".png");
    }

    // ---- texts ----

    /** "" (the add cell) and then the texts, newest first. */
    public ArrayList<String> getTexts() {
        ArrayList<String> list = new ArrayList<>();
        list.add("");
        list.addAll(readList(KEY_TEXTS));
        return list;
    }

    /** Stores the text as the newest one; an earlier copy of it moves to the front. */
    public void saveText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        List<String> texts = readList(KEY_TEXTS);
        texts.remove(text);
        texts.add(0, text);
        while (texts.size() > MAX_TEXTS) {
            texts.remove(texts.size() - 1);
        }
        writeList(KEY_TEXTS, texts);
    }

    public void deleteText(String text) {
        List<String> texts = readList(KEY_TEXTS);
        if (texts.remove(text)) {
            writeList(KEY_TEXTS, texts);
        }
    }

    private List<String> readList(String key) {
        List<String> list = new ArrayList<>();
        String json = prefs.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                String s = array.optString(i, null);
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
        } catch (JSONException e) {
            // A damaged entry starts the list afresh.
        }
        return list;
    }

    private void writeList(String key, List<String> list) {
        JSONArray array = new JSONArray();
        for (String s : list) {
            array.put(s);
        }
        prefs.edit().putString(key, array.toString()).apply();
    }

    // ---- bitmap helpers ----

    /**
     * The text drawn as a picture (one line, white on transparent, with a dark outline so it reads
     * on any screenshot).
     *
     * @param textSize text size in pixels
     */
    public static Bitmap textToBitmap(Context context, String text, int textSize) {
        if (text == null) {
            text = "";
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(Math.max(1, textSize));
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(Math.max(1f, textSize / 10f), 0, 0, Color.argb(160, 0, 0, 0));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int pad = Math.max(2, textSize / 4);
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)) + pad * 2);
        int height = Math.max(1, fm.bottom - fm.top + pad * 2);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, pad, pad - fm.top, paint);
        return bitmap;
    }

    /** Same as textToBitmap. */
    public static Bitmap createTextBitmap(Context context, String text, int textSize) {
        return textToBitmap(context, text, textSize);
    }

    /** The local file behind a picked image: a file: uri's path or the media store's data column. */
    public static File getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path)) {
                    return new File(path);
                }
            }
        } catch (Exception e) {
            // Falls through to the uri's own path.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new File(uri.getPath() == null ? "" : uri.getPath());
    }

    /** Reads the picked image, scaled down so its longest side is at most 1280 pixels. */
    public static Bitmap decodeBitmap(Context context, Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(context, uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            FileUtils2.closeQuietly(in);
        }
        int sample = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        while (longest / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = open(context, uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + uri);
            }
            return bitmap;
        } finally {
            FileUtils2.closeQuietly(in);
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return in;
    }

    /** The rotation (0, 90, 180, 270) the photo's EXIF data asks for. */
    public static int readPictureDegree(String path) {
        return TextUtils.isEmpty(path) ? 0 : MediaHelper.readRotation(path);
    }

    /** The bitmap turned by the degrees; the same bitmap when there is nothing to turn. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
