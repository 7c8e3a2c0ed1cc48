/*
 * Turns an incoming cloud message into a system notification on a worker thread. The message type
 * from GoogleCloudMessaging and the intent's extras decide whether to show it. A notification is
 * posted only for a "gcm" message with non-empty Summary and Message strings. It opens App when
 * tapped and briefly wakes the screen. Every intent, shown or not, ends at
 * GcmReceiver.completeWakefulIntent.
 */
package com.melnetro.assemblage;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmService extends IntentService
{
    public GcmService()
    {
        // The class name becomes the name of the worker thread that IntentService runs
        // onHandleIntent on.
        super(GcmService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Null checks come first so the emptiness checks below can call methods on both strings;
        // Title is never checked and may be null.
        if (!extras.isEmpty() && null != extras.getString("Summary") && null != extras.getString("Message"))
        {
            // Only regular messages are shown; send errors and deleted-message notices are ignored
            if (!extras.getString("Summary").equalsIgnoreCase("") && !extras.getString("Message").equalsIgnoreCase("") &&
                    !"send_error".equals(messageType) && !"deleted_messages".equals(messageType))
            {
                if ("gcm".equals(messageType))
                {
                    // Title fills both the title and ticker, Summary the collapsed text and
                    // Message the expanded text; the fixed id 1 used below means a later message
                    // replaces an earlier one.
                    Notification.Builder noti = new Notification.Builder(this)
                            .setVisibility(Notification.VISIBILITY_PUBLIC)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setCategory(Notification.CATEGORY_MESSAGE)
                            .setAutoCancel(true)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                            .setContentTitle(extras.getString("Title"))
                            .setTicker(extras.getString("Title"))
                            .setContentText(extras.getString("Summary"))
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setStyle(new Notification.BigTextStyle().bigText(extras.getString("Message")));

                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
                    // messages instead of adding a new one each time.
                    PendingIntent pending = PendingIntent.getActivity(this, 0, new Intent(getApplicationContext(), App.class), PendingIntent.FLAG_UPDATE_CURRENT);
                    noti.setContentIntent(pending);

                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                            PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                                    PowerManager.FULL_WAKE_LOCK, "Assemblage");
                    // The 15000 ms timeout lets the wake lock release itself after 15 seconds, as
                    // nothing here releases it.
                    wakeLock.acquire(15000);

                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, noti.build());
                }
            }
        }

        GcmReceiver.completeWakefulIntent(intent);
    }
}
