/*
 * Singleton front end that binds to DownloadService and forwards download actions to it through
 * IDownloadService. Each action is queued on a shared cached thread pool. The worker task calls
 * waitForService, which binds if needed and blocks on bindLock until onServiceConnected stores the
 * binder and notifies. The fields bound and service are shared between the caller threads, the
 * worker threads and the connection callbacks. release destroys the service, unbinds and clears
 * the singleton, so the next getInstance builds a new manager and binds again. Stored download
 * records are read and written through DownloadUtils.
 */
package com.tortemex.news2.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppConfig;
import unnamed.DownloadUtils;
import unnamed.DeviceInfoUtils;

public class DownloadManager {
    /**
     * Created lazily by getInstance and set back to null by release.
     */
    private static DownloadManager instance;

    private static String logTag = "downloadmanager";

    /**
     * Null until onServiceConnected gets a non-null interface, and reset to null by unbind and
     * release.
     */
    private IDownloadService service;

    /**
     * A cached pool runs each task on an idle or new thread, so queued actions can run at the same
     * time and waitForService blocks only its own worker.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Monitor on which worker threads wait for the connection and which onServiceConnected uses to
     * wake them.
     */
    private static final Object bindLock = new Object();

    /**
     * Static initializers run in textual order, so this default is assigned first and then
     * overwritten by resolveDownloadDir while downloadDir is initialized; keep this declaration
     * above downloadDir.
     */
    public static boolean isExternalStorage = true;
    /**
     * Chosen once when the class loads and not re-evaluated if storage writability changes later.
     */
    public static final File downloadDir = resolveDownloadDir();
    /**
     * Picks the external directory when DeviceInfoUtils reports external storage writable,
     * otherwise the internal one, and records the choice in isExternalStorage.
     */
    private static File resolveDownloadDir() {
        File local;
        if (DeviceInfoUtils.isExternalStorageWritable()) {
            isExternalStorage = true;
            local = AppConfig.EXTERNAL_DOWNLOAD_DIR;
        } else {
            isExternalStorage = false;
            local = AppConfig.INTERNAL_DOWNLOAD_DIR;
        }
        return local;
    }

    /**
     * The first call builds the manager with the application context from IfengNewsApp, which
     * starts binding at once.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager(IfengNewsApp.getInstance());
        }
        return instance;
    }

    /**
     * True from the bindService request until unbind or release; it marks a request, not a live
     * connection, so service can still be null while this is true.
     */
    private boolean bound = false;

    private DownloadManager(Context ctx) {
        super();
        bind(ctx);
    }

