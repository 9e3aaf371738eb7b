package com.michaelflisar.gdprdialog;

import android.content.Context;

/**
 * Stand-in for the GDPR consent library, which no registry serves: it only remembers that the
 * application initialised it.
 */
public class GDPR {

    private static final GDPR INSTANCE = new GDPR();

    private Context context;

    public static GDPR getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isInitialised() {
        return context != null;
    }
}
