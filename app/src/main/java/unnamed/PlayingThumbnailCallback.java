package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jaltavia.loader.ImageLoader;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AudioDetailActivity;

/**
 * Shows the playing track's cover on the audio page's album image: the default album icon while
 * it loads or when it fails, the cover once it is there.
 */
public class PlayingThumbnailCallback implements ImageLoader.ImageDisplayer {

    private final AudioDetailActivity activity;

    public PlayingThumbnailCallback(AudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void prepare(ImageView view) {
        if (view != null) {
            view.setImageResource(R.drawable.default_audio_album_icon);
        }
    }

    @Override
    public void display(ImageView view, BitmapDrawable drawable) {
        display(view, drawable, activity);
    }

    @Override
    public void display(ImageView view, BitmapDrawable drawable, Context context) {
        if (view == null || activity.isFinishing()) {
            return;
        }
        Bitmap bitmap = drawable != null ? drawable.getBitmap() : null;
        if (bitmap != null && !bitmap.isRecycled()) {
            view.setImageDrawable(drawable);
        } else {
            view.setImageResource(R.drawable.default_audio_album_icon);
        }
    }

    @Override
    public void fail(ImageView view) {
        if (view != null) {
            view.setImageResource(R.drawable.default_audio_album_icon);
        }
    }
}
