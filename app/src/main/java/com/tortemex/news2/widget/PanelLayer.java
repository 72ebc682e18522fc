/*
 * Inflates a fixed layout into itself on construction and reports a zoom height of 0. It also
 * implements Checkable, with toggle routed through setChecked.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;

import com.tortemex.news2.R;

public class PanelLayer extends MiragedLayer implements Checkable{

	private boolean checked = false;
	
	public PanelLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	@Override
	public void setChecked(boolean checked) {
		
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void toggle() {
		if (checked) {
			setChecked(false);
		} else {
			setChecked(true);
		}
	}

	private void initView() {
		// Inflates with this view as the root, so the layout's views become direct children.
		LayoutInflater.from(getContext()).inflate(R.layout.ifeng_sub_top, this);
		initExtras();
	}

	private void initExtras() {
		
	}

	@Override
	public int getZoomHeight() {
		return 0;
	}

}
