/*
 * Carries one load's callback, plus its result or error, from the core's listener to
 * PlutusClient's handler as a Message payload. All fields start null; the handler reads result
 * only for success messages and error only for error messages.
 */
package unnamed;

class ResultHolder<T> {

    private PlutusClient.LoadCallback<T> listener = null;

    private com.tortemex.news2.plutus.core.Constants.ERROR error = null;

    private T result = null;

    public void setResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public com.tortemex.news2.plutus.core.Constants.ERROR getError() {
        return error;
    }

    public void setError(com.tortemex.news2.plutus.core.Constants.ERROR error) {
        this.error = error;
    }

    public PlutusClient.LoadCallback<T> getListener() {
        return listener;
    }

    public void setListener(PlutusClient.LoadCallback<T> listener) {
        this.listener = listener;
    }
}
