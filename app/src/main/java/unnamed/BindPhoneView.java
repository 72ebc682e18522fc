/*
 * Phone-binding view that adds error text display and a button enable switch.
 */
package unnamed;

/**
 * 手机绑定页面
 */
public interface BindPhoneView extends LoginPresenter.BaseView {
    void showError(String tip);

    void setButtonEnabled(boolean enabled);
}
