/*
 * Renders a numbered module title row in a topic list, where part of the row can be given to an ad
 * image. renderConvertView reuses a holder cached in the row view's tag. It calls bindAd first
 * because the result decides whether the title is shortened, then sets the two-digit index, the
 * divider and the padding. The last rendered container is kept so that getTitleTop can report the
 * row's position, and isEnabled returns false so the row is not selectable.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class TopicModuleTitleItem extends BaseChannelItem2<String> {
    /**
     * The module index shown as the number; it also picks the top padding and the divider
     * behavior.
     */
    private final int position;
    private View titleView;
    /**
     * A pixel value, applied as is for the bottom padding.
     */
    private final int bottomPadding;
    //广告相关
    private final ChannelItemBean item;
    private final Channel channel;

    public TopicModuleTitleItem(String data, int position, int bottomPadding, ChannelItemBean item, Channel channel) {
        super(data);
        this.position = position;
        this.bottomPadding = bottomPadding;
        this.item = item;
        this.channel = channel;
    }

    @Override
    public int getItemViewType() {
        return 93;
    }

    @Override
    public int getResource() {
        return R.layout.item_topic_module_title;
    }

    @Override
    public void renderConvertView(Context context, View itemView, int position, String currentId) {
        super.renderConvertView(context, itemView, position, currentId);
        final String moduleTitle = getData();
        // The holder is created once per row view and cached in its tag, so recycled views skip
        // the findViewById lookups.
        TopicModuleTitleHolder holder = (TopicModuleTitleHolder) itemView.getTag();
        if(holder == null){
            holder = new TopicModuleTitleHolder();
            holder.bindViews(itemView);
            itemView.setTag(holder);
        }

        boolean adBind = bindAd (holder);
        String displayTitle = moduleTitle;
        // When an ad image is shown, the title is cut to its first four characters, so "ABCDEFG"
        // becomes "ABCD". Titles of four characters or fewer are kept whole.
        if (adBind && !TextUtils.isEmpty (moduleTitle) && moduleTitle.length () > 4) {
            displayTitle = moduleTitle.substring(0, 4);
        }
        holder.titleText.setText(displayTitle);
        // Zero-padded to two digits: position 3 shows "03" and position 12 shows "12".
        holder.positionText.setText(String.format("%02d", this.position));
        holder.topDivider.setVisibility(needPreItemHideBottomLine() ? View.VISIBLE : View.GONE);
        // Module 1 gets 11 dp of top padding and every later module gets 21 dp.
        int topPadding = this.position == 1 ? 11 : 21;
        int padTopPx = DeviceInfoUtils.dpToPx(holder.positionText.getContext(), topPadding);
        holder.titleContainer.setPadding(0, padTopPx, 0, bottomPadding);
        titleView = holder.itemContainer;
    }
    class TopicModuleTitleHolder {
        View itemContainer;
        TextView titleText;
        TextView positionText;
        View topDivider;
        LinearLayout titleContainer;
        ImageView adImage;

        private TopicModuleTitleHolder() {}

        public void bindViews(View root){
            itemContainer = root.findViewById(R.id.topic_module_title_item_container);
            titleText = (TextView) root.findViewById(R.id.module_title_tv);
            positionText = (TextView) root.findViewById(R.id.topic_title_position);
            topDivider = root.findViewById(R.id.topic_module_title_top_divider);
            titleContainer = (LinearLayout) root.findViewById(R.id.topic_module_title_container);
            adImage = (ImageView) root.findViewById(R.id.module_title_ad_iv);
        }
    }

    /**
     * 根据position判断是否要隐藏上一个item的topDivider
     */
    @Override
    public boolean needPreItemHideBottomLine() {
        // Module 1 never shows the top divider. Later modules show it unless isHideTopLine returns
        // true.
        if(position == 1){
            return false;
        }
        return !isHideTopLine();
    }

    /**
     * 获取标题的top值
     */
    public int getTitleTop(){
        // Returns 0 before the first render.
        if(titleView == null){
            return 0;
        }
        return titleView.getTop();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Treats a row as an ad only when the item's type equals the advert abbreviation. For an ad,
     * it sets the item's style view on every render and creates a style object first if none
     * exists. It returns true only when a thumbnail was loaded and its click handler was set.
     */
    private boolean bindAd(final TopicModuleTitleHolder holder) {
        boolean adBind = false;
        if (item != null && StatisticUtil.ArticleType.ADVERT.getAbbreviation ().equals (item.getType ())) {
            ChannelStyle style = item.getStyle ();
            if (style == null) {
                style = new ChannelStyle ();
            }
            style.setView ("qijian");
            item.setStyle (style);

            if (!TextUtils.isEmpty (item.getThumbnail ())) {
                holder.adImage.setVisibility (View.VISIBLE);
                ImageLoader.load(new ImageLoadOption.Builder(holder.adImage.getContext(), item.getThumbnail ())
                        .setOverrideSize(DensityUtil.dpToPx(243), DensityUtil.dpToPx(38))
                        .setImageView(holder.adImage)
                        .build());
                // The click goes to the shared ad click handler with this item and channel; the
                // enter and exit calls wrap it for click instrumentation.
                holder.adImage.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        ChannelItemRenderUtil.bindAdClick (holder.adImage.getContext (), item, null, channel, holder.adImage,0);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                adBind = true;
            }

            // An ad item with no ad id is reported as a missing ad, and any other ad item reports
            // a page view. Either report runs on each render of the row, even when no image is
            // shown.
            if (TextUtils.isEmpty (item.getAdId ())) {
                AdExposureTracker.reportNoAdWithStart (item.getPid (), holder.adImage.getContext (), InfoFlowRecorder.getPicMode(item), channel.getId ());
            } else {
                ChannelItemRenderUtil.reportAdPv (this.item, channel);
            }
        }

        // Non-ad rows and ads without a thumbnail hide the image, so a recycled row does not keep
        // showing a previous ad.
        if (!adBind) {
            holder.adImage.setVisibility (View.GONE);
        }
        return adBind;
    }
}
