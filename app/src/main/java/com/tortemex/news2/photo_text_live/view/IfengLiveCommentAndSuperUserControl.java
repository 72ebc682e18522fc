/*
 * Inflates the comment and super-user layout into this LinearLayout. It then installs a touch
 * listener that returns true for every event, so touches on the container are consumed here and
 * never reach the layout's own onTouchEvent.
 */
package com.tortemex.news2.photo_text_live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tortemex.news2.R;

public class IfengLiveCommentAndSuperUserControl extends LinearLayout {

	public IfengLiveCommentAndSuperUserControl(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	 
	public IfengLiveCommentAndSuperUserControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.comment_and_super_user_layout, this);
		setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

}
