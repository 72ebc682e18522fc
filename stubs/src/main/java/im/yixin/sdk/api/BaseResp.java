// Stand-in for the Yixin open SDK's response base class. Only the type is named (by IYXAPICallbackEventHandler.onResp); no member is called.
package im.yixin.sdk.api;

public abstract class BaseResp {
}
