package ca.fenrinix.messagecenterplus.views.pref.applist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.List;

/**
 * The entries and entryValues arrays are filled by a background task that starts when the
 * preference is constructed. Until it finishes, the preference has no entries.
 */
public class ApplicationSelector extends ListPreference {

    private Context context;

    public ApplicationSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        new AppLoader().execute();

    }


    private static List<ApplicationInfo> getInstalledApplication(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getInstalledApplications(PackageManager.GET_META_DATA);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

        String value = this.getSharedPreferences().getString(this.getKey(), "1");
        int selectedIndex = this.findIndexOfValue(value);

        // This list comes from a separate query of installed applications, not from the arrays set
        // by AppLoader.
        AppListAdapter versionsAdapter = new AppListAdapter(context , getInstalledApplication(context) , context.getPackageManager());

        // With an empty adapter the builder's list is left to the superclass.
        if (!versionsAdapter.isEmpty()) {
            builder.setAdapter(versionsAdapter, this);
        }
        super.onPrepareDialogBuilder(builder);
    }

    private class AppLoader extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);

            CharSequence[] entries = new CharSequence[] {};
            CharSequence[] entryValues = new CharSequence[] {};

            if (packages != null){
                // Both arrays are sized to the package count so that entries and entryValues stay
                // parallel by index.
                entries = new CharSequence[packages.size()];
                entryValues = new CharSequence[packages.size()];

            }

            int count = 0;

            // An exception stops the loop. The slots after the failure stay null, and the partly
            // filled arrays are still set.
            try {
                for (final PackageInfo packageInfo : packages) {
                    entries[count] = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                    entryValues[count] = packageInfo.applicationInfo.packageName;
                    count++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These setters are called from the background thread, not the UI thread.
            setEntries(entries);
            setEntryValues(entryValues);

            return null;
        }
    }
}
