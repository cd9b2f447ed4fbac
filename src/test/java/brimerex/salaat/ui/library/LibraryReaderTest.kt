/*
 * Drives the library, search, dua reader, audio playback and bookmarks through Robolectric,
 * against the ApiServer that start() starts and stop() stops for each test. Most tests open
 * DuaActivity through reader(). reader() packs the id array, the index, the screen and the parent
 * title into the intent, plus any extras the caller adds. The library and bookmark tests instead
 * check the Intent that a tap would start. TinyDB preferences and the local database are read back
 * to confirm what each tap stored.
 */
package brimerex.salaat.ui.library

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import brimerex.salaat.AppHost
import brimerex.salaat.R
import brimerex.salaat.data.db.AppDatabase
import brimerex.salaat.data.services.DoaMediaSessionService
import brimerex.salaat.data.services.DoaPlayerStore
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.stub.ApiServer
import brimerex.salaat.ui.Fragments.BookmarkFragment
import brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity.Adapter.DuaListionAdapter
import brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity.DuaActivity
import brimerex.salaat.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LibraryReaderTest {
    /**
     * Assigned in start() and stopped in stop(), so each test has its own server. The reader test
     * reads and rewrites its data through table() and dir.
     */
    private lateinit var server: ApiServer
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value: each use builds a new TinyDB over the application
     * context.
     */
    private val tinyDB get() = TinyDB(app)

    @Before
    fun start() {
        server = AppHost.startServer()
        AppHost.startProcess()
        AppHost.loadData()
    }

    @After
    fun stop() {
        // DoaPlayerStore is reached through its name, not an instance. Releasing it here keeps a
        // player left by the playback test from carrying into the next test.
        DoaPlayerStore.release()
        server.stop()
    }


    /**
     * Lays the list out, then reads item_child_text from the holder at every adapter position.
     * Every position needs a bound holder, since one without a holder makes the !! throw.
     */
    private fun titles(rv: RecyclerView) = AppHost.laidOut(rv).let { list ->
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.item_child_text).text.toString() }
    }

    private fun clickRow(rv: RecyclerView, title: String) {
        // indexOf gives -1 for a title that is not listed, and the holder lookup then yields null.
        // Callers therefore pass only titles that titles() returns.
        val at = titles(rv).indexOf(title)
        rv.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        AppHost.idle()
    }

    /**
     * Opens DuaActivity as the library does: ids and index pick the dua, and "1" and the parent
     * title fill screen and parent_txt. extras runs last, so a caller can add to these or replace
     * them; the bookmark test adds line and audio-counter arrays.
     */
    private fun reader(ids: IntArray, index: Int = 0, extras: Intent.() -> Unit = {}): DuaActivity {
        val intent = Intent(app, DuaActivity::class.java).putExtra("Dua_id_array", ids).putExtra("Dua_id_index", index)
            .putExtra("screen", "1").putExtra("parent_txt", "Daily Duas").apply(extras)
        val activity = AppHost.start(DuaActivity::class.java, intent)
        AppHost.settle(300)
        return activity
    }

    @Test
    fun libraryExpandsSearchesAndOpensADua() {
        val main = AppHost.launchMain()
        main.findViewById<View>(R.id.libraryFragment).performClick()
        AppHost.settle(300)
        val list = main.findViewById<RecyclerView>(R.id.library_expand_able_list)
        // The top-level titles start in Arabic. The language tap must set LibraryLanguage to true,
        // after which the same sections read in English.
        assertEquals(listOf("الأدعية اليومية", "رمضان", "زيارات"), titles(list))
        main.findViewById<View>(R.id.language_selection_img).performClick()
        AppHost.idle()
        assertTrue(tinyDB.getBoolean("LibraryLanguage"))
        clickRow(list, "Daily Duas")
        // Expanding Daily Duas inserts its children between it and Ramadaan: the Morning section,
        // then the duas Dua after Fajr and Dua before sleeping.
        assertEquals(listOf("Daily Duas", "Morning", "Dua after Fajr", "Dua before sleeping", "Ramadaan", "Ziyarat"), titles(list).map { it.trim() })
        // a dua's row is white: its title is not
        assertNotEquals(Color.WHITE, list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.item_child_text).currentTextColor)
        // A second tap on the same header collapses it back to the three sections.
        clickRow(list, "Daily Duas")
        assertEquals(listOf("Daily Duas", "Ramadaan", "Ziyarat"), titles(list))

        // search: titles, comments and reciters; a matching section brings its duas once
        val search = main.findViewById<SearchView>(R.id.search_bar)
        val results = main.findViewById<ListView>(R.id.search_results)
        // Sets the query without submitting it and reads each result's toString, so the results
        // must come from typing alone.
        fun found(query: String): List<String> {
            search.setQuery(query, false)
            AppHost.idle()
            return (0 until results.adapter.count).map { results.adapter.getItem(it).toString() }
        }
        assertEquals(listOf("Dua before sleeping"), found("reciter b"))
        assertEquals(listOf("Dua after Fajr"), found("after fajr namaaz"))
        assertEquals(listOf("Dua of the morning", "Munajat in Dawat Zaban"), found("ramadaan"))
        // the dua matches by title and through its section "Daily Duas:Morning": listed once
        assertEquals(listOf("Dua of the morning"), found("morning"))
        // An empty query must hide the result list and bring the expandable library back.
        search.setQuery("", false)
        AppHost.idle()
        assertEquals(View.GONE, results.visibility)
        assertEquals(View.VISIBLE, list.visibility)

        found("sleeping")
        // Taps the only result for "sleeping". It must open the reader on dua id 2 with screen
        // "1".
        results.performItemClick(results, 0, 0)
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(DuaActivity::class.java.name, opened.component!!.className)
        assertEquals(2, opened.getIntArrayExtra("Dua_id_array")!![0])
        assertEquals("1", opened.getStringExtra("screen"))

        // The bookmark button on this screen must swap BookmarkFragment into the main container.
        main.findViewById<View>(R.id.home_dua_bookmark_btn).performClick()
        AppHost.idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container_frameLayout) is BookmarkFragment)
    }

    @Test
    fun readerShowsTheVersesInTheChosenLanguagesAndSteps() {
        // the first dua's second verse has no English translation
        val duas = server.table("duas")
        duas[0].asJsonObject["verses"].asJsonArray[1].asJsonObject.remove("dua_english")
        File(server.dir, "data/duas.json").writeText(duas.toString())
        // The edited table is written back over the server's data/duas.json and loadData runs
        // again, because start() loaded the data before the edit.
        AppHost.loadData()
        // Ids 1 and 3 at index 0, so next and previous can only move between these two duas.
        val reader = reader(intArrayOf(1, 3))
        // The header shows the parent_txt that reader() passes.
        assertEquals("Daily Duas", reader.findViewById<TextView>(R.id.dua_header).text.toString())
        val verses = AppHost.laidOut(reader.findViewById(R.id.Dua_listion_RV))
        val first = verses.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(first.findViewById<TextView>(R.id.item_dua_in_arabic).text.contains("بِسْمِ"))
        assertEquals(View.GONE, first.findViewById<View>(R.id.item_dua_in_english).visibility)

        reader.findViewById<View>(R.id.dua_listion_language_selection_img).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<SwitchCompat>(R.id.switch_button_language_English_Translation).performClick()
        dialog.findViewById<View>(R.id.size_button_language_Arabic).performClick()
        // The two dialog taps must be stored at once, as 2 and 3 under these keys.
        assertEquals(2, tinyDB.getInt("Forth_Lang_Selection"))
        assertEquals(3, tinyDB.getInt("arabic_font"))
        val english = AppHost.laidOut(reader.findViewById(R.id.Dua_listion_RV)).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.item_dua_in_english)
        assertEquals(View.VISIBLE, english.visibility)
        assertEquals("In the name of Allah, the Beneficent, the Merciful", english.text.toString())
        // the row bound again for the verse without one shows none
        val rv = reader.findViewById<RecyclerView>(R.id.Dua_listion_RV)
        // Row 0's holder, which now shows verse 0's English, is rebound by hand with verse 1. The
        // bind therefore has to hide the view again, not only show it when a translation exists.
        val holder = rv.findViewHolderForAdapterPosition(0) as DuaListionAdapter.ViewHolder
        (rv.adapter as DuaListionAdapter).onBindViewHolder(holder, 1)
        assertEquals(View.GONE, holder.item_dua_in_english.visibility)

        // Dua 3 has two verses. A second next at the end of the id array leaves the reader on it.
        // Previous then returns to dua 1 and its three verses.
        reader.findViewById<View>(R.id.dua_next_btn).performClick()
        AppHost.settle(300)
        assertEquals(2, reader.findViewById<RecyclerView>(R.id.Dua_listion_RV).adapter!!.itemCount)
        reader.findViewById<View>(R.id.dua_next_btn).performClick()
        AppHost.settle(300)
        assertEquals(2, reader.findViewById<RecyclerView>(R.id.Dua_listion_RV).adapter!!.itemCount)
        reader.findViewById<View>(R.id.dua_previous_btn).performClick()
        AppHost.settle(300)
        assertEquals(3, reader.findViewById<RecyclerView>(R.id.Dua_listion_RV).adapter!!.itemCount)
    }

    @Test
    fun playDownloadsTheAudioThenPlaysAndHighlights() {
        val reader = reader(intArrayOf(1))
        reader.findViewById<View>(R.id.dua_audio_play).performClick()
        // Checked straight after the tap: the lock is held and the progress bar shows while the
        // download runs.
        assertTrue(reader.download_lock)
        assertEquals(View.VISIBLE, reader.audio_progress_bar.visibility)
        AppHost.settle(2000)
        // After settling, the lock is free. The database row's arabic_audio_url now holds a local
        // path to a non-empty file, and the player's current item uses that same path.
        assertFalse(reader.download_lock)
        val local = AppDatabase(app).getDuaDao().getDuaById(1).arabic_audio_url!!
        assertTrue(File(local).length() > 0)
        assertEquals(local, DoaPlayerStore.current()!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        // Playback must also start DoaMediaSessionService.
        assertEquals(DoaMediaSessionService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(View.VISIBLE, reader.findViewById<View>(R.id.dua_audio_pause).visibility)
        // verses start at 0, 1000 and 2000 ms
        assertEquals(listOf(0, 0, 1, 1, 2), listOf(0L, 999L, 1000L, 1999L, 5000L).map { reader.verseAt(it) })
    }

    @Test
    fun aMissingAudioFileReleasesTheLock() {
        val reader = reader(intArrayOf(2))
        reader.findViewById<View>(R.id.dua_audio_play).performClick()
        AppHost.settle(1000)
        // With dua 2's audio missing, the failed download must still release the lock and hide the
        // progress bar. It must also show the no-internet toast, leave no file under audio/ and
        // keep the http URL in the database.
        assertFalse(reader.download_lock)
        assertEquals(View.GONE, reader.audio_progress_bar.visibility)
        assertEquals("Error: No Internet available", ShadowToast.getTextOfLatestToast())
        assertFalse(File(reader.filesDir, "audio/2_missing.wav").exists())
        assertTrue(AppDatabase(app).getDuaDao().getDuaById(2).arabic_audio_url!!.startsWith("http"))
    }

    /**
     * Opens the bookmark dialog from the star, types the name and confirms, on whichever reader is
     * passed.
     */
    private fun bookmark(reader: DuaActivity, name: String) {
        reader.findViewById<View>(R.id.dua_star).performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.bookmark_name).setText(name)
        dialog.findViewById<View>(R.id.yes_btn).performClick()
    }

    @Test
    fun bookmarksAreSavedReorderedDeletedAndOpened() {
        bookmark(reader(intArrayOf(1)), "First")
        bookmark(reader(intArrayOf(3)), "Second")
        // Each confirmed dialog adds one entry to bookmark_list.
        assertEquals(2, tinyDB.getListString("bookmark_list").size)

        val main = AppHost.launchMain()
        main.supportFragmentManager.beginTransaction().replace(R.id.container_frameLayout, BookmarkFragment()).commitNow()
        AppHost.idle()
        val list = main.findViewById<ListView>(R.id.bookmark_results)
        // getView with no view to reuse builds a new row on every call, so names() reflects the
        // adapter's current order.
        fun row(i: Int) = list.adapter.getView(i, null, list)
        fun names() = (0 until list.adapter.count).map { row(it).findViewById<TextView>(R.id.item_child_text).text.toString() }
        assertEquals(listOf("First", "Second"), names())
        // The up button on the second row must swap it with the first and write the new order back
        // to bookmark_list.
        row(1).findViewById<View>(R.id.up_btn).performClick()
        assertEquals(listOf("Second", "First"), names())
        assertTrue(tinyDB.getListString("bookmark_list")[0].contains("Second"))

        row(0).findViewById<View>(R.id.item_child_text).performClick()
        val opened = shadowOf(main).nextStartedActivity
        // The id is read at the index the intent carries, not at 0. It must be 3, from the Second
        // bookmark, which is now first.
        assertEquals(3, opened.getIntArrayExtra("Dua_id_array")!![opened.getIntExtra("Dua_id_index", -1)])
        assertEquals(2, opened.getIntArrayExtra("Line_no_array")!!.size)
        // the reader opens at a bookmark's line
        val atLine = reader(intArrayOf(1)) { putExtra("Line_no_array", intArrayOf(2)); putExtra("audio_counter_array", intArrayOf(1500)) }
        assertEquals(2, (atLine.findViewById<RecyclerView>(R.id.Dua_listion_RV).adapter as DuaListionAdapter).highlightedIndex)

        // Delete asks for confirmation, and yes removes the row, leaving First.
        row(0).findViewById<View>(R.id.x_btn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes_btn).performClick()
        AppHost.idle()
        assertEquals(listOf("First"), names())
        // with the last one deleted, the tip shows
        row(0).findViewById<View>(R.id.x_btn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes_btn).performClick()
        AppHost.idle()
        assertTrue(main.findViewById<View>(R.id.bookmark_helptip).isShown)
    }
}
