/*
 * Runs a setup wizard of up to three screens (intro, permissions and help), each a WizardFragment
 * swapped into wizardPlaceholder. currentWizard records the screen on show, and the fragments'
 * Next and Back buttons call onNext and onBack, which move that state and build the matching
 * screen. The permissions screen, which asks for READ_CONTACTS, appears only from API 23; below
 * that, intro leads straight to help. Next on help calls Prefs.hideWizard and starts the activity
 * whose class name came in the ACTIVITY_NAME extra.
 */
package ca.fenrinix.messagecenterplus.views.wizard;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import ca.fenrinix.messagecenterplus.Prefs;
import ca.fenrinix.messagecenterplus.R;
import ca.fenrinix.messagecenterplus.views.BaseActivity;

public class Wizard extends BaseActivity implements WizardFragment.WizardListener {

    public static final String ACTIVITY_NAME = "ACTIVITY_NAME";

    private static final int WIZARD_INTRO = 10;
    private static final int WIZARD_PERMISSIONS = 20;
    private static final int WIZARD_HELP = 30;

    /**
     * Holds one of the three WIZARD_ constants; onNext and onBack switch on it, so it must match
     * the screen currently shown.
     */
    private int currentWizard = WIZARD_INTRO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkLicense();

        setContentView(R.layout.wizard_activity);
        nextWizardScreen(WizardFragment.newInstance(R.string.app_name,
                R.string.wizard_intro_details,
                null));
    }

    private void nextWizardScreen(WizardFragment newScreen) {

        // Replaces the current screen without adding to the back stack, so system Back does not
        // step between wizard screens.
        FragmentTransaction ftTransaction = getSupportFragmentManager().beginTransaction();

        ftTransaction.replace(R.id.wizardPlaceholder, newScreen);
        ftTransaction.commit();
    }

    @Override

    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        // Ignores the request code and looks only at the first result; a denial shows nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, R.string.permission_granted, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNext() {

        switch (currentWizard) {
            case WIZARD_INTRO:
                if (Build.VERSION.SDK_INT >= 23) {
                    currentWizard = WIZARD_PERMISSIONS;
                    nextWizardScreen(WizardFragment.newInstance(R.string.wizard_permissions_title,
                            R.string.wizard_permissions_details,
                            new String[] {Manifest.permission.READ_CONTACTS}));
                } else {
                    currentWizard = WIZARD_HELP;
                    nextWizardScreen(WizardFragment.newInstance(R.string.wizard_help_title,
                            R.string.wizard_help_details,
                            null));
                }

                break;
            case WIZARD_PERMISSIONS:
                currentWizard = WIZARD_HELP;
                nextWizardScreen(WizardFragment.newInstance(R.string.wizard_help_title,
                        R.string.wizard_help_details,
                        null));
                break;
            // Reached from the help screen: resets the state, then leaves for the activity named
            // in the launching intent, built from this app's package name and that class name.
            default:
                currentWizard = WIZARD_INTRO;
                Prefs.hideWizard(getApplicationContext());

                Intent launchingActivity = new Intent();

                launchingActivity.setComponent(new ComponentName(getPackageName(), getIntent().getStringExtra(ACTIVITY_NAME)));

                startActivity(launchingActivity);
        }
    }

    @Override
    public void onBack() {

        // Back from help shows the permission screen, which exists from API 23 only. Back from
        // any other screen returns to intro.
        if (currentWizard == WIZARD_HELP && Build.VERSION.SDK_INT >= 23) {
            currentWizard = WIZARD_PERMISSIONS;
            nextWizardScreen(WizardFragment.newInstance(R.string.wizard_permissions_title,
                    R.string.wizard_permissions_details,
                    new String[]{Manifest.permission.READ_CONTACTS}));
        } else {
            currentWizard = WIZARD_INTRO;
            nextWizardScreen(WizardFragment.newInstance(R.string.app_name,
                    R.string.wizard_intro_details,
                    null));
        }
    }
}
