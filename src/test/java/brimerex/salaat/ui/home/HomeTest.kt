/*
 * Tests the Home screen under Robolectric against a local ApiServer. It covers prayer rows and
 * dates, date stepping, the city dialog, the prayer alert switches, miqaats, the quote and majlis,
 * live doas, and when a launch syncs with the server. home() stores a Mumbai location and time
 * zone through BasicUtils, loads the data and launches MainActivity, returning it with the
 * HomeFragment in its container. addToServer and event append rows to the server's tables, and
 * assertions read back HomeFragment's static namaz_time_List and TinyDB keys. CityGeocoder takes
 * Geocoder's place in the one test that resolves a typed city.
 */
package brimerex.salaat.ui.home

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.text.format.Time
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import brimerex.salaat.ui.Fragments.HomeFragment.Adapters.NamazAlertsAdapter
import androidx.recyclerview.widget.RecyclerView
import brimerex.salaat.AppHost
import brimerex.salaat.R
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.stub.ApiServer
import brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity.DuaActivity
import brimerex.salaat.ui.Fragments.HomeFragment.HomeFragment
import brimerex.salaat.ui.Fragments.LibraryFragment
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.util.BasicUtils
import brimerex.salaat.util.UtilCalendar
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Locale
import java.util.TimeZone

/** Robolectric's geocoder knows no places; this one knows two cities, both ways. */
@Implements(Geocoder::class)
class CityGeocoder {
    /**
     * Only locality and coordinates are set, which is all the two lookups below read.
     */
    private fun city(name: String, lat: Double, lng: Double) = Address(Locale.UK).apply { locality = name; latitude = lat; longitude = lng }
    private val cities = listOf(city("London", 51.5072, -0.1276), city("Mumbai", 19.076, 72.8777))