    /**
     * Every stored download is reset and written back. DownloadUtils.verifyDownloadFiles() runs
     * before the query, and loadDownloads posts the query as a second task on the same pool.
     */
    public void loadAllDownloads() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DownloadUtils.verifyDownloadFiles();
                // Callback registration is off here, so this task never waits for the service.
                loadDownloads("all", false, false, new InfoCallback() {
                    @Override
                    public void onBack(List<DownloadInfo> dataList) {
                        // A null list arrives when loading threw inside loadDownloads; both null
                        // and empty leave storage untouched.
                        if(dataList != null && dataList.size() > 0) {
                            for (DownloadInfo downloadInfo : dataList) {
                                downloadInfo.reset();
                                DownloadUtils.saveConfig(downloadInfo);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The same connection object is passed to bindService and to unbindService, so unbinding
     * matches the binding made here.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (bindLock) {
                // asInterface returns null only for a null binder; in that case the binding is
                // dropped and requested again instead of waking waiters with no service.
                service = IDownloadService.Stub.asInterface(binder);
                if (service == null) {
                    rebind();
                } else {
                    try {
                        // Wakes every worker blocked in waitForService; notifyAll needs bindLock
                        // held, which the enclosing block provides.
                        bindLock.notifyAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears bound and service, so the next waitForService call issues a new bind.
            unbind();
        }

    };

    /**
     * Releases the current binding, then requests a fresh one with the application context.
     */
    private void rebind() {
        unbind();
        bind(IfengNewsApp.getInstance());
    }

    private void unbind() {
        // The class monitor keeps two threads from changing bound, and binding or unbinding, at
        // the same time.
        synchronized (DownloadManager.class) {
            if (bound) {
                Context ctx = IfengNewsApp.getInstance();
                try {
                    // unbindService throws if the connection is not registered; the exception is
                    // logged and the state below is still reset.
                    ctx.unbindService(connection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bound = false;
                service = null;
            }
        }
    }

    private void bind(Context ctx) {
        synchronized (DownloadManager.class) {
            if (!bound) {
                // BIND_AUTO_CREATE creates the service if it is not running; the call returns
                // before the connection is made, so service stays null until onServiceConnected.
                ctx.bindService(new Intent(ctx, DownloadService.class),
                        connection, Context.BIND_AUTO_CREATE);
                bound = true;
            }
        }
    }

    // Blocks the calling thread until the service connection delivers the binder
    private void waitForService() {
        if (!bound) {
            bind(IfengNewsApp.getInstance());
        }
        if (service == null) {
            synchronized (bindLock) {
                // service is checked again while holding bindLock, so a connection that arrived
                // after the first check is not waited for; the notifyAll for it has already
                // happened.
                if (service == null) {
                    try {
                        // There is no timeout; the wait returns on notifyAll or on interrupt,
                        // which is only logged, so callers must handle a null service afterwards.
                        bindLock.wait();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs on the caller's thread and does not wait: with no connection yet the callback is not
     * registered, and remote errors are swallowed.
     */
    public void registerCallback(final DownloadInfo info, final ICallback callback) {
        try {
            if (service != null) {
                service.registerCallback(info, callback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * On a pool thread, prepares info and passes the service a callback built from info's callback
     * binder; if service is still null after waiting, nothing is sent.
     */
    public void startDownload(final DownloadInfo info) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                waitForService();
                if(service != null) {
                    try {
                        info.prepare();
						// ICallback.Stub.asInterface gives back the local stub when the binder
						// lives in this process and a Proxy otherwise.
						service.startDownload(info, ICallback.Stub.asInterface(info.getCallback().asBinder()));
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
            }
        });
    }

    /**
     * Queued like every action, so it returns before the service acts, and actions queued from
     * different calls may run in any order on the pool.
     */
    public void pauseDownload(final DownloadInfo info) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    waitForService();
                    logAction("pause");
                    service.pause(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void resumeDownload(final DownloadInfo info) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    waitForService();
                    logAction("resume");
                    // Like startDownload, the service receives a callback built from info's
                    // callback binder.
                    service.resume(info, ICallback.Stub.asInterface(info.getCallback().asBinder()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The whole list is sent to the service in one call.
     */
    public void deleteDownloads(final List<DownloadInfo> infos) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    waitForService();
                    logAction("cancel");
                    service.delete(infos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null or empty guid returns null without reading storage; otherwise DownloadUtils reads the
     * record on the caller's thread.
     */
    public DownloadInfo findDownload(String guid) {
        return TextUtils.isEmpty(guid) ? null : DownloadUtils.getDownloadInfo(guid);
    }

    /**
     * Reads records on a pool thread and calls callback there, not on the main thread. With
     * registerCallbacks set and a non-empty list, it waits for the service and registers a
     * callback for each download not yet completed. A failure for one download is logged and the
     * loop goes on, while any other exception reports null.
     */
    public void loadDownloads(final String userId, final boolean registerCallbacks, final boolean asyn,
                              final InfoCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<DownloadInfo> downloads = DownloadUtils.getDownloadInfos(userId, asyn);
                    if (registerCallbacks && !downloads.isEmpty()) {
                        waitForService();
                        for (DownloadInfo info : downloads) {
                            try {
                                if (!info.isCompleted())
                                    if (service != null) {
                                        service.registerCallback(info, ICallback.Stub.asInterface(info.getCallback().asBinder()));
                                    }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onBack(downloads);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onBack(null);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronized on the instance, not on the class monitor used by bind and unbind. Asks the
     * service to destroy itself, unbinds, and drops the singleton.
     */
    public synchronized void release(){
        bound = false;
        if (service != null) {
            try {
                service.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            service = null;
        }
        if (connection != null) {
            try {
                // An exception here, for example when the connection is already unbound, is only
                // logged.
                IfengNewsApp.getInstance().unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        instance = null;
    }

    /**
     * Logs at error level under logTag; empty names are skipped.
     */
    private void logAction(String actionName) {
        if (!TextUtils.isEmpty(actionName))
            Log.e(logTag, actionName);
    }

    /**
     * Receives the loaded list, or null when loading failed; it is called on the pool thread.
     */
    public interface InfoCallback {
        public void onBack(List<DownloadInfo> dataList);
    }

}
