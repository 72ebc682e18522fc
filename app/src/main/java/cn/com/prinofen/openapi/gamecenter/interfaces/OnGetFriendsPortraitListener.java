/*
 * Friends-portrait result: a FriendPortrait list on success, an ApiError on failure, or an
 * invalid-token notice.
 */
package cn.com.prinofen.openapi.gamecenter.interfaces;

import java.util.List;

import unnamed.ApiError;
import unnamed.FriendPortrait;

public abstract interface OnGetFriendsPortraitListener
{
  public abstract void onFail(ApiError error);

  public abstract void onSuccess(List<FriendPortrait> portraits);

  public abstract void onTokenInvalid();
}
