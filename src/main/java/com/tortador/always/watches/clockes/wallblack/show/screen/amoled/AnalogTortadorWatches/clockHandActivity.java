/*
 * Lets the user pick one of four analog clock faces and tint its dial, saving the choices to
 * CustomizeSharedPreference. onCreate binds the views, gives each HandClockView its face and hand
 * drawables, then calls check_selection to restore the saved face and tint. The tile click
 * handlers switch which view is visible and track the pending face in clock_num_ana. Colors are
 * saved as soon as they are picked and applied through apply_color; Apply saves the face number,
 * while Cancel and back write back the color read at open. A static field exposes the live
 * instance until onDestroy clears it.
 */
package com.tortador.always.watches.clockes.wallblack.show.screen.amoled.AnalogTortadorWatches;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortador.always.watches.clockes.wallblack.show.screen.amoled.TortadorSetting.CustomizeSharedPreference;
import com.tortador.always.watches.clockes.wallblack.show.screen.amoled.TortadorSetting.WatchSettingClass;
import com.tortador.always.watches.clockes.wallblack.show.screen.amoled.MindWorkTortador.AdaptiveBannerAD;
import com.tortador.always.watches.clockes.wallblack.show.screen.amoled.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import petrov.kristiyan.colorpicker.ColorPicker;

public class clockHandActivity extends Activity {
    /**
     * Selectable tiles, one per face; the selected tile gets shadow_new_sel and the others are
     * reset by setRelBack.
     */
    RelativeLayout relDigi, relDigiBlue, relS7, relS8,relColorLayout;
    HandClockView handClockView_obj4, handClockView_obj5, handClockView_obj6, handClockView_obj7;
    CustomizeSharedPreference sharedPreference_obj;
    WatchSettingClass watchSetting_Class_obj;
    /**
     * Face number (4 to 7) that Apply will save. check_selection overwrites the initial 6 in every
     * branch during onCreate, so that default is never saved.
     */
    int clock_num_ana =6;
    /**
     * Set in onCreate and nulled in onDestroy, so callers of the getter get null when no instance
     * is alive.
     */
    public static clockHandActivity clockHandActivity_obj;



