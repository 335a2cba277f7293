/*
 * Robolectric tests for the home-screen clock widget: the provider starts a service chosen by API
 * level, the service starts a background redraw loop, and the widget task class draws the second
 * needle and the date strip into the placed widget. setUp places one widget and swaps the
 * manager's system service for a proxy, so that updates a provider sends by component reach that
 * widget. The loops run on threads until the static widget-live flag is cleared, so @After clears
 * it and joins each thread the test started.
 */
package com.tortador.always.watches.clockes.wallblack.show.screen.amoled.widgests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.android.internal.appwidget.IAppWidgetService;

import com.tortador.always.watches.clockes.wallblack.show.screen.amoled.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchWidgetTest {
    private Application app;
    private ShadowAppWidgetManager widgets;
    private int widgetId;
    /** Threads that ran before this test; the ones it adds are the redraw loops to end. */
    private final Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        widgets = shadowOf(manager);
        // Places one widget of the watch layout for the watch provider; widgetId is the only id
        // these tests update and read.
        widgetId = widgets.createWidget(watch.class, R.layout.watch);
        // The widget host: Robolectric's manager drops the updates that a provider sends by its
        // ComponentName, so this applies them to the provider's placed widgets, as a home screen
        // does.
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(
                IAppWidgetService.class.getClassLoader(), new Class<?>[] {IAppWidgetService.class},
                (proxy, method, args) -> {
                    // args[0] is the provider's ComponentName and args[1] its RemoteViews; they
                    // are forwarded to every widget id of that provider. Every other service call
                    // is ignored.
                    if (method.getName().equals("updateAppWidgetProvider")) {
                        manager.updateAppWidget(manager.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
                    }
                    return null;
                }));
        // Drops services started during setup, so hostUpdate's getNextStartedService returns the
        // one its broadcast starts.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void stopLoop() throws InterruptedException {
        HandleWidgetTasks.isWidgetLive = false;
        // Here the result is ignored; only the stop test asserts that the loops ended.
        loopsEnded();
    }

    /** Waits for the redraw loops that this test started and tells whether all of them ended. */
    private boolean loopsEnded() throws InterruptedException {
        boolean ended = true;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads made without a name get names starting with "Thread-", so only unnamed
            // threads begun during this test are joined.
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                // Waits up to 3 seconds for each thread, then records whether it is still running.
                thread.join(3000);
                ended &= !thread.isAlive();
            }
        }
        return ended;
    }

    private View widgetView(int id) {
        return widgets.getViewFor(widgetId).findViewById(id);
    }

    private Bitmap shown(int id) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) widgetView(id)).getDrawable();
        // Gives null when no image has been set on that ImageView yet.
        return drawable == null ? null : drawable.getBitmap();
    }

    /** What the widget host does for a placed widget: sends APPWIDGET_UPDATE to the provider. */
    private Intent hostUpdate() {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
        // Running the main looper delivers the broadcast to the provider before the started
        // service is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private void awaitNeedle() throws InterruptedException {
        // The loop draws on its own thread, so this polls up to 50 times 100 ms, five seconds in
        // all, for a needle bitmap.
        for (int i = 0; i < 50 && shown(R.id.sekunde) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(shown(R.id.sekunde));
    }

    @Test
    public void hostUpdateStartsTheServiceForTheApiLevel() {
        // At the default emulated API level the provider must start the Oreo service.
        assertEquals(new ComponentName(app, ForOreoServiceDisplayClocks.class), hostUpdate().getComponent());

        int sdk = Build.VERSION.SDK_INT;
        // Forcing API 25 must pick the pre-Oreo service. The finally block restores the real level
        // for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            assertEquals(new ComponentName(app, PreOrerClockService.class), hostUpdate().getComponent());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void oreoServiceGoesForegroundAndStartsTheRedrawLoop() throws Exception {
        Intent start = hostUpdate();
        // create() alone must already put the service in the foreground, before any start command.
        Service service = Robolectric.buildService(ForOreoServiceDisplayClocks.class, start).create().get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Always Clock Widget", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("my_channel_01", notification.getChannelId());
        // On Oreo and later, a foreground notification needs its channel registered, so the
        // channel must exist too.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("my_channel_01"));

        // The start command must begin the redraw loop, and awaitNeedle proves that it drew.
        service.onStartCommand(start, 0, 1);
        awaitNeedle();
    }

    @Test
    public void removingTheLastWidgetStopsTheServiceAndItsLoop() throws Exception {
        Robolectric.buildService(ForOreoServiceDisplayClocks.class, hostUpdate()).create().startCommand(0, 1);
        awaitNeedle();

        // The host sends this to the provider once its last widget is removed.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
                .setComponent(new ComponentName(app, watch.class)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new ComponentName(app, ForOreoServiceDisplayClocks.class),
                shadowOf(app).getNextStoppedService().getComponent());
        // This runs before @After clears the flag, so the stop itself must end every loop thread.
        assertTrue(loopsEnded());
    }

    @Test
    public void preOreoServiceStartsTheRedrawLoop() throws Exception {
        // The pre-Oreo service is given no intent and must still start drawing.
        Robolectric.buildService(PreOrerClockService.class).create().startCommand(0, 1);
        awaitNeedle();
    }

    @Test
    public void enqueueWorkQueuesAJobForTheService() {
        ForOreoServiceDisplayClocks.enqueueWork(app, new Intent());

        JobInfo job = shadowOf((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(ForOreoServiceDisplayClocks.JOB_ID);
        assertEquals(new ComponentName(app, ForOreoServiceDisplayClocks.class), job.getService());
    }

    @Test
    public void updateTurnsTheNeedleAndDrawsTheDateStrip() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SystemClock.setCurrentTimeMillis(1797762030000L); // Sunday 2026-12-20, UTC
        int second;
        // Repeats the update until the second read before and after it matches, so the needle
        // surely belongs to the recorded second.
        do {
            second = Calendar.getInstance().get(Calendar.SECOND);
            new HandleWidgetTasks(app).buildUpdate(app);
        } while (second != Calendar.getInstance().get(Calendar.SECOND));

        Bitmap needle = shown(R.id.sekunde);
        double angle = Math.toRadians(second * 6);
        // The needle bitmap is taken to be 300 px square with centre (150, 150). At second 30 the
        // angle is 180 degrees, so (150, 250) must be needle red and the opposite point (150, 50)
        // fully transparent.
        assertEquals(0xFFD50000, needle.getPixel((int) Math.round(150 + 100 * Math.sin(angle)),
                (int) Math.round(150 - 100 * Math.cos(angle))));
        assertEquals(0, needle.getPixel((int) Math.round(150 - 100 * Math.sin(angle)),
                (int) Math.round(150 + 100 * Math.cos(angle))));

        Bitmap date = shown(R.id.date_image);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, so the date image must match date_back's decoded width and
        // height.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(app.getResources(), R.drawable.date_back, size);
        assertEquals(size.outWidth, date.getWidth());
        assertEquals(size.outHeight, date.getHeight());
        // sameAs compares pixel by pixel against a strip built directly with the same day, date,
        // month, size and colour.
        assertTrue(date.sameAs(HandleWidgetTasks.DateAsBitmap("Sunday", "20", "December", 50f,
                app.getResources().getColor(R.color.datecolor))));

        widgetView(R.id.SmallBase3).performClick();
        // Each tap must launch the activity named "com.watchoptions"; getNextStartedActivity
        // consumes one launch per check.
        assertEquals("com.watchoptions", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        widgetView(R.id.AnalogClock).performClick();
        assertEquals("com.watchoptions", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hidePrefsHideTheNeedleAndTheDate() {
        app.getSharedPreferences(HandleWidgetTasks.androidblueCBPREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("hideSecond", true).putBoolean("hideDate", true).commit();

        new HandleWidgetTasks(app).buildUpdate(app);

        for (int id : new int[] {R.id.sekunde, R.id.Date3, R.id.Day3, R.id.Month3, R.id.SmallBase3}) {
            assertEquals(View.INVISIBLE, widgetView(id).getVisibility());
        }
        assertNull(shown(R.id.date_image));
    }

    @Test
    public void screenOffPushesNothing() {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);

        // With the screen off, setLayout must push no update, so both images stay unset.
        new HandleWidgetTasks(app).setLayout();

        assertNull(shown(R.id.sekunde));
        assertNull(shown(R.id.date_image));
    }

    @Test
    public void sampleSizeHalvesUntilTheRequestedSizeIsReached() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 1200;
        options.outHeight = 1200;
        // The test pins these results: 1200 px down to 300 gives 2, 2400 px gives 4, and a request
        // equal to the full size gives 1.
        assertEquals(2, HandleWidgetTasks.calculateInSampleSize(options, 300, 300));
        options.outWidth = 2400;
        options.outHeight = 2400;
        assertEquals(4, HandleWidgetTasks.calculateInSampleSize(options, 300, 300));
        assertEquals(1, HandleWidgetTasks.calculateInSampleSize(options, 2400, 2400));
    }
}
