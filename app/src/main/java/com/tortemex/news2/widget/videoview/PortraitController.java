/*
 * Portrait controller over the shared media controller: after base setup it shows or hides the
 * share, collect and orientation buttons by hideControls, wires the extra button, and reports
 * touch bounds that leave out the bottom 35dp.
 */
package com.tortemex.news2.widget.videoview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

import unnamed.DensityUtil;

public class PortraitController extends IfengMediaController {
	
	private boolean hideControls;
	View extraButton;
	public Context context;

	/**
	 * Leaves context null; only the two-argument constructor stores it.
	 */
	protected PortraitController(){
		super(null, null);
	}

	public PortraitController(Context context, boolean onlineMode) {
		super(context, onlineMode);
		this.context = context;
	}

	@Override
	protected View inflateLayout() {
		return super.inflateLayout();
	}
	
	@Override
	protected void initExtraBusinessView(View controller) {
		super.initExtraBusinessView(controller);
		//分享按钮
		shareButton.setVisibility(hideControls ? View.GONE : View.VISIBLE);
		//收藏
		collectButton.setVisibility(hideControls ? View.GONE : View.VISIBLE);
		// 横竖屏转换
		orientationButton.setVisibility(!hideControls ? View.VISIBLE : View.GONE);
		//回链按钮
		extraButton = controller.findViewById(R.id.extraButton);
		extraButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	/**
	 * Example: a controller at (0, 100), 300 px high, with 35dp at 70 px on a 2x screen gives a
	 * bottom edge of 330.
	 */
	@Override
	protected Rect getControlBounds(int[] location, final View controller) {
		// As in fullscreen, but the bottom 35dp is left out of the touch bounds.
		return new Rect(location[0], location[1],location[0] + controller.getWidth(), location[1] + controller.getHeight() - DensityUtil.dpToPx(IfengNewsApp.getInstance(), 35));
	}

}
