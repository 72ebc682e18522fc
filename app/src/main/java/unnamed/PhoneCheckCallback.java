package unnamed;

/**
 * The answer of an account request (UserAccountManager.sendRequest): onStart before it is sent;
 * then, for a result with code 1 or without error, the server's message and the result, otherwise
 * the error message and the result. A request that brings nothing back reports only the message
 * "数据异常" through onErrorMessage.
 */
public interface PhoneCheckCallback {

    void onStart();

    void onSuccessMessage(String message);

    void onSuccess(Object result);

    void onErrorMessage(String message);

    void onError(Object result);
}
