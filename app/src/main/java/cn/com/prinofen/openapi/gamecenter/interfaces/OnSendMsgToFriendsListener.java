/*
 * Message-send outcome: plain success, or onFailed with an ApiError.
 */
package cn.com.prinofen.openapi.gamecenter.interfaces;

import unnamed.ApiError;

public abstract interface OnSendMsgToFriendsListener
{
  public abstract void onSuccess();

  public abstract void onFailed(ApiError error);
}
