package ca.fenrinix.messagecenterplus.views.pref;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import ca.fenrinix.messagecenterplus.Prefs;
import ca.fenrinix.messagecenterplus.R;
import ca.fenrinix.messagecenterplus.views.BaseActivity;
import ca.fenrinix.messagecenterplus.views.wizard.Wizard;

/**
 * The launcher activity: the wizard on first run, the settings that Prefs reads after it.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkLicense();

        if (Prefs.showWizard(this)) {
            startActivity(new Intent(this, Wizard.class).putExtra(Wizard.ACTIVITY_NAME, getClass().getName()));
            finish();
        } else if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
