/*
 * Builds the header of a topic page from one inflated layout that holds two alternative headers: a
 * small banner area and a big-image area with an optional slide strip. The constructor inflates
 * the layout and caches its child views. bind then picks one area from the topic meta, hides the
 * other, sizes the banner and starts the image load. loadBanner and the big-image branch set the
 * shared noBanner flag, which drives the gradient overlay and is exposed through isNoBanner.
 * getView returns the inflated root for the caller to attach, and it is null when the constructor
 * got a null context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.new_topic.NewTopicMeta;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.view.TopicSlideView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

@SuppressWarnings("ALL")
public class TopicHeaderView2 {
    private GalleryListRecyclingImageView bannerImage;
    private View bannerGradientAll;
    private RelativeLayout noImageLayout;
    /**
     * Set by bind, either through loadBanner or in the big-image branch; it stays false until
     * then.
     */
    private boolean noBanner;
    private View headerView;
    private RelativeLayout bigImgHeaderLayout;
    private GalleryListRecyclingImageView bigImgBanner;
    private View bigImgGradient;
    private TopicSlideView slideView;
    private View bigImgBottomCorner;

    public TopicHeaderView2(Context context) {
        // With a null context nothing is inflated and every view field stays null, so bind and
        // loadBanner return early instead of failing.
        if(context == null){
            return;
        }
        // Inflated with no parent view, so the layout params of the XML root are not applied here.
        headerView = LayoutInflater.from(context).inflate(R.layout.item_topic_head_info, null);
        bindViews(headerView);
    }

    private void bindViews(View root){
        noImageLayout = (RelativeLayout) root.findViewById(R.id.topic_header_no_image_or_small_image_layout);
        bannerImage = (GalleryListRecyclingImageView) root.findViewById(R.id.topic_head_bannner);
        bannerGradientAll = root.findViewById(R.id.topic_head_bannner_gradient_all_size);
        ImageOverlayUtil.setMask(bannerImage);

        bigImgHeaderLayout = (RelativeLayout) root.findViewById(R.id.new_topic_big_img_header_layout);
        bigImgBanner = (GalleryListRecyclingImageView) root.findViewById(R.id.new_topic_big_img_head_banner);
        bigImgGradient = root.findViewById(R.id.new_topic_big_img_head_banner_gradient);
        bigImgBottomCorner = root.findViewById(R.id.new_topic_big_img_header_bottom_corner_view);
        slideView = (TopicSlideView) root.findViewById(R.id.new_topic_bigimg_header_slide_view);
        ImageOverlayUtil.setMask(bigImgBanner);
    }

    public void bind(final NewTopicMeta newTopicMeta, ChannelItemBean headerItem, Channel relateChannel){
        if(newTopicMeta == null || headerView == null){
            return;
        }

        // Small-banner path: a non-empty thumbnail on the header item takes priority over the
        // topic's own banner URL. With neither, loadBanner gets an empty URL and collapses to the
        // no-banner height.
        if(!TopicViewUtils.isBigBanner(newTopicMeta)){
            noImageLayout.setVisibility(View.VISIBLE);
            bigImgHeaderLayout.setVisibility(View.GONE);
            final String bannerUrl = newTopicMeta.getNewBannerImg();
            if (headerItem != null && !TextUtils.isEmpty(headerItem.getThumbnail())) {
                loadBanner(headerItem.getThumbnail());
            }else{
                loadBanner(bannerUrl);
            }
        }else{
            // The big-image path always counts as having a banner, so isNoBanner reports false
            // here even when the banner URL is empty.
            noBanner = false;
            noImageLayout.setVisibility(View.GONE);
            bigImgHeaderLayout.setVisibility(View.VISIBLE);
            // With slides, the banner is 360 dp tall and the gradient and slide strip are shown.
            // Without slides, it is 313 dp tall with a cropped image, and the bottom corner view
            // is shown instead.
            if(newTopicMeta.getSlide() != null && newTopicMeta.getSlide().size() > 0){
                bigImgGradient.setVisibility(View.VISIBLE);
                bigImgBottomCorner.setVisibility(View.GONE);
                slideView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) bigImgBanner.getLayoutParams();
                rp.height = DensityUtil.dpToPx (360);
                ImageLoader.load(new ImageLoadOption.Builder(bigImgBanner.getContext(), newTopicMeta.getBannerImg())
                        .setImageView(bigImgBanner)
                        .setErrorResId(R.drawable.bigimg_default)
                        .setPlaceholderResId(R.drawable.bigimg_default)
                        .build());
                // Calling setLayoutParams after editing the height makes the view request a new
                // layout; editing the params object alone does not trigger one.
                bigImgBanner.setLayoutParams(rp);
                slideView.setData(newTopicMeta.getSlide(), newTopicMeta.getStaticId(), relateChannel, "0");
            }else{
                bigImgGradient.setVisibility(View.GONE);
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) bigImgBanner.getLayoutParams();
                rp.height = DensityUtil.dpToPx (313);
                bigImgBanner.setLayoutParams(rp);
                // 626 is the largest bitmap height, in pixels, that the crop in loadScaledImage
                // keeps.
                loadScaledImage(bigImgBanner.getContext(), bigImgBanner, newTopicMeta.getBannerImg(), 626);
                bigImgBottomCorner.setVisibility(View.VISIBLE);
                slideView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the bitmap through a callback rather than straight into the view, so the image can be
     * cut before it is shown. For a null view or an empty URL it returns without loading, and the
     * view keeps its previous image.
     */
    private void loadScaledImage(Context context, final ImageView imageView, String bitmapUrl, final int scaleHeight){
        if(imageView == null || TextUtils.isEmpty(bitmapUrl)){
            return;
        }
        //加载图片后只保留顶部不超过scaleHeight的部分
        ImageLoader.loadBitmap(context, bitmapUrl, R.drawable.channel_list_new_default_normal, R.drawable.channel_list_new_default_normal, Integer.MIN_VALUE, Integer.MIN_VALUE, new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap resource) {
                int w = resource.getWidth();
                int h = resource.getHeight();
                // The crop height is clamped to the bitmap height. For a 1000 px tall image with
                // scaleHeight 626, the top 626 rows are kept; for a 500 px tall image, all 500
                // rows are kept. The width is never changed.
                int realScaleHeight = scaleHeight >= h ? h : scaleHeight;
                resource = Bitmap.createBitmap(resource, 0, 0, w, realScaleHeight);
                imageView.setImageBitmap(resource);
            }
        });
    }

    /**
     * Sizes the small banner from the screen width, then loads it or blanks it. On a 1080 px wide
     * screen with a URL, the height is (int)(1080 × 0.304) = 328. Without a URL, it is (int)(1080
     * × 0.128) = 138 minus 5 dp.
     */
    private void loadBanner(final String bannerUrl){
        if(headerView == null || bannerImage == null){
            return;
        }

        noBanner = TextUtils.isEmpty(bannerUrl);
        float bannerRatio = noBanner ? 0.128f : 0.304f;
        //设置banner高度
        int screenWidth = DensityUtil.getScreenWidth(headerView.getContext());
        int height;
        if(noBanner){
            height = (int)(screenWidth * bannerRatio) - DeviceInfoUtils.dpToPx(headerView.getContext(), 5);
        }else{
            height = (int)(screenWidth * bannerRatio);
        }

        ViewGroup.LayoutParams lp = bannerImage.getLayoutParams();
        lp.height = height;
        bannerImage.setLayoutParams(lp);

        if(noBanner){
            // Blanking with a transparent color replaces any image left over from an earlier bind.
            bannerImage.setImageResource(R.color.transparent);
        }else{
            // Requests the image at exactly the banner's computed width and height.
            ImageLoader.load(new ImageLoadOption.Builder(bannerImage.getContext(), bannerUrl)
                    .setOverrideSize(screenWidth, height)
                    .setImageView(bannerImage)
                    .build());
        }

        // Must run after noBanner is updated above, because it reads that flag.
        updateGradientVisibility();
    }

    private void updateGradientVisibility(){
        if(isNoBanner()){
            bannerGradientAll.setVisibility(View.GONE);
        }else{
            bannerGradientAll.setVisibility(View.VISIBLE);
        }
    }

    public View getView(){
        return headerView;
    }

    public boolean isNoBanner(){
        return noBanner;
    }
}
