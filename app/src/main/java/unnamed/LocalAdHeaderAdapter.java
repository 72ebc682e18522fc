/*
 * Fills header cells with local ads, each showing the ad's text and an image loaded from its URL
 * into the icon view. The ad list sets the cell count. A default drawable shows while the image
 * loads and when loading fails.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;

import java.util.ArrayList;
import java.util.List;

public class LocalAdHeaderAdapter extends BaseAdapter2 {
    private Context context;
    /**
     * Starts empty so the count is 0 before setAds is called.
     */
    private List<AdMaterial> ads = new ArrayList<>();
    private String channelType;

    public LocalAdHeaderAdapter(Context context, String channelType) {
        this.context = context;
        this.channelType = channelType;
    }

    public void setAds(List<AdMaterial> ads) {
        // Keeps the caller's list itself, so release later clears that same list.
        this.ads = ads;
    }

    public List<AdMaterial> getAds() {
        return ads;
    }

    @Override
    public int getItemViewType() {
        // Returns the number of cells, which is the number of ads.
        return ads.size();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // A fresh cell is inflated only when no recycled view is passed in.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.channel_list_header_item_local_v,
                    parent, false);

        }
        TextView header_text = (TextView) v.findViewById(R.id.header_text);
        ImageView header_button = (ImageView) v.findViewById(R.id.header_button);
        LinearLayout headConver = (LinearLayout) v.findViewById(R.id.head_conver);
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) headConver.getLayoutParams();
        // Every cell gets the same weight of 1 in its LinearLayout parent.
        para.weight = 1;

        // A null ad at this position leaves a recycled cell showing its previous text and image.
        if (ads != null && !ads.isEmpty() && ads.get(position) != null) {
            header_text.setText(ads.get(position).getText());
            // The same default drawable serves as both the placeholder and the error image.
            ImageLoadOption option = new ImageLoadOption.Builder(context, ads.get(position).getImageURL())
                    .setPlaceholderResId(R.drawable.local_channel_ad_default)
                    .setErrorResId(R.drawable.local_channel_ad_default)
                    .setImageView(header_button)
                    .build();
            ImageLoader.load(option);
        }
        return v;
    }

    @Override
    public void start() {

    }

    @Override
    public void release() {
        // Empties the list before dropping the reference; because setAds stored the caller's list,
        // the caller's list is emptied too.
        if (ads != null) {
            ads.clear();
            ads = null;
        }
    }
}
