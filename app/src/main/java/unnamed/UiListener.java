/*
 * Callback interface for cancel, error and completion events, extending the library's IUiListener.
 */
package unnamed;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public interface UiListener extends IUiListener {

	void onCancel();

	void onError(UiError errorInfo);

	void onComplete(Object response);
}
