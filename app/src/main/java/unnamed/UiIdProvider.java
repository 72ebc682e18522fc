package unnamed;

import android.util.SparseArray;
import android.view.View;

/**
 * Part of the operator one-tap sign-in stand-in (see SdkManager2): the ids of an app's own layout
 * for the sign-in pages (the layout, its back button, its web view, and the login page's views),
 * and the click listeners the app binds to views of that layout by id. No app layout is
 * registered here, so SdkManager2 hands out none and the pages use their built-in layouts.
 */
public class UiIdProvider {

    private int layoutId;
    private int backButtonId;
    private int webViewId;
    private int checkBoxId;
    private int privacyId;
    private int numberId;
    private int loginId;
    private int submitId;
    private int loadingId;
    private int switchId;
    private SparseArray<View.OnClickListener> clickListeners = new SparseArray<>();

    public int getLayoutId() {
        return layoutId;
    }

    public int getBackButtonId() {
        return backButtonId;
    }

    public int getWebViewId() {
        return webViewId;
    }

    public int getCheckBoxId() {
        return checkBoxId;
    }

    public int getPrivacyId() {
        return privacyId;
    }

    public int getNumberId() {
        return numberId;
    }

    public int getLoginId() {
        return loginId;
    }

    public int getSubmitId() {
        return submitId;
    }

    public int getLoadingId() {
        return loadingId;
    }

    public int getSwitchId() {
        return switchId;
    }

    public SparseArray<View.OnClickListener> getClickListeners() {
        return clickListeners;
    }
}
