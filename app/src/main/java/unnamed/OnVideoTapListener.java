package unnamed;

/**
 * Told when a tap on the video shows or hides the player's controls.
 */
public interface OnVideoTapListener {
    void onControllerShow();

    void onControllerHide();
}
