package ca.fenrinix.messagecenterplus.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import ca.fenrinix.messagecenterplus.Prefs;
import ca.fenrinix.messagecenterplus.R;
import ca.fenrinix.messagecenterplus.TestProvider;
import ca.fenrinix.messagecenterplus.notifications.Notification;
import ca.fenrinix.messagecenterplus.views.configure.ConfigureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigureActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConfigureActivity activity = Robolectric.buildActivity(ConfigureActivity.class,
            new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void selectType(int type) {
        ((Spinner) view(R.id.spinner)).setSelection(type);
        idle();
    }

    private Notification save(int cell) {
        view(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        return Prefs.loadNotification(app, 7)[cell];
    }

    @Test
    public void savesTheEditedCellForTheWidget() {
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        ((RadioGroup) view(R.id.cells)).getChildAt(1).performClick();
        selectType(Notification.SMS);
        ((EditText) view(R.id.txtCounterSize)).setText("60");
        SeekBar iconSize = view(R.id.seekIconSize);
        shadowOf(iconSize).getOnSeekBarChangeListener().onProgressChanged(iconSize, 40, true);
        assertEquals("40", ((EditText) view(R.id.txtIconSize)).getText().toString());

        view(R.id.btnTextColor).performClick();
        idle();
        ListView palette = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(0, palette.getCheckedItemPosition());
        shadowOf(palette).performItemClick(4);
        idle();

        Notification cell = save(1);
        assertEquals(Notification.SMS, cell.getType());
        assertEquals(60, cell.getCounterSize());
        assertEquals(40, cell.getIconSize());
        assertEquals(0xFFF44336, cell.getHeaderColor());
        assertEquals(0xFFF44336, cell.getFooterColor());
        assertEquals(Notification.NONE, Prefs.loadNotification(app, 7)[0].getType());
    }

    @Test
    public void refusesASizeOutsideOneToMaxSize() {
        EditText headerSize = view(R.id.txtHeaderSize);
        headerSize.setText("20");
        headerSize.append("00");
        assertEquals("20", headerSize.getText().toString());
        headerSize.setText("0");
        assertEquals("", headerSize.getText().toString());
        headerSize.append("200");
        assertEquals(200, save(0).getHeaderSize());
    }

    @Test
    public void emailWithoutAnEmailAppFallsBackToNone() {
        selectType(Notification.EMAIL);
        assertEquals(app.getString(R.string.notification_fragment_set_email), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((Spinner) view(R.id.spinner)).getSelectedItemPosition());
        assertEquals(Notification.NONE, save(0).getType());
    }

    @Test
    public void calendarCellStoresTheChosenCalendarsId() {
        TestProvider.register("com.android.calendar", true,
                "CREATE TABLE calendars (_id INTEGER, calendar_displayName TEXT)",
                "INSERT INTO calendars VALUES (1, 'Work'), (2, 'Home')",
                "CREATE TABLE instances (title TEXT, begin INTEGER, calendar_id INTEGER)");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        selectType(Notification.CALENDAR);
        assertEquals(View.VISIBLE, view(R.id.cardFilters).getVisibility());
        Spinner calendars = view(R.id.spnFilterA);
        assertEquals(2, calendars.getCount());
        calendars.setSelection(calendars.getItemAtPosition(0).equals("Home") ? 0 : 1);
        idle();
        assertEquals("2", save(0).getFilterA());
    }
}
