package ca.fenrinix.messagecenterplus.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import ca.fenrinix.messagecenterplus.R;
import ca.fenrinix.messagecenterplus.views.whatsnew.WhatsNewActivity;

import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WhatsNewActivityTest {

    @After
    public void clearDatabase() {
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    private WhatsNewActivity open() {
        WhatsNewActivity activity = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(WhatsNewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheScreenContentOfTheDatabase() throws Exception {
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), ("{\"screenContent\": {\"whats_new\": {\"title\": \"Version 5\","
                + " \"when\": \"May 2026\", \"details\": \"Calendar rows\"}, \"other\": {\"title\": \"x\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());

        WhatsNewActivity activity = open();
        assertEquals("Version 5 May 2026", text(activity, R.id.txtVersion));
        assertEquals("Calendar rows", text(activity, R.id.txtVersionDetails));

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheOfflineDefaultsWhenTheReadIsCancelled() {
        WhatsNewActivity activity = open();
        assertTrue(text(activity, R.id.txtVersion).startsWith("No Connection Found "));
        assertEquals("Please connect to the internet to download the latest news",
                text(activity, R.id.txtVersionDetails));
    }

    @Test
    public void closingWhileLoadingDismissesTheLoadingDialog() {
        ActivityController<WhatsNewActivity> controller = Robolectric.buildActivity(WhatsNewActivity.class).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        controller.destroy();
        assertFalse(loading.isShowing());
    }
}
