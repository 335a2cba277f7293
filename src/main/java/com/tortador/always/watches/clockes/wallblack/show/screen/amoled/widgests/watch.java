/*
 * An app widget provider that starts the redraw service on each update and stops it when the last
 * widget is removed. onUpdate chooses the foreground service on API 26 and up and the plain
 * service below that. onDisabled clears HandleWidgetTasks.isWidgetLive and stops both services.
 * The other callbacks only log and defer to the base class.
 */
package com.tortador.always.watches.clockes.wallblack.show.screen.amoled.widgests;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class watch extends AppWidgetProvider {


    private Integer myzaehler = 0;
    public static Context androidblueCBextern_context;


    @Override
    public void onUpdate(final Context androidblueCBextern_context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {


    // This writes the static field through the parameter of the same name, keeping the most recent
    // update's context.
    this.androidblueCBextern_context=androidblueCBextern_context;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26, a service started in the background must be started this way, and
            // ForOreoServiceDisplayClocks meets the matching startForeground requirement in its
            // onCreate.
            androidblueCBextern_context.startForegroundService(new Intent(androidblueCBextern_context, ForOreoServiceDisplayClocks.class));
        }
        else{
            // Below API 26 a plain start is allowed, so that service shows no notification.
            androidblueCBextern_context.startService(new Intent(androidblueCBextern_context, PreOrerClockService.class));}
        super.onUpdate(androidblueCBextern_context, appWidgetManager, appWidgetIds);

    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions){
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Log.i("iamigw", "onAppWidgetOptionsChanged = "+appWidgetId +"  " +newOptions);

    }

    @Override
    public void onDisabled(Context context) {
        Log.i("iamigw", "onDisabled");
        // The last widget is gone: end the redraw loop and the service that runs it.
        HandleWidgetTasks.isWidgetLive=false;
        context.stopService(new Intent(context, ForOreoServiceDisplayClocks.class));
        context.stopService(new Intent(context, PreOrerClockService.class));
        super.onDisabled(context);

    }



    @Override
    public void onReceive(Context context, Intent intent) {
        // The base onReceive reads the broadcast action and routes it to onUpdate, onDeleted,
        // onDisabled or onAppWidgetOptionsChanged.
        super.onReceive(context, intent);
        Log.i("iamigw", "onReceive  " + intent.getAction());
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.d("iamigw", "onDeleted");
        super.onDeleted(context, appWidgetIds);
    }


}
