/*
 * Renders the row that opens the survey list, with a title and an optional logo. The logo is the
 * night variant in night mode and is loaded through the shared image loader with a Glide listener.
 * That listener hides the icon on failure and otherwise sizes the icon's width from the image's
 * aspect ratio. A tap sets the referer on the link's statistic bean and opens the link's page.
 */
package unnamed;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.tortemex.news2.bean.SurveyLink;
import com.tortemex.news2.channel.entity.Extension;

/**
 * 进入投票列表页条目
 */
public class SurveyLinkItem extends BaseChannelItem2<SurveyLink> {

    private SurveyLink surveyLink;
    private String referer;

    public SurveyLinkItem(SurveyLink bean, String referer) {
        super(bean);
        surveyLink = bean;
        this.referer = referer;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String loadingCover) {
        // The holder is cached in the tag before the null check, so a recycled view keeps its
        // lookups even when the row is hidden.
        SurveyLinkHolder holder = (SurveyLinkHolder) convertView.getTag();
        if (holder == null) {
            holder = new SurveyLinkHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
        if (surveyLink == null) {
            // A null link hides the whole row and returns before a click listener is set.
            convertView.setVisibility(View.GONE);
            return;
        }
        holder.titleText.setText(surveyLink.getTitle());
        String logo;
        if (AppConfig.nightMode) {
            logo = surveyLink.getLogoNight();
        } else {
            logo = surveyLink.getLogo();
        }
        if (TextUtils.isEmpty(logo)) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            // An effectively final copy lets the anonymous listener capture the holder, since
            // holder itself is reassigned above.
            SurveyLinkHolder iconHolder = holder;
            ImageLoader.load(new ImageLoadOption.Builder(context, logo)
                            .setImageView(holder.iconView)
                            .setOverrideSize(Integer.MIN_VALUE, DensityUtil.dp2px(18.0F))
                            .build(),
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            iconHolder.iconView.setVisibility(View.GONE);
                            // Returning false lets Glide go on with its default failure handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource == null) {
                                return false;
                            }
                            int width = resource.getIntrinsicWidth();
                            int height = resource.getIntrinsicHeight();
                            if (width > 0 && height > 0) {
                                ViewGroup.LayoutParams lp = iconHolder.iconView.getLayoutParams();
                                // A height of 0 or less, such as a wrap_content or match_parent
                                // constant, is replaced with 18dp before scaling.
                                if (lp.height <= 0) {
                                    lp.height = DensityUtil.dp2px(18.0F);
                                }
                                // Width keeps the image's aspect ratio at the view height. For
                                // example, a 60x20 image with a 54 px height gives a width of 60 ×
                                // 54 / 20 = 162.
                                lp.width = (int) (width * ((lp.height * 1.0f) / height));
                                iconHolder.iconView.setLayoutParams(lp);
                            }
                            // Returning false lets Glide still set the drawable into the view.
                            return false;
                        }
                    });

        }
        convertView.setOnClickListener(v -> onLinkClick(convertView, v));
    }

    private void onLinkClick(View convertView, View v) {
        Extension link = surveyLink.getLink();
        if (link == null) {
            return;
        }
        link.getPageStatisticBean().setRef(referer);
        // The referer is written into the link's statistic bean before the page opens, and 0 is
        // passed as the open code.
        ActivityRouter.openExtensionWithCode(convertView.getContext(), link, 0);
    }

    @Override
    public int getItemViewType() {
        // Item type id used to tell this row's view apart from other row types when views are
        // recycled.
        return 108;
    }

    @Override
    public int getResource() {
        return com.tortemex.news2.R.layout.item_survey_link_enter;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    static class SurveyLinkHolder {
        ImageView iconView;
        TextView titleText;

        private SurveyLinkHolder() {}

        public void bindViews(View root) {
            iconView = (ImageView) root.findViewById(com.tortemex.news2.R.id.survey_list_enter_icon);
            titleText = (TextView) root.findViewById(com.tortemex.news2.R.id.survey_list_enter_title);
        }
    }
}
