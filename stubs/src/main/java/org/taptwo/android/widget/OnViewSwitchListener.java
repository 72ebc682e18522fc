// Stand-in for the ViewFlow library (org.taptwo): told the view and position that a flow has
// switched to.
package org.taptwo.android.widget;

import android.view.View;

public interface OnViewSwitchListener {

    void onViewSwitch(View view, int position);
}
