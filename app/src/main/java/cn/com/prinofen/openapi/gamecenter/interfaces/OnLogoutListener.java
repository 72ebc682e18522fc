/*
 * Logout outcome: plain success, or failure carrying an ApiError.
 */
package cn.com.prinofen.openapi.gamecenter.interfaces;

import unnamed.ApiError;

public abstract interface OnLogoutListener
{
  public abstract void onSuccess();

  public abstract void onFail(ApiError error);
}
