// Stand-in for the Yixin open SDK: the handle of the Yixin share API. The app only keeps a field of
// this type (ShareAlert) and never obtains one; Yixin sharing is not available in this build.
package im.yixin.sdk.api;

public interface IYXAPI {
}
