package ca.fenrinix.messagecenterplus.notifications.email;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import ca.fenrinix.messagecenterplus.notifications.AbstractReader;

import java.util.HashMap;

/**
 * The message provider of K-9 Mail and Kaiten Mail, at the authority app + ".messageprovider".
 */
public final class KMailContract {

    static final String ACCOUNT_NUMBER = "accountNumber";
    static final String ACCOUNT_NAME = "accountName";
    static final String UNREAD = "unread";

    static Uri getUri(String app, String path) {
        return Uri.parse("content://" + app + ".messageprovider/" + path);
    }

    /**
     * Each account's name with its number, or null when the provider can't be read.
     */
    public static HashMap<String, Integer> getAccounts(Context context, String app) {
        if (!AbstractReader.hasPermission(context, app + ".permission.READ_MESSAGES")) return null;
        Cursor cursor = context.getContentResolver().query(getUri(app, "accounts"),
                new String[]{ACCOUNT_NUMBER, ACCOUNT_NAME}, null, null, null);
        if (cursor == null) return null;
        HashMap<String, Integer> accounts = new HashMap<>();
        while (cursor.moveToNext()) {
            accounts.put(cursor.getString(1), cursor.getInt(0));
        }
        cursor.close();
        return accounts;
    }
}
