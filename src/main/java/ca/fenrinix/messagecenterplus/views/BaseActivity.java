package ca.fenrinix.messagecenterplus.views;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import ca.fenrinix.messagecenterplus.R;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * Base of every activity of the app: checkLicense asks the licence server, and a refusal ends the
 * activity through a dialog.
 */
public class BaseActivity extends AppCompatActivity {

    protected void checkLicense() {
        new LicenseChecker(this).checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int reason) {
            }

            @Override
            public void dontAllow(int reason) {
                if (isFinishing()) return;
                new AlertDialog.Builder(BaseActivity.this)
                        .setMessage(R.string.license_not_verified)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        });
    }
}
