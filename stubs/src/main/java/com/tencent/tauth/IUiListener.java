// Stand-in for the QQ open SDK's result listener: how a login, share or request through the SDK ends.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
