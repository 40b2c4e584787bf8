/*
 * A single-screen stopwatch activity that shows elapsed time as hours, minutes, seconds and
 * tenths, and keeps its state in private shared preferences so a running or stopped count survives
 * pause and restart. A start press stores the start instant in timeOfFirstLaunch; a Timer then
 * ticks every 100 ms, and each tick recomputes currentTime on the UI thread and redraws the
 * digits. onResume reloads colours, shape, font and run state from preferences, and restarts the
 * timer if the stored state is active. A tap-driven customisation bar cycles fonts and dial shapes
 * and opens an HSV palette that sets a two-colour background gradient. Orientation sensor readings
 * rotate the dial by quarter turns.
 */
package fenrizo.apps.simplestopwatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class Ss extends Activity implements View.OnClickListener, SensorEventListener {
    /**
     * Used both as the preference file name and the log tag, so changing it loses every stored
     * setting.
     */
    static final String TAG = "SimpleStopwatch#fenrizo";
    private static final String BEBAS_FONT = "fonts/bebasss.otf";
    /**
     * timeOfFirstLaunch is the wall-clock instant the count is measured from, and currentTime is
     * elapsed milliseconds since then; both are also stored under keys of the same names.
     */
    long timeOfFirstLaunch, currentTime;
    /**
     * upcolor and downcolor are the top and bottom gradient colours, size is the shorter screen
     * side minus 4 px, and fontNumber and shape are indexes 0 to 3.
     */
    int downcolor, upcolor, textSize, textSizeConstant = 45, shape, display_width, size, fontNumber, dpi;
    TextView tv_digits, tvFont, magicWand, tvShape, tvGradient, tvReset, tvButton, magicWandTransperent;
    TimerTask task;
    Timer timer;
    /**
     * Boxed Booleans, so each must be assigned before use; nColor picks which gradient end the
     * next palette tap sets.
     */
    Boolean active, nColor, paletteOpend, customBarOpend, comment, diamondInstalled;
    RelativeLayout rlPaletteBlock;
    FrameLayout fl, fl_gradient, fl_shape, fl_font, fl_diamand_logo, fl_magickWand;
    Typeface tf;
    LinearLayout llPalette, customBar;
    View mainLayout;
    int display_height;
    SharedPreferences SP;
    SharedPreferences.Editor SPE;
    Sensor mOrientation;
    SensorManager sensorManager;
    /**
     * Holds the last first sensor value from onSensorChanged.
     */
    float sensorTempValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);//Sensor
        mOrientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);//Sensor
        sensorTempValue = 0f;//Sensor

        mainLayout = findViewById(R.id.activity_ss);
        mainLayout.setOnClickListener(this);
        // Starting true means the first palette tap after launch sets the top colour.
        nColor = true;//for LLPalette
        comment = false;
        SP = getSharedPreferences(TAG, MODE_PRIVATE);
        SPE = SP.edit();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        dpi = dm.densityDpi;
        display_height = display.getHeight();
        display_width = display.getWidth();
        // size takes the shorter side, so the square dial fits in both portrait and landscape.
        if (display_height > display_width) {
            size = display_width - 4;
        } else {
            size = display_height - 4;
        }
        // Integer division runs first: with size 1076 and dpi 480, 1076 / 480 is 2, so textSize is
        // 2 * 45 = 90.
        textSize = (size / dpi) * textSizeConstant;
        tv_digits = findViewById(R.id.tv_digits);
        // The digits view is a square four fifths of size; fl below is two thirds of size and
        // centred.
        tv_digits.setHeight(size - size / 5);
        tv_digits.setWidth(size - size / 5);

        tvButton = findViewById(R.id.tvButton);
        tvButton.setOnClickListener(this);

        tvReset = findViewById(R.id.tvReset);
        tvReset.setOnClickListener(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size - size / 3, size - size / 3);
        params.alignWithParent = true;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        fl = findViewById(R.id.fl);
        fl.setLayoutParams(params);

        customBar = findViewById(R.id.customBar);
        customBar.setOnClickListener(this);

        magicWand = findViewById(R.id.tvMagicWand);
        magicWand.setOnClickListener(this);

        magicWandTransperent = findViewById(R.id.tvMagicWindTransperent);

        fl_magickWand = findViewById(R.id.fl_magicWand);
        fl_magickWand.setOnClickListener(this);

        tvShape = findViewById(R.id.tvShape);
        fl_shape = findViewById(R.id.fl_shape);
        fl_shape.setOnClickListener(this);

        tvGradient = findViewById(R.id.tvGradient);
        fl_gradient = findViewById(R.id.fl_gradient);
        fl_gradient.setOnClickListener(this);

        rlPaletteBlock = findViewById(R.id.rlPaletteBlock);
        tvFont = findViewById(R.id.tvFont);
        fl_font = findViewById(R.id.fl_font);
        fl_font.setOnClickListener(this);

        llPalette = findViewById(R.id.llpalette);

        fl_diamand_logo = findViewById(R.id.fl_diamand_logo);
        fl_diamand_logo.setLayoutParams(new RelativeLayout.LayoutParams(size / 7, size / 7));
        fl_diamand_logo.setOnClickListener(this);

        //ColorPicker Block
        int blockSize_X = display_width / 72, blockSize_Y = display_height / 20;
        LinearLayout.LayoutParams llPixel = new LinearLayout.LayoutParams(blockSize_X, blockSize_Y);
        // Each row is one brightness value, from 0.8 down in steps of 0.1 while above 0.1, at a
        // fixed saturation of 0.6.
        for (float i = 0.8f; i > 0.1f; i -= 0.1f) {
            LinearLayout ColoredPixelRow = new LinearLayout(Ss.this);
            for (float j = 0f; j < 360f; j += 5f) {
                LinearLayout ColoredPixel = new LinearLayout(Ss.this);
                ColoredPixel.setBackgroundColor(Color.HSVToColor(new float[]{j, 0.6f, i}));
                ColoredPixel.setLayoutParams(llPixel);
                ColoredPixel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int color = 0;
                        // The colour is read back from the tapped cell's own background, so each
                        // cell needs no stored value; non-colour backgrounds give 0.
                        Drawable background = v.getBackground();
                        if (background instanceof ColorDrawable)
                            color = ((ColorDrawable) background).getColor();
                        // Taps alternate between the two ends: first tap sets the top colour, the
                        // second sets the bottom, then back again.
                        if (nColor) upcolor = color;
                        else downcolor = color;
                        nColor = !nColor;

                        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{upcolor, downcolor});
                        gd.setCornerRadius(0f);
                        // setBackground exists only from API 16, so older devices go through the
                        // deprecated call.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            mainLayout.setBackground(gd);
                        } else {
                            mainLayout.setBackgroundDrawable(gd);
                        }

                        SPE.putInt("upcolor", upcolor);
                        SPE.putInt("downcolor", downcolor);
                        SPE.commit();
                        // Reading back with default 0 right after commit leaves the fields holding
                        // the stored values.
                        upcolor = SP.getInt("upcolor", 0);
                        downcolor = SP.getInt("downcolor", 0);
                    }
                });
                ColoredPixelRow.addView(ColoredPixel);
            }
            llPalette.addView(ColoredPixelRow);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A purchase flag passed by Intent is checked before the logo decision, so diamondShow
        // reads the flag that diamondCheker may just have written.
        diamondInstalled = SP.getBoolean("DIAMOND", false);
        if (!diamondInstalled) diamondCheker();
        if (!SP.getBoolean("DIAMOND", false)) diamondShow();
        sensorManager.registerListener(this, mOrientation, SensorManager.SENSOR_DELAY_NORMAL);
        shape = SP.getInt("shape", 0);
        // These defaults apply only until the palette has stored colours.
        upcolor = SP.getInt("upcolor", 0xFF1E88E5);
        downcolor = SP.getInt("downcolor", 0xFF7D58C2);
        active = SP.getBoolean("active", false);
        Log.i("active=", "" + active);
        currentTime = SP.getLong("currentTime", 0);
        fontNumber = SP.getInt("fontNumber", 0);
        // With no stored start, the current time is the default, so the difference below is zero.
        timeOfFirstLaunch = SP.getLong("timeOfFirstLaunch", System.currentTimeMillis());

        // 3600000 ms is one hour; this branch only logs and changes no state.
        if (System.currentTimeMillis() - timeOfFirstLaunch >= 3600000) {
            Log.i("OVERHEAP", "stop it now!!!!!!!");
        } else {
            Log.i("NO OVERHEAP", millisecondsToText(System.currentTimeMillis() - timeOfFirstLaunch));
        }
        setColors();
        loadTypeFace(fontNumber);

        //цвета и фигуры
        setShape(shape);
        tv_digits.setText(millisecondsToText(currentTime));
        // onPause cancels the timer, so a stored active state is resumed by restarting from the
        // stored start instant, and time spent paused is counted as elapsed.
        if (active) {
            // A stored start of 0 marks a reset; counting from now avoids showing the full time
            // since the epoch.
            if (timeOfFirstLaunch == 0)
                timeOfFirstLaunch = System.currentTimeMillis();
            start_timer(timeOfFirstLaunch);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            tvReset.setVisibility(View.INVISIBLE);
            tvButton.setText(getResources().getString(R.string.stop));
            magicWand.setVisibility(View.INVISIBLE);
        } else {
            magicWand.setVisibility(View.VISIBLE);
            tvButton.setText(getResources().getString(R.string.start));
            // Reset is offered only when stopped with a non-zero count.
            if (currentTime != 0)
                tvReset.setVisibility(View.VISIBLE);
            else tvReset.setVisibility(View.INVISIBLE);
        }
        // Menus always start closed, and the two open flags are reset to match.
        customBar.setVisibility(View.GONE);
        rlPaletteBlock.setVisibility(View.INVISIBLE);
        tv_digits.setVisibility(View.VISIBLE);
        paletteOpend = false;//для меню
        customBarOpend = false;
    }

    private void diamondCheker() {
        // Runs only when the launching Intent carries extra "Yes" set to true, and then stores the
        // DIAMOND flag.
        if (getIntent().getBooleanExtra("Yes", false)) {
            Toast.makeText(this, R.string.thanxForDiamond, Toast.LENGTH_LONG).show();
            SPE.putBoolean("DIAMOND", true);
            SPE.commit();
        }
    }

    private void diamondShow() {
        // The logo stays hidden until the start button has been pressed five times, counted by
        // launchesCount.
        if (SP.getInt("launchesCount", 0) < 5) fl_diamand_logo.setVisibility(View.GONE);
        else fl_diamand_logo.setVisibility(View.VISIBLE);
    }

    private void loadTypeFace(int i) {
        // Indexes outside 0 to 3 leave tf unchanged and keep the full textSize.
        float textFont = textSize;
        if (i == 1) {
            tf = Typeface.createFromAsset(getAssets(), BEBAS_FONT);
            textFont = textSize * 0.8f;
        }
        if (i == 0) {
            tf = Typeface.createFromAsset(getAssets(), BEBAS_FONT);
            textFont = textSize;
        }
        if (i == 2) {
            tf = Typeface.DEFAULT;
            textFont = textSize * 0.6f;
        }
        if (i == 3) {
            tf = Typeface.DEFAULT;
            textFont = textSize * 0.5f;
        }
        tvFont.setTypeface(tf);
        tv_digits.setTypeface(tf);
        tvButton.setTypeface(tf);
        tvReset.setTypeface(tf);
        // All sizes scale from one base: with textSize 90 and font 2, the digits get 54 and the
        // buttons 37.8.
        tvFont.setTextSize(textFont * 0.3f);
        tv_digits.setTextSize(textFont);
        tvButton.setTextSize(textFont * 0.7f);
        tvReset.setTextSize(textFont * 0.7f);
    }

    private void setColors() {
        // Corner radius 0 keeps the full-screen gradient square.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{upcolor, downcolor});
        gd.setCornerRadius(0f);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mainLayout.setBackground(gd);
        } else {
            mainLayout.setBackgroundDrawable(gd);
        }
    }

    /**
     * Indexes outside 0 to 3 leave the current background unchanged.
     */
    void setShape(int f) {
        if (f == 0)
            tv_digits.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_ring));
        if (f == 1)
            tv_digits.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_rect));
        if (f == 2)
            tv_digits.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_rect_round));
        if (f == 3)
            tv_digits.setBackgroundColor(Color.TRANSPARENT);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the bare background closes open menus, but only while stopped.
            case R.id.activity_ss:
                if (!active) {
                    if (paletteOpend) closePalette();
                    if (customBarOpend) closeCusomBar();
                }
                break;
            case R.id.tvReset:
                // While running, the count is not cleared; the button is only hidden.
                if (!active) {
                    tv_digits.setText("00:00:00.0");
                    currentTime = 0;
                    // Storing 0 for the start instant makes onResume restart from now if the state
                    // is ever active again.
                    timeOfFirstLaunch = 0;
                    active = false;
                    SPE.putLong("currentTime", 0);
                    SPE.putLong("timeOfFirstLaunch", 0);
                    SPE.putBoolean("active", false);
                    SPE.commit();
                    tv_digits.setText(millisecondsToText(0));
                }
                tvReset.setVisibility(View.INVISIBLE);
                break;
            case R.id.tvButton:
                if (!active) {
                    // Subtracting the stored elapsed time from now resumes after a stop: with
                    // 5,000 ms stored, the start is set 5 s in the past, so the first tick shows
                    // 00:00:05.0.
                    timeOfFirstLaunch = System.currentTimeMillis() - SP.getLong("currentTime", currentTime);
                    start_timer(timeOfFirstLaunch);
                    // This value and launchesCount are committed together with active at the end
                    // of the case.
                    SPE.putLong("timeOfFirstLaunch", timeOfFirstLaunch);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    tvButton.setText(getResources().getString(R.string.stop));
                    tvReset.setVisibility(View.INVISIBLE);
                    customBar.setVisibility(View.INVISIBLE);
                    magicWand.setVisibility(View.INVISIBLE);
                    active = true;
                    // Each start press adds one to the count that diamondShow uses to decide on
                    // the logo.
                    SPE.putInt("launchesCount", SP.getInt("launchesCount", 0) + 1);
                } else {
                    // The elapsed time from the last tick is kept, so the next start continues
                    // from it.
                    if (timer != null) timer.cancel();
                    tvButton.setText(getResources().getString(R.string.start));
                    tvReset.setVisibility(View.VISIBLE);
                    magicWand.setVisibility(View.VISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    active = false;
                    SPE.putLong("currentTime", currentTime);
                }
                Log.d("active=", "" + active);
                SPE.putBoolean("active", active);
                SPE.commit();
                break;

            case R.id.fl_gradient:
                if (!paletteOpend) {
                    rlPaletteBlock.setVisibility(View.VISIBLE);
                    tv_digits.setVisibility(View.INVISIBLE);
                    tvReset.setVisibility(View.INVISIBLE);
                    tvButton.setVisibility(View.INVISIBLE);
                    paletteOpend = true;
                } else closePalette();
                break;

            case R.id.fl_font:
                // The font index comes from preferences, not fontNumber, and wraps 3 to 0.
                int currentFont = SP.getInt("fontNumber", 0);
                currentFont++;
                if (currentFont > 3) currentFont = 0;
                loadTypeFace(currentFont);
                SPE.putInt("fontNumber", currentFont);
                SPE.commit();
                break;

            case R.id.fl_shape:
                // Wraps 0 to 3, and is stored before redraw so onResume shows the same shape.
                shape++;
                if (shape > 3) shape = 0;
                SPE.putInt("shape", shape);
                SPE.commit();
                setShape(shape);
                break;

            case R.id.fl_magicWand:
                // Tapping the open bar area closes the bar and any open palette.
                closeCusomBar();

                break;

            case R.id.tvMagicWand:
                customBar.setVisibility(View.VISIBLE);
                magicWand.setVisibility(View.GONE);
                tvButton.setVisibility(View.VISIBLE);
                customBarOpend = true;
                break;

            case R.id.fl_diamand_logo:
                fDialog();
                break;
        }
    }

    private void closeCusomBar() {
        customBar.setVisibility(View.GONE);
        magicWand.setVisibility(View.VISIBLE);
        rlPaletteBlock.setVisibility(View.INVISIBLE);
        tv_digits.setVisibility(View.VISIBLE);
        tvButton.setVisibility(View.VISIBLE);
        // Unlike closePalette, this does not check active before showing reset.
        if (currentTime != 0)
            tvReset.setVisibility(View.VISIBLE);
        customBarOpend = false;
        paletteOpend = false;
    }

    private void closePalette() {
        rlPaletteBlock.setVisibility(View.INVISIBLE);
        tv_digits.setVisibility(View.VISIBLE);
        tvButton.setVisibility(View.VISIBLE);
        // Both conditions are evaluated; reset appears only when stopped with time on the dial.
        if (!active & (currentTime != 0))
            tvReset.setVisibility(View.VISIBLE);
        paletteOpend = false;
    }

    public void start_timer(final long timeStart) {
        // Each call creates a new Timer, so callers must cancel any previous one; onPause and the
        // stop branch do this.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Elapsed time is recomputed from the wall clock each tick rather than
                        // added to, so late or missed ticks do not drift the count.
                        currentTime = System.currentTimeMillis() - timeStart;
                        // 360000000 ms is 100 hours, the first value whose hours need three
                        // digits; a negative value means the clock moved back. Either case stops
                        // and clears all stored state.
                        if (currentTime < 0 | currentTime >= 360000000) {
                            if (timer != null) timer.cancel();
                            tvButton.setText(getResources().getString(R.string.start));
                            tvReset.setVisibility(View.INVISIBLE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            active = false;
                            currentTime = 0;
                            timeOfFirstLaunch = 0;
                            tv_digits.setText("00:00:00.0");
                            SPE.putLong("currentTime", 0);
                            SPE.putLong("timeOfFirstLaunch", 0);
                            SPE.putBoolean("active", false);
                            SPE.commit();
                            Log.e("OVERHEAP_timer", "stop it now!!!!!!!");
                            timer.cancel();
                        }
                        tv_digits.setText(millisecondsToText(currentTime));
                    }
                });
            }
        };
        // First tick runs at once, then every 100 ms, matching the tenths digit shown.
        timer.schedule(task, 0, 100);
    }

    //Milliseconds to Text functions
    public String millisecondsToText(long timeInMilli) {
        // Worked case: 3,723,456 ms is 3,723 s, giving 62 minutes, wrapped to 2, hours 1, seconds
        // 3 and tenths 4, so the text is "01:02:03.4".
        int minutes = (int) ((timeInMilli / 1000) / 60);
        if (minutes > 59) minutes = minutes % 60;
        String h = String.valueOf((timeInMilli / 1000) / 3600);
        // Each part is padded to two digits only when it has one; tenths are never padded.
        if (h.length() == 1) h = "0" + h;
        String mn = String.valueOf(minutes);
        if (mn.length() == 1) mn = "0" + mn;
        String sc = String.valueOf((timeInMilli / 1000) % 60);
        if (sc.length() == 1) sc = "0" + sc;
        String ms = String.valueOf(timeInMilli % 1000 / 100); // get tenths of a second, drop any remainder
        return h + ":" + mn + ":" + sc + "." + ms;
    }


    public void fDialog() {
        //About Text
        TextView aboutText = new TextView(this);
        // Uses the current stopwatch typeface, so the dialog follows the chosen font.
        aboutText.setTypeface(tf);
        aboutText.setTextSize(20f);
        aboutText.setText(getResources().getString(R.string.about));
        aboutText.setTextColor(Color.WHITE);

        //layout for dialogue
        LinearLayout dialogLayout = new LinearLayout(this);
        dialogLayout.setPadding(20, 20, 20, 20);

        //scroll for TextView
        ScrollView aboutScroll = new ScrollView(this);
        aboutScroll.setPadding(20, 0, 0, 0);
        aboutScroll.addView(aboutText);

        //logo for Dialogue
        ImageView logoDiamond = new ImageView(this);
        logoDiamond.setImageResource(R.drawable.diamand_logo_transperent);
        // The logo matches the size of the main-screen logo, one seventh of size.
        logoDiamond.setLayoutParams(new LinearLayout.LayoutParams(size / 7, size / 7));

        dialogLayout.addView(logoDiamond);
        dialogLayout.addView(aboutScroll);

        //Dialogue
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{upcolor, downcolor});
        gd.setCornerRadius(0f);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            dialogLayout.setBackground(gd);
        } else {
            dialogLayout.setBackgroundDrawable(gd);
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("");
        dialog.setView(dialogLayout);
        dialog.setNegativeButton(getResources().getString(R.string.rate), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Records that the store page for rating was opened; the field is also stored
                // under "comment".
                comment = true;
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=fenrizo.apps.simplestopwatch")));
                SPE.putBoolean("comment", comment);
                SPE.commit();
            }
        });

        dialog.setNeutralButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Choosing later stores false under "donated"; the donate button stores true.
                SPE.putBoolean("donated", false);
                SPE.commit();
                dialog.cancel();
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.donate), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SPE.putBoolean("donated", true);
                SPE.commit();
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=fenrizo.apps.diamond")));
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        // Cancelling here stops ticks while hidden; the run state in preferences is left as it is,
        // so onResume can resume.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onSensorChanged(SensorEvent event) { // rotates the dial by the device's roll angle

        // For the orientation sensor the third value is the roll angle in degrees.
        float z = event.values[2];
        // Values from 42 to 48 and from -48 to -42 match no branch, so the last rotation stays and
        // the dial does not flicker near the 45-degree boundary.
        if (z < 42 && z > -42) {
            tv_digits.setRotation(0);
            fl.setRotation(0);
            fl_diamand_logo.setRotation(0);
        }
        // A roll of 48 or more turns the dial, its frame and the logo a quarter turn; a roll of
        // -48 or less turns them three quarters.
        if (z >= 48) {
            tv_digits.setRotation(90);
            fl.setRotation(90);
            fl_diamand_logo.setRotation(90);
        }
        if (z <= -48) {
            tv_digits.setRotation(270);
            fl.setRotation(270);
            fl_diamand_logo.setRotation(270);
        }
        sensorTempValue = event.values[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
