/*
 * Runs the same redraw loop below API 26 as a plain started service with no notification.
 * onStartCommand sets the shared live flag and starts a HandleWidgetTasks thread, and onDestroy
 * clears the flag so the loop exits. Binding is refused by returning null.
 */
package com.tortador.always.watches.clockes.wallblack.show.screen.amoled.widgests;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

public class PreOrerClockService extends Service {


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HandleWidgetTasks.isWidgetLive=true;
        HandleWidgetTasks handleWidgetTasks= new HandleWidgetTasks(this);
        // Each start command adds another loop thread alongside any already running.
        handleWidgetTasks.run_thread();
        Log.i("iamigw","Pre onStartCommand");

        return super.onStartCommand(intent, flags, startId);
    }




    @Override
    public void onCreate() {
        super.onCreate();


    }
    @Override
    public void onDestroy() {
        Log.i("iamigw","Pre Foregr onDestroy");
        HandleWidgetTasks.isWidgetLive=false;


        super.onDestroy();
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
