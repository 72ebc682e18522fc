/*
 * Builds a header row of channel items inside a RelativeLayout and turns taps on them into
 * navigation plus statistics. setData stores the channel, the item list and a display type, then
 * populate chooses a layout. Display type "7" gives an inline row of equal-width tiles, the types
 * "1" to "5" give that many cells sharing the width, and any other non-empty type shows up to ten
 * items, in a horizontal scroll view when there are more than five. Each non-null item reports an
 * exposure as its view is built. A click goes through onItemClicked, which fills the link's page
 * statistics and opens it with the current channel.
 */
package com.tortemex.news2.channel.header;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

import unnamed.ActivityRouter;
import unnamed.ChannelItemRenderUtil;
import unnamed.DensityUtil;
import unnamed.InfoFlowRecorder;
import unnamed.TextViewUtil;

public class NormalHeadView extends RelativeLayout {
    /**
     * Created in each constructor from the view's context and used by the item builders; populate
     * inflates its containers through a separate LayoutInflater.from call.
     */
    private LayoutInflater inflater;

    public NormalHeadView(@NonNull Context context) {
        super(context);
        initInflater();
    }

    public NormalHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initInflater();
    }

    private void initInflater() {
        inflater = LayoutInflater.from(getContext());
    }


    /**
     * 刷新内容View.
     */
    private void populate() {
        // A missing or empty list builds and removes nothing, so any existing children stay.
        if (channelItems == null || channelItems.isEmpty()) {
            return;
        }

        // Display type "7" is handled entirely by the inline row, which skips getCount and the
        // bottom divider lookup below.
        if (populateInlineRow()) {
            return;
        }

        // An empty display type gives a count of 0, so no views are removed or added.
        int count = getCount();
        if (count > 0) {
            removeAllViews();

            LinearLayout mainLL = null;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // More than five cells go into the horizontal scroll layout with its scroll bars
            // hidden. Five or fewer go into the non-scrolling layout, where each cell takes weight
            // 1 of the width.
            if (isScrollable()) {
                View rootView = LayoutInflater.from(getContext()).inflate(R.layout.normal_head_view_content, null);
                HorizontalScrollView scrollView = (HorizontalScrollView) rootView.findViewById(R.id.head_horizontal);
                scrollView.setVerticalScrollBarEnabled(false);
                scrollView.setHorizontalScrollBarEnabled(false);
                mainLL = (LinearLayout) rootView.findViewById(R.id.head_content);
                addView(rootView, params);
            } else {
                View rootView = LayoutInflater.from(getContext()).inflate(R.layout.normal_head_view_content_noscroll, null);
                mainLL = (LinearLayout) rootView.findViewById(R.id.head_content);
                addView(rootView, params);
            }

            // The count can exceed the list size: type "5" with two items gives five cells.
            // Positions without an item get their layout inflated but left unfilled, and clicks on
            // them do nothing because onItemClicked checks the bounds.
            for (int position = 0; position < count; position++) {
                View view = getItemView(position, null, this);
                // Copied into a final local so the anonymous listener captures this cell's own
                // index.
                final int pos = position;
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // onItemClicked runs between the click instrumentation's enter and exit
                        // calls; unlike the inline tiles, these cells send no action statistic.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        onItemClicked(pos, v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                if (isScrollable()) {
                    mainLL.addView(view);
                } else {
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1F);
                    int padding5 = DensityUtil.dip2px(5);
                    int padding15 = DensityUtil.dip2px(15);   // 15dp 边缘控制如果少于4个向两边挤开
                    // Four or five cells get 5dp side padding and sit close to the edges. One to
                    // three cells get 15dp, which pushes them in from the edges; type "3", for
                    // example, gives three cells and 15dp.
                    if (count >= 4) {
                        mainLL.setPadding(padding5, 0, padding5, 0);
                    } else {
                        mainLL.setPadding(padding15, 0, padding15, 0);
                    }
                    mainLL.addView(view, itemParams);
                }

            }
        }

        // Looked up among the current descendants after the children are replaced;
        // setBottomLineHide does nothing while this is null.
        bottomDivider = findViewById(R.id.bottom_divider_line);
    }

    ///////////////////////  inline row 横排 start ///////////////////////
    private boolean populateInlineRow() {
        // Display type "7" rebuilds the header as one horizontal LinearLayout with 15dp side and
        // 5dp top padding. It holds one tile per item with no cap on the count, and returning true
        // makes populate stop.
        if (channelItems != null &&
                channelItems.size() > 0 &&
                !TextUtils.isEmpty(displayType) &&
                displayType.equals("7")) {
            removeAllViews();
            LinearLayout mainLL = new LinearLayout(getContext());
            mainLL.setOrientation(LinearLayout.HORIZONTAL);
            mainLL.setPadding(DensityUtil.dip2px(15), DensityUtil.dip2px(5), DensityUtil.dip2px(15), 0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            addView(mainLL, params);

            for (int i = 0; i < channelItems.size(); i++) {
                View inlineItem = createInlineItemView(i, mainLL);
                // A 5dp spacer goes before each tile except the first, so n tiles get n - 1 gaps;
                // three tiles get two.
                if (i > 0) {
                    LinearLayout space = new LinearLayout(getContext());
                    mainLL.addView(space, new LinearLayout.LayoutParams(DensityUtil.dip2px(5), LinearLayout.LayoutParams.MATCH_PARENT));
                }
                // MATCH_PARENT width with weight 1 makes all tiles share the remaining width
                // equally, at a fixed 40dp height.
                mainLL.addView(inlineItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(40), 1F));
            }
            return true;
        }
        return false;
    }

    /**
     * Inflates a business header tile without attaching it, fills its icon and title, wires the
     * click and reports its exposure. A null item yields the bare layout with no click listener
     * and no exposure.
     */
    private View createInlineItemView(final int position, ViewGroup parent) {
        View view = inflater.inflate(R.layout.business_header_item, parent, false);
        ChannelItemBean item = channelItems.get(position);
        if (item == null) {
            return view;
        }

        ImageView iconView = (ImageView) view.findViewById(R.id.head_item_icon);
        TextView title = (TextView) view.findViewById(R.id.head_item_name);

        loadImage(iconView, item.getThumbnail());
        setTitleText(title, item.getTitle());

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onItemClicked(position, v);
                // After navigation, the first two tiles also record an action statistic through
                // reportAction.
                reportAction(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        reportExposure(item, position, channel);

        return view;
    }

    ///////////////////////  inline row 横排 end ///////////////////////

    private View bottomDivider;
    /**
     * Replaced on every setData call, even ones that do not rebuild, and read by onItemClicked at
     * click time, so navigation uses the latest channel.
     */
    private Channel channel;

    /**
     * 设置数据.
     *
     * @param data 数据
     */
    public void setData(Channel channel, ArrayList<ChannelItemBean> data, String displayType) {
        this.channel = channel;
        // Null or empty data clears the children but keeps any stored list, so if one was already
        // stored, a later call with data does not rebuild.
        if(data == null || data.isEmpty()) {
            removeAllViews();
            return;
        }
        // Only the first non-empty list is taken. Once items are stored, later lists and display
        // types are ignored and the view is not rebuilt.
        if (channelItems == null || channelItems.isEmpty()) {
            this.channelItems = data;
            this.displayType  = displayType;
            populate();
        }
    }

    /**
     * Maps the display type to a cell count in two steps: "1" to "5" become codes 0 to 4 and then
     * counts 1 to 5, and any other type falls to min(10, list size). For example, "4" gives code 3
     * and then count 4, while "9" with twelve items gives 10. A missing list or an empty type
     * gives 0.
     */
    private int getCount() {
        if (channelItems != null && !channelItems.isEmpty() && !TextUtils.isEmpty(displayType)) {
            int count = -1;
            switch (displayType) {
                case "1":
                    count = 0;
                    break;
                case "2":
                    count = 1;
                    break;
                case "3":
                    count = 2;
                    break;
                case "4":
                    count = 3;
                    break;
                case "5":
                    count = 4;
                    break;
                default:
                    count = -1;
                    break;
            }

            switch (count) {
                case 0:
                    count = 1;
                    break;
                case 1:
                    count = 2;
                    break;
                case 2:
                    count = 3;
                    break;
                case 3:
                    count = 4;
                    break;
                case 4:
                    count = 5;
                    break;
                default:
                    // "7" would also land here, but populate never calls getCount for that type.
                    count = Math.min(10, channelItems.size());
                    break;
            }

            return count;
        }
        return 0;
    }

    /**
     * Chooses the cell layout by count: 1 uses the single layout with an intro line, 2 or 3 the
     * second layout, 4 or 5 the fourth, and anything else the "more" layout. populate always
     * passes a null convertView, and parent is unused.
     */
    private View getItemView(int position, View convertView, ViewGroup parent) {
        if (getCount() == 1) {
            return getSingleItemView(position, convertView);
        } else if (getCount() == 2 || getCount() == 3) {
            return getItemView2(position, convertView);
        } else if (getCount() == 4 || getCount() == 5) {
            return getItemView4(position, convertView);
        } else {
            return getItemViewMore(position, convertView);
        }
    }

    /**
     * 点击<p></p>
     */
    public void onItemClicked(int position, @NonNull View view) {
        // Positions outside the list and items without a link are ignored. The link's page
        // statistic bean is filled before routing with the mapped reftype, the recommendation
        // token, the picture mode as both show type and source, and tag t41.
        if (channelItems != null && !channelItems.isEmpty() && position >= 0 && position < channelItems.size()) {
            ChannelItemBean item = channelItems.get(position);
            Extension extension = item == null ? null : item.getLink();
            if (extension == null) {
                return;
            }
            PageStatisticBean ps = extension.getPageStatisticBean();
            ps.setReftype(ChannelItemRenderUtil.mapReferType(item.getReftype()));
            ps.setRecomToken(item.getRecomToken());
            ps.setShowtype(InfoFlowRecorder.getPicMode(item));
            ps.setTag(StatisticUtil.TagId.t41.toString());
            ps.setSrc(InfoFlowRecorder.getPicMode(item));
            Bundle bundle = new Bundle();
            // The page ref is set only when it is non-empty, so an empty one leaves the bean's
            // existing value.
            if (!TextUtils.isEmpty(item.getPageRef())) {
                ps.setRef(item.getPageRef());
            }
            // The item's static id travels to the opened page in the bundle under
            // WEB_TYPE_STATISTIC_ID, together with the current channel field.
            bundle.putString("WEB_TYPE_STATISTIC_ID", item.getStaticId());
            ActivityRouter.openExtensionWithChannelBundle(view.getContext(), item.getLink(), 1, channel, bundle);
        }
    }

    /**
     * 单个ItemView.
     */
    private View getSingleItemView(int position, View convertView) {
        // Fills the single-cell layout with icon, title and intro. A missing position or a null
        // item returns the bare layout without an exposure.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.normal_head_item_1, null);
        }

        if (channelItems == null || channelItems.size() <= position) {
            return convertView;
        }

        ChannelItemBean item = channelItems.get(position);
        if (item == null) {
            return convertView;
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.head_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.head_item_name);
        TextView intro = (TextView) convertView.findViewById(R.id.head_item_intro);

        loadImage(iconView, item.getThumbnail());
        setTitleText(title, item.getTitle());
        setIntroText(intro, item.getIntro());

        reportExposure(item, position, channel);

        return convertView;
    }

    /**
     * Same steps as the single cell but with the two-or-three layout and no intro.
     */
    private View getItemView2(int position, View convertView) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.normal_head_item_2, null);
        }

        if (channelItems == null || channelItems.size() <= position) {
            return convertView;
        }

        ChannelItemBean item = channelItems.get(position);
        if (item == null) {
            return convertView;
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.head_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.head_item_name);

        loadImage(iconView, item.getThumbnail());
        setTitleText(title, item.getTitle());

        reportExposure(item, position, channel);

        return convertView;
    }

    /**
     * Same steps with the four-or-five layout.
     */
    private View getItemView4(int position, View convertView) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.normal_head_item_4, null);
        }

        if (channelItems == null || channelItems.size() <= position) {
            return convertView;
        }

        ChannelItemBean item = channelItems.get(position);
        if (item == null) {
            return convertView;
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.head_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.head_item_name);

        loadImage(iconView, item.getThumbnail());
        setTitleText(title, item.getTitle());

        reportExposure(item, position, channel);

        return convertView;
    }

    /**
     * Same steps with the "more" layout, used for the scroll case and any count outside 1 to 5.
     */
    private View getItemViewMore(int position, View convertView) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.normal_head_item_more, null);
        }

        if (channelItems == null || channelItems.size() <= position) {
            return convertView;
        }

        ChannelItemBean item = channelItems.get(position);
        if (item == null) {
            return convertView;
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.head_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.head_item_name);

        loadImage(iconView, item.getThumbnail());
        setTitleText(title, item.getTitle());

        reportExposure(item, position, channel);

        return convertView;
    }

    private void loadImage(ImageView imageView, String url) {
        // A missing view or an empty URL leaves the image untouched.
        if (imageView != null && !TextUtils.isEmpty(url)) {
            ChannelItemRenderUtil.applyImageTheme(imageView);
            // The theme is applied to any image view, but the URL is loaded only by a
            // GalleryListRecyclingImageView; a plain ImageView just gets the theme.
            if (imageView instanceof GalleryListRecyclingImageView) {
                ((GalleryListRecyclingImageView) imageView).setImageUrl(url);
            }
        }
    }

    private void setTitleText(TextView textView, String content) {
        // An empty title keeps the layout's own text and skips the title style.
        if (textView != null && !TextUtils.isEmpty(content)) {
            textView.setText(content);
            TextViewUtil.applyTitleStyle(textView);
        }
    }

    private void setIntroText(TextView textView, String content) {
        // Intro text gets no extra styling, and an empty intro leaves the layout's text.
        if (textView != null && !TextUtils.isEmpty(content)) {
            textView.setText(content);
        }
    }

    private boolean isScrollable() {
        // Only the fallback branch of getCount can exceed five, so scrolling happens with six to
        // ten items.
        return getCount() > 5;
    }

    /**
     * Stored once by setData and never cleared, which is what makes later setData calls skip
     * rebuilding.
     */
    private ArrayList<ChannelItemBean> channelItems;
    /**
     * Selects the layout: "7" inline, "1" to "5" fixed counts, any other value the capped
     * fallback.
     */
    private String displayType;


    public void setBottomLineHide(boolean hide) {
        if (bottomDivider != null) {
            // "none" hides the divider and "thin" shows it.
            String style = hide ? "none" : "thin";
            ChannelItemRenderUtil.applyDividerStyle(getContext(), style, bottomDivider);
        }
    }

    private void reportExposure(ChannelItemBean item, int position, @Nullable Channel channel) {
        if (item == null) {
            return;
        }
        // One exposure record per built item. The position is "1_" plus the index, so the third
        // item reports "1_2", and the channel id is null when there is no channel. The page type
        // comes from the item's link type.
        NormalExposure.Builder normalExposure = NormalExposure.newNormalExposure()
                .addDocID(item.getStaticId())
                .addPosition("1_" + position)
                .addChannelStatistic(channel == null ? null : channel.getId())
                .addEditorType(item.getReftype())
                .addRecomToken(item.getRecomToken())
                .addSimid(item.getSimId())
                .addBsId(item.getBs())
                .addSrc(InfoFlowRecorder.getCateId(item))
                .addShowtype(InfoFlowRecorder.getPicMode(item))
                .addPayload(item.getPayload())
                .setForbidSendRNum(item.isForbidSendRNum())
                .addPagetype(InfoFlowRecorder.getPageType(item.getLink().getType()));
        normalExposure.start();
    }

    private void reportAction(int position) {
        // Only the first two inline tiles record an action: index 0 as fin_open and index 1 as
        // fin_trade; the other tiles record nothing.
        if(position == 0) {
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.fin_open).start();
        }
        else if(position == 1) {
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.fin_trade).start();
        }
    }
}
