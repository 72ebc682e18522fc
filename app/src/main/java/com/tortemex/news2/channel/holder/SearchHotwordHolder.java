/*
 * Holds the views of a hot search word row: a title, a ViewPager of word pages, a layout for
 * page-number indicators and a bottom divider. The class adds no clearClick override, so only the
 * base cleanup applies.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.R;

public class SearchHotwordHolder  extends BaseChannelViewHolder {

	public LinearLayout pageNumWrap;
	public ViewPager hotWordsPager;
	public TextView title;
	public View bottomDividerLine;

	public SearchHotwordHolder(View itemView) {
		super(itemView);
	}

	@Override
	protected void initViews(View itemView) {
		pageNumWrap = (LinearLayout)itemView.findViewById(R.id.page_num_wrap);
		// The pager sits at the id hot_words_wrap; the field name and the id differ, so look for
		// the id when editing the layout.
		hotWordsPager = (ViewPager)itemView.findViewById(R.id.hot_words_wrap);
		title = (TextView)itemView.findViewById(R.id.title);
		bottomDividerLine = itemView.findViewById(R.id.bottom_divider_line);
	}

}
