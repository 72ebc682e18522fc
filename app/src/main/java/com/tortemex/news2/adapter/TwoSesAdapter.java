/*
 * Feeds a horizontal RecyclerView of channel items, each cell showing a title over a masked
 * thumbnail. setItems stores the list, binding fills the title, applies the mask, sets
 * edge-dependent padding and installs a click listener that forwards to
 * ChannelItemRenderUtil.handleItemClick together with a touch-position recorder. The thumbnail is
 * not loaded during binding but in loadThumbnail, which runs each time a holder is attached to the
 * window. The display density captured in the constructor converts the dp paddings into pixels.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

import unnamed.AppConfig;
import unnamed.ChannelItemRenderUtil;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import unnamed.ImageOverlayUtil;

/**
 * 两会横滑列表的Adapter
 */
public class TwoSesAdapter extends RecyclerView.Adapter {

    /**
     * Read once in the constructor; bindItem multiplies its dp constants by this to get pixel
     * padding.
     */
    private final float density;
	private Context context;
	/**
	 * Stored by reference in setItems, which triggers no refresh; while null, getItemCount reports
	 * zero.
	 */
	private List<ChannelItemBean> channelItems;
    private Channel channel;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ChannelHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createChannelHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Image loading is delegated to loadThumbnail here rather than done in onBindViewHolder,
        // so it repeats whenever a holder re-enters the window.
        loadThumbnail((ChannelHolder) holder);
    }

    public TwoSesAdapter(Context context, Channel channel) {
        this.context = context;
        this.channel = channel;
        inflater = LayoutInflater.from(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setItems(List<ChannelItemBean> channelItems) {
        this.channelItems = channelItems;
    }

    @Override
    public int getItemCount() {
        return channelItems != null ? channelItems.size() : 0;
    }

    public ChannelItemBean getItem(int position) {
        // No bounds or null check, so position must lie inside the list passed to setItems.
        return channelItems.get(position);
    }

    public ChannelHolder createChannelHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the parent's layout params apply to the
        // cell root.
        View view = inflater.inflate(R.layout.item_twoses_channel, parent, false);
        return new ChannelHolder(view);
    }

	public void bindItem(ChannelHolder holder, final int position){
        final ChannelItemBean item = getItem(position);
		String title = item.getTitle();
		// A null or empty title leaves the TextView's current text unchanged.
		if (!TextUtils.isEmpty(title)){
			holder.title.setText(title);
		}
		// The mask mode comes from the global AppConfig.maskMode on every bind.
		ImageOverlayUtil.setMask(context, holder.thumbnail, AppConfig.maskMode);

        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2, 13dp gives
        // (int) 26.5 = 26px and 10dp gives (int) 20.5 = 20px. The first cell gets 13dp on the
        // left, the last 10dp left plus 13dp right, all others 10dp left; with a single item the
        // first-item branch wins, so it gets no right padding.
        if (position == 0) {
            // 第一个视图显示13单位内边距
            holder.itemView
                    .setPadding((int) (13 * density + 0.5), 0, 0, 0);
        } else if (position == getItemCount() - 1) { //最后一个视图
            holder.itemView
                    .setPadding((int) (10 * density + 0.5), 0, (int) (13 * density + 0.5), 0);
        } else {
            holder.itemView
                    .setPadding((int) (10 * density + 0.5), 0, 0, 0);
        }

        // A fresh recorder per bind is attached to the itemView, and that same instance is handed
        // to handleItemClick when the cell is tapped.
        final AdClickPositionRecorder recorder = new AdClickPositionRecorder();
        recorder.recordTouchXY(holder.itemView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Item and position are the values captured when this cell was bound.
                ChannelItemRenderUtil.handleItemClick(context, item, null, channel, v, position, recorder);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
	}

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void loadThumbnail(ChannelHolder holder) {
        // The base attach hook is invoked from here because onViewAttachedToWindow delegates
        // entirely to this method.
        super.onViewAttachedToWindow(holder);
        // The item is looked up from the holder's adapter position at attach time, not from a
        // value saved during binding.
        ChannelItemBean data = getItem(holder.getAdapterPosition());
        String imgUrl = data.getThumbnail();
        ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.thumbnail);
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.load(new ImageLoadOption.Builder(context, imgUrl)
                    .setImageView(holder.thumbnail)
                    .build());
        }else{
            // An empty thumbnail URL falls back to the bundled default channel drawable.
            holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.channel_list_new_default_normal));
        }
    }

    /**
     * Caches the thumbnail and title views; the private constructor means instances come only from
     * createChannelHolder.
     */
    public static class ChannelHolder extends RecyclerView.ViewHolder {

		private ImageView thumbnail;
		private TextView title;

        private ChannelHolder(@NonNull View itemView) {
			super(itemView);
			thumbnail = itemView.findViewById(R.id.img_channel_thumbnail);
			title = itemView.findViewById(R.id.txt_channel_title);
		}
	}

}
