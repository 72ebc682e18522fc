/*
 * Binds a list of FM card items to grid cells, choosing a paid or free cell layout and placeholder
 * image from the isPay flag fixed at construction. getView inflates or reuses a cell, shows the
 * placeholder, and starts an asynchronous image load when the card has an image address. It then
 * fills the listen count and titles and attaches a click handler. The click builds an Extension
 * and a Bundle according to the type string and hands them to ActivityRouter to open the card's
 * page. Because isPay never changes, every cell of one adapter uses the same layout, so recycled
 * cells always match.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FmCardItem;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class FmGridAdapter extends BaseAdapter {
    List<FmCardItem> items;
    Context context;
    Channel channel;
    String type;
    boolean isPay;

    public FmGridAdapter(Context context, Channel channel,
                         List<FmCardItem> items, String type, boolean isPay) {
        this.context = context;
        this.items = items;
        this.channel = channel;
        this.type = type;
        this.isPay = isPay;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids stay tied to places in the list rather than to
        // cards.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated only when none is passed in; either way it is bound to the
        // content and click target of this position.
        View convertView;
        final FmCardItem card = items.get(i);
        if (view == null) {
            // No parent is passed to inflate, so the root layout parameters written in the cell
            // XML are not resolved against the grid at this point.
            convertView = LayoutInflater.from(context).inflate(pickLayout(), null);
        } else {
            view.getTag();
            convertView = view;
        }
        {
            GalleryListRecyclingImageView thumbnailView = (GalleryListRecyclingImageView) convertView
                    .findViewById(R.id.img_tm_grid_logo);
            ImageOverlayUtil.setMask(thumbnailView, AppConfig.maskMode);
            Drawable drawable;
            if (isPay) {
                drawable = context.getResources().getDrawable(R.drawable.fm_pay_default);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.fm_default);
            }
            if (TextUtils.isEmpty(card.getImage())) {
                // 图片地址为空，直接显示占位图
                thumbnailView.setImageDrawable(drawable);
            } else {
                // The placeholder is set before the load starts, so a recycled cell does not keep
                // showing the previous card's picture while the new one downloads. The same paid
                // or free drawable also serves as the loader's placeholder and error image.
                thumbnailView.setImageDrawable(drawable);
                ImageLoadOption loader = new ImageLoadOption.Builder(
                        thumbnailView.getContext(), card.getImage())
                        .setPlaceholderResId(
                                isPay ? R.drawable.fm_pay_default : R.drawable.fm_default)
                        .setErrorResId(
                                isPay ? R.drawable.fm_pay_default : R.drawable.fm_default)
                        .setImageView(thumbnailView)
                        .build();
                ImageLoader.load(loader);
            }
            // 播放数
            TextView infoTv = (TextView) convertView.findViewById(R.id.text_tm_grid_show);
            // The null check lets a cell layout that has no listen-count view still bind without
            // failing.
            if (infoTv != null) {
                infoTv.setText(card.getListenNumShow());
            }

            AutoSplitTextView nameText = (AutoSplitTextView) convertView
                    .findViewById(R.id.fm_grid_txt_programname);
            TextView titleText = (TextView) convertView
                    .findViewById(R.id.fm_grid_txt_title);
            // Paid cells put the program name in the title view and leave nameText untouched. Free
            // cells show the card title there and the program name in nameText.
            if (isPay) {
                titleText.setText(card.getProgramName());
            } else {
                titleText.setText(card.getTitle());
                nameText.setText(card.getProgramName());
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    Extension extension = new Extension();
                    Bundle bundle = new Bundle();
                    // Only the two known type strings set an extension type and an id key:
                    // fmProgram stores the card id under pid, and fmplay stores it under the
                    // playing-id key. For any other type the extension opens with no type and an
                    // empty bundle.
                    if ("fmProgram".equals(type)) {
                        extension.setType("fmProgram");
                        bundle.putString("pid", card.getId());
                    } else if ("fmplay".equals(type)) {
                        extension.setType("fmplay");
                        bundle.putString("fm.detail.PLAYING_ID", card.getId());
                    }
                    // The statistic ref is set to fm on every click, whichever branch ran above.
                    extension.getPageStatisticBean().setRef("fm");
                    ActivityRouter.openExtensionWithChannelBundle(context, extension, 1, null, bundle);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // The tag is the cell view itself, so the reuse branch receives the same object it
            // already holds.
            convertView.setTag(convertView);
        }
        return convertView;
    }

    /**
     * Only isPay picks the layout, matching the paid or free placeholder choice made in getView.
     */
    private int pickLayout() {
        int layout;
        if (isPay) {
            layout = R.layout.layout_fm_pay_grd_item;
        } else {
            layout = R.layout.layout_rm_grd_item;
        }
        return layout;
    }
}
