/*
 * Shows the intro as a lead-in summary with an inline icon before it, and adds nothing when the
 * intro is empty.
 */
package com.tortemex.news2.plot_module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

public class PlotSummaryModule extends PlotBaseModule {

    public PlotSummaryModule(Context context) {
        super(context);
    }

    public PlotSummaryModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void render() {
        super.render();
        if (!TextUtils.isEmpty(data.getIntro())){
            View summary = inflater.inflate(R.layout.plot_summary_layout, null);
            TextView summaryView = (TextView) summary.findViewById(R.id.plot_summary);
            // The img tag only marks where the icon goes. Html.fromHtml passes its src to
            // imageGetter, which ignores it. The intro itself is parsed as HTML too.
            summaryView.setText(Html.fromHtml("<img src=\"导读\"> " + data.getIntro(), imageGetter, null));
            this.addView(summary);

        }
    }

    /**
     * Returns the same icon for any source. Bounds must be set, or the drawable is drawn with zero
     * size.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable resdraw = getResources().getDrawable(R.drawable.plot_icon);
            resdraw.setBounds(0, 0, resdraw.getIntrinsicWidth(), resdraw.getIntrinsicHeight());
            return resdraw;
        }
    };
}
