package com.tortemex.android.download.task;

import android.os.Handler;

import com.tortemex.android.download.bean.DownloadRecord;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 下载、解析等的线程任务基类
 */
public abstract class ThreadTask {
	/**
	 * Shared by all subclasses, so task ids are unique across every ThreadTask in the process,
	 * starting at 1.
	 */
	protected static final AtomicInteger idGenerator = new AtomicInteger(1);

	public Status status = Status.PENDING;

	protected final AtomicBoolean stopRequested = new AtomicBoolean();
	protected final AtomicInteger priority = new AtomicInteger();

	/**
	 * task id
	 */
	public final int taskId = idGenerator.getAndIncrement();

	/**
	 * 是否支持断点续传
	 */
	public boolean supportsResume() {
		return false;
	}

	public enum Status {
		PENDING, RUNNING, FINISHED, CANCEL, PAUSE, FAILURE, DESTROIED
	}

	/**
	 * 设置task 的优先级
	 * 
	 * @param priority
	 *            1 到 5
	 * @return 当前task
	 */
	public final ThreadTask setPriority(int priority) {
		// Priority can only change before the task starts; any later status is rejected.
		if (status != Status.PENDING) {
			throw new IllegalThreadStateException("ThreadTask already started.");
		}
		// Only 1 to 5 is accepted; a task whose priority was never set keeps 0.
		if (priority <= 0 || priority > 5) {
			throw new IllegalArgumentException("Priority out of range");
		}
		this.priority.set(priority);
		return this;
	}

	public final int getPriority() {
		return priority.get();
	}

	public abstract HttpUriRequest createRequest();

	/**
	 * Retrieve the task's {@link DownloadRecord}, if any.
	 * 
	 * @return the associated {@link DownloadRecord} or <code>null</code> if it
	 *         doesn't exist.
	 */
	public DownloadRecord getRecord() {
		return null;
	}

	/**
	 * Executed before task runs.
	 */
	public void onPrepare() {
	}

	/**
	 * Executed when the task receives a response.
	 * 
	 * @param statusCode
	 *            the response status.
	 * @param responseHeaders
	 *            the response headers.
	 */
	public void onResponse(int statusCode, Map<String, String> responseHeaders) {

	}

	/**
	 * set the Handler
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {

	}

	/**
	 * Executed after task runs.
	 */
	public void onCleanup() {
	}

	protected abstract void run();

	/**
	 * Runs only from PENDING. This method does not change status itself.
	 */
	public final void execute() {
		if (status != Status.PENDING) {
			throw new IllegalThreadStateException("Thread already started.");
		}
		run();
	}

	public final boolean isStopRequested() {
		return stopRequested.get();
	}

	/**
	 * Only raises the flag; run() has to poll isStopRequested() to actually stop.
	 */
	public final void requestStop() {
		stopRequested.set(true);
	}

	/**
	 * 处理完成后的任务
	 * 
	 * @param responseData
	 */
	public abstract void handleResult(final Object responseData);

	/**
	 * 强制停止任务
	 */
	public void destroy() {
		// The status is set before the stop flag, so a loop that sees the flag can already read
		// why it stopped.
		status = Status.DESTROIED;
		requestStop();
	}

	/**
	 * 暂停任务
	 */
	public final void pause() {
		status = Status.PAUSE;
		requestStop();
	}

	/**
	 * 取消任务
	 */
	public final void cancel() {
		status = Status.CANCEL;
		requestStop();
	}

	public final void fail() {
		status = Status.FAILURE;
		requestStop();
	}
}