    @Implementation
    fun getFromLocationName(name: String, max: Int): List<Address> = ArrayList(cities.filter { it.locality.equals(name, true) }.take(max))

    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
        ArrayList(cities.filter { Math.abs(it.latitude - lat) < 0.1 && Math.abs(it.longitude - lng) < 0.1 }.take(max))
}

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var server: ApiServer
    private val app = RuntimeEnvironment.getApplication()
    private val tinyDB get() = TinyDB(app)

    @Before
    fun start() {
        server = AppHost.startServer()
        AppHost.startProcess()
        // Granted before every test, so no path tested here waits on a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun stop() = server.stop()

    /**
     * Recomputed from the clock on each call; index 0 is the day, 1 the zero based month and 2 the
     * year.
     */
    private fun today(): IntArray = UtilCalendar.getMisriDate(Time().apply { setToNow() })

    /** Adds rows to a table of the stand-in's data. */
    private fun addToServer(table: String, vararg rows: JsonObject) {
        // Reads the current table, appends the rows and rewrites data/<table>.json, so earlier
        // rows stay and the new ones come last.
        val all = server.table(table)
        rows.forEach { all.add(it) }
        File(server.dir, "data/$table.json").writeText(all.toString())
    }

    /**
     * moon and link default to empty strings; the live doa test puts its night lists in
     * moon_for_prior_night.
     */
    private fun event(id: Int, name: String, day: Int, priority: Int, moon: String = "", link: String = "") = JsonObject().apply {
        addProperty("id", id); addProperty("name", name); addProperty("day_o_hijri", day); addProperty("priority", priority)
        addProperty("moon_for_prior_night", moon); addProperty("web_link", link)
    }

    /**
     * location = false skips storing a city, and load = false skips AppHost.loadData, so the app
     * starts without loaded data.
     */
    private fun home(location: Boolean = true, load: Boolean = true): Pair<MainActivity, HomeFragment> {
        if (location) {
            // Mumbai's coordinates and its +5.5 hour offset, which match one of CityGeocoder's two
            // cities.
            BasicUtils.setLatLongInDb(app, LatLng(19.076, 72.8777))
            BasicUtils.setTzInDb(app, 5.5f)
            BasicUtils.setLocationModeInDb(app, 1)
            BasicUtils.setCityNameInDb(app, "Mumbai")
        }
        if (load) AppHost.loadData()
        val main = AppHost.launchMain()
        AppHost.settle(500)
        // The cast fails the test if the container holds anything other than Home after the
        // launch.
        return Pair(main, main.supportFragmentManager.findFragmentById(R.id.container_frameLayout) as HomeFragment)
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.click(id: Int) { findViewById<View>(id).performClick(); AppHost.idle() }
    /**
     * Reads the prayer names from HomeFragment's static list, so the result reflects whichever box
     * was processed last.
     */
    private fun rows() = HomeFragment.namaz_time_List.map { it.namaz_name }


    private fun sharedText(main: MainActivity): String {
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share goes through a chooser, and the text sits in the wrapped intent under
        // EXTRA_TEXT.
        @Suppress("DEPRECATION")
        return (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    @Test
    fun prayerTimesDatesAndTheExpandedBox() {
        val (main, _) = home()
        val collapsed = listOf("Fajr", "Fajr End/Sunrise", "Zawaal", "Zuhr End", "Magrib")
        // When collapsed, the box lists these five rows, with Sihori added first in month index 8.
        assertEquals(if (today()[1] == 8) listOf("Sihori") + collapsed else collapsed, rows())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.home_prayer_start_in).visibility)
        // The countdown reads as a name, "in", hours, then minutes always given with two digits,
        // for example "Zuhr in 2h 05m".
        assertTrue(main.text(R.id.home_prayer_start_in).matches(Regex(".+ in \\d+h \\d\\dm")))
        val now = Time().apply { setToNow() }
        assertEquals("${UtilCalendar.getGregDay(now.weekDay)} ${now.monthDay} ${UtilCalendar.getGregMonth(now.month)} ${now.year}", main.text(R.id.home_date_english))
        assertEquals("${today()[0]} ${UtilCalendar.getMisriMonthShort(today()[1])} ${today()[2]}H", main.text(R.id.home_date_hijre))

        main.click(R.id.Namaaz_Down_UP)
        // Expanding gives nine rows and stores the expanded state under isLayoutWraped.
        assertEquals(9, rows().size)
        assertTrue(tinyDB.getBoolean("isLayoutWraped"))

        // the countdown only for today
        main.click(R.id.home_inc_date_1)
        // Tomorrow is built by bumping monthDay and normalising, so the last day of a month rolls
        // into the next month.
        val tomorrow = Time().apply { setToNow(); monthDay++; normalize(true) }
        assertTrue(main.text(R.id.home_date_english).endsWith("${tomorrow.monthDay} ${UtilCalendar.getGregMonth(tomorrow.month)} ${tomorrow.year}"))
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.home_prayer_start_in).visibility)
        main.click(R.id.home_dec_date_1)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.home_prayer_start_in).visibility)
        // +10, then -10 twice, lands ten days before today.
        main.click(R.id.home_inc_date_10)
        main.click(R.id.home_dec_date_10)
        main.click(R.id.home_dec_date_10)
        val back = Time().apply { setToNow(); monthDay -= 10; normalize(true) }
        assertTrue(main.text(R.id.home_date_english).endsWith("${back.monthDay} ${UtilCalendar.getGregMonth(back.month)} ${back.year}"))
        // After home_dec_day the countdown is visible again, which the earlier steps show happens
        // only for today.
        main.click(R.id.home_dec_day)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.home_prayer_start_in).visibility)
    }

    @Test
    fun ramadaanShowsSihoriWhenCollapsed() {
        val (_, fragment) = home()
        // Time.set takes second, minute, hour, day, zero based month and year, so this is noon on
        // 10 March 2024.
        fragment.timeClick.set(0, 0, 12, 10, 2, 2024)  // 1 Ramadaan 1445
        // Called directly, so the rows follow timeClick without any button press.
        fragment.processNamaazBox()
        assertEquals("Sihori", rows().first())
        // In Ramadaan the collapsed box gains Sihori and has six rows; the June 2024 date drops
        // back to five.
        assertEquals(6, rows().size)
        fragment.timeClick.set(0, 0, 12, 10, 5, 2024)  // Zilhaj
        fragment.processNamaazBox()
        assertEquals(5, rows().size)
    }

    @Test
    @Config(shadows = [CityGeocoder::class])
    fun aTypedCityIsStoredAndShown() {
        val (main, _) = home()
        // Mumbai's remaining times, kept to prove that the list is recomputed for London.
        val before = HomeFragment.namaz_time_List.map { it.namaz_remaining_time }
        main.click(R.id.home_location_layout)
        val dialog = ShadowDialog.getLatestDialog()
        val field = dialog.findViewById<EditText>(R.id.location_user_location_ET)
        field.setText("London")
        // The IME done action submits the typed name, which CityGeocoder resolves to London.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        AppHost.settle(1000)
        val stored = BasicUtils.getLatLongFromDb(app)!!
        assertEquals(51.5072, stored.latitude, 1e-6)
        // The expected offset is London's current one in hours, the milliseconds divided by 3.6e6,
        // so it is 0 or 1 depending on summer time.
        assertEquals(TimeZone.getTimeZone("Europe/London").getOffset(System.currentTimeMillis()) / 3.6e6f, BasicUtils.getTzFromDb(app))
        assertEquals("London", main.text(R.id.home_city_name))
        assertEquals("London", BasicUtils.getCityNameFromDb(app))
        assertFalse(before == HomeFragment.namaz_time_List.map { it.namaz_remaining_time })
        assertFalse(dialog.isShowing)
    }

    @Test
    fun prayerAlertsDialogSavesTheSwitches() {
        val (main, _) = home()
        main.click(R.id.home_icon_namaz_times_alerts)
        val dialog = ShadowDialog.getLatestDialog()
        // as wide as a phone's dialog: 95% of the screen's narrow side
        assertEquals(main.window.decorView.width * 95 / 100, dialog.window!!.decorView.width)
        val rv = AppHost.laidOut(dialog.findViewById(R.id.item_dialog_namaz_times_RV))
        assertEquals(3, rv.adapter!!.itemCount)
        val row0 = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // From the keys checked below, row 0 is Fajr and row 2 is Magrib; row 1's Zawaal alert is
        // never switched on.
        row0.findViewById<SwitchCompat>(R.id.switch_button_alert).performClick()
        val row2 = rv.findViewHolderForAdapterPosition(2)!!.itemView
        row2.findViewById<SwitchCompat>(R.id.switch_button_alert).performClick()
        row2.findViewById<SwitchCompat>(R.id.switch_button_azaan).performClick()
        assertTrue(tinyDB.getBoolean("fajar_namaz_alert"))
        assertTrue(tinyDB.getBoolean("magrib_azaan_alert"))
        assertFalse(tinyDB.getBoolean("zawaal_namaz_alert"))
        // a row bound again for another prayer shows that prayer's switches and changes no other's
        val adapter = rv.adapter as NamazAlertsAdapter
        val holder = rv.findViewHolderForAdapterPosition(1) as NamazAlertsAdapter.ViewHolder
        // Binding Fajr's position into row 1's holder must not write into Zawaal's key, and
        // binding it back to position 1 must show Zawaal's switch off.
        adapter.onBindViewHolder(holder, 0)
        assertFalse(tinyDB.getBoolean("zawaal_namaz_alert"))
        adapter.onBindViewHolder(holder, 1)
        assertFalse(holder.switch_button_alert.isChecked)
        assertTrue(tinyDB.getBoolean("fajar_namaz_alert"))
        dialog.dismiss()
        AppHost.idle()
        // With alerts switched on, the Home alert icon is drawn from icon_sound once the dialog
        // closes.
        assertEquals(R.drawable.icon_sound, shadowOf(main.findViewById<ImageView>(R.id.home_icon_namaz_times_alerts).drawable).createdFromResId)
    }

    @Test
    fun miqaatsQuoteAndMajlis() {
        val day = UtilCalendar.getDayOfHijriYear(today())
        // The urus falls on today's Hijri day; Live Test has priority -1 and must appear in the
        // live events list.
        addToServer("events", event(900, "Urus Test Mubarak", day, 2), event(901, "Live Test", 1, -1))
        val (main, fragment) = home()
        assertTrue(fragment.miqaatList.any { it.name == "Urus Test Mubarak" })
        val live = AppHost.laidOut(main.findViewById(R.id.home_LiveEvent_RV))
        val liveTexts = (0 until live.adapter!!.itemCount).map { live.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.item_live_event_text).text.toString() }
        assertTrue(liveTexts.contains("Live Test"))
        main.click(R.id.home_miqtass_share_btn)
        // sharedText consumes the next started activity, so each share check must follow its own
        // click.
        assertTrue(sharedText(main).contains("Urus Test Mubarak"))

        // today's quote, then in Arabic
        val quote = server.table("quotes").map { it.asJsonObject }.first { it["day_of_hijri_year"].asString == day.toString() }
        assertEquals(quote["english_text"].asString, main.text(R.id.quote_bar_text))
        main.click(R.id.quote_bar_change_language_btn)
        assertTrue(main.text(R.id.quote_bar_text).contains(quote["arabic_text"].asString))
        main.click(R.id.home_Qoute_share_btn)
        assertTrue(sharedText(main).contains(quote["english_text"].asString))

        // the majlis the "Majalis" event names (3), its video
        assertEquals("3", fragment.mujlis.majlis_number)
        main.click(R.id.home_Majlis_change_language_btn)
        // One tap on the language button stores 1 under miqaatLaguage, and the English description
        // then opens english_video.
        assertEquals(1, tinyDB.getInt("miqaatLaguage"))
        main.click(R.id.majlis_description_TV_en)
        assertEquals(fragment.mujlis.english_video, shadowOf(main).nextStartedActivity.data.toString())
    }

    @Test
    fun duaSectionsAndLiveDoasOpenTheirScreens() {
        val (main, _) = home()
        val liveDoas = AppHost.laidOut(main.findViewById(R.id.home_LiveDoa_RV))
        liveDoas.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val reader = shadowOf(main).nextStartedActivity
        assertEquals(DuaActivity::class.java.name, reader.component!!.className)
        // The dua opened is the id at Dua_id_index in Dua_id_array, and the first live doa must
        // have id 1; without the index extra, -1 makes the lookup throw.
        assertEquals(1, reader.getIntArrayExtra("Dua_id_array")!![reader.getIntExtra("Dua_id_index", -1)])

        val sections = AppHost.laidOut(main.findViewById(R.id.home_dua_RV))
        // Tapping section row 1 must bring up the Library screen.
        sections.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppHost.settle(300)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container_frameLayout) is LibraryFragment)
    }

    @Test
    fun firstStartSyncsWithTheServer() {
        val (main, _) = home(load = false)
        // the two sections numbered below 100 without a ":" in their title, once Home has reloaded
        assertEquals(2, AppHost.await({ main.findViewById<RecyclerView>(R.id.home_dua_RV).adapter?.itemCount }) { it == 2 })
        // no token from FCM here, so the one sent is still empty
        assertEquals(setOf(""), server.deviceTokens.toSet())
        // A sync leaves a timestamp under last_update; 0 is the default read when none is stored.
        assertTrue(tinyDB.getLong("last_update", 0) > 0)
        assertTrue(main.text(R.id.quote_bar_text).isNotEmpty())
    }

    @Test
    fun liveDoasFollowTheirNights() {
        val day = UtilCalendar.getDayOfHijriYear(today())
        // Night lists hold day numbers of the Hijri year: 910 names today, 911 names yesterday and
        // today, and 912 names only tomorrow.
        addToServer("events", event(910, "Tonight", 5, -2, day.toString(), "1"), event(911, "Listed night", 6, -2, "${day - 1},$day", "3"),
            event(912, "Another night", 7, -2, (day + 1).toString(), "2"))
        val (main, _) = home()
        val rv = AppHost.laidOut(main.findViewById(R.id.home_LiveDoa_RV))
        val shown = (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.item_live_event_text).text.toString() }
        // blank: every night; one day or a list: only on those
        assertTrue(shown.containsAll(listOf("Dua after Fajr", "Tonight", "Listed night")))
        assertFalse(shown.contains("Another night"))
    }

    @Test
    fun theSyncIsDueAfterADayARefreshIntervalOrTheCheatCode() {
        // Gson serialises it with eventName, day and month fields to form the pevent_list entry.
        class PersonalEvent(val eventName: String, val day: Int, val month: Int)
        val events = File(server.dir, "data/events.json")
        val original = events.readText()
        fun syncsOnLaunch(lastUpdateAgo: Long, refreshHours: Int? = null, cheat: Boolean = false): Boolean {
            // the app keeps its Retrofit client, so the same server is reset instead of restarted
            events.writeText(original)
            /**
             * The list is cleared under its own lock, so a token arriving after this means the
             * launch synced.
             */
            synchronized(server.deviceTokens) { server.deviceTokens.clear() }
            /**
             * The refresh row has priority -3, and its day field carries the refresh interval in
             * hours.
             */
            if (refreshHours != null) addToServer("events", event(920, "Refresh", refreshHours, -3))
            AppHost.loadData()
            /**
             * Set after AppHost.loadData, so the launch sees a last update exactly lastUpdateAgo
             * milliseconds ago.
             */
            tinyDB.putLong("last_update", System.currentTimeMillis() - lastUpdateAgo)
            tinyDB.putListString("pevent_list", if (cheat) listOf(Gson().toJson(PersonalEvent("cheatcodet0enableinst@ntsync", 1, 0))) else listOf())
            AppHost.launchMain()
            AppHost.settle(1000)
            return server.deviceTokens.isNotEmpty()
        }
        val hour = 3_600_000L
        // 23 hours ago is not due and 25 is; with a 2 hour refresh row, 3 hours ago is due and 1
        // is not; the code entry forces a sync after just 1 hour.
        assertFalse(syncsOnLaunch(23 * hour))
        assertTrue(syncsOnLaunch(25 * hour))
        assertTrue(syncsOnLaunch(3 * hour, refreshHours = 2))
        assertFalse(syncsOnLaunch(1 * hour, refreshHours = 2))
        assertTrue(syncsOnLaunch(1 * hour, cheat = true))
    }

    @Test
    fun theLatestMajlisWithoutAMajalisEvent() {
        val events = server.table("events")
        // Rebuilds the events table without any row named Majalis, so Home must fall back to the
        // latest majlis, number 4.
        val kept = com.google.gson.JsonArray().apply { events.filter { it.asJsonObject["name"].asString != "Majalis" }.forEach { add(it) } }
        File(server.dir, "data/events.json").writeText(kept.toString())
        val (_, fragment) = home()
        assertEquals("4", fragment.mujlis.majlis_number)
    }
}
