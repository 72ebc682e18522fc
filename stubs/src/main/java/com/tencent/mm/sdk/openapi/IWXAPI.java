// Stand-in for the old WeChat SDK's API handle (the WeChat open SDK in libs/ has the current one);
// the app only declares a field of this type.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
