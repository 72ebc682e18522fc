package unnamed;

/**
 * Gets the button of a confirmation dialog that was pressed (DialogInterface.BUTTON_*).
 */
public interface OnConfirmListener {
    void onDialogAction(int which);
}
