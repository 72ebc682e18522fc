/*
 * Renders an editor's recommendation card with an optional source line, title, description and a
 * see-all area, all taken from the doc unit's EditRecommend body. Clicking the card or the see-all
 * area opens the recommendation's link through openRecommend, which first stamps the link's page
 * statistics. reportExposure reports the card at most once per item instance, on its first render.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;

public class EditRecommendItem extends BaseChannelItem2<DocUnit> {


    /**
     * Same object passed to the base; render reads the EditRecommend body from it and needs both
     * the body and the recommendation to be present.
     */
    private DocUnit docUnit;

    private ArticleInfo channelInfo;

    /**
     * Set on the first render, so later renders of the same item, such as after scrolling back, do
     * not report again.
     */
    private boolean exposed = false;

    public EditRecommendItem(DocUnit data, ArticleInfo _channelInfo) {
        super(data);
        this.docUnit = data;
        this.channelInfo = _channelInfo;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String channelId) {

        // Reuses the holder in the convert view's tag, or binds and stores a new one on first use.
        EditRecommendHolder editRecommendHolder = (EditRecommendHolder) convertView.getTag();
        if (editRecommendHolder == null) {
            editRecommendHolder = new EditRecommendHolder();
            editRecommendHolder.bindViews(convertView);
            convertView.setTag(editRecommendHolder);
        }
        final DocBody.EditRecommend editRecommend = docUnit.getBody().getEditRecommend();
        String from = editRecommend.getSource();
        // With no source the whole source row is hidden and its text is blanked to a single space.
        if (!TextUtils.isEmpty(from)) {
            editRecommendHolder.fromLayout.setVisibility(View.VISIBLE);
            editRecommendHolder.sourceText.setText(from);
        } else {
            editRecommendHolder.fromLayout.setVisibility(View.GONE);
            editRecommendHolder.sourceText.setText(" ");
        }
        String title = editRecommend.getTitle();
        // Title and description fall back to a single space rather than an empty string.
        if (!TextUtils.isEmpty(title)) {
            editRecommendHolder.titleText.setText(title);
        } else {
            editRecommendHolder.titleText.setText(" ");
        }
        String content = editRecommend.getDesc();
        if (!TextUtils.isEmpty(content)) {
            editRecommendHolder.contentText.setText(content);
        } else {
            editRecommendHolder.contentText.setText(" ");
        }
        final Context ctx = context;
        // Root and see-all clicks both end in openRecommend with the same recommendation.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRootClick(ctx, editRecommend, v);
            }

        });
        editRecommendHolder.seeAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeeAllClick(ctx, editRecommend, v);
            }
        });
        reportExposure(editRecommend);
    }

    private void onRootClick(final Context ctx, DocBody.EditRecommend editRecommend, View v) {
        openRecommend(ctx, editRecommend);
    }

    private void onSeeAllClick(final Context ctx, DocBody.EditRecommend editRecommend, View v) {
        openRecommend(ctx, editRecommend);
    }

    /**
     * Guarded by exposed, so it reports once per item instance.
     */
    private void reportExposure(DocBody.EditRecommend editRecommend) {
        if (exposed) {
            return;
        }
        exposed = true;
        // channelInfo is dereferenced here, so it must be non-null when this first runs. A null
        // recommendation link reports no page type. The header always reports position "_0".
        Extension link = editRecommend.getLink();
        NormalExposure.newNormalExposure().
                addDocID(editRecommend.getId()).
                addChannelStatistic(channelInfo.getDocId()).
                addPosition(StatisticUtil.TagId.t71.toString() + "_" + 0).
                addPagetype(link != null ? InfoFlowRecorder.getPageType(link.getType()) : null).start();
    }

    /**
     * A null link makes the click do nothing. Otherwise the link's statistics bean gets the
     * channel doc id as ref, tag t71 and rnum "0" before the link is opened with code 4103;
     * channelInfo must be non-null here.
     */
    private void openRecommend(final Context ctx, DocBody.EditRecommend editRecommend) {
        Extension link = editRecommend.getLink();
        if (link == null) {
            return;
        }
        PageStatisticBean recommendBean = link.getPageStatisticBean();
        recommendBean.setRef(channelInfo.getDocId());
        recommendBean.setTag(StatisticUtil.TagId.t71.toString());
        recommendBean.setRnum("0");
        ActivityRouter.openExtensionWithBundleCode(ctx, link, null, 4103);
    }

    @Override
    public int getItemViewType() {
        return 105;
    }

    @Override
    public int getResource() {
        return R.layout.doc_editrecommed_item;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    class EditRecommendHolder {
        TextView sourceText;
        TextView titleText;
        TextView contentText;
        LinearLayout seeAllLayout;
        LinearLayout fromLayout;

        private EditRecommendHolder() {}

        public void bindViews(View convertView) {
            this.sourceText = (TextView) convertView.findViewById(R.id.doc_editrecommed_from_tv);
            this.titleText = (TextView) convertView.findViewById(R.id.doc_editrecommed_title_tv);
            this.contentText = (TextView) convertView.findViewById(R.id.doc_editrecommed_content_tv);
            this.seeAllLayout = (LinearLayout) convertView.findViewById(R.id.doc_editrecommed_see_all_lin);
            this.fromLayout = (LinearLayout) convertView.findViewById(R.id.doc_editrecommed_from_lin);
        }
    }
}
