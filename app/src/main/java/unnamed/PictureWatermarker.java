/*
 * Downloads a picture, paints text, QR code and image watermarks onto it, saves it as a JPEG in a
 * cache directory and hands bitmap and file Uri to a listener on the UI thread. Callers construct
 * it, call initWithBean to store the description and build the HTTP client, set the listener, then
 * call start; start before initWithBean does nothing because the bean is null. Download, drawing,
 * image-watermark downloads and the file write all run on the OkHttp callback thread, and only the
 * listener call is posted to the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.tortemex.news2.bean.PictureToWeChatBean;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@NBSInstrumented
public class PictureWatermarker {
    /**
     * Must be an Activity for a result to be delivered; onResponse returns early for any other
     * context.
     */
    private Context context;
    private PictureToWeChatBean watermarkBean;
    /**
     * Created in initWithBean and shared by the main download and the blocking image-watermark
     * downloads.
     */
    private OkHttpClient httpClient;
    private OnImageReadyListener callback;

    /**
     * 图片回调处理
     */
    public interface OnImageReadyListener {
        void onImageReady(Bitmap bitmap, Uri uri);
    }
    /**
     * 初始化
     * @param context 上下文
     */
    public PictureWatermarker(Context context) {
        this.context = context;
    }

    /**
     * 初始化url地址，加载图片的网络请求
     * @param bean
     */
    public void initWithBean(PictureToWeChatBean bean) {
        watermarkBean = bean;
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The builder gets the SSL socket factory from SslConfigs and is turned into the client by
        // the instrumentation helper.
        httpClient = NBSOkHttp3Instrumentation.builderInit(builder.sslSocketFactory(
                SslConfigs.getSslSocketFactory()));
    }

    /**
     * 保存对象
     * @param callback
     */
    public void setListener(OnImageReadyListener callback) {
        this.callback = callback;
    }

    /**
     * 开始加载图片
     */
    public void start() {
        loadImage();
    }

    /**
     * 开始加载图片
     */
    private void loadImage() {
        // Without a bean or with an empty imgUrl nothing is requested and the listener is never
        // called.
        if(this.watermarkBean != null && !TextUtils.isEmpty(this.watermarkBean.imgUrl)) {
            final Request request = new Request.Builder().get().url(this.watermarkBean.imgUrl).removeHeader("User-Agent").addHeader("User-Agent", DeviceUtil2.getUserAgent()).build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                	// A network failure is only logged; the listener gets no call.
                	IfengLogger.logError("tag", "onFilure ==" + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response)
                        throws IOException {

                    Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(response.body().byteStream());
                    // A body that does not decode as an image ends the callback with no result.
                    if(bitmap == null) {
                        return;
                    }
                    // A decoded bitmap may be immutable and a Canvas can only draw on a mutable
                    // one, so a mutable ARGB_8888 copy is made first.
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    final Bitmap watermarked = drawWatermarks(bitmap);
                    // This check comes after drawing, so the drawing work is done even when no
                    // Activity can receive it.
                    if(context == null || !(context instanceof Activity)) {
                        return;
                    }
                    if(callback != null) {
                        if(((Activity)context).isFinishing()) {
                            return;
                        }
                        // The file is written on the worker thread before the result is posted.
                        // uri is null if saving failed or nothing was drawn. watermarked is null
                        // if the bean has no watermark list.
                        final Uri uri = watermarked == null ? null : saveBitmap(context, watermarked);
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onImageReady(watermarked, uri);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * A random UUID gives each saved picture a distinct file name.
     */
    private static String newFileName() {
        return UUID.randomUUID().toString();
    }

    public static Uri saveBitmap(Context context, Bitmap bitmap){
        String path;
        // External cache is used when storage is mounted, otherwise internal cache; the path is
        // that directory's absolute path followed directly by "pic", the UUID and ".jpg".
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            //外部存储可用
            path = AppConfig.EXTERNAL_CACHE_DIR.getAbsolutePath() + "pic";
        } else {
            //外部存储不可用
            path = AppConfig.INTERNAL_CACHE_DIR.getAbsolutePath() + "pic";
        }
        File file;
        try {
            file = new File(path + newFileName()+".jpg");
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 100 keeps the most detail but drops any transparency in the bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure is printed and yields a null Uri.
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * 绘制图片
     * @param bitmap
     * @return
     */
    private Bitmap drawWatermarks(Bitmap bitmap) {
        // A missing watermark list returns null rather than the plain picture, so the listener
        // then gets no bitmap.
        if(bitmap == null || watermarkBean == null || watermarkBean.watermark == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        int size = watermarkBean.watermark.size();
        // Entries are drawn in list order, so later ones paint over earlier ones where they
        // overlap; unknown types are skipped.
        for(int i = 0; i < size; i++) {
            PictureToWeChatBean.WaterMark waterMark = watermarkBean.watermark.get(i);
            if("text".equals(waterMark.type)) {
                drawText(canvas, watermarkBean.watermark.get(i));
            } else if("qrcode".equals(waterMark.type)) {
                drawQrCode(canvas, watermarkBean.watermark.get(i));
            } else if("image".equals(waterMark.type)) {
                drawImage(canvas, watermarkBean.watermark.get(i));
            }
        }
        canvas.save();
        return bitmap;
    }

    private void drawText(Canvas canvas, PictureToWeChatBean.WaterMark waterMark) {
        String text = waterMark.title;
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);
        // fontSize, left and top are used directly as pixel values on the downloaded picture.
        paint.setTextSize(waterMark.fontSize);
        // An empty or unparsable color leaves the paint's default color.
        if(!TextUtils.isEmpty(waterMark.fontColor)) {
            try {
                paint.setColor(Color.parseColor(waterMark.fontColor));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // drawText takes a baseline y, so adding the text height places the text below top; with
        // top 20 and a measured height of 30 the baseline is at 50.
        canvas.drawText(text, waterMark.left, waterMark.top + bounds.height(), paint);
    }

    private void drawQrCode(Canvas canvas, PictureToWeChatBean.WaterMark waterMark) {
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        // The QR code is generated as a square of qrCodeSize on each side; a null result skips the
        // entry.
        Bitmap bitmap = QrCodeUtil.createQrCode(waterMark.url, waterMark.qrCodeSize, waterMark.qrCodeSize, 0);
        if(bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, waterMark.left, waterMark.top, paint);
    }

    private void drawImage(Canvas canvas, PictureToWeChatBean.WaterMark waterMark) {
        if(TextUtils.isEmpty(waterMark.img)) {
            return;
        }
        final Request request = new Request.Builder().get().url(waterMark.img).removeHeader("User-Agent").addHeader("User-Agent", DeviceUtil2.getUserAgent()).build();
        // execute blocks the current thread, which here is the OkHttp callback thread running
        // drawWatermarks, so each image entry adds its download time before the result is saved
        // and posted.
        Call call = httpClient.newCall(request);
        try {
            Response exeucute = call.execute();
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(exeucute.body().byteStream());
            if(bitmap == null) {
                return;
            }
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint();
            paint.setStrokeWidth(3);
            canvas.drawBitmap(bitmap, waterMark.left, waterMark.top, paint);
        } catch (IOException e) {
            // A failed download or a body that is not an image leaves this entry undrawn and the
            // other watermarks unaffected.
            e.printStackTrace();
        }

    }
}
