/*
 * Sends account-related HTTP POST requests and image downloads off the main thread through two
 * AsyncTask subclasses, then reports results to listener callbacks on the UI thread. Image loads
 * go through downloadDrawable and postForStream, which also store a PHPSESSID cookie from the
 * response. Parsed requests go through postAndParse, which can send that stored cookie back.
 * Cookies live in a shared static preferences file under a key picked by the instance's
 * accountType, so that type must be set before a task runs, which loadImage and
 * sendRequestWithCookie do. Each getInstance call builds a new manager, while the context and
 * preferences are shared statics.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.bean.UserAccountImageCallback;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 用户账户图片加载/发送网络请求管理.
 */
@NBSInstrumented
public class UserAccountManager {

    /**
     * Downloads one image URL in the background; the first execute parameter is the URL, and
     * listener callbacks run on the UI thread before and after the download.
     */
    class ImageLoadTask extends AsyncTask {

        private ImageView imageView;

        private ImageLoadListener listener;

        public ImageLoadTask(ImageView imageView, ImageLoadListener listener) {
            this.imageView = imageView;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onLoadStart(imageView);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchDrawable((String[]) params);
        }

        /**
         * Any exception thrown while downloading is printed and swallowed, so the task yields null
         * and deliverResult reports a failure instead of crashing.
         */
        protected BitmapDrawable fetchDrawable(String... params) {
            BitmapDrawable drawable = null;
            try {
                drawable = downloadDrawable(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((BitmapDrawable) result);
        }

        /**
         * With a null listener the result is dropped silently; otherwise a null drawable goes to
         * onLoadFailed and a decoded one to onLoadSuccess, each logged under the acct tag.
         */
        protected void deliverResult(BitmapDrawable result) {
            super.onPostExecute(result);
            if (listener == null) return;

            if (result == null) {
                IfengLogger.logError("acct", "onFail");
                listener.onLoadFailed(imageView);
            } else {
                IfengLogger.logError("acct", "onDisplay");
                listener.onLoadSuccess(imageView, result);
            }
        }

    }

    /**
     * 网络请求异步任务.
     */
    class RequestTask extends AsyncTask<String, Integer, Object> {

        PhoneCheckCallback listener;
        /**
         * Local file path to upload as multipart form data; null or empty sends a plain POST.
         */
        String uploadPath;
        String sessionId;
        /**
         * Chooses which parser postAndParse uses; only UserAccountCallbackUnit and
         * UserAccountImageCallback can yield a non-null result.
         */
        Class<?> resultType;
        /**
         * When true, the stored session cookie, if one exists, is sent as a Cookie header.
         */
        boolean useCookie;

        public RequestTask(PhoneCheckCallback listener, Class<?> resultType, String uploadPath, boolean useCookie) {
            this.resultType = resultType;
            this.uploadPath = uploadPath;
            this.useCookie = useCookie;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            return requestInBackground(params);
        }

        /**
         * An IOException from the request is printed and becomes null, which onPostExecute reports
         * with the generic data error message.
         */
        protected Object requestInBackground(String... params) {
            try {
                return postAndParse(params[0], resultType, uploadPath, useCookie, sessionId);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * For an image callback an empty err means success; for a unit only code 1 means success.
         * Both error paths send the message before onError, and any other non-null result type
         * triggers no callback at all.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (listener == null) return;

            if (result == null) {
                listener.onErrorMessage("数据异常");
            } else if (result instanceof UserAccountImageCallback) {
                String err = ((UserAccountImageCallback) result).getErr();
                if (TextUtils.isEmpty(err)) {
                    listener.onSuccess(result);
                } else {
                    listener.onErrorMessage(err);
                    listener.onError(result);
                }
            } else if (result instanceof UserAccountCallbackUnit) {
                UserAccountCallbackUnit unit = (UserAccountCallbackUnit) result;
                String msg = unit.getMessage();
                if (unit.getCode() == 1) {
                    listener.onSuccessMessage(msg);
                    listener.onSuccess(result);
                } else {
                    listener.onErrorMessage(msg);
                    listener.onError(result);
                }
            }
        }

    }

    /**
     * Shared by all instances and set once by init, so stored cookies outlive any single manager.
     */
    private static Context appContext;

    private static SharedPreferences cookiePrefs;

    /**
     * Set by each public load or send call and read later on the background thread by getSidKey,
     * so a task uses the key for whatever type the most recent call on this instance set.
     */
    private int accountType;

    private UserAccountManager() {
        init();
    }

    /**
     * Fills the statics only while they are still null, so the context and preferences from the
     * first construction are reused.
     */
    void init() {
        if (appContext == null) {
            appContext = IfengNewsApp.getInstance();
        }
        if (cookiePrefs == null) {
            cookiePrefs = appContext.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        }
    }

    /**
     * Throws when the application instance is gone rather than building a manager without a
     * context; otherwise it returns a new manager on every call.
     */
    public static UserAccountManager getInstance() {
        if (IfengNewsApp.getInstance() == null) {
            throw new NullPointerException("while sample-reader quit, you cann't use user account manager.");
        }
        return new UserAccountManager();
    }

    public void loadImage(int accountType, String url, ImageView imageView, ImageLoadListener listener) {
        this.accountType = accountType;
        new ImageLoadTask(imageView, listener).execute(new String[]{url});
    }

    public void sendRequestWithCookie(int accountType, String url, PhoneCheckCallback callback, Class<?> unzip, boolean wrap) {
        this.accountType = accountType;
        // No upload path is passed, so requests from here are plain POSTs without a multipart
        // body.
        new RequestTask(callback, unzip, null, wrap).execute(url);
    }

    /**
     * Same as sendRequestWithCookie with the cookie header turned off.
     */
    public void sendRequest(int accountType, String url, PhoneCheckCallback callback, Class<?> unzip) {
        sendRequestWithCookie(accountType, url, callback, unzip, false);
    }

    private BitmapDrawable downloadDrawable(String url) throws Exception {
        InputStream input = postForStream(url);
        Bitmap bitmap = null;
        BitmapDrawable drawable = null;
        if ((bitmap = NBSBitmapFactoryInstrumentation.decodeStream(input)) != null) {
            drawable = new BitmapDrawable(appContext.getResources(), bitmap);
        }
        input.close();
        return drawable;
    }

    private InputStream postForStream(String url) throws IOException {
        HttpPost post = new HttpPost(url);
        HttpResponse response = HttpManagerProvider.executePost(post);
        // The session cookie is stored before the status is checked, so even a non-200 response
        // can update it; the stream is returned only for 200, otherwise null.
        saveSessionCookie(response);
        InputStream input = null;
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            input = response.getEntity().getContent();
        }
        return input;
    }

    private Object postAndParse(String url, Class<?> result, String path, boolean wrap, String sid) throws IOException {
        InputStream inputStream = null;
        HttpPost request = new HttpPost(url);
        if (!TextUtils.isEmpty(path)) {
            MultipartEntity wrapper = buildUploadEntity(path, sid);
            request.setEntity(wrapper);
        }
        HttpResponse response = null;
        String cookieValue = getSessionCookie();
        // The cookie read here is the one saved by image loads through postForStream for the
        // current accountType; postAndParse itself never stores cookies.
        if (wrap && !TextUtils.isEmpty(cookieValue)) {
            request.setHeader("Cookie", cookieValue);
        }
        // Asks the server for an uncompressed body, since the response is read directly as text
        // below.
        request.setHeader("Accept-Encoding", "identity");
        try {
            // If the first attempt throws for an https URL, one retry to the same URL follows
            // without the cookie, the encoding header or the upload body, and an exception from
            // that retry propagates. For any other URL the method returns null.
            response = HttpManagerProvider.executePost(request);
        } catch (Exception e) {
            //https请求出错  ->  再试一次https请求（不降级到http）
            if (null != url && url.startsWith("https")) {
                StringBuilder sb = new StringBuilder(url);
                HttpPost requestAfterCheck = new HttpPost(sb.toString());
                response = HttpManagerProvider.executePost(requestAfterCheck);
            } else {
                return null;
            }
        }

        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            inputStream = response.getEntity().getContent();
        }
        // A non-200 status leaves inputStream null before it is wrapped and read.
        InputStream is = IoUtils.wrapStream(inputStream);
        InputStreamReader reader = new InputStreamReader(is);
        String msg = IoUtils.readString(reader);
        if (inputStream != null) {
            inputStream.close();
        }
        // The parser is chosen by exact class equality; a ParseException is printed and, like an
        // unknown class, gives null.
        try {
            if (UserAccountCallbackUnit.class.equals(result)) {
                return ApiUrls.userAccountCallbackParser().parse(msg);
            } else if (UserAccountImageCallback.class.equals(result)) {
                return ApiUrls.userAccountImageParser().parse(msg);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    private MultipartEntity buildUploadEntity(String path, String sid) {
        MultipartEntity wrapper = new MultipartEntity();
        try {
            // The form fields are sid, client fixed to mobile, and filedata carrying the file.
            StringBody sidBody = new StringBody(sid);
            wrapper.addPart("sid", sidBody);
            StringBody cltBody = new StringBody("mobile");
            wrapper.addPart("client", cltBody);
            // The MIME type comes from the text after the last dot: for /sdcard/a.png the suffix
            // is png and the type image/png; with no dot lastIndexOf gives -1, so the whole path
            // becomes the suffix.
            String suffix = path.substring(path.lastIndexOf(".") + 1);
            FileBody fileBody = new FileBody(new File(path), "image/" + suffix);
            wrapper.addPart("filedata", fileBody);
        } catch (UnsupportedEncodingException e) {
            // An encoding error is printed and the entity is returned with only the parts added
            // before it.
            e.printStackTrace();
        }
        return wrapper;
    }

    private void saveSessionCookie(HttpResponse response) {
        //save PHPSessionId
        try {
            String sessionCookie = null;
            Header[] headers = response.getHeaders("Set-Cookie");
            if (headers != null && headers.length > 0) {
                for (Header header : headers) {
                    String headerValue = header.getValue();
                    // Only the first Set-Cookie header containing PHPSESSID is kept.
                    if (!TextUtils.isEmpty(headerValue) && headerValue.contains("PHPSESSID")) {
                        sessionCookie = headerValue;
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(sessionCookie)) {
                // Keeps the text before the first semicolon, so PHPSESSID=ab12; path=/ is stored
                // as PHPSESSID=ab12. A value with no semicolon makes substring throw, which the
                // empty catch swallows, so nothing is saved.
                sessionCookie = sessionCookie.substring(0, sessionCookie.indexOf(";"));
                SharedPreferences.Editor editor = cookiePrefs.edit();
                editor.putString(getSidKey(), sessionCookie);
                editor.apply();
            }
        } catch (Exception e) {
        }
    }

    private String getSessionCookie() {
        return cookiePrefs.getString(getSidKey(), null);
    }

    private String getSidKey() {
        String key = "sidValue";
        // Type 1 uses mobeil_sidValue, type 2 uses email_sidValue, and any other value uses the
        // default sidValue, keeping one session cookie per account type.
        switch (accountType) {
            case 1:
                key = "mobeil_sidValue";
                break;
            case 2:
                key = "email_sidValue";
                break;
        }
        return key;
    }

}
