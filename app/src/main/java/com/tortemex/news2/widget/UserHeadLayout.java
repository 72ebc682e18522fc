/*
 * Shows a user's head image with an optional honor badge pinned to its bottom-right corner. The
 * attribute constructors read the badge size style and the recycle flag, and every constructor
 * then inflates the layout and finds the head image. loadHeadImages stores both strings and calls
 * refreshImages, which picks the head source: a network URL is loaded center-cropped with a
 * default placeholder, any other non-empty string becomes a generated letter bitmap, and an empty
 * string shows the default drawable. The badge view is fetched and sized only when an honor URL is
 * present; otherwise any badge already created is hidden.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;

import unnamed.ChannelItemRenderUtil;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import unnamed.LogoGenerator;
import unnamed.TopicViewUtils;

/**
 * 头像和荣誉勋章
 */
public class UserHeadLayout extends RelativeLayout{

    // 大小勋章
    private static final int HONOR_STYLE_MINI = 0;
    /**
     * Values read from the XML honor style attribute; any value other than 1 or 2 is treated as
     * the mini size by setHonorParams.
     */
    private static final int HONOR_STYLE_MIDDLE = 1;
    private static final int HONOR_STYLE_LARGE = 2;

    private GalleryListRecyclingImageView headImage;

    private String headUrl;
    private String honorUrl ;


    /**
     * Read from attribute index 1 with default 0 (mini), so a view built in code without
     * attributes always uses the mini badge size.
     */
    private int honorStyle;
    /**
     * When true, refreshImages applies the image theme to the head image and to the badge on every
     * refresh; only XML attributes can set it false.
     */
    private boolean recycleEnabled = true;

    public UserHeadLayout(Context context) {
        super(context);
        initViews(context);
    }

    public UserHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
        initViews(context);
    }

    public UserHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(context, attrs);
        initViews(context);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs){
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.UserHeadLayout);
        // 下标对应 R.styleable.UserHeadLayout 中的属性顺序
        honorStyle = attributes.getInt(1, 0);
        recycleEnabled = attributes.getBoolean(0, true);
        // The TypedArray must be recycled after both reads and must not be touched again
        // afterwards.
        attributes.recycle();
    }

    private void initViews(Context context) {
        inflate(context, R.layout.user_head_layout, this);
        headImage = (GalleryListRecyclingImageView) findViewById(R.id.user_head_img);
    }

    /**
     * Passes no honor URL, so refreshImages hides any badge that was shown earlier.
     */
    public void setHeadUrls(String headUrl) {
        // Equivalent to loadHeadImages(headUrl, null).
        loadHeadImages(headUrl,null);
    }

    /**
     * Both fields are stored before the refresh, so they keep the new values even if loading
     * throws; the exception is printed and never reaches the caller.
     */
    public void loadHeadImages(String headUrl, String honorUrl) {
        this.headUrl = headUrl;
        this.honorUrl = honorUrl ;
        try{
            refreshImages();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void refreshImages() {
        if (recycleEnabled) {
            ChannelItemRenderUtil.applyImageThemeWithContext(getContext(), headImage);
        }
        if (!TextUtils.isEmpty(headUrl)) {
            // A network URL goes to the image loader with the default drawable as placeholder and
            // error image; any other string, such as a name, is passed to LogoGenerator to draw a
            // letter bitmap.
            if (URLUtil.isNetworkUrl(headUrl)) {
                ImageLoader.loadCenterCrop(new ImageLoadOption.Builder(getContext(), headUrl)
                        .setErrorResId(R.drawable.user_unlogined_background_1080)
                        .setPlaceholderResId(R.drawable.user_unlogined_background_1080)
                        .setTarget(headImage).build());
            }else{
                headImage.setImageBitmap(LogoGenerator.getInstance().createLetterBitmap(headUrl));
            }
        }else{
            headImage.setImageResource(R.drawable.user_unlogined_background_1080);
        }

        if (!TextUtils.isEmpty(honorUrl)) {
            // The badge is looked up through TopicViewUtils with the stub id and the image id; a
            // null result skips all badge work.
            GalleryListRecyclingImageView honorImage = (GalleryListRecyclingImageView) TopicViewUtils.findOrInflateView(this, R.id.user_honor_img_vs, R.id.user_honor_img);
            if(null != honorImage){
                honorImage.setVisibility(View.VISIBLE);
                // Sizing runs before the URL is set, so the image loads into a view that already
                // has its final square layout params.
                setHonorParams(honorImage);
                honorImage.setImageUrl(honorUrl);
                if(recycleEnabled){
                    ChannelItemRenderUtil.applyImageThemeWithContext(getContext(),honorImage);
                }
            }
        }else{
            // findViewById returns null when no badge has been created yet, so there is nothing to
            // hide in that case.
            View shownHonor = findViewById(R.id.user_honor_img);
            if(null != shownHonor){
                shownHonor.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps honorStyle to a dimension: 1 gives honor_logo_mid, 2 gives honor_logo_max, and 0 or any
     * other value such as 5 falls through to honor_logo_min.
     */
    private void setHonorParams(GalleryListRecyclingImageView honorImage){
        switch (honorStyle) {
            case HONOR_STYLE_MIDDLE:
                applyHonorLayout(getResources().getDimensionPixelOffset(R.dimen.honor_logo_mid), honorImage);
                break;
            case HONOR_STYLE_LARGE:
                applyHonorLayout(getResources().getDimensionPixelOffset(R.dimen.honor_logo_max), honorImage);
                break;
            case HONOR_STYLE_MINI:
            default:
                applyHonorLayout(getResources().getDimensionPixelOffset(R.dimen.honor_logo_min), honorImage);
                break;
        }
    }

    private void applyHonorLayout(int honorsize, GalleryListRecyclingImageView honorImage) {
        // New square params replace whatever params the badge had, and aligning its bottom and
        // right edges to the head image places it on that corner.
        RelativeLayout.LayoutParams honorImageParams = new RelativeLayout.LayoutParams(honorsize, honorsize);
        honorImageParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.user_head_img);
        honorImageParams.addRule(RelativeLayout.ALIGN_RIGHT , R.id.user_head_img);
        honorImage.setLayoutParams(honorImageParams);
    }
}
