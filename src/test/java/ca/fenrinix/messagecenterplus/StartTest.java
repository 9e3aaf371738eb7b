package ca.fenrinix.messagecenterplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import ca.fenrinix.messagecenterplus.notifications.Notification;
import ca.fenrinix.messagecenterplus.views.wizard.Wizard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The README's start: a tap on the icon, the wizard, the settings, then a widget added through its
 * configure activity. Prints the widget's rows and saves a picture of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void save(View view, String name) throws IOException {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent, String picture) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(activity.getWindow().getDecorView(), picture);
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapTheIconThenAddAWidget() throws Exception {
        Activity launcher = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), "1-launcher");
        Activity wizard = start(shadowOf(launcher).getNextStartedActivity(), "2-wizard-intro");
        click(wizard, R.id.btnNext);
        save(wizard.getWindow().getDecorView(), "3-wizard-permissions");
        click(wizard, R.id.btnNext);
        save(wizard.getWindow().getDecorView(), "4-wizard-help");
        click(wizard, R.id.btnNext);
        start(shadowOf(wizard).getNextStartedActivity(), "5-settings");

        TestProvider.register("sms", false, "CREATE TABLE inbox (address TEXT, date INTEGER, read INTEGER)",
                "INSERT INTO inbox VALUES ('555-0101', " + System.currentTimeMillis() + ", 0), ('555-0102', 0, 0)");
        TestProvider.register("call_log", false, "CREATE TABLE calls (number TEXT, date INTEGER, type INTEGER, new INTEGER)",
                "INSERT INTO calls VALUES ('555-0199', " + System.currentTimeMillis() + ", 3, 1)");
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        configure.setClassName(app, app.getPackageManager().queryIntentActivities(configure, 0).get(0).activityInfo.name);
        Activity configuration = start(configure, "6-configure");
        ((Spinner) configuration.findViewById(R.id.spinner)).setSelection(Notification.SMS);
        ((ViewGroup) configuration.findViewById(R.id.cells)).getChildAt(1).performClick();
        ((Spinner) configuration.findViewById(R.id.spinner)).setSelection(Notification.MISSED_CALL);
        shadowOf(Looper.getMainLooper()).idle();
        save(configuration.getWindow().getDecorView(), "7-configure-row-2");
        click(configuration, R.id.btnSave);
        assertEquals(Activity.RESULT_OK, shadowOf(configuration).getResultCode());

        View widget = widgets.getViewFor(widgetId);
        ViewGroup rows = widget.findViewById(R.id.widgetRows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("widget row " + (i + 1) + ": count " + text(row, R.id.notMiniCount)
                    + "| " + text(row, R.id.notHeader) + " | " + text(row, R.id.notFooter));
        }
        save(widget, "8-widget");
        assertEquals(2, rows.getChildCount());
        assertEquals("2 ", text(rows.getChildAt(0), R.id.notMiniCount));
        assertEquals("555-0199", text(rows.getChildAt(1), R.id.notHeader));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
