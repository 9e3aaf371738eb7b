package ca.fenrinix.messagecenterplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import ca.fenrinix.messagecenterplus.views.wizard.Wizard;

import com.michaelflisar.gdprdialog.GDPR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startInitialisesConsentLibrary() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(GDPR.getInstance().isInitialised());
    }

    @Test
    public void refusedLicenceShowsDialogWhoseButtonFinishesTheActivity() {
        Wizard wizard = Robolectric.buildActivity(Wizard.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(wizard.getString(R.string.license_not_verified),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(wizard.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wizard.isFinishing());
    }
}
