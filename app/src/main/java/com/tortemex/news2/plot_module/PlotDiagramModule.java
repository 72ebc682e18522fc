/*
 * Shows an intro text with an optional diagram image taken from the data item's thumbnail,
 * appending one inflated view per render. Nothing is added when both are empty.
 */
package com.tortemex.news2.plot_module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;

import unnamed.BeanRequest;
import com.jaltavia.loader.ImageLoader;

public class PlotDiagramModule  extends PlotBaseModule{

    private ImageView diagramView;

    public PlotDiagramModule(Context context) {
        super(context);
    }

    public PlotDiagramModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void render() {
        super.render();
        String des = data.getIntro();
        String thumnailUrl = data.getThumbnail();
        if (TextUtils.isEmpty(des) && TextUtils.isEmpty(thumnailUrl)){
            return;
        }
        View view = inflater.inflate(R.layout.plot_diagram_layout,null);
        diagramView = (ImageView) view.findViewById(R.id.plot_diagram_icon);
        TextView des_view = (TextView) view.findViewById(R.id.plot_diagram_text);
        // The text view is never hidden; when only an image exists it stays empty.
        des_view.setText(des);
        // An empty URL hides the image and starts no load.
        if (TextUtils.isEmpty(thumnailUrl)) {
            diagramView.setVisibility(View.GONE);
        } else {
            diagramView.setVisibility(View.VISIBLE);
            ImageLoader imageLoader = getDefaultLoader();
            BeanRequest loader = new BeanRequest(thumnailUrl, diagramView, Drawable.class, 258, context);
            // Uses loadImage with no placeholder drawable, unlike the atlas module, which loads
            // with a default background.
            imageLoader.loadImage(loader);
        }

        this.addView(view);
    }

}
