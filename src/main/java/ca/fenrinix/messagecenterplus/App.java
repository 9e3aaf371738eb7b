/*
 * Sets up the app process by initialising the GDPR consent library's shared instance with the
 * application context before any other component runs.
 */
package ca.fenrinix.messagecenterplus;

import android.app.Application;

import com.michaelflisar.gdprdialog.GDPR;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // GDPR data consent library
        GDPR.getInstance().init(this);
    }
}
