/*
 * Client-side front to the download service: it binds to DownloadService, holds the resulting
 * DownloadServiceApi proxy, and forwards start, pause, resume, cancel and list loads to it. Work
 * that needs the service runs on a shared cached thread pool, because ensureBound may block on
 * lock until onServiceConnected stores the proxy and calls notifyAll. bound records that
 * bindService was requested, not that the connection is ready; a non-null service is the ready
 * signal. loadList reads saved configs through DownloadUtils and reports the result through
 * ListCallback on a pool thread. release shuts the service down, unbinds, and drops the singleton,
 * so the next getInstance binds again.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.download.DownloadService;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

	/**
	 * With a cached pool each submitted job gets a thread, so one job waiting in ensureBound does
	 * not hold up the others.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool();//下载队列控制线程
	private static String logTag = "downloadmanager";
	/**
	 * Monitor used only for waiting on the connection, separate from the class lock used by bind
	 * and unbind.
	 */
	private static final Object lock = new Object();
	
	private DownloadServiceApi service;
	private boolean bound = false;//服务绑定状态
	/**
	 * Set as a side effect of getStorageDir; it is true when the external directory was the last
	 * one chosen.
	 */
	public static boolean sdCardStorage = true;

	private static DownloadManager instance;
	
	/**
	 * 根据外部存储是否可写选择下载目录
	 */
	public static File getStorageDir() {
		if (DeviceInfoUtils.isExternalStorageWritable()) {
			sdCardStorage = true;
			return AppConfig.sdCardDownloadDir;
		}
		sdCardStorage = false;
		return AppConfig.internalDownloadDir;
	}
	
	/**
	 * 获取管理器实例，并初始化
	 */
	public static DownloadManager getInstance() {
		// Lazy creation with no lock; the constructor starts binding at once.
		if(instance == null) {
			instance = new DownloadManager(IfengNewsApp.getInstance());
		}
		return instance;
	}
	
	private DownloadManager(Context context) {
		bind(context);
	}
	
	/**
	 * 服务连接器
	 */
	private ServiceConnection connection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			synchronized (lock) {
				// asInterface gives null only for a null binder. In that case the binding is torn
				// down and requested again instead of waking the waiters.
				service = DownloadServiceApi.DownloadServiceStub.asInterface(binder);
				if(service == null) {
					reconnect();
				} else {
					try {
						// Wakes every thread blocked in ensureBound now that service is set.
						lock.notifyAll();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clears bound and service, so the next ensureBound requests a new binding.
			unbind();
		}
	};
	
	public interface ListCallback {
		void onListLoaded(List<DownloadInfo> list);
	}
	
	public void restoreAll() {
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				DownloadUtils.verifyDownloadFiles();//清理无用文件
				// Loads config "all" with restart and local both false. Each loaded download is
				// then set to paused and saved, so none comes back marked as running.
				loadList("all", false, false, new ListCallback() {
					
					@Override
					public void onListLoaded(List<DownloadInfo> list) {
						if(null != list && list.size() > 0) {
							for(DownloadInfo info:list) {
								info.pause();
								DownloadUtils.saveConfig(info);
							}
						}
					}
				});
			}
		});
	}
	
	/**
	 * 重新连接服务，清理现有连接
	 */
	private void reconnect() {
		unbind();
		bind(IfengNewsApp.getInstance());
	}
	
	private void unbind() {
		synchronized (DownloadManager.class) {
			// This guard means unbindService runs once per successful bind, however often unbind
			// is called.
			if(bound){
				try {
					IfengNewsApp.getInstance().unbindService(connection);
				} catch (Exception e) {
					e.printStackTrace();
				}
				bound = false;
				service = null;
			}
		}
	}
	
	private void bind(Context context) {
		synchronized (DownloadManager.class) {
			if(!bound) {
				// Binding is asynchronous: service stays null until onServiceConnected runs.
				context.bindService(new Intent(context, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
				bound = true;
			}
		}
	}
	
	/**
	 * 确保服务已连接
	 */
	private void ensureBound() {
		if(!bound) {
			bind(IfengNewsApp.getInstance());
		}
		if(service == null) {
			synchronized (lock) {
				// Rechecked under lock, because a connection that arrived between the two checks
				// has already sent its notifyAll. wait has no timeout, so the caller blocks until
				// onServiceConnected wakes it.
				if(service == null) {
					try {
						lock.wait();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public void updateCallback(DownloadInfo info, DownloadCallback2 callback) {
		try {
			// Does nothing until the service is connected. No binding is started here, and any
			// error is dropped.
			if(service != null) {
				service.updateCallback(info, callback);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 下载入口
	 */
	public void start(final DownloadInfo info) {
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				ensureBound();
				if(service != null) {
					try {
						// prepare runs before the info is handed to the service.
						info.prepare();
						service.startWithCallback(info, info.getCallback());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	public void pause(final DownloadInfo info) {
		
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					ensureBound();
					// The action name is written through the logger's error level before the call
					// is forwarded.
					recordAction("pause");
					service.pause(info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void resume(final DownloadInfo info) {
		
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					ensureBound();
					recordAction("resume");
					service.resume(info, info.getCallback());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void cancel(final List<DownloadInfo> list) {
		
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					ensureBound();
					recordAction("cancel");
					service.cancel(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public DownloadInfo findDownload(String url) {
		if(TextUtils.isEmpty(url)) {
			return null;
		}
		return DownloadUtils.getDownloadInfo(url);
	}
	
	/**
	 * 加载下载列表
	 * @param restart 是否重置下载任务
	 * @param configName 配置文件名
	 * @param local 是否仅限本地文件加载
	 */
	public void loadList(final String configName, final boolean restart, final boolean local, final ListCallback callback) {
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					List<DownloadInfo> list = DownloadUtils.getDownloadInfos(configName, local);
					// When restart is set, each unfinished download gets its own callback
					// reattached in the service; finished ones are skipped.
					if(restart && !list.isEmpty()) {//重置下载进度
						ensureBound();
						for(DownloadInfo info : list) {
							try {
								// A failure on one item is printed, and the loop moves on to the
								// next.
								if(!info.isFinished() && service != null) {
									service.updateCallback(info, info.getCallback());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					if(callback != null) {
						callback.onListLoaded(list);
					}
				} catch (Exception e) {
					// On failure the callback still runs, with null instead of a list.
					if(null != callback)
						callback.onListLoaded(null);
					e.printStackTrace();
				}
			}
		});
	}
	
	public synchronized void release() {
		bound = false;
		if(service != null) {
			try {
				service.shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
			service = null;
		}
		if(connection != null) {
			try {
				IfengNewsApp.getInstance().unbindService(connection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The next getInstance builds a new manager, which binds again in its constructor.
		instance = null;
	}
	
	private void recordAction(String action) {
		// Empty or null action names are not logged.
		if(!TextUtils.isEmpty(action)) {
			IfengLogger.logError(logTag, action);
		}
	}
}
