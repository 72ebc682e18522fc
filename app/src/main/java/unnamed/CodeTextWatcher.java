package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.LinearLayout;

/**
 * Watches the text of one box of a verification-code row and tells the row when the box was
 * filled or cleared.
 */
public class CodeTextWatcher implements TextWatcher {

    public interface Listener {
        void onCodeTextCleared(LinearLayout view);

        void onTextChanged(LinearLayout view);
    }

    private final LinearLayout codeView;
    private final Listener listener;

    public CodeTextWatcher(LinearLayout codeView, Listener listener) {
        this.codeView = codeView;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(s)) {
            listener.onCodeTextCleared(codeView);
        } else {
            listener.onTextChanged(codeView);
        }
    }
}
