package ca.fenrinix.messagecenterplus.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ca.fenrinix.messagecenterplus.Prefs;
import ca.fenrinix.messagecenterplus.R;
import ca.fenrinix.messagecenterplus.views.pref.SettingsActivity;
import ca.fenrinix.messagecenterplus.views.pref.applist.ApplicationSelector;
import ca.fenrinix.messagecenterplus.views.whatsnew.WhatsNewActivity;
import ca.fenrinix.messagecenterplus.views.wizard.Wizard;
import ca.fenrinix.messagecenterplus.views.wizard.WizardFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndWizardTest {

    private static void click(Wizard wizard, int id) {
        wizard.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Wizard wizard) {
        return ((TextView) wizard.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void firstRunGoesThroughTheWizardBackToTheSettings() {
        SettingsActivity launcher = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Wizard.class.getName(), started.getComponent().getClassName());

        Wizard wizard = Robolectric.buildActivity(Wizard.class, started).setup().get();
        assertEquals(wizard.getString(R.string.app_name), title(wizard));
        assertEquals(View.GONE, wizard.findViewById(R.id.permissions).getVisibility());
        click(wizard, R.id.btnNext);
        assertEquals(wizard.getString(R.string.wizard_permissions_title), title(wizard));

        click(wizard, R.id.permissions);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(wizard).getLastRequestedPermission().requestedPermissions[0]);
        wizard.onRequestPermissionsResult(shadowOf(wizard).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(wizard.getString(R.string.permission_granted), ShadowToast.getTextOfLatestToast());

        click(wizard, R.id.btnBack);
        assertEquals(wizard.getString(R.string.app_name), title(wizard));
        click(wizard, R.id.btnNext);
        click(wizard, R.id.btnNext);
        assertEquals(wizard.getString(R.string.wizard_help_title), title(wizard));
        click(wizard, R.id.btnNext);
        assertFalse(Prefs.showWizard(wizard));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());

        // A page asks for its own permissions.
        wizard.getSupportFragmentManager().beginTransaction().replace(R.id.wizardPlaceholder, WizardFragment
                .newInstance(R.string.app_name, R.string.app_name, new String[]{Manifest.permission.READ_SMS})).commitNow();
        click(wizard, R.id.permissions);
        assertEquals(Manifest.permission.READ_SMS, shadowOf(wizard).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void appSelectorSavesTheAppOfTheTappedRow() {
        List<Runnable> loaders = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loaders::add);
        for (String name : new String[]{"org.example.mail", "org.example.post"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        Prefs.hideWizard(RuntimeEnvironment.getApplication());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        ApplicationSelector emailApp = (ApplicationSelector) fragment.findPreference(settings.getString(R.string.pref_email_app));

        // Opened before the apps are loaded, the list is empty.
        emailApp.performClick(fragment.getPreferenceScreen());
        assertEquals(0, ((AlertDialog) emailApp.getDialog()).getListView().getCount());
        emailApp.getDialog().dismiss();

        loaders.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(settings.getPackageManager()).removePackage("org.example.mail");
        emailApp.performClick(fragment.getPreferenceScreen());
        ListView list = ((AlertDialog) emailApp.getDialog()).getListView();
        int row = 0;
        while (!"org.example.post".equals(((ApplicationInfo) list.getItemAtPosition(row)).packageName)) {
            row++;
        }
        list.performItemClick(null, row, row);
        // The list posts its dismissal to the dialog's view, which is never drawn here.
        emailApp.getDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("org.example.post", Prefs.getEmailApp(settings));
    }

    @Test
    public void laterStartShowsThePreferencesThatPrefsReads() {
        SettingsActivity launcher = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Prefs.hideWizard(launcher);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(settings.isFinishing());
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);

        ((CheckBoxPreference) fragment.findPreference(settings.getString(R.string.pref_privacy_mode))).setChecked(true);
        ((ListPreference) fragment.findPreference(settings.getString(R.string.pref_calendar_frequency))).setValue("900000");
        CheckBoxPreference smsDefault = (CheckBoxPreference) fragment.findPreference(settings.getString(R.string.pref_sms_use_default));
        ApplicationSelector smsApp = (ApplicationSelector) fragment.findPreference(settings.getString(R.string.pref_sms_custom_app));
        assertFalse(smsApp.isEnabled());
        smsDefault.setChecked(false);
        assertTrue(smsApp.isEnabled());
        smsApp.setValue("org.example.sms");
        assertNotNull(fragment.findPreference(settings.getString(R.string.pref_email_app)));
        assertEquals(WhatsNewActivity.class.getName(),
                fragment.getPreferenceScreen().getPreference(2).getIntent().getComponent().getClassName());

        assertTrue(Prefs.privacyMode(settings));
        assertEquals(900000, Prefs.calendarInterval(settings));
        assertEquals("org.example.sms", Prefs.customApp(settings, 2));
        assertEquals(null, Prefs.customApp(settings, 1));
        assertTrue(Prefs.showContactPhoto(settings));
    }
}
