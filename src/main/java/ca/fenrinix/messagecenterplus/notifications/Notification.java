/*
 * Holds one widget row's content and styling (type, counter, header and footer text, sizes, colors
 * and an optional photo) and writes it into a RemoteViews row. Readers fill the counter, header,
 * footer and photo; iconView, counterView and textView then push those values into the row's
 * views, and each of them does nothing when the type is NONE. The timestamp overloads of setHeader
 * and setFooter turn epoch milliseconds into a clock time for today or a locale date otherwise,
 * through getDateTime. clickTarget wires the whole row to a broadcast tagged with the type.
 * Weather-related values are also carried, but no rendering method here reads them.
 */
package ca.fenrinix.messagecenterplus.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import ca.fenrinix.messagecenterplus.Prefs;
import ca.fenrinix.messagecenterplus.R;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Notification implements Serializable {

    /**
     * Defaults for every new instance: icon size is the pixel edge of the scaled type icon,
     * counter size is the counter's text size in pixels and the base of the bubble size, and text
     * size is the header and footer size in dip.
     */
    public static final int DEFAULT_ICON_SIZE = 128;
    public static final int DEFAULT_COUNTER_SIZE = 48;
    public static final int DEFAULT_TEXT_SIZE = 16;
    /**
     * Equals COUNTER_BUBBLE, so a new instance draws its count inside the circle background.
     */
    public static final int DEFAULT_COUNTER_TYPE = 1;

    private static final int COUNTER_BUBBLE = 1;
    private static final int COUNTER_REGULAR = 2;

    public static final int NOTIFICATION_COUNT = 4;

    /**
     * Type codes kept in type; getNotificationIcon maps each one to a drawable, and NONE makes
     * iconView, counterView and textView skip the row.
     */
    public static final int NONE = 0;
    public static final int MISSED_CALL = 1;
    public static final int SMS = 2;
    public static final int GMAIL = 3;
    public static final int CALENDAR = 4;
    public static final int EMAIL = 5;

    private static final int TEXT_MESSAGES_ICON = R.drawable.ic_message_black_24dp;
    private static final int MISSED_CALL_ICON = R.drawable.ic_call_missed_black_24dp;
    private static final int GMAIL_ICON = R.drawable.ic_email_black_24dp;
    /**
     * GMAIL and EMAIL use the same drawable, so those two types look alike unless a photo is
     * shown.
     */
    private static final int EMAIL_ICON = R.drawable.ic_email_black_24dp;
    private static final int CALENDAR_ICON = R.drawable.ic_event_black_24dp;

    /**
     * ARGB values with alpha 0xFF, so every default color is fully opaque.
     */
    private static final int DEFAULT_COLOR_PRIMARY = 0xFF03A9F4;
    private static final int DEFAULT_COLOR_TEXT = 0xFFFFFFFF;
    private static final int DEFAULT_COUNTER_BACKGROUND = 0xFF4CAF50;

    private int counterType = DEFAULT_COUNTER_TYPE;
    private int counterSize = DEFAULT_COUNTER_SIZE;
    private int iconColor = DEFAULT_COLOR_PRIMARY;
    private int counterBackgroundColor = DEFAULT_COUNTER_BACKGROUND;
    private int counterTextColor = DEFAULT_COLOR_TEXT;
    private int headerColor = DEFAULT_COLOR_TEXT;
    private int footerColor = DEFAULT_COLOR_TEXT;
    private int iconSize = DEFAULT_ICON_SIZE;
    private int headerSize = DEFAULT_TEXT_SIZE;
    private int footerSize = DEFAULT_TEXT_SIZE;
    private int counter = 0;
    /**
     * Starts at 0, which is NONE, so a fresh instance renders nothing until a reader sets a type.
     */
    private int type = 0;
    private String header = "";
    private String footer = "";
    private String filterA = ""; // used for other purposes by readers
    private String filterB = ""; // used for other purposes by readers
    private Bitmap alternativePhoto = null; // contact photo shown instead of the type icon
    private long lastUpdated;

    /**
     * Weather-related state; it is only stored and returned, never used by the view methods of
     * this class.
     */
    private boolean dynamicLocation = false;
    private String weatherLocationName = "";
    private float latitude = 0;
    private float longitude = 0;
    private String weatherJson = "";
    private int weatherIcon;

    public Bitmap getAlternativePhoto() {
        return alternativePhoto;
    }

    public void setAlternativePhoto(Bitmap alternativePhoto) {
        this.alternativePhoto = alternativePhoto;
    }

    public int getFooterColor() {
        return footerColor;
    }

    public void setFooterColor(int footerColor) {
        this.footerColor = footerColor;
    }

    public int getFooterSize() {
        return footerSize;
    }

    public void setFooterSize(int footerSize) {
        this.footerSize = footerSize;
    }

    public int getHeaderColor() {
        return headerColor;
    }

    public void setHeaderColor(int headerColor) {
        this.headerColor = headerColor;
    }

    public int getHeaderSize() {
        return headerSize;
    }

    public void setHeaderSize(int headerSize) {
        this.headerSize = headerSize;
    }

    public int getCounterTextColor() {
        return counterTextColor;
    }

    public void setCounterTextColor(int counterTextColor) {
        this.counterTextColor = counterTextColor;
    }

    public int getCounterBackgroundColor() {
        return counterBackgroundColor;
    }

    public void setCounterBackgroundColor(int counterBackgroundColor) {
        this.counterBackgroundColor = counterBackgroundColor;
    }

    public int getCounterSize() {
        return counterSize;
    }

    public void setCounterSize(int counterSize) {
        this.counterSize = counterSize;
    }

    public int getCounterType() {
        return counterType;
    }

    public void setCounterType(int counterType) {
        this.counterType = counterType;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Stores a formatted time or date instead of a literal string; setFooter has the same
     * overload, and both go through getDateTime.
     */
    public void setHeader(long timestamp, Context context) {
        header = getDateTime(timestamp, context);
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer ) {
        this.footer = footer;
    }

    public void setFooter(long timestamp, Context context) {
        footer = getDateTime(timestamp, context);
    }

    /**
     * Maps type to its drawable id. Any code not in the switch, NONE included, yields -1.
     */
    private int getNotificationIcon() {
        int icon;
        switch (type) {
            case Notification.GMAIL:
                icon = GMAIL_ICON;
                break;
            case Notification.MISSED_CALL:
                icon = MISSED_CALL_ICON;
                break;
            case Notification.SMS:
                icon = TEXT_MESSAGES_ICON;
                break;
            case Notification.CALENDAR:
                icon = CALENDAR_ICON;
                break;
            case Notification.EMAIL:
                icon = EMAIL_ICON;
                break;
            default:
                icon = -1;
        }
        return icon;
    }

    public String getFilterB() {
        return filterB;
    }

    public void setFilterB(String filterB) {
        this.filterB = filterB;
    }

    public String getFilterA() { return filterA; }

    public void setFilterA(String filterA) {
        this.filterA = filterA;
    }

    /**
     * The photo argument, not the field of the same name, decides the branch. When the type is
     * NONE or the icon size is zero or negative, the row's icon view is left as it was.
     */
    public void iconView(Context context, Bitmap alternativePhoto, RemoteViews row) {
        // sets the icon image: the supplied photo as is,
        //    otherwise the scaled and tinted icon of the notification type
        if (getType() != NONE && getIconSize() > 0) {
            // A photo is set at its own size with no tint, so iconSize and iconColor only affect
            // the type icon.
            if (alternativePhoto != null) {
                row.setImageViewBitmap(R.id.notIcon, alternativePhoto);

            } else {
                Resources resources = context.getResources();
                Bitmap iconSource = BitmapFactory.decodeResource(resources, getNotificationIcon());
                if (iconSource != null) {
                    // Scaled with filtering to a square of iconSize pixels, 128x128 by default,
                    // then tinted by calling the ImageView's setColorFilter(int) with iconColor on
                    // the remote side.
                    Bitmap scaledIcon = Bitmap.createScaledBitmap(iconSource, getIconSize(), getIconSize(), true);
                    row.setImageViewBitmap(R.id.notIcon, scaledIcon);
                    row.setInt(R.id.notIcon, "setColorFilter", getIconColor());
                } else {
                    // Reached when the type drawable can't be decoded as a bitmap; the info
                    // drawable is set by resource id, so it is neither scaled nor tinted.
                    row.setImageViewResource(R.id.notIcon, R.drawable.ic_info_black_24dp);
                }
            }
        }
    }

    /**
     * Rows whose action suffix is the same share one PendingIntent, because matching uses action
     * and request code, not extras; FLAG_UPDATE_CURRENT then gives that PendingIntent the
     * click_type of the latest call.
     */
    public void clickTarget(Context context, RemoteViews row, String action) {
        // The action is a fixed prefix plus the caller's suffix, so suffix "A" gives
        // ca.fenrinix.messagecenterplus.CLICK_WIDGET_A; setPackage keeps delivery inside the app.
        Intent leftClickIntent = new Intent("ca.fenrinix.messagecenterplus.CLICK_WIDGET_" + action)
                .setPackage(context.getPackageName());
        leftClickIntent.putExtra("click_type", getType());
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, leftClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        row.setOnClickPendingIntent(R.id.notification, pi);
    }

    public void counterView(Context context, RemoteViews row) {
        if (getType() != Notification.NONE ) {
            int counterViewId = R.id.notCount;
            // Bubble mode writes the count into the mini text view over a tinted circle. Any other
            // counterType, COUNTER_REGULAR for example, uses the plain notCount view with no
            // background.
            if (getCounterType() == COUNTER_BUBBLE) {
                counterViewId = R.id.notMiniCount;
                Resources resources = context.getResources();
                Bitmap countBackground = BitmapFactory.decodeResource(resources, R.drawable.ic_circle_black_24dp);
                if (null != countBackground) {

                    // The circle is stretched beyond the text size: the default 48 gives a 54 by
                    // 60 pixel bitmap, 6 pixels taller than wide.
                    Bitmap scaledBackground = Bitmap.createScaledBitmap(countBackground, getCounterSize()+6, getCounterSize()+12, true);
                    row.setImageViewBitmap(R.id.notMiniCountBackground, scaledBackground);
                    row.setInt(R.id.notMiniCountBackground, "setColorFilter", getCounterBackgroundColor());
                    row.setViewVisibility(R.id.notMiniCountBackground, View.VISIBLE);
                }
            }
            // This method only ever makes views visible. It never hides the counter view of the
            // other mode or the bubble background.
            row.setViewVisibility(counterViewId, View.VISIBLE);
            // A trailing space is appended, so a counter of 3 shows as "3 ". The size is set in
            // raw pixels, unlike header and footer.
            row.setTextViewText(counterViewId, Integer.toString(getCounter()) + " ");
            row.setTextColor(counterViewId,getCounterTextColor());
            row.setTextViewTextSize(counterViewId, TypedValue.COMPLEX_UNIT_PX, getCounterSize());
        }
    }

    /**
     * Header and footer sizes are in dip, so they scale with screen density, while the counter
     * size is in pixels.
     */
    public void textView(Context context, RemoteViews row) {
        if (getType() != Notification.NONE ) {
            row.setTextViewText(R.id.notHeader, getHeader());
            row.setTextColor(R.id.notHeader,getHeaderColor());
            row.setTextViewTextSize(R.id.notHeader, TypedValue.COMPLEX_UNIT_DIP, getHeaderSize());

            row.setTextViewText(R.id.notFooter, getFooter());
            row.setTextColor(R.id.notFooter,getFooterColor());
            row.setTextViewTextSize(R.id.notFooter, TypedValue.COMPLEX_UNIT_DIP, getFooterSize());
        }
    }

    /**
     * Shows only the time when the timestamp falls on today's date, in 24-hour or 12-hour form as
     * Prefs selects; otherwise it shows the locale's default date with no time. For a message at
     * 14:05 today that gives "14:05", or "02:05 PM" in an English locale; a message from yesterday
     * gives only its date.
     */
    private String getDateTime(long timeToCheck, Context context) {
        DateFormat localeDateFormat = DateFormat.getDateInstance();

        Calendar now = Calendar.getInstance();
        Calendar receivedAt = Calendar.getInstance();
        receivedAt.setTimeInMillis(timeToCheck);

        // Compares YEAR and DAY_OF_YEAR in the default time zone, so a timestamp later today, even
        // one in the future, also counts as today.
        boolean today = (now.get(Calendar.YEAR) == receivedAt.get(Calendar.YEAR)) && (now.get(Calendar.DAY_OF_YEAR) == receivedAt.get(Calendar.DAY_OF_YEAR));

        if (today) {
            String timeFormat;
            if (Prefs.show24Hour(context))
                timeFormat = "HH:mm";
            else
                timeFormat = "hh:mm a";
            // The pattern-based formatter uses the default locale, so the AM/PM marker follows it.
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
            return sdf.format(receivedAt.getTime());
        } else {
            return localeDateFormat.format(receivedAt.getTime());
        }
    }

    public boolean isDynamicLocation() {
        return dynamicLocation;
    }

    public void setDynamicLocation(boolean dynamicLocation) {
        this.dynamicLocation = dynamicLocation;
    }

    public String getWeatherLocationName() {
        return weatherLocationName;
    }

    public void setWeatherLocationName(String weatherLocationName) {
        this.weatherLocationName = weatherLocationName;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getWeatherJson() {
        return weatherJson;
    }

    public void setWeatherJson(String weatherJson) {
        this.weatherJson = weatherJson;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }
}
