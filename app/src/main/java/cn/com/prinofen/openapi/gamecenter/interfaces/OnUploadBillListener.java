/*
 * Bill-upload outcome: success, or onFailed with an ApiError plus a string.
 */
package cn.com.prinofen.openapi.gamecenter.interfaces;

import unnamed.ApiError;

public abstract interface OnUploadBillListener
{
  public abstract void onSuccess();

  public abstract void onFailed(ApiError error, String paramString);
}
