package ca.fenrinix.messagecenterplus.notifications.gmail;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.content.Context;
import android.net.Uri;

import ca.fenrinix.messagecenterplus.notifications.AbstractReader;

/**
 * The Gmail app's content provider: its accounts and their labels.
 */
public final class GmailContract {

    /**
     * The provider's authority, which is also the Gmail app's package.
     */
    public static final String AUTHORITY = "com.google.android.gm";
    public static final String PERMISSION = "com.google.android.gm.permission.READ_CONTENT_PROVIDER";

    /**
     * Asks AccountManager for the Google accounts with mail; the callback gets them.
     */
    public static void getAccounts(Context context, AccountManagerCallback<Account[]> callback) {
        AccountManager.get(context).getAccountsByTypeAndFeatures("com.google",
                new String[]{"service_mail"}, callback, null);
    }

    public static boolean canReadLabels(Context context) {
        return AbstractReader.hasPermission(context, PERMISSION)
                && context.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null;
    }

    public static final class Labels {
        public static final String CANONICAL_NAME = "canonicalName";
        public static final String NAME = "name";
        public static final String NUM_UNREAD_CONVERSATIONS = "numUnreadConversations";

        public static Uri getLabelsUri(String account) {
            return Uri.parse("content://" + AUTHORITY + "/" + account + "/labels");
        }
    }
}
