/*
 * Shows up to nine image URLs as equal squares in a three-column grid, and opens a detail page
 * when one is tapped. The square size is computed from the screen width when a holder is created.
 * Binding loads the image with a default placeholder and shows a GIF badge for GIF URLs. On the
 * ninth cell it also overlays a count of the images beyond nine. Clicks navigate with the
 * Extension and Channel given at construction, the outer index from setPosition and the tapped
 * cell index.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

import unnamed.ImageOverlayUtil;
import unnamed.DensityUtil;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import unnamed.ImageUrlUtil2;
import unnamed.PageNavigator;

/**
 * @describe 方块(三列)布局的图片适配器，最多显示9张
 */

public class SquaredSlideAdapter extends RecyclerView.Adapter<SquaredSlideAdapter.SlideHolder> {

    private Context context;
    private String sectionTitle;
    private ArrayList<String> imageUrls;
    private Extension extension;
    /**
     * Cap on visible cells; bindSlide repeats the same limit as the literals 8 and 9.
     */
    private final int maxCount = 9;
    /**
     * Index of this grid within its enclosing list, defaulting to 0 and sent as the position
     * extra. Parameters named position shadow it, which is why the click handler qualifies it as
     * SquaredSlideAdapter.this.position.
     */
    private int position = 0;
    private Channel channel;

    public SquaredSlideAdapter(Context context, ArrayList<String> imageUrls, Extension extension, Channel channel) {
        this.context = context;
        this.extension = extension;
        this.imageUrls = imageUrls;
        this.channel = channel;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    @Override
    public int getItemCount() {
        // Example: 12 URLs give 9 cells, 4 give 4, and a null list gives 0.
        return imageUrls == null ? 0 : imageUrls.size() > maxCount ? maxCount : imageUrls.size();
    }

    public SlideHolder createSlideHolder(ViewGroup parent, int position) {
        // Inflated with no parent, so the view starts without layout params and setSquareLayout
        // takes its null branch to create them.
        View slideView = View.inflate(context, R.layout.squared_slide_item_layout, null);
        setSquareLayout(slideView);
        return new SlideHolder(slideView);
    }

    public void bindSlide(final SlideHolder holder , final int position) {
        ImageOverlayUtil.setMask(context, holder.image);
        ImageLoader.load(new ImageLoadOption.Builder(holder.image.getContext(), imageUrls.get(position))
                .placeholder(R.drawable.app_load_default_normal)
                .errorImage(R.drawable.app_load_default_normal)
                .target(holder.image).build());
        if (ImageUrlUtil2.isGifUrl(imageUrls.get(position))){
            holder.gifIcon.setVisibility(View.VISIBLE);
        }else{
            holder.gifIcon.setVisibility(View.GONE);
        }
        // Only index 8, the last visible cell, carries the overflow label; with 12 URLs it shows
        // the format string filled with 3. Every other cell hides the label explicitly because
        // holders are recycled.
        if (position == 8 && imageUrls.size() > 9) {
            holder.showMoreLabel.setVisibility(View.VISIBLE);
            holder.showMoreLabel.setText(String.format(context.getString(R.string.fresh_new_slide_more), imageUrls.size() - 9));
        }else{
            holder.showMoreLabel.setVisibility(View.GONE);
        }
        // The final cell index is captured when the listener is created, while the outer index is
        // read when the click happens. A null channel sends an empty ref string.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                PageNavigator.from(context).withExtension(extension).putExtra("extra.com.ifeng.news2.channel", channel).putStringExtra("ifeng.page.attribute.ref", channel != null ? channel.getId() : "").putExtra("extra.com.ifeng.news.position", Integer.valueOf(SquaredSlideAdapter.this.position)).putExtra("extra.com.ifeng.news.current_position", Integer.valueOf(position)).start();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onBindViewHolder(SlideHolder holder, int position) {
        bindSlide(holder, position);
    }

    @Override
    public SlideHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSlideHolder(parent, viewType);
    }

    public class SlideHolder extends RecyclerView.ViewHolder {
        public GalleryListRecyclingImageView image;
        public TextView showMoreLabel;
        public RelativeLayout container;
        public ImageView gifIcon;

        public SlideHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.slide_item_image);
            showMoreLabel = itemView.findViewById(R.id.slide_show_more);
            container = itemView.findViewById(R.id.slide_layout);
            gifIcon = itemView.findViewById(R.id.gif_icon);
        }

    }

    /**
     * Example for the side length: a 1080px-wide screen at density 3 gives (1080 - 90) / 3 =
     * 330px. Any params already present are cast to the RelativeLayout type and resized in place.
     */
    private void setSquareLayout(View view) {
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int deviceWidth = display.getWidth();
        //image 宽高相同，为设备宽度-30dp 除3(3列)得到矩形边长。
        int imageSquareSideLength = (deviceWidth - DensityUtil.dp2px(view.getContext(), 30)) / 3;
        RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null){
            layoutParams = new RelativeLayout.LayoutParams(imageSquareSideLength, imageSquareSideLength);
        }else{
            layoutParams.width = imageSquareSideLength;
            layoutParams.height = imageSquareSideLength;
        }
        view.setLayoutParams(layoutParams);
    }


    /**
     * Read when a cell is clicked, not when it is bound, so a later call changes what
     * already-bound cells send.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
