package fenrizo.apps.simplestopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SsTest {

    static Ss launch() throws Exception {
        return (Ss) Launcher.launch(Launcher.launchIntent()).get();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Ss.TAG, Context.MODE_PRIVATE);
    }

    /** Lets the timer tick on its own thread, then runs what it posted to the main looper. */
    static void tick() throws InterruptedException {
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Ss ss, int id) {
        ss.findViewById(id).performClick();
    }

    static boolean screenKeptOn(Ss ss) {
        return (ss.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    static String text(Ss ss, int id) {
        return ((TextView) ss.findViewById(id)).getText().toString();
    }

    static int visibility(Ss ss, int id) {
        return ss.findViewById(id).getVisibility();
    }

    @Test
    public void launchShowsZeroThenTheSavedTime() throws Exception {
        Ss ss = launch();
        assertEquals("00:00:00.0", text(ss, R.id.tv_digits));
        assertEquals("Start", text(ss, R.id.tvButton));
        assertEquals(View.INVISIBLE, visibility(ss, R.id.tvReset));
        assertEquals(View.GONE, visibility(ss, R.id.customBar));

        prefs().edit().putLong("currentTime", 3725000).commit();
        ss = launch();
        assertEquals("01:02:05.0", text(ss, R.id.tv_digits));
        assertEquals(View.VISIBLE, visibility(ss, R.id.tvReset));
    }

    @Test
    public void startCountsStopFreezesAndStartGoesOnFromTheSavedTime() throws Exception {
        Ss ss = launch();
        tap(ss, R.id.tvButton);
        tick();
        tick();
        assertTrue(text(ss, R.id.tv_digits).compareTo("00:00:00.1") >= 0);
        assertEquals("Stop", text(ss, R.id.tvButton));
        assertEquals(View.INVISIBLE, visibility(ss, R.id.tvReset));
        assertEquals(View.INVISIBLE, visibility(ss, R.id.tvMagicWand));
        assertTrue(screenKeptOn(ss));
        assertEquals(1, prefs().getInt("launchesCount", 0));

        tap(ss, R.id.tvButton);
        long saved = prefs().getLong("currentTime", 0);
        assertTrue(saved >= 100);
        assertEquals(ss.millisecondsToText(saved), text(ss, R.id.tv_digits));
        assertEquals("Start", text(ss, R.id.tvButton));
        assertEquals(View.VISIBLE, visibility(ss, R.id.tvReset));
        assertEquals(View.VISIBLE, visibility(ss, R.id.tvMagicWand));
        assertFalse(screenKeptOn(ss));
        shadowOf(Looper.getMainLooper()).idle();
        String frozen = text(ss, R.id.tv_digits);
        tick();
        assertEquals(frozen, text(ss, R.id.tv_digits));

        tap(ss, R.id.tvButton);
        assertTrue(System.currentTimeMillis() - prefs().getLong("timeOfFirstLaunch", 0) >= saved);
        assertEquals(2, prefs().getInt("launchesCount", 0));
    }

    @Test
    public void resetClearsAfterAStopAndDoesNothingWhileRunning() throws Exception {
        prefs().edit().putLong("currentTime", 5000).commit();
        Ss ss = launch();
        tap(ss, R.id.tvButton);
        long start = prefs().getLong("timeOfFirstLaunch", 0);
        tap(ss, R.id.tvReset);
        assertEquals(start, prefs().getLong("timeOfFirstLaunch", 0));
        assertTrue(prefs().getBoolean("active", false));

        tap(ss, R.id.tvButton);
        tap(ss, R.id.tvReset);
        assertEquals("00:00:00.0", text(ss, R.id.tv_digits));
        assertEquals(0, prefs().getLong("currentTime", -1));
        assertEquals(0, prefs().getLong("timeOfFirstLaunch", -1));
        assertEquals(View.INVISIBLE, visibility(ss, R.id.tvReset));
    }

    @Test
    public void aRunningStopwatchCountsThroughAPauseAndANewLaunch() throws Exception {
        prefs().edit().putBoolean("active", true)
                .putLong("timeOfFirstLaunch", System.currentTimeMillis() - 5000).commit();
        ActivityController<? extends android.app.Activity> controller = Launcher.launch(Launcher.launchIntent());
        Ss ss = (Ss) controller.get();
        tick();
        assertTrue(text(ss, R.id.tv_digits).startsWith("00:00:05"));
        assertEquals("Stop", text(ss, R.id.tvButton));
        controller.pause();
        prefs().edit().putLong("timeOfFirstLaunch", System.currentTimeMillis() - 65000).commit();
        controller.resume();
        tick();
        assertTrue(text(ss, R.id.tv_digits).startsWith("00:01:05"));

        ss = launch();
        tick();
        assertTrue(text(ss, R.id.tv_digits).startsWith("00:01:05"));
    }

    static Ss launchRunningFor(long elapsed) throws Exception {
        prefs().edit().putBoolean("active", true).putLong("currentTime", 1000)
                .putLong("timeOfFirstLaunch", System.currentTimeMillis() - elapsed).commit();
        Ss ss = launch();
        tick();
        return ss;
    }

    @Test
    public void aRunBelowOneHundredHoursGoesOnAndOneAtItOrBelowZeroStopsAndClears() throws Exception {
        Ss ss = launchRunningFor(359990000L);
        assertTrue(text(ss, R.id.tv_digits).startsWith("99:59:50"));
        assertTrue(prefs().getBoolean("active", false));

        for (long elapsed : new long[]{360000000L, -60000L}) {
            ss = launchRunningFor(elapsed);
            assertEquals("00:00:00.0", text(ss, R.id.tv_digits));
            assertEquals("Start", text(ss, R.id.tvButton));
            assertFalse(prefs().getBoolean("active", true));
            assertEquals(0, prefs().getLong("currentTime", -1));
            assertEquals(0, prefs().getLong("timeOfFirstLaunch", -1));
        }
    }

    @Test
    public void dialTextRules() throws Exception {
        Ss ss = launch();
        assertEquals("01:02:05.0", ss.millisecondsToText(3725000));
        assertEquals("00:00:01.2", ss.millisecondsToText(1299));
        assertEquals("00:59:59.9", ss.millisecondsToText(3599999));
        assertEquals("25:00:00.0", ss.millisecondsToText(90000000));
        assertEquals("26:01:00.0", ss.millisecondsToText(93660000));
    }
}
