/*
 * Counts seconds spent on one key against a limit, as a single shared instance whose count
 * survives restarts. start sets the key, limit and a start time from the uptime clock, and
 * getElapsed adds the seconds since then to any earlier total. save writes the key, limit and
 * total as encrypted JSON to preferences; load, run by the constructor, reads them back. reset
 * clears memory and the stored copy, and release saves before dropping the instance so the next
 * getInstance loads again.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tortemex.news2.IfengNewsApp;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class DurationTracker {
    private String key;
    private long limit;
    /**
     * Start time and accumulated are whole seconds, since every clock reading divides uptimeMillis
     * by 1000.
     */
    private long startTime = 0L;
    private long accumulated;

    private DurationTracker() {
        load();
    }

    private static volatile DurationTracker instance;

    public static DurationTracker getInstance() {

        if (instance == null) {
            synchronized (DurationTracker.class) {
                if (instance == null)
                    instance = new DurationTracker();
            }
        }

        return instance;
    }

    public boolean isActive() {
        // The tracker is active only with a non-empty key and a positive limit; the limit is never
        // compared with elapsed time here.
        return !TextUtils.isEmpty(key) && limit > 0;
    }

    public long getElapsed(String key) {

        if (isActive()) {
            // Asking about a different key while active clears the tracked key and its stored
            // copy, then returns 0.
            if (this.key.equals(key))
                return accumulated + SystemClock.uptimeMillis() / 1000L - startTime;
            else
                reset();
        }

        return 0L;
    }

    public void start(String key, long limit) {

        if (!TextUtils.isEmpty(key) && limit > 0L) {
            // Invalid arguments leave current tracking untouched. Valid ones wipe it, stored copy
            // included, and start again from zero.
            reset();

            this.limit = limit;
            this.key = key;
            this.accumulated = 0L;
            this.startTime = SystemClock.uptimeMillis() / 1000L;
        }
    }

    public void reset() {
        key = null;
        limit = 0L;
        startTime = 0L;
        accumulated = 0L;
        PreferenceUtil.remove(IfengNewsApp.getInstance(), "sfe_qbdlfu_dpoufou");
    }

    public void onStop() {

    }

    public void release() {
        save();
        instance = null;
    }

    void load() {

        Context context = IfengNewsApp.getInstance();
        String old = PreferenceUtil.getString(context, "sfe_qbdlfu_dpoufou", "");
        String text = "";

        try {
            if (!TextUtils.isEmpty(old))
                text = DesCipher.getDefault().decrypt(old);

            if (!TextUtils.isEmpty(text)) {
                Gson jsonParser = new Gson();
                TrackerState state = jsonParser instanceof Gson ? NBSGsonInstrumentation
                        .fromJson(jsonParser, text, TrackerState.class) : jsonParser
                        .fromJson(text, TrackerState.class);

                key = state.key;
                accumulated = state.accumulated;
                limit = state.limit;
                // The uptime clock restarts on reboot, so the stored total goes into accumulated
                // and timing resumes from the moment of loading. Any decrypt or parse failure
                // resets everything.
                startTime = SystemClock.uptimeMillis() / 1000L;
            }
        } catch (Exception e) {
            e.printStackTrace();
            reset();
        }
    }

    void save() {

        if (isActive()) {
            TrackerState s = new TrackerState();
            s.key = this.key;
            // The full elapsed total is saved, so a later load carries on where this run stopped.
            s.accumulated = getElapsed(s.key);
            s.limit = this.limit;
            String json = JsonUtil.toJson(s);
            String data = DesCipher.getDefault().encrypt(json);

            Context context = IfengNewsApp.getInstance();
            PreferenceUtil.putString(context, "sfe_qbdlfu_dpoufou", data);
        }
    }

    static class TrackerState {
        String key;
        long limit;
        long accumulated;

        private TrackerState() {
        }
    }
}
