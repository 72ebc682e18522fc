/*
 * Shows a document title. When links exist, the title is colored by read status and a tap opens
 * the first link that can be routed. render looks up read status by the first link's URL. onClick
 * marks that URL read, greys the title and tries the links in order. The click listener is
 * attached only when links is non-empty, so onClick can rely on links being present.
 */
package com.tortemex.news2.plot_module;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.Extension;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

import unnamed.ActivityRouter;
import unnamed.ReadStatusHelper;

@NBSInstrumented
public class PlotDocTitleModule extends PlotBaseModule {

    private View titleContainer;
    private TextView titleView;
    private ArrayList<Extension> links;

    public PlotDocTitleModule(Context context) {
        super(context);
    }

    public PlotDocTitleModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void render() {
        super.render();
        if (TextUtils.isEmpty(data.getTitle())) {
            return;
        } else {
            titleContainer = inflater.inflate(R.layout.plot_doc_title_layout, null);
            titleView = (TextView) titleContainer.findViewById(R.id.plot_doc_title);
            titleView.setText(data.getTitle());
            links = data.getLinks();
            // Without links the title is plain black and not clickable.
            if (links == null || links.size() == 0){
                titleView.setTextColor(0xff000000);
            } else {
                // A null first link is looked up under a fixed placeholder key instead of a URL.
                String key = links.get(0) == null ? "空了" : links.get(0).getUrl();
                boolean isReaded = ReadStatusHelper.isReaded(key);
                // Grey when already read, otherwise the link color.
                int color = isReaded ? 0xff868686 : 0xff2b5470;
                titleView.setTextColor(color);
                titleContainer.setOnClickListener(this);
            }
            this.addView(titleContainer);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        // Greys the title at once, in a shade slightly different from the read color used by
        // render.
        titleView.setTextColor(0xff727272);
        if (links.get(0) != null){
            ReadStatusHelper.markReaded(links.get(0).getUrl());
        }
        for (int i = 0; i < links.size(); i++) {
            // Stops at the first non-null link that opens; null entries are skipped.
            if (data.getLinks().get(i) != null && ActivityRouter.openExtension(context, data.getLinks().get(i))){
                break;
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
