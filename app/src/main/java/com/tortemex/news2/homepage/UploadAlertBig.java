/*
 * Shows a bottom-anchored dialog for changing the user's avatar, with buttons for picking from the
 * gallery, taking a photo and, in social mode, moving on to edit the nickname. The buttons report
 * indices 0, 1 and 2 to the ShareItemListener passed to createDialog. onFirstAction,
 * onSecondAction and onThirdAction start the gallery (request 21), the camera (20) and the
 * nickname editor (500). The host activity must forward its results to onActivityResult, which
 * sends the image to cropImage (requests 22 and 23) and reports the cropped file through
 * UploadCallbackInterface. Camera output, gallery copies and crop output all go to one
 * timestamp-named imageFile.
 */
package com.tortemex.news2.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.EditNickNameActivity;
import unnamed.ShareAlert;
import com.tortemex.news2.util.MediaProviderUtil;
import com.jaltavia.loader.ImageLoader;
import com.jaltavia.view.RecyclingImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ShareActionDialog;
import unnamed.BeanRequest;
import unnamed.ImageConfig;
import unnamed.UserAccountPrefs;

public class UploadAlertBig extends ShareActionDialog {
	/**
	 * Only the Context constructor sets this (and context), so onSecondAction, onActivityResult
	 * and cropImage need that constructor.
	 */
	private File imageFile;
	
	private Context context;
	
	private UploadCallbackInterface uploadCallback;

	public UploadAlertBig(){}
	public UploadAlertBig(Context context){
		this.context = context;
		initImageFile();
	}
	
	/**
	 * The name is the current time to the second, so two instances created within the same second
	 * share one file.
	 */
	private void initImageFile(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String name = df.format(new Date());
		ImageConfig resourceCacheManager = IfengNewsApp.getResourceCacheManager();
		resourceCacheManager.ensureDirs();
		File photoDirectory = resourceCacheManager.getFile(name);
		// Keeps the cache file's directory and name and adds a .jpg extension.
		imageFile = new File(photoDirectory.getParent(),photoDirectory.getName()+ ".jpg");
	}
	
	public void setUploadCallback(UploadCallbackInterface uploadCallback){
		this.uploadCallback = uploadCallback;
	}

	@Override
	protected Dialog createDialog(Context context, DialogInterface.OnCancelListener cancel, final ShareAlert.ShareItemListener selectId, boolean isSocial) {

		final Dialog dialog = new Dialog(context,
				R.style.shareDialogTheme);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		if (cancel != null) {
			dialog.setOnCancelListener(cancel);
		}
		final Window window = dialog.getWindow();
		
		// 整个窗口
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.user_change_head_icon_dialog);
		
