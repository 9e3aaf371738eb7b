package ca.fenrinix.messagecenterplus.views.pref.applist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries and entryValues arrays are filled by a background task that starts when the
 * preference is constructed. Until it finishes, the preference has empty entries.
 */
public class ApplicationSelector extends ListPreference {

    private Context context;
    // The applications that the dialog lists, in the order of entries and entryValues.
    private List<ApplicationInfo> applications = new ArrayList<>();

    public ApplicationSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setEntries(new CharSequence[] {});
        setEntryValues(new CharSequence[] {});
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

        // This list is the one that AppLoader made the arrays from, so a row's index is its value's.
        AppListAdapter appListAdapter = new AppListAdapter(context , applications , context.getPackageManager());

        // With an empty adapter the builder's list is left to the superclass.
        if (!appListAdapter.isEmpty()) {
            builder.setAdapter(appListAdapter, this);
        }
        super.onPrepareDialogBuilder(builder);
    }

    private class AppLoader extends AsyncTask<Void, Void, List<ApplicationInfo>> {

        private CharSequence[] entries = new CharSequence[] {};
        private CharSequence[] entryValues = new CharSequence[] {};

        @Override
        protected List<ApplicationInfo> doInBackground(Void... params) {
            PackageManager packageManager = context.getPackageManager();
            List<ApplicationInfo> packages = getInstalledApplication(context);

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
                for (final ApplicationInfo applicationInfo : packages) {
                    entries[count] = applicationInfo.loadLabel(packageManager).toString();
                    entryValues[count] = applicationInfo.packageName;
                    count++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return packages;
        }

        @Override
        protected void onPostExecute(List<ApplicationInfo> packages) {
            // The arrays and the list are set together on the UI thread.
            setEntries(entries);
            setEntryValues(entryValues);
            applications = packages;
        }
    }
}
