package com.obbevio.bluespider.hermina;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * NotificationUtils
 * Utilities class to handle notification alerts, actions etc.
 *
 */

class NotificationUtils 
{
	// Context
	private Context mContext;

	/**
	 * Class constructor.
	 * @param mContext - Context.
	 */
    NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Shows a notification, with a big picture if the image URL can be loaded.
     * @param title
     * @param message
     * @param timeStamp
     * @param intent
     * @param imageUrl
     */
    final void showNotification(String title, String message, String timeStamp, Intent intent, String imageUrl) {
    	// A null or empty message shows nothing, whether or not an image URL is given.
    	if(TextUtils.isEmpty(message)) {return;}

    	// Set notification settings
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent. Each call therefore replaces the extras that earlier, still-visible
        // notifications will deliver.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Check if image exists
        if (!TextUtils.isEmpty(imageUrl)) 
        {
            if (imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) 
            {
                // This is a blocking network fetch on the calling thread. On the main thread
                // Android throws NetworkOnMainThreadException, which the IOException handler does
                // not catch. A null result falls back to the small notification.
                Bitmap bitmap = getBitmapFromURL(imageUrl);

                // Null check for bitmap
                if (bitmap != null) {
                    showBigNotification(bitmap, builder, R.mipmap.ic_launcher, title, message, timeStamp, pendingIntent, uri);
                } 
                else 
                {showSmallNotification(builder, R.mipmap.ic_launcher, title, message, timeStamp, pendingIntent, uri);}
            }
            else
            {showSmallNotification(builder, R.mipmap.ic_launcher, title, message, timeStamp, pendingIntent, uri);}
        } 
        else 
        {showSmallNotification(builder, R.mipmap.ic_launcher, title, message, timeStamp, pendingIntent, uri);}
    }

    /**
     * UTILS Functions below.
     */

    /**
     * Clears all notifications.
     */
    static void clearAllNotifications() {
        // The stored list is cleared before cancelling, so the next inbox notification starts with
        // only its own message.
        MyPreferenceManager pref = MyApplication.getInstance().getPrefManager();
        pref.clearNotification();
        NotificationManager notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, including the ongoing inbox one that the
        // user cannot swipe away.
        notificationManager.cancelAll();
    }

    /**
     * Returns Spanned Html.
     * @param html - html.
     * @return Spanned html.
     */
    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(String html){
        Spanned result;
        // On API 24 and later, FROM_HTML_MODE_LEGACY gives the same result as the older
        // one-argument call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Returns bitmap from URL. Important not to run on main UI thread - slow.
     * @param strURL - URL.
     * @return bitmap from given URL - can be null.
     */
    private Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // BitmapFactory returns null for data it cannot decode, and an IOException also yields
            // null. Callers treat both cases as no image.
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gives timestamp in milliseconds.
     * @param date
     * @return Timestamp in milliseconds as long.
     */
    private static long getTimeMilliSec(String date) {
        // The string is parsed in the device's default time zone. An unparseable string leaves the
        // result at 0, the epoch.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        long milliseconds = 0;
        try {
            Date d = format.parse(date);
            milliseconds = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

    /**
     * Shows big photo notification with image.
     * @param bitmap - image.
     * @param builder - NotificationCompat Builder
     * @param smallIcon - Small icon id.
     * @param title - title.
     * @param message - message.
     * @param timeStamp - time.
     * @param resultPendingIntent - PendingIntent.
     * @param alarmSound - Sound.
     */
    private void showBigNotification(Bitmap bitmap, NotificationCompat.Builder builder, int smallIcon, String title, String message, String timeStamp, PendingIntent resultPendingIntent, Uri alarmSound) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(fromHtml(message).toString());
        bigPictureStyle.bigPicture(bitmap);

        // Builder setters keep the last value set, so the later setWhen and setSmallIcon calls
        // override setWhen(0) and smallIcon.
        builder.setSmallIcon(smallIcon)
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(bigPictureStyle)
                .setWhen(getTimeMilliSec(timeStamp))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), smallIcon))
                .setContentText(message);

        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 101 differs from the 100 used by showSmallNotification. A picture notification
        // replaces only the previous picture one and can appear alongside the inbox one.
        notificationManager.notify(101, notification);
    }

    /**
     * Shows small photo notification without image.
     * @param builder - NotificationCompat Builder
     * @param smallIcon - Small icon id.
     * @param title - title.
     * @param message - message.
     * @param timeStamp - time.
     * @param resultPendingIntent - PendingIntent.
     * @param alarmSound - Sound.
     */
    private void showSmallNotification(NotificationCompat.Builder builder, int smallIcon, String title, String message, String timeStamp, PendingIntent resultPendingIntent, Uri alarmSound) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // When CommonUtil.enabled is true, the inbox lists every stored message with this one
        // last. Otherwise it shows only this message.
        if(CommonUtil.enabled)
        {
            // Save the notifications to preferences.
            MyPreferenceManager pref = MyApplication.getInstance().getPrefManager();
            pref.addNotification(message);

            // Add notification messages from preferences.
            String notificationString = pref.getNotifications();
            // Pattern.quote is required because "{" and "|" are regex metacharacters. Trailing
            // empty pieces are dropped by split. notificationString is non-null here because a
            // non-empty message was just stored.
            List<String> notificationList = Arrays.asList(notificationString.split(Pattern.quote("{||}")));
            for (int j = 0; j <= notificationList.size() -1; j++) {
                inboxStyle.addLine(notificationList.get(j));
            }
        }
        else
            {inboxStyle.addLine(message);}

        Notification notification;
        // The notification is ongoing, so the user cannot swipe it away. It stays until tapped
        // (auto-cancel) or cancelled, for example by clearAllNotifications.
        notification = builder.setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(inboxStyle)
                .setWhen(getTimeMilliSec(timeStamp))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), smallIcon))
                .setContentText(message)
                .setOngoing(true)
                .build();

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 100 replaces the previous inbox notification each time. The accumulated
        // lines come from the stored list, not from stacked notifications.
        notificationManager.notify(100, notification);
    }
}
