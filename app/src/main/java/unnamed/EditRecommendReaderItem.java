/*
 * Renders a reader-style editor recommendation: a header with tag, title and bottom line, followed
 * by one inflated child row per valid recommended item. Header and row clicks both go through
 * openExtension, which stamps the link's statistics with the channel doc id, tag t71 and an rnum.
 * The rnum is "0" for the header and the item's 1-based number for a row. The header's exposure is
 * reported once per item instance. Each row's exposure is reported once per item number, when a
 * scroll first brings it within the screen height, through a scroll listener added after layout.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class EditRecommendReaderItem extends BaseChannelItem2<DocUnit> {

    private DocUnit docUnit;
    private ArticleInfo channelInfo;

    private boolean exposed = false;

    /**
     * Item numbers already reported; add returning false blocks a second report when the row is
     * re-inflated on a later render.
     */
    private final HashSet<Integer> exposedItems = new HashSet<Integer>();

    public EditRecommendReaderItem(DocUnit data, ArticleInfo channelInfo) {
        super(data);
        this.docUnit = data;
        this.channelInfo = channelInfo;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String channelId) {
        // Reuses the holder in the convert view's tag, or binds and stores a new one on first use.
        EditRecommendReaderHolder editRecommendHolder = (EditRecommendReaderHolder) convertView.getTag();
        if (editRecommendHolder == null) {
            editRecommendHolder = new EditRecommendReaderHolder();
            editRecommendHolder.bindViews(convertView);
            convertView.setTag(editRecommendHolder);
        }
        final DocBody.EditRecommend editRecommend = docUnit.getBody().getEditRecommend();

        String tag = editRecommend.getIcon();
        // A missing icon hides the tag and blanks its text to a single space.
        if (!TextUtils.isEmpty(tag)) {
            editRecommendHolder.tagText.setVisibility(View.VISIBLE);
            editRecommendHolder.tagText.setText(tag);
        } else {
            editRecommendHolder.tagText.setText(" ");
            editRecommendHolder.tagText.setVisibility(View.GONE);
        }
        String title = editRecommend.getTitle();
        if (!TextUtils.isEmpty(title)) {
            editRecommendHolder.titleText.setText(title);
        } else {
            editRecommendHolder.titleText.setText(" ");
        }
        final Context ctx = context;
        final Extension editLink = editRecommend.getLink();
        // With no header link the listener is cleared, so a recycled view does not keep one that
        // opens an earlier item's link.
        if (editLink != null) {
            editRecommendHolder.rootLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onHeaderClick(ctx, editLink, v);
                }

            });
        } else {
            editRecommendHolder.rootLayout.setOnClickListener(null);
        }

        // The header's bottom line gets "none" when the bottom line is to be hidden, otherwise
        // "thin".
        ChannelItemRenderUtil.applyDividerStyle(context, isHideBottomLine() ? "none" : "thin", editRecommendHolder.bottomLine);

        // Header exposure is reported before the rows are built, once per item instance.
        reportExposure(editRecommend);
        final ArrayList<ChannelItemBean> item = editRecommend.getItem();
        // Rows are rebuilt on every render, so earlier children are removed first; their scroll
        // listeners detach on the next scroll because their parent check then fails.
        editRecommendHolder.itemContainer.removeAllViews();
        if (item != null && !item.isEmpty()) {
            // The screen height is the largest window y at which a row still counts as visible.
            final int threshold = DensityUtil.getScreenHeight(ctx);
            for (int i = 0; i < item.size(); i++) {
                final ChannelItemBean bean = item.get(i);
                final String sonTitle = bean != null ? bean.getTitle() : null;
                final Extension sonLink = bean != null ? bean.getLink() : null;
                // A row needs a bean, a non-empty title and a link; skipped entries still use up a
                // number, so with entry 1 of three skipped the rows are numbered 1 and 3.
                if (bean != null && !TextUtils.isEmpty(sonTitle) && sonLink != null) {
                    final int j = i + 1;
                    View childView = LayoutInflater.from(ctx).inflate(R.layout.recommed_reader_bottom_item, null);
                    TextView titleTv = (TextView) childView.findViewById(R.id.recommed_reader_item_title_tv);
                    View bottomLine = childView.findViewById(R.id.recommed_reader_item_bottom_line);
                    // The bottom line is hidden only for the list's last index.
                    if (i == item.size() - 1) {
                        bottomLine.setVisibility(View.INVISIBLE);
                    }
                    titleTv.setText(sonTitle);

                    childView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onItemClick(ctx, sonLink, j, v);
                        }

                    });
                    // Called before addView, but the posted check runs later, once the row is
                    // attached to the container.
                    reportItemExposure(childView, threshold, bean, j, editRecommendHolder.itemContainer);
                    editRecommendHolder.itemContainer.addView(childView);
                }
            }
        }
    }

    /**
     * The header always uses rnum "0", while rows use their 1-based number.
     */
    private void onHeaderClick(final Context ctx, Extension editLink, View v) {
        openExtension(ctx, editLink, "0");
    }

    private void onItemClick(final Context ctx, Extension sonLink, int j, View v) {
        openExtension(ctx, sonLink, "" + j);
    }

    /**
     * Callers pass only links already checked for null; the statistics bean is stamped before the
     * link is opened with code 4103.
     */
    private void openExtension(final Context ctx, Extension sonLink, String rnum) {
        PageStatisticBean recommendBean = sonLink.getPageStatisticBean();
        recommendBean.setRef(channelInfo.getDocId());
        recommendBean.setTag(StatisticUtil.TagId.t71.toString());
        recommendBean.setRnum(rnum);
        ActivityRouter.openExtensionWithBundleCode(ctx, sonLink, null, 4103);
    }

    // reports the item once, as soon as it has scrolled into the visible area
    private void reportItemExposure(final View v, final int threshold, final ChannelItemBean bean, final int num, final View container) {
        // Deferred with post so the row has been added to the container before the parent check
        // runs.
        v.post(new Runnable() {

            @Override
            public void run() {
                // If the row is no longer in this container, for example because a later render
                // removed it, no listener is added.
                if (container == null || bean == null || v.getParent() != container) {
                    return;
                }
                container.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        // A row dropped by a later render removes its listener on the first scroll
                        // after that.
                        if (v.getParent() != container) {
                            container.getViewTreeObserver().removeOnScrollChangedListener(this);
                            return;
                        }
                        int p[] = new int[2];
                        v.getLocationInWindow(p);
                        // Visible when the window y is non-zero and at most the screen height, or
                        // any non-zero y if the height is not positive; for example, with a height
                        // of 1920, y 2100 keeps waiting and y 1500 reports.
                        if (p[1] != 0 && (threshold <= 0 || p[1] <= threshold)) {
                            // Reports only the first time this number is seen; the listener is
                            // removed either way once the row is visible.
                            if (exposedItems.add(num)) {
                                NormalExposure.newNormalExposure().
                                        addDocID(bean.getId()).
                                        addPosition(StatisticUtil.TagId.t71.toString() + "_" + num).
                                        addChannelStatistic(channelInfo.getDocId()).
                                        addEditorType(bean.getReftype()).
                                        addShowtype(InfoFlowRecorder.getPicMode(bean)).
                                        addPagetype(InfoFlowRecorder.getPageType(bean.getLink().getType())).start();
                            }
                            container.getViewTreeObserver().removeOnScrollChangedListener(this);
                        }
                    }

                });
            }

        });
    }

    /**
     * Reports the header once per item; unlike the card in EditRecommendItem, pagetype is left out
     * entirely when the recommendation has no link.
     */
    private void reportExposure(DocBody.EditRecommend editRecommend) {
        if (exposed) {
            return;
        }
        exposed = true;
        NormalExposure.Builder exposure = NormalExposure.newNormalExposure().
                addDocID(editRecommend.getId()).
                addChannelStatistic(channelInfo.getDocId()).
                addPosition(StatisticUtil.TagId.t71.toString() + "_" + 0);
        if (editRecommend.getLink() != null) {
            exposure.addPagetype(InfoFlowRecorder.getPageType(editRecommend.getLink().getType()));
        }
        exposure.start();
    }

    @Override
    public int getItemViewType() {
        return 106;
    }

    @Override
    public int getResource() {
        return R.layout.doc_editrecommed_reader_item;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Views looked up once per convert view and kept in its tag; rows are added to itemContainer
     * on each render.
     */
    class EditRecommendReaderHolder {
        TextView tagText;
        TextView titleText;
        RelativeLayout rootLayout;
        LinearLayout itemContainer;

        View bottomLine;

        private EditRecommendReaderHolder() {}

        public void bindViews(View convertView) {
            tagText = (TextView) convertView.findViewById(R.id.recommed_reader_tag_tv);
            titleText = (TextView) convertView.findViewById(R.id.recommed_reader_title_tv);
            rootLayout = (RelativeLayout) convertView.findViewById(R.id.recommed_reader_rlv);
            itemContainer = (LinearLayout) convertView.findViewById(R.id.recommed_reader_item_lin);
            bottomLine = convertView.findViewById(R.id.doc_editrecommed_reader_line);
        }
    }
}
