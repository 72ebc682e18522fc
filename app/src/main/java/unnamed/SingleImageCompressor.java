package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks one image file into a given output file. The constructor reads EXIF data plus only the
 * bounds and MIME type of the source; compress then decodes with the sample size from
 * calculateSampleSize, scales so landscape and square images are at most 602 wide and portrait
 * ones at most 384 tall, rotates by the EXIF orientation and writes JPEG or PNG at quality 60.
 */
@NBSInstrumented
class SingleImageCompressor {

  private File output;
  private String sourcePath;
  private ExifInterface exif;
  private String format = "jpg";
  private int width;
  private int height;

  SingleImageCompressor(String sourcePath, File output) throws IOException {
    this.exif = new ExifInterface(sourcePath);
    this.output = output;
    this.sourcePath = sourcePath;
    final BitmapFactory.Options tmpOptions = new BitmapFactory.Options();
    // Bounds-only decoding fills outWidth, outHeight and outMimeType without allocating pixels;
    // the format is the MIME text after "image/", e.g. "image/png" gives "png".
    tmpOptions.inJustDecodeBounds = true;
    tmpOptions.inSampleSize = 1;
    NBSBitmapFactoryInstrumentation.decodeFile(sourcePath, tmpOptions);
    this.width = tmpOptions.outWidth;
    this.height = tmpOptions.outHeight;
    String mimeType = tmpOptions.outMimeType;
    if (!TextUtils.isEmpty(mimeType)) {
      this.format = mimeType.substring(6);
    }
  }

  private int calculateSampleSize() {
    // Odd sides are rounded up to even, and the fields keep the rounded values. Example: 4000 by
    // 3000 has ratio 0.75 and long side 4000, giving 2; 1920 by 1080 has ratio exactly 0.5625 and
    // gives 1920 / 1280 = 1.
    width = width % 2 == 1 ? width + 1 : width;
    height = height % 2 == 1 ? height + 1 : height;

    int thumbWidth = Math.max(width, height);
    int thumbHeight = Math.min(width, height);

    float scale = ((float) thumbHeight / thumbWidth);

    int sampleSize = 1;
    if (scale <= 1 && scale > 0.5625) {
      if (thumbWidth < 1664) {
        sampleSize = 1;
      } else if (thumbWidth >= 1664 && thumbWidth < 4990) {
        sampleSize = 2;
      } else if (thumbWidth > 4990 && thumbWidth < 10240) {
        sampleSize = 4;
      } else {
        sampleSize = thumbWidth / 1280 == 0 ? 1 : thumbWidth / 1280;
      }
    } else if (scale <= 0.5625 && scale > 0.5) {
      sampleSize = thumbWidth / 1280 == 0 ? 1 : thumbWidth / 1280;
    } else {
      // Example: 6000 by 1000 has ratio about 0.1667, so 6000 / 7680 rounds up to 1.
      sampleSize = (int) Math.ceil(thumbWidth / (1280.0 / scale));
    }

    return sampleSize;
  }

  private Bitmap rotateAndScale(Bitmap bitmap) {
    if (exif == null) {
      return bitmap;
    }

    Matrix matrix = new Matrix();

    int bWidth = bitmap.getWidth();
    int bHeight = bitmap.getHeight();

    float scaleWidthX = 1f;
    float scaleHeightY = 1f;
    // The factors only shrink, never enlarge. Example: a decoded 2000 by 1500 landscape uses 602 /
    // 2000 on both axes, giving about 602 by 451; a 1500 by 2000 portrait uses 384 / 2000, giving
    // 288 by 384.
    if (bWidth > 602) {
      scaleWidthX = (float) 602 / bWidth;
    }
    if (bHeight > 384) {
      scaleHeightY = (float) 384 / bHeight;
    }

    float thumbBili = (float) bWidth / bHeight;
    if(thumbBili > 1) {
      matrix.postScale(scaleWidthX, scaleWidthX);
    } else if(thumbBili < 1) {
      matrix.postScale(scaleHeightY, scaleHeightY);
    } else{
      matrix.postScale(scaleWidthX, scaleWidthX);
    }

    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
    int rotatedDegree = 0;
    switch (orientation) {
      case ExifInterface.ORIENTATION_ROTATE_90:
        rotatedDegree = 90;
        break;
      case ExifInterface.ORIENTATION_ROTATE_180:
        rotatedDegree = 180;
        break;
      case ExifInterface.ORIENTATION_ROTATE_270:
        rotatedDegree = 270;
        break;
    }

    // Rotation comes after scaling, so the size limits refer to the unrotated image.
    matrix.postRotate(rotatedDegree);

    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
        bitmap.getHeight(), matrix, true);
  }

  File compress() throws IOException {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = calculateSampleSize();

    Bitmap tagBitmap = NBSBitmapFactoryInstrumentation.decodeFile(sourcePath, options);
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    tagBitmap = rotateAndScale(tagBitmap);

    if ("jpg".equalsIgnoreCase(format) || "jpeg".equalsIgnoreCase(format)) {
      tagBitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
    } else if ("png".equalsIgnoreCase(format)) {
      tagBitmap.compress(Bitmap.CompressFormat.PNG, 60, stream);
    }

    // The pixels are freed once encoded; the bytes already sit in the stream, which is then
    // written to the output in one call.
    tagBitmap.recycle();

    FileOutputStream fos = new FileOutputStream(output);
    fos.write(stream.toByteArray());
    fos.flush();
    fos.close();
    stream.close();

    return output;
  }
}
