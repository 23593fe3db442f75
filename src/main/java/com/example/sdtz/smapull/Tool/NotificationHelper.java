/*
 * Posts two kinds of notification: a progress notification with id 1 on the channel named by
 * channelId, and a custom RemoteViews notification with id 2 on a music channel. On Android O and
 * later, each call creates its channel before notifying; older versions build with
 * NotificationCompat and no channel. Both show methods store the manager and the built
 * notification in public fields. For that reason, cancelNotification only acts after a show method
 * has run on the same instance, and it then clears every notification the app has posted.
 */
package com.example.sdtz.smapull.Tool;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.example.sdtz.smapull.R;

public class NotificationHelper {

    /**
     * Used only by the progress notification; the custom notification uses its own literal channel
     * id.
     */
    private static final String channelId = "channel_id";
    public static final String channelName = "chanel_name";
    //消息通知栏
//定义NotificationManager
    public NotificationManager notificationManager;
    //定义Notification
    public Notification notification;

    //显示带进度的通知栏
    public void showProgressNotification(Context context, String title, String textContent, int progress) {
        // Stays null below O. It is only read inside later checks for the same version, so older
        // versions never touch it.
        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            //通知指示灯颜色
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(false); //是否在久按桌面图标时显示此渠道的通知
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The maximum is 100, so progress is treated as a percentage; for example, 45 fills
            // the bar to 45 of 100. setOnlyAlertOnce lets repeated calls, which repost id 1 and
            // replace the previous one, update silently after the first alert.
            notification = new Notification.Builder(context, channelId)
                    .setContentTitle(title)
                    .setContentText(textContent)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.toplogo)
                    .setProgress(100, progress, false)
                    .setColor(Color.parseColor("#FEDA26"))
                    .setOnlyAlertOnce(true)// 更新进度时只提醒一次
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context).setContentTitle(title)
                    .setContentText(textContent)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.toplogo)
                    .setProgress(100, progress, false)
                    .setColor(Color.parseColor("#FEDA26"))
                    .setOnlyAlertOnce(true)
                    .build();
        }
        // Fetched again on every call and kept in the field so that cancelNotification can reach
        // it later.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second channel, so calling
            // this on every progress update is allowed.
            notificationManager.createNotificationChannel(channel);
        }
        //设为常驻通知
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        //发送通知
        notificationManager.notify(1, notification);
    }

    public void cancelNotification(){
        // Null until a show method has run, in which case nothing is cancelled. cancelAll removes
        // the custom notification 2 as well as the progress one.
        if(null != notificationManager){
            notificationManager.cancelAll();
        }
    }

    /**
     * onGoing decides whether the posted notification is marked ongoing, which keeps the user from
     * swiping it away.
     */
    public void showCustomNotification(RemoteViews view, Context context, String song_name, boolean onGoing) {
        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the music channel id, independent of channelId, so this channel's settings are
            // separate from those of the progress channel.
            channel = new NotificationChannel("music", "musicTo", NotificationManager.IMPORTANCE_DEFAULT);
            //通知指示灯颜色
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(false); //是否在久按桌面图标时显示此渠道的通知
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(context, "music")
                    .setCustomContentView(view)
                    .setSmallIcon(R.drawable.logo)
                    .setColor(Color.parseColor("#FEDA26"))
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.logo)
                    .setCustomContentView(view)
                    .setColor(Color.parseColor("#FEDA26"))
                    .build();
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(channel);
        }
        //发送通知
        if (onGoing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        // Id 2 differs from the progress notification's id 1, so both can show at once, and each
        // call replaces only its own earlier post.
        notificationManager.notify(2, notification);
    }
}
