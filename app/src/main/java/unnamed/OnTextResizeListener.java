package unnamed;

import android.widget.TextView;

/**
 * Told when AutoResizeTextView has fitted its text into a new size (in pixels).
 */
public interface OnTextResizeListener {
    void onTextResize(TextView textView, float oldSize, float newSize);
}
