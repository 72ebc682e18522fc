// Stand-in for the Yixin open SDK's request base class. Only the type is named (by IYXAPICallbackEventHandler.onReq); no member is called.
package unnamed;

public abstract class BaseReq {
}
