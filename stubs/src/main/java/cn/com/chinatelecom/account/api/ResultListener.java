// Stand-in for the China Telecom one-tap sign-in SDK: the JSON answer to a request.
package cn.com.chinatelecom.account.api;

public interface ResultListener {

    void onResult(String response);
}
