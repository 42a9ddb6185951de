/*
 * Wraps one Context to play the default notification sound and to post notifications.
 * showNotificationMessage makes sure the channel exists on Android 8 and later, then posts a
 * notification that clears itself when tapped and opens the caller's intent. The static
 * isAppIsInBackground reads the running processes and needs no instance.
 */
package com.as.delta.firebase;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.as.delta.R;

import java.util.List;

/**
 * Posts the push messages as notifications whose tap opens the given intent.
 */
public class NotificationUtils {

    /**
     * Both instance methods read resources, system services and the ringtone through this one
     * context.
     */
    private final Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void playNotificationSound() {
        // getRingtone returns null when no ringtone can be made for the default URI, for example
        // when no notification sound is set; the check keeps play from being called on null then.
        Ringtone ringtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * True unless one of this app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list skips the loop, so the method returns true.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Both conditions must hold, so a foreground process of another package, or this
                // package's process at a lower importance, does not count as foreground.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        // The same channel id is used for every notification, so they all share one channel.
        String channelId = mContext.getString(R.string.default_notification_channel_id);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel whose id already exists keeps that
        // channel, so doing it on every call is harmless. On older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // The millisecond time cast to int keeps its low 32 bits. It serves as both request code
        // and notification id, so calls in different milliseconds give separate notifications and
        // PendingIntents instead of replacing each other.
        int id = (int) System.currentTimeMillis();
        // Android 12 and later require a PendingIntent to state its mutability, hence
        // FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(id, builder.build());
    }
}
