/*
 * Builds the settings page for one notification entry: a type spinner, four size cards that each
 * pair a SeekBar with an EditText, and a filter card whose contents depend on the type. The
 * Notification and its index arrive as fragment arguments. Every control edits the Notification in
 * place, and most changes are handed back to the host activity through
 * UpdateNotification.onUpdate. Choosing a type starts a permission check. Once the permissions are
 * held, either at once or after onRequestPermissionsResult, buildFilterCard() fills the first
 * filter spinner with email accounts, calendars or Gmail accounts, and for Gmail the selected
 * account then loads its labels into the second spinner.
 */
package ca.fenrinix.messagecenterplus.views.configure;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ca.fenrinix.messagecenterplus.Prefs;
import ca.fenrinix.messagecenterplus.R;
import ca.fenrinix.messagecenterplus.notifications.Notification;
import ca.fenrinix.messagecenterplus.notifications.calendar.CalendarReader;
import ca.fenrinix.messagecenterplus.notifications.email.KMailContract;
import ca.fenrinix.messagecenterplus.notifications.gmail.GmailContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class NotificationFragment extends Fragment
    implements AccountManagerCallback<Account[]>, AdapterView.OnItemSelectedListener {

  /**
   * Argument keys written by newInstance and read back in onCreateView.
   */
  private static final String ARG_NOTIFICATION = "notification";
  private static final String ARG_NOTIFICATION_ID = "notification_id";
  /**
   * Selectors passed to buildSizingControls and switched on in resizeItem to choose which size
   * setter of the notification is called.
   */
  private static final int ICON_SIZING = 1;
  private static final int COUNTER_SIZING = 2;
  private static final int HEADER_SIZING = 3;
  private static final int FOOTER_SIZING = 4;
  /**
   * Working object read from the arguments in onCreateView; the controls write into it, and this
   * same object is passed to onUpdate.
   */
  private Notification notification;
  /**
   * Index given to newInstance, sent back with each onUpdate so the host can tell which entry
   * changed.
   */
  private int notificationId;
  private UpdateNotification dataPasser;
  private CardView cardFilter;
  private Spinner spinnerFilterA, spinnerFilterB;
  private TextView txtLabelsFilter;
  /**
   * Maps each Gmail label's canonical name to its display name, in cursor order. The order
   * matters: spinnerFilterB shows the values, and onItemSelected maps a position back to a key by
   * that same order.
   */
  private LinkedHashMap<String, String> labels = new LinkedHashMap<>();
  /**
   * Calendar display name to id, filled by buildFilterCard() for calendar notifications and read
   * when spnFilterA changes.
   */
  private HashMap<String, Long> calendars;

  public static NotificationFragment newInstance(int orderIndex, Notification notification) {
    NotificationFragment fragment = new NotificationFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_NOTIFICATION_ID, orderIndex);
    args.putSerializable(ARG_NOTIFICATION, notification);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host context must implement UpdateNotification; any other context makes this cast throw
    // ClassCastException on attach.
    dataPasser = (NotificationFragment.UpdateNotification) context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    notification = (Notification) getArguments().getSerializable(ARG_NOTIFICATION);
    notificationId = getArguments().getInt(ARG_NOTIFICATION_ID);
    View view = inflater.inflate(R.layout.configure_notification_fragment, container, false);
    return buildConfigFragment(view);
  }

  /**
   * The type spinner's listener uses cardFilter and the filter spinners, which are set by
   * buildFilterCard(View) at the end of this sequence.
   */
  private View buildConfigFragment(View view) {
    buildNotificationSpinner(view);
    buildIconCard(view);
    buildCounterCard(view);
    buildHeaderCard(view);
    buildFooterCard(view);
    buildFilterCard(view);

    return view;
  }

  /**
   * Only finds views and registers this fragment as listener for both filter spinners; their
   * adapters are filled later by buildFilterCard().
   */
  private void buildFilterCard(View view) {
    cardFilter = view.findViewById(R.id.cardFilters);
    spinnerFilterA = view.findViewById(R.id.spnFilterA);
    spinnerFilterA.setOnItemSelectedListener(this);
    spinnerFilterB = view.findViewById(R.id.spnFilterB);
    spinnerFilterB.setOnItemSelectedListener(this);
    txtLabelsFilter = view.findViewById(R.id.txtFilterB);
  }

  private void buildFooterCard(View view) {
    SeekBar seekBar = view.findViewById(R.id.seekFooterSize);
    EditText editText = view.findViewById(R.id.txtFooterSize);
    buildSizingControls(seekBar, editText, FOOTER_SIZING, notification.getFooterSize());
  }

  private void buildHeaderCard(View view) {
    SeekBar seekBar = view.findViewById(R.id.seekHeaderSize);
    EditText editText = view.findViewById(R.id.txtHeaderSize);
    buildSizingControls(seekBar, editText, HEADER_SIZING, notification.getHeaderSize());
  }

  private void buildCounterCard(View view) {
    SeekBar seekBar = view.findViewById(R.id.seekCounterSize);
    EditText editText = view.findViewById(R.id.txtCounterSize);
    buildSizingControls(seekBar, editText, COUNTER_SIZING, notification.getCounterSize());
  }

  private void buildIconCard(View view) {
    SeekBar seekBar = view.findViewById(R.id.seekIconSize);
    EditText editText = view.findViewById(R.id.txtIconSize);
    buildSizingControls(seekBar, editText, ICON_SIZING, notification.getIconSize());
  }

  /**
   * Keeps a SeekBar and an EditText in step for one size. A user drag writes the size and sets the
   * text. The text change then sets the progress, writes the size again and reports to the host.
   * That setProgress call has fromUser false, so the SeekBar listener does not echo back and no
   * loop forms.
   */
  private void buildSizingControls(final SeekBar seekBar, final EditText editText,
      final int itemToSize, int initialSize) {
    // Typed values pass through InputFilterMinMax with bounds 1 and the max_size integer resource.
    editText.setFilters(new InputFilter[]{new InputFilterMinMax("1",
        Integer.toString(getResources().getInteger(R.integer.max_size)))});
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled, so progress set by the text watcher or by the initial setup
        // below is ignored here.
        if (fromUser) {
          resizeItem(itemToSize, progress);
          editText.setText(Integer.toString(progress));
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text, for example after deleting every digit, gives size 0 and moves the SeekBar
        // to 0. Otherwise the digits are parsed: typing 12 gives progress 12 and size 12.
        int size = 0;
        if (s.length() > 0) {
          size = Integer.parseInt(s.toString());
        }
        seekBar.setProgress(size);
        resizeItem(itemToSize, size);
        // The host is notified only from this watcher; SeekBar drags reach this point through the
        // setText call in the listener above.
        dataPasser.onUpdate(notificationId, notification);
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    // Setting the text fires the watcher, so each card rewrites its size and notifies the host
    // once while the view is being created.
    editText.setText(Integer.toString(initialSize));
    seekBar.setProgress(initialSize);

  }

  private void resizeItem(int itemToSize, int size) {
    // A selector that matches no case changes nothing.
    switch (itemToSize) {
      case ICON_SIZING:
        notification.setIconSize(size);
        break;
      case COUNTER_SIZING:
        notification.setCounterSize(size);
        break;
      case HEADER_SIZING:
        notification.setHeaderSize(size);
        break;
      case FOOTER_SIZING:
        notification.setFooterSize(size);
        break;
    }
  }

  private void buildNotificationSpinner(View view) {
    Spinner spinner = view.findViewById(R.id.spinner);
    ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(getActivity(),
        R.array.notification_types, android.R.layout.simple_spinner_item);
    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(spinnerAdapter);
    // Spinner positions are used directly as notification type values, both here and in
    // setType(pos), so the order of R.array.notification_types lines up with the type constants.
    spinner.setSelection(notification.getType());
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The type is stored and reported before any permission check, so the host sees the new
        // type even if the filter card is never filled.
        notification.setType(pos);
        dataPasser.onUpdate(notificationId, notification);
        if (pos == Notification.GMAIL) {
          checkAccountPermission();
        } else if (pos == Notification.EMAIL) {
          // Only these two mail apps have filter permissions. The package name saved in Prefs is
          // compared ignoring case.
          if (Prefs.getEmailApp(getContext()).equalsIgnoreCase("com.fsck.k9")) {
            checkK9Permission();
          } else if (Prefs.getEmailApp(getContext()).equalsIgnoreCase("com.kaitenmail")) {
            checkKaitenPermission();
          } else {
            Toast.makeText(getContext(), R.string.notification_fragment_set_email,
                Toast.LENGTH_LONG).show();
            // With no supported email app configured, the selection falls back to position 0. That
            // runs this listener again and overwrites the EMAIL type stored above.
            parent.setSelection(0);
          }
        } else if (pos == Notification.CALENDAR) {
          checkCalendarPermission();
        } else {
          // Types without a filter hide the whole filter card.
          cardFilter.setVisibility(View.GONE);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  private void checkCalendarPermission() {
    // If the permission is missing, checkPermission has already requested it under code 1337, and
    // onRequestPermissionsResult builds the card once the permission is granted.
    if (checkPermission(Manifest.permission.READ_CALENDAR) == 1) {
      buildFilterCard();
    }
  }

  private void checkAccountPermission() {
    // The && short-circuits. When GET_ACCOUNTS is missing, only it is requested, under 1338, and
    // the Gmail provider permission is checked later in onRequestPermissionsResult. When
    // GET_ACCOUNTS is held but the provider permission is not, the provider permission is
    // requested under 1337.
    if ((checkPermission(Manifest.permission.GET_ACCOUNTS, 1338) == 1) && (checkPermission(
        "com.google.android.gm.permission.READ_CONTENT_PROVIDER") == 1)) {
      buildFilterCard();
    }
  }

  private void checkK9Permission() {
    if (checkPermission("com.fsck.k9.permission.READ_MESSAGES") == 1) {
      buildFilterCard();
    }
  }

  private void checkKaitenPermission() {
    if (checkPermission("com.kaitenmail.permission.READ_MESSAGES") == 1) {
      buildFilterCard();
    }
  }

  // Returns 1 if already granted, otherwise requests it and returns -1
  private int checkPermission(String permission) {
    if (ActivityCompat.checkSelfPermission(getContext(), permission) != PackageManager
        .PERMISSION_GRANTED) {
      requestPermissions(new String[]{permission}, 1337);
      return PackageManager.PERMISSION_DENIED;
    }
    return 1;
  }

  /**
   * Same as the one-argument form, but the caller picks the request code, so
   * onRequestPermissionsResult can tell which step of the Gmail check answered.
   */
  private int checkPermission(String permission, int requestCode) {
    if (ActivityCompat.checkSelfPermission(getContext(), permission) != PackageManager
        .PERMISSION_GRANTED) {
      requestPermissions(new String[]{permission}, requestCode);
      return PackageManager.PERMISSION_DENIED;
    }
    return 1;
  }

  /**
   * Fills spnFilterA based on the current notification type. Email and calendar hide the label
   * spinner and its caption; any other type is handled as Gmail and shows them. A null result from
   * the email or calendar source leaves the previous adapter in place.
   */
  private void buildFilterCard() {
    cardFilter.setVisibility(View.VISIBLE);
    if (notification.getType() == Notification.EMAIL) {
      spinnerFilterB.setVisibility(View.GONE);
      txtLabelsFilter.setVisibility(View.GONE);
      HashMap<String, ?> accountAndCounts = KMailContract.getAccounts(
          getContext(), Prefs.getEmailApp(getContext()));
      if (accountAndCounts != null) {
        ArrayAdapter<String> absSpinnerAdapter = new ArrayAdapter<>(getContext(),
            android.R.layout.simple_spinner_item,
            accountAndCounts.keySet().toArray(new String[0]));
        absSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFilterA.setAdapter(absSpinnerAdapter);
      }
    } else if (notification.getType() == Notification.CALENDAR) {
      spinnerFilterB.setVisibility(View.GONE);
      txtLabelsFilter.setVisibility(View.GONE);
      // Kept in a field because onItemSelected turns the chosen calendar name back into its id
      // through this map.
      calendars = CalendarReader.getCalendars(getContext());
      if (calendars != null) {
        ArrayAdapter<String> absSpinnerAdapter = new ArrayAdapter<>(getContext(),
            android.R.layout.simple_spinner_item,
            calendars.keySet().toArray(new String[0]));
        absSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFilterA.setAdapter(absSpinnerAdapter);
      }
    } else {
      spinnerFilterB.setVisibility(View.VISIBLE);
      txtLabelsFilter.setVisibility(View.VISIBLE);
      // Gmail accounts arrive asynchronously: this fragment is passed as the
      // AccountManagerCallback, so the spinner is filled in run().
      GmailContract.getAccounts(getContext(), this);
    }
  }

  @Override
  public void run(AccountManagerFuture<Account[]> future) {
    try {
      Account[] accounts = future.getResult();
      if (accounts != null && accounts.length > 0) {
        String[] accountNames = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
          accountNames[i] = accounts[i].name;
        }
        ArrayAdapter<String> absSpinnerAdapter =
            new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, accountNames);
        absSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFilterA.setAdapter(absSpinnerAdapter);
      }
    } catch (OperationCanceledException | IOException | AuthenticatorException ignored) {
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case 1337: {
        // Every single-permission request shares code 1337, so the card is rebuilt for whatever
        // type is current. Only the first result entry is checked because each request asks for
        // one permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          buildFilterCard();
        }
        break;
      }
      case 1338: {
        // Accounts granted; the Gmail provider permission is still required
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
            && checkPermission("com.google.android.gm.permission.READ_CONTENT_PROVIDER") == 1) {
          buildFilterCard();
        }
        break;
      }
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Both filter spinners share this listener, so the view id decides which notification field is
    // written.
    switch (parent.getId()) {
      case R.id.spnFilterA:
        // Calendar filters store the calendar id as a string: a selected name mapped to 7 is saved
        // as "7". Other types store the selected name itself.
        if (notification.getType() == Notification.CALENDAR) {
          String calName = (String) spinnerFilterA.getSelectedItem();
          Long calId = calendars.get(calName);
          notification.setFilterA(String.valueOf(calId));
        } else {
          notification.setFilterA((String) spinnerFilterA.getSelectedItem());
        }
        // For Gmail, the chosen account's labels are reloaded on every account change, replacing
        // the previous contents of labels and spnFilterB.
        if (notification.getType() == Notification.GMAIL && GmailContract.canReadLabels(getContext())) {
          Cursor cursor = getContext().getContentResolver()
              .query(GmailContract.Labels.getLabelsUri(notification.getFilterA()), null,
                  null, null, null);
          if (cursor != null) {
            labels.clear();
            int canonicalIndex = cursor.getColumnIndexOrThrow("canonicalName");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
              // A repeated canonical name overwrites the display name but keeps its first
              // position, so keys and values stay aligned.
              labels.put(cursor.getString(canonicalIndex), cursor.getString(nameIndex));
            }
            String[] labelsName = labels.values().toArray(new String[labels.size()]);
            ArrayAdapter<String> labelsAdapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, labelsName);
            labelsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerFilterB.setAdapter(labelsAdapter);
          }
          if (cursor != null) {
            cursor.close();
          }
        }
        break;
      case R.id.spnFilterB:
        // The position indexes the same insertion order the adapter was built from. For example,
        // rows (c1, Work) and (c2, Home) show Work, Home, and picking position 1 stores c2.
        notification.setFilterB(
            (String) labels.keySet().toArray()[position]);
        break;
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }

  /**
   * Implemented by the host activity. It receives the edited notification, together with the index
   * given to newInstance, after type and size changes.
   */
  public interface UpdateNotification {

    void onUpdate(int notificationId, Notification notification);
  }
}
