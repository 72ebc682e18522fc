package unnamed;

import com.tortemex.news2.plutus.core.Constants;

/**
 * 回调接口
 *
 */

public interface LoadCallback<Result> {
	/**
	 * 开始回调接口
	 */
	void onStart();

	/**
	 * 成功回调接口
	 *
	 * @param data
	 *            回传的数据
	 */
	void onSuccess(Result data);

	/**
	 * 错误回调接口
	 *
	 * @param error
	 *            广告库的错误枚举，详见com.ifeng.news2.plutus.core.Constants.ERROR
	 */
	void onError(Constants.ERROR error);
}
