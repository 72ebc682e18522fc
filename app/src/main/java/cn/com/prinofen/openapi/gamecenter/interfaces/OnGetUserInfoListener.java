/*
 * User-info result: a UserInfo2 list on success, an ApiError on failure, or an invalid-token
 * notice.
 */
package cn.com.prinofen.openapi.gamecenter.interfaces;

import java.util.List;

import unnamed.ApiError;
import unnamed.UserInfo2;

public abstract interface OnGetUserInfoListener {
    public abstract void onFail(ApiError error);

    public abstract void onSuccess(List<UserInfo2> users);

    public abstract void onTokenInvalid();
}
