/*
 * Collects error-report beans and posts them in batches as JSON to a fixed log endpoint, keeping
 * failed batches in a file. addError stores unique beans in pendingErrors. send then chooses by
 * policy: post once 10 are pending, post whatever remains on exit, or resend the cached file on
 * start. Each batch is wrapped in a LogReportBean with common params, serialized on a
 * single-thread executor and enqueued on OkHttp. When a threshold or exit batch fails, onFailure
 * writes it to cacheFile, and when the cache is resent successfully the file is deleted. Both
 * steps hold cacheFile's lock.
 */
package com.tortemex.news2.util.logreport

import com.tortemex.news2.IfengNewsApp
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import unnamed.DeviceUtil2
import unnamed.FileUtils.deleteFile
import unnamed.FileUtils.fileLength
import unnamed.FileUtils.readObject
import unnamed.FileUtils.writeObject
import unnamed.IfengLogger.logDebug
import unnamed.IfengLogger.logError
import unnamed.IfengLogger.logErrorWithThrowable
import unnamed.IfengLogger.logInfo
import unnamed.IfengLogger.logWarning
import unnamed.IoUtils.closeQuietly
import com.google.gson.GsonBuilder
import com.google.gson.Gson
import unnamed.UrlUtil
import unnamed.SslConfigs

@NBSInstrumented
class OkhttpLogManager private constructor() {

    private val url: String = "https://support.newsclient.example/statlog/clientlog/sendBatch"
    /**
     * One timeout of 5000 ms applies to connect, read and write.
     */
    private val timeoutMillis: Long = 5000
    private val jsonMediaType: MediaType? = MediaType.parse("application/json")
    /**
     * getFileStreamPath resolves to a file in the app's private files directory.
     */
    private var cacheFile = IfengNewsApp.getInstance().getFileStreamPath("LogReportCacheFile")
    /**
     * Also used as the lock object in addError and sendRemain.
     */
    private var pendingErrors = CopyOnWriteArrayList<LogReportBean.LogReportErrorBean>()
    private val httpClient: OkHttpClient
    private val executor: ThreadPoolExecutor

