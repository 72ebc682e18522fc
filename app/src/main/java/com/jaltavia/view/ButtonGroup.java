/*
 * Makes its views behave like a radio group. When attached as their touch listener, a finger-down
 * on any of them marks that view selected, clears the others and reports the new index to the
 * listener.
 */
package com.jaltavia.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 将按钮进行分组
 * 
 */
public class ButtonGroup implements View.OnTouchListener {
	View[] views;
	/**
	 * 选中的位置
	 */
	int selectedIndex;
	OnSelectChangeListener listener;

	/**
	 * 即使选中也进行响应
	 */
	boolean forceSelect;

	/**
	 * 选中对应的view
	 */
	public void select(View view) {
		int index = indexOfView(view);
		// A view outside the group gives -1 and is ignored. Touching the view that is already
		// selected only fires again when forceSelect is true; for example, with selectedIndex 2,
		// touching views[2] does nothing unless forceSelect is set.
		if ((index != selectedIndex || forceSelect) && index != -1) {
			selectedIndex = index;
			updateSelection();
		}
	}

	private void updateSelection() {
		for (View view : views) { // 取消所有的选中
			view.setSelected(false);
		}
		views[selectedIndex].setSelected(true);
		if (listener != null) {
			listener.onSelectViewChange(selectedIndex, views[selectedIndex]);
		}
	}

	public interface OnSelectChangeListener {
		public void onSelectViewChange(int selectedIndex, View selectView);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			select(v);
		}
		// Returning false does not consume the event, so the view's own click and press handling
		// still runs after the selection changes.
		return false;
	}

	private int indexOfView(View view) {
		for (int i = 0; i < views.length; i++) {
			if (views[i] == view) {
				return i;
			}
		}
		return -1;
	}
}
