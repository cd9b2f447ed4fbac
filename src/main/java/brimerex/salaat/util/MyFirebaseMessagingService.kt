/*
 * Turns incoming Firebase messages that carry a notification payload into a high-priority system
 * notification that opens MainActivity. Before posting, it stores 0 under last_update in TinyDB.
 * For messages whose priority equals 1, it also starts ServiceNotifications. On Android O and
 * later it creates the Push channel on every message, then notifies with the fixed NOTIFIER_PUSH
 * id.
 */
package brimerex.salaat.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import brimerex.salaat.R
import brimerex.salaat.data.services.ServiceNotifications
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.ui.MainActivity

/**
 * Handles incoming FCM messages.
 * - onMessageReceived(): shows a notification for messages that carry a
 *   "notification" payload.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {
    private lateinit var tinyDB: TinyDB

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Data-only messages without a notification payload are ignored.
        if (remoteMessage.notification != null) {
            showNotification(remoteMessage.notification?.title, remoteMessage.notification?.body,remoteMessage.priority)
        }
    }

    private fun showNotification(title: String?, body: String?,priority:Int) {
        tinyDB = TinyDB(this)
        tinyDB.putLong("last_update", 0)
        // RemoteMessage reports high-priority delivery as 1, so only those messages start the
        // service.
        if(priority==1) {
            startService(Intent(this, ServiceNotifications::class.java))
        }
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later, and FLAG_ONE_SHOT
        // lets the intent fire once; CLEAR_TOP brings an existing MainActivity forward instead of
        // stacking another.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(this, "Push")
            .setSmallIcon(R.drawable.splash_icon)
            .setContentTitle(title)
            .setContentText(body)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setOngoing(false)

        val notificationMgr = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists only updates its name, so repeating this per
        // message keeps the channel in place; below Android O the builder's PRIORITY_MAX applies
        // instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                "Push", "Push notifications",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            notificationChannel.lightColor = Color.GRAY
            notificationChannel.lockscreenVisibility =
                Notification.VISIBILITY_PUBLIC
            notificationMgr.createNotificationChannel(
                notificationChannel
            )
        }
        // Because the id is fixed, each new push replaces any earlier push notification still
        // shown.
        notificationMgr.notify(ServiceNotifications.NOTIFIER_PUSH, builder.build())
    }
}
