/*
 * Lets a wizard screen replace itself in wizardPlaceholder with another screen. The step is
 * recorded on the back stack so system Back returns to it, and the transaction runs at once,
 * before this method returns.
 */
package ca.fenrinix.messagecenterplus.views.wizard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import ca.fenrinix.messagecenterplus.R;

public class BaseWizardFragment extends Fragment {

    protected void wizardScreenChange(BaseWizardFragment newScreen) {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.wizardPlaceholder, newScreen);
        transaction.addToBackStack(null);
        transaction.commit();
        getFragmentManager().executePendingTransactions();
    }
}
