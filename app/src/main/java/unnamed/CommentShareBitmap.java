/*
 * Renders a comment as a fixed-width share image and checks whether a channel item has enough data
 * to display. createShareBitmap inflates a layout and fills in the title, author and cleaned
 * comment text with inline images. It then wraps the view in a 750 px wide frame and draws it
 * off-screen into a new bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.comment.CommentItemBean;

public class CommentShareBitmap {

    /**
     * True only when the item exists, has a type, is not flagged as an error ad, and has a
     * non-empty title, source and thumbnail.
     */
    static boolean isValidChannelItem(ChannelItemBean item) {
        return item != null && item.getType() != null && !item.isErrorAd() && !TextUtils.isEmpty(item.getTitle())
                && !TextUtils.isEmpty(item.getSource()) && !TextUtils.isEmpty(item.getThumbnail());
    }

    public static Bitmap createShareBitmap(@NonNull Context context, String title, @NonNull CommentItemBean commentItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.comment_share_image_content, null);
        if (TextUtils.isEmpty(title)) {
            // A missing or empty title is replaced by a string resource, so the image never shows
            // a blank heading.
            title = context.getString(R.string.share_comment_title_error);
        }
        ((TextView) view.findViewById(R.id.content_title)).setText(title);
        ((TextView) view.findViewById(R.id.comment_author_name)).setText(commentItem.getNickname());
        String content = commentItem.getData().getComment_contents();
        if (!TextUtils.isEmpty(content)) {
            // Turns &quot; back into a double quote and drops <br> markers. Null content becomes
            // an empty string, so SpannableString always gets a non-null value.
            content = content.replace("&quot;", "\"").replace("<br>", "");
        } else {
            content = "";
        }
        SpannableString ss = new SpannableString(content);
        Spannable spannable = InlineImageParser.insertImages(context, ss, 42, 1, 40);
        ((TextView) view.findViewById(R.id.comment_content)).setText(spannable);
        FrameLayout frameLayout = new FrameLayout(context);
        // Gives the inflated view a fixed 750 px width while its height follows the content.
        frameLayout.addView(view, new FrameLayout.LayoutParams(750, FrameLayout.LayoutParams.WRAP_CONTENT));
        return renderViewToBitmap(frameLayout);
    }

    /**
     * Measures, lays out and draws the view with no window attached, so the bitmap is the same
     * size as the measured view.
     */
    private static Bitmap renderViewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        // The height is measured as UNSPECIFIED, so the view takes its full content height and
        // long comments produce tall images.
        view.measure(750, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // ARGB_8888 uses 4 bytes per pixel, so a 750x2000 image needs 6,000,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

}
