/*
 * Sends a POST request through HttpManagerProvider and turns the response string into a typed
 * result with a ContentParser. load and loadWithParser run on the calling thread and throw on
 * failure. LoadTask wraps the same calls in an AsyncTask: the request runs in the background and
 * the result goes to a LoadListener on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.Map;

public class DataLoader {

    public interface LoadListener<T> {
        void onSuccess(T t);

        void onFailure(T t);
    }

    /**
     * Uses ApiUrls.rawStringParser through an unchecked cast, so T must match what that parser
     * returns or the caller's assignment fails with ClassCastException.
     */
    public static <T> T load(Map<String, String> params, String path) throws Exception {
        ContentParser<T> parser = (ContentParser) ApiUrls.rawStringParser();
        return loadWithParser(params, parser, path);
    }

    public static <T> T loadWithParser(Map<String, String> params, ContentParser<T> parser, String path) throws Exception {
        String response = HttpManagerProvider.executePostForString(params, path);
        return parser.parse(response);
    }

    public interface ResultListener2<T> extends LoadListener<T> {
        void onLoaded(T t);
    }

    /**
     * The constructor's own <T> shadows the class's T, and the fields are raw types, so no
     * compile-time check ties the parser and listener to the task's result type.
     */
    public static class LoadTask<T> extends AsyncTask<String, Integer, T> {
        private String url;
        private Map<String, String> params;
        private ContentParser parser;
        private LoadListener listener;

        public <T> LoadTask(Map<String, String> params, ContentParser<T> parser, LoadListener<T> listener, String url) {
            this.params = params;
            this.parser = parser;
            this.listener = listener;
            this.url = url;
        }

        @Override
        protected T doInBackground(String... params) {
            return loadInBackground(params);
        }

        /**
         * The varargs passed to execute() are ignored; the request uses the params, parser and url
         * held in the fields. Any exception is printed and turned into a null result.
         */
        protected T loadInBackground(String... params) {
            try {
                if (this.parser == null) {
                    return DataLoader.load(this.params, this.url);
                }
                return (T) DataLoader.loadWithParser(this.params, this.parser, this.url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A null result goes to onFailure(null), so a parser that returns null counts as a
         * failure. With no listener the result is dropped.
         */
        @Override
        protected void onPostExecute(T t) {
            if (this.listener != null) {
                if (t != null) {
                    this.listener.onSuccess(t);
                } else {
                    this.listener.onFailure(t);
                }
            }
        }
    }
}
