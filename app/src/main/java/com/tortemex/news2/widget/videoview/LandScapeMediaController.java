/*
 * A media controller panel for full-screen playback: it inflates its own layout into itself, adds
 * an exit button and toggles the share, collect and orientation buttons from the fullscreen field.
 * Pressing exit hides the panel, clears the full-screen and no-limits window flags and asks the
 * Activity for portrait orientation. Every window and orientation call casts the stored context to
 * Activity, so the controller must be built with an Activity context.
 */
package com.tortemex.news2.widget.videoview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

import unnamed.DensityUtil;
import unnamed.AppLog;

/**
 * 通用的视频播放控制器,仅用于全屏
 */
public class LandScapeMediaController extends IfengMediaController implements View.OnClickListener {

	private ImageButton exitButton;
	/**
	 * Kept for inflation and for the Activity casts in exitFullscreen and setFullscreen.
	 */
	private Context context;
	private boolean fullscreen;
	
	/**
	 * Both controllers pass nulls to the superclass here, so context must be set before
	 * inflateLayout or any window call, or it will throw; the (context, onlineMode) constructor
	 * sets it (the panel is built when it is laid over the video).
	 */
	protected LandScapeMediaController(){
		super(null, null);
	}

	public LandScapeMediaController(Context context, boolean onlineMode) {
		super(context, onlineMode);
		this.context = context;
	}

	@Override
	protected View inflateLayout() {
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout to the controller and returns the
		// controller itself.
		return inflate.inflate(R.layout.video_controller, this);
	}
	
	@Override
	protected void initExtraBusinessView(View controller) {
		AppLog.debug("LandScapeMediaController", "-----------initExtraBusinessView-------------");
		// The superclass setup runs first, and only then are its inherited buttons shown or
		// hidden.
		super.initExtraBusinessView(controller);
		shareButton.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
		collectButton.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
		// 横竖屏转换
		orientationButton.setVisibility(!fullscreen ? View.VISIBLE : View.GONE);
		//退出全屏
		exitButton = (ImageButton)controller.findViewById(R.id.exitFullscreen);
		exitButton.setOnClickListener(this);
	}

	@Override
	protected int getPauseButtonDrawable() {
		return R.drawable.btn_pause_video_selector;
	}

	@Override
	protected int getPlayButtonDrawable() {
		return R.drawable.btn_play_video_selector;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exitFullscreen:
			exitFullscreen();
			break;

		default:
			break;
		}
	}
	
	private void exitFullscreen() {
		hide();
		setFullscreen(false);
		((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// Sensor portrait needs API 9, so older devices get the fixed portrait orientation.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ) {
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}else {
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		}
	}

	private void setFullscreen(boolean fullScreen) {
		Window window = ((Activity) context).getWindow();
		WindowManager.LayoutParams attrs = window.getAttributes();
		if (fullScreen) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			// AND with the complement clears only the full-screen bit and leaves the other window
			// flags as they were.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		window.setAttributes(attrs);
	}

	@Override
	protected Rect getControlBounds(int[] location, final View controller) {
		// The bottom edge is raised by 40 dp; at a density of 2 that is 80 px off the controller's
		// height.
		return new Rect(location[0], location[1],location[0] + controller.getWidth(), location[1] + controller.getHeight() - DensityUtil.dpToPx(IfengNewsApp.getInstance(), 40));
	}

}
