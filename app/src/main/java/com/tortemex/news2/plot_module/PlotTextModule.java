/*
 * Shows the intro as HTML text led by an inline img tag, and adds nothing when the intro is empty.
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

public class PlotTextModule extends PlotBaseModule {
    public PlotTextModule(Context context) {
        super(context);
    }

    public PlotTextModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void render() {
        super.render();
        if (!TextUtils.isEmpty(data.getIntro())) {
            View modulePlotDescription = inflater.inflate(R.layout.plot_text_layout, null);
            TextView description = (TextView) modulePlotDescription.findViewById(R.id.plot_text);
            // The doc tag reserves space at the start of the text, sized to the tag icon.
            description.setText(Html.fromHtml("<img src=\"doc\">" + data.getIntro(), imageGetter, null));
            this.addView(modulePlotDescription);
        }
    }


    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            // Only the doc source gets a drawable; any other img in the intro gets null from here.
            if ("doc".equals(source)) {
                drawable = getResources().getDrawable(R.drawable.plot_doc_title_icon_tag);
                // Alpha 0 makes the icon fully transparent, so it takes up space as an indent
                // without being seen.
                drawable.setAlpha(0);
            }
            // Setting the bounds to the icon's own size gives the indent its width.
            if(drawable != null){
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        }
    };
}
