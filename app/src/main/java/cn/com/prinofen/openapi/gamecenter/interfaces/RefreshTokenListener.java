/*
 * Token-refresh outcome: success, ApiError failure, or a separate invalid-token callback.
 */
package cn.com.prinofen.openapi.gamecenter.interfaces;

import unnamed.ApiError;

public abstract interface RefreshTokenListener {
    public abstract void onFail(ApiError error);

    public abstract void onSuccess();

    public abstract void onTokenInvalid();
}
