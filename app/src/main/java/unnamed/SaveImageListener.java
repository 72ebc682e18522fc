package unnamed;

/**
 * Result of saving a shown image to the gallery: the saved image's url, or a message saying why
 * it failed.
 */
public interface SaveImageListener {
    void onSaveSuccess(String url);

    void onSaveFailed(String msg);
}
