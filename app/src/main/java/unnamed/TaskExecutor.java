/*
 * Runs tasks on one process-wide cached thread pool and turns each outcome into a LoadCallback
 * call. execute calls onStart on the caller's thread, then wraps the task in a CallbackFutureTask.
 * Its done hook reports success or ERROR_EXECUTION on the thread that finished the task.
 */
package unnamed;

import com.tortemex.news2.plutus.core.Constants;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 异步任务运行器
 *
 */

class TaskExecutor {

	private static TaskExecutor instance;
	/**
	 * Static but created in the constructor, so it exists only after getInstance has run once.
	 */
	private static ExecutorService executor;

	private TaskExecutor() {
		// A cached pool creates threads as needed and reuses idle ones.
		executor = Executors.newCachedThreadPool();
	}

	/**
	 * 单例获取
	 */
	public static TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	/**
	 * 执行异步任务
	 */
	public <Result> void execute(AdTask<Result> callable,
                                 LoadCallback<Result> callback) {
		if (callback != null) {
			callback.onStart();
		}
		CallbackFutureTask<Result> futureTask = new CallbackFutureTask<Result>(
				callable, callback);

		executor.execute(futureTask);
	}

	/**
	 * 线程加载器
	 */
	class CallbackFutureTask<Result> extends FutureTask<Result> {
		private LoadCallback<Result> callback = null;

		CallbackFutureTask(Callable<Result> task,
                           LoadCallback<Result> callback) {
			super(task);
			this.callback = callback;

		}

		@Override
		protected void done() {
			super.done();
			try {
				// get does not block here because done runs after completion. An exception thrown
				// by the task arrives as ExecutionException.
				final Result result = this.get();
				// A null result is reported as an error, so onSuccess never receives null.
				if (this.callback != null) {
					// 结果为空的情况
					if (result == null) {
						callback.onError(Constants.ERROR.ERROR_EXECUTION);
					} else {
						callback.onSuccess(result);
					}
				}
			} catch (InterruptedException e) {
				if (callback != null)
					callback.onError(Constants.ERROR.ERROR_EXECUTION);
			} catch (ExecutionException e) {
				if (callback != null)
					callback.onError(Constants.ERROR.ERROR_EXECUTION);
			}
		}
	}
}
