/*
 * Expands a content string into child modules. The content and thumbnail are parsed into body
 * items, and each non-null item becomes a view appended in order.
 */
package com.tortemex.news2.plot_module;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tortemex.news2.plot_module.bean.PlotTopicBodyItem;

import java.util.ArrayList;

import unnamed.PlotBodyParser;
import unnamed.PlotViewFactory;

public class PlotHtmlModule extends PlotBaseModule {
    public PlotHtmlModule(Context context) {
        super(context);
    }

    public PlotHtmlModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void render() {
        super.render();
        String content = data.getContent();
        // Empty content, or a null or empty parse result, adds nothing.
        if (!TextUtils.isEmpty(content)) {
            ArrayList<PlotTopicBodyItem> plotTopicBodyItemList = PlotBodyParser.parse(content, data.getThumbnail());
            if (plotTopicBodyItemList != null && plotTopicBodyItemList.size() != 0) {
                for (PlotTopicBodyItem item : plotTopicBodyItemList) {
                    // Null items are skipped, so the factory only receives real items.
                    if (item != null)
                        this.addView(PlotViewFactory.createView(context, item));
                }
            }
        }

    }
}
