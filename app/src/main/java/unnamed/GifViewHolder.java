package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * A cell of the comment GIF grid (layout emoji_gif_item_layout): the GIF's image.
 */
public class GifViewHolder extends RecyclerView.ViewHolder {

    public GalleryListRecyclingImageView image;

    public GifViewHolder(View itemView) {
        super(itemView);
        image = (GalleryListRecyclingImageView) itemView.findViewById(R.id.emoji_img);
    }
}
