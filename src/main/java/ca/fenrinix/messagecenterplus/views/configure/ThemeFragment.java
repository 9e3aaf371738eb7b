/*
 * Shows four color buttons for a notification and edits its colors through a ColorsFragment
 * picker. Each button opens the picker with the current value and records which color is being
 * changed in currentColorType. The picker's answer returns through onActivityResult, which writes
 * the color into the notification taken from the arguments and passes the notification to the host
 * activity through UpdateNotification.
 */
package ca.fenrinix.messagecenterplus.views.configure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ca.fenrinix.messagecenterplus.R;
import ca.fenrinix.messagecenterplus.notifications.Notification;

public class ThemeFragment extends Fragment {

  /**
   * Selectors stored in currentColorType that route the picked color in onActivityResult.
   * COLOR_FRAGMENT is the request code given to the picker along with this fragment as its target.
   */
  private static final int ICON_COLOR = 0;
  private static final int TEXT_COLOR = 1;
  private static final int COUNTER_COLOR = 2;
  private static final int COUNTER_BG_COLOR = 3;
  private static final int COLOR_FRAGMENT = 1;
  private static final String ARG_NOTIFICATION = "notification";
  private Notification notification;
  private UpdateNotification dataPasser;
  /**
   * Set just before the picker is shown and read when its result returns; a new button click
   * overwrites it.
   */
  private int currentColorType;

  public static ThemeFragment newInstance(Notification notification) {
    ThemeFragment fragment = new ThemeFragment();
    Bundle args = new Bundle();
    args.putSerializable(ARG_NOTIFICATION, notification);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement ThemeFragment.UpdateNotification, or this cast throws
    // ClassCastException.
    dataPasser = (ThemeFragment.UpdateNotification) context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    notification = (Notification) getArguments().getSerializable(ARG_NOTIFICATION);
    View view = inflater.inflate(R.layout.configure_theme_fragment, container, false);
    return buildConfigFragment(view);
  }

  private View buildConfigFragment(View view) {
    View button = view.findViewById(R.id.btnIconColor);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openColorPicker(ICON_COLOR, notification.getIconColor());
      }
    });
    button = view.findViewById(R.id.btnTextColor);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The header color seeds the shared text picker, and the result is applied to both header
        // and footer.
        openColorPicker(TEXT_COLOR, notification.getHeaderColor());
      }
    });
    button = view.findViewById(R.id.btnCounterColor);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openColorPicker(COUNTER_COLOR, notification.getCounterTextColor());
      }
    });
    button = view.findViewById(R.id.btnCounterBgColor);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openColorPicker(COUNTER_BG_COLOR, notification.getCounterBackgroundColor());
      }
    });
    return view;
  }

  private void openColorPicker(int colorType, int currentColorSelection) {
    FragmentManager fm = getFragmentManager();
    ColorsFragment colorsFragment = new ColorsFragment();
    Bundle args = new Bundle();
    // The current color goes to the picker under color_key, the same key read back from the
    // result.
    args.putInt("color_key", currentColorSelection);
    colorsFragment.setArguments(args);
    // Registering this fragment as target with COLOR_FRAGMENT routes the picker's result to
    // onActivityResult below.
    colorsFragment.setTargetFragment(this, COLOR_FRAGMENT);
    currentColorType = colorType;
    colorsFragment.show(fm, "colors_fragment");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == COLOR_FRAGMENT && resultCode == Activity.RESULT_OK) {
      // Falls back to 4095 when the result carries no color_key extra.
      int colorSelected = data.getExtras().getInt("color_key", 4095);
      switch (currentColorType) {
        case ICON_COLOR:
          notification.setIconColor(colorSelected);
          break;
        case TEXT_COLOR:
          notification.setHeaderColor(colorSelected);
          notification.setFooterColor(colorSelected);
          break;
        case COUNTER_COLOR:
          notification.setCounterTextColor(colorSelected);
          break;
        case COUNTER_BG_COLOR:
          notification.setCounterBackgroundColor(colorSelected);
          break;
      }
      // Reached only for an OK result with the picker's request code, so other results leave the
      // notification and host untouched.
      dataPasser.onUpdate(notification);
    }
  }

  public interface UpdateNotification {

    void onUpdate(Notification notification);
  }
}
