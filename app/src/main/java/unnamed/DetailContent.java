/*
 * Contract for a detail-page content block: layout, rendering, optional footer, selection, height
 * and detach hook.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

public interface DetailContent {
    int getResource();
    void renderConvertView(Context context, View contentView, int position, String loadingCover);
    @Nullable
    DocVideoHelper getFooter();
    void setSelectedState(boolean selected);
    int getHeight();
    void onDetach();
}
