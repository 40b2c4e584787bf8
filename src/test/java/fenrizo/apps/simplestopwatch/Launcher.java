/*
 * Launches the app the way the device's home screen would, under Robolectric with native graphics,
 * and records what its first screen shows. launchIntent asks the package manager for this
 * package's launcher entry, and launch loads the activity class that entry names and drives it to
 * resumed and visible. The start test chains the two, prints the dial and button text, then sizes
 * the window, draws it into a bitmap and writes that as a PNG. SsTest reuses both static helpers
 * for every launch it makes.
 */
package fenrizo.apps.simplestopwatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: does the phone's part of launching the app, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /** The intent the phone's launcher sends: the manifest's MAIN/LAUNCHER entry. */
    static Intent launchIntent() {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest has no launcher activity, and
        // launch would then fail on getComponent.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Builds the activity that the intent names, up to resumed and visible. */
    static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        // Loading the class by name lets the test follow whichever activity the manifest marks;
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible in order, so views and saved
        // state are in place when get returns.
        return Robolectric.buildActivity(activity, intent).setup();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch(launchIntent()).get();
        System.out.println("dial: " + ((TextView) activity.findViewById(R.id.tv_digits)).getText());
        System.out.println("button: " + ((TextView) activity.findViewById(R.id.tvButton)).getText());

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // A test window is never sized by a real screen, so measure and layout with EXACTLY specs
        // give the decor view the display's full pixel size before draw.
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap picture = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/launch.png");
    }
}
