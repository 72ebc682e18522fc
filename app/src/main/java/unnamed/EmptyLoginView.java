/*
 * An abstract LoginView whose callbacks all have empty bodies, so a subclass overrides only the
 * events it cares about and ignores the rest.
 */
package unnamed;

import com.tortemex.news2.usercenter.UserLogin;

/**
 * Declared abstract, so it can only be used through a subclass or an anonymous class.
 */
public abstract class EmptyLoginView implements LoginView {

    @Override
    public void setProgressVisible(boolean visible) {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onRegisterRequired(UserLogin.LoginType loginType) {

    }

    @Override
    public void showLoginResult(boolean switched, boolean phoneLogin) {

    }

    @Override
    public void onFollowNumChanged() {

    }

    @Override
    public void registerTask() {

    }

    @Override
    public void unregisterTask() {

    }

    @Override
    public void showCountdown(String message, int codeLength) {

    }

    @Override
    public void showTip(String message) {

    }

    @Override
    public void showErrorMessage(String message) {

    }
}
