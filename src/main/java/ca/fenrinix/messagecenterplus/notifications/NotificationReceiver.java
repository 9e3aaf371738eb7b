package ca.fenrinix.messagecenterplus.notifications;

/**
 * Registered for a received SMS, a phone state change and a calendar change: each refreshes the
 * widget.
 */
public class NotificationReceiver extends AbstractNotificationReceiver {
}
