/*
 * Shows a title block over a background image, followed by a divider line. Each render inflates
 * the block and fills the title and subtitle only when they are non-empty. It then starts the
 * background load with a placeholder and appends a shadow view restyled as the divider.
 */
package com.tortemex.news2.plot_module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.TopicFocusImageView;

import unnamed.BeanRequest;
import com.jaltavia.loader.ImageLoader;

public class PlotMutilTitle extends PlotBaseModule {

    private View container;
    private TextView titleView;
    private TextView subTitleView;
    private TopicFocusImageView focusImageView;

    public PlotMutilTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlotMutilTitle(Context context) {
        super(context);
    }

    @Override
    public void render() {
        super.render();
        container = inflater.inflate(R.layout.topic_mutil_title_module,null);
        titleView = (TextView) container.findViewById(R.id.mutil_title);
        subTitleView = (TextView) container.findViewById(R.id.mutil_sub_title);
        focusImageView = (TopicFocusImageView) container.findViewById(R.id.module_focus_image);
        // Empty titles leave the layout's default text in place.
        if (!TextUtils.isEmpty(data.getTitle())){
            titleView.setText(data.getTitle());
        }
        if (!TextUtils.isEmpty(data.getSubTitle())){
            subTitleView.setText(data.getSubTitle());
        }

        // Runs even when the background URL is empty.
        loadBackground(data.getBgImage());

        this.addView(container);

        View shadow = inflater.inflate(R.layout.topic_bottom_shadow, null);
        // The shadow layout's own background is replaced by a solid divider drawable.
        shadow.setBackgroundResource(R.drawable.plot_topic_divider_solid_line);
        this.addView(shadow);

    }


    private void loadBackground(String imgUrl) {
        // Guards against a layout that lacks the focus image view.
        if (focusImageView != null){
            ImageLoader imageLoader = getDefaultLoader();
            BeanRequest loader = new BeanRequest(imgUrl, focusImageView, Drawable.class, 258, context);
            imageLoader.load(loader,new ImageLoader.DefaultImageDisplayer(getResources().getDrawable(R.drawable.plot_topic_mutil_icon_bg)));
        }
    }
}
