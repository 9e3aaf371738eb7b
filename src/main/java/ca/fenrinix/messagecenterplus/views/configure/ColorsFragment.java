package ca.fenrinix.messagecenterplus.views.configure;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import ca.fenrinix.messagecenterplus.R;

/**
 * Offers the palette with the colour under color_key marked, and hands the choice back to the
 * target fragment under the same key.
 */
public class ColorsFragment extends DialogFragment {

  private static final String COLOR_KEY = "color_key";

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final int[] colors = getResources().getIntArray(R.array.palette);
    int current = getArguments().getInt(COLOR_KEY);
    CharSequence[] swatches = new CharSequence[colors.length];
    int checked = -1;
    for (int i = 0; i < colors.length; i++) {
      SpannableString swatch = new SpannableString(
          "\u2588\u2588 " + String.format("#%06X", colors[i] & 0xFFFFFF));
      swatch.setSpan(new ForegroundColorSpan(colors[i]), 0, 2, 0);
      swatches[i] = swatch;
      if (colors[i] == current) {
        checked = i;
      }
    }
    return new AlertDialog.Builder(getActivity())
        .setSingleChoiceItems(swatches, checked, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                new Intent().putExtra(COLOR_KEY, colors[which]));
            dismiss();
          }
        })
        .setNegativeButton(android.R.string.cancel, null)
        .create();
  }
}
