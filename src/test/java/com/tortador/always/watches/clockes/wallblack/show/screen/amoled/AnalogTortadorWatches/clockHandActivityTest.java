/*
 * Robolectric tests that launch the app's launcher activity on the real settings file and check
 * which face shows, dial tinting, the colour dialog, Apply, Cancel and Back, and the pixels that
 * HandClockView draws. Each test seeds the preferences before open(), because the activity reads
 * them when it starts. The static tint flag on HandClockView is shared state, so setUp resets it
 * before every test.
 */
package com.tortador.always.watches.clockes.wallblack.show.screen.amoled.AnalogTortadorWatches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.tortador.always.watches.clockes.wallblack.show.screen.amoled.MindWorkTortador.AdaptiveBannerAD;
import com.tortador.always.watches.clockes.wallblack.show.screen.amoled.R;
import com.tortador.always.watches.clockes.wallblack.show.screen.amoled.TortadorSetting.CustomizeSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class clockHandActivityTest {
    /**
     * TILES and FACES are parallel: tile i selects face i, which is face number i + 4 (index 0 is
     * face 4, index 3 is face 7).
     */
    private static final int[] TILES = {R.id.rel_digi_blue, R.id.rel_digi, R.id.rel_s7, R.id.rel_s8};
    private static final int[] FACES = {R.id.clock, R.id.clock5, R.id.clock6, R.id.clock7};
    private static final int GREEN = 0xFF00FF00;

    private Application app;
    private CustomizeSharedPreference settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = new CustomizeSharedPreference(app);
        // Being static, this flag is not reset when a new activity is built, so each test starts
        // untinted unless it sets the flag itself.
        HandClockView.isAnalogClockColor = false;
    }

    /** Starts the activity that the manifest names as the launcher. */
    private clockHandActivity open() throws ClassNotFoundException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws if the manifest's launcher is not clockHandActivity or a subclass, so
        // the test fails at once in that case.
        Class<? extends clockHandActivity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(clockHandActivity.class);
        // setup() runs create, start and resume, so the saved face, tint and date are already
        // applied when the tests look.
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Only face number `face` (4 to 7) shows, and only its tile is marked. */
    private static void assertShowsOnly(clockHandActivity activity, int face) {
        for (int i = 0; i < 4; i++) {
            // For face 5, chosen is true only at i = 1, so clock5 must be VISIBLE and the other
            // three faces GONE.
            boolean chosen = i == face - 4;
            assertEquals(chosen ? View.VISIBLE : View.GONE, activity.findViewById(FACES[i]).getVisibility());
            // getCreatedFromResId gives the drawable resource the tile's background was loaded
            // from, which tells the marked tile from the plain ones.
            assertEquals(chosen ? R.drawable.shadow_new_sel : R.drawable.shadow_new,
                    shadowOf(activity.findViewById(TILES[i]).getBackground()).getCreatedFromResId());
        }
    }

    private static HandClockView face(clockHandActivity activity, int i) {
        return activity.findViewById(FACES[i]);
    }

    private static PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Walks depth first and adds the view before its children, so find() returns the first match
     * in that order.
     */
    private static List<View> descendants(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                descendants(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The first `kind` under `root` (with that text, where one is given). */
    private static <T extends View> T find(View root, Class<T> kind, String text) {
        for (View view : descendants(root, new ArrayList<View>())) {
            // The TextView cast is reached only when text is given, so a text search must use a
            // TextView kind such as Button.
            if (kind.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
                return kind.cast(view);
            }
        }
        // A missing view fails the test here, instead of returning null and failing later.
        throw new AssertionError("no " + kind.getSimpleName() + " " + text);
    }

    private static Button button(clockHandActivity activity, String text) {
        return find(activity.getWindow().getDecorView(), Button.class, text);
    }

    /**
     * Opens the colour dialog (five columns), picks its third swatch and taps `button`, which
     * closes it. Returns the swatch's colour.
     */
    private static int pick(clockHandActivity activity, String button) {
        activity.findViewById(R.id.ll_show_popup).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridLayout swatches = find(dialog.getWindow().getDecorView(), GridLayout.class, null);
        assertEquals(5, swatches.getColumnCount());
        View swatch = swatches.getChildAt(2);
        // The picker's buttons do not close the dialog themselves, so the isShowing check below
        // shows that the activity's own listener closed it.
        swatch.performClick();
        find(dialog.getWindow().getDecorView(), Button.class, button).performClick();
        assertFalse(dialog.isShowing());
        // Reading the colour back works because each swatch's background is a ColorDrawable set
        // from its colour.
        return ((ColorDrawable) swatch.getBackground()).getColor();
    }

    @Test
    public void opensShowingSavedFaceDateAndTint() throws Exception {
        settings.setClock_selected_number(5);
        settings.setClock_color_value(GREEN);
        HandClockView.isAnalogClockColor = true;

        clockHandActivity activity = open();

        assertShowsOnly(activity, 5);
        // Index 1 is face 5. The tint is a MULTIPLY PorterDuffColorFilter, and assertEquals passes
        // because that filter compares by colour and mode.
        assertEquals(tint(GREEN), face(activity, 1).mDial.getColorFilter());
        TextView date = activity.findViewById(R.id.tv_date);
        Date now = new Date();
        // The date reads as the short weekday, a comma, then day and full month, for example
        // "Sun,20 December" in an English locale.
        assertEquals(new SimpleDateFormat("EE").format(now) + "," + new SimpleDateFormat("dd MMMM").format(now),
                date.getText().toString());
        // This passes only if createFromAsset yields the same Typeface object for the same asset
        // both times.
        assertSame(Typeface.createFromAsset(app.getAssets(), "date_font.otf"), date.getTypeface());
        // The banner class under test here only logs under its tag, so a log entry shows the
        // activity asked for a banner.
        assertFalse(ShadowLog.getLogsForTag(AdaptiveBannerAD.TAG).isEmpty());
    }

    @Test
    public void unsetFaceNumberFallsToFaceSevenUntinted() throws Exception {
        // With nothing stored, the face number falls back to 7 (index 3). The tint flag is false
        // from setUp, so the dial gets no filter.
        clockHandActivity activity = open();

        assertShowsOnly(activity, 7);
        assertNull(face(activity, 3).mDial.getColorFilter());
    }

    @Test
    public void tileTapShowsOnlyItsFace() throws Exception {
        clockHandActivity activity = open();

        for (int i = 0; i < 4; i++) {
            // Each tap must also hide the face shown by the previous tap and move the mark.
            activity.findViewById(TILES[i]).performClick();
            assertShowsOnly(activity, i + 4);
        }
    }

    @Test
    public void faceListTapShowsListHidesColourAndSwapsArrows() throws Exception {
        clockHandActivity activity = open();

        activity.findViewById(R.id.ll_clock).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_clocks).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rel_color).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_arrow_right).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_arrow_left).getVisibility());
        // isShown() is true only when the popup control and all its ancestors are visible, so it
        // must lie outside the hidden colour panel.
        assertTrue(activity.findViewById(R.id.ll_show_popup).isShown());
    }

    @Test
    public void colourDialogOkSavesPickAndTintsAllDials() throws Exception {
        clockHandActivity activity = open();

        int picked = pick(activity, "Ok");

        assertEquals(picked, settings.getClock_color_value());
        assertTrue(HandClockView.isAnalogClockColor);
        // Ok must tint the dials of all four faces, not just the one that is showing.
        for (int i = 0; i < 4; i++) {
            assertEquals(tint(picked), face(activity, i).mDial.getColorFilter());
        }
    }

    @Test
    public void colourDialogDefaultSavesWhiteAndCancelOnlyCloses() throws Exception {
        settings.setClock_color_value(GREEN);
        clockHandActivity activity = open();

        // Cancel leaves the stored green unchanged. The flag is still false from setUp, so the
        // dial stays without a filter.
        pick(activity, "Cancel");
        assertEquals(GREEN, settings.getClock_color_value());
        assertNull(face(activity, 0).mDial.getColorFilter());

        pick(activity, "Default");
        // Default stores Color.WHITE, which is the same int as the -1 fallback.
        assertEquals(Color.WHITE, settings.getClock_color_value());
        assertEquals(tint(Color.WHITE), face(activity, 0).mDial.getColorFilter());
    }

    @Test
    public void applyStoresFaceTurnsOtherClocksOffAndCloses() throws Exception {
        SharedPreferences stored =
                app.getSharedPreferences("clock_settings", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the activity sees both flags when it opens. The raw
        // keys are used because the settings class has no getters for them.
        stored.edit().putBoolean("side_clock", true).putBoolean("picture_clock", true).commit();
        clockHandActivity activity = open();

        // rel_digi_blue is tile 0, so Apply must store face 4.
        activity.findViewById(R.id.rel_digi_blue).performClick();
        button(activity, "Apply").performClick();

        assertEquals(4, settings.getClock_selected_number());
        assertFalse(stored.getBoolean("side_clock", true));
        assertFalse(stored.getBoolean("picture_clock", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelAndBackRestoreTheColourSavedAtOpening() throws Exception {
        settings.setClock_color_value(GREEN);
        clockHandActivity activity = open();
        pick(activity, "Ok");
        // Picks face 5, which Cancel must discard: no face number is stored, so the fallback 7 is
        // still read.
        activity.findViewById(R.id.rel_digi).performClick();

        button(activity, "Cancel").performClick();

        assertEquals(GREEN, settings.getClock_color_value());
        assertEquals(7, settings.getClock_selected_number());
        assertTrue(activity.isFinishing());

        // Clearing the file makes the colour at opening the unset -1, which Back must restore
        // after the Ok pick.
        app.getSharedPreferences("clock_settings", Context.MODE_PRIVATE).edit().clear().commit();
        activity = open();
        pick(activity, "Ok");

        activity.onBackPressed();

        assertEquals(-1, settings.getClock_color_value());
        assertTrue(activity.isFinishing());
    }

    /** Colour of the clock's pixel `radius` px from its centre, `degrees` clockwise from twelve. */
    private static int pixel(Bitmap bitmap, double degrees, double radius) {
        // Screen y grows downward, so y subtracts the cosine. Example: degrees 90 and radius 85
        // give the point 85 px right of the centre at the centre's height.
        double angle = Math.toRadians(degrees);
        return bitmap.getPixel((int) Math.round(bitmap.getWidth() / 2.0 + radius * Math.sin(angle)),
                (int) Math.round(bitmap.getHeight() / 2.0 - radius * Math.cos(angle)));
    }

    private static Bitmap drawn(View view) {
        // The bitmap takes the view's laid-out size; setup() in open() has already laid the view
        // out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void clockViewDrawsTheCurrentTimeAndMovesEachSecond() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Robolectric's SystemClock also drives the wall clock that HandClockView reads on each
        // draw.
        SystemClock.setCurrentTimeMillis(1797762030000L); // 2026-12-20 10:20:30 UTC
        clockHandActivity activity = open();
        HandClockView clock = face(activity, 3);
        // Expected colours of face 7's dial and hands at the sampled points.
        int dial = 0xFFFFF59D, hour = 0xFF1B5E20, minute = 0xFF558B2F, second = 0xFFD50000;

        Bitmap at30 = drawn(clock);
        // At 10:20:30 the second hand is at 30 * 6 = 180 degrees. The minute hand is at 20.5 * 6 =
        // 123 degrees. The hour hand is at (10 + 20.5 / 60) * 30, about 310.25 degrees. The radii
        // assume the second hand reaches 85 px and the hour hand 40 px.
        assertEquals(second, pixel(at30, 180, 85));
        assertEquals(minute, pixel(at30, 20.5 * 6, 65));
        assertEquals(hour, pixel(at30, (10 + 20.5 / 60) * 30, 40));
        // At twelve o'clock no hand points there at this time, so the dial colour shows.
        assertEquals(dial, pixel(at30, 0, 85));

        // Clearing first means only the tick that fires during the next second counts as an
        // invalidation.
        shadowOf(clock).clearWasInvalidated();
        // Advancing the main looper by one second runs the tick's postDelayed(1000) and moves the
        // clock to :31.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(clock).wasInvalidated());

        Bitmap at31 = drawn(clock);
        // At :31 the second hand has moved to 186 degrees, and the dial shows again at 180.
        assertEquals(second, pixel(at31, 186, 85));
        assertEquals(dial, pixel(at31, 180, 85));
    }
}
