/*
 * Renders rows of the 24-hour list into a Hours24ViewHolder, choosing between an ad layout and
 * several article layouts from the item's view-from-style string. bindHolder sends "adtwbigimg"
 * items to bindAdItem and every other ChannelItemBean to bindNormalItem. Both paths toggle the
 * same set of holder views, and holders are reused across styles, so each path sets the visibility
 * of the views it relies on. bindThumbnail, bindIntro and bindTimeLabel are shared helpers, and
 * bindShareButton also binds the source row through bindSubscribe. The ad page-view report runs
 * after either path, for any object.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.Aggregate24HoursActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ShareScreenCardBean;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.Hours24ViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 24小时流 样式
 */
public class Hours24Adapter extends ChannelRenderHandler {
    @Override
    public int getViewType() {
        // The returned layout resource id serves as this handler's view type value.
        return R.layout.channel_list_24hours;
    }

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int position, Object obt, Channel channelBean) {
        // The cast assumes the holder came from this handler's createViewHolder; any other holder
        // class throws ClassCastException.
        Hours24ViewHolder holder2 = (Hours24ViewHolder) holder;
        bindHolder(context, convertView, holder2, position, obt, channelBean);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    public Hours24ViewHolder findHeaderLayout(View convertView) {
        return new Hours24ViewHolder(convertView);
    }

    public void bindHolder(Context context, View convertView, final Hours24ViewHolder holder, int position, final Object obj, final Channel channelBean) {

        // Objects that are not ChannelItemBean get no view binding at all, only the page-view
        // report at the end.
        if (obj instanceof ChannelItemBean) {
            ChannelItemBean channelItemBean = (ChannelItemBean) obj;

            String style = channelItemBean.getViewFromStyle();
            // TextUtils.equals handles a null style, which falls to the normal path.
            if (TextUtils.equals(style, "adtwbigimg")) {
                bindAdItem(context, holder, position, obj, channelBean, channelItemBean);
                //广告点击
                ChannelItemRenderUtil.bindAdClick(context, obj, holder.hours24Title, channelBean, convertView, position);

            } else {
                bindNormalItem(context, convertView, holder, position, obj, channelBean, channelItemBean);
            }
        }


        //广告曝光
        ChannelItemRenderUtil.reportAdPv(obj, channelBean);
    }

    private void bindNormalItem(Context context, View convertView, Hours24ViewHolder holder, int position, Object obj, Channel channelBean, ChannelItemBean itemBean) {
        // The time row is shown again for normal items because bindAdItem hides it on a holder
        // that may be reused.
        holder.timeLayout.setVisibility(View.VISIBLE);

        //标签  时间
        bindTimeLabel(context, obj, holder);

        //图片
        bindThumbnail(context, obj, holder);

        //底部
        holder.bottomLayout.setVisibility(View.VISIBLE);
        // Normal items show the comment/share bottom bar and hide the ad bar; bindAdItem does the
        // reverse.
        holder.bottomAdLayout.setVisibility(View.GONE);

        //评论
        ChannelItemRenderUtil.bindCommentClick(context, obj, holder.hours24Title, channelBean, convertView, position, holder.commentNumText);


        //分享
        bindShareButton(obj, context, holder, channelBean);



        //标题+导语+文字图片(图片无时长、标题下方仅有文字导语）
        if (TextUtils.equals(itemBean.getViewFromStyle(), "twtitletextimg") || TextUtils.equals(itemBean.getViewFromStyle(), "twtitlevideoimg")) {
            // The text-image styles "twtitletextimg" and "twtitlevideoimg" use the side-by-side
            // block with its own title view. The main title and both intro views are hidden, and
            // no intro is bound.
            holder.normalSpace.setVisibility(View.GONE);
            holder.textImgLayout.setVisibility(View.VISIBLE);
            holder.hours24Title.setVisibility(View.GONE);
            holder.introText.setVisibility(View.GONE);
            holder.bigImgIntroText.setVisibility(View.GONE);

            //标题
            ChannelItemRenderUtil.renderTitle(context, obj, holder.textImgTitle);

            //时长
            bindDuration(holder, itemBean);

            //点击
            ChannelItemRenderUtil.bindAdClick(context, obj, holder.textImgTitle, channelBean, convertView, position);

            //标题+导语+大图
        } else if (TextUtils.equals(itemBean.getViewFromStyle(), "twbigimg") || TextUtils.equals(itemBean.getViewFromStyle(), "twvideobigimg")) {

            // The big-image styles show the main title at up to 2 lines and the intro below the
            // image at up to 4 lines, hiding the upper intro view.
            holder.normalSpace.setVisibility(View.VISIBLE);
            holder.textImgLayout.setVisibility(View.GONE);
            holder.hours24Title.setVisibility(View.VISIBLE);

            holder.hours24Title.setMaxLines(2);
            holder.introText.setVisibility(View.GONE);
            holder.bigImgIntroText.setVisibility(View.VISIBLE);
            holder.bigImgIntroText.setMaxLines(4);

            //标题
            ChannelItemRenderUtil.renderTitle(context, obj, holder.hours24Title);

            //导语
            bindIntro(itemBean, holder.bigImgIntroText);

            //点击
            ChannelItemRenderUtil.bindAdClick(context, obj, holder.hours24Title, channelBean, convertView, position);

        } else  {

            // Any other style, including "twsingletitle" or a null style, uses the main title with
            // the upper intro view.
            holder.normalSpace.setVisibility(View.VISIBLE);
            holder.textImgLayout.setVisibility(View.GONE);
            holder.hours24Title.setVisibility(View.VISIBLE);
            holder.introText.setVisibility(View.VISIBLE);
            holder.bigImgIntroText.setVisibility(View.GONE);
            holder.hours24Title.setMaxLines(2);
            // The max lines are reset on each bind because bindAdItem limits introText to 2 lines;
            // a holder last used for an ad would otherwise keep that limit.
            holder.introText.setMaxLines(4);

            //标题
            ChannelItemRenderUtil.renderTitle(context, obj, holder.hours24Title);

            //导语
            bindIntro(itemBean, holder.introText);

            //点击
            ChannelItemRenderUtil.bindAdClick(context, obj, holder.hours24Title, channelBean, convertView, position);

        }
    }

    /**
     * Marks the bean itself as an ad through setAd(true), a change that stays on the shared data
     * object beyond this view. It then hides the time, text-image and spacer views, shows the
     * title and upper intro at 2 lines each, and swaps the bottom bar for the ad bar with its
     * delete icon.
     */
    private void bindAdItem(Context context, Hours24ViewHolder holder, final int position, final Object obj, final Channel channelBean, ChannelItemBean channelItemBean) {
        //广告展示必备内容 (用于mRecyclerView曝光与点击)
        channelItemBean.setAd(true);

        holder.timeLayout.setVisibility(View.GONE);
        holder.textImgLayout.setVisibility(View.GONE);
        holder.normalSpace.setVisibility(View.GONE);
        holder.hours24Title.setVisibility(View.VISIBLE);
        holder.bigImgIntroText.setVisibility(View.GONE);
        holder.hours24Title.setMaxLines(2);
        // The visibility of introText is decided by bindIntro below, depending on whether the
        // intro is empty.
        holder.introText.setMaxLines(2);
        //标题
        ChannelItemRenderUtil.renderTitle(context, obj, holder.hours24Title);
        //广告标签: 展示分类
        ChannelItemRenderUtil.renderAdIcon(holder.adIconText, channelItemBean.getIcon());
        //导语
        bindIntro(obj, holder.introText);

        //大图
        if (TextUtils.isEmpty(channelItemBean.getThumbnail())) {
            // With no thumbnail only image24Hours is hidden; bigImageLayout keeps whatever
            // visibility it already had.
            holder.image24Hours.setVisibility(View.GONE);
        } else {
            //图片
            bindThumbnail(context, obj, holder);
        }

        holder.bottomLayout.setVisibility(View.GONE);
        // The ad bar replaces the normal bottom bar; bindNormalItem switches them back.
        holder.bottomAdLayout.setVisibility(View.VISIBLE);

        //广告 × 删除
        holder.delClickIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The listener is looked up from the channel at click time; when none is found the
                // tap does nothing. Otherwise it receives the del_click id, the position captured
                // at bind time and the bean.
                ChannelRenderHandler.ActionCallback listener = getListener(channelBean);
                if (listener != null) {
                    listener.actionCallback(R.id.del_click, position, channelItemBean);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * 处理视频时长
     *
     * @param holder
     * @param itemBean
     */
    private void bindDuration(Hours24ViewHolder holder, ChannelItemBean itemBean) {
        // The duration shows only for "phvideo" items that have a video unit and a non-empty
        // formatted length. Every other case hides the view, so a reused row does not show an old
        // duration.
        if ("phvideo".equals(itemBean.getType()) && itemBean.getPhvideo() != null) {
            String length = ChannelItemRenderUtil.formatCountText(itemBean.getPhvideo().getLength());
            if (!TextUtils.isEmpty(length)) {
                holder.videoDurationText.setVisibility(View.VISIBLE);
                holder.videoDurationText.setText(length);
                TextViewUtil.applyTextBold(holder.videoDurationText);
            } else {
                holder.videoDurationText.setVisibility(View.GONE);
            }
        } else {
            holder.videoDurationText.setVisibility(View.GONE);
        }
    }

    /**
     * 处理图片
     *
     * @param obj
     * @param holder
     */
    private void bindThumbnail(final Context context, Object obj, Hours24ViewHolder holder) {
        if (obj instanceof ChannelItemBean) {
            final ChannelItemBean itemBean = (ChannelItemBean) obj;
            // Each style picks the image view to fill. "twsingletitle" and unknown styles hide the
            // big image block, and the text-image styles load the small side image. The three
            // big-image styles load into image24Hours with an override size of 322 by 182 dp
            // converted to pixels.
            if (TextUtils.equals(itemBean.getViewFromStyle(), "twsingletitle")) {
                holder.bigImageLayout.setVisibility(View.GONE);
            } else if (TextUtils.equals(itemBean.getViewFromStyle(), "twtitletextimg") || TextUtils.equals(itemBean.getViewFromStyle(), "twtitlevideoimg")) {
                holder.bigImageLayout.setVisibility(View.GONE);
                final String thumbnail = itemBean.getThumbnail();
                ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.textImgImage);
                holder.textImgImage.setImageUrl(thumbnail);
            } else if (TextUtils.equals(itemBean.getViewFromStyle(), "twbigimg")) {
                holder.bigImageLayout.setVisibility(View.VISIBLE);
                holder.image24Hours.setVisibility(View.VISIBLE);

                // A plain big image hides the play icon and the duration overlay.
                holder.payBtnIcon.setVisibility(View.GONE);
                holder.bigImgDurationText.setVisibility(View.GONE);

                String thumbnail = itemBean.getThumbnail();

                ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.image24Hours);
                ImageLoader.load(new ImageLoadOption.Builder(holder.image24Hours.getContext(), thumbnail)
                        .setErrorResId(R.drawable.list_normal_video_default_drawable)
                        .setPlaceholderResId(R.drawable.list_normal_video_default_drawable)
                        .setOverrideSize(DensityUtil.dpToPx(322.0F), DensityUtil.dpToPx(182.0F))
                        .setImageView(holder.image24Hours).build());
            } else if (TextUtils.equals(itemBean.getViewFromStyle(), "twvideobigimg")) {
                holder.bigImageLayout.setVisibility(View.VISIBLE);
                holder.image24Hours.setVisibility(View.VISIBLE);

                // A video big image always shows the play icon, but shows the duration overlay
                // only when the item has a video unit.
                holder.payBtnIcon.setVisibility(View.VISIBLE);
                holder.bigImgDurationText.setVisibility(itemBean.getPhvideo() != null ? View.VISIBLE : View.GONE);

                if (itemBean.getPhvideo() != null) {
                    String length = ChannelItemRenderUtil.formatCountText(itemBean.getPhvideo().getLength());
                    holder.bigImgDurationText.setText(length);
                }

                String thumbnail = itemBean.getThumbnail();

                ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.image24Hours);
                ImageLoader.load(new ImageLoadOption.Builder(holder.image24Hours.getContext(), thumbnail)
                        .setErrorResId(R.drawable.list_normal_video_default_drawable)
                        .setPlaceholderResId(R.drawable.list_normal_video_default_drawable)
                        .setOverrideSize(DensityUtil.dpToPx(322.0F), DensityUtil.dpToPx(182.0F))
                        .setImageView(holder.image24Hours).build());
            } else if (TextUtils.equals(itemBean.getViewFromStyle(), "adtwbigimg")) {
                holder.bigImageLayout.setVisibility(View.VISIBLE);
                holder.image24Hours.setVisibility(View.VISIBLE);
                holder.payBtnIcon.setVisibility(View.GONE);
                holder.bigImgDurationText.setVisibility(View.GONE);

                String thumbnail = itemBean.getThumbnail();

                ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.image24Hours);
                ImageLoader.load(new ImageLoadOption.Builder(holder.image24Hours.getContext(), thumbnail)
                        .setErrorResId(R.drawable.list_normal_video_default_drawable)
                        .setPlaceholderResId(R.drawable.list_normal_video_default_drawable)
                        .setOverrideSize(DensityUtil.dpToPx(322.0F), DensityUtil.dpToPx(182.0F))
                        .setImageView(holder.image24Hours).build());
            } else {
                holder.bigImageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理时间
     *
     * @param obj
     * @param holder
     */
    private void bindTimeLabel(final Context context, Object obj, Hours24ViewHolder holder) {
        if (obj instanceof ChannelItemBean) {
            final ChannelItemBean itemBean = (ChannelItemBean) obj;
            // The time icon URL is read from the default SharedPreferences on every bind; when no
            // URL is stored, the icon view is left as it is.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String showAt = "";
            String timeIconUrl = sharedPreferences.getString("time_icon_url", "");
            if (!TextUtils.isEmpty(timeIconUrl)) {
                ImageLoader.load(new ImageLoadOption.Builder(context, timeIconUrl)
                        .setPlaceholderResId(R.drawable.img_time24)
                        .setErrorResId(R.drawable.img_time24)
                        .setImageView(holder.timeIcon).build());
            }
            //在24小时流则加上源
            if (itemBean.isArithmeticNews() && TextUtils.isEmpty(itemBean.getAdvShowType())) {
                // Items with isArithmeticNews true and no ad show type use their preformatted time
                // string, falling back to formatSimpleTime when that string is empty.
                showAt = itemBean.getArithmeticNewsTimeStr();
                if (TextUtils.isEmpty(showAt)) {
                    showAt = TimeUtils.formatSimpleTime(itemBean);
                }
            } else if ("phvideo".equals(itemBean.getType())) {
                // For "phvideo" items with a non-empty channel name, the name is put in front only
                // when the item has neither a subscribe bean nor a source. For example, name "N"
                // and time text "T" give "N T". With an empty channel name, showAt stays empty.
                StringBuilder showTimeSb = new StringBuilder();
                String endSubName;
                PhVideoUnit phVideoUnit = itemBean.getPhvideo();
                if (phVideoUnit != null && !TextUtils.isEmpty(phVideoUnit.getChannelName())) {
                    if (itemBean.getSubscribe() == null && TextUtils.isEmpty(itemBean.getSource())
                            && !TextUtils.isEmpty(phVideoUnit.getChannelName())) {
                        endSubName = phVideoUnit.getChannelName();
                        showTimeSb.append(endSubName).append(" ");
                    }
                    if (!TextUtils.isEmpty(TimeUtils.formatSimpleTime(itemBean))) {
                        showTimeSb.append(TimeUtils.formatSimpleTime(itemBean));
                    }
                    showAt = showTimeSb.toString();
                }
            } else {
                showAt = TimeUtils.formatSimpleTime(itemBean);
            }

            // An empty result leaves topTimeText untouched rather than hiding it, so its text and
            // visibility come from the layout or an earlier bind.
            if (!TextUtils.isEmpty(showAt)) {
                holder.topTimeText.setVisibility(View.VISIBLE);
                holder.topTimeText.setText(showAt);
            }
        }
    }

    /**
     * 处理导语
     *
     * @param obj
     * @param introText
     */
    private void bindIntro(Object obj, TextView introText) {
        if (obj instanceof ChannelItemBean) {
            final ChannelItemBean itemBean = (ChannelItemBean) obj;
            String intro = itemBean.getIntro();
            // An empty or null intro hides the target view, so the style branches do not need to
            // check for it.
            if (!TextUtils.isEmpty(intro)) {
                introText.setVisibility(View.VISIBLE);
                // Line feeds and carriage returns are removed so the intro runs as one paragraph
                // within its max-lines limit. For example, "a\nb" becomes "ab", with no space
                // added.
                introText.setText(intro.replace("\n", "").replace("\r", ""));
            } else {
                introText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理分享
     *
     * @param obj
     */
    private void bindShareButton(Object obj, final Context context, Hours24ViewHolder holder, final Channel channelBean) {
        if (obj instanceof ChannelItemBean) {
            final ChannelItemBean itemBean = (ChannelItemBean) obj;
            //关注源
            bindSubscribe(context,itemBean, holder, channelBean);
            // The comment count is rendered here along with the source row, not in the comment
            // click binding.
            String commentNum = itemBean.getCommentsall();
            ChannelItemRenderUtil.renderCommentLabel(holder.commentNumText, commentNum);

            // One listener instance serves both the share spacer and the share icon.
            View.OnClickListener shareListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ShareScreenCardBean shareScreenCardBean = new ShareScreenCardBean();

                    // The card gets banner image, date, document id, title and web URL only when
                    // the context is Aggregate24HoursActivity. In any other context only type 6
                    // and the channel are set before routing.
                    if (context instanceof Aggregate24HoursActivity) {
                        Aggregate24HoursActivity aggregate24HoursActivity = (Aggregate24HoursActivity) context;
                        shareScreenCardBean.shareImageUrl = aggregate24HoursActivity.getTopBannerThumbnail(); // 24小时流顶部图片url
                        shareScreenCardBean.dayContent = aggregate24HoursActivity.getDisplayDate();
                        shareScreenCardBean.ref = itemBean.getDocumentId();
                        shareScreenCardBean.documentId = itemBean.getDocumentId();
                        shareScreenCardBean.shareTitle = itemBean.getTitle();
                        shareScreenCardBean.shareUrl = itemBean.getLink().getWeburl();
                    }
                    shareScreenCardBean.currentType = 6;
                    shareScreenCardBean.mChannel = channelBean;
                    Bundle bundle = new Bundle();
                    // The card info travels as a Parcelable and the whole item bean as a
                    // Serializable under separate bundle keys.
                    bundle.putParcelable("com.tortemex.news2.activity.card_share_info", shareScreenCardBean);
                    bundle.putSerializable("com.tortemex.news2.activity.card_share_hours24_info", itemBean);
                    Extension ext = new Extension();
                    ext.setType("typeShareScreenNewActivity");
                    // The share screen opens through an Extension of type
                    // "typeShareScreenNewActivity", passing 0 as the int argument.
                    ActivityRouter.openExtensionWithChannelBundle(context, ext, 0, channelBean, bundle);
                    NBSActionInstrumentation.onClickEventExit();
                }
            };

            holder.shareSpace.setOnClickListener(shareListener);
            holder.transpondNumIcon.setOnClickListener(shareListener);
        }
    }

    /**
     * 处理关注源
     *
     * @param context
     * @param itemBean
     */
    private void bindSubscribe(final Context context,final ChannelItemBean itemBean, Hours24ViewHolder holder, final Channel channelBean) {

        // Only the subscribe category name is shown. Without a subscribe bean the source text is
        // empty, unlike HotSpotNormalAdapter, which falls back to getSource.
        SubscribeBean subscribeBean = itemBean.getSubscribe();

        String source = "";

        if (subscribeBean != null) {
            source = subscribeBean.getCatename();
        }

        //关注点击
        View.OnClickListener subscribeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The subscribe bean is read again at click time. A tap does nothing unless the
                // bean exists with a non-empty category id, which becomes the Extension URL, with
                // the bean's type as the Extension type.
                SubscribeBean subscribeBean = itemBean.getSubscribe();
                if(subscribeBean != null && !TextUtils.isEmpty(subscribeBean.getCateid())){
                    String id = subscribeBean.getCateid();
                    String type = subscribeBean.getType();
                    Extension ext = new Extension();
                    ext.setUrl(id);
                    ext.setType(type);
                    Bundle bundle = new Bundle();
                    // The bundle marks the page origin as "article", and the route passes 1 as the
                    // int argument.
                    bundle.putString("ifeng.we.media.page_from", "article");
                    ActivityRouter.openExtensionWithChannelBundle(context, ext, 1, channelBean,bundle);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };

        //设置源
        holder.sourceNameText.setText(source);

        //点击监听
        holder.sourceLayout.setOnClickListener(subscribeClickListener);

    }

}
