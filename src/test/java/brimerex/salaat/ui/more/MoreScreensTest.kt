/*
 * Checks the screens outside the library: the majalis list, the connect and sadaqa links, and the
 * qibla compass. Each screen is shown in MainActivity's container by show() or reached from its
 * navigation. Opened links are checked through the Intent Robolectric records, not by starting
 * another app. Only the sadaqa form starts its WebViewActivity, with PostRecordingWebView
 * installed so the page's POST can be compared with the intent's extras. The qibla test feeds
 * sensor readings straight into the fragment and checks the rotations it applies.
 */
package brimerex.salaat.ui.more

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import brimerex.salaat.AppHost
import brimerex.salaat.R
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.stub.ApiServer
import brimerex.salaat.ui.Fragments.CalenderFragment.WebView.WebViewActivity
import brimerex.salaat.ui.Fragments.MajalisFragment
import brimerex.salaat.ui.Fragments.QiblaFragment
import brimerex.salaat.ui.Fragments.SadaqaFragment
import brimerex.salaat.ui.Fragments.ShareFragment
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.util.BasicUtils
import com.google.android.gms.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowWebView

/** Robolectric's WebView records loadUrl only; this one records posts too. */
@Implements(WebView::class)
class PostRecordingWebView : ShadowWebView() {
    /**
     * The last postUrl call as (url, body), with the body decoded as UTF-8, Kotlin's default for
     * String(ByteArray). It stays null until a post happens.
     */
    var posted: Pair<String, String>? = null

    @Implementation
    fun postUrl(url: String, data: ByteArray) {
        posted = Pair(url, String(data))
    }
}

