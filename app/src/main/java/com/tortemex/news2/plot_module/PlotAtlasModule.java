/*
 * A topic module that shows a thumbnail with an optional intro and a marker for links. render
 * builds the view from the shared data item and adds nothing when both intro and thumbnail are
 * empty; the image loads with a placeholder background. Tapping the image tries each link in turn.
 * It falls back to a full-screen lightbox of the thumbnail when there are no links or none opens.
 * The context must be an Activity, because the lightbox casts it to set the transition.
 */
package com.tortemex.news2.plot_module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.PlotTopicModuleActivity;
import com.tortemex.news2.activity.PopupLightbox;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.widget.PlotAtlasImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

import unnamed.BeanRequest;
import com.jaltavia.loader.ImageLoader;
import unnamed.ActivityRouter;

@NBSInstrumented
public class PlotAtlasModule extends PlotBaseModule {

    private View tagIconView;
    private PlotAtlasImageView imageView;
    private TextView introView;


    public PlotAtlasModule(Context context) {
        super(context);
    }

    public PlotAtlasModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void render() {
        super.render();
        String des = data.getIntro();
        String thumnailUrl = data.getThumbnail();
        // With neither text nor image nothing is inflated, so no click listener is attached to an
        // image here.
        if (TextUtils.isEmpty(des) && TextUtils.isEmpty(thumnailUrl)) {
            return;
        }
        // Inflated with a null parent and then added by addView, so layout params on the XML root
        // are not applied.
        View view = inflater.inflate(R.layout.plot_atlas_layout,null);
        tagIconView = view.findViewById(R.id.plot_atlas_tag_icon);
        introView = (TextView) view.findViewById(R.id.plot_atlas_text);
        imageView = (PlotAtlasImageView) view.findViewById(R.id.plot_atlas_icon);
        if (TextUtils.isEmpty(des)){
            introView.setVisibility(View.GONE);
        } else {
            introView.setText(des);
            introView.setVisibility(View.VISIBLE);
        }
        ArrayList<Extension> links = data.getLinks();
        // The tag icon only marks that links exist. It shows whenever the list has at least one
        // entry, even if that entry is null.
        if (links == null || links.size() == 0) {
            tagIconView.setVisibility(View.GONE);
        } else {
            tagIconView.setVisibility(View.VISIBLE);
        }
        // Runs even when only the intro is present, in which case the thumbnail URL is empty.
        loadThumbnail(thumnailUrl);

        imageView.setOnClickListener(this);
        this.addView(view);
    }

    private void loadThumbnail(String thumnailUrl) {
        ImageLoader imageLoader = getDefaultLoader();
        BeanRequest all = new BeanRequest(thumnailUrl, imageView, Drawable.class, 258, context);
        imageLoader.load(all, new ImageLoader.DefaultImageDisplayer(getResources().getDrawable(R.drawable.plot_atlas_bg)));
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        ArrayList<Extension> links = data.getLinks();
        if (links == null || links.size() == 0) {
            openLightbox();
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // Links are tried in order and stop at the first one ActivityRouter opens; null entries are
        // skipped.
        for (int i = 0; i < links.size(); i++) {
            Extension linkExten = links.get(i);
            if (linkExten != null) {
                // Tags the link with the topic category before routing; this changes the Extension
                // object held in data itself.
                linkExten.setCategory(PlotTopicModuleActivity.CATEGORY);
                if (ActivityRouter.openExtension(context, links.get(i))) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
            }
        }
        // Reached when every link is null or none of them could be opened.
        openLightbox();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Passes the thumbnail URL under imgUrl. The cast that follows throws if context is not an
     * Activity.
     */
    private void openLightbox() {
        Intent intent = new Intent(context, PopupLightbox.class);
        intent.putExtra("imgUrl", data.getThumbnail());
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