		Button albumButton = (Button) window
				.findViewById(R.id.album_seleced_btn);
		Button takePhotoButton = (Button) window
				.findViewById(R.id.capture_seleced_btn);
		TextView cancelButton = (TextView) window
				.findViewById(R.id.cancle_btn);
		TextView nextNickText = (TextView) window
				.findViewById(R.id.next_btn);
		RecyclingImageView headIcon = (RecyclingImageView) window.findViewById(R.id.head_icon_img);
		loadHeadIcon(headIcon);
		// In social mode the cancel button is replaced by a "next" button that reports index 2
		// instead of simply closing.
		if(isSocial){
			cancelButton.setVisibility(View.GONE);
			nextNickText.setVisibility(View.VISIBLE);
		}else{
			cancelButton.setVisibility(View.VISIBLE);
			nextNickText.setVisibility(View.GONE);
		}
		albumButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before the dialog is dismissed; index 0 means album, 1 means
				// camera, 2 means next.
				selectId.onShareItemSelected(0);
				dialog.dismiss();
			}
		});
		takePhotoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectId.onShareItemSelected(1);
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
		nextNickText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectId.onShareItemSelected(2);
				dialog.dismiss();
			}
			
		});
		return dialog;
	}

	private void loadHeadIcon(RecyclingImageView view){
		// When no thumbnail URL is stored, no load starts and the image view keeps what the layout
		// gives it.
		String url = UserAccountPrefs.getInstance().getString("thumbnails");
		if(!TextUtils.isEmpty(url)){
			ImageLoader loader =  IfengNewsApp.getImageLoader();
			loader.loadBitmap(
					new BeanRequest(url, view, Bitmap.class,
							258, context), new ImageLoader.DefaultImageDisplayer(context.getResources().getDrawable(R.drawable.user_unlogined_background_1080)));
		}
	}
	
	@Override
	public void onFirstAction() {
		// Request code 21 is the gallery branch in onActivityResult.
		Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT,null);
		photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		((Activity) context).startActivityForResult(photoPickerIntent, 21);
	}

	@Override
	public void onSecondAction() {
		// The camera writes the full image straight into imageFile, so the result intent is not
		// read for request 20.
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(imageFile));
		((Activity) context).startActivityForResult(takePhotoIntent,
				20);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without a callback every result is ignored, including the crop results.
		if(uploadCallback == null){
			return;
		}
		switch (requestCode) {
		case 20:
			// Success is decided by whether imageFile exists, not by resultCode.
			if (!imageFile.exists()) {
				uploadCallback.fail();
			} else {
				cropImage(Uri.fromFile(imageFile),22);
			}
			return;
		case 21:
			// The gallery returns the picked item's content Uri in the result data.
			if (data == null || data.getData() == null) {
				uploadCallback.fail();
			} else {
				cropImage(data.getData(),23);
			}
			return;
		case 22:
		case 23:
			// A crop result with data but a resultCode other than RESULT_OK calls neither callback
			// method.
			if (data == null || imageFile == null) {
				uploadCallback.fail();
			} else if (Activity.RESULT_OK == resultCode) {
				uploadCallback.successful(imageFile.getAbsolutePath());
			}
			return;
		}
	}
	
	private void cropImage(Uri uri, int requestCode){
		// For gallery picks on KitKat and later, the picked image is first copied into imageFile,
		// and the crop then reads from that file.
		if(requestCode == 23 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			String path = Uri.decode(uri.getPath());
			String id = "0";
			try{
				// For example "/document/image:42" gives the last segment "image:42" and the id
				// "42", while "/external/images/media/17" gives "17"; a null path throws and
				// leaves "0".
				String lastSegment = path.substring(path.lastIndexOf("/") + 1, path.length());
				id = lastSegment.contains(":") ? lastSegment.substring(lastSegment.lastIndexOf(":")+1,lastSegment.length()) : lastSegment ;
			}catch(Exception e){
				id = "0";
			}
			// Only content Uris are resolved through the media store by id; other schemes keep the
			// decoded Uri path.
			if ("content".equals(uri.getScheme())) {
		            path = MediaProviderUtil.queryFilePath(
		                    context,MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
		                	new String[]{id});
		     }
		     // An empty path makes FileInputStream throw; the exception is printed and the crop
		     // still starts on imageFile's Uri.
		     path = TextUtils.isEmpty(path) ? "" : path;
		     File file = new File(path);
		     try {
				FileInputStream fis = new FileInputStream(file);
				FileOutputStream fos = new FileOutputStream(imageFile);
				// Copies in 1024-byte chunks until read returns -1.
				byte[] b = new byte[1024];
				int len = 0 ;
				while((len = fis.read(b)) != -1){
					fos.write(b, 0, len);
				}
				fis.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		     uri = Uri.fromFile(imageFile);
		}
		
		// Requests a 1:1 crop scaled to 128x128 and saved as JPEG into imageFile instead of being
		// returned in the intent; the result comes back under the same requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        ((Activity) context).startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onThirdAction(){
		// Request 500 is not handled by this class's onActivityResult; the is_first_login flag is
		// cleared as soon as the editor starts.
		Intent editNickNameIntent = new Intent(context,EditNickNameActivity.class);
		((Activity) context).startActivityForResult(editNickNameIntent,500);
		((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		UserAccountPrefs.getInstance().putBoolean("is_first_login", false);
	}
	
	public interface UploadCallbackInterface{
		public void successful(String url);
		public void fail();
	}
}
