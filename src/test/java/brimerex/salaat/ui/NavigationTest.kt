/*
 * Drives MainActivity's bottom navigation and its More popup under Robolectric, then checks which
 * fragment sits in the container, which tab is marked, how the back stack grows, and what survives
 * recreation, new intents and deep links. Each test gets its own ApiServer from start(), and
 * stop() shuts it down. The private extensions wrap the common gestures. tap clicks a bar item and
 * then calls AppHost.idle. more opens the popup through tap, clicks one of its rows and calls
 * AppHost.settle(200) before the caller inspects the screen.
 */
package brimerex.salaat.ui

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import brimerex.salaat.AppHost
import brimerex.salaat.R
import brimerex.salaat.stub.ApiServer
import brimerex.salaat.ui.Fragments.BookmarkFragment
import brimerex.salaat.ui.Fragments.CalenderFragment.CalendarFragment
import brimerex.salaat.ui.Fragments.HomeFragment.HomeFragment
import brimerex.salaat.ui.Fragments.LibraryFragment
import brimerex.salaat.ui.Fragments.MajalisFragment
import brimerex.salaat.ui.Fragments.PersonalEventsFragment
import brimerex.salaat.ui.Fragments.QiblaFragment
import brimerex.salaat.ui.Fragments.ShareFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    /**
     * Replaced before every test by start() and stopped by stop(), so no test sees another test's
     * server.
     */
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = AppHost.startServer()
    }

    @After
    fun stop() = server.stop()

    /**
     * Null when nothing is attached to the container yet; callers only use is-checks, which are
     * false on null.
     */
    private fun MainActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.container_frameLayout)
    private fun MainActivity.nav(): BottomNavigationView = findViewById(R.id.containerBottom_Navigation)
    private fun MainActivity.tap(item: Int) {
        // Clicks the item's view inside the bar the way a user tap would, rather than setting
        // selectedItemId, so the app's own selection listener runs.
        nav().findViewById<android.view.View>(item).performClick()
        AppHost.idle()
    }

    private fun MainActivity.more(row: Int) {
        tap(R.id.morePopup)
        // latestPopupWindow is the last popup recorded by the application's shadow, so it must be
        // read after the More tap that shows it.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<android.view.View>(row).performClick()
        AppHost.settle(200)
    }

    @Test
    fun tabsAndMoreRowsOpenTheirScreensAndBackReturns() {
        val main = AppHost.launchMain()
        // Each pair is a tab id and the fragment class that tab must show; the same id must also
        // become the bar's selected item.
        for ((item, type) in listOf(R.id.calendarFragment to CalendarFragment::class.java, R.id.majalisFragment to MajalisFragment::class.java,
            R.id.libraryFragment to LibraryFragment::class.java)) {
            main.tap(item)
            assertTrue(type.isInstance(main.screen()))
            assertEquals(item, main.nav().selectedItemId)
        }
        // Screens opened from a More row must leave morePopup as the selected item, not the tab
        // that was shown before.
        for ((row, type) in listOf(R.id.more_row_pevents to PersonalEventsFragment::class.java, R.id.more_row_bookmarks to BookmarkFragment::class.java,
            R.id.more_row_connect to ShareFragment::class.java, R.id.more_row_qibla to QiblaFragment::class.java)) {
            main.more(row)
            assertTrue(type.isInstance(main.screen()))
            assertEquals(R.id.morePopup, main.nav().selectedItemId)
        }
        // back through the More screens to Library, which gets its tab back
        repeat(4) { main.onBackPressedDispatcher.onBackPressed(); AppHost.idle() }
        // The four presses undo the four More screens in reverse order, which leaves the last tab
        // screen opened, Library.
        assertTrue(main.screen() is LibraryFragment)
        assertTrue(main.nav().menu.findItem(R.id.libraryFragment).isChecked)
    }

    @Test
    fun navigationRules() {
        AppHost.startProcess()
        // Built through a controller rather than AppHost, so the test can call recreate and
        // newIntent on this same activity.
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup()
        var main = controller.get()
        main.tap(R.id.calendarFragment)
        // depth is the count after the first tap; tapping the tab already shown must not push
        // another back stack entry.
        val depth = main.supportFragmentManager.backStackEntryCount
        main.tap(R.id.calendarFragment)
        assertEquals(depth, main.supportFragmentManager.backStackEntryCount)
        // turned, the activity comes back on the screen it showed
        controller.recreate()
        AppHost.idle()
        // recreate replaces the activity instance, so the reference must be read again from the
        // controller.
        main = controller.get()
        assertTrue(main.screen() is CalendarFragment)
        assertEquals(R.id.calendarFragment, main.nav().selectedItemId)

        main.tap(R.id.morePopup)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        // A second tap on More while its popup is showing closes the popup and leaves the current
        // screen in place.
        main.tap(R.id.morePopup)
        assertFalse(popup.isShowing)
        assertTrue(main.screen() is CalendarFragment)

        // With EXTRA_FORCE_HOME_TAB set, a new intent must empty the back stack completely and
        // show Home.
        controller.newIntent(Intent(main, MainActivity::class.java).putExtra(MainActivity.EXTRA_FORCE_HOME_TAB, true))
        AppHost.idle()
        assertEquals(0, main.supportFragmentManager.backStackEntryCount)
        assertTrue(main.screen() is HomeFragment)
    }

    @Test
    fun duaLinkOpensLibraryAtItsSection() {
        AppHost.startProcess()
        // Runs before the activity starts, because the Library rows checked below depend on it.
        AppHost.loadData()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://namaaz.app/s/Ramadaan"))
        val main = AppHost.start(MainActivity::class.java, link)
        AppHost.settle(500)
        assertTrue(main.screen() is LibraryFragment)
        assertTrue(main.nav().menu.findItem(R.id.libraryFragment).isChecked)
        val rows = main.findViewById<RecyclerView>(R.id.library_expand_able_list)
        // Only rows currently attached as children are read, so the section and its duas must be
        // among the laid out rows.
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.item_child_text).text.toString() }
        // the section (titles in Arabic, the Library's first language) and, under it, its duas
        val at = titles.indexOf("رمضان")
        // If the section title is absent, indexOf returns -1 and subList throws, so the test also
        // fails in that case.
        assertEquals(listOf("رمضان", "دعاء الصباح", "مناجات"), titles.subList(at, at + 3))

        // turned after moving on, it stays where the user went
        val controller = Robolectric.buildActivity(MainActivity::class.java, link).setup()
        // A tab is tapped after the launch from the link, so recreation must not apply the link
        // again over that choice.
        controller.get().tap(R.id.calendarFragment)
        controller.recreate()
        AppHost.idle()
        assertTrue(controller.get().screen() is CalendarFragment)

        // a link that names no dua opens the app all the same
        AppHost.start(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://namaaz.app/s")))
    }
}
