/*
 * Drives the stopwatch activity Ss through launches, taps, timer ticks, orientation events and
 * dialog buttons, and checks both its views and the preferences stored under Ss.TAG. Those
 * preferences carry state between launches: elapsed time, start time, the running flag, the start
 * count and the chosen colours, font and shape. Most tests write preferences before launch to set
 * up a state, then relaunch to see what was read back or saved. Running time is checked after
 * tick, which lets real time pass and then runs what the timer posted to the main thread.
 */
package fenrizo.apps.simplestopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric gives each test method a fresh application, so preferences start empty in every test
 * but persist across the launches inside one.
 */
@RunWith(RobolectricTestRunner.class)
public class SsTest {

    /**
     * The cast holds only while the manifest's launcher activity is Ss.
     */
    static Ss launch() throws Exception {
        return (Ss) Launcher.launch(Launcher.launchIntent()).get();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Ss.TAG, Context.MODE_PRIVATE);
    }

    /** Lets the timer tick on its own thread, then runs what it posted to the main looper. */
    static void tick() throws InterruptedException {
        // The sleep is real time because the timer runs off the main looper; idle then applies the
        // dial updates it posted.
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

        // 3725000 ms is 3600000 + 120000 + 5000, one hour, two minutes and five seconds, shown as
        // 01:02:05.0; commit writes synchronously so the next launch reads it.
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
        // Plain string comparison works here because the dial format is fixed-width and
        // zero-padded, so it sorts like the time itself.
        assertTrue(text(ss, R.id.tv_digits).compareTo("00:00:00.1") >= 0);
        assertEquals("Stop", text(ss, R.id.tvButton));
        assertEquals(View.INVISIBLE, visibility(ss, R.id.tvReset));
        assertEquals(View.INVISIBLE, visibility(ss, R.id.tvMagicWand));
        assertTrue(screenKeptOn(ss));
        // The count rises on each Start, not on each launch: it is 1 here and 2 after the second
        // Start.
        assertEquals(1, prefs().getInt("launchesCount", 0));

        tap(ss, R.id.tvButton);
        long saved = prefs().getLong("currentTime", 0);
        assertTrue(saved >= 100);
        // Stop stores the elapsed time and the dial shows exactly that stored value.
        assertEquals(ss.millisecondsToText(saved), text(ss, R.id.tv_digits));
        assertEquals("Start", text(ss, R.id.tvButton));
        assertEquals(View.VISIBLE, visibility(ss, R.id.tvReset));
        assertEquals(View.VISIBLE, visibility(ss, R.id.tvMagicWand));
        assertFalse(screenKeptOn(ss));
        // Idling first lets any update posted before Stop land, so a later tick that changes the
        // dial would mean the timer still runs.
        shadowOf(Looper.getMainLooper()).idle();
        String frozen = text(ss, R.id.tv_digits);
        tick();
        assertEquals(frozen, text(ss, R.id.tv_digits));

        tap(ss, R.id.tvButton);
        // Restarting moves the stored start back by the saved time, so now minus the start is at
        // least that time and counting resumes from it.
        assertTrue(System.currentTimeMillis() - prefs().getLong("timeOfFirstLaunch", 0) >= saved);
        assertEquals(2, prefs().getInt("launchesCount", 0));
    }

    @Test
    public void resetClearsAfterAStopAndDoesNothingWhileRunning() throws Exception {
        prefs().edit().putLong("currentTime", 5000).commit();
        Ss ss = launch();
        tap(ss, R.id.tvButton);
        long start = prefs().getLong("timeOfFirstLaunch", 0);
        // Reset while running must leave the start time and the running flag untouched.
        tap(ss, R.id.tvReset);
        assertEquals(start, prefs().getLong("timeOfFirstLaunch", 0));
        assertTrue(prefs().getBoolean("active", false));

        tap(ss, R.id.tvButton);
        tap(ss, R.id.tvReset);
        assertEquals("00:00:00.0", text(ss, R.id.tv_digits));
        // After a Stop, Reset zeroes both the stored elapsed time and the start time.
        assertEquals(0, prefs().getLong("currentTime", -1));
        assertEquals(0, prefs().getLong("timeOfFirstLaunch", -1));
        assertEquals(View.INVISIBLE, visibility(ss, R.id.tvReset));
    }

    @Test
    public void aRunningStopwatchCountsThroughAPauseAndANewLaunch() throws Exception {
        // The activity is given a run that began five seconds ago; it rebuilds the dial from the
        // stored start rather than from its own count.
        prefs().edit().putBoolean("active", true)
                .putLong("timeOfFirstLaunch", System.currentTimeMillis() - 5000).commit();
        ActivityController<? extends Activity> controller = Launcher.launch(Launcher.launchIntent());
        Ss ss = (Ss) controller.get();
        tick();
        assertTrue(text(ss, R.id.tv_digits).startsWith("00:00:05"));
        assertEquals("Stop", text(ss, R.id.tvButton));
        controller.pause();
        // Moving the start back to 65 s during the pause checks that resume rereads the
        // preferences, giving 00:01:05.
        prefs().edit().putLong("timeOfFirstLaunch", System.currentTimeMillis() - 65000).commit();
        controller.resume();
        tick();
        assertTrue(text(ss, R.id.tv_digits).startsWith("00:01:05"));

        ss = launch();
        tick();
        assertTrue(text(ss, R.id.tv_digits).startsWith("00:01:05"));
    }

    /**
     * currentTime is set to a nonzero 1000 as well, so the clearing cases can show it reset to 0.
     */
    static Ss launchRunningFor(long elapsed) throws Exception {
        prefs().edit().putBoolean("active", true).putLong("currentTime", 1000)
                .putLong("timeOfFirstLaunch", System.currentTimeMillis() - elapsed).commit();
        Ss ss = launch();
        tick();
        return ss;
    }

    @Test
    public void aRunBelowOneHundredHoursGoesOnAndOneAtItOrBelowZeroStopsAndClears() throws Exception {
        // 359990000 ms is 99 h 59 min 50 s, ten seconds under 100 h, so the run continues.
        Ss ss = launchRunningFor(359990000L);
        assertTrue(text(ss, R.id.tv_digits).startsWith("99:59:50"));
        assertTrue(prefs().getBoolean("active", false));

        // 360000000 ms is exactly 100 h, and -60000 puts the start a minute in the future; both
        // stop the run and clear the stored times.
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
        // 1299 ms shows as .2, so tenths are truncated rather than rounded.
        assertEquals("00:00:01.2", ss.millisecondsToText(1299));
        assertEquals("00:59:59.9", ss.millisecondsToText(3599999));
        // 93660000 ms is 26 h 1 min, and hours do not wrap at 24.
        assertEquals("26:01:00.0", ss.millisecondsToText(93660000));
    }

    @Test
    public void theWandOpensTheBarItsCloseControlAndABackgroundTapWhileStoppedCloseIt() throws Exception {
        Ss ss = launch();
        tap(ss, R.id.tvMagicWand);
        assertEquals(View.VISIBLE, visibility(ss, R.id.customBar));
        assertEquals(View.GONE, visibility(ss, R.id.tvMagicWand));
        tap(ss, R.id.fl_magicWand);
        assertEquals(View.GONE, visibility(ss, R.id.customBar));
        assertEquals(View.VISIBLE, visibility(ss, R.id.tvMagicWand));

        tap(ss, R.id.tvMagicWand);
        tap(ss, R.id.tvButton);
        // While running, a background tap leaves the wand hidden; after the next Stop the same tap
        // closes the bar.
        tap(ss, R.id.activity_ss);
        assertEquals(View.INVISIBLE, visibility(ss, R.id.tvMagicWand));
        tap(ss, R.id.tvButton);
        tap(ss, R.id.activity_ss);
        assertEquals(View.GONE, visibility(ss, R.id.customBar));
    }

    @Test
    public void thePaletteOpensAndClosesAndSetsTheTopThenTheBottomColour() throws Exception {
        Ss ss = launch();
        tap(ss, R.id.fl_gradient);
        assertEquals(View.VISIBLE, visibility(ss, R.id.rlPaletteBlock));
        assertEquals(View.INVISIBLE, visibility(ss, R.id.tv_digits));
        assertEquals(View.INVISIBLE, visibility(ss, R.id.tvButton));
        LinearLayout palette = ss.findViewById(R.id.llpalette);
        LinearLayout row = (LinearLayout) palette.getChildAt(0);
        // The first palette row holds 72 swatches; the first tap sets the top colour and the
        // second the bottom one.
        assertEquals(72, row.getChildCount());

        row.getChildAt(0).performClick();
        row.getChildAt(36).performClick();
        int up = ((ColorDrawable) row.getChildAt(0).getBackground()).getColor();
        int down = ((ColorDrawable) row.getChildAt(36).getBackground()).getColor();
        assertEquals(up, prefs().getInt("upcolor", 0));
        assertEquals(down, prefs().getInt("downcolor", 0));

        tap(ss, R.id.fl_gradient);
        assertEquals(View.INVISIBLE, visibility(ss, R.id.rlPaletteBlock));
        assertEquals(View.VISIBLE, visibility(ss, R.id.tv_digits));
        tap(ss, R.id.fl_gradient);
        assertEquals(View.VISIBLE, visibility(ss, R.id.rlPaletteBlock));

        ss = launch();
        // A fresh launch builds the background gradient from the saved colours, top first.
        GradientDrawable background = (GradientDrawable) ss.findViewById(R.id.activity_ss).getBackground();
        assertEquals(up, background.getColors()[0]);
        assertEquals(down, background.getColors()[1]);
    }

    @Test
    public void theFontStepsOnFromTheSavedIndexAndSetsFontAndSize() throws Exception {
        prefs().edit().putInt("fontNumber", 2).commit();
        Ss ss = launch();
        TextView dial = ss.findViewById(R.id.tv_digits);
        TextView button = ss.findViewById(R.id.tvButton);
        // textSize is in scaled pixels, so multiplying by scaledDensity gives pixels to compare
        // with getTextSize.
        float full = ss.textSize * ss.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(full * 0.6f, dial.getTextSize(), 0.5f);

        float[] scale = {0.5f, 1f, 0.8f};
        for (int i = 0; i < 3; i++) {
            tap(ss, R.id.fl_font);
            // Each tap advances the index modulo 4, from the saved 2 to 3, then 0, then 1; fonts 2
            // and 3 use the default typeface.
            int font = (3 + i) % 4;
            assertEquals(font, prefs().getInt("fontNumber", -1));
            // Size factors are 0.6 for font 2, then 0.5, 1 and 0.8 for fonts 3, 0 and 1; the
            // button is 0.7 of the dial, within half a pixel.
            assertEquals(full * scale[i], dial.getTextSize(), 0.5f);
            assertEquals(full * scale[i] * 0.7f, button.getTextSize(), 0.5f);
            assertEquals(font >= 2, dial.getTypeface() == Typeface.DEFAULT);
            assertEquals(dial.getTypeface(), button.getTypeface());
        }
    }

    @Test
    public void theShapeStepsThroughRingRectangleRoundedAndNoneAndComesBack() throws Exception {
        Ss ss = launch();
        assertEquals(GradientDrawable.OVAL, ((GradientDrawable) ss.findViewById(R.id.tv_digits).getBackground()).getShape());
        tap(ss, R.id.fl_shape);
        GradientDrawable rect = (GradientDrawable) ss.findViewById(R.id.tv_digits).getBackground();
        assertEquals(GradientDrawable.RECTANGLE, rect.getShape());
        assertEquals(0f, rect.getCornerRadius(), 0f);
        tap(ss, R.id.fl_shape);
        assertTrue(((GradientDrawable) ss.findViewById(R.id.tv_digits).getBackground()).getCornerRadius() > 0);
        tap(ss, R.id.fl_shape);
        // The third tap reaches shape 3, which has no drawn shape; the next tap after relaunch
        // wraps back to the oval.
        assertEquals(3, prefs().getInt("shape", -1));

        ss = launch();
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) ss.findViewById(R.id.tv_digits).getBackground()).getColor());
        tap(ss, R.id.fl_shape);
        assertEquals(GradientDrawable.OVAL, ((GradientDrawable) ss.findViewById(R.id.tv_digits).getBackground()).getShape());
    }

    @Test
    public void theDialTurnsWithTheRollAndHoldsBetween42And48Degrees() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        Ss ss = launch();
        // Pairs of roll and expected rotation: 48 or more turns the dial, under 42 returns it to
        // 0, and between the two it keeps its last angle, e.g. 50 turns to 90, 45 stays at 90, 41
        // returns to 0, and -41.9 returns from 270 to 0.
        float[][] rollAndRotation = {{45, 0}, {50, 90}, {45, 90}, {41, 0}, {-45, 0}, {-48, 270}, {-45, 270}, {-41.9f, 0}, {48, 90}};
        for (float[] step : rollAndRotation) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(orientation).setTimestamp(0).setValues(new float[]{0, 0, step[0]}).build());
            // The dial, its frame and the logo must all turn together.
            assertEquals(step[1], ss.findViewById(R.id.tv_digits).getRotation(), 0f);
            assertEquals(step[1], ss.findViewById(R.id.fl).getRotation(), 0f);
            assertEquals(step[1], ss.findViewById(R.id.fl_diamand_logo).getRotation(), 0f);
        }
    }

    static AlertDialog openSupportDialog() throws Exception {
        Ss ss = launch();
        tap(ss, R.id.fl_diamand_logo);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the button's handler and anything it posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSupportLogoShowsAfterFiveStartsAndItsDialogRatesPutsOffOrDonates() throws Exception {
        prefs().edit().putInt("launchesCount", 4).commit();
        // The logo stays hidden at four starts and appears at five.
        assertEquals(View.GONE, visibility(launch(), R.id.fl_diamand_logo));
        prefs().edit().putInt("launchesCount", 5).commit();
        assertEquals(View.VISIBLE, visibility(launch(), R.id.fl_diamand_logo));

        AlertDialog dialog = openSupportDialog();
        LinearLayout layout = (LinearLayout) shadowOf(dialog).getView();
        // The about text is the first child of the dialog layout's second child.
        TextView about = (TextView) ((ViewGroup) layout.getChildAt(1)).getChildAt(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.about), about.getText().toString());
        assertEquals("Rate", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // Rate sets the comment flag and opens this app's store page.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs().getBoolean("comment", false));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=fenrizo.apps.simplestopwatch", store.getDataString());

        dialog = openSupportDialog();
        // The positive button sets the donated flag and opens another package's store page.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("donated", false));
        store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=fenrizo.apps.diamond", store.getDataString());

        dialog = openSupportDialog();
        // Later only closes the dialog: no flag and no started activity.
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(prefs().getBoolean("donated", true));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theCompanionAppsYesThanksOnceAndHidesTheLogoForGood() throws Exception {
        prefs().edit().putInt("launchesCount", 5).commit();
        launch();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("DIAMOND"));

        // A launch intent carrying a true "Yes" extra shows the thanks toast, stores the flag and
        // hides the logo.
        Ss ss = (Ss) Launcher.launch(Launcher.launchIntent().putExtra("Yes", true)).get();
        assertEquals(ss.getString(R.string.thanxForDiamond), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("DIAMOND", false));
        assertEquals(View.GONE, visibility(ss, R.id.fl_diamand_logo));

        // A plain relaunch reads the stored flag and keeps the logo hidden even with five starts.
        assertEquals(View.GONE, visibility(launch(), R.id.fl_diamand_logo));
    }
}
