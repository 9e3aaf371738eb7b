package ca.fenrinix.messagecenterplus.notifications.gmail;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import ca.fenrinix.messagecenterplus.notifications.AbstractReader;
import ca.fenrinix.messagecenterplus.notifications.Notification;

/**
 * The unread conversations of the label whose canonical name is filter B, of account filter A.
 */
public class GmailReader extends AbstractReader {

    @Override
    public void get(Context context, String address, Notification notification) {
        if (!GmailContract.canReadLabels(context)) return;
        Cursor cursor = context.getContentResolver().query(
                GmailContract.Labels.getLabelsUri(notification.getFilterA()), null, null, null, null);
        if (cursor == null) return;
        int canonicalIndex = cursor.getColumnIndexOrThrow(GmailContract.Labels.CANONICAL_NAME);
        int nameIndex = cursor.getColumnIndexOrThrow(GmailContract.Labels.NAME);
        int unreadIndex = cursor.getColumnIndexOrThrow(GmailContract.Labels.NUM_UNREAD_CONVERSATIONS);
        while (cursor.moveToNext()) {
            if (notification.getFilterB().equals(cursor.getString(canonicalIndex))) {
                notification.setCounter(cursor.getInt(unreadIndex));
                notification.setHeader(cursor.getString(nameIndex));
            }
        }
        cursor.close();
    }

    @Override
    public Intent clickTarget(Context context) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GmailContract.AUTHORITY);
    }
}
