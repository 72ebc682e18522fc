/*
 * Holds the views of a long-image ad row: a top text, the large image, an ad label, a source text,
 * a bottom divider, and a recommendation-reason group of layout, icon and text. initViews fills
 * these fields from the item view. The class adds no onRecycle override, so it does nothing extra
 * when a row is reused.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * 文章列表长图广告类型布局holder
 */
public class LongImgAdvViewHolder extends BaseChannelViewHolder {

    public TextView topText;
    public GalleryListRecyclingImageView bigImage;
    public TextView advLabelText;
    public TextView sourceText;
    public View bottomDividerLine;
    /**
     * The three recomReason fields form one group. recomReasonLayout is cast to RelativeLayout, so
     * the layout must use that class at layout_recom_reason or initViews throws
     * ClassCastException.
     */
    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonText;

    public LongImgAdvViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Public here, unlike the other holders. The null check lets it be called with no view; in
     * that case every field stays null.
     */
    @Override
    public void initViews(View itemView) {
        if (itemView != null) {
            topText = (TextView) itemView.findViewById(R.id.img_ad_top_text);
            // bigImage is cast to GalleryListRecyclingImageView, so a plain ImageView at
            // big_img_ad would fail here.
            bigImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.big_img_ad);
            advLabelText = (TextView) itemView.findViewById(R.id.adv_label);
            sourceText = (TextView) itemView.findViewById(R.id.source_txt);
            bottomDividerLine = itemView.findViewById(R.id.bottom_divider_line);
            recomReasonLayout = (RelativeLayout) itemView.findViewById(R.id.layout_recom_reason);
            recomReasonIcon = (ImageView) itemView.findViewById(R.id.img_recom_reason_icon);
            recomReasonText = (TextView) itemView.findViewById(R.id.text_recom_reason_name);
        }
    }
}
