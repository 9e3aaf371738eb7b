/*
 * Sends a refresh broadcast limited to this app's package, and schedules or cancels a repeating
 * alarm that fires that same broadcast. Subclasses registered as receivers inherit onReceive,
 * which just re-sends the refresh request.
 */
package ca.fenrinix.messagecenterplus.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * AbstractNotificationReceiver
 *     A base class for all receivers that need to trigger an update of the widget
 *
 */
abstract public class AbstractNotificationReceiver extends BroadcastReceiver {

    protected static final String INTENT_REFRESH_WIDGET = "ca.fenrinix.messagecenterplus.REFRESH_WIDGET";

    public static void WidgetUpdateRequest(Context context) {
        context.sendBroadcast(refreshIntent(context));
    }

    public static Intent refreshIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(INTENT_REFRESH_WIDGET);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public static void createAlarm(Context context, int interval) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and an identical intent let removeAlarm rebuild an equal PendingIntent,
        // which is what cancel matches on.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, refreshIntent(context),0);
        if (pi!=null && manager!=null) {
            // The first trigger is an absolute elapsed-realtime value, here equal to interval, and
            // interval is also the repeat period in milliseconds; the wakeup type fires even while
            // the device sleeps.
            manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, interval, interval, pi);
        }
    }

    public static void removeAlarm(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, refreshIntent(context),0);
        if (manager!=null)
            manager.cancel(pi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WidgetUpdateRequest(context);
    }

}
