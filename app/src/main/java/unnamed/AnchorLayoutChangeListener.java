package unnamed;

import android.view.View;

import com.tortemex.news2.widget.IfengMediaController;

/**
 * Moves an IfengMediaController's window with its anchor view when the anchor is laid out again.
 */
public class AnchorLayoutChangeListener implements View.OnLayoutChangeListener {

    private final IfengMediaController controller;

    public AnchorLayoutChangeListener(IfengMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        IfengMediaController.updateWindowLayout(controller);
    }
}
