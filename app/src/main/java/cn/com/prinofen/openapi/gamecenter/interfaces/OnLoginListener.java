/*
 * Login result: a string on success, an ApiError on failure, or cancelled authorization.
 */
package cn.com.prinofen.openapi.gamecenter.interfaces;

import unnamed.ApiError;

public abstract interface OnLoginListener
{
  public abstract void onSuccess(String paramString);

  public abstract void onFail(ApiError error);

  public abstract void onCancelOauth();
}
