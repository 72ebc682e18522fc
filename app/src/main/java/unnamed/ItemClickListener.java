package unnamed;

import android.view.View;

/**
 * A tap on a row of a list: the tapped view, the row's position and a third value the list gives
 * (the previously playing row for the audio lists, -1 when there is none).
 */
public interface ItemClickListener {
    <T extends View> void onItemClick(T view, int position, int type);
}
