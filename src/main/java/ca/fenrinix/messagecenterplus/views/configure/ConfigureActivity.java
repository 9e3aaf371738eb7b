package ca.fenrinix.messagecenterplus.views.configure;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ca.fenrinix.messagecenterplus.Prefs;
import ca.fenrinix.messagecenterplus.R;
import ca.fenrinix.messagecenterplus.notifications.AbstractNotificationReceiver;
import ca.fenrinix.messagecenterplus.notifications.Notification;
import ca.fenrinix.messagecenterplus.views.BaseActivity;

/**
 * Opens when a widget is added: edits its four cells and saves them for the widget.
 */
public class ConfigureActivity extends BaseActivity
    implements NotificationFragment.UpdateNotification, ThemeFragment.UpdateNotification {

  private int widgetId;
  private int currentCell;
  private Notification[] notifications;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    checkLicense();
    setResult(RESULT_CANCELED);
    setContentView(R.layout.configure_activity);

    widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
        AppWidgetManager.INVALID_APPWIDGET_ID);
    notifications = Prefs.loadNotification(this, widgetId);

    RadioGroup cells = findViewById(R.id.cells);
    for (int i = 0; i < Notification.NOTIFICATION_COUNT; i++) {
      RadioButton cell = new RadioButton(this);
      cell.setText(getString(R.string.configure_cell, i + 1));
      cells.addView(cell);
    }
    cells.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        showCell(group.indexOfChild(group.findViewById(checkedId)));
      }
    });
    cells.check(cells.getChildAt(0).getId());

    findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        save();
      }
    });
  }

  private void showCell(int cell) {
    currentCell = cell;
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.notificationPlaceholder,
            NotificationFragment.newInstance(cell, notifications[cell]))
        .replace(R.id.themePlaceholder, ThemeFragment.newInstance(notifications[cell]))
        .commitNow();
  }

  private void save() {
    Prefs.saveNotification(this, widgetId, notifications);
    AbstractNotificationReceiver.WidgetUpdateRequest(this);
    setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
    finish();
  }

  @Override
  public void onUpdate(int notificationId, Notification notification) {
    notifications[notificationId] = notification;
  }

  @Override
  public void onUpdate(Notification notification) {
    notifications[currentCell] = notification;
  }
}
