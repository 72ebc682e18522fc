/*
 * Drives a comment input panel for a page bridge: showInput reads a JSON config and opens the
 * panel, where the user types text, attaches one photo or video through a bottom media dialog, or
 * holds the record button to capture audio. Media returns through onActivityResult, whose handlers
 * store a local path in fileMap under a form-style field key and set hasMedia. Submitting, or
 * releasing the record button, passes that map to uploadMedia, which uploads chunks and lets a
 * CommentUploadCallback turn replies into URLs, polling again when a URL is not ready. Results
 * reach the page as JSON from buildCommentJson.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.advertise.JsBridge;
import com.tortemex.news2.bean.UploadMessage;
import com.tortemex.news2.picvideo_util.entity.ReplayBean;
import com.tortemex.news2.util.UploadManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the panel and dialog views, touch listener for the record button,
 * recorder listener, and the default upload listener passed by uploadComment.
 */
@NBSInstrumented
public class CommentInputView implements View.OnClickListener, View.OnTouchListener,
		AudioRecordListener, UploadResultListener {
	/**
	 * Request codes handed to the permission requester so that camera and audio permission prompts
	 * can be told apart.
	 */
	private final static int cameraRequestCode = 2000;
	private final static int audioRequestCode = 2001;
	/**
	 * True only while fileMap holds an attachment that the next submit should upload; finishInput
	 * and failed media handlers set it back to false.
	 */
	private boolean hasMedia = false;
	/**
	 * Maps one upload field key, such as img[0][o_src], video[0][src] or audio[0][src], to a local
	 * file path; each media handler clears it first, so it holds one attachment at a time.
	 */
	private Map<String, String> fileMap = new HashMap<String, String>();
	private Activity mActivity = null;
	private View closeButton = null;
	private View submitButton = null;
	private EditText commentEditText = null;
	private ViewGroup authorLayout = null;
	private ImageView recordButton = null;
	private ViewGroup inputLayout = null;
	private Dialog recordDialog = null;
	private ImageView recordDialogImage = null;
	private TextView recordDialogText = null;
	private TextView recordTimeText = null;
	private AmrRecorder audioRecorder = null;
	/**
	 * Y of the last ACTION_DOWN on the record button, recorded after the switch in onTouch and
	 * used as the reference for slide-to-cancel distances.
	 */
	private int touchStartY = 0;
	/**
	 * Any message dismisses the record dialog; onRecordTooShort posts message 0 with a 300 ms
	 * delay so the warning stays briefly visible, and a new press removes it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (recordDialog != null && recordDialog.isShowing()) {
				recordDialog.dismiss();
			}
			return true;
		}
	});
	private ImageView addMediaButton;
	private Dialog mediaDialog;
	private SharedPreferences preferences;
	private JsBridge jsBridge;
	/**
	 * While true, releasing the record button uploads the recording; sliding up clears it so that
	 * release discards the audio instead.
	 */
	private boolean sendOnRelease = true;
	private PermissionRequester permissionRequester;
	private boolean recordEnabled = true;

	public CommentInputView(Activity activity, JsBridge jsBridge) {
		mActivity = activity;
		this.jsBridge = jsBridge;
	}

	/**
	 * Parses msg as JSON for limit and author; on a parse error both keep their defaults of 40
	 * characters and false. For example {"limit":140,"author":true} shows the author row and caps
	 * the text at 140 characters. setFilters replaces any earlier filters on the field, so each
	 * call applies only its own limit.
	 */
	final public void showInput(String msg) {
		int limit = 40;
		boolean hasAuthor = false;
		try {
			JSONObject joSource = NBSJSONObjectInstrumentation.init(msg);
			limit = joSource.optInt("limit", limit);
			hasAuthor = joSource.optBoolean("author");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Views must be looked up before the visibility and filter calls below use them.
		initViews();
		inputLayout.setVisibility(View.VISIBLE);
		if (hasAuthor) {
			authorLayout.setVisibility(View.VISIBLE);
		} else {
			authorLayout.setVisibility(View.GONE);
		}
		commentEditText
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						limit) });
		KeyboardUtil.setKeyboardVisible(mActivity.getApplicationContext(), commentEditText,
				true);
	}

	private void initViews() {
		// Later calls return at once, so listeners are attached only once even though showInput
		// runs on every open.
		if (inputLayout != null) {// 已经初始化过了
			return;
		}
		inputLayout = (ViewGroup) mActivity
				.findViewById(R.id.input_layout_wapper);
		closeButton = mActivity
				.findViewById(R.id.detail_close_commment_button);
		closeButton.setOnClickListener(this);
		// Tapping the dim wrapper itself closes the panel through the same onClick branch as the
		// close button.
		inputLayout.setOnClickListener(this);
		submitButton = mActivity
				.findViewById(R.id.detail_submit_comment_button);
		submitButton.setOnClickListener(this);
		commentEditText = (EditText) mActivity
				.findViewById(R.id.detail_comment_editText);
		authorLayout = (ViewGroup) mActivity
				.findViewById(R.id.super_image_module);
		recordButton = (ImageView) mActivity.findViewById(R.id.img_add_record);
		// The record button uses touch rather than click so that press, slide and release can
		// drive hold-to-talk.
		recordButton.setOnTouchListener(this);
		addMediaButton = (ImageView) mActivity
				.findViewById(R.id.add_media_but);
		addMediaButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Enter and exit instrumentation calls bracket the whole dispatch; every branch breaks out
		// of the switch so the exit call always runs.
		NBSActionInstrumentation.onClickEventEnter(v, this);
		int id = v.getId();
		switch (id) {

		case R.id.add_media_but:
			// Below Android M this is true at once; otherwise the dialog opens only when the
			// requester reports the permissions granted.
			if (checkCameraPermission()) {
			    showMediaDialog();
			}
			break;			
		case R.id.photo:
			takePhoto();
			break;			
		case R.id.video:
			recordVideo();
			break;
		// The values 1 and 2 are passed for the high and low recording buttons respectively.
		case R.id.mult_video_record_high:
			MediaHelper.getInstance().recordVideoWithQuality(mActivity,1);
			break;
		case R.id.mult_video_record_low:
			MediaHelper.getInstance().recordVideoWithQuality(mActivity,2);
			break;
		case R.id.select_photo:			
			pickPhoto();
			break;
		case R.id.select_video:
			pickVideo();
			break;
		case R.id.select_cancel:
			if(mediaDialog != null)
			{
				mediaDialog.dismiss();
			}
			break;
		case R.id.detail_close_commment_button:
		case R.id.input_layout_wapper:
			hideInput();
			break;
		case R.id.detail_submit_comment_button:
			submitInput();
			break;
		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}
		
	/**
	 * Needs initViews to have run, because inputLayout is null before the first showInput.
	 */
	final public boolean isInputShowing() {
		return (inputLayout.getVisibility() == View.VISIBLE) ? true : false;
	}
	/**
	 * Clearing the text means a reopened panel starts empty; any attachment in fileMap and
	 * hasMedia are kept.
	 */
	final public void hideInput() {
		KeyboardUtil.setKeyboardVisible(mActivity.getApplicationContext(), commentEditText,
				false);
		inputLayout.setVisibility(View.GONE);
		commentEditText.setText("");
	}

	/**
	 * The upload starts before the panel is hidden; uploadComment reads the text and hasMedia now,
	 * so the reset that follows does not change what is sent.
	 */
	final private void submitInput() {
		uploadComment(commentEditText.getText().toString());

		KeyboardUtil.setKeyboardVisible(mActivity.getApplicationContext(), commentEditText,
				false);
		inputLayout.setVisibility(View.GONE);
		commentEditText.setText("");
	}
	private void takePhoto()
	{
		  MediaHelper.getInstance().capturePhoto(mActivity);
	}
	private boolean checkRecordPermission() {
		// The short-circuit keeps the requester from being created on devices below M, where
		// permissions are granted at install time.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| getPermissionRequester()
						.requestPermissionsWithGuide(audioRequestCode, true,
								2,
								new String[] {
								Manifest.permission.RECORD_AUDIO,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE });
	}
	private boolean checkCameraPermission() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| getPermissionRequester()
						.requestPermissionsWithGuide(cameraRequestCode, true,
								2,
								new String[] {
								Manifest.permission.CAMERA,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE });
	}
	/**
	 * Created lazily and then reused, so both permission checks share one requester.
	 */
	private PermissionRequester getPermissionRequester() {
		if (permissionRequester == null) {
			permissionRequester = new PermissionRequester(mActivity);
		}
		return permissionRequester;
	}
	/**
	 * The dialog is built and its option visibility set only on the first call; later calls just
	 * reshow it when hidden, so device capability is checked once per instance.
	 */
	private void showMediaDialog() {
		if (mediaDialog == null) {
			mediaDialog = new Dialog(mActivity, R.style.PhotoTextDialog);
			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout super_user_layout = (LinearLayout) inflater.inflate(
					R.layout.comment_super_user_layout, null);
			// 最小宽度设得足够大，使对话框横向铺满屏幕
			super_user_layout
					.setMinimumWidth(10000);
			WindowManager.LayoutParams lp = mediaDialog.getWindow()
					.getAttributes();
			lp.x = 0;
			lp.y = -1000;
			// Bottom gravity anchors the sheet to the screen bottom, and x of 0 keeps it from
			// shifting sideways.
			lp.gravity = Gravity.BOTTOM;
			mediaDialog.onWindowAttributesChanged(lp);
			mediaDialog.setCanceledOnTouchOutside(true);
			mediaDialog.setContentView(super_user_layout);
			View videoButton = super_user_layout
					.findViewById(R.id.video);
			View highVideoButton = super_user_layout
					.findViewById(R.id.mult_video_record_high);
			View lowVideoButton = super_user_layout
					.findViewById(R.id.mult_video_record_low);
			View chooseVideoBut = super_user_layout
					.findViewById(R.id.select_video);
			View cancelButton = super_user_layout
					.findViewById(R.id.select_cancel);
			super_user_layout.findViewById(R.id.photo).setOnClickListener(this);
			super_user_layout.findViewById(R.id.select_photo).setOnClickListener(this);
			videoButton.setOnClickListener(this);
			videoButton.setVisibility(View.GONE);
			lowVideoButton.setOnClickListener(this);
			highVideoButton.setOnClickListener(this);
			chooseVideoBut.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			// Chooses between one plain video option and separate high and low options from the
			// camcorder profiles the device supports.
			updateMediaOptions(videoButton,lowVideoButton,highVideoButton);
			highVideoButton.setVisibility(View.VISIBLE);
			lowVideoButton.setVisibility(View.VISIBLE);
			chooseVideoBut.setVisibility(View.VISIBLE);
			super_user_layout.findViewById(R.id.photo_and_text_bottom_divide_1)
					.setVisibility(View.VISIBLE);
			super_user_layout.findViewById(R.id.photo_and_text_bottom_divide_2)
					.setVisibility(View.VISIBLE);
			WindowUtil.showDialogSafely(mediaDialog);
		} else if (!mediaDialog.isShowing()) {
			WindowUtil.showDialogSafely(mediaDialog);
		}
	}

	/**
	 * Collects the supported profiles among 480P, CIF and, from ICE_CREAM_SANDWICH_MR1 on, QVGA,
	 * in that order. With two or more, the first is stored as HIGH and the second as LOW when
	 * preferences is set, and the high and low buttons replace the plain one. For example 480P and
	 * QVGA supported gives HIGH 480P and LOW QVGA, while CIF alone keeps the single video button.
	 * Below HONEYCOMB no profile is queried.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void updateMediaOptions(View videoButton,View lowVideoButton,View highVideoButton) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			List<Integer> profileList = new ArrayList<>();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				int[] supportProfile = {CamcorderProfile.QUALITY_480P,CamcorderProfile.QUALITY_CIF};
				for(int i=0;i < supportProfile.length;i++) {
					if (CamcorderProfile.hasProfile(supportProfile[i])) {
						profileList.add(supportProfile[i]);
					}
				}
			} else {
				int supportProfile[] = {CamcorderProfile.QUALITY_480P,
						CamcorderProfile.QUALITY_CIF,CamcorderProfile.QUALITY_QVGA};
				for(int i =0;i < supportProfile.length;i++){
					if(CamcorderProfile.hasProfile(supportProfile[i])) {
						profileList.add(supportProfile[i]);
					}
				}
			}
			if (profileList.size() > 1) {
				if (null != preferences) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("HIGH",profileList.get(0));
					editor.putInt("LOW",profileList.get(1));
					editor.apply();
				}
				if ((videoButton != null) && (lowVideoButton != null)
						&& (highVideoButton != null)) {
					videoButton.setVisibility(View.GONE);
					lowVideoButton.setVisibility(View.VISIBLE);
					highVideoButton.setVisibility(View.VISIBLE);
				}
			} else {
				if ((videoButton != null) && (lowVideoButton != null)
						&& (highVideoButton != null)) {
					videoButton.setVisibility(View.VISIBLE);
					lowVideoButton.setVisibility(View.GONE);
					highVideoButton.setVisibility(View.GONE);
				}
			}
		} else {
			if ((videoButton != null) && (lowVideoButton != null)
					&& (highVideoButton != null)) {
				videoButton.setVisibility(View.VISIBLE);
				lowVideoButton.setVisibility(View.GONE);
				highVideoButton.setVisibility(View.GONE);
		    }
		}
	}
	private void recordVideo()
	{
   	    MediaHelper.getInstance().recordVideo(mActivity);
	}
	private void pickPhoto(){
		MediaHelper.getInstance().pickImage(mActivity);
	}
	private void pickVideo(){
		MediaHelper.getInstance().pickVideo(mActivity);
	}
	/**
	 * 处理 onActivityResult请求
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Dispatch uses the request code alone; each handler decides from the returned intent or
		// files whether media is attached. The media dialog is closed afterwards in every case.
		switch (requestCode) {
			case 1:
				handleCameraResult(data);
				break;
			case 2:
				handlePhotoResult(data);
				break;
			case 3:
				handleVideoResult(data);
				break;
			case 4:
				handlePickedVideo(data);
				break;			

			default:
				break;
		}
		if (mediaDialog != null && mediaDialog.isShowing()) {
			mediaDialog.dismiss();
		}
	}
	private void handleCameraResult(Intent data)
	{
		// The capture target comes from MediaHelper rather than the intent, so data may be null
		// here.
		File picture = MediaHelper.getInstance().getPhotoFile();
		if(picture != null && picture.exists())
		{
			fileMap.clear();
			// Appends .jpg, so photo becomes photo.jpg in the same folder; the new File is used
			// from here on whether or not the rename succeeded.
			File file = new File(picture.getParent(),picture.getName() + ".jpg");
			picture.renameTo(file);
			// Falls back to plain compression when rotating and compressing fails, so the upload
			// is still shrunk.
			if (!MediaHelper.rotateAndCompressFile(file.getAbsolutePath())){
				MediaHelper.compressFileInPlace(file.getAbsolutePath());
			}
			MediaHelper.broadcastImageScan(mActivity, file);		
			File f = new File(file.getAbsolutePath());
			fileMap.put("img[0][o_src]", f.getAbsolutePath());
			Bitmap bmp = MediaHelper.decodeSampledBitmap(file.getAbsolutePath(), 2700);
			// When decoding fails the default icon is set, but the photo still counts as attached.
			if (bmp == null) {
				addMediaButton
						.setImageResource(R.drawable.h5_comment_pic_btn_selector_day);
			} else {
					addMediaButton.setImageBitmap(bmp);
			}
			hasMedia = true;
		}else
		{
			// Without a capture file nothing is attached; fileMap is left as it was but is ignored
			// while hasMedia is false.
			hasMedia = false;	
		}
		
	}
	private void handlePhotoResult(Intent data)
	{
        try{
    	    // Any failure here, such as a null path from the intent, lands in the catch and marks
    	    // no attachment.
    	    String filePath = MediaHelper.getPathFromIntent(mActivity, data);
	        File f = new File(filePath);
	        MediaHelper.compressFileInPlace(f.getAbsolutePath());
		    // fileMap is cleared only after compression succeeded, so a failure before this keeps
		    // the previous entry.
		    fileMap.clear();
		    fileMap.put("img[0][o_src]", f.getAbsolutePath());
		    Bitmap bmp = MediaHelper.decodeSampledBitmap(f.getAbsolutePath(), 2700);
		    if (bmp == null) {
			    addMediaButton
					.setImageResource(R.drawable.h5_comment_pic_btn_selector_day);
			} else {
					addMediaButton.setImageBitmap(bmp);
			}
		    hasMedia = true;
        }catch(Exception e)
        {
        	hasMedia = false;
        	e.printStackTrace();
        }
	}
	private void handleVideoResult(Intent data)
	{
		try{
			// Both paths come from intent extras; a missing extra throws in toString and is caught
			// below, leaving hasMedia false.
			File video = new File(data.getCharSequenceExtra("VIDEO_PATH")
				.toString());
			File newVideo = new File(video.getParent(), video.getName()
				+ ".mp4");
			video.renameTo(newVideo);
			File thumbnail = new File(data.getCharSequenceExtra(
				"THUMBNAIL_PATH").toString());
			File newThumbnail = new File(thumbnail.getParent(),
				thumbnail.getName() + ".jpg");
			thumbnail.renameTo(newThumbnail);
			fileMap.clear();
			// Only the video is queued for upload; the renamed thumbnail serves just as the button
			// preview.
			fileMap.put("video[0][src]", newVideo.getAbsolutePath());
			Bitmap bmp = MediaHelper.decodeSampledBitmap(newThumbnail.getAbsolutePath(), 2700);			
			if (bmp == null) {
				addMediaButton
						.setImageResource(R.drawable.h5_comment_pic_btn_selector_day);
			} else {
				addMediaButton.setImageBitmap(bmp);
			}
			hasMedia = true;
		}catch(Exception e){	
			hasMedia = false;
			e.printStackTrace();			
		}
	}
	private void handlePickedVideo(Intent data)
	{
        // A cancelled pick delivers no intent.
        if (data == null) {
        	hasMedia = false;
            return;
        }
        // Takes the text after the last slash and then after the last colon as the media id; a
        // string ending in /video:45 yields 45. If parsing throws, the id stays 0.
        String dataString = Uri.decode(data.getDataString());
        String id = "0";
		try {
			id = dataString.substring(
					dataString.lastIndexOf("/") + 1, dataString.length());
			if (id.contains(":")) {
				id = id.substring(id.lastIndexOf(":") + 1,
						id.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    long duration = 0;
	    // From KITKAT on the duration is looked up by that id; earlier versions query the returned
	    // URI directly.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	    	duration = MediaHelper.getVideoDuration(mActivity, new String[] { id });
	    } else {
	    	duration = MediaHelper.getVideoDurationFromUri(mActivity, data.getData());
	    }
		// Accepts only durations above 0 and up to 60000 ms: 45000 passes, while 0 or 61000 shows
		// the one-minute toast and attaches nothing.
		if (duration <= 0 || duration > 60000) {
			hasMedia = false;
			SafeToast.showShortToastText(mActivity, "亲 请选择时长一分钟以内的视频");
			return;
		}		
        String filePath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {		
		    filePath = MediaHelper.queryDataPath(mActivity,
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { id});
	    } else {
	        filePath = MediaHelper.getDataColumn(mActivity, data.getData());
	   	}
        if (filePath == null) {
        	hasMedia = false;
        	SafeToast.showShortToastText(mActivity, "无法获取");
        	return;
        }
        // Only paths ending in .mp4 or .MP4 are accepted; any other case mix, such as .Mp4, is
        // rejected.
        if (!filePath.endsWith(".mp4") && !filePath.endsWith(".MP4")) {
        	hasMedia = false;
        	SafeToast.showShortToastText(mActivity, "视频格式不支持");
        	return;
        }
	    // A video whose thumbnail cannot be made is rejected even though its path is valid.
	    Bitmap bmp = MediaHelper.createVideoThumbnail(filePath);
        if(bmp == null)
        {
	        addMediaButton
	     	    .setImageResource(R.drawable.h5_comment_pic_btn_selector_day);
	        hasMedia = false;
        }else
        {
	        // The path is stored before the thumbnail write, but hasMedia turns true only once the
	        // JPEG is written, so after a failed write the entry is not uploaded.
	        fileMap.clear();
	        fileMap.put("video[0][src]", filePath);
	        File video = new File(filePath);		
		    // The thumbnail is written beside the video under its full name plus .jpg, for example
		    // clip.mp4.jpg, at JPEG quality 80.
		    File newThumbnail = new File(video.getParent(),
					video.getName() + ".jpg");
	        OutputStream outputStream = null;
	        try {
		        try {
			        outputStream = new BufferedOutputStream(
					new FileOutputStream(newThumbnail));
			        bmp.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
			        outputStream.flush();
			        addMediaButton.setImageBitmap(bmp);
			        hasMedia = true;
		        } catch (Exception e) {
			        e.printStackTrace();
		        }
	        } finally {
		        // Closing runs in finally so the stream is released whether or not compression
		        // threw.
		        try {
			        if (outputStream != null)
				        outputStream.close();
		        } catch (Exception e) {
			        e.printStackTrace();
		        }
	        }
        }
	}
	/**
	 * Returning before uploadMedia keeps fileMap and hasMedia for another try, while submitInput
	 * still hides the panel and clears the text.
	 */
	final private void uploadComment(String content) {
		if (!NetworkUtils.isNetworkConnected()) {
			ToastHelper.getInstance(mActivity).showNetworkError();
			return;
		}
		// fileMap is passed only when hasMedia is set, so an entry left by a failed pick is not
		// uploaded from here.
		uploadMedia((hasMedia ? fileMap : null), content, null, this);		
	}
	/**
	 * With files, shows an uploading toast and lets AlarmScheduler split and cache them, then
	 * starts the chunked upload from its callback, feeding the chunk map, field key and file id it
	 * reports into a new CommentUploadCallback. With a null or empty map the comment finishes at
	 * once as text only, with empty addresses.
	 */
	public void uploadMedia(final Map<String, String> fileMap, final String content, final Map<String, String> requestParams,
							final	UploadResultListener listener) {
		if (fileMap != null && !fileMap.isEmpty()) {
			ToastHelper.getInstance(mActivity).showControl(
					R.drawable.toast_slice_right, R.string.be_uploading,
					R.string.file_upload_please_later);
			AlarmScheduler.splitAndCache(fileMap, new AlarmScheduler.ChunkCallback(){
					@Override
					public void onChunksReady(Map<String, ChunkInfo> fileMap, String fieldKey,
						String fileId) {
					// Chunking may end after the activity has started finishing; the upload is
					// then skipped.
					if (mActivity.isFinishing()) {
						return;
					}
					// The stored token serves as the session id both for the upload and for any
					// later polling request.
					String sid = UserAccountPrefs.getInstance().getString("token");
					boolean DEBUG = IfengLogger.isDevMode;

					UploadManager.uploadFilesWithQuery(mActivity, fileMap, sid,
							new CommentUploadCallback(fileMap, content,
									requestParams, listener,
									sid, fileId, fieldKey));
					}});
		} else {
			finishInput(content, "", "", 0);
		}

	}

	/**
	 * Holds one upload's state: the chunk map it expects, the results gathered so far, and the ids
	 * needed to poll later. A completed upload ends in finishInput or in a direct bridge call,
	 * depending on the field key.
	 */
	public class CommentUploadCallback implements UploadManager.UploadCallback {
		private String sessionId;
		private Map<String, ChunkInfo> fileMap;
		private Map<String, String> requestParams;
		private String content;
		private UploadResultListener listener;
		/**
		 * Runs the delayed polling tasks on its own background thread, one timer per instance.
		 */
		private Timer uploadTimer = new Timer();
		/**
		 * Default only; the constructor overwrites it with the key reported by the chunking step.
		 */
		private String fieldKey = "audio[0][src]";
		private String uploadedFileUrl;
		private String uploadedVpicUrl;
		private String uploadedRid;
		private String fileId;
		private Map<String, ChunkInfo> uploadedFileMap = new HashMap<String, ChunkInfo>();
		/**
		 * Maps each returned key to its rid or URL; completion is judged by comparing its size
		 * with fileMap.
		 */
		private Map<String, String> uploadedResult = new HashMap<String, String>();

		public CommentUploadCallback(Map<String, ChunkInfo> fileMap,
				String content, Map<String, String> requestParams,
				UploadResultListener listener, String sid, String fileId,
				String fieldKey) {
			super();
			this.sessionId = sid;
			this.fileMap = fileMap;
			this.requestParams = requestParams;
			this.content = content;
			this.listener = listener;
			this.fieldKey = fieldKey;
			this.fileId = fileId;
		}

		@Override
		public void onFailure(Object result) {
			// The untyped callbacks are cast and routed to the typed handlers below; only
			// onSuccess leads anywhere, the other three reach empty methods.
			onUploadMissing((Map) result);
		}

		@Override
		public void onFailureWithFiles(Object result, Map files) {
			onUploadPartial((Map) result, files);
		}

		@Override
		public void onSuccess(Object result) {
			handleUploadResult((Map) result);
		}

		@Override
		public void onSuccessWithFiles(Object result, Map files) {
			onUploadProgress((Map) result, files);
		}

		public void onUploadProgress(Map<String, UploadMessage> result,
				Map<String, ChunkInfo> uploadedFileMap) {

		}

		/**
		 * For video uploads the stored value is the rid, which fetchVideoInfo needs, and otherwise
		 * the URL. File and preview URLs keep the values from the last entry iterated. Once every
		 * expected key has a value, audio finishes with its duration; picture and video finish at
		 * once when a file URL came back, or else poll after 5 s or 10 s.
		 */
		public void handleUploadResult(Map<String, UploadMessage> result) {
			boolean DEBUG = IfengLogger.isDevMode;
			for (String key : result.keySet()) {
				String fieldValue = null;
				if(fieldKey.equals("video[0][src]"))
				{
					this.uploadedRid = result.get(key).getRid();
					fieldValue =uploadedRid;
				}else{
				    fieldValue = result.get(key).getUrl();
				}
				this.uploadedFileUrl = result.get(key).getFileUrl();
				this.uploadedVpicUrl = result.get(key).getVpicUrl();
				uploadedResult.put(key, fieldValue);
			}
			IfengLogger.logDebug("onSuccess", "result : " + result.toString());
			for (String k : uploadedResult.keySet()) {
			}
			// Waits until the reply covers as many keys as were uploaded; with fewer nothing
			// happens.
			if (uploadedResult.size() == fileMap.size()) {
				if ("audio[0][src]".equals(fieldKey)) {
					try {
						// Duration defaults to 0 and otherwise comes from the request parameters
						// set by sendAudioWithCallback, in whole seconds; a non-numeric value
						// throws in valueOf and the comment is not finished.
						String dur = "0";
						if(requestParams != null &&requestParams.containsKey("audio[0][duration]"))
						{
							dur = requestParams.get("audio[0][duration]");
						}
						finishInput(content, null, uploadedResult.get(
								"audio[0][src]"), Integer.valueOf(dur));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if("img[0][o_src]".equals(fieldKey)){
					if(TextUtils.isEmpty(uploadedFileUrl))
					{
						// 图片地址尚未就绪，稍后查询上传状态
						TimerTask repeatRequestUpload = new TimerTask(){
							@Override
							public void run()
							{

								uploadPicture(content);
							}
						};

						// The task runs once, on the timer thread, after the delay.
						uploadTimer.schedule(repeatRequestUpload,
							5 * 1000);
					}
					else
					{
						// The result map is rebuilt to hold only the final URL under the picture
						// key before reporting.
						uploadedResult.clear();
						uploadedResult.put("img[0][o_src]",uploadedFileUrl);
							finishInput(content,uploadedFileUrl,null,0);
					}
				}
				else {
					if (TextUtils.isEmpty(uploadedFileUrl)) {
						// 视频地址尚未就绪，稍后查询视频信息
						TimerTask repeatRequestUpload = new TimerTask() {
							@Override
							public void run() {
								fetchVideoInfo();
							}
						};

						uploadTimer.schedule(repeatRequestUpload, 10 * 1000);
					} else {
						// Same rebuild for video: the playable URL under the source key and the
						// preview under video[0][img].
						uploadedResult.clear();
						uploadedResult.put("video[0][src]", uploadedFileUrl);
						uploadedResult.put("video[0][img]", uploadedVpicUrl);

						// The preview URL fills the address slot and the video URL fills the audio
						// slot of the JSON.
						finishInput(content, uploadedVpicUrl, uploadedFileUrl, 0);
					}
				}
			}
		}

		/**
		 * Asks the server again for the picture's file URL with a signed query. t is the time in
		 * seconds, made by dropping the last three digits of the millisecond clock, so 12345678
		 * becomes 12345, and enkey is the double hash of the session id plus a fixed suffix.
		 */
		public void uploadPicture(final String content)
		{
			Map<String, String> query = new HashMap<String, String>();

			String timeStamp = "" + System.currentTimeMillis();
			timeStamp = timeStamp.substring(0, timeStamp.length() - 3);
			String keyPair = sessionId + "YOUR_UPLOAD_SALT";
			keyPair = CipherHelper.hash(CipherHelper.hash(keyPair.getBytes()).getBytes());
			query.put("sid", sessionId);
			query.put("t", timeStamp);
			query.put("enkey", keyPair);
			query.put("fileId",fileId);
			UploadManager.UploadTask<UploadMessage> uploadTask = new UploadManager.UploadTask<UploadMessage>(query,
					null, ApiUrls.uploadMessageParser(),
					new UploadManager.UploadCallback() {
						private int retryCount = 0;

						@Override
						public void onFailure(Object result) {
							handleFailure((UploadMessage) result);
						}

						@Override
						public void onFailureWithFiles(Object result, Map uploadedFiles) {
							handleFailureWithFiles((UploadMessage) result, uploadedFiles);
						}

						@Override
						public void onSuccess(Object result) {
							handleSuccess((UploadMessage) result);
						}

						@Override
						public void onSuccessWithFiles(Object result, Map uploadedFiles) {
							handleSuccessWithFiles((UploadMessage) result, uploadedFiles);
						}

						// An error text or an empty file URL counts as failure. On success the
						// JSON goes straight to the bridge, without the resets that finishInput
						// performs.
						public void handleSuccess(UploadMessage result) {
							String fileUrl = result.getFileUrl();
							if (!TextUtils.isEmpty(result.getErr()) || TextUtils.isEmpty(fileUrl)) {
								handleFailure(result);
							} else {
							uploadedResult.clear();
							uploadedResult.put("img[0][o_src]",fileUrl);
							jsBridge.performInputCallBack(buildCommentJson(content, fileUrl, null, 0));
							}
						}

						// Failure finishes with the literal text error as the picture address.
						public void handleFailure(UploadMessage result) {
								finishInput(content, "error", null, 0);
						}

						public void handleSuccessWithFiles(UploadMessage result,
								Map<String, ChunkInfo> uploadedFiles) {
						}

						public void handleFailureWithFiles(UploadMessage result,
								Map<String, ChunkInfo> uploadedFiles) {
						}
					});
			uploadTask.execute(new String[0]);
		}

		/**
		 * Requests the uploaded video's info using the session id and the rid saved by
		 * handleUploadResult, then finishes with the returned mp4 and preview URLs; on a load
		 * failure it finishes with the address error.
		 */
		public void fetchVideoInfo() {

			String videoInfo = "https://ugc.example/user/info?" + "sid="
					+ sessionId + "&" + "rtype=0" + "&" + "rid="
					+ uploadedRid;
			BeanRequest<?, ?, ReplayBean> videoRequest = new BeanRequest<Object, Object, ReplayBean>(
					videoInfo, new LoadListener<ReplayBean>() {
				int retryCount = 0;					
				@Override
				public void loadFail(BeanRequest<?, ?, ReplayBean> request) {								
					finishInput(content, "error", null, 0);
				}

				@Override
				public void loadComplete(
						BeanRequest<?, ?, ReplayBean> request) {
					ReplayBean replayBean = request.getResult();
					// The first key in uploadedResult is rewritten to the mp4 URL and the preview
					// is added under video[0][img].
					Iterator<String> keys = uploadedResult.keySet().iterator();
					if (keys.hasNext()) {
						String k = keys.next();
						uploadedResult.clear();
						uploadedResult.put(k,replayBean.getMp4());
						uploadedResult.put("video[0][img]",replayBean.getVpic());
					}								
					finishInput(content, replayBean.getVpic(), replayBean.getMp4(), 0);
				}

				@Override
				public void postExecut(BeanRequest<?, ?, ReplayBean> request) {
				}
			}, ReplayBean.class, ApiUrls.replayBeanParser(),
					257, false);
			IfengNewsApp.getBeanLoader().load(videoRequest);
		}

		public void onUploadMissing(Map<String, UploadMessage> missingResult) {

		}

		public void onUploadPartial(Map<String, UploadMessage> partialResult,
				Map<String, ChunkInfo> missingFiles) {

		}

	}	
		/**
		 * Builds the bridge payload. Empty text becomes an empty string, while an empty address or
		 * audio URL becomes the string null. For example content hi with no media gives
		 * {"text":"hi","picurl":{"url":"null"},"audiourl":{"url":"null","dur":0}}.
		 */
		private String buildCommentJson(String content,String address,String audioAddress,int audioDur){
		JSONObject jo = new JSONObject();
			try {
				if (TextUtils.isEmpty(content)) {
					jo.put("text", "");
				} else {
					jo.put("text", content);
				}
				JSONObject imgUrl = new JSONObject();
				imgUrl.put("url", TextUtils.isEmpty(address) ? "null" : address);
				jo.put("picurl", imgUrl);
		        JSONObject audioUrl = new JSONObject();
        		audioUrl.put("url", TextUtils.isEmpty(audioAddress) ? "null" : audioAddress);
        		audioUrl.put("dur", audioDur);
		        jo.put("audiourl", audioUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jo);
	}
	/**
	 * for record audio
	 */
	@Override
	final public boolean onTouch(View v, MotionEvent event) {
		// Implements hold-to-talk. Pressing starts recording once permission passes. Sliding up
		// more than 50 px arms cancel, and coming back within 20 px re-arms send. Between 20 and
		// 50 px the current state is kept, so the dialog does not flicker. Move and release are
		// ignored unless a user is logged in with a uid, except that release still stops the
		// recorder started on press.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:			
			// Returning false on down while permission is not yet granted means Android sends no
			// further events of this gesture to the button.
			if (!checkRecordPermission()) {
				return false;
			}
			// A new recorder is made for each press, replacing the previous one.
			audioRecorder = new AmrRecorder(this);
			audioRecorder.startRecording();
			// cancel the pending dialog dismissal
			handler.removeMessages(0);
			sendOnRelease = true;
			recordEnabled = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a login and uid the recording is stopped and not sent, and the dialog is
			// left as it is.
			if (!UserAccountPrefs.getInstance().isLoggedIn()
					|| UserAccountPrefs.getInstance().getString(
							"uid") == null) {
				if (audioRecorder != null) {
					audioRecorder.stopRecording();
				}
				return true;
			}
			if (recordDialog != null && recordDialog.isShowing()) {
				recordDialog.dismiss();
			}

			if (recordEnabled) {
				// Sliding up cleared sendOnRelease, so release then only stops the recorder
				// without sending.
				if (!sendOnRelease) {
					audioRecorder.stopRecording();
				} else {
					finishRecording();
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (!UserAccountPrefs.getInstance().isLoggedIn()
					|| UserAccountPrefs.getInstance().getString(
							"uid") == null) {
				return true;
			}
			// From a press at y 400, moving to 340 (60 up) arms cancel, back to 385 (15 up)
			// re-arms send, and 370 (30 up) keeps the state.
			if (recordEnabled) {
				float eventY = event.getY();
				if (touchStartY - eventY > 50) {
					sendOnRelease = false;
					showRecordDialog(0);
				}
				if (touchStartY - eventY < 20) {
					sendOnRelease = true;
					showRecordDialog(1);
				}
			}
			break;
		default:
			break;
		}
		// touchStartY is set only on down, after the switch, so the move checks measure from the
		// press point.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchStartY = (int) event.getY();
		}
		return true;
	}

	@Override
	public void onDurationChanged(final int seconds) {
		if (recordTimeText != null) {
			recordTimeText.setText(Math.max(0, (seconds / 1000)) + "'");

		}
	}

	@Override
	public void onTimeRemaining(final int millis) {
		// Shows whole seconds left, truncated, so 9800 shows 9.
		SafeToast.showShortToastText(mActivity, "剩余录音时间  ：" + (millis / 1000) + "秒");
	}

	@Override
	public void onRecordTooShort(final String audioLocalFile) {
		// Shows the too-short warning; the delayed message 0 then closes it after 300 ms.
		showRecordDialog(2);
		handler.sendEmptyMessageDelayed(0, 300);
	}

	@Override
	public void onVolumeChanged(final double volume) {
		// While cancel is armed the cancel prompt is kept rather than switched back on every
		// volume update.
		if (!sendOnRelease) {
			return;
		}
		showRecordDialog(1);
	}

	/**
	 * Builds the dialog once, 5/12 of the screen width tall and its text 5/12 wide, for example
	 * 450 px on a 1080 px screen, then sets image and text for status 0 cancel, 1 recording or 2
	 * too short; other values just reshow it. Back and outside touches cannot cancel it, so only
	 * the dismiss calls close it.
	 */
	@SuppressWarnings("deprecation")
	void showRecordDialog(int status) {

		if (recordDialog == null) {

			recordDialog = new Dialog(mActivity, R.style.upgrade_dialog);
			View view = View.inflate(mActivity, R.layout.record_dialog, null);
			recordDialog.setContentView(view, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 5
							* AppConfig.screenWidth / 12));
			recordDialogImage = (ImageView) recordDialog
					.findViewById(R.id.record_dialog_img);
			recordDialogText = (TextView) recordDialog
					.findViewById(R.id.record_dialog_txt);
			recordTimeText = (TextView) recordDialog
					.findViewById(R.id.record_time_seconds);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					5 * AppConfig.screenWidth / 12,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			recordDialogText.setLayoutParams(params);
		}

		switch (status) {
		case 0:
			if (AppConfig.isNightMode) {
				recordDialogImage
						.setImageResource(R.drawable.tag_live_cancel_recod_night);
			} else {
				recordDialogImage
						.setImageResource(R.drawable.tag_live_cancel_recod_day);
			}
			recordDialogText.setText("上滑取消发送");
			break;
		case 1:
			if (AppConfig.isNightMode) {
				recordDialogImage
						.setImageResource(R.drawable.tag_live_recod_big_night);
			} else {
				recordDialogImage
						.setImageResource(R.drawable.tag_live_recod_big_day);
			}
			recordDialogText.setText("松开发送录音");
			break;
		case 2:
			if (AppConfig.isNightMode) {
				recordDialogImage
						.setImageResource(R.drawable.recording_warn_icon_night);
			} else {
				recordDialogImage
						.setImageResource(R.drawable.recording_warn_icon_day);
			}
			recordDialogText.setText("说话时间太短");
			break;
		default:
			break;
		}
		recordDialog.setCancelable(false);
		recordDialog.setCanceledOnTouchOutside(false);
		WindowUtil.showDialogSafely(recordDialog);
	}

	/**
	 * 录音完成
	 */
	private void finishRecording() {
		if (recordDialog != null && recordDialog.isShowing()) {
			recordDialog.dismiss();
		}
		// stopRecording returns the recorded file name; an empty result means nothing is sent.
		String fileName = audioRecorder.stopRecording();
		if (!TextUtils.isEmpty(fileName)) {
			// Whole seconds, truncated: 4700 ms elapsed gives 4.
			int dur = audioRecorder.getElapsedMillis() / 1000;
			sendAudio(renameToAmr(fileName), "" + dur);
		}
	}

	/**
	 * Appends .amr, so rec becomes rec.amr, and returns the new path whether or not renameTo
	 * succeeded.
	 */
	private String renameToAmr(String name) {
		String ret = "";
		File big = new File(name);
		File small = new File(big.getParent(), big.getName() + ".amr");
		big.renameTo(small);
		ret = small.getAbsolutePath();
		return ret;
	}

	private void sendAudio(final String fileName, String dur) {
		AdDetailActivity activity = (AdDetailActivity) mActivity;
		sendAudioWithCallback(fileName, dur, new UploadResultListener() {
		});
	}

	/**
	 * Replaces any photo or video attachment with the audio file and sets hasMedia even when
	 * fileName is empty; an empty map then makes uploadMedia finish at once as a comment with
	 * empty text. The duration travels in the request parameters and is read back in
	 * handleUploadResult.
	 */
	public void sendAudioWithCallback(String fileName, String dur,
			UploadResultListener listener) {
		fileMap.clear();
		if (!TextUtils.isEmpty(fileName)) {
			fileMap.put("audio[0][src]", fileName);
		}
		Map<String, String> dataMap = null;
		if (!TextUtils.isEmpty(dur)) {
			dataMap = new HashMap<String, String>();
			dataMap.put("audio[0][duration]", dur);
		}
		hasMedia = true;
		uploadMedia(fileMap, null, dataMap, listener);
	}
	
	/**
	 * Common end of an upload: hands the JSON to the page, then resets attachment state, keyboard,
	 * panel, text and button icon so the next comment starts empty. It touches the views, so
	 * initViews must have run.
	 */
	private void finishInput(String content,String address,String audioAddress,int audioDur){
		jsBridge.performInputCallBack(buildCommentJson(content,address,audioAddress,audioDur));
		fileMap.clear();
		hasMedia = false;
		KeyboardUtil.setKeyboardVisible(mActivity.getApplicationContext(), commentEditText,
			false);
		inputLayout.setVisibility(View.GONE);
		commentEditText.setText("");
		addMediaButton
		    .setImageResource(R.drawable.h5_comment_pic_btn_selector_day);
	}

	/**
	 * Both listener hooks below have empty bodies, so these events change nothing here.
	 */
	@Override
	public void onInputReset() {
	}

	@Override
	public void onInputCancelled(String targetUrl) {
	}
}
