// Stand-in for the ViewFlow library (org.taptwo): told the position that a flow is switching to,
// before the switch is reported to OnViewSwitchListener.
package org.taptwo.android.widget;

public interface OnViewSwitchToListener {

    void showItem(int position);
}
