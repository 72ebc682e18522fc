/*
 * Renders one hot-spot list row into a HotSpotNormalViewHolder. createViewHolder wraps the
 * inflated view, and renderItem casts the generic holder and passes it to bindHolder. bindHolder
 * fills the thumbnail, small icon and title for any item object. It adds source, heat value and
 * hot label only when the object is a ChannelItemBean, then wires the ad click, reports the ad
 * page view, applies the text style and draws the divider. On foldable devices the title wrapper
 * is laid out again after the title has been measured.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.HotSpotNormalViewHolder;

public class HotSpotNormalAdapter extends ChannelRenderHandler {
    @Override
    public int getViewType() {
        // The returned layout resource id serves as this handler's view type value.
        return R.layout.channel_hotspot_normal;
    }

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int position, Object obt, Channel channelBean) {
        // The cast assumes the holder was made by this handler's createViewHolder; a holder of
        // another class throws ClassCastException.
        HotSpotNormalViewHolder holder2 = (HotSpotNormalViewHolder) holder;
        bindHolder(context, convertView, holder2, position, obt, channelBean);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    public HotSpotNormalViewHolder findHeaderLayout(View convertView) {
        return new HotSpotNormalViewHolder(convertView);
    }

    public void bindHolder(Context context, View convertView, final HotSpotNormalViewHolder holder, int position, final Object obj, final Channel channelBean) {
        // A null holder skips all binding and leaves the row untouched.
        if (holder == null) {
            return;
        }

        //图片
        ChannelItemRenderUtil.renderHotSpotThumbnail(obj, context, holder);
        //左下小图标
        ChannelItemRenderUtil.renderSmallIcon(context, obj, holder.smallIcon);

        //标题
        ChannelItemRenderUtil.renderTitle(context, obj, holder.leftText);

        // Source, heat and hot-label views read fields that only ChannelItemBean has, so for any
        // other object this call leaves those views as they were.
        if (obj instanceof ChannelItemBean) {
            ChannelItemBean itemBean = (ChannelItemBean) obj;
            //源
            bindSource(holder, itemBean);
            //热度
            bindHotTrend(context, holder, itemBean);
            //热点标签
            bindHotLabel(context, holder, itemBean, channelBean, position);
        }

        // The ad click binding and page-view report run for every object, including ones that are
        // not ChannelItemBean.
        ChannelItemRenderUtil.bindAdClick(context, obj, holder.leftText, channelBean, convertView, position);
        ChannelItemRenderUtil.reportAdPv(obj, channelBean);

        //正文字体大小
        TextViewUtil.applyTextStyle(holder.leftText);

        // 折叠屏幕，适配布局
        if (DeviceInfoUtils.isFoldableDevice()) {
            // Posting defers updateTitleLayout until after the pending layout pass, so
            // getLineCount reflects the measured title; a TextView that has not been laid out
            // reports 0 lines.
            holder.leftText.post(() -> updateTitleLayout(holder));
        }

        //分割线
        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, obj);
    }

    /**
     * 根据文字的行数，调整TextView的布局参数
     * @param holder
     */
    private static void updateTitleLayout(final HotSpotNormalViewHolder holder) {
        int lineCount = holder.leftText.getLineCount();
        // The cast requires leftWrapper to sit inside a LinearLayout; other layout params would
        // throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.leftWrapper.getLayoutParams();
        // A 1- or 2-line title stretches the wrapper to the parent height, while 0 lines (not laid
        // out yet) or 3 or more fall to WRAP_CONTENT; for example, a 3-line title gives
        // WRAP_CONTENT. Both branches zero the bottom padding and keep the left, top and right
        // padding.
        if(lineCount == 1 || lineCount == 2){
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            holder.leftWrapper.setPadding(holder.leftWrapper.getPaddingLeft(), holder.leftWrapper.getPaddingTop(), holder.leftWrapper.getPaddingRight(), 0);
        } else {
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.leftWrapper.setPadding(holder.leftWrapper.getPaddingLeft(), holder.leftWrapper.getPaddingTop(), holder.leftWrapper.getPaddingRight(), 0);
        }
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Setting the mutated params back is what requests a new layout with the changed height
        // and gravity.
        holder.leftWrapper.setLayoutParams(layoutParams);
    }

    /**
     * 处理热点流图追踪的源处理
     *
     * @param holder
     * @param itemBean
     */
    private void bindSource(HotSpotNormalViewHolder holder, ChannelItemBean itemBean) {
        String source;
        // The subscribe category name takes priority over the plain source. A non-null subscribe
        // with a null name still wins and leaves the text empty.
        if (itemBean.getSubscribe() != null) {
            source = itemBean.getSubscribe().getCatename();
        } else {
            source = itemBean.getSource();
        }
        holder.sourceText.setText(source);
        TextViewUtil.applyTextMarquee(holder.sourceText);
    }


    /**
     * 处理热点标签
     * @param context
     * @param holder
     * @param itemBean
     */
    private void bindHotLabel(Context context, HotSpotNormalViewHolder holder, ChannelItemBean itemBean, Channel channelBean, int position) {
        // The label row is hidden when there is no hot label or its description is empty. A
        // missing title icon hides only the icon, not the row.
        if (itemBean.getHotLabel() == null || TextUtils.isEmpty(itemBean.getHotLabel().getDesp())) {
            holder.topLabelLayout.setVisibility(View.GONE);
        } else {
            holder.topLabelLayout.setVisibility(View.VISIBLE);
            holder.topLabelTitle.setText(itemBean.getHotLabel().getDesp());

            if (TextUtils.isEmpty(itemBean.getHotLabel().getTitleIcon())) {
                holder.topLabelIcon.setVisibility(View.GONE);
            } else {
                ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.topLabelIcon);
                holder.topLabelIcon.setVisibility(View.VISIBLE);
                holder.topLabelIcon.setImageUrl(itemBean.getHotLabel().getTitleIcon());
            }

            // The lambda captures this bind's item, channel and position, so each rebind replaces
            // the listener with one for the current row.
            holder.topLabelLayout.setOnClickListener(v -> {
                openHotLabelLink(context, itemBean, channelBean, position, v);
            });
        }
    }

    /**
     * 打开热点卡片链接
     */
    private static void openHotLabelLink(Context context, ChannelItemBean itemBean, Channel channelBean, int position, View v) {
        // The hot label's link goes in as the last argument; getHotLabel() was non-null when this
        // listener was attached.
        ChannelItemRenderUtil.openItem(context, itemBean, null, channelBean,
                v, position, null, false, null, itemBean.getHotLabel().getLink());
    }

    /**
     * 处理热度
     * @param context
     * @param holder
     * @param itemBean
     */
    private void bindHotTrend(Context context, HotSpotNormalViewHolder holder, ChannelItemBean itemBean) {
        // The heat row needs a hot label with a non-empty heat grade; otherwise it is hidden.
        if (itemBean.getHotLabel() == null || TextUtils.isEmpty(itemBean.getHotLabel().getHotGrade())) {
            holder.bottomHotLayout.setVisibility(View.GONE);
        } else {
            holder.bottomHotLayout.setVisibility(View.VISIBLE);
            //热度值
            holder.hotText.setText(itemBean.getHotLabel().getHotGrade());
            //趋势icon
            String strTrend = itemBean.getHotLabel().getHotTrend();
            // A trend of "0" sets the down icon and its colour, and "1" sets the up icon and its
            // colour. Any other value, or an empty one, sets neither, so the text colour and image
            // stay as an earlier bind left them.
            if (!TextUtils.isEmpty(strTrend)) {
                if (TextUtils.equals("0", strTrend)) {
                    //下降
                    holder.hotText.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
                    holder.hotTagImage.setImageResource(R.drawable.hot_down);
                } else if (TextUtils.equals("1", strTrend)) {
                    //上升
                    holder.hotText.setTextColor(context.getResources().getColor(R.color.day_F54343_night_D33939));
                    holder.hotTagImage.setImageResource(R.drawable.hot_up);
                }
            }

            // The marquee is applied after the text is set, so it acts on the current heat value.
            TextViewUtil.applyTextMarquee(holder.hotText);
        }
    }

}
