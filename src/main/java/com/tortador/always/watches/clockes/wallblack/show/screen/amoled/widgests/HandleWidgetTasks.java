/*
 * Renders the clock face into RemoteViews and pushes it to every instance of the watch provider
 * through AppWidgetManager. run_thread loops while the static isWidgetLive flag is true and calls
 * setLayout once a second. setLayout skips the frame while the screen is off; otherwise
 * buildUpdate reads the display options, rotates the second hand by 6 degrees per second, draws
 * the date strip, attaches the click intent and updates the widget. The decoded needle, its size
 * and config, and the date background's size are cached in static fields on first use and shared
 * by all threads. The context is also static, so the last constructor call sets the context every
 * thread uses.
 */
package com.tortador.always.watches.clockes.wallblack.show.screen.amoled.widgests;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.PowerManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.tortador.always.watches.clockes.wallblack.show.screen.amoled.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HandleWidgetTasks {
    static Context context;
    public static final String androidblueCBPREFS_NAME = "androidblueCBOptions";

    public static boolean handlerStop;
    /**
     * Written by both services and by the provider's onDisabled, and read by every redraw loop on
     * each pass.
     */
    public static boolean isWidgetLive = true;
    public static Handler mHandler = new Handler();


    public HandleWidgetTasks(Context cont) {
        // Assigns the static field, so this replaces the context for every existing instance and
        // thread as well.
        this.context = cont;
    }



    public void setLayout() {



        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // While the screen is off, the frame is skipped and the widget keeps its last image, but
        // the calling loop still sleeps and tries again.
        if (!powerManager.isScreenOn()) {
            return;
        }
        RemoteViews watchView = buildUpdate(context);
        SharedPreferences options = context.getSharedPreferences(androidblueCBPREFS_NAME, Context.MODE_PRIVATE);
        Boolean autoWallMode = options.getBoolean("autowallpaperMode", false);
        Boolean hideDate = options.getBoolean("hideDate", false);
        Boolean hideSecond = options.getBoolean("hideSecond", false);

        if (hideSecond == false){
            watchView.setViewVisibility(R.id.sekunde, View.VISIBLE);}
        else {watchView.setViewVisibility(R.id.sekunde, View.INVISIBLE);}
    }


    /**
     * Builds the whole widget view and also pushes it with updateAppWidget before returning it, so
     * a call has its visible effect even if the return value is ignored.
     */
    public RemoteViews buildUpdate(Context context) {

        RemoteViews watchView = new RemoteViews(context.getPackageName(), R.layout.watch);
        Calendar c = Calendar.getInstance();
        int second = c.get(Calendar.SECOND);



        SharedPreferences options = context.getSharedPreferences(androidblueCBPREFS_NAME, Context.MODE_PRIVATE);
        Boolean autoWallMode = options.getBoolean("autowallpaperMode", false);

        Boolean hideDate = options.getBoolean("hideDate", false);
        Boolean hideSecond = options.getBoolean("hideSecond", false);

        if (hideSecond == false){
            watchView.setViewVisibility(R.id.sekunde, View.VISIBLE);
            int id = context.getResources().getIdentifier("sekunde" + second, "drawable", context.getPackageName());
            // The needle is decoded only once per process. Its width, height and config are
            // recorded because rotateImage sizes every output frame from them, not from the bitmap
            // it is given.
            if(isBitmapSet==false){
                source =decodeSampledBitmapFromResource(context.getResources(), R.drawable.sec_needle, 300, 300);
            originalImageWidth=source.getWidth();
            originalImageHeight=source.getHeight();
            originalImageConfig=source.getConfig();
            isBitmapSet=true;}


       Log.i("iamingf"," andle c= "+currRotateDegree+" sec = "+second);

            // At 6 degrees per second the hand turns once a minute. For example, second 15 gives
            // 90 degrees and second 59 gives 354.
            currRotateDegree=second*6;
            watchView.setBitmap(R.id.sekunde,"setImageBitmap",rotateImage(source,currRotateDegree));

        }
        else {
            watchView.setViewVisibility(R.id.sekunde, View.INVISIBLE);
        }
        // The four date views are hidden or shown together, and the date bitmap is drawn only when
        // they are shown.
        if (hideDate == true) {

            watchView.setViewVisibility(R.id.Date3, View.INVISIBLE);
            watchView.setViewVisibility(R.id.Day3, View.INVISIBLE);
            watchView.setViewVisibility(R.id.Month3, View.INVISIBLE);
            watchView.setViewVisibility(R.id.SmallBase3, View.INVISIBLE);
        } else {
            watchView.setViewVisibility(R.id.Date3, View.VISIBLE);
            watchView.setViewVisibility(R.id.Day3, View.VISIBLE);
            watchView.setViewVisibility(R.id.Month3, View.VISIBLE);
            watchView.setViewVisibility(R.id.SmallBase3, View.VISIBLE);
            watchView.setBitmap(R.id.date_image,"setImageBitmap",buildDateBitmap());
        }


        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName("com.", "com.watchoptions"));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
        intent.setFlags(flags);
        // The same pending intent is attached to both the date base and the clock face, so a tap
        // on either starts the activity named by the explicit component.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        watchView.setOnClickPendingIntent(R.id.SmallBase3, pendingIntent);
        watchView.setOnClickPendingIntent(R.id.AnalogClock, pendingIntent);


        // Updating by component name replaces the view on all placed instances of the provider at
        // once, rather than on single widget ids.
        ComponentName thisWidget = new ComponentName(context, watch.class);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, watchView);


        return watchView;
    }




    /**
     * These caches are static, so every instance and thread share the needle bitmap and its
     * recorded size and config. The width and height defaults of 200 are replaced on the first
     * decode.
     */
    static boolean isBitmapSet=false;
    static Bitmap source=null;
    static int originalImageWidth=200;
    static int originalImageHeight=200;
    static Bitmap.Config originalImageConfig=null;
    /**
     * This holds the instance's latest rotated frame; run_thread recycles it before the next frame
     * is made.
     */
    Bitmap rotateBitmap=null;

    /**
     * Decoding happens in two passes: the first reads only the image bounds into options, then the
     * second decodes pixels with the sample size chosen from those bounds.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);


        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * For a 1200x1200 image and a 300x300 request, the halves are 600, and 600/1 > 300 raises the
     * size to 2. Then 600/2 = 300 is not greater than 300, so it returns 2 and decodes at 600x600.
     * A 500x500 image has halves of 250, which fail the test, so it stays at 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height/2;
            final int halfWidth = width/2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * This rotates a region of the shared source bitmap starting at the origin, 290 pixels smaller
     * in each dimension than the given bitmap, and stores the result back into source. A bitmap
     * 290 pixels wide or high or less gives a non-positive size, which createBitmap rejects with
     * IllegalArgumentException.
     */
    public static Bitmap RotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Log.i("iaminfg"," source.getWidth()"+bitmap.getWidth()+" height = "+bitmap.getHeight());
        int width=bitmap.getWidth();
        int height=bitmap.getHeight();
        source = Bitmap.createBitmap(source, 0, 0, width-290, height-290, matrix, true);

        return source;
    }

    private int currRotateDegree=1;
    /**
     * Draws src rotated onto a fresh blank bitmap of the cached original size, so the output never
     * grows, and any parts of the rotated image outside that square are clipped.
     */
    private Bitmap rotateImage(Bitmap src, float degree) {


            // create new bitmap object
             rotateBitmap = Bitmap.createBitmap(originalImageWidth, originalImageHeight, originalImageConfig);

        Canvas canvas = new Canvas(rotateBitmap);

        // create a matrix object
        Matrix matrix = new Matrix();
        // The pivot uses integer halves of the cached size. For example, a 300x300 needle turns
        // about (150,150), so the hand spins around the image centre.
        matrix.setRotate(degree, originalImageWidth / 2, originalImageHeight / 2);

        canvas.drawBitmap(src, matrix, new Paint());        // rotate the Bitmap

        return rotateBitmap;
    }


    /**
     * Returns the short weekday name, a comma, then the two-digit day and full month name, for
     * example "Mon,05 March" in an English locale. The HH:mm:ss time is only logged.
     */
    public String set_date() {
        Date thisdate = Calendar.getInstance().getTime();




        SimpleDateFormat dateFormat_day = new SimpleDateFormat("dd MMMM");
        String date_str2 = dateFormat_day.format(thisdate);

        SimpleDateFormat dateFormat_time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String time_str = dateFormat_time.format(new Date());

        SimpleDateFormat sdf = new SimpleDateFormat("EE");
        Date d = new Date();
        String dayOfTheWeek = sdf.format(d);

        Log.i("iamigw"," dayName = "+time_str+","+date_str2);

        return dayOfTheWeek+","+date_str2;
    }

    private Bitmap buildDateBitmap() {


        Time now = new Time();
        now.setToNow();
        Resources res = context.getResources();
        CharSequence[] d = res.getTextArray(R.array.days_of_week);
         int s = now.weekDay;
        // Time.weekDay counts from Sunday as 0. This shift reads days_of_week as Monday-first, so
        // weekday 0 maps to 6 and weekday 3 maps to 2.
        if(s!=0) s=s-1; else s=6;
        String day_of_w = d[s].toString();
        String month_day = Integer.toString(now.monthDay);

         d = res.getTextArray(R.array.month_of_year);
        // Time.month is zero-based, so it indexes month_of_year directly.
        String month = d[now.month].toString();

        return DateAsBitmap(day_of_w, month_day, month, 50f, context.getResources().getColor(R.color.datecolor));
    }

    /**
     * This is the pixel margin from the left and right edges for the weekday and month texts; a
     * value of 0 places them relative to the centre instead.
     */
    private static int date_rand_abstand=110;
    /**
     * The size of date_back, read once and then reused, where 0 means it has not been read yet.
     */
    private static int ORGwidth=0;
    private static int ORGheight=0;
    public static Bitmap DateAsBitmap(String day_of_w, String date_month,String month, float fontSize, int textColor) {

        String date = (new StringBuilder()
                .append(day_of_w).append("  ")
                .append(date_month).append("  ")
                .append(month)).toString();

        if (ORGwidth==0) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Setting the target density to the default makes the measured size the same on every
            // screen density, because the resource is scaled to 160 dpi when decoded.
            opt.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
            Bitmap orgbm = BitmapFactory.decodeResource(context.getResources(), R.drawable.date_back, opt);
            ORGwidth = orgbm.getWidth();
            ORGheight = orgbm.getHeight();
        }

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setFakeBoldText(false);
        float baseline = -textPaint.ascent();





        // Only the background's size is used here; the returned bitmap is transparent apart from
        // the drawn text.
        Bitmap maskBitmap = Bitmap.createBitmap(ORGwidth, ORGheight , Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(maskBitmap);


        int width=ORGwidth;
        int height=ORGheight;

        int width_2=(int) textPaint.measureText(date_month);
        int hight_2=(int) (baseline + textPaint.descent());

        // The day number is centred horizontally. For a 600-wide strip and a 60-pixel-wide number,
        // x is 300 - 30 = 270.
        c.drawText(date_month,
                width / 2 - width_2 / 2,
                height / 2 + hight_2 / 3,
                textPaint);

        double frontsizesmalerdou=fontSize;
        int gesamt_hight_unten=(int)frontsizesmalerdou;

        // The side texts use 80% of the main size, so 50 becomes 40.
        textPaint.setTextSize((int)(frontsizesmalerdou*0.8));

        int width_right_textwidth=(int) textPaint.measureText(month);

        if (date_rand_abstand==0) {
            c.drawText(month,
                    width / 2 + gesamt_hight_unten,
                    height / 2 + hight_2 / 4,
                    textPaint);
        }else{
            // The month is right-aligned with the margin. For a width of 600, a 100-pixel month
            // and a margin of 110, x is 600 - 100 - 110 = 390.
            c.drawText(month,
                    width  - width_right_textwidth-date_rand_abstand,
                    height / 2 + hight_2 / 4,
                    textPaint);}
        int width_left_textwidth=(int) textPaint.measureText(day_of_w);

        // With no margin, the weekday ends fontSize pixels left of centre, mirroring the month,
        // which starts fontSize pixels right of it.
        if (date_rand_abstand==0) {
            c.drawText(day_of_w,
                    width / 2 - width_left_textwidth-gesamt_hight_unten,
                    height / 2 + hight_2 / 4,
                    textPaint);
        }else{c.drawText(day_of_w,
                date_rand_abstand,
                height / 2 + hight_2 / 4,
                textPaint); }

        return maskBitmap;

    }
/**
 * Starts a background thread that redraws once a second until isWidgetLive is false. Each call
 * starts another independent thread.
 */
public void run_thread(){


    Thread starter = new Thread(new Runnable() {
        public void run() {
            try {
                while (isWidgetLive) {

                    // Recycling the previous frame first means each instance holds at most one
                    // rotated needle bitmap at a time.
                    if (rotateBitmap!=null){
                        rotateBitmap.recycle();
                        rotateBitmap=null;

                    }

                    setLayout();
                    Log.i("iamigw"," while(isSecondUpdate) = "+isWidgetLive);
                    // The sleep sets the one-second pace. An interrupt jumps to the catch and ends
                    // the loop for good, whatever the flag says.
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    });
    starter.start();

}


}
