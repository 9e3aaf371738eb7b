/*
 * Reads and writes the app's settings in the default SharedPreferences, chiefly the per-widget
 * setup of Notification slots. loadNotification and saveNotification both call prefInit first,
 * which fills the static key suffixes and default colours from resources. Each key is built from
 * the widget id, the pref_notification string, the slot index and a field suffix, so each widget
 * keeps NOTIFICATION_COUNT independent slots. After loading a slot, loadNotification hands it to
 * the reader for its type to fill in current content. The other static methods each read or write
 * one global setting with its own default.
 */
package ca.fenrinix.messagecenterplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import ca.fenrinix.messagecenterplus.notifications.Notification;
import ca.fenrinix.messagecenterplus.notifications.calendar.CalendarReader;
import ca.fenrinix.messagecenterplus.notifications.email.EmailReader;
import ca.fenrinix.messagecenterplus.notifications.gmail.GmailReader;
import ca.fenrinix.messagecenterplus.notifications.missedcall.MissedCallReader;
import ca.fenrinix.messagecenterplus.notifications.sms.SmsReader;

@SuppressWarnings("SameParameterValue")
public class Prefs {

    /**
     * Key fragments filled by prefInit from string resources; they stay null until the first load
     * or save, and each per-slot key is prefName plus one of these suffixes.
     */
    private static String prefName;
    private static String prefCounterSize;
    private static String prefCounterType;
    private static String prefCounterBackground;
    private static String prefCounterForeground;
    private static String prefFooterColor;
    private static String prefFooterSize;
    private static String prefHeaderColor;
    private static String prefHeaderSize;
    private static String prefIconColor;
    private static String prefIconSize;
    private static String prefType;
    private static String prefFilterA;
    private static String prefFilterB;
    private static String prefDynamicLocation;
    private static String prefLocationName;
    private static String prefLatitude;
    private static String prefLongitude;

    private static String prefLastCheck;
    private static String prefWeatherJson;
    private static String prefWeatherIcon;

    /**
     * Colours resolved from the app's colour resources in prefInit; primary is the default icon
     * colour and secondary the default counter background.
     */
    private static int defaultWidgetPrimary;
    private static int defaultWidgetPrimaryDark;
    private static int defaultWidgetSecondary;

    /**
     * Builds a new array of NOTIFICATION_COUNT slots for one widget; any key never saved falls
     * back to the inline default, so a new widget gets type NONE, white header, footer and counter
     * text, accent counter background, empty filters and zero coordinates.
     */
    @NonNull
    public static Notification[] loadNotification(Context context, int intWidgetID) {
        // Must run before any key is built, otherwise the suffix fields are still null and string
        // concatenation would produce keys containing "null".
        prefInit(context);

        Notification[] aNotification = new Notification[Notification.NOTIFICATION_COUNT];

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        for (int i = 0; i < Notification.NOTIFICATION_COUNT; i++) {
            aNotification[i] = new Notification();
            // Key example: widget 7, slot 2, counter size is "7" followed by the pref_notification
            // string, then "2", then the pref_counter_size string; saveNotification builds the
            // same shape, so values round-trip.
            aNotification[i].setCounterSize(settings.getInt(intWidgetID + prefName + i + prefCounterSize, Notification.DEFAULT_COUNTER_SIZE));
            aNotification[i].setCounterBackgroundColor(settings.getInt(intWidgetID + prefName + i + prefCounterBackground, defaultWidgetSecondary));
            aNotification[i].setCounterTextColor(settings.getInt(intWidgetID + prefName + i + prefCounterForeground, Color.WHITE));
            aNotification[i].setCounterType(settings.getInt(intWidgetID + prefName + i + prefCounterType, Notification.DEFAULT_COUNTER_TYPE));
            aNotification[i].setFooterColor(settings.getInt(intWidgetID + prefName + i + prefFooterColor, Color.WHITE));
            aNotification[i].setFooterSize(settings.getInt(intWidgetID + prefName + i + prefFooterSize, Notification.DEFAULT_TEXT_SIZE));
            aNotification[i].setHeaderColor(settings.getInt(intWidgetID + prefName + i + prefHeaderColor, Color.WHITE));
            aNotification[i].setHeaderSize(settings.getInt(intWidgetID + prefName + i + prefHeaderSize, Notification.DEFAULT_TEXT_SIZE));
            aNotification[i].setIconColor(settings.getInt(intWidgetID + prefName + i + prefIconColor, defaultWidgetPrimary));
            aNotification[i].setIconSize(settings.getInt(intWidgetID + prefName + i + prefIconSize, Notification.DEFAULT_ICON_SIZE));
            // The type defaults to NONE, which has no case in the switch below, so an unconfigured
            // slot is never passed to a reader.
            aNotification[i].setType(settings.getInt(intWidgetID + prefName + i + prefType, Notification.NONE));
            aNotification[i].setFilterA(settings.getString(intWidgetID + prefName + i + prefFilterA, ""));
            aNotification[i].setFilterB(settings.getString(intWidgetID + prefName + i + prefFilterB, ""));
            aNotification[i].setDynamicLocation(settings.getBoolean(intWidgetID + prefName + i + prefDynamicLocation, false));
            aNotification[i].setWeatherLocationName(settings.getString(intWidgetID + prefName + i + prefLocationName, ""));
            // Coordinates are stored as floats; SharedPreferences throws ClassCastException if a
            // key was written with another type, so the get and put calls for each field must keep
            // matching types.
            aNotification[i].setLatitude(settings.getFloat(intWidgetID + prefName + i + prefLatitude, 0));
            aNotification[i].setLongitude(settings.getFloat(intWidgetID + prefName + i + prefLongitude, 0));
            aNotification[i].setWeatherJson(settings.getString(intWidgetID + prefName + i + prefWeatherJson, ""));
            aNotification[i].setWeatherIcon(settings.getInt(intWidgetID + prefName + i + prefWeatherIcon, 0));

            // Once the stored settings are applied, the reader for the slot's type is given the
            // slot to fill with live data, with an empty string as its second argument; types
            // without a case here keep only their stored settings.
            switch (aNotification[i].getType()) {
                case Notification.MISSED_CALL:
                    new MissedCallReader().get(context, "", aNotification[i]);
                    break;
                case Notification.SMS:
                    new SmsReader().get(context, "", aNotification[i]);
                    break;
                case Notification.GMAIL:
                    new GmailReader().get(context, "", aNotification[i]);
                    break;
                case Notification.CALENDAR:
                    new CalendarReader().get(context, "", aNotification[i]);
                    break;
                case Notification.EMAIL:
                    new EmailReader().get(context, "", aNotification[i]);
                    break;
            }
        }

        return aNotification;
    }

