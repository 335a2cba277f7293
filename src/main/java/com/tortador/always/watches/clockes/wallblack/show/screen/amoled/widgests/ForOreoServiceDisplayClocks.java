/*
 * Runs the widget's once-a-second redraw as a foreground service on API 26 and up. onCreate
 * creates a notification channel and calls startForeground with a notification on it.
 * onStartCommand sets the shared HandleWidgetTasks.isWidgetLive flag and starts a redraw thread,
 * and onDestroy clears the flag so that thread's loop exits. Work queued through enqueueWork
 * reaches onHandleWork, which only logs.
 */
package com.tortador.always.watches.clockes.wallblack.show.screen.amoled.widgests;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

public class ForOreoServiceDisplayClocks extends JobIntentService {

    private static final String TAG = "ForOreoServiceDisplayClocks";
/**
 * Set to the service instance in onCreate and held statically for as long as the class stays
 * loaded.
 */
static Context OreoContext;
    boolean screen_on=false;

    //This is just job ID
    public static final int JOB_ID = 0x01;

    public static final String androidblueCBPREFS_NAME = "androidblueCBOptions";


    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, ForOreoServiceDisplayClocks.class, JOB_ID, intent);
    }


    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        Log.i("iamigw"," onHandelWork");

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("iamigw"," onStartCommand");

        // The flag must be true before run_thread, because the loop checks it first and would exit
        // at once if it were false.
        HandleWidgetTasks.isWidgetLive=true;
        HandleWidgetTasks task= new HandleWidgetTasks(this);
        // Every start command adds another independent thread, so repeated starts run several
        // loops that all write to the same widget.
        task.run_thread();
        return super.onStartCommand(intent, flags, startId);
    }



    @Override
    public void onCreate() {
        super.onCreate();

        OreoContext=this;



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("Always Clock Widget")
                    .setContentText("")
                    .build();

            // A service started with startForegroundService must call startForeground soon after,
            // or the platform stops the app; doing it in onCreate meets that for the first start.
            startForeground(2, notification);
        }

    }
    @Override
    public void onDestroy() {
        Log.i("iamigw","Foregr onDestroy");
        // The loop reads this flag only at the top of each pass, so a running thread stops after
        // its current draw and sleep finish.
        HandleWidgetTasks.isWidgetLive=false;
        super.onDestroy();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }
}
