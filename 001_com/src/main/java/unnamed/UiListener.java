package unnamed;

/**
 * Callbacks for a UI flow: cancel, failure with ErrorInfo, or completion with a response.
 */
public interface UiListener {

	void onCancel();

	void onError(ErrorInfo errorInfo);

	void onComplete(Object response);
}
