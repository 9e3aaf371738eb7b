package ca.fenrinix.messagecenterplus.notifications.missedcall;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;

import ca.fenrinix.messagecenterplus.notifications.AbstractReader;
import ca.fenrinix.messagecenterplus.notifications.Notification;

/**
 * The new missed calls of the call log, the newest first.
 */
public class MissedCallReader extends AbstractReader {

    @Override
    public void get(Context context, String address, Notification notification) {
        if (!hasPermission(context, Manifest.permission.READ_CALL_LOG)) return;
        fillFromNewest(context, notification, context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE},
                CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), "1"},
                CallLog.Calls.DATE + " DESC"), CallLog.Calls.NUMBER, CallLog.Calls.DATE);
    }

    @Override
    public Intent clickTarget(Context context) {
        return new Intent(Intent.ACTION_VIEW, CallLog.Calls.CONTENT_URI);
    }
}
