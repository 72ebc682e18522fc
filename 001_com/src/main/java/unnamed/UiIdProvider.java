package unnamed;

/**
 * Part of the operator one-tap sign-in stand-in (see SdkManager2): the ids of an app's own layout
 * for the sign-in pages (the layout, its back button and its web view). No app layout is
 * registered here, so SdkManager2 hands out none and the pages use their built-in layouts.
 */
public class UiIdProvider {

    private int layoutId;
    private int backButtonId;
    private int webViewId;

    public int getLayoutId() {
        return layoutId;
    }

    public int getBackButtonId() {
        return backButtonId;
    }

    public int getWebViewId() {
        return webViewId;
    }
}
