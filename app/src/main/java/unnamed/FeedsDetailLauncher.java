package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.bean.FreshNewsFeedData;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Shows what a fresh-news feed shares (the article, picture set or video it links to) in the feed
 * detail page's content box: the linked item's thumbnail and title ("@source：" before it, a link
 * to the source's page); a tap on the box opens the linked item.
 */
public class FeedsDetailLauncher {

    private FeedsDetailLauncher() {
    }

    /**
     * Fills wrapper with the feed's linked item; the box is hidden when the feed links nothing.
     * position is the feed's row (0 on the detail page), args carry the list's xtoken.
     */
    public static void bindFeedsContent(final Context context, FreshNewsFeed feed, final Channel channel, int position,
                                        RelativeLayout wrapper, Args args) {
        wrapper.removeAllViews();
        final FreshNewsFeedData data = feed == null ? null : feed.getData();
        if (data == null || (TextUtils.isEmpty(data.getDoc_name()) && data.getLink() == null)) {
            wrapper.setVisibility(View.GONE);
            return;
        }
        wrapper.setVisibility(View.VISIBLE);
        int padding = DensityUtil.dp2px(8.0F);
        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        if (!TextUtils.isEmpty(data.getDoc_thumbnail())) {
            int size = DensityUtil.dp2px(60.0F);
            GalleryListRecyclingImageView thumbnail = new GalleryListRecyclingImageView(context);
            LinearLayout.LayoutParams thumbnailParams = new LinearLayout.LayoutParams(size, size);
            thumbnailParams.rightMargin = padding;
            content.addView(thumbnail, thumbnailParams);
            thumbnail.setImageUrl(data.getDoc_thumbnail());
        }

        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setMaxLines(2);
        title.setText(data.getSpanDocName(context, args == null ? "" : args.getXToken()));
        // The "@source" part is a clickable span.
        title.setMovementMethod(LinkMovementMethod.getInstance());
        content.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Taps outside the "@source" span go on to the box.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((TextView) v).getSelectionStart() == -1) {
                    content.performClick();
                }
            }
        });

        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getLink() != null) {
                    ActivityRouter.openExtensionWithChannel(context, data.getLink(), 1, channel);
                }
            }
        });
        wrapper.addView(content, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }
}