    public static clockHandActivity getClockHandActivity_obj() {
        return clockHandActivity_obj;
    }
    TextView tvDate;
    LinearLayout linearLayout_clock,llClockLayout,llClockPopup,llColorpopup;
    ImageView ivArrowLeft,ivArrowRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_handclock);
        // Published here, before the views below are bound, so anyone reaching the activity
        // through the static getter during onCreate sees fields that may still be null.
        clockHandActivity_obj=this;

        relDigiBlue = findViewById(R.id.rel_digi_blue);
        relDigi = findViewById(R.id.rel_digi);
        relS7 = findViewById(R.id.rel_s7);
        relS8 = findViewById(R.id.rel_s8);
        linearLayout_clock = findViewById(R.id.linear_clock);
        relColorLayout = findViewById(R.id.rel_color);
        tvDate=findViewById(R.id.tv_date);
        ivArrowLeft=findViewById(R.id.iv_arrow_left);
        ivArrowRight=findViewById(R.id.iv_arrow_right);
        llClockPopup=findViewById(R.id.ll_clock);
        llClockLayout=findViewById(R.id.ll_clocks);
        llColorpopup=findViewById(R.id.ll_show_popup);
        sharedPreference_obj = new CustomizeSharedPreference(this);
        watchSetting_Class_obj = new WatchSettingClass();
        handClockView_obj4 = findViewById(R.id.clock);
        handClockView_obj5 = findViewById(R.id.clock5);
        handClockView_obj6 = findViewById(R.id.clock6);
        handClockView_obj7 = findViewById(R.id.clock7);
        // Arguments are dial, hour, minute and second drawables in that order; the third face
        // reuses the first face's second hand.
        handClockView_obj4.setClock_drawables(R.drawable.flat_analog_simple_clock, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        handClockView_obj5.setClock_drawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);
        handClockView_obj6.setClock_drawables(R.drawable.custom_clock, R.drawable.custom_hour, R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);
        handClockView_obj7.setClock_drawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);
        // remembered so cancel/back can restore the color chosen before this screen
        color_value__previous = sharedPreference_obj.getClock_color_value();
        // Needs the tile views, clock views and preferences bound above, because it reads the
        // saved face and highlights its tile.
        check_selection();
        new AdaptiveBannerAD().showAdaptiveBanner(this);
      set_date();

        // Opens the clock list and hides the color layout, showing the left arrow in place of the
        // right one.
        llClockPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llClockLayout.setVisibility(View.VISIBLE);
                relColorLayout.setVisibility(View.GONE);
                 ivArrowRight.setVisibility(View.INVISIBLE);
                 ivArrowLeft.setVisibility(View.VISIBLE);

            }
        });
        llColorpopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_pick_dialog();
            }
        });

        // Each tile handler clears every tile's highlight, marks its own tile, records its face
        // number and shows only the matching clock view. Nothing is saved until AnaClockApply
        // runs.
        relDigiBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRelBack();
                relDigiBlue.setBackgroundResource(R.drawable.shadow_new_sel);
                clock_num_ana = 4;
                handClockView_obj6.setVisibility(View.GONE);
                handClockView_obj5.setVisibility(View.GONE);
                handClockView_obj7.setVisibility(View.GONE);
                handClockView_obj4.setVisibility(View.VISIBLE);
            }
        });
        relDigi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRelBack();
                relDigi.setBackgroundResource(R.drawable.shadow_new_sel);
                clock_num_ana = 5;
                handClockView_obj4.setVisibility(View.GONE);
                handClockView_obj6.setVisibility(View.GONE);
                handClockView_obj7.setVisibility(View.GONE);
                handClockView_obj5.setVisibility(View.VISIBLE);
            }
        });
        relS7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




                setRelBack();
                relS7.setBackgroundResource(R.drawable.shadow_new_sel);
                clock_num_ana = 6;
                handClockView_obj4.setVisibility(View.GONE);
                handClockView_obj5.setVisibility(View.GONE);
                handClockView_obj7.setVisibility(View.GONE);
                handClockView_obj6.setVisibility(View.VISIBLE);
            }
        });

        relS8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRelBack();
                relS8.setBackgroundResource(R.drawable.shadow_new_sel);
                clock_num_ana = 7;
                handClockView_obj4.setVisibility(View.GONE);
                handClockView_obj5.setVisibility(View.GONE);
                handClockView_obj6.setVisibility(View.GONE);
                handClockView_obj7.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Every confirming path writes the color to preferences at once and sets the static flag that
     * apply_color and check_selection test. The dialog's own Cancel only closes it, and the
     * activity's cancel restores the earlier color. The library's built-in buttons are turned off,
     * so only the three buttons added here appear.
     */
    public void color_pick_dialog() {
        final ColorPicker colorPicker = new ColorPicker(this);
        colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
            @Override
            public void onChooseColor(int position, int color) {
                // Picking a swatch commits it directly, without waiting for Ok.
                sharedPreference_obj.setClock_color_value(color);
                HandClockView.isAnalogClockColor = true;
                apply_color();
                colorPicker.dismissDialog();
            }

            @Override
            public void onCancel() {
                colorPicker.dismissDialog();
            }

        }).addListenerButton("Default", new ColorPicker.OnButtonListener() {

            @Override
            public void onClick(View v, int position, int color) {
                // White under MULTIPLY leaves each dial pixel's color unchanged, so this brings
                // back the plain face look while the flag stays true.
                sharedPreference_obj.setClock_color_value(Color.parseColor("#ffffff"));
                HandClockView.isAnalogClockColor = true;
                apply_color();

                colorPicker.dismissDialog();
            }
        }).addListenerButton("Cancel", new ColorPicker.OnButtonListener() {

            @Override
            public void onClick(View v, int position, int color) {
                colorPicker.dismissDialog();
            }
        }).addListenerButton("Ok", new ColorPicker.OnButtonListener() {

            // Saves whatever color the picker reports as current when Ok is pressed.
            @Override
            public void onClick(View v, int position, int color) {
                sharedPreference_obj.setClock_color_value(color);
                HandClockView.isAnalogClockColor = true;
                apply_color();
                colorPicker.dismissDialog();
            }
        }).disableDefaultButtons(true)
                .setColumns(5)
                .show();
    }


    /**
     * Builds text as short weekday, a comma with no space, two-digit day and full month name,
     * using the default locale.
     */
    public void set_date()
    {
        Date date = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd MMMM");
        String todayAsString = dateFormat.format(date);

        // Formats a second Date taken separately from the one above.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EE");
        String dayOfTheWeek = dayFormat.format(new Date());

        String textToDisplay = dayOfTheWeek + "," +todayAsString;
        tvDate.setText(textToDisplay);

        // Loads the font from assets on each call; the file must exist in assets or
        // createFromAsset fails.
        Typeface custom_font = Typeface.createFromAsset(getAssets(),"date_font.otf");
        tvDate.setTypeface(custom_font);
    }



    /**
     * Faces 4, 5 and 6 are matched explicitly, and any other saved value falls through to face 7.
     * The tint goes only on the visible face's dial, and only when the static color flag is
     * already true.
     */
    public void check_selection() {
        if (sharedPreference_obj.getClock_selected_number() == 4) {
            handClockView_obj6.setVisibility(View.GONE);
            handClockView_obj5.setVisibility(View.GONE);
            handClockView_obj7.setVisibility(View.GONE);
            handClockView_obj4.setVisibility(View.VISIBLE);
            setRelBack();
            relDigiBlue.setBackgroundResource(R.drawable.shadow_new_sel);
            clock_num_ana = 4;
            if (HandClockView.isAnalogClockColor){
                PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(sharedPreference_obj.getClock_color_value(), PorterDuff.Mode.MULTIPLY);
                handClockView_obj4.mDial.setColorFilter(porterDuffColorFilter);
            }
        } else if (sharedPreference_obj.getClock_selected_number() == 5) {
            handClockView_obj6.setVisibility(View.GONE);
            handClockView_obj5.setVisibility(View.VISIBLE);
            handClockView_obj7.setVisibility(View.GONE);
            handClockView_obj4.setVisibility(View.GONE);
            setRelBack();
            relDigi.setBackgroundResource(R.drawable.shadow_new_sel);
            clock_num_ana = 5;
            if (HandClockView.isAnalogClockColor){
                PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(sharedPreference_obj.getClock_color_value(), PorterDuff.Mode.MULTIPLY);
                handClockView_obj5.mDial.setColorFilter(porterDuffColorFilter);
            }
        } else if (sharedPreference_obj.getClock_selected_number() == 6) {
            handClockView_obj6.setVisibility(View.VISIBLE);
            handClockView_obj5.setVisibility(View.GONE);
            handClockView_obj7.setVisibility(View.GONE);
            handClockView_obj4.setVisibility(View.GONE);
            setRelBack();
            relS7.setBackgroundResource(R.drawable.shadow_new_sel);
            clock_num_ana = 6;
            if (HandClockView.isAnalogClockColor){
                PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(sharedPreference_obj.getClock_color_value(), PorterDuff.Mode.MULTIPLY);
                handClockView_obj6.mDial.setColorFilter(porterDuffColorFilter);
            }
        } else {
            handClockView_obj6.setVisibility(View.GONE);
            handClockView_obj5.setVisibility(View.GONE);
            handClockView_obj7.setVisibility(View.VISIBLE);
            handClockView_obj4.setVisibility(View.GONE);
            setRelBack();
            relS8.setBackgroundResource(R.drawable.shadow_new_sel);
            clock_num_ana = 7;
            if (HandClockView.isAnalogClockColor){
                PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(sharedPreference_obj.getClock_color_value(), PorterDuff.Mode.MULTIPLY);
                handClockView_obj7.mDial.setColorFilter(porterDuffColorFilter);
            }
        }

    }

    /**
     * Tints all four dials, not only the visible one, so switching tiles after choosing a color
     * still shows the color. With MULTIPLY, a white dial pixel becomes the chosen color and black
     * stays black. For example, red 0xFF0000 over grey 0x808080 gives 0x800000.
     */
    public void apply_color() {
        // Skipped until a color has been chosen, which leaves dials untinted on a fresh start.
        if (HandClockView.isAnalogClockColor){
            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(sharedPreference_obj.getClock_color_value(), PorterDuff.Mode.MULTIPLY);
            handClockView_obj4.mDial.setColorFilter(porterDuffColorFilter);
            handClockView_obj5.mDial.setColorFilter(porterDuffColorFilter);
            handClockView_obj6.mDial.setColorFilter(porterDuffColorFilter);
            handClockView_obj7.mDial.setColorFilter(porterDuffColorFilter);
        }
    }

    /**
     * Resets the unselected background on all four tiles, so each handler can then mark exactly
     * one.
     */
    public void setRelBack() {
        relS7.setBackgroundResource(R.drawable.shadow_new);
        relS8.setBackgroundResource(R.drawable.shadow_new);
        relDigiBlue.setBackgroundResource(R.drawable.shadow_new);
        relDigi.setBackgroundResource(R.drawable.shadow_new);
    }


    /**
     * Replaced with the saved color in onCreate before any picking happens; the initial -1 only
     * matters if that read is skipped.
     */
    int color_value__previous=-1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not keep a destroyed activity reachable.
        clockHandActivity_obj = null;
    }

    /**
     * Clears the side and picture clock flags so the analog face becomes the active style, then
     * saves the pending face. The color was already saved while picking, so it is not written
     * here.
     */
    public void AnaClockApply(View view) {
        sharedPreference_obj.setSideClock(false);
        sharedPreference_obj.setPictureClock(false);
        sharedPreference_obj.setClock_selected_number(clock_num_ana);
        finish();
    }
    /**
     * Writes back the color from when the screen opened. The face number needs no undo because
     * only Apply saves it.
     */
    public void AncClockCancel(View view) {
        sharedPreference_obj.setClock_color_value(color_value__previous);
        finish();
    }

    /**
     * Acts the same as cancel, restoring the earlier color and closing with finish instead of the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        sharedPreference_obj.setClock_color_value(color_value__previous);
        finish();

    }

}
