package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.WeMediaChannelUnit;
import com.tortemex.news2.plutus.android.view.VideoAdController;
import com.tortemex.news2.plutus.android.view.VideoAdPlayer;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;

/**
 * The rows of the media channel's list (WeMediaFragment): a media account as WeMediaAdapter
 * draws it, and, where the ad server placed an ad at the account's position, the ad row
 * (root R.id.ads_root with its text R.id.ads and video player R.id.video_ad, which the page's
 * item click and its video stop look up).
 */
public class WeMediaListAdapter extends WeMediaAdapter {

    private static final int TYPE_ACCOUNT = 0;
    private static final int TYPE_AD = 1;

    // Kept for the rows' actions; no row drawn here has a dislike button or a carousel yet
    // (none of the layouts in res holds one), so they are only stored.
    private final Channel channel;
    private ItemActionListener itemActionListener;
    private CarouselStateListener carouselStateListener;

    public WeMediaListAdapter(Context context, Channel channel) {
        super(context);
        this.channel = channel;
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public void setCarouselStateListener(CarouselStateListener carouselStateListener) {
        this.carouselStateListener = carouselStateListener;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getAdMaterial(getItem(position)) != null ? TYPE_AD : TYPE_ACCOUNT;
    }

    @Override
    protected int getItemLayout(int position) {
        if (getItemViewType(position) == TYPE_AD) {
            return R.layout.view_sub_list;
        }
        return super.getItemLayout(position);
    }

    @Override
    protected void bindView(int position, View view) {
        if (getItemViewType(position) != TYPE_AD) {
            super.bindView(position, view);
            return;
        }
        AdMaterial material = getAdMaterial(getItem(position));
        view.setId(R.id.ads_root);
        TextView text = (TextView) view.findViewById(R.id.ads);
        text.setText(material.getText());
        VideoAdPlayer player = (VideoAdPlayer) view.findViewById(R.id.video_ad);
        String videoUrl = material.getAdConditions() != null ? material.getAdConditions().getVideoUrl() : null;
        if (TextUtils.isEmpty(videoUrl)) {
            player.setVisibility(View.GONE);
        } else {
            player.setVisibility(View.VISIBLE);
            // The page stops a playing ad through the player's controller.
            if (player.getController() == null) {
                player.setVideoController(new VideoAdController(view.getContext()));
            }
            player.setVideoUrl(videoUrl);
        }
    }

    /**
     * The first material of the ad placed at the account's position; null for a plain account.
     */
    private AdMaterial getAdMaterial(WeMediaChannelUnit unit) {
        PlutusBean bean = unit != null ? unit.getPlutusBean() : null;
        if (bean == null || bean.getAdMaterials() == null || bean.getAdMaterials().isEmpty()) {
            return null;
        }
        return bean.getAdMaterials().get(0);
    }
}
