/*
 * Shows a picture from the intent's data URI in a square crop view and saves the crop once the
 * user confirms. onCreate makes a cache file named by timestamp and loads the bitmap from the
 * media provider. It rotates the bitmap by the provider's orientation column, or by the EXIF tag
 * when that column gives nothing, then re-encodes and downsamples it before display. The complete
 * button passes the cropped bitmap to CropSaveTask, and getOutputFile gives other code the file
 * made in onCreate.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.CropSaveTask;
import unnamed.CacheFileManager;

/**
 * 客户端进入裁剪界面
 * <p/>
 */
public class CropPicActivity extends FunctionActivity implements View.OnClickListener {

	private CropImageView cropImageView;
	private File outputFile;

	/**
	 * Static accessor for the activity's output file; it is null until onCreate has created the
	 * file.
	 */
	public static File getOutputFile(CropPicActivity activity) {
		return activity.outputFile;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		cropImageView = (CropImageView) this.findViewById(R.id.CropImageView);
		// The fixed 1:1 ratio makes every crop square.
		cropImageView.setFixedAspectRatio(true);
		cropImageView.setAspectRatio(1, 1);

		// The timestamp has one-second resolution, so two crops started in the same second ask for
		// the same file name.
		final CharSequence strDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
				.format(new Date());

		CacheFileManager aFile = IfengNewsApp.getCacheFileManager();
		aFile.prepare();
		outputFile = aFile.createFile(strDate.toString());

		Intent intent = getIntent();
		if (intent != null) {
			Uri uri_temp = intent.getData();
			// Stays null when the URI is missing or getBitmap throws, and then no image is shown.
			Bitmap source = null;
			if (uri_temp != null) {
				// 把图片转成bitmap
				try {
					source = MediaStore.Images.Media
							.getBitmap(this.getContentResolver(), uri_temp);// 读取原始大图作为剪切图片资源

					// 获得图片旋转角度
					int degree = 0;
					// The provider's orientation column is tried first; an empty or missing value
					// leaves degree at 0.
					Cursor cursor = getContentResolver().query(uri_temp, null,
							null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						String orientation = cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
						cursor.close();
						if (orientation != null && !"".equals(orientation)) {
							degree = Integer.parseInt(orientation);
						}
					}
					// Falls back to the EXIF tag when the provider reported no rotation, reading
					// it from the URI string with its first seven characters dropped.
					if (degree == 0) {
						degree = readExifRotation(uri_temp.toString().substring(7, uri_temp.toString().length()));
					}
					if (degree != 0) {
						Matrix matrix = new Matrix();
						matrix.postRotate(degree);
						// Replaces source with a rotated copy. Any exception in this block is only
						// printed, so a source that was already loaded is still used below,
						// unrotated.
						source = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
								source.getHeight(), matrix, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (source != null) {
				// 压缩图片
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				source.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				// The size is in whole kilobytes: a 1,100,000-byte JPEG gives 1074, which is over
				// 1024, so it is re-encoded at quality 50.
				if (baos.toByteArray().length / 1024 > 1024) { // 判断如果图片大于1M,进行压缩
					baos.reset(); // 重置baos即清空baos
					source.compress(Bitmap.CompressFormat.JPEG, 50, baos); // 这里压缩50%，把压缩后的数据存放到baos中

				}

				// 获得图片的宽，高
				ByteArrayInputStream isBm = new ByteArrayInputStream(
						baos.toByteArray());
				BitmapFactory.Options bmpfactoryoptions = new BitmapFactory.Options();
				bmpfactoryoptions.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this decode returns no bitmap and only fills
				// outWidth and outHeight.
				Bitmap bitmap = BitmapFactory.decodeStream(isBm, null,
						bmpfactoryoptions);

				// Cleared so the second decode below returns real pixels.
				bmpfactoryoptions.inJustDecodeBounds = false;
				int imageWidth = bmpfactoryoptions.outWidth;
				int imageHeight = bmpfactoryoptions.outHeight;
				// 计算采样率
				int sampleSize = 1;
				if (imageWidth > imageHeight
						&& imageWidth > 480.0F) {
					// Example: a 1920x1080 image gives 1920 / 480.0 = 4, and a 1080x1920 image
					// gives (int) 2.4 = 2. BitmapFactory may round inSampleSize down to a power of
					// two.
					sampleSize = (int) (bmpfactoryoptions.outWidth / 480.0F);
				} else if (imageWidth < imageHeight
						&& imageHeight > 800.0F) {
					// 如果高度比较大，进行等比压缩
					sampleSize = (int) (bmpfactoryoptions.outHeight / 800.0F);
				}
				// Square images and images under the limits keep sampleSize at 1.
				if (sampleSize <= 0)
					sampleSize = 1;
				bmpfactoryoptions.inSampleSize = sampleSize;
				ByteArrayInputStream is = new ByteArrayInputStream(
						baos.toByteArray());
				bitmap = BitmapFactory.decodeStream(is, null, bmpfactoryoptions);
				// The downsampled bitmap is re-encoded to about 300 KB or less before it reaches
				// the crop view.
				bitmap = compressBitmap(bitmap);

				cropImageView.setImageBitmap(bitmap);
			}
		}

	}

	private static int readExifRotation(String path) {
		int rotation = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing tag reads as normal. Any value other than the three rotations leaves
			// rotation at 0, and so does an IOException.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotation;
	}

	private static Bitmap compressBitmap(Bitmap bitmap) {
		final int compressSize = 300;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		// Each pass encodes at the current quality and then lowers it by 10, so passes run at 100,
		// 90, 80 and so on until size / 1024 is at most 300. Example: a 700 KB image is encoded at
		// 100 once more, then at 90.
		int options = 100;
		while (baos.toByteArray().length / 1024 > compressSize) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// Decodes the final JPEG bytes into a new bitmap, which keeps the lossy quality loss.
		bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cancle:
			finish();
			break;
		case R.id.complete:
			// A failure while getting the cropped image or starting CropSaveTask shows a short
			// toast, and the activity stays open.
			try {
				Bitmap croppedImage = cropImageView.getCroppedImage();
				new CropSaveTask(this)
						.execute(croppedImage);

			} catch (Exception e) {
				Toast.makeText(this, "裁剪失败", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

}
