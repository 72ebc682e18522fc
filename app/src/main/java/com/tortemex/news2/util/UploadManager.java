/*
 * Sends files and form fields as multipart POST requests from background tasks and reports results
 * through UploadCallback. uploadFilesWithQuery first asks the server which chunks it already
 * holds, unless the first key is audio. It marks those ChunkInfo entries complete from a status
 * string, then passes the map to uploadFiles. uploadFiles reports complete entries at once and
 * queues one UploadTask per remaining entry. The queued tasks run one at a time, because each
 * finished task's callback starts the next. A task calls uploadWithParser, which builds the
 * entity, posts it, reads the reply as a string and parses it. TYPE maps file suffixes to MIME
 * types and endpoints.
 */
package com.tortemex.news2.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tortemex.news2.bean.UploadMessage;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.ChunkInfo;
import unnamed.CipherHelper;
import unnamed.ContentParser;
import unnamed.DialogHelper;
import unnamed.HttpManagerProvider;
import unnamed.IfengLogger;
import unnamed.IoUtils;
import unnamed.MediaHelper;

public class UploadManager {

    /**
     * 使用默认解析器上传
     */
    public static <T> T upload(Map<String, String> params, String msgUrl, String filePath, String key, String msgId, String rid, String callback) throws Exception {
        // The cast to T is unchecked, so callers must ask for the type that
        // ApiUrls.rawStringParser() produces.
        return (T) uploadWithParser(params, ApiUrls.rawStringParser(), msgUrl, filePath, key, msgId, rid, callback);
    }

    /**
     * 以multipart方式提交，并用指定解析器解析返回内容
     */
    public static <T> T uploadWithParser(Map<String, String> params, ContentParser<T> parser, String msgUrl, String filePath, String key, String msgId, String rid, String callback) throws Exception {
        // HttpPost rejects a malformed URL with IllegalArgumentException, and that exception
        // reaches the caller.
        HttpPost httpPost = new HttpPost(msgUrl);
        HttpEntity httpEntity = buildMultipartEntity(params, filePath, key, msgId,rid,callback);
        httpPost.setEntity(httpEntity);
        // The response comes back from this call, so the request runs on the calling thread;
        // UploadTask runs this method from doInBackground.
        InputStream is = HttpManagerProvider.executePost(httpPost).getEntity().getContent();
        // No charset is given, so the reply is decoded with the platform default.
        InputStreamReader isReader = new InputStreamReader(IoUtils.buffer(is));
        String source = IoUtils.readString(isReader);
        // The whole body is already in source by this point, so the parser works on the string and
        // not on the stream.
        if (is != null) {
            is.close();
        }
        return parser.parse(source);
    }

