package fenrizo.apps.simplestopwatch;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SsTest {

    static Ss launch() throws Exception {
        return (Ss) Launcher.launch(Launcher.launchIntent()).get();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Ss.TAG, Context.MODE_PRIVATE);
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
}
