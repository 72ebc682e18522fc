/*
 * Renders one long image whose height follows the width-to-height ratio in the item's style, with
 * tappable regions defined by image click events. The current item, channel, position and original
 * size live in handler fields that every bind overwrites. For that reason each posted task and
 * each click listener captures copies and calls restoreBound before reading the fields. When
 * events exist, the image is shown in a posted task. A click maps the last touch-down point onto
 * scaled rectangles to open a link, switch to a named next image, or fall back to the image's own
 * link. Items without events show the thumbnail and use the standard ad click.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.ImageClickEvent;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.SingleLongImgChannelViewHolder;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("ClickableViewAccessibility")
public class SingleLongImgRenderHandler extends ChannelRenderHandler {
    /**
     * These fields are overwritten by each bindSingleLong, so any later callback must restore them
     * from captured copies.
     */
    private ChannelItemBean item;
    private Channel channel;
    private int position;
    private float originWidth;
    private float originHeight;

    @Override
    public int getViewType() {
        return R.layout.channel_list_single_long_img;
    }

    @Override
    public void renderItem(Context context, View itemView, BaseChannelViewHolder holder, int position, @Nullable Object item, Channel mData) {
        bindSingleLong(context, itemView, (SingleLongImgChannelViewHolder) holder, position, item, mData);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View itemView) {
        return findHeaderLayout(itemView);
    }

    public SingleLongImgChannelViewHolder findHeaderLayout(View itemView) {
        return new SingleLongImgChannelViewHolder(itemView);
    }

    public void bindSingleLong(Context context, View convertView, SingleLongImgChannelViewHolder holder, int position, @Nullable Object item, Channel mData) {
        if (item == null || !(item instanceof ChannelItemBean)) {
            return;
        }
        this.position = position;
        this.channel = mData;
        this.item = (ChannelItemBean) item;

        // -1 marks an unknown ratio. The width and height are reset to 0 so that a failed parse
        // cannot leave the previous item's size behind.
        float imageRatio = -1;
        originWidth = 0;
        originHeight = 0;
        try {
            ChannelStyle channelStyle = this.item.getStyle();
            originWidth = Float.parseFloat(channelStyle.getWidth());
            originHeight = Float.parseFloat(channelStyle.getHeight());
            IfengLogger.logDebug("SingleLongImgChannelRenderHandler", "originImgWidth:" + originWidth + ",originImgHeight:" + originHeight);
            // Ratio is height over width, rounded half-up to three decimals: 1080 by 720 gives
            // 0.6666… and becomes 0.667, and 750 by 1500 gives 2.0. A zero width gives Infinity or
            // NaN, which the BigDecimal constructor rejects with an exception, so the ratio stays
            // -1.
            float heightRatio = originHeight / originWidth;
            imageRatio = new BigDecimal(heightRatio).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.longImage.setRadio(imageRatio);

        if (this.item.getImgEvents() != null && !this.item.getImgEvents().isEmpty()) {
            holder.longImage.setClickable(true);
            final List<ImageClickEvent> imgEvents = this.item.getImgEvents();
            ImageClickEvent currentImgEvent = this.item.getCurrentImgEvent();
            // The event stored on the item by showImage takes priority, so a rebound row shows the
            // image the user last switched to rather than the first one.
            if (currentImgEvent == null) {
                currentImgEvent = imgEvents.get(0);
            }
            final ImageClickEvent finalImgEvent = currentImgEvent;
            final ChannelItemBean boundItem = this.item;
            final Channel boundChannel = this.channel;
            final int boundPosition = this.position;
            final float boundWidth = originWidth;
            final float boundHeight = originHeight;
            // The task runs later on the UI thread, when the handler fields may describe another
            // row, so the captured values are restored first.
            holder.longImage.post(() -> {
                restoreBound(boundItem, boundChannel, boundPosition, boundWidth, boundHeight);
                showImageEvent(convertView, holder, finalImgEvent, imgEvents);
            });
        } else {
            holder.longImage.setClickable(false);
            // Without events the whole row uses the standard ad click and the image itself is not
            // clickable.
            ChannelItemRenderUtil.bindAdClick(context, item, null, this.channel, convertView, this.position);
            holder.longImage.setImageUrl(this.item.getThumbnail());
        }
        ChannelItemRenderUtil.renderBottomDivider(holder.bottomDividerLine, item);
    }

    private void restoreBound(ChannelItemBean boundItem, Channel boundChannel, int boundPosition, float boundWidth, float boundHeight) {
        this.item = boundItem;
        this.channel = boundChannel;
        this.position = boundPosition;
        this.originWidth = boundWidth;
        this.originHeight = boundHeight;
    }

    private void showImageEvent(View convertView, SingleLongImgChannelViewHolder holder, ImageClickEvent imgEvent, List imgEvents) {
        showImage(convertView, holder.longImage, imgEvent, imgEvents);
    }

    private void showImage(@NonNull final View convertView,
                           @NonNull final GalleryListRecyclingImageView longImage,
                           @NonNull final ImageClickEvent imgEvent,
                           @NonNull final List<ImageClickEvent> imgEvents) {
        // Night mode picks the night URL of the event, and otherwise the day URL.
        String thumbNail;
        if (AppConfig.isNightMode) {
            thumbNail = imgEvent.getNight();
        } else {
            thumbNail = imgEvent.getDay();
        }
        longImage.setImageUrl(thumbNail);
        // Stored so that a later rebind of this item starts on this image.
        item.setCurrentImgEvent(imgEvent);
        // The touch listener only records the down point and returns false, so the click still
        // fires and reads these coordinates to find the region tapped.
        final AtomicInteger lastTouchX = new AtomicInteger();
        final AtomicInteger lastTouchY = new AtomicInteger();
        final ChannelItemBean boundItem = item;
        final Channel boundChannel = channel;
        final int boundPosition = position;
        final float boundWidth = originWidth;
        final float boundHeight = originHeight;
        longImage.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchX.set((int) event.getX());
                lastTouchY.set((int) event.getY());
            }
            return false;
        });
        // A click uses the first rectangle holding the down point. A region with a link opens it,
        // and a region with a next name shows that event. Anything else falls back to the image's
        // own link, if it has one.
        longImage.setOnClickListener(v -> {
            restoreBound(boundItem, boundChannel, boundPosition, boundWidth, boundHeight);
            boolean isHandled = false;
            // Null here, for an unknown size or no regions, skips straight to the image-level
            // link.
            final List<Rect> hitRectList = computeHitRects(imgEvent, longImage);
            if (hitRectList != null) {
                int hitIndex = findHitIndex(hitRectList, lastTouchX.get(), lastTouchY.get());
                final List<ImageClickEvent.EventsBean> eventBeans = imgEvent.getEvents();
                // A miss gives index -1, which this range check rejects.
                if (eventBeans != null && hitIndex >= 0 && hitIndex < eventBeans.size()) {
                    ImageClickEvent.EventsBean eventsBean = eventBeans.get(hitIndex);
                    Extension extension = eventsBean.getLink();
                    if (extension != null) {
                        isHandled = true;
                        openLink(convertView.getContext(), item, channel, convertView, position, extension);
                    } else {
                        String nextName = eventsBean.getNext();
                        if (!TextUtils.isEmpty(nextName)) {
                            ImageClickEvent nextEvent = findEventByName(imgEvents, nextName);
                            if (nextEvent != null) {
                                isHandled = true;
                                // Calls showImage again on the same view, which replaces both
                                // listeners with ones bound to the next event.
                                showImage(convertView, longImage, nextEvent, imgEvents);
                            }
                        }
                    }
                }
            }
            if (!isHandled) {
                final Extension extension = imgEvent.getLink();
                if (extension != null) {
                    openLink(convertView.getContext(), item, channel, convertView, position, extension);
                }
            }
        });
    }

    /**
     * 根据落图原始尺寸和放置原图的布局尺寸计算对应的缩放比例，以计算落图的Rect
     *
     * @param imgEvent 一张图
     * @param image    该图对应的View
     */
    private List<Rect> computeHitRects(@NonNull ImageClickEvent imgEvent, @NonNull GalleryListRecyclingImageView image) {
        List<ImageClickEvent.EventsBean> imageClickEvents = imgEvent.getEvents();
        // Without a positive original size there is no scale to apply, so hit testing is skipped.
        if (!(originWidth > 0 && originHeight > 0)
                || imageClickEvents == null || imageClickEvents.isEmpty()) {
            return null;
        }
        int viewWidth = image.getWidth();
        int viewHeight = image.getHeight();
        // The scale is view size over original size. With an original of 750 by 1500 and a view of
        // 375 by 750, both ratios are 0.5, and a region at x 100, y 200, w 50, h 40 becomes
        // Rect(50, 100, 75, 120), with each edge truncated to an int.
        float w_ratio = viewWidth / originWidth;
        float h_ratio = viewHeight / originHeight;
        IfengLogger.logDebug("SingleLongImgChannelRenderHandler", "View_W:" + viewWidth + ",View_H:" + viewHeight);
        IfengLogger.logDebug("SingleLongImgChannelRenderHandler", "ratioW:" + w_ratio + ",ratioH:" + h_ratio);
        List<Rect> hitRectList = new ArrayList<>();
        for (ImageClickEvent.EventsBean imageClickEvent : imageClickEvents) {
            Rect realEventRect = new Rect(
                    (int) (imageClickEvent.getX() * w_ratio),
                    (int) (imageClickEvent.getY() * h_ratio),
                    (int) ((imageClickEvent.getX() + imageClickEvent.getW()) * w_ratio),
                    (int) ((imageClickEvent.getY() + imageClickEvent.getH()) * h_ratio));
            hitRectList.add(realEventRect);
            IfengLogger.logDebug("SingleLongImgChannelRenderHandler", realEventRect.toString());
        }
        return hitRectList;
    }

    /**
     * The first containing rectangle wins, so overlapping regions resolve to the earlier index.
     * Rect.contains includes the left and top edges but excludes the right and bottom edges.
     */
    private int findHitIndex(@NonNull List<Rect> hitRectList, int x, int y) {
        int hitIndex = -1;
        for (int i = 0; i < hitRectList.size(); i++) {
            if (hitRectList.get(i).contains(x, y)) {
                hitIndex = i;
                break;
            }
        }
        return hitIndex;
    }

    /**
     * The first event with a matching name is returned. TextUtils.equals accepts null names, and a
     * name that is never found gives null.
     */
    private ImageClickEvent findEventByName(List<ImageClickEvent> imgEvents, String nextName) {
        if (TextUtils.isEmpty(nextName) || imgEvents == null || imgEvents.isEmpty()) {
            return null;
        }
        for (ImageClickEvent imageClickEvent :
                imgEvents) {
            if (TextUtils.equals(imageClickEvent.getName(), nextName)) {
                return imageClickEvent;
            }
        }
        return null;
    }

    /**
     * Packs the item, channel, row view, position and link into a ChannelViewHolder with no text
     * view, and lets ChannelItemRenderUtil dispatch the action.
     */
    private void openLink(Context context, ChannelItemBean item, Channel mData, View convertView, int position, Extension extension) {
        ChannelViewHolder holder = new ChannelViewHolder(context, item);
        holder.setTextView(null);
        holder.setChannel(mData);
        holder.setView(convertView);
        holder.setPosition(position);
        holder.setExtension(extension);
        ChannelItemRenderUtil.dispatchItemAction(holder);
    }
}
