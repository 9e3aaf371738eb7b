package ca.fenrinix.messagecenterplus.notifications.sms;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import ca.fenrinix.messagecenterplus.notifications.AbstractReader;
import ca.fenrinix.messagecenterplus.notifications.Notification;

/**
 * The unread messages of the SMS inbox, the newest first.
 */
public class SmsReader extends AbstractReader {

    @Override
    public void get(Context context, String address, Notification notification) {
        if (!hasPermission(context, Manifest.permission.READ_SMS)) return;
        fillFromNewest(context, notification, context.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
                new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.DATE},
                Telephony.Sms.READ + " = ?", new String[]{"0"},
                Telephony.Sms.DATE + " DESC"), Telephony.Sms.ADDRESS, Telephony.Sms.DATE);
    }

    @Override
    public Intent clickTarget(Context context) {
        return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
    }
}
