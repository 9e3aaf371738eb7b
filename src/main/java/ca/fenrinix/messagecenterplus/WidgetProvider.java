package ca.fenrinix.messagecenterplus;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import ca.fenrinix.messagecenterplus.notifications.AbstractNotificationReceiver;
import ca.fenrinix.messagecenterplus.notifications.AbstractReader;
import ca.fenrinix.messagecenterplus.notifications.Notification;
import ca.fenrinix.messagecenterplus.notifications.calendar.CalendarReader;
import ca.fenrinix.messagecenterplus.notifications.email.EmailReader;
import ca.fenrinix.messagecenterplus.notifications.gmail.GmailReader;
import ca.fenrinix.messagecenterplus.notifications.missedcall.MissedCallReader;
import ca.fenrinix.messagecenterplus.notifications.sms.SmsReader;

/**
 * The home-screen widget: a row for each cell that has a type, refreshed on REFRESH_WIDGET, and a
 * CLICK_WIDGET_ broadcast for each row's type that opens its app.
 */
public class WidgetProvider extends AppWidgetProvider {

    private static final String CLICK_WIDGET = "ca.fenrinix.messagecenterplus.CLICK_WIDGET_";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        if (action.equals(AbstractNotificationReceiver.refreshIntent(context).getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)));
        } else if (action.startsWith(CLICK_WIDGET)) {
            openApp(context, intent.getIntExtra("click_type", Notification.NONE));
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        boolean privacyMode = Prefs.privacyMode(context);
        boolean hideIcon = Prefs.hideIcon(context);
        boolean hideText = Prefs.hideText(context);
        for (int widgetId : appWidgetIds) {
            RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget);
            // The host may reapply these actions on the rows it shows already.
            widget.removeAllViews(R.id.widgetRows);
            for (Notification notification : Prefs.loadNotification(context, widgetId)) {
                if (notification.getType() == Notification.NONE) continue;
                RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_row);
                if (!hideIcon)
                    notification.iconView(context, privacyMode ? null : notification.getAlternativePhoto(), row);
                notification.counterView(context, row);
                if (!hideText && !privacyMode)
                    notification.textView(context, row);
                notification.clickTarget(context, row, Integer.toString(notification.getType()));
                widget.addView(R.id.widgetRows, row);
            }
            appWidgetManager.updateAppWidget(widgetId, widget);
        }
    }

    @Override
    public void onEnabled(Context context) {
        long interval = Prefs.calendarInterval(context);
        if (interval > 0)
            AbstractNotificationReceiver.createAlarm(context, (int) interval);
    }

    @Override
    public void onDisabled(Context context) {
        AbstractNotificationReceiver.removeAlarm(context);
    }

    /**
     * The custom app of the type when one is set and installed, else the reader's own target.
     */
    private void openApp(Context context, int type) {
        String app = type == Notification.EMAIL ? Prefs.getEmailApp(context) : Prefs.customApp(context, type);
        Intent target = app == null ? null : context.getPackageManager().getLaunchIntentForPackage(app);
        if (target == null)
            target = reader(type).clickTarget(context);
        context.startActivity(target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static AbstractReader reader(int type) {
        switch (type) {
            case Notification.MISSED_CALL:
                return new MissedCallReader();
            case Notification.SMS:
                return new SmsReader();
            case Notification.GMAIL:
                return new GmailReader();
            case Notification.CALENDAR:
                return new CalendarReader();
            default:
                return new EmailReader();
        }
    }
}
