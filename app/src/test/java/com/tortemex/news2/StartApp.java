package com.tortemex.news2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsserver.LocalNewsServer;

/**
 * The start command (README): starts the stand-in of the app's servers on the example folder
 * (src/test/resources/newsserver, or the folder named by the system property news2.data), points
 * the app's hosts at it (news2.server), then starts the app as Android does: IfengNewsApp from
 * the manifest, the launcher SplashActivity, and the main screen it opens, until the first
 * channel's feed is shown; then prints the texts the screen shows, in view tree order.
 * The app's screens are named by class name, so that this compiles while they are still out of
 * the build.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static final String SPLASH = "com.tortemex.news2.activity.SplashActivity";
    static final String MAIN = "com.tortemex.news2.activity.IfengTabMainActivity";
    private static final long TIME_LIMIT_MILLIS = 60000;

    /** The stand-in server; getRequests() tells what reached it. */
    static LocalNewsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server != null) {
            return;
        }
        String folder = System.getProperty("news2.data");
        File data = folder != null ? new File(folder) : new File(StartApp.class.getResource("/newsserver").toURI());
        server = new LocalNewsServer(data, 0).start();
        System.setProperty("news2.server", server.getBaseUrl());
    }

    @Test
    public void start() throws Exception {
        Activity main = launch();
        System.out.println("== " + main.getClass().getSimpleName() + " shows:");
        for (String text : shownTexts(main.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }

    /**
     * The launcher start: SplashActivity with a MAIN/LAUNCHER intent; the activity it starts next
     * is the main screen, which is run until a list on it shows rows.
     */
    @SuppressWarnings("unchecked")
    static Activity launch() throws Exception {
        Class<? extends Activity> splashClass = (Class<? extends Activity>) Class.forName(SPLASH);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SPLASH);
        final Activity splash = Robolectric.buildActivity(splashClass, launcher).setup().get();
        final Intent[] next = new Intent[1];
        runUntil("the splash screen opens the main screen", () -> {
            Intent started = shadowOf(splash).getNextStartedActivity();
            if (started != null && started.getComponent() != null && MAIN.equals(started.getComponent().getClassName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        Class<? extends Activity> mainClass = (Class<? extends Activity>) Class.forName(MAIN);
        final Activity main = Robolectric.buildActivity(mainClass, next[0]).setup().get();
        runUntil("the main screen shows a feed", () -> showsRows(main.getWindow().getDecorView()));
        // A few more frames for the rows' layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main;
    }

    /**
     * Runs the main looper (its clock 100 ms a step) and lets the app's own threads work, until
     * done or the time limit.
     */
    static void runUntil(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + TIME_LIMIT_MILLIS;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting until " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static boolean showsRows(View view) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0) {
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsRows(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The first view in view tree order that shows exactly text, or null.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the feed row of the main screen that shows text, as a user does, and returns the
     * intent of the page that the tap started.
     */
    static Intent tapFeedRow(Activity main, String text) {
        View row = findText(main.getWindow().getDecorView(), text);
        if (row == null) {
            throw new AssertionError("no feed row shows " + text);
        }
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The sources that the app's media players are given from now on (the player's stand-in plays none).
     */
    static List<DataSource> recordPlayerSources() {
        List<DataSource> sources = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return null;
        });
        return sources;
    }

    /**
     * The texts of the TextViews that are shown and on screen, in view tree order.
     */
    static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