@RunWith(RobolectricTestRunner::class)
class MoreScreensTest {
    private lateinit var server: ApiServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = AppHost.startServer()
        AppHost.startProcess()
    }

    @After
    fun stop() = server.stop()

    private fun MainActivity.show(fragment: Fragment) {
        // commitNow runs the replace before returning, so the fragment's views can be found right
        // after.
        supportFragmentManager.beginTransaction().replace(R.id.container_frameLayout, fragment).commitNow()
        AppHost.idle()
    }


    @Test
    fun majalisNewestFirstInTheChosenLanguage() {
        // Only this test loads data; the other screens are used without it.
        AppHost.loadData()
        val main = AppHost.launchMain()
        main.findViewById<View>(R.id.majalisFragment).performClick()
        AppHost.settle(300)
        fun row(i: Int) = AppHost.laidOut(main.findViewById(R.id.majalis_rv)).findViewHolderForAdapterPosition(i)!!.itemView
        val count = main.findViewById<RecyclerView>(R.id.majalis_rv).adapter!!.itemCount
        assertEquals(4, count)
        // Rows must run newest first. Each title is cut after " - " so that only the majlis name
        // is compared.
        assertEquals(listOf("Majlis 4", "Majlis 3", "Majlis 2", "Majlis 1"), (0 until count).map { row(it).findViewById<TextView>(R.id.majalis_title_en).text.toString().substringAfter(" - ").trim() })
        val before = TinyDB(app).getInt("miqaatLaguage")
        main.findViewById<View>(R.id.language_selection_img).performClick()
        AppHost.idle()
        // The language tap cycles the stored choice through 0, 1 and 2, so a stored 2 wraps to 0.
        assertEquals((before + 1) % 3, TinyDB(app).getInt("miqaatLaguage"))
        row(0).findViewById<View>(R.id.majalis_open_area).performClick()
        // Opening the top row must view a file under the server's /files/ path for Majlis 4, and
        // sharing must go through a chooser.
        assertTrue(shadowOf(main).nextStartedActivity.data.toString().startsWith(server.base + "/files/majlis4-"))
        row(0).findViewById<View>(R.id.share_btn).performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).nextStartedActivity.action)

        // a language tap before the list has loaded
        main.supportFragmentManager.beginTransaction().replace(R.id.container_frameLayout, MajalisFragment()).commitNow()
        // The tap comes before settling. Once loading finishes, the list must hold exactly four
        // rows, neither empty nor doubled.
        main.findViewById<View>(R.id.language_selection_img).performClick()
        AppHost.settle(300)
        assertEquals(4, main.findViewById<RecyclerView>(R.id.majalis_rv).adapter!!.itemCount)
    }

    @Test
    fun connectOpensEachChannel() {
        val main = AppHost.launchMain()
        main.show(ShareFragment())
        // Each tap's started intent is reduced to its scheme. This pins which links are mail,
        // plain http or https without fixing the addresses.
        val opened = listOf(R.id.connect_email_btn, R.id.connect_whatsapp_btn, R.id.connect_youtube_btn, R.id.connect_fd_btn,
            R.id.connect_camera_btn, R.id.connect_facebook_btn).map {
            main.findViewById<View>(it).performClick()
            shadowOf(main).nextStartedActivity.data!!.scheme + ":"
        }
        assertEquals(listOf("mailto:", "http:", "https:", "https:", "https:", "https:"), opened)
    }

    @Test
    fun qiblaBearingAndTheCompassHeading() {
        // Bearings are in degrees from north, within half a degree: about 280 from Mumbai and 119
        // from London.
        assertEquals(280.1, QiblaFragment.qiblaBearing(19.076, 72.8777), 0.5)
        assertEquals(119.0, QiblaFragment.qiblaBearing(51.5072, -0.1276), 0.5)

        val main = AppHost.launchMain()
        main.show(QiblaFragment())
        assertTrue(main.findViewById<TextView>(R.id.qibla_bearing_tv).text.startsWith("No location"))

        // The location is stored and both sensors are added before the new fragment is shown.
        BasicUtils.setLatLongInDb(app, LatLng(51.5072, -0.1276))
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        val magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        sensors.addSensor(accelerometer)
        sensors.addSensor(magnetometer)
        val qibla = QiblaFragment()
        main.show(qibla)
        // The label gives the whole degree and a letter: 119° gets E here, and 270° gets W below.
        assertEquals("Qibla: 119° E", main.findViewById<TextView>(R.id.qibla_bearing_tv).text.toString())
        main.findViewById<SwitchCompat>(R.id.sensor_switch).performClick()
        assertTrue(sensors.hasListener(qibla, magnetometer))
        // lying flat, magnetic north along the device's +x axis: the top points west
        qibla.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(0f, 0f, 9.81f)).build())
        // By SensorManager's rotation-matrix formula, gravity along +z and this field give a first
        // row of (0, -1, 0) and a second of (1, 0, 0). The azimuth is then atan2(-1, 0) = -90°,
        // which reads as 270°.
        qibla.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(floatArrayOf(30f, 0f, -30f)).build())
        assertEquals("270° W", main.findViewById<TextView>(R.id.current_bearing_tv).text.toString())
        // The compass turns by minus the heading. The qibla arrow turns by the bearing minus the
        // heading, 119 - 270 = -151, within a degree.
        assertEquals(-270f, main.findViewById<View>(R.id.CompassID).rotation)
        assertEquals(119f - 270f, main.findViewById<View>(R.id.bearing_LL).rotation, 1f)
        // Removing the fragment must unregister it from every sensor.
        main.supportFragmentManager.beginTransaction().remove(qibla).commitNow()
        assertTrue(!sensors.hasListener(qibla))
    }

    @Test
    @Config(shadows = [PostRecordingWebView::class])
    fun sadaqaPostsTheDonateForm() {
        val main = AppHost.launchMain()
        main.show(SadaqaFragment())
        main.findViewById<View>(R.id.connect_fd_btn).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        // The recorded intent is started for real so the WebView's post can be read from its
        // shadow. The URL and body must match the intent's web_link and post_data.
        val web = AppHost.start(WebViewActivity::class.java, intent)
        val posted = Shadow.extract<PostRecordingWebView>(web.findViewById<WebView>(R.id.event_web_View)).posted
        assertEquals(Pair(intent.getStringExtra("web_link"), intent.getStringExtra("post_data")), posted)
    }
}
