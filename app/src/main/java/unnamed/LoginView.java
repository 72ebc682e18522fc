/*
 * Callbacks a login presenter drives after sign-in: a register prompt, errors, the login result,
 * follow-count changes and task hooks.
 */
package unnamed;

import com.tortemex.news2.usercenter.UserLogin;

// 登录view
public interface LoginView extends LoginPresenter.BaseView {
    // 登录成功未注册的回调处理
    void onRegisterRequired(UserLogin.LoginType loginType);

    void showError(String msg);

    // 登录结果
    void showLoginResult(boolean switched, boolean phoneLogin);

    void onFollowNumChanged();

    void registerTask();

    void unregisterTask();
}
