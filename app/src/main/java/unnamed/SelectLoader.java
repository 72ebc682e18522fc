/*
 * Turns a parameter map into an AdTask and runs it on the shared TaskExecutor, reporting the
 * outcome to the given callback.
 */
package unnamed;

import com.tortemex.news2.plutus.core.Constants;

import java.util.Map;

/**
 * 加载控制类
 *
 */
public class SelectLoader {
	/**
	 * 加载任务
	 *
	 * @param callback
	 *            加载监听
	 * @throws IllegalArgumentException
	 */
	public static <Result> void load(Map<String, String> param,
                                     LoadCallback<Result> callback) throws IllegalArgumentException {
		AdTask task = AdTask.createTask(param);
		// If no task matches the parameters, the callback gets ERROR_SELECT_NOT_FOUND, or
		// IllegalArgumentException is thrown when there is no callback.
		if (task == null)
			notifyError(callback, Constants.ERROR.ERROR_SELECT_NOT_FOUND);
		else {
			TaskExecutor executor = TaskExecutor.getInstance();
			executor.execute(task, callback);
		}
	}

	/**
	 * 错误回调
	 *
	 * @param callback
	 *            回调
	 * @param error
	 *            将要返回的错误类型
	 */
	private static <Result> void notifyError(LoadCallback<Result> callback,
											 Constants.ERROR error) {
		if (callback != null)
			callback.onError(error);
		else
			throw new IllegalArgumentException(
					"value of key select is not valid");
	}
}
