/*
 * Each start of the service is one pass that ends in stopSelf: onStartCommand goes foreground,
 * posts the alert named by the alarm's extra, posts today's personal events, and then scheduleNext
 * works out the single next alarm. All settings are read from TinyDB. Prayer times come from
 * UtilNamaazTimesCalculator and personal-event dates from UtilCalendar. Every alarm uses request
 * code 0 and this service's own Intent. Since PendingIntent matching ignores extras, each new
 * schedule replaces the last one, and the cancel path can find it without knowing its extra.
 */
package brimerex.salaat.data.services

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.text.format.Time
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import brimerex.salaat.R
import brimerex.salaat.data.repositories.DuaRepository
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.util.BasicUtils
import brimerex.salaat.util.UtilCalendar
import brimerex.salaat.util.UtilNamaazTimesCalculator
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Posts the prayer alerts the user enabled and the day's personal events. Each start posts what
 * is due, schedules its next start with an exact alarm (this service's own PendingIntent, which
 * MainActivity looks for) and stops; with nothing to schedule no alarm is left.
 *
 * Alerts: Fajr, Zawaal and Magrib (fajar_, zawaal_, magrib_namaz_alert), with the azaan
 * (R.raw.azaan) when the matching *_azaan_alert is on. Personal events (personalEventNotification):
 * each pevent_list entry whose Misri day and month are today's, checked once a day.
 */
@AndroidEntryPoint
class ServiceNotifications : Hilt_ServiceNotifications() {

    /**
     * This is filled by the base class's onCreate, so it is already set when onStartCommand runs.
     */
    @Inject
    lateinit var duaRepository: DuaRepository

    companion object {
        const val NOTIFIER_PUSH = 1
        private const val NOTIFIER_SERVICE = 2
        /**
         * NOTIFIER_NAMAAZ is the same id for every prayer alert, so a newer alert replaces the
         * older one. Personal events use 100 plus their list position, which keeps them apart from
         * ids 1 to 3.
         */
        private const val NOTIFIER_NAMAAZ = 3
        private const val NOTIFIER_PERSONAL_EVENT = 100
        /** The namaazTimes index whose alarm started the service. */
        const val EXTRA_NAMAAZ = "namaaz_index"
        /**
         * Each index is a slot of namaazTimes and doubles as the alarm's extra. The value -1
         * stands for the midnight wake-up that only checks personal events.
         */
        private val ALERTS = listOf(
            Alert(1, "fajar_namaz_alert", "fajar_azaan_alert", "Fajr"),
            Alert(3, "zawaal_namaz_alert", "zawaal_azaan_alert", "Zawaal"),
            Alert(6, "magrib_namaz_alert", "magrib_azaan_alert", "Magrib")
        )
        /**
         * The prayer times and the stored timezone are in hours and are multiplied by this. For
         * example, an offset of 3 becomes 10,800,000 ms.
         */
        private const val HOUR = 3_600_000L
    }

    /**
     * This is created again on every onStartCommand.
     */
    private lateinit var tinyDB: TinyDB

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        tinyDB = TinyDB(this)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // started as a foreground service from boot: foreground at once, for as long as this takes
        channel(manager, "Service", "Background", NotificationManager.IMPORTANCE_MIN, null)
        // NOTIFIER_SERVICE differs from the alert ids, so removing this notification at the end
        // leaves the posted alerts in place.
        startForeground(NOTIFIER_SERVICE, NotificationCompat.Builder(this, "Service")
            .setSmallIcon(R.drawable.splash_icon).setContentTitle("Updating prayer alerts").build())

