/*
 * Runs DownloadTask objects inside the service process and tracks the downloads that are queued or
 * running. Tasks go to a ThreadPoolExecutor with one core thread and an unbounded
 * PriorityBlockingQueue, so one task runs at a time while the rest wait in the queue's priority
 * order. afterExecute removes a finished task's info from downloads. The public task methods take
 * this object's lock and match entries by URL through findTask. Configs are saved and deleted
 * through DownloadUtils, and state changes reach the client through each info's DownloadCallback2.
 */
package unnamed;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.RemoteException;

import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadScheduler implements NetworkListener {

	private PriorityBlockingQueue queue = new PriorityBlockingQueue();
	/**
	 * The maximum pool size has no effect here: the unbounded queue accepts every offer, so the
	 * pool never grows past its single core thread.
	 */
	private ExecutorService executor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 0L, TimeUnit.MILLISECONDS, queue) {

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			super.afterExecute(r, t);
			if(t != null) {
				IfengLogger.logError("download_impl", "afterExecute:" + t.toString());
			}
			if(r instanceof DownloadTask) {
				// Runs on the worker thread, so it takes the same lock as the public methods
				// before editing downloads.
				synchronized (DownloadScheduler.this) {
					downloads.remove(((DownloadTask)r).getInfo());
				}
			}
		}
		
	};
	private List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
	private Context context;
	
	public DownloadScheduler(Context context) {
		this.context = context;
		ReceiverManager.getInstance(this.context.getApplicationContext()).addNetworkListener(this);
	}
	
	public synchronized void addTask(DownloadInfo info) throws RemoteException {
		// Only a URL with no saved config is queued; an existing one is left untouched.
		DownloadInfo dl = DownloadUtils.getDownloadInfo(info.getUrl());
		if(dl == null) {
			DownloadUtils.saveConfig(info);
			DownloadTask task = new DownloadTask(info);
			info.setTask(task);
			downloads.add(info);
			executor.execute(task);
		}
	}
	
	public synchronized void updateCallback(DownloadInfo info, DownloadCallback2 callback) throws RemoteException {
		DownloadInfo task = findTask(info);
		if(task != null) {
			task.setCallback(callback);
			// Both the info and its task get the callback, and the config is saved with it.
			task.getTask().setCallback(callback);
			DownloadUtils.saveConfig(task);
		}
	}
	
	public synchronized void cancelTasks(List<DownloadInfo> infos) {
		if(infos != null && !infos.isEmpty()) {
			for(DownloadInfo info:infos) {
				DownloadInfo dl = findTask(info);
				if(dl != null) {
					// Only downloading or initial entries have a live task. queue.remove drops a
					// task that hasn't started, setRunning(false) signals one that is running, and
					// the listener deletes the config and file when the task next reports.
					if(dl.isDownloading() || dl.isInit()) {
						queue.remove(dl.getTask());
						dl.getTask().setRunning(false);
						dl.getTask().setListener(new DownloadTask.ProgressListener() {

							@Override
							public void onInfoChanged(DownloadInfo info) {
								DownloadUtils.deleteConfig(info);
								DownloadUtils.deleteDownloadFile(info);
							}
						});
						downloads.remove(dl);
					}
				}
				// The config and file are deleted for every requested info, whether it is tracked
				// or not.
				DownloadUtils.deleteConfig(info);
				DownloadUtils.deleteDownloadFile(info);
			}
		}
	}
	
	public synchronized void pauseTask(DownloadInfo info) {
		DownloadInfo dl = findTask(info);
		if(dl != null) {
			// A running task is cancelled and reports its state through the listener. Any other
			// entry is set to paused, saved and notified at once.
			if(dl.isDownloading()) {
				dl.getTask().setListener(new DownloadTask.ProgressListener() {
					
					@Override
					public void onInfoChanged(DownloadInfo info) {
						notifyCallback(info);
					}
				});
				dl.getTask().cancel();
			} else {
				dl.setState(DownloadTask.Status.STATE_PAUSE.ordinal());
				DownloadUtils.saveConfig(dl);
				notifyCallback(dl);
				dl.getTask().setRunning(false);
			}
			// A paused entry leaves downloads, so a later resumeTask builds a fresh task for it.
			downloads.remove(dl);
		}
	}
	
	public synchronized void resumeTask(DownloadInfo info) {
		DownloadInfo dl = findTask(info);
		if(dl == null) {
			// If another download is running, the new one starts as initial and the client is
			// told. Otherwise it is marked downloading, with no notification here.
			if(hasDownloading()) {
				info.setState(DownloadTask.Status.STATE_INIT.ordinal());
				notifyCallback(info);
			} else {
				info.setState(DownloadTask.Status.STATE_DOWNLOADING.ordinal());
			}
			DownloadTask task = new DownloadTask(info);
			info.setTask(task);
			downloads.add(info);
			executor.execute(task);
			DownloadUtils.saveConfig(info);
		}
	}
	
	public void stopAll() {
		// shutdownNow interrupts the running task and drains the queue before states are saved.
		// The process is then killed, so this method does not return to its caller.
		executor.shutdownNow();
		synchronized (this) {
			for(DownloadInfo dl:downloads) {
				DownloadUtils.saveConfig(dl);
				notifyCallback(dl);
			}
		}
		//结束进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	private void notifyCallback(DownloadInfo info) {
		try {
			// Any failure, including a missing callback, is printed and ignored.
			info.getCallback().onUpdate(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private DownloadInfo findTask(DownloadInfo info) {
		for(DownloadInfo dl:downloads) {
			// The first entry with an equal URL is returned.
			if(dl.getUrl().equals(info.getUrl())) {
				return dl;
			}
		}
		return null;
	}
	
	private boolean hasDownloading() {
		for(DownloadInfo dl:downloads) {
			if(dl.isDownloading()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onConnected(NetworkInfo info) {
	}

	@Override
	public void onDisconnected(NetworkInfo info) {
		pauseActive();
	}

	@Override
	public void onChanged(NetworkInfo info) {
	}
	
	private synchronized void pauseActive() {
		if(context != null) {
			//更新状态
			int size = downloads.size();
			// Walks backward because pauseTask removes entries as it goes. With three downloading
			// entries, i takes 2, 1, then 0, and each removal leaves the lower indexes in place.
			for(int i=size-1;i>=0;i--) {
				DownloadInfo info = downloads.get(i);
				if(info.isDownloading() || info.isInit()) {
					pauseTask(info);//队列中的会被移除
				}
			}
		}
	}
	
}