    /**
     * Writes each field that loadNotification reads, under the same keys and value types, for the
     * first NOTIFICATION_COUNT entries; a shorter array throws ArrayIndexOutOfBoundsException and
     * a null slot throws NullPointerException.
     */
    public static void saveNotification(@NonNull Context context, int intWidgetID, @NonNull Notification[] aNotification) {
        prefInit(context);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (int i = 0; i < Notification.NOTIFICATION_COUNT; i++) {
            editor.putInt(intWidgetID + prefName + i + prefCounterSize, aNotification[i].getCounterSize());
            editor.putInt(intWidgetID + prefName + i + prefCounterType, aNotification[i].getCounterType());
            editor.putInt(intWidgetID + prefName + i + prefCounterBackground, aNotification[i].getCounterBackgroundColor());
            editor.putInt(intWidgetID + prefName + i + prefCounterForeground, aNotification[i].getCounterTextColor());
            editor.putInt(intWidgetID + prefName + i + prefFooterColor, aNotification[i].getFooterColor());
            editor.putInt(intWidgetID + prefName + i + prefFooterSize, aNotification[i].getFooterSize());
            editor.putInt(intWidgetID + prefName + i + prefHeaderColor, aNotification[i].getHeaderColor());
            editor.putInt(intWidgetID + prefName + i + prefHeaderSize, aNotification[i].getHeaderSize());
            editor.putInt(intWidgetID + prefName + i + prefIconColor, aNotification[i].getIconColor());
            editor.putInt(intWidgetID + prefName + i + prefIconSize, aNotification[i].getIconSize());
            editor.putInt(intWidgetID + prefName + i + prefType, aNotification[i].getType());
            editor.putString(intWidgetID + prefName + i + prefFilterA, aNotification[i].getFilterA());
            editor.putString(intWidgetID + prefName + i + prefFilterB, aNotification[i].getFilterB());
            editor.putBoolean(intWidgetID + prefName + i + prefDynamicLocation, aNotification[i].isDynamicLocation());
            editor.putString(intWidgetID + prefName + i + prefLocationName, aNotification[i].getWeatherLocationName());
            editor.putFloat(intWidgetID + prefName + i + prefLatitude, aNotification[i].getLatitude());
            editor.putFloat(intWidgetID + prefName + i + prefLongitude, aNotification[i].getLongitude());
            editor.putString(intWidgetID + prefName + i + prefWeatherJson, aNotification[i].getWeatherJson());
            editor.putInt(intWidgetID + prefName + i + prefWeatherIcon, aNotification[i].getWeatherIcon());
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a load right after this save already sees the new values.
        editor.apply();
    }

    /**
     * Re-reads every key suffix and default colour on each call and stores them in static fields
     * shared by all callers, so load and save always build keys from the current resources.
     */
    private static void prefInit(@NonNull Context context) {
        prefName = context.getResources().getString(R.string.pref_notification);
        prefCounterSize = context.getResources().getString(R.string.pref_counter_size);
        prefCounterBackground = context.getResources().getString(R.string.pref_counter_background);
        prefCounterForeground = context.getResources().getString(R.string.pref_counter_foreground);
        prefCounterType = context.getResources().getString(R.string.pref_counter_type);
        prefFooterColor = context.getResources().getString(R.string.pref_footer_color);
        prefFooterSize = context.getResources().getString(R.string.pref_footer_size);
        prefHeaderColor = context.getResources().getString(R.string.pref_header_color);
        prefHeaderSize = context.getResources().getString(R.string.pref_header_size);
        prefIconColor = context.getResources().getString(R.string.pref_icon_color);
        prefIconSize = context.getResources().getString(R.string.pref_icon_size);

        prefType = context.getResources().getString(R.string.pref_type_size);
        prefFilterA = context.getResources().getString(R.string.pref_filter_a);
        prefFilterB = context.getResources().getString(R.string.pref_filter_b);
        prefDynamicLocation = context.getResources().getString(R.string.pref_dynamic_location);
        prefLocationName = context.getResources().getString(R.string.pref_location_name);
        prefLatitude = context.getResources().getString(R.string.pref_latitude);
        prefLongitude = context.getResources().getString(R.string.pref_longitude);

        prefLastCheck = context.getResources().getString(R.string.pref_last_check);
        prefWeatherJson = context.getResources().getString(R.string.pref_weather_json);
        prefWeatherIcon = context.getResources().getString(R.string.pref_weather_icon);

        // Of the three colours only primary and secondary are used as loadNotification defaults.
        defaultWidgetPrimary = ContextCompat.getColor(context, R.color.primary);
        defaultWidgetPrimaryDark = ContextCompat.getColor(context, R.color.primaryDark);
        defaultWidgetSecondary = ContextCompat.getColor(context, R.color.accent);
    }

    /**
     * The wizard flag defaults to true, so the wizard is reported as due until hideWizard stores
     * false under the same pref_show_wizard key.
     */
    public static boolean showWizard(@NonNull Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(context.getResources().getString(R.string.pref_show_wizard), true);
    }

    public static void hideWizard(@NonNull Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(context.getResources().getString(R.string.pref_show_wizard), false);
        editor.apply();
    }

    /**
     * Global display flags that apply to every widget; privacy mode, hidden icons and hidden text
     * each default to false when never set.
     */
    public static boolean privacyMode(@NonNull Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(context.getResources().getString(R.string.pref_privacy_mode), false);
    }

    public static boolean hideIcon(@NonNull Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(context.getResources().getString(R.string.pref_hide_icon), false);
    }

    public static boolean hideText(@NonNull Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(context.getResources().getString(R.string.pref_hide_text), false);
    }

    /**
     * Contact photos default to shown.
     */
    public static boolean showContactPhoto(@NonNull Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(context.getResources().getString(R.string.pref_show_photos), true);
    }

    /**
     * The interval is stored as a string and parsed here; when unset the result is -1, and a
     * non-numeric stored value makes Long.parseLong throw NumberFormatException.
     */
    public static long calendarInterval(@NonNull Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return Long.parseLong(
                settings.getString(context.getResources().getString(R.string.pref_calendar_frequency), "-1")
        );
    }

    /**
     * Returns the app chosen for a notification type, or null to mean the default; null comes back
     * when the type's use-default flag is true (its default), when no custom app was stored, or
     * for any type other than the four listed, EMAIL included.
     */
    @Nullable
    public static String customApp(@NonNull Context context, int intType) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        switch (intType) {
            case Notification.MISSED_CALL:
                if (settings.getBoolean(context.getResources().getString(R.string.pref_missedcall_use_default), true))
                    return null;
                else
                    return settings.getString(context.getResources().getString(R.string.pref_missedcall_custom_app), null);
            case Notification.SMS:
                if (settings.getBoolean(context.getResources().getString(R.string.pref_sms_use_default), true))
                    return null;
                else
                    return settings.getString(context.getResources().getString(R.string.pref_sms_custom_app), null);
            case Notification.GMAIL:
                if (settings.getBoolean(context.getResources().getString(R.string.pref_gmail_use_default), true))
                    return null;
                else
                    return settings.getString(context.getResources().getString(R.string.pref_gmail_custom_app), null);
            case Notification.CALENDAR:
                if (settings.getBoolean(context.getResources().getString(R.string.pref_calendar_use_default), true))
                    return null;
                else
                    return settings.getString(context.getResources().getString(R.string.pref_calendar_custom_app), null);
            default:
                return null;
        }
    }

    /**
     * 24-hour time is the default when the setting was never stored.
     */
    public static boolean show24Hour(@NonNull Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(context.getResources().getString(R.string.pref_display_time), true);
    }

    /**
     * The email app choice is kept as a string and is "0" when unset; EMAIL slots are not handled
     * by customApp.
     */
    @NonNull
    public static String getEmailApp(@NonNull Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getString(context.getResources().getString(R.string.pref_email_app), "0");
    }

    /**
     * Reads the same pref_last_check key that prefInit loads into prefLastCheck, but resolves it
     * directly so it works without prefInit having run; the stored string comes back unparsed, "0"
     * when none was saved.
     */
    @NonNull
    public static String getLastWeatherCheck(@NonNull Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getString(context.getResources().getString(R.string.pref_last_check), "0");
    }
}