        // A null intent or a missing extra gives -1, which matches no Alert. In that case only
        // personal events and scheduling run. An alarm set for Magrib carries 6.
        val fired = intent?.getIntExtra(EXTRA_NAMAAZ, -1) ?: -1
        // The flag is checked again when the alarm fires, so an alert the user turned off after it
        // was scheduled is not posted.
        ALERTS.firstOrNull { it.index == fired && tinyDB.getBoolean(it.flag) }?.let { postAlert(manager, it) }
        postPersonalEvents(manager)
        scheduleNext()

        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        stopSelf(startId)
        // The service is not restarted if it is killed; its next start comes from the alarm.
        return START_NOT_STICKY
    }

    private fun channel(manager: NotificationManager, id: String, name: String, importance: Int, sound: Uri?) {
        // Channels exist only from API 26. Below that, NotificationCompat ignores the channel id
        // and the builder's own sound applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(id, name, importance)
        if (sound != null) {
            channel.setSound(sound, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
        }
        manager.createNotificationChannel(channel)
    }

    /** A prayer alert: its namaazTimes index, its flag, its azaan flag, its name. */
    private class Alert(val index: Int, val flag: String, val azaanFlag: String, val name: String)

    private fun postAlert(manager: NotificationManager, alert: Alert) {
        val azaan = tinyDB.getBoolean(alert.azaanFlag)
        val sound = Uri.parse("android.resource://$packageName/${R.raw.azaan}")
        /**
         * A channel's sound is fixed when the channel is first created, so alerts with and without
         * azaan need separate channel ids.
         */
        val channelId = if (azaan) "NamaazAzaan" else "Namaaz"
        channel(manager, channelId, if (azaan) "Prayer alerts with azaan" else "Prayer alerts",
            NotificationManager.IMPORTANCE_HIGH, if (azaan) sound else null)
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.splash_icon)
            .setContentTitle(alert.name)
            .setContentText("It is time for ${alert.name}")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
        /**
         * Before API 26 this sets the sound; from API 26 on, the channel's sound is used instead.
         */
        if (azaan) builder.setSound(sound)
        manager.notify(NOTIFIER_NAMAAZ, builder.build())
    }

    private fun postPersonalEvents(manager: NotificationManager) {
        // This returns before the day key is written, so turning the setting on later in the day
        // still posts that day's events.
        if (!tinyDB.getBoolean("personalEventNotification")) return
        val today = Time()
        today.setToNow()
        // This gives one key per local calendar day; yearDay counts from 0.
        val key = "${today.year}-${today.yearDay}"
        if (tinyDB.getString("personal_events_notified") == key) return
        // The key is written before any posting and even when no event matches, so later starts on
        // the same day post nothing.
        tinyDB.putString("personal_events_notified", key)
        val misri = UtilCalendar.getMisriDate(today)
        channel(manager, "PersonalEvents", "Personal events", NotificationManager.IMPORTANCE_DEFAULT, null)
        // A missing list reads as empty, and then nothing is posted.
        tinyDB.getListString("pevent_list").forEachIndexed { i, json ->
            val event = Gson().fromJson(json, PersonalEvent::class.java)
            if (event.day == misri[0] && event.month == misri[1]) {
                manager.notify(NOTIFIER_PERSONAL_EVENT + i, NotificationCompat.Builder(this, "PersonalEvents")
                    .setSmallIcon(R.drawable.splash_icon)
                    .setContentTitle("Personal Event")
                    .setContentText(event.eventName)
                    .setAutoCancel(true)
                    .build())
            }
        }
    }

    /**
     * Gson fills these fields by name from each JSON entry.
     */
    private class PersonalEvent(val eventName: String, val day: Int, val month: Int)

    /** The next enabled alert after now (today's or tomorrow's), else tomorrow's first minute. */
    private fun scheduleNext() {
        val now = System.currentTimeMillis()
        /**
         * This holds the alarm time in ms and the ALERTS index to put in the extra.
         */
        var next: Pair<Long, Int>? = null
        /**
         * Without a stored location no prayer alert is scheduled, and only the personal-event
         * fallback can apply.
         */
        val location = BasicUtils.getLatLongFromDb(this)
        val tz = BasicUtils.getTzFromDb(this)
        if (location != null) {
            // The loop covers today and tomorrow at the location, so once today's last alert has
            // passed, tomorrow's first one is found.
            for (dayOffset in 0..1) {
                // the date at the stored location, and its midnight there
                val day = Time(Time.TIMEZONE_UTC)
                // Adding the offset and reading the result as UTC gives the wall-clock date at the
                // location, whatever the device's zone. For example, with an offset of 3, 22:30
                // UTC reads as 01:30 on the next date.
                day.set(now + (tz * HOUR).toLong() + dayOffset * 24 * HOUR)
                day.set(day.monthDay, day.month, day.year)
                // This is 00:00 UTC of that date minus the offset, which is the instant of
                // midnight at the location. In the example it is 21:00 UTC of the earlier date.
                val midnight = day.toMillis(true) - (tz * HOUR).toLong()
                val calculator = UtilNamaazTimesCalculator()
                calculator.setLocation(location.latitude, location.longitude)
                calculator.time = day
                calculator.timezone = tz
                val times = calculator.namaazTimes
                for (alert in ALERTS) {
                    if (!tinyDB.getBoolean(alert.flag)) continue
                    // A time of 18.5 hours gives midnight plus 66,600,000 ms.
                    val at = midnight + (times[alert.index] * HOUR).toLong()
                    // The time must be strictly after now, so the alert that just fired is not set
                    // again; the earliest time across both days wins.
                    if (at > now && (next == null || at < next.first)) next = Pair(at, alert.index)
                }
            }
        }
        /**
         * If personal events are off and no alert is pending, next stays null and the alarm is
         * cancelled.
         */
        if (next == null && tinyDB.getBoolean("personalEventNotification")) {
            val tomorrow = Time()
            tomorrow.set(now + 24 * HOUR)
            tomorrow.set(tomorrow.monthDay, tomorrow.month, tomorrow.year)
            // This is one minute after tomorrow's local midnight in the device's zone. The extra
            // -1 means no prayer alert.
            next = Pair(tomorrow.toMillis(true) + 60_000, -1)
        }
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (next == null) {
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists. This Intent,
            // which has no extra, still matches the scheduled one.
            PendingIntent.getService(this, 0, Intent(this, ServiceNotifications::class.java),
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)?.let {
                alarmManager.cancel(it)
                // Cancelling the PendingIntent itself as well as the alarm means later
                // FLAG_NO_CREATE lookups no longer find it.
                it.cancel()
            }
            return
        }
        /**
         * FLAG_UPDATE_CURRENT swaps in the new extra. Setting the alarm with the same
         * PendingIntent replaces any earlier alarm.
         */
        val pendingIntent = PendingIntent.getService(this, 0,
            Intent(this, ServiceNotifications::class.java).putExtra(EXTRA_NAMAAZ, next.second),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        /**
         * From API 31, exact alarms need the user's permission. Without it the inexact call may
         * fire late.
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.first, pendingIntent)
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.first, pendingIntent)
        }
    }
}
