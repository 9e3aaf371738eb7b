package ca.fenrinix.messagecenterplus.notifications.email;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import ca.fenrinix.messagecenterplus.Prefs;
import ca.fenrinix.messagecenterplus.notifications.AbstractReader;
import ca.fenrinix.messagecenterplus.notifications.Notification;

import java.util.HashMap;

/**
 * The unread mail of account filter A in the email app that Prefs.getEmailApp names.
 */
public class EmailReader extends AbstractReader {

    @Override
    public void get(Context context, String address, Notification notification) {
        String app = Prefs.getEmailApp(context);
        HashMap<String, Integer> accounts = KMailContract.getAccounts(context, app);
        if (accounts == null || !accounts.containsKey(notification.getFilterA())) return;
        Cursor cursor = context.getContentResolver().query(
                KMailContract.getUri(app, "account_unread/" + accounts.get(notification.getFilterA())),
                new String[]{KMailContract.ACCOUNT_NAME, KMailContract.UNREAD}, null, null, null);
        if (cursor == null) return;
        if (cursor.moveToFirst()) {
            notification.setHeader(cursor.getString(0));
            notification.setCounter(cursor.getInt(1));
        }
        cursor.close();
    }

    @Override
    public Intent clickTarget(Context context) {
        return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
    }
}
