package ca.fenrinix.messagecenterplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ca.fenrinix.messagecenterplus.notifications.AbstractNotificationReceiver;
import ca.fenrinix.messagecenterplus.notifications.Notification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private TestProvider sms;
    private int widgetId;

    @Before
    public void addWidget() {
        sms = TestProvider.register("sms", false,
                "CREATE TABLE inbox (address TEXT, date INTEGER, read INTEGER)",
                "INSERT INTO inbox VALUES ('555-7', 0, 0), ('555-8', 0, 1)");
        TestProvider.register("call_log", false, "CREATE TABLE calls (number TEXT, date INTEGER, type INTEGER, new INTEGER)");
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG);
        widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget);
        Notification[] cells = Prefs.loadNotification(app, widgetId);
        cells[1].setType(Notification.SMS);
        cells[3].setType(Notification.MISSED_CALL);
        Prefs.saveNotification(app, widgetId, cells);
        refresh(AbstractNotificationReceiver.refreshIntent(app));
    }

    private void refresh(Intent broadcast) {
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int index) {
        ViewGroup rows = widgets.getViewFor(widgetId).findViewById(R.id.widgetRows);
        assertEquals(2, rows.getChildCount());
        return rows.getChildAt(index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void setPref(int key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(key), value).commit();
    }

    @Test
    public void showsARowForEachCellWithAType() {
        View smsRow = row(0);
        assertEquals("1 ", text(smsRow, R.id.notMiniCount));
        assertEquals(View.VISIBLE, smsRow.findViewById(R.id.notMiniCount).getVisibility());
        assertEquals("555-7", text(smsRow, R.id.notHeader));
        assertEquals(false, text(smsRow, R.id.notFooter).isEmpty());
        assertNotNull(((ImageView) smsRow.findViewById(R.id.notIcon)).getDrawable());
        assertEquals("0 ", text(row(1), R.id.notMiniCount));
    }

    @Test
    public void hideTextHideIconAndPrivacyModeChangeTheRow() {
        setPref(R.string.pref_hide_text, true);
        refresh(AbstractNotificationReceiver.refreshIntent(app));
        assertEquals("", text(row(0), R.id.notHeader));
        assertNotNull(((ImageView) row(0).findViewById(R.id.notIcon)).getDrawable());

        setPref(R.string.pref_hide_text, false);
        setPref(R.string.pref_hide_icon, true);
        refresh(AbstractNotificationReceiver.refreshIntent(app));
        assertEquals("555-7", text(row(0), R.id.notHeader));
        assertNull(((ImageView) row(0).findViewById(R.id.notIcon)).getDrawable());

        setPref(R.string.pref_hide_icon, false);
        setPref(R.string.pref_privacy_mode, true);
        refresh(AbstractNotificationReceiver.refreshIntent(app));
        assertEquals("", text(row(0), R.id.notHeader));
        assertEquals("1 ", text(row(0), R.id.notMiniCount));
    }

    @Test
    public void aReceivedSmsRefreshesTheCounts() {
        sms.exec("INSERT INTO inbox VALUES ('555-9', 1, 0)");
        refresh(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        assertEquals("2 ", text(row(0), R.id.notMiniCount));
        assertEquals("555-9", text(row(0), R.id.notHeader));
    }

    @Test
    public void aClickOpensTheCustomAppWhenSetElseTheReadersTarget() {
        row(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CallLog.Calls.CONTENT_URI, opened.getData());

        ComponentName custom = new ComponentName("org.example.calls", "org.example.calls.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(custom);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(custom, launcher);
        setPref(R.string.pref_missedcall_use_default, false);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_missedcall_custom_app), "org.example.calls").commit();
        row(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(custom, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void theRefreshAlarmRunsFromTheFirstWidgetToTheLast() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_calendar_frequency), "900000").commit();
        ComponentName provider = new ComponentName(app, WidgetProvider.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        refresh(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
        assertEquals(900000, alarms.getNextScheduledAlarm().interval);
        refresh(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider));
        assertNull(alarms.getNextScheduledAlarm());
    }
}
