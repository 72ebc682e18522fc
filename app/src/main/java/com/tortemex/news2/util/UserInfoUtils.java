/*
 * Static helpers for showing user profile data. Some build display text: sign-in status, level
 * labels and coin counts. getLevelIcon picks a level badge for day or night mode. Other helpers
 * handle bitmaps: toCircleBitmap crops an avatar to a circle, and cropCenterAsync scales an image
 * to the screen width on a new thread and returns the result through UserHeaderCallBack.
 * getYearsSince counts whole years elapsed since a timestamp.
 */
package com.tortemex.news2.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.StringUtil;
import unnamed.BitmapSizeUtils;

import java.util.Calendar;
import java.util.Date;

import unnamed.AppConfig;
public class UserInfoUtils {
	/**
	 * Index n holds the badge for level n, so both arrays cover levels 0 to 15.
	 */
	private static final int[] levelIconsDay = { R.drawable.lv0,
			R.drawable.lv1, R.drawable.lv2, R.drawable.lv3, R.drawable.lv4,
			R.drawable.lv5, R.drawable.lv6, R.drawable.lv7, R.drawable.lv8,
			R.drawable.lv9, R.drawable.lv10, R.drawable.lv11, R.drawable.lv12,
			R.drawable.lv13, R.drawable.lv14, R.drawable.lv15 };

	private static final int[] levelIconsNight = { R.drawable.lv0_night,
		R.drawable.lv1_night, R.drawable.lv2_night, R.drawable.lv3_night, R.drawable.lv4_night,
		R.drawable.lv5_night, R.drawable.lv6_night, R.drawable.lv7_night, R.drawable.lv8_night,
		R.drawable.lv9_night, R.drawable.lv10_night, R.drawable.lv11_night, R.drawable.lv12_night,
		R.drawable.lv13_night, R.drawable.lv14_night, R.drawable.lv15_night };

	public static String joinWithSpace(String first, String second) {
		StringBuilder sb = new StringBuilder();
		sb.append(first).append(" ")
				.append(TextUtils.isEmpty(second) ? "" : second);
		return sb.toString();
	}

	/**
	 * A level that does not parse as an integer falls back to index 0. A parsed value must lie in
	 * 0 to 15, or the array access throws.
	 */
	public static int getLevelIcon(String level) {
		int resId = 0;
		try {
			resId = Integer.parseInt(level);
		} catch (Exception e) {
		}
		return AppConfig.nightMode? levelIconsNight[resId] : levelIconsDay[resId];
	}

	/**
	 * 获取签到内容显示
	 * 
	 * @param daySigned
	 * @param signedDays
	 *            已签到的天数
	 * @return
	 */
	public static String getSignInText(boolean daySigned, int signedDays) {
		String itemText;
		if (!daySigned) {
			itemText = "每日签到";
		} else {
			// The day count shown is capped, so 1500 signed days is displayed as 999.
			if (signedDays > 999) {
				signedDays = 999;
			}
			itemText = String.format(
					IfengNewsApp.getInstance().getString(R.string.sign_in_days),
							signedDays);
		}
		return itemText;
	}

	/**
	 * 生成等级显示字符串
	 * 
	 * @param context
	 * @param viplevel
	 * @param strLevel
	 * @return
	 */
	public static String buildLevelText(Context context, String viplevel,
			String strLevel) {
		StringBuilder strGameLevel = new StringBuilder();
		String dot = context.getResources().getString(
				R.string.comment_default_dot);
		// With viplevel "3" and strLevel "A" the result is dot + "LV3A". With a non-numeric
		// viplevel it is dot + "A". The dot prefix is only added once.
		if (UserInfoUtils.isNumeric(viplevel)) {
			strGameLevel.append(dot).append("LV").append(viplevel);
		}
		if (TextUtils.isEmpty(strLevel)) {
		} else {
			if (strGameLevel.length() == 0) {
				strGameLevel.append(dot).append(strLevel);
			} else {
				strGameLevel.append(strLevel);
			}
		}
		return strGameLevel.toString();
	}

	/**
	 * 获取与金币数量
	 * 
	 * @param strCoin
	 * @return
	 */
	public static String getGoldCoinText(String strCoin) {
		StringBuilder strGolds = new StringBuilder();
		if (TextUtils.isEmpty(strCoin)) {
		} else {
			strGolds.append(strCoin).append(
					IfengNewsApp.getInstance().getString(R.string.txt_gold_coin));
		}
		return strGolds.toString();
	}

	/**
	 * Shared static state, overwritten on each toCircleBitmap call before it is used.
	 */
	private static float borderWidth = 1f;

