package ca.fenrinix.messagecenterplus.notifications.calendar;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import ca.fenrinix.messagecenterplus.notifications.AbstractReader;
import ca.fenrinix.messagecenterplus.notifications.Notification;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The events of the calendar whose id is filter A that start from now to the end of the day.
 */
public class CalendarReader extends AbstractReader {

    /**
     * Each calendar's display name with its id, or null without READ_CALENDAR.
     */
    public static HashMap<String, Long> getCalendars(Context context) {
        if (!hasPermission(context, Manifest.permission.READ_CALENDAR)) return null;
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME},
                null, null, null);
        if (cursor == null) return null;
        HashMap<String, Long> calendars = new HashMap<>();
        while (cursor.moveToNext()) {
            calendars.put(cursor.getString(1), cursor.getLong(0));
        }
        cursor.close();
        return calendars;
    }

    @Override
    public void get(Context context, String address, Notification notification) {
        if (!hasPermission(context, Manifest.permission.READ_CALENDAR)) return;
        long now = System.currentTimeMillis();
        Calendar endOfDay = Calendar.getInstance();
        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(Calendar.MINUTE, 59);
        endOfDay.set(Calendar.SECOND, 59);
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, now);
        ContentUris.appendId(builder, endOfDay.getTimeInMillis());
        Cursor cursor = context.getContentResolver().query(builder.build(),
                new String[]{CalendarContract.Instances.TITLE, CalendarContract.Instances.BEGIN},
                CalendarContract.Instances.CALENDAR_ID + " = ? AND " + CalendarContract.Instances.BEGIN + " >= ?",
                new String[]{notification.getFilterA(), String.valueOf(now)},
                CalendarContract.Instances.BEGIN + " ASC");
        if (cursor == null) return;
        notification.setCounter(cursor.getCount());
        if (cursor.moveToFirst()) {
            notification.setHeader(cursor.getString(0));
            notification.setFooter(cursor.getLong(1), context);
        }
        cursor.close();
    }

    @Override
    public Intent clickTarget(Context context) {
        return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR);
    }
}
