/*
 * Builds one wizard screen from its arguments: a title resource, a details resource and an
 * optional permission list. newInstance packs these into the fragment's arguments. onCreateView
 * reads them back, fills the text and wires Back and Next to the host activity's WizardListener.
 * The permission button appears only when the list is non-empty.
 */
package ca.fenrinix.messagecenterplus.views.wizard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ca.fenrinix.messagecenterplus.R;

public class WizardFragment extends Fragment {

    /**
     * Argument keys; newInstance writes under these names and onCreateView reads under the same
     * ones.
     */
    private static final String TITLE_ID = "TITLE_ID";
    private static final String DETAILS_ID = "DETAILS_ID";
    private static final String PERMISSIONS_ID = "PERMISSIONS_ID";

    public static WizardFragment newInstance(int titleId, int detailsId, String[] permissions) {

        Bundle bundle = new Bundle();
        WizardFragment wizardFragment = new WizardFragment();

        bundle.putInt(TITLE_ID, titleId);
        bundle.putInt(DETAILS_ID, detailsId);
        // A null permissions array is stored as is and later leaves the permission button hidden.
        bundle.putStringArray(PERMISSIONS_ID, permissions);

        wizardFragment.setArguments(bundle);

        return wizardFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wizard_fragment, container, false);

        Button back = view.findViewById(R.id.btnBack);
        Button next = view.findViewById(R.id.btnNext);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WizardListener) getActivity()).onBack();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WizardListener) getActivity()).onNext();
            }
        });

        int title = getArguments().getInt(TITLE_ID);
        int details = getArguments().getInt(DETAILS_ID);

        TextView txtTitle = view.findViewById(R.id.title);
        TextView txtDetails = view.findViewById(R.id.details);

        txtTitle.setText(title);
        txtDetails.setText(details);

        String[] permissions = getArguments().getStringArray(PERMISSIONS_ID);

        if (permissions != null && permissions.length > 0) {
            Button permissionButton = view.findViewById(R.id.permissions);
            permissionButton.setVisibility(View.VISIBLE);
            permissionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks for the page's own permissions with request code 1.
                    requestPermissions(permissions, 1);
                }
            });
        }

        return view;
    }

    /**
     * Implemented by the host activity, which decides which screen follows on each button.
     */
    public interface WizardListener {
        void onNext();
        void onBack();
    }
}
