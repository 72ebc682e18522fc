/*
 * Plain ListView subclass that adds only the two-argument inflation constructor and no behaviour.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SynamicListView extends ListView {

	public SynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
