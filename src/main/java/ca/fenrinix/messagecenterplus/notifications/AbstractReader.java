package ca.fenrinix.messagecenterplus.notifications;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import ca.fenrinix.messagecenterplus.Prefs;

import java.io.InputStream;

/**
 * Reader Base Class
 *    all notification readers must extend from this class
 *    or its descendants to perform additional functions
 *
 * provides access to 'hasPermission' which is used to see if we have a perm
 *
 * A child class needs to implement two abstract methods
 *    get fills the supplied Notification for an address
 *    clickTarget Intent
 *
 */
public abstract class AbstractReader {

    public static boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so no runtime check is made.
        return Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected String getContactName(Context context, String address) {
        if (hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            ContentResolver contentResolver = context.getContentResolver();
            // The address is encoded because it becomes a path segment of the lookup URI.
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
            Cursor cursor = contentResolver.query(lookupUri, new String[]{ContactsContract.Data.DISPLAY_NAME}, null, null, null);
            // Falls back to the raw address when there is no cursor or no matching contact.
            String contactName = address;
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // A display name of "-1" counts as no name, and the address is kept.
                    if (!cursor.getString(0).equalsIgnoreCase("-1")) contactName = cursor.getString(0);
                }
                cursor.close();
            }
            return contactName;
        } else { return address; }
    }

    private Bitmap getContactPhoto(Context context, String address) {
        if (hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            ContentResolver contentResolver = context.getContentResolver();
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
            Cursor cursor = contentResolver.query(lookupUri, new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data._ID}, null, null, null);
            String id = null;
            if (cursor != null) {
                // When several contacts match, the _ID of the last row wins.
                while (cursor.moveToNext()) {
                    id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data._ID));
                }
                cursor.close();
            }

            // With no match the id is null, so Long.valueOf throws. The exception is caught and
            // null is returned, as it is without READ_CONTACTS.
            try {
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(id));
                InputStream photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri);
                Bitmap photo = null;
                if (photoDataStream != null) {
                    photo = BitmapFactory.decodeStream(photoDataStream);
                }
                if (photoDataStream != null) photoDataStream.close();
                return photo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // decides whether the contact photo or the type icon is used
    protected void setPhoto(Context context, Notification notification, Cursor cursor, String columnName) {
        // Reads the column from the cursor's current row, so the caller must already have the
        // cursor positioned on it.
        if (Prefs.showContactPhoto(context))
            notification.setAlternativePhoto(getContactPhoto(context, cursor.getString(cursor.getColumnIndex(columnName))));
        else
            notification.setAlternativePhoto(null);
    }

    /**
     * Counts the cursor's rows and takes the header (the contact of addressColumn), the footer
     * (the time in dateColumn) and the photo from its first row, then closes it.
     */
    protected void fillFromNewest(Context context, Notification notification, Cursor cursor, String addressColumn, String dateColumn) {
        if (cursor == null) return;
        notification.setCounter(cursor.getCount());
        if (cursor.moveToFirst()) {
            notification.setHeader(getContactName(context, cursor.getString(cursor.getColumnIndexOrThrow(addressColumn))));
            notification.setFooter(cursor.getLong(cursor.getColumnIndexOrThrow(dateColumn)), context);
            setPhoto(context, notification, cursor, addressColumn);
        }
        cursor.close();
    }

    /**
     * Fills the supplied Notification in place instead of returning a new one.
     */
    abstract public void get(Context context, String address, Notification notification);

    abstract public Intent clickTarget(Context context);
}
