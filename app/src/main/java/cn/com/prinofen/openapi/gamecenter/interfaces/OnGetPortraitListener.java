/*
 * Portrait result: a PortraitInfo list on success, an ApiError on failure, or an invalid-token
 * notice.
 */
package cn.com.prinofen.openapi.gamecenter.interfaces;

import java.util.List;

import unnamed.ApiError;
import unnamed.PortraitInfo;

public abstract interface OnGetPortraitListener {
    public abstract void onFail(ApiError error);

    public abstract void onSuccess(List<PortraitInfo> portraits);

    public abstract void onTokenInvalid();
}
