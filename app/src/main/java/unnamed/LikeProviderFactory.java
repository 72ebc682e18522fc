package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;
import com.tortemex.news2.view.commentlike.SuperLikeLayout;

/**
 * The icons that a like burst (SuperLikeLayout) throws: the liked heart of the like button.
 */
public class LikeProviderFactory {

    public static SuperLikeLayout.DrawableProvider create(final Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new SuperLikeLayout.DrawableProvider() {
            @Override
            public Drawable getRandomDrawable() {
                return ContextCompat.getDrawable(appContext, R.drawable.doc_detail_like_focus);
            }
        };
    }
}
