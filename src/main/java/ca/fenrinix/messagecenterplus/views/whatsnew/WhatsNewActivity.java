/*
 * Shows release news read once from the Firebase Realtime Database under
 * screenContent/<screen_name>, with an indeterminate progress dialog up while the read is pending.
 * onCreate binds the two text views, then setupFirebase shows the dialog and registers a
 * single-value listener. On data, the snapshot's title, when and details fill the views. On
 * cancellation, the defaults of a fresh Version fill them instead. Both callbacks end by
 * dismissing the dialog, which is created lazily and shared by the show and hide paths.
 */
package ca.fenrinix.messagecenterplus.views.whatsnew;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import ca.fenrinix.messagecenterplus.R;
import ca.fenrinix.messagecenterplus.views.BaseActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;

public class WhatsNewActivity extends BaseActivity {

    private TextView title;
    private TextView details;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whats_new_activity);

        title = findViewById(R.id.txtVersion);
        details = findViewById(R.id.txtVersionDetails);

        setupFirebase();
        setupActionBar();
        checkLicense();
    }

    @Override
    protected void onDestroy() {
        // A read that is still pending must not leave its loading dialog attached to this window.
        hideLoadingIndicator();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupActionBar() {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    public void setProgressIndicator(boolean state) {

        if (state) {
            showLoadingIndicator();
        } else {
            hideLoadingIndicator();
        }
    }

    protected void showLoadingIndicator() {

        buildLoadWindow();
        dialog.show();
    }

    /**
     * Builds the dialog first so that dismiss has an object to act on even when nothing was shown
     * before, as can happen from onDestroy.
     */
    protected void hideLoadingIndicator() {
        buildLoadWindow();
        dialog.dismiss();
    }

    private void buildLoadWindow() {

        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.loading));
            dialog.setIndeterminate(true);
        }
    }

    /**
     * Overloads Activity.setTitle(CharSequence) for String arguments, so a String goes to the
     * version text view rather than to the window title.
     */
    public void setTitle(String message) {

        title.setText(message);
    }

    public void setDetails(String message) {

        details.setText(message);
    }

    /**
     * Returns this package's versionCode, or 0 when the package manager cannot find the package.
     */
    public int getBuild() {

        int build = 0;

            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                build = pInfo.versionCode;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        return build;
    }

    public void setupFirebase() {

        setProgressIndicator(true);

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReference("screenContent");

        // Keeps this node's local copy in sync, so later reads can be answered from the cache
        // while offline.
        ref.keepSynced(true);
        // A single-value listener fires once, with either onDataChange or onCancelled, and is then
        // removed.
        ref.child(getString(R.string.screen_name)).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Version version = new Version();
                version.readData(snapshot);
                // Title and timestamp share one view, joined by a space, so title "v2" and when
                // "Monday" show as "v2 Monday".
                setTitle(version.getTitle() + " " + version.getWhen());
                setDetails(version.getDetails());

                setProgressIndicator(false);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A fresh Version carries the no-connection defaults, with when set to the current
                // time, so the screen reports no connection stamped with now.
                Version version = new Version();
                setTitle(version.getTitle() + " " + version.getWhen());
                setDetails(version.getDetails());
                setProgressIndicator(false);
            }
        });
    }

    /**
     * One news entry; its field initialisers are the text shown when the database cannot be read.
     */
    public class Version {
        String title = "No Connection Found";
        String details = "Please connect to the internet to download the latest news";
        String when = Calendar.getInstance().getTime().toString();

        Version() {}

        public String getTitle() {
            return title;
        }

        void setTitle(String title) {
            this.title = title;
        }

        String getDetails() {
            return details;
        }

        void setDetails(String details) {
            this.details = details;
        }

        String getWhen() {
            return when;
        }

        void setWhen(String when) {
            this.when = when;
        }

        /**
         * Replaces the defaults with the snapshot's title, details and when children; each child's
         * value is cast to String.
         */
        void readData(DataSnapshot dataSnapshot) {
            setTitle((String) dataSnapshot.child("title").getValue());
            setDetails((String) dataSnapshot.child("details").getValue());
            setWhen((String) dataSnapshot.child("when").getValue());
        }
    }
}