    /**
     * Parts are added in this order: every params entry, then rid, callback, fileId and
     * blockIndex, then the file. Optional values that are null or empty are skipped by
     * TextUtils.isEmpty.
     */
    private static HttpEntity buildMultipartEntity(Map<String, String> params, String filePath, String key,String msgId,String rid,String callback) throws Exception {
        MultipartEntity multipartEntity = new MultipartEntity();
        Set<String> paramNames = params.keySet();
        for (String name : paramNames) {
            String value = params.get(name);
            // params must not be null. Each entry is sent as a text part in the platform default
            // charset.
            multipartEntity.addPart(name, new StringBody(value, Charset.defaultCharset()));
        }

        if(!TextUtils.isEmpty(rid)) {
            multipartEntity.addPart("rid", new StringBody(rid));
        }

        if(!TextUtils.isEmpty(callback)) {
            multipartEntity.addPart("callback", new StringBody(callback));
        }

        if(!TextUtils.isEmpty(msgId)) {
            // The msgId argument goes out under the field name "fileId"; UploadTask passes the
            // chunk hash here.
            multipartEntity.addPart("fileId", new StringBody(msgId));
        }
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // 分块文件名中"temp"之前的部分为块序号
            try {
                // A chunk named "3temp.jpg" gives blockIndex "3". A name without "temp" makes
                // indexOf return -1, and substring then throws. The catch swallows that exception,
                // so no blockIndex part is added.
                String name = file.getName();
                int index = name.indexOf("temp");
                multipartEntity.addPart("blockIndex", new StringBody(name.substring(0, index)));
                IfengLogger.logInfo("upload", "blockIndex " + name.substring(0, index));
            } catch (Exception e) {

            }

            // For "/x/3temp.jpg" the suffix is "jpg". A path with no dot gives lastIndexOf -1, so
            // the whole path becomes the suffix.
            String suffix = filePath.substring(filePath.lastIndexOf(".") + 1);
            String meteType = TYPE.MIME_TYPE_OTHER;
            try {
                // valueOf matches constant names exactly. "JPG" is found, but "Jpg" or "wav"
                // throws, and the part keeps the octet-stream type.
                TYPE type = TYPE.valueOf(suffix);
                meteType = type.getMeteType();
            } catch (IllegalArgumentException e) {
            }

            FileBody fileBody = new FileBody(file, meteType);

            // key is the form field name for the file; "file" is used when it is empty.
            if(!TextUtils.isEmpty(key)) {
                multipartEntity.addPart(key , fileBody);
            } else {
                multipartEntity.addPart("file", fileBody);
            }

        }
        return multipartEntity;
    }

    /**
     * 依次上传文件到服务器，已上传过的文件直接回调成功
     */
    public static void uploadFiles(Map<String, ChunkInfo> filePaths, String msgId, String rid, String callback, final UploadCallback<Map<String, UploadMessage>> listener) {
        IfengLogger.logDebug("upload", "executeTask + filePaths.size = " + filePaths.size());
        Set<String> keys = filePaths.keySet();
        final Iterator<String> iterator = keys.iterator();

        // Shared queue whose head is the task now running. runNext drops the head and starts the
        // new head after each result, success or failure, so uploads run strictly one after
        // another.
        final List<UploadTask> tasks = new ArrayList<>();
        while (iterator.hasNext()) {
            // Each task gets a map with a single entry; its constructor and callbacks read that
            // entry as the first key.
            Map<String, ChunkInfo> uploadMsgMap = new HashMap<>();
            String key =  iterator.next();
            ChunkInfo value = filePaths.get(key);
            Map<String, String> params = new HashMap<>();

            long timeMillis = System.currentTimeMillis();
            String currentTime = "" + timeMillis;
            // This drops the last three digits to turn milliseconds into seconds, for example
            // "1234567890123" becomes "1234567890".
            currentTime = currentTime.substring(0,currentTime.length()-3);
            String origin = msgId + "YOUR_UPLOAD_SALT";
            // The signature depends only on msgId, so every entry in one call gets the same value.
            // The first encrypt output is fed back in as bytes.
            origin = CipherHelper.encrypt(CipherHelper.encrypt(origin.getBytes()).getBytes());

            params.put("sid", msgId);
            params.put("t", currentTime);
            params.put("enkey", origin);

            // This changes the caller's ChunkInfo objects. UploadTask later reads fileName back as
            // the rid part and cacheKey as the callback part.
            if(!TextUtils.isEmpty(rid)) {
                value.setFileName(rid);
            }
            IfengLogger.logError("upload", "executeMap value rid = " + value.getFileName());

            if(!TextUtils.isEmpty(callback)) {
                value.setCacheKey(callback);
            }
            IfengLogger.logDebug("upload", "retry count  = " + value.getIndex());


            uploadMsgMap.put(key, value);
            // Entries marked complete by markUploaded send nothing. Their local file is deleted,
            // and listener.onSuccess runs at once with title as fileUrl and url as vpicUrl. That
            // happens before any queued task has finished.
            if(filePaths.get(key).isComplete()){
                MediaHelper.deleteFile(uploadMsgMap.get(key).getSrc());
                UploadMessage uploadMessage = new UploadMessage();
                uploadMessage.setRid(rid);
                uploadMessage.setFileUrl(filePaths.get(key).getTitle());
                uploadMessage.setVpicUrl(filePaths.get(key).getUrl());
                Map<String,UploadMessage> map = new HashMap<>();
                map.put(key,uploadMessage);
                IfengLogger.logError("upload","已上传过  key = " + key);
                listener.onSuccess(map);
                continue;
            }
            // onPostExecute calls onSuccess and then onSuccessWithFiles, or onFailure and then
            // onFailureWithFiles. So runNext starts the next upload before the listener hears
            // about this result.
            UploadTask uploadTask = new UploadTask<>(params, uploadMsgMap, ApiUrls.uploadMessageParser(), new UploadCallback<UploadMessage>() {
                @Override
                public void onSuccess(UploadMessage uploadMessage) {
                    handleSuccess(uploadMessage);
                }

                @Override
                public void onFailure(UploadMessage uploadMessage) {
                    handleFailure(uploadMessage);
                }

                @Override
                public void onSuccessWithFiles(UploadMessage uploadMessage,Map<String, ChunkInfo> uploadMessageMap) {
                    handleSuccessWithFiles(uploadMessage,uploadMessageMap);
                }

                @Override
                public void onFailureWithFiles(UploadMessage uploadMessage,Map<String, ChunkInfo> uploadChunks) {
                    handleFailureWithFiles(uploadMessage,uploadChunks);
                }

                // The list is filled completely before the first execute, and results arrive
                // afterwards on the main thread. Removing index 0 therefore always removes the
                // task that just finished.
                private void runNext () {
                    if(tasks.size() > 0) {
                        tasks.remove(0);
                    }
                    if(tasks.size() > 0) {
                        tasks.get(0).execute();
                    }
                }

                public void handleSuccess(UploadMessage uploadMessage) {
                    runNext();
                }

                public void handleFailure(UploadMessage uploadMessage) {
                    runNext();
                }

                public void handleSuccessWithFiles(UploadMessage uploadMessage,Map<String, ChunkInfo> uploadMessageMap) {
                    String currentkey = uploadMessageMap.keySet().iterator().next();
                    // A non-empty error counts as failure first. Audio entries also need a
                    // non-empty url; other entries count as uploaded without that check.
                    if(!TextUtils.isEmpty(uploadMessage.getErr())) {
                        handleFailureWithFiles(uploadMessage, uploadMessageMap);
                    }else if(currentkey.contains("audio[0][src]")){
                        if(TextUtils.isEmpty(uploadMessage.getUrl())) {
                            handleFailureWithFiles(uploadMessage, uploadMessageMap);
                        } else {
                            onUploaded(currentkey, uploadMessage, uploadMessageMap);
                        }
                    }else {
                        onUploaded(currentkey, uploadMessage, uploadMessageMap);
                    }
                }

                void onUploaded(String currentkey,UploadMessage uploadMessage,Map<String, ChunkInfo> uploadMessageMap){
                    IfengLogger.logVerbose("upload", "executeTask  onSuccess url =  "+uploadMessage.getUrl() + " rid = "+uploadMessage.getRid() +" callback = "+uploadMessage.getCallback()+"  currentkey = "+currentkey+"  status = "+uploadMessage.getStatus());
                    // The local source is deleted only after a success. The rid returned by the
                    // server is replaced with the entry's fileName before the listener sees it.
                    MediaHelper.deleteFile(uploadMessageMap.get(currentkey).getSrc());
                    IfengLogger.logError("upload", "execute rid = " + uploadMessageMap.get(currentkey).getFileName() + " result rid = " + uploadMessage.getRid());
                    uploadMessage.setRid(uploadMessageMap.get(currentkey).getFileName());
                    Map<String,UploadMessage> map = new HashMap<>();
                    map.put(currentkey,uploadMessage);

                    listener.onSuccess(map);

                }

                public void handleFailureWithFiles(UploadMessage uploadMessage,Map<String, ChunkInfo> uploadChunks) {
                    IfengLogger.logVerbose("upload", "executeTask  Fail " + uploadChunks.keySet().iterator().next());
                    // The listener receives an empty message map plus the chunk map naming the
                    // failed entry; the UploadMessage itself is not forwarded.
                    Map<String, UploadMessage> cuurentMessages = new HashMap<>();
                    listener.onFailureWithFiles(cuurentMessages, uploadChunks);
                }
            });
            tasks.add(uploadTask);
        }
        // With an empty map, or when every entry was already complete, no task is started.
        if(tasks.size() > 0) {
            tasks.get(0).execute();
        }
    }

    /**
     * uploadFilesWithQuery
     * 查询是否已上传过
     */
    public static void uploadFilesWithQuery(final Context context, final Map<String, ChunkInfo> filePaths, final String msgId, final UploadCallback<Map<String, UploadMessage>> listener) {

        // Only the first key decides the path. If it contains "audio[0][src]" or the map is empty,
        // the query is skipped. Otherwise the query carries that entry's hash as fileId, along
        // with sid and the same t/enkey signature that uploadFiles builds.
        IfengLogger.logDebug("upload", "execute");
        Set<String> keys = filePaths.keySet();
        final Iterator<String> iterator = keys.iterator();
        Map<String, String> params = new HashMap<>();
        boolean firstUpload = true;
        if(iterator.hasNext()) {
            String firstKey = iterator.next();
            if(!firstKey.contains("audio[0][src]")){
                firstUpload = false;
                params.put("fileId", filePaths.get(firstKey).getHash());

                params.put("sid", msgId);
                long timeMillis = System.currentTimeMillis();

                String currentTime = "" + timeMillis;
                currentTime = currentTime.substring(0,currentTime.length()-3);
                String origin = msgId + "YOUR_UPLOAD_SALT";
                origin = CipherHelper.encrypt(CipherHelper.encrypt(origin.getBytes()).getBytes());
                params.put("t", currentTime);
                params.put("enkey", origin);
            }
        }
        IfengLogger.logError("upload", "sid = " + msgId);


        if(firstUpload) {
            // No rid or callback is known here, so uploadFiles leaves each entry's fileName and
            // cacheKey unchanged.
            uploadFiles(filePaths, msgId, null,null, listener);
        } else {

            // uploadMessages is null, so the task has no file path. resolveUploadUrl then picks
            // the query endpoint, and the entity holds only params.
            UploadTask uploadTask = new UploadTask<>(params, null, ApiUrls.uploadMessageSimpleParser(), new UploadCallback<UploadMessage>() {
                @Override
                public void onSuccess(UploadMessage uploadMessage) {
                    handleQueryResult(uploadMessage);
                }

                @Override
                public void onFailure(UploadMessage uploadMessage) {
                    retryOrFail(uploadMessage);
                }

                @Override
                public void onSuccessWithFiles(UploadMessage uploadMessage,Map<String, ChunkInfo> uploadMessageMap) {

                    // The with-files callbacks do nothing for the query; only onSuccess and
                    // onFailure drive it.
                    handleSuccessWithFiles(uploadMessage,uploadMessageMap);

                }

                @Override
                public void onFailureWithFiles(UploadMessage uploadMessage,Map<String, ChunkInfo> uploadChunks) {

                    handleFailureWithFiles(uploadMessage, uploadChunks);

                }

                // One counter for the whole query chain, because requery passes this same callback
                // to every new task.
                int retryCount = 0;

                public void handleQueryResult(UploadMessage uploadMessage) {

                    // A reply is usable when it has no error and carries either rid with callback,
                    // or a fileUrl. In the rid/callback case fileUrl and vpicUrl are null, so
                    // marked entries get a null title.
                    if(TextUtils.isEmpty(uploadMessage.getErr())) {
                        if (!TextUtils.isEmpty(uploadMessage.getCallback()) && !TextUtils.isEmpty(uploadMessage.getRid())) {
                            IfengLogger.logDebug("upload", "execute load rid callback Success  rid = " + uploadMessage.getRid() + "+ callback = " + uploadMessage.getCallback());
                            markUploaded(uploadMessage.getStatus(), uploadMessage.getRid(), uploadMessage.getCallback(), null, null);

                        } else if (!TextUtils.isEmpty(uploadMessage.getFileUrl())) {
                            markUploaded(uploadMessage.getStatus(), null, null, uploadMessage.getFileUrl(), uploadMessage.getVpicUrl());

                        } else {
                            retryOrFail(uploadMessage);
                        }
                    }else {
                        retryOrFail(uploadMessage);
                    }
                }

                public void markUploaded(String status, String rid, String callback, String fileUrl, String vpicUrl) {
                    IfengLogger.logError("upload","status = "+status);
                    // status is read by position. A key such as "video[0][src]2" parses to 2 from
                    // character 13 on, so statusChars[3] is checked. The value '1' marks that
                    // entry as already uploaded.
                    char[] statusChars = status.toCharArray();

                    for (String key : filePaths.keySet()) {
                        if(key.contains("video[0][src]")){
                            int currentPosition = Integer.parseInt(key.substring(13,key.length()));
                            IfengLogger.logError("upload","视频 i = "+currentPosition);
                            currentPosition ++;
                            if(statusChars[currentPosition] == '1') {
                                IfengLogger.logDebug("upload", "上传过 视频 模块 = " + currentPosition);
                                ChunkInfo uploadMessage = filePaths.get(key);
                                // Video entries store fileUrl as title and vpicUrl as url; other
                                // entries get only the title. uploadFiles reads both fields back
                                // when it reports complete entries.
                                uploadMessage.setTitle(fileUrl);
                                uploadMessage.setUrl(vpicUrl);
                                uploadMessage.setComplete(true);
                                filePaths.put(key,uploadMessage);
                            }
                        }else {

                            int currentPosition = Integer.parseInt(key.substring(13,key.length()));
                            IfengLogger.logError("upload","图片 i = "+currentPosition);

                            currentPosition ++;
                            if(statusChars[currentPosition] == '1') {
                                IfengLogger.logDebug("upload", "上传过 图片 模块 = " + currentPosition);
                                ChunkInfo uploadMessage = filePaths.get(key);
                                uploadMessage.setTitle(fileUrl);
                                uploadMessage.setComplete(true);
                                filePaths.put(key,uploadMessage);
                            }
                        }
                    }
                    // The upload continues whether or not any entry was marked, passing along the
                    // rid and callback from the query.
                    uploadFiles(filePaths, msgId, rid, callback, listener);
                }

                public void retryOrFail(UploadMessage uploadMessage) {

                    // Each failure below 7 queries again at once. So the first query plus seven
                    // retries fail before the dialog appears. Choosing cancel sends nothing
                    // further to the listener.
                    if (retryCount == 7) {
                        retryCount = 0;
                        DialogHelper.showTwoButtonDialog(context,
                                "评论发送失败,是否重新发送?", "", "重试", "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requery();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                    } else {
                        requery();
                        // requery only starts an async task, so the count rises before that task's
                        // result arrives.
                        retryCount++;
                    }
                    IfengLogger.logDebug("upload", "execute  load rid callback Fail");
                }

                public void requery() {

                    // Retries reuse the same params but parse with ApiUrls.uploadMessageParser(),
                    // not the simple parser used by the first query.
                    UploadManager.UploadTask uploadTask = new UploadManager.UploadTask<>(params, null, ApiUrls.uploadMessageParser(),this);
                    uploadTask.execute();

                }

                public void handleSuccessWithFiles(UploadMessage uploadMessage, Map<String, ChunkInfo> uploadMessageMap) {
                }

                public void handleFailureWithFiles(UploadMessage uploadMessage, Map<String, ChunkInfo> uploadChunks) {
                }


            });
            uploadTask.execute();
        }

    }

    /**
     * Every task result triggers two calls, in order: the plain one and then the with-files one,
     * which carries the task's chunk map. That map is null for query tasks.
     */
    public interface UploadCallback<T> {
        void onSuccess(T result);
        void onFailure(T result);
        void onSuccessWithFiles(T result,Map<String, ChunkInfo> uploadMessageMap);
        void onFailureWithFiles(T result,Map<String, ChunkInfo> uploadMessageMap);


    }

    public static class UploadTask<T> extends AsyncTask<String, Integer, T> {
        private String uploadUrl;
        private String filePath;
        private String fieldName;
        private String fileId = null;
        private String rid = null;
        private String callbackUrl = null;
        private Map<String, String> params;
        private ContentParser parser;
        private UploadCallback callback;
        private Map<String, ChunkInfo> uploadMessages;


        /**
         * The URL and field name are given directly here; fileId, rid and callbackUrl stay null.
         */
        public <T> UploadTask(Map<String, String> params, ContentParser<T> parser, UploadCallback<T> callback, String filePath, String uploadUrl, String fieldName) {
            this.params = params;
            this.parser = parser;
            this.callback = callback;
            this.filePath = filePath;
            this.uploadUrl = uploadUrl;
            this.fieldName = fieldName;
        }

        /**
         * Only the first entry is read. uploadUrl and fieldName stay null, so the URL comes from
         * the file suffix and the file goes out as "file".
         */
        public <T> UploadTask(Map<String, String> params, Map<String, ChunkInfo> uploadMessages, ContentParser<T> parser, UploadCallback<T> callback) {
            this.params = params;
            this.parser = parser;
            this.callback = callback;
            this.uploadMessages = uploadMessages;  //此处可能为空

            if (null != uploadMessages) {
                Set<String> keys = uploadMessages.keySet();
                final Iterator<String> iterator = keys.iterator();
                if (iterator.hasNext()){
                    String next = iterator.next();
                    this.filePath = uploadMessages.get(next).getSrc();
                    this.fileId = uploadMessages.get(next).getHash();
                    this.rid = uploadMessages.get(next).getFileName();
                    this.callbackUrl = uploadMessages.get(next).getCacheKey();
                }
            }
        }

        @Override
        protected T doInBackground(String... params) {
            // The arguments passed to execute() are not read; every input comes from fields set in
            // the constructor.
            return upload(params);
        }

        protected T upload(String... params) {
            if (TextUtils.isEmpty(uploadUrl)) {
                // The resolved URL is kept in the field, so later calls on this task reuse it.
                uploadUrl = resolveUploadUrl(filePath);
            }
            try {
                if (parser == null) {
                    return (T) UploadManager.upload(this.params, uploadUrl, filePath, fieldName, fileId, rid, callbackUrl);
                } else {
                    return (T) UploadManager.uploadWithParser(this.params, parser, uploadUrl, filePath, fieldName, fileId, rid, callbackUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
                IfengLogger.logError("upload", "uploadUrl = " + uploadUrl + " filePath = " + filePath + "  rid = " + rid + " exception = " + e.getLocalizedMessage());

                // Any exception becomes a null result, and onPostExecute reports null as a
                // failure.
                return null;
            }
        }

        @Override
        protected void onPostExecute(T result) {
            // This runs on the main thread once doInBackground returns, so callbacks can touch the
            // UI.
            if (callback != null) {
                if (result != null) {
                    callback.onSuccess(result);
                    callback.onSuccessWithFiles(result,uploadMessages);

                } else {
                    callback.onFailure(result);
                    callback.onFailureWithFiles(result,uploadMessages);


                }
            }
        }
    }

    /**
     * Constant names are the exact file suffixes that valueOf accepts, case included. Each
     * constant supplies an upload endpoint and a MIME type. amr overrides only the endpoint, so it
     * keeps the default octet-stream type.
     */
    public enum TYPE {
        jpg {
            @Override
            public String getUploadUrl() {
                return AppConfig.uploadUrl;
            }

            @Override
            public String getMeteType() {
                return MIME_TYPE_JPEG;
            }
        }, jpeg {
            @Override
            public String getUploadUrl() {
                return AppConfig.uploadUrl;
            }

            @Override
            public String getMeteType() {
                return MIME_TYPE_JPEG;
            }
        }, JPG {
            @Override
            public String getUploadUrl() {
                return AppConfig.uploadUrl;
            }

            @Override
            public String getMeteType() {
                return MIME_TYPE_JPEG;
            }
        }, gif {
            @Override
            public String getUploadUrl() {
                return AppConfig.uploadUrl;
            }

            @Override
            public String getMeteType() {
                return MIME_TYPE_GIF;
            }
        }, png {
            @Override
            public String getUploadUrl() {
                return AppConfig.uploadUrl;
            }

            @Override
            public String getMeteType() {
                return MIME_TYPE_PNG;
            }
        }, PNG {
            @Override
            public String getUploadUrl() {
                return AppConfig.uploadUrl;
            }

            @Override
            public String getMeteType() {
                return MIME_TYPE_PNG;
            }
        }, amr {
            @Override
            public String getUploadUrl() {
                // amr files use their own endpoint instead of AppConfig.uploadUrl;
                // resolveUploadUrl also falls back to this endpoint.
                return "https://upload.news.example/upload/amr";
            }
        }, mp3 {
            @Override
            public String getUploadUrl() {
                return AppConfig.uploadUrl;
            }

            @Override
            public String getMeteType() {
                return MIME_TYPE_MP3;
            }
        }, mp4 {
            @Override
            public String getUploadUrl() {
                return AppConfig.uploadUrl;
            }

            @Override
            public String getMeteType() {
                return MIME_TYPE_MP4;
            }
        };
        public String getUploadUrl() {
            return AppConfig.uploadUrl;
        }

        public String getMeteType() {
            return MIME_TYPE_OTHER;
        }

        private static final String MIME_TYPE_JPEG = "image/jpeg";
        private static final String MIME_TYPE_GIF = "image/gif";
        private static final String MIME_TYPE_PNG = "image/png";
        /**
         * Both values travel as one comma-joined string in the file part's content type.
         */
        private static final String MIME_TYPE_MP3 = "audio/mp3,application/octet-stream";
        private static final String MIME_TYPE_MP4 = "video/mp4,application/octet-stream";
        private static final String MIME_TYPE_OTHER = "application/octet-stream";
    }

    /**
     * An empty path gives the query endpoint, which the query task relies on. A known suffix gives
     * its TYPE endpoint, so "a.mp4" maps to AppConfig.uploadUrl. An unknown suffix such as "wav"
     * keeps the amr endpoint.
     */
    private static String resolveUploadUrl(String filePath){
        if(TextUtils.isEmpty(filePath)){
            return "https://upload.news.example/upload/query";
        }
        String suffix = filePath.substring(filePath.lastIndexOf(".") + 1);
        String url = "https://upload.news.example/upload/amr";
        try {
            TYPE type = TYPE.valueOf(suffix);
            url = type.getUploadUrl();
        } catch (IllegalArgumentException e) {
        }
        return url;
    }

}