    init {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
        builder.readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
        builder.writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
        // With retries off, a failed connection goes straight to onFailure, where threshold and
        // exit batches are written to the cache.
        builder.retryOnConnectionFailure(false)
        val sslConfig = SslConfigs.config()
        builder.sslSocketFactory(sslConfig.sslSocketFactory, sslConfig.trustManager)
        builder.hostnameVerifier(sslConfig.hostnameVerifier)
        if (builder is OkHttpClient.Builder) {
            httpClient = NBSOkHttp3Instrumentation.builderInit(builder)
        } else {
            httpClient = builder.build()
        }

        // One worker thread and a queue of 10. With one task running and 10 waiting, the next
        // batch is rejected. The handler below only logs, so that batch is neither sent nor
        // cached, and its entries have already been cleared from pendingErrors.
        executor = ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                LinkedBlockingQueue<Runnable>(10))
        executor.rejectedExecutionHandler = object : RejectedExecutionHandler {
            override fun rejectedExecution(r: Runnable?, executor: ThreadPoolExecutor?) {
                logDebug("IfengLogReport", "rejectedExecution:" + executor?.queue?.size)
            }
        }
    }

    /**
     * Duplicates are skipped by the list's equals-based contains. Adding an error never sends
     * anything; a caller must call send.
     */
    fun addError(errorBean: LogReportBean.LogReportErrorBean) {
        synchronized(pendingErrors) {
            if (!pendingErrors.contains(errorBean)) {
                pendingErrors.add(errorBean)
            }
        }
    }

    /**
     * 发送时机：
     * 1、缓存达到10条时，提交到线程池中执行
     * 2、应用退出时，将剩余缓存提交给线程池中执行
     * 3、应用进程启动时，检测缓存文件，提交给线程池中执行
     * 4、日志上报接口回调onFail时，将数据保存至缓存文件
     * 5、数据缓存文件删除：日志上报接口回调onSucess时，删除缓存文件
     *
     * 不做的：
     *  子线程阻塞等待，网络状态监听，联网后上报失败缓存的日志
     *
     * @param sendPolicy 发送策略
     */
    fun send(sendPolicy: SendPolicy) {
        // Any exception from the chosen policy is logged here and not passed on to the caller.
        try {
            logInfo("IfengLogReport", "sendPolicy $sendPolicy size=${pendingErrors.size}")
            when (sendPolicy) {
                SendPolicy.SEND_PER_THRESHOLD -> sendPerThreshold()
                SendPolicy.SEND_REMAIN_ON_EXIT -> sendRemain()
                SendPolicy.SEND_CACHE_ON_START -> sendCache()
            }
        } catch (e: Exception) {
            logErrorWithThrowable("IfengLogReport", "sendPolicy $sendPolicy error ", e)
        }
    }

    /**
     * 发送暂存区块日志
     *
     */
    private fun sendPerThreshold() {
        // Example: with 9 pending errors nothing happens; with 10 or more, all of them go out as
        // one batch.
        if (pendingErrors.size < 10) {
            return
        }
        // Posts from a snapshot, so errors added after clear start a fresh batch.
        val batch = CopyOnWriteArrayList(pendingErrors)
        pendingErrors.clear()
        logInfo("IfengLogReport", "sendPerThreshold ${batch.size}")
        if (batch.isEmpty()) {
            return
        }
        sendBatch(batch, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                try {
                    logError("IfengLogReport", "sendPerThreshold onFailure! saveToCache ${batch.size}! ${e.message}")
                    synchronized(cacheFile) {
                        // Writes the failed batch under cacheFile's lock, the same lock sendCache
                        // takes when it deletes the file.
                        writeObject(cacheFile, batch)
                    }
                } catch (e: Exception) {
                    logErrorWithThrowable("IfengLogReport", "sendPerThreshold onFailure ", e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                logInfo("IfengLogReport", "sendPerThreshold success!")
                closeQuietly(response)
            }
        })
    }

    /**
     * 处理剩余暂存数据日志
     * 将pendingErrors中的剩余数据上报至日志接收端，如果失败则将剩余数据提交到缓存文件
     *
     */
    private fun sendRemain() {
        val batch = CopyOnWriteArrayList<LogReportBean.LogReportErrorBean>()
        // Copy and clear happen under the list's lock, so an addError running at the same time
        // lands either in this batch or in the next one.
        synchronized(pendingErrors) {
            batch.addAll(pendingErrors)
            pendingErrors.clear()
        }
        logInfo("IfengLogReport", "sendRemain ${batch.size}")
        if (batch.isEmpty()) {
            return
        }
        sendBatch(batch, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                try {
                    logError("IfengLogReport", "sendRemain onFailure! saveToCache! ${e.message}")
                    synchronized(cacheFile) {
                        writeObject(cacheFile, batch)
                    }
                } catch (e: Exception) {
                    logErrorWithThrowable("IfengLogReport", "sendRemain onFailure ", e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                logInfo("IfengLogReport", "sendRemain success!")
                closeQuietly(response)
            }
        })
    }

    /**
     * 处理失败缓存日志
     * 日志上报接口回调onSucess时，删除缓存文件
     */
    private fun sendCache() {
        // A missing or zero-length file gives an empty list, and the method returns without
        // posting.
        val cacheData =
                if (fileLength(cacheFile) > 0) readObject(cacheFile) as List<LogReportBean.LogReportErrorBean>
                else ArrayList<LogReportBean.LogReportErrorBean>()
        logInfo("IfengLogReport", "sendCache ${cacheData.size}")
        if (cacheData.isEmpty()) {
            return
        }
        sendBatch(cacheData, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // On failure the file is left as it is, so the next start tries it again.
                logErrorWithThrowable("IfengLogReport", "sendCache onFailure ", e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // 删除缓存文件
                    val deleteCacheFile = synchronized(cacheFile) {
                        deleteFile(cacheFile)
                    }
                    logInfo("IfengLogReport", "sendCache success! deleteCacheFile=$deleteCacheFile")
                } catch (e: Exception) {
                    logError("IfengLogReport", "sendCache ${e.message}")
                }
                closeQuietly(response)
            }

        })
    }

    // 处理上报数据生成逻辑
    private fun sendBatch(list: List<LogReportBean.LogReportErrorBean>, callback: Callback) {
        // The report is built on the caller's thread. JSON serialization and the post run on the
        // executor.
        val report = LogReportBean()
        val commonParams = UrlUtil.getCommonParams()
        report.standardParams = commonParams
        report.errList = list
        executor.execute(object : Runnable {
            override fun run() {
                try {
                    // disableHtmlEscaping keeps characters such as < > & literal in the JSON
                    // instead of unicode escapes.
                    val jsonParser = GsonBuilder().disableHtmlEscaping().create()
                    val type: Type = LogReportBean::class.java
                    val json = if (jsonParser is Gson) {
                        NBSGsonInstrumentation.toJson(jsonParser, report, type)
                    } else {
                        jsonParser.toJson(report, type)
                    }
                    executePost(json, callback)
                } catch (e: Exception) {
                    logError("IfengLogReport", "send : $e")
                }
            }
        })
    }

    /**
     * 执行post请求
     */
    private fun executePost(content: String?, callback: Callback) {
        logWarning("IfengLogReport", "executePost : " + content)
        // Empty content returns without calling the callback, so that batch is neither sent nor
        // cached.
        if (content == null || content.isEmpty()) {
            return
        }
        var response: Response? = null
        try {
            val body = RequestBody.create(jsonMediaType, content)
            // Replaces any User-Agent header with the device's user agent.
            val request = Request.Builder().url(url).post(body).removeHeader("User-Agent").addHeader("User-Agent", DeviceUtil2.getUserAgent()).build()
            val call = httpClient.newCall(request)
            // enqueue is asynchronous: the executor task ends here, and the callback runs later on
            // an OkHttp thread.
            call.enqueue(callback)
        } catch (e: Exception) {
            logErrorWithThrowable("IfengLogReport", "executePost ", e)
            e.printStackTrace()
        } finally {
            closeQuietly(response)
        }
    }

    /**
     * send maps each value to one path: SEND_PER_THRESHOLD to sendPerThreshold,
     * SEND_REMAIN_ON_EXIT to sendRemain, SEND_CACHE_ON_START to sendCache.
     */
    enum class SendPolicy {
        SEND_PER_THRESHOLD, SEND_REMAIN_ON_EXIT, SEND_CACHE_ON_START
    }

    companion object {
        @Volatile
        private var instance: OkhttpLogManager? = null

        /**
         * Creates the manager lazily on first call. Later calls return the same instance.
         */
        @Synchronized
        fun getInstance(): OkhttpLogManager {
            if (instance == null) {
                synchronized(OkhttpLogManager::class.java) {
                    if (instance == null) {
                        instance = OkhttpLogManager()
                    }
                }
            }
            return instance!!
        }
    }

}
