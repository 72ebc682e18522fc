/*
 * Shows a closing note with a fixed prefix and an optional author line. One view is always added
 * per render, even when both are empty.
 */
package com.tortemex.news2.plot_module;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

public class PlotEpilogueModule extends PlotBaseModule {


    public PlotEpilogueModule(Context context) {
        super(context);
    }

    public PlotEpilogueModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void render() {
        super.render();
        View view = inflater.inflate(R.layout.plot_epilogue_layout,null);
        TextView icon = (TextView) view.findViewById(R.id.plot_epilogue_icon);
        TextView content = (TextView) view.findViewById(R.id.plot_epilogue_content);
        TextView author = (TextView) view.findViewById(R.id.plot_epilogue_author);
        // Without an intro, the content text and the icon keep their layout defaults.
        if (!TextUtils.isEmpty(data.getIntro())) {
            SpannableString spanString = new SpannableString("结语:" + data.getIntro().toString());
            ForegroundColorSpan span = new ForegroundColorSpan(0x000000);
            // The span covers indices 0 to 3, which are the prefix's three characters including
            // its colon, so the intro text is left unstyled.
            spanString.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setText(spanString);
            icon.setVisibility(View.VISIBLE);
        }

        // An empty author hides the author line entirely.
        if (TextUtils.isEmpty(data.getAuthor())) {
            author.setVisibility(View.GONE);
        } else {
            author.setVisibility(View.VISIBLE);
            author.setText(data.getAuthor());
        }
        this.addView(view);
    }
}
