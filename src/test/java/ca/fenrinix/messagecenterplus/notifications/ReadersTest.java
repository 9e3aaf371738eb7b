package ca.fenrinix.messagecenterplus.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ProviderInfo;

import ca.fenrinix.messagecenterplus.TestProvider;
import ca.fenrinix.messagecenterplus.notifications.calendar.CalendarReader;
import ca.fenrinix.messagecenterplus.notifications.email.EmailReader;
import ca.fenrinix.messagecenterplus.notifications.email.KMailContract;
import ca.fenrinix.messagecenterplus.notifications.gmail.GmailContract;
import ca.fenrinix.messagecenterplus.notifications.gmail.GmailReader;
import ca.fenrinix.messagecenterplus.notifications.missedcall.MissedCallReader;
import ca.fenrinix.messagecenterplus.notifications.sms.SmsReader;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final long now = System.currentTimeMillis();

    private Notification read(AbstractReader reader, String filterA, String filterB) {
        Notification notification = new Notification();
        notification.setFilterA(filterA);
        notification.setFilterB(filterB);
        reader.get(app, "", notification);
        return notification;
    }

    private static void assertCell(Notification cell, int counter, String header) {
        assertEquals(counter, cell.getCounter());
        assertEquals(header, cell.getHeader());
    }

    @Test
    public void missedCallsCountNewMissedOnesWithTheNewestFirst() {
        TestProvider.register("call_log", false,
                "CREATE TABLE calls (number TEXT, date INTEGER, type INTEGER, new INTEGER)",
                "INSERT INTO calls VALUES ('555-1', " + (now - 60000) + ", 3, 1)",
                "INSERT INTO calls VALUES ('555-2', " + now + ", 3, 1)",
                "INSERT INTO calls VALUES ('555-3', " + now + ", 3, 0)",
                "INSERT INTO calls VALUES ('555-4', " + now + ", 1, 1)");
        assertCell(read(new MissedCallReader(), "", ""), 0, "");

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        Notification cell = read(new MissedCallReader(), "", "");
        assertCell(cell, 2, "555-2");
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(now)), cell.getFooter());
    }

    @Test
    public void smsCountsUnreadInboxMessages() {
        TestProvider.register("sms", false,
                "CREATE TABLE inbox (address TEXT, date INTEGER, read INTEGER)",
                "INSERT INTO inbox VALUES ('555-7', " + now + ", 0)",
                "INSERT INTO inbox VALUES ('555-8', " + (now + 1000) + ", 1)",
                "INSERT INTO inbox VALUES ('555-9', " + (now - 1000) + ", 0)");
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        Notification cell = read(new SmsReader(), "", "");
        assertCell(cell, 2, "555-7");
        assertEquals(false, cell.getFooter().isEmpty());

        TestProvider.register("com.android.contacts", true,
                "CREATE TABLE phone_lookup (display_name TEXT, _id INTEGER)",
                "INSERT INTO phone_lookup VALUES ('Alice', 1)");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertCell(read(new SmsReader(), "", ""), 2, "Alice");
    }

    @Test
    public void gmailCountsTheChosenLabelOfTheAccount() {
        ProviderInfo gmail = new ProviderInfo();
        gmail.authority = GmailContract.AUTHORITY;
        gmail.name = "GmailProvider";
        gmail.packageName = GmailContract.AUTHORITY;
        shadowOf(app.getPackageManager()).addOrUpdateProvider(gmail);
        TestProvider.register(GmailContract.AUTHORITY, false,
                "CREATE TABLE me_labels (canonicalName TEXT, name TEXT, numUnreadConversations INTEGER)",
                "INSERT INTO me_labels VALUES ('^i', 'Inbox', 4)",
                "INSERT INTO me_labels VALUES ('^t', 'Starred', 9)");
        assertCell(read(new GmailReader(), "me", "^i"), 0, "");

        shadowOf(app).grantPermissions(GmailContract.PERMISSION);
        assertCell(read(new GmailReader(), "me", "^i"), 4, "Inbox");
        assertCell(read(new GmailReader(), "me", "^x"), 0, "");
    }

    @Test
    public void calendarCountsUpcomingEventsOfTheCalendarToday() {
        long soon = now + 60000;
        TestProvider.register("com.android.calendar", true,
                "CREATE TABLE calendars (_id INTEGER, calendar_displayName TEXT)",
                "INSERT INTO calendars VALUES (1, 'Work'), (2, 'Home')",
                "CREATE TABLE instances (title TEXT, begin INTEGER, calendar_id INTEGER)",
                "INSERT INTO instances VALUES ('Later', " + (now + 120000) + ", 1)",
                "INSERT INTO instances VALUES ('Standup', " + soon + ", 1)",
                "INSERT INTO instances VALUES ('Past', " + (now - 3600000) + ", 1)",
                "INSERT INTO instances VALUES ('Other', " + soon + ", 2)");
        assertNull(CalendarReader.getCalendars(app));

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        Map<String, Long> calendars = CalendarReader.getCalendars(app);
        assertEquals(2, calendars.size());
        assertEquals(Long.valueOf(1), calendars.get("Work"));
        assertCell(read(new CalendarReader(), "1", ""), 2, "Standup");
    }

    @Test
    public void emailCountsUnreadMailOfTheAccountInTheChosenApp() {
        TestProvider.register("com.fsck.k9.messageprovider", false,
                "CREATE TABLE accounts (accountNumber INTEGER, accountName TEXT)",
                "INSERT INTO accounts VALUES (0, 'Home'), (1, 'Work')",
                "CREATE TABLE account_unread_0 (accountName TEXT, unread INTEGER)",
                "INSERT INTO account_unread_0 VALUES ('Home', 3)",
                "CREATE TABLE account_unread_1 (accountName TEXT, unread INTEGER)",
                "INSERT INTO account_unread_1 VALUES ('Work', 5)");
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("email_app", "com.fsck.k9").commit();
        assertNull(KMailContract.getAccounts(app, "com.fsck.k9"));
        assertCell(read(new EmailReader(), "Work", ""), 0, "");

        shadowOf(app).grantPermissions("com.fsck.k9.permission.READ_MESSAGES");
        HashMap<String, Integer> accounts = KMailContract.getAccounts(app, "com.fsck.k9");
        assertEquals(Integer.valueOf(1), accounts.get("Work"));
        assertEquals(2, accounts.size());
        assertCell(read(new EmailReader(), "Work", ""), 5, "Work");
        assertNull(KMailContract.getAccounts(app, "com.kaitenmail"));
    }
}
