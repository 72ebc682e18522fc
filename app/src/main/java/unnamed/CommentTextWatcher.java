package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.tortemex.news2.activity.TopicSportsActivity;

/**
 * Keeps the topic page's comment to 300 characters, as the other comment boxes: what is typed or
 * pasted past that is cut.
 */
public class CommentTextWatcher implements TextWatcher {

    private static final int MAX_LENGTH = 300;

    /**
     * For the topic page's comment box.
     */
    public CommentTextWatcher(TopicSportsActivity activity) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > MAX_LENGTH) {
            s.delete(MAX_LENGTH, s.length());
        }
    }
}
