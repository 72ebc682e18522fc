/*
 * Friend-list result: a FriendInfo list on success, an ApiError on failure, or token invalidation.
 */
package cn.com.prinofen.openapi.gamecenter.interfaces;

import java.util.List;

import unnamed.ApiError;
import unnamed.FriendInfo;

public abstract interface OnGetFriendsListener {
    public abstract void onFail(ApiError err);

    public abstract void onSuccess(List<FriendInfo> infos);

    public abstract void onTokenInvalid();
}
