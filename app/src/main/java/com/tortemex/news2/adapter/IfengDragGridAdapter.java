/*
 * Adapts a list of title strings to the text cells of a grid whose items can be reordered. The
 * constructor reads the display metrics once and stores two settings, a size mode and a line/font
 * mode. getView applies both settings to each cell it builds. It also colours titles found in the
 * selected list and makes the cell at the hidden position invisible. moveItem reorders the backing
 * list. setHiddenPosition and setSelectedItems only store their values, so the cells change on the
 * next getView call.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 可拖动的GridView适配器
 * 
 * 
 */
public final class IfengDragGridAdapter extends ArrayAdapter<String> {

	/** 判断二行文字的大小 */
	private IfengDragGridAdapter.IfengLineNum lineNum = IfengDragGridAdapter.IfengLineNum.OneLineAndNormalFont;

	/** 被隐藏的位置 */
	private int hiddenPosition = AdapterView.INVALID_POSITION;

	/** 已经选中的项 */
	private ArrayList<String> selectedItems;

	/** 判断手机分辨率 */
	private int sizeMode = 0;

	/**
	 * @param context
	 *            Context
	 * @param objects
	 *            ArrayList<String>
	 */
	public IfengDragGridAdapter(final Context context, final ArrayList<String> objects) {
		super(context, 2130903128, objects);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		sizeMode = 0;
		// Density is compared exactly, so only 1.5 with width 720 or more gives mode 1, and only
		// 2.0 with width 640 or less gives mode 2. Any other screen keeps mode 0 and the inflated
		// layout size.
		if (dm.density == 1.5 && dm.widthPixels >= 720) {
			sizeMode = 1;
		} else if (dm.density == 2 && dm.widthPixels <= 640) {
			sizeMode = 2;
		}

		// A 768-pixel width at 320 dpi gives TwoLineAndSmallerFont, and the same width at 240 dpi
		// gives OneLineAndNormalFont. Widths above 800 under 480 dpi keep the field's
		// OneLineAndNormalFont default.
		if (dm.widthPixels >= 700 && dm.widthPixels <= 800) {
			if (dm.densityDpi > 240) {
				lineNum = IfengDragGridAdapter.IfengLineNum.TwoLineAndSmallerFont;
			} else {
				lineNum = IfengDragGridAdapter.IfengLineNum.OneLineAndNormalFont;
			}
		} else if (dm.widthPixels < 700) {
			lineNum = IfengDragGridAdapter.IfengLineNum.TwoLineAndSmallFont;
		} else if (dm.densityDpi >= 480) {
			lineNum = IfengDragGridAdapter.IfengLineNum.TwoLineAndSmallFont;
		}

	}

	/**
	 * Set hiddenItem to View.INVISIBLE
	 * 
	 * @param hidePosition
	 *            int 被隐藏的位置
	 */
	public void setHiddenPosition(final int hidePosition) {
		this.hiddenPosition = hidePosition;
	}

	/**
	 * 交换Item
	 * 
	 * @param startPostion
	 *            int 被交换对象的起始位置
	 * @param endPosition
	 *            int 被交换对象的结束位置
	 */
	public void moveItem(final int startPostion, final int endPosition) {
		// Only startPostion is range-checked; endPosition goes to insert unchanged. remove drops
		// the first element equal to the item, so with duplicate titles an earlier copy may be the
		// one moved.
		if (startPostion >= 0 && startPostion < this.getCount()) {

			String removedItem = getItem(startPostion);

			remove(removedItem);
			insert(removedItem, endPosition);
		}
	}

	/**
	 * 设置新闻栏目条的颜色值
	 * 
	 * @param mSelectedItems
	 *            ArrayList<String>
	 */
	public void setSelectedItems(final ArrayList<String> mSelectedItems) {
		this.selectedItems = mSelectedItems;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		// The cast assumes the adapter's layout resource has a TextView as its root.
		TextView chl = (TextView) super.getView(position, convertView, parent);
		if (sizeMode != 0) {
			// Recycled views keep earlier parameters; modes 1 and 2 overwrite both dimensions each
			// time.
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) chl.getLayoutParams();

			if (sizeMode == 1) {
				lp.height = 78;
				lp.width = 154;
			} else if (sizeMode == 2) {
				lp.width = 140;
				lp.height = 59;
			}
			chl.setLayoutParams(lp);
		}

		// 判断二行文字的大小
		String cel = getItem(position);
		// Only titles longer than three characters get the line-mode styling; a two-character
		// title, or null, falls to the 17f branch.
		if (cel != null && 3 < cel.length() && lineNum != null) {
			switch (lineNum) {
			case TwoLineAndSmallerFont:
				chl.setTextSize(13f);
				chl.setMaxEms(2);
				break;
			case TwoLineAndSmallFont:
				chl.setTextSize(14f);
				chl.setMaxEms(2);
				break;
			case OneLineAndNormalFont:
				chl.setMaxLines(1);
				break;
			default:
				break;
			}
		} else {
			chl.setTextSize(17f);
		}
		chl.setGravity(Gravity.CENTER);

		chl.setText(cel);

		// 判断栏目是否选中
		if (selectedItems != null && selectedItems.contains(cel)) {
			chl.setTextColor(0xfff54343);
		} else {
			chl.setTextColor(chl.getResources().getColor(2131361830));
		}

		// Visibility is set on both branches because a recycled view may arrive still invisible.
		if (position == hiddenPosition) {
			chl.setVisibility(View.INVISIBLE);
		} else {
			chl.setVisibility(View.VISIBLE);
		}

		return chl;
	}

	/**
	 * 栏目的行数
	 * 
	 * 
	 */
	public enum IfengLineNum {
		/** 一行正常字 */
		OneLineAndNormalFont, 
		/** 二行小字 */
		TwoLineAndSmallFont, 
		/** 二行小小字 */
		TwoLineAndSmallerFont,
	}
}
