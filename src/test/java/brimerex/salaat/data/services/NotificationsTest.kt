/*
 * Tests the notification side of the app through Robolectric shadows. This covers
 * ServiceNotifications scheduling prayer alarms and posting alerts, BroadcastReceiverNotifications
 * restarting it after clock changes, and MyFirebaseMessagingService handling a push. Before each
 * test the process is set up once per application, exact alarms are allowed, and a location and a
 * +5.5 hour zone are stored through BasicUtils. Features are switched on through TinyDB, the
 * service is run through create and startCommand, and the results are read from the shadowed
 * AlarmManager and NotificationManager.
 */
package brimerex.salaat.data.services

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.text.format.Time
import brimerex.salaat.AppHost
import brimerex.salaat.data.broadcastreceivers.BroadcastReceiverNotifications
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.util.BasicUtils
import brimerex.salaat.util.MyFirebaseMessagingService
import brimerex.salaat.util.UtilCalendar
import brimerex.salaat.util.UtilNamaazTimesCalculator
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * These are getters, so each access builds a new TinyDB or shadow and reads the current state
     * rather than a snapshot.
     */
    private val tinyDB get() = TinyDB(app)
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun start() {
        // startProcess does its setup only when the application instance is new, which each
        // Robolectric test gets.
        AppHost.startProcess()
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        BasicUtils.setLatLongInDb(app, LatLng(19.076, 72.8777))
        BasicUtils.setTzInDb(app, 5.5f)
    }

    /**
     * The service goes through onCreate, then onStartCommand with flags 0 and start id 1. The
     * returned service is used to inspect its foreground state.
     */
    private fun runService(intent: Intent = Intent(app, ServiceNotifications::class.java)) =
        Robolectric.buildService(ServiceNotifications::class.java, intent).create().startCommand(0, 1).get()

    @Test
    fun anAlarmForEachEnabledPrayerOnly() {
        runService()
        // With no prayer alert enabled, no alarm is scheduled.
        assertNull(alarms.peekNextScheduledAlarm())

        tinyDB.putBoolean("zawaal_namaz_alert", true)
        val service = runService()
        val alarm = alarms.peekNextScheduledAlarm()!!
        // the next Zawaal at the stored place, today's or tomorrow's
        val now = System.currentTimeMillis()
        // The expected trigger is worked out independently. Adding 19,800,000 ms (5.5 hours) to
        // now in a UTC Time gives the local date, and set(monthDay, month, year) moves it to that
        // date's midnight. Subtracting 19,800,000 again gives local midnight as an instant, and
        // Zawaal's hours are added, for example 12.5 h adds 45,000,000 ms. Offsets 0 and 1 give
        // today and tomorrow, and the first one still in the future is expected.
        val zawaal = (0..1).map { offset ->
            val day = Time(Time.TIMEZONE_UTC).apply { set(now + (5.5 * 3_600_000).toLong() + offset * 86_400_000L); set(monthDay, month, year) }
            val calculator = UtilNamaazTimesCalculator().apply { setLocation(19.076, 72.8777); time = day; timezone = 5.5f }
            day.toMillis(true) - 19_800_000L + (calculator.namaazTimes[3] * 3_600_000).toLong()
        }.first { it > now }
        assertEquals(zawaal, alarm.triggerAtMs)
        // The alarm's PendingIntent has to start ServiceNotifications itself.
        assertEquals(ServiceNotifications::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        // foreground at once (as the boot receiver needs), and out of it when done
        assertTrue(shadowOf(service).isForegroundStopped)
    }

    @Test
    fun theAlarmPostsItsPrayerAlertWithOrWithoutAzaan() {
        tinyDB.putBoolean("fajar_namaz_alert", true)
        // 1 is Fajr's index in namaazTimes. With only the alert enabled, the post goes to the
        // Namaaz channel.
        runService(Intent(app, ServiceNotifications::class.java).putExtra(ServiceNotifications.EXTRA_NAMAAZ, 1))
        val plain = notifications.single { it.extras.getString(Notification.EXTRA_TITLE) == "Fajr" }
        assertEquals("Namaaz", plain.channelId)

        tinyDB.putBoolean("fajar_azaan_alert", true)
        // single also requires the second run to leave just one Fajr notification, now on the
        // NamaazAzaan channel.
        runService(Intent(app, ServiceNotifications::class.java).putExtra(ServiceNotifications.EXTRA_NAMAAZ, 1))
        val azaan = notifications.single { it.extras.getString(Notification.EXTRA_TITLE) == "Fajr" }
        assertEquals("NamaazAzaan", azaan.channelId)
        // The azaan channel's sound URI has to end in the raw azaan resource id.
        assertTrue(app.getSystemService(NotificationManager::class.java).getNotificationChannel("NamaazAzaan").sound.toString().endsWith("/${brimerex.salaat.R.raw.azaan}"))
    }

    @Test
    fun aPersonalEventIsNotifiedOnItsDayOnly() {
        // A local class with the same field names, serialised by Gson in the shape that
        // pevent_list is read in.
        class PersonalEvent(val eventName: String, val day: Int, val month: Int)
        // today holds the Misri day at index 0 and the month at index 1. The second event takes
        // day 1, or 2 when today is the 1st, so it never falls on today.
        val today = UtilCalendar.getMisriDate(Time().apply { setToNow() })
        tinyDB.putListString("pevent_list", listOf(
            Gson().toJson(PersonalEvent("Today's event", today[0], today[1])),
            Gson().toJson(PersonalEvent("Another day", if (today[0] == 1) 2 else 1, today[1]))))
        runService()
        // With personalEventNotification off, today's event posts nothing.
        assertTrue(notifications.none { it.extras.getString(Notification.EXTRA_TEXT) == "Today's event" })
        tinyDB.putBoolean("personalEventNotification", true)
        runService()
        // Only the event whose day and month match today's Misri date is posted.
        assertEquals(listOf("Today's event"), notifications.filter { it.channelId == "PersonalEvents" }.map { it.extras.getString(Notification.EXTRA_TEXT) })
        // checked once a day, and tomorrow's check is scheduled
        assertNotNull(alarms.peekNextScheduledAlarm())
    }

    @Test
    fun clockChangesRestartTheServiceInTheForeground() {
        // The manifest has to declare exactly one receiver in this package for time zone changes,
        // and it is this one.
        val declared = app.packageManager.queryBroadcastReceivers(Intent(Intent.ACTION_TIMEZONE_CHANGED).setPackage(app.packageName), 0)
        assertEquals(BroadcastReceiverNotifications::class.java.name, declared.single().activityInfo.name)
        // onReceive is called directly with a time change; it has to start ServiceNotifications.
        BroadcastReceiverNotifications().onReceive(app, Intent(Intent.ACTION_TIME_CHANGED))
        val started = shadowOf(app).nextStartedService
        assertEquals(ServiceNotifications::class.java.name, started.component!!.className)
    }

    @Test
    fun aPushShowsItsNotificationAndMarksTheDataForSync() {
        // A nonzero value, so the reset to 0 below can be seen.
        tinyDB.putLong("last_update", 12345L)
        // Keys in the format RemoteMessage reads: gcm.n.e set to 1 makes it a notification
        // message, and gcm.n.title and gcm.n.body carry its texts.
        val bundle = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "New miqaat")
            putString("gcm.n.body", "Details inside")
            putString("google.priority", "high")
        }
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(bundle))
        val push = notifications.single { it.channelId == "Push" }
        assertEquals("New miqaat", push.extras.getString(Notification.EXTRA_TITLE))
        // Tapping the push has to open MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(push.contentIntent).savedIntent.component!!.className)
        // last_update goes back to 0, and ServiceNotifications is started.
        assertEquals(0L, tinyDB.getLong("last_update", -1))
        assertEquals(ServiceNotifications::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
