/*
 * Builds a row of tabs from styled XML attributes. The constructor inflates the container, then
 * reads a text array, an optional icon array and a text size, and adds one item per text entry
 * with a divider between neighbours. A click selects the tab by recolouring its title and then
 * hands the tab's index to the optional OnHeaderClickListener. Only one tab is highlighted at a
 * time: selectTab restores the previous tab's colour before colouring the new one. The constructor
 * must inflate before reading attributes, because populateTabs looks up the ifeng_tab container
 * inside rootView.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.AppConfig;

@NBSInstrumented
public class IfengTab extends LinearLayout implements View.OnClickListener {

	/**
	 * Kept so populateTabs and getDivider can inflate items and dividers after construction.
	 */
	private Context context;
	/**
	 * inflate with this as the root attaches the layout and returns this view itself, so lookups
	 * through rootView search this widget.
	 */
	private View rootView;
    private float tabTextSize;

	public interface OnHeaderClickListener {
		public void onHeaderClick(View view, int position);
	}

	/**
	 * Null until the first selectTab call. It then holds the item view whose title has the
	 * selected colour.
	 */
	private View selectedTab;
	private OnHeaderClickListener headerClickListener;

	/**
	 * Inflation must come before attribute reading, since populateTabs needs ifeng_tab to exist.
	 */
	public IfengTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout(context);
		readAttributes(context, attrs);
	}

	private void inflateLayout(Context context) {
		rootView = inflate(context, R.layout.ifeng_tab_layout, this);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// Attributes are read by position 0, 1 and 2 in the IfengChannelHeader styleable, not by
		// name.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.IfengChannelHeader);
		// Absent attributes yield -1 here, which populateTabs treats as "no array".
		int imageArrayId = ta.getResourceId(0, -1);
		int textArrayId = ta.getResourceId(1, -1);
        // A size of 0 means keep the item layout's own text size.
        tabTextSize= ta.getFloat(2, 0);
		ta.recycle();
		populateTabs(imageArrayId, textArrayId);
	}

	private void populateTabs(int imageArrayId, int textArrayId) {
		if (textArrayId == -1) {
			return;
		}

		// The text array alone sets the tab count. The icon array is read with the same index, so
		// it is expected to hold one drawable per text entry.
		TypedArray textArray = getResources().obtainTypedArray(textArrayId);
		TypedArray imageArray = null;
		if (imageArrayId != -1) {
			imageArray = getResources().obtainTypedArray(imageArrayId);
		}
		int length = textArray.length();
		LinearLayout tabBlock = (LinearLayout) rootView
				.findViewById(R.id.ifeng_tab);
		for (int i = 0; i < length; i++) {
			// Inflated with a null root so the item is not attached yet; its layout params are set
			// explicitly before addView.
			LinearLayout tabItem = (LinearLayout) inflate(context,
					R.layout.ifeng_tab_item, null);
			((TextView) tabItem.findViewById(R.id.tab_text)).setText(textArray
					.getString(i));

            if(tabTextSize!=0){
                ((TextView) tabItem.findViewById(R.id.tab_text)).setTextSize(tabTextSize);
            }

			if (imageArray != null) {
				((ImageView) tabItem.findViewById(R.id.tab_button))
						.setImageDrawable(imageArray.getDrawable(i));
			} else {
				((ImageView) tabItem.findViewById(R.id.tab_button))
						.setVisibility(View.GONE);
			}
			// Every tab gets weight 1.0 while dividers get none, so the extra space is split only
			// among the tabs.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			tabItem.setLayoutParams(lp);
			tabItem.setOnClickListener(this);
			// The view id equals the tab index, and onClick passes it straight to selectTab and
			// the listener as the position.
			tabItem.setId(i);
			tabBlock.addView(tabItem);
			if (i < length - 1) {
				// A divider follows every tab except the last, so tab i sits at child index 2*i;
				// selectTab relies on this layout.
				tabBlock.addView(getDivider());
			}
		}
		// Both arrays are released only after the loop, because each tab reads its string and
		// drawable inside the loop.
		if (imageArray != null) {
			imageArray.recycle();
		}
		textArray.recycle();
	}

	/**
	 * Inflates a new divider on each call, since one view cannot be added to a parent twice.
	 */
	private View getDivider() {
		LinearLayout divider = (LinearLayout) inflate(context,
				R.layout.channel_header_divider, null);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		divider.setLayoutParams(lp);
		return divider;
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		this.headerClickListener = listener;
	}

	/**
	 * position must be a valid tab index. With three tabs the children are tab, divider, tab,
	 * divider, tab, so position 2 reaches child index 4.
	 */
	public void selectTab(int position) {
		// Colours are resolved at call time, so a night-mode change applies only to tabs
		// reselected afterwards.
		int colorTitle = AppConfig.isNightMode ? R.color.channel_list_title_night_color : R.color.channel_list_title_color;
        int colorTitleSelected = AppConfig.isNightMode ? R.color.main_red_night : R.color.red;
		// The previously selected tab goes back to the normal title colour before the new one is
		// coloured, so only one title is highlighted.
		if (selectedTab != null) {
			((TextView) selectedTab.findViewById(R.id.tab_text))
                    .setTextColor(getResources().getColor(colorTitle));
		}
		// 每个标签后面跟着一个分隔线，所以子View下标为2倍
		selectedTab = ((LinearLayout) rootView.findViewById(R.id.ifeng_tab))
				.getChildAt(2 * position);
		((TextView) selectedTab.findViewById(R.id.tab_text))
                .setTextColor(getResources().getColor(colorTitleSelected));
	}

	/**
	 * The item's id is its index, so v.getId() is the position. The tab is selected before the
	 * listener runs, so the listener sees the updated highlight. Handling sits between the
	 * instrumentation enter and exit calls.
	 */
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		selectTab(v.getId());
		if (headerClickListener != null) {
			headerClickListener.onHeaderClick(v, v.getId());
		}
		NBSActionInstrumentation.onClickEventExit();
	}

}