	/**
	 * 转换图片成圆形
	 * 
	 * @param bitmap
	 *            传入Bitmap对象
	 * @return
	 */
	public static Bitmap toCircleBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return bitmap;
		}
		int bmpByteCount = BitmapSizeUtils.getByteCount(bitmap);
		// Bitmaps over 10000 bytes get a 1.8-pixel inset from the circle edge, and smaller ones
		// get 0.8.
		if (bmpByteCount > 10000) {
			borderWidth = 1.8f;
		} else {
			borderWidth = .8f;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The output is a square whose side is the shorter edge, so the longer axis is cropped.
		int side = width < height ? width : height;
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		final Bitmap output = Bitmap.createBitmap(side, side,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// The circle is drawn first to act as a mask. SRC_IN then keeps only the source pixels
		// that fall inside it.
		canvas.drawCircle(side / 2f, side / 2f, side / 2f - borderWidth, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Negative offsets center the longer axis. For example, a 100x60 bitmap has side 60 and is
		// drawn at x=-20, y=0.
		canvas.drawBitmap(bitmap, (side - width) / 2, (side - height) / 2, paint);
		return output;
	}

	/**
	 * 字符串中字符是否只包括数字
	 * @param source
	 * @return
	 */
	public static boolean isNumeric(String source) {
		if (TextUtils.isEmpty(source)) {
			return false;
		}
		int length = source.length();
		for (int i = 0; i < length; i++) {
			// Each character must pass the ASCII digit check, so "12a" and "" both return false.
			if(!StringUtil.isAsciiNumeric(source.charAt(i))){
				return false;
			}
		}
		return true;
	}

	public interface UserHeaderCallBack {
		void onBitmapCreated(Bitmap bitmap);
	}

	/**
	 * 在后台线程按屏幕宽度缩放图片
	 * @param context
	 * @param source
	 */
	public static void cropCenterAsync(final Context context, final Bitmap source,
			final UserHeaderCallBack userHeaderCallBack) {
		// Null or recycled input returns without ever calling the callback.
		if (context == null || source == null || source.isRecycled()) {
			return;
		}
		new Thread("cut_background") {
			@Override
			public void run() {
				super.run();
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
				int imgWidth = source.getWidth();
				int imgHeight = source.getHeight();
				// All crop factors are zero, so the region is the whole image starting at 0,0.
				int xCoord = (int)(imgWidth*0);
				int yCoord = (int)(imgHeight*0);
				int width = (int)(imgWidth*(1-0*2));
				int height = (int)(imgHeight*(1-0*2));
				// The scale maps the image width to the screen width. For example, a
				// 540-pixel-wide image on a 1080-pixel screen gives a ratio of 2.0.
				float ratio = (float) (dm.widthPixels * 1.0 / width);
				Matrix matrix = new Matrix();
				matrix.postScale(ratio, ratio);
				try {
					Bitmap bitmap = Bitmap.createBitmap(source, xCoord, yCoord, width, height, matrix, true);
					if (userHeaderCallBack != null) {
						// The callback runs on the background thread, not the UI thread.
						userHeaderCallBack.onBitmapCreated(bitmap);
					}
				} catch (OutOfMemoryError e) {
					// On out-of-memory the resource cache is asked to free memory, and the
					// callback receives null, as it does for any other exception.
					IfengNewsApp.getResourceCacheManager().releaseMemory();
					if (userHeaderCallBack != null) {
						userHeaderCallBack.onBitmapCreated(null);
					}
				} catch (Exception e) {
					if (userHeaderCallBack != null) {
						userHeaderCallBack.onBitmapCreated(null);
					}
				}

			}
		}.start();
	}

    /**
     * 距离传入时间的年数
     * @param time
     * @return
     */
    public static int getYearsSince(long time) {
        Date d = new Date(time);
        Calendar calCurrent = Calendar.getInstance();
        // A timestamp later than now returns -1.
        if (calCurrent.getTime().before(d)) {
            return -1;
        }
        int curYear = calCurrent.get(Calendar.YEAR);
        int curMonth = calCurrent.get(Calendar.MONTH);
        int curDay = calCurrent.get(Calendar.DAY_OF_MONTH);

        calCurrent.setTime(d);
        int year = calCurrent.get(Calendar.YEAR);
        int month = calCurrent.get(Calendar.MONTH);
        int day = calCurrent.get(Calendar.DAY_OF_MONTH);

        int age = curYear - year;
        // One year is taken off when the current month is before the start month, or the same
        // month with an earlier day, so only completed years count.
        if (curMonth <= month) {
            if (curMonth == month) {
                if (curDay < day) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }
}
