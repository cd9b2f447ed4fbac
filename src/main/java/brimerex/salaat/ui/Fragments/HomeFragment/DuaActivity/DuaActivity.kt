/*
 * onCreate reads the dua ids, the start index and the optional bookmark arrays from the intent.
 * loadDua then loads the dua and its verses from DoaViewModel in a coroutine, and buildAdapter
 * shows them. play either starts a local file at once or downloads the remote file through Fetch,
 * and the listener passes the stored path back to onPlay. onPlay gives the file to the player from
 * DoaPlayerStore, starts DoaMediaSessionService and starts highlightTicker. The ticker polls the
 * playback position every 250 ms, verseAt maps it to a verse, and highlight pushes that verse to
 * the adapter. step resets pendingSeek and highlightedIndex between duas.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.Time
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import brimerex.salaat.R
import brimerex.salaat.data.db.entities.Dua
import brimerex.salaat.data.db.entities.Verse
import brimerex.salaat.data.services.DoaMediaSessionService
import brimerex.salaat.data.services.DoaPlayerStore
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.data.viewmodels.DoaViewModel
import brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity.Adapter.DuaListionAdapter
import brimerex.salaat.util.showWithTapFeedback
import com.google.gson.Gson
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Request
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import java.io.File

/**
 * The dua reader: the verses of one dua of Dua_id_array (from Dua_id_index on, stepping with
 * previous/next), in the languages and sizes of the language dialog, with its audio and
 * bookmarks. A bookmark opens it with Line_no_array and audio_counter_array.
 *
 * A verse's sync field (arabic_sync, or dz_sync for Dawat Zaban content) is the millisecond of
 * the audio at which that verse starts; the verse being played is highlighted.
 */
@UnstableApi
@AndroidEntryPoint
class DuaActivity : Hilt_DuaActivity() {

    /**
     * The view model is created on first access and kept in this activity's view-model store.
     */
    val doaViewModel: DoaViewModel by ViewModelLazy(
        DoaViewModel::class, StoreProvider(this), DefaultFactoryProvider(this), ExtrasProvider(null, this)
    )

    /**
     * This becomes true when a download is enqueued; while it is set, play ignores further taps.
     */
    var download_lock = false
    lateinit var audio_progress_bar: ProgressBar
    /** Dawat Zaban content: verses with no Arabic text, played from dz_audio_url. */
    var dz_content = false

    private lateinit var tinyDB: TinyDB
    private lateinit var Dua_listion_RV: RecyclerView
    private lateinit var dua_audio_play: ImageView
    private lateinit var dua_audio_pause: ImageView
    private lateinit var duaIds: IntArray
    /**
     * This is the position in duaIds of the dua now shown.
     */
    private var index = 0
    /**
     * This and audioCounters are parallel to duaIds and come from a bookmark; they stay null when
     * no bookmark opened the screen.
     */
    private var lines: IntArray? = null
    private var audioCounters: IntArray? = null
    private var dua: Dua? = null
    private var verses: List<Verse> = ArrayList()
    private var adapter: DuaListionAdapter? = null
    /**
     * The value -1 means no verse is highlighted.
     */
    private var highlightedIndex = -1
    /**
     * This is the milliseconds to seek to on the next onPlay. It is taken from the bookmark and
     * zeroed after use or by step.
     */
    private var pendingSeek = 0
    private var fetchListener: FetchListener? = null
    /**
     * The handler is on the main looper, so the ticker's view updates run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val highlightTicker = object : Runnable {
        override fun run() {
            // When there is no player the tick is skipped, but it is still rescheduled.
            DoaPlayerStore.current()?.let { highlight(verseAt(it.currentPosition)) }
            handler.postDelayed(this, 250)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dua)
        tinyDB = TinyDB(this)
        // A missing array leaves duaIds empty, and then loadDua and step do nothing.
        duaIds = intent.getIntArrayExtra("Dua_id_array") ?: IntArray(0)
        // The index is clamped to the array: index 5 with 3 ids becomes 2. An empty array gives
        // the range 0..0, so the index is 0.
        index = intent.getIntExtra("Dua_id_index", 0).coerceIn(0, maxOf(0, duaIds.size - 1))
        lines = intent.getIntArrayExtra("Line_no_array")
        audioCounters = intent.getIntArrayExtra("audio_counter_array")
        // getOrNull gives 0 when the arrays are absent or shorter than the index.
        pendingSeek = audioCounters?.getOrNull(index) ?: 0

        findViewById<TextView>(R.id.dua_header).text = intent.getStringExtra("parent_txt")
        Dua_listion_RV = findViewById(R.id.Dua_listion_RV)
        Dua_listion_RV.layoutManager = LinearLayoutManager(this)
        audio_progress_bar = findViewById(R.id.audio_progress_bar)
        dua_audio_play = findViewById(R.id.dua_audio_play)
        dua_audio_pause = findViewById(R.id.dua_audio_pause)

        findViewById<View>(R.id.dua_previous_btn).setOnClickListener { step(-1) }
        findViewById<View>(R.id.dua_next_btn).setOnClickListener { step(1) }
        dua_audio_play.setOnClickListener { play() }
        dua_audio_pause.setOnClickListener { pause() }
        findViewById<View>(R.id.dua_listion_language_selection_img).setOnClickListener { showLanguageDialog() }
        findViewById<View>(R.id.dua_star).setOnClickListener { showBookmarkDialog() }
        loadDua()
    }

    override fun onDestroy() {
        // The ticker is stopped and the download listener detached, so neither keeps calling into
        // this destroyed activity.
        handler.removeCallbacks(highlightTicker)
        fetchListener?.let { Fetch.Impl.getDefaultInstance().removeListener(it) }
        super.onDestroy()
    }

    private fun step(by: Int) {
        // A step past either end is ignored.
        val next = index + by
        if (next < 0 || next >= duaIds.size) return
        pause()
        index = next
        // The bookmarked audio position applies only to the dua that was opened first. The
        // bookmarked lines still apply on each step.
        pendingSeek = 0
        highlightedIndex = -1
        loadDua()
    }

    private fun loadDua() {
        if (duaIds.isEmpty()) return
        lifecycleScope.launch {
            // This runs in lifecycleScope, so it is cancelled if the activity is destroyed first.
            val loaded = doaViewModel.getDuaByIdFromLocalDB(duaIds[index])
            verses = doaViewModel.getAllVersesByDuaId(duaIds[index])
            dua = loaded
            // This is true only if every verse's Arabic text is blank; an empty verse list gives
            // false.
            dz_content = verses.isNotEmpty() && verses.all { it.dua_arabic.isBlank() }
            // A bookmarked line is used only if it is a valid position in the loaded verses.
            lines?.getOrNull(index)?.let { if (it in verses.indices) highlightedIndex = it }
            buildAdapter()
        }
    }

    /** A new adapter each time: it decides paragraph view once, from the languages shown. */
    private fun buildAdapter() {
        adapter = DuaListionAdapter(
            this, verses, size("arabic_font"), size("english_transliteration_font"),
            size("dawat_zaban_font"), size("english_font"), highlightedIndex, dz_content
        ) {}
        Dua_listion_RV.adapter = adapter
        // This scrolls the bookmarked or currently playing verse into view.
        if (highlightedIndex >= 0) Dua_listion_RV.scrollToPosition(highlightedIndex)
    }

    /**
     * An unset (0) or out-of-range size reads as 2: stored 0 gives 2, and stored 3 gives 3.
     */
    private fun size(key: String) = tinyDB.getInt(key).takeIf { it in 1..4 } ?: 2

    private fun audioUrl(): String? = if (dz_content) dua?.dz_audio_url else dua?.arabic_audio_url

    private fun play() {
        val current = dua ?: return
        val url = audioUrl()
        if (url.isNullOrBlank() || download_lock) return
        // A url without the http prefix is a local path from an earlier download. If that file is
        // gone, nothing plays.
        if (!url.startsWith("http")) {
            if (File(url).exists()) onPlay(url, current.db_rec_id ?: 0)
            return
        }
        // not on the device yet: fetch it first; DownloadFetchListener stores the path and plays
        download_lock = true
        audio_progress_bar.visibility = View.VISIBLE
        // The file name is the dua id plus the url's last segment. For example, id 12 and
        // ".../morning.mp3" give files/audio/12_morning.mp3.
        val fileName = File(filesDir, "audio/${current.id}_${url.substringAfterLast('/')}").path
        val request = Request(url, fileName)
        val fetch = Fetch.Impl.getDefaultInstance()
        // Any earlier listener is removed, so at most one listener is attached.
        fetchListener?.let { fetch.removeListener(it) }
        fetchListener = DownloadFetchListener(request, this, fileName, current.db_rec_id ?: 0).also { fetch.addListener(it) }
        fetch.enqueue(request)
    }

    fun onPlay(path: String, dbRecId: Int) {
        // Storing the local path sends the next play down the local-file branch, and lets the
        // bookmark dialog match it against the player's URI.
        if (dz_content) dua?.dz_audio_url = path else dua?.arabic_audio_url = path
        val player: ExoPlayer = DoaPlayerStore.getOrCreate(this)
        player.setMediaItem(MediaItem.fromUri(path))
        player.prepare()
        // The bookmarked position is applied after prepare and before play, and then cleared so
        // that only the first play uses it.
        if (pendingSeek > 0) player.seekTo(pendingSeek.toLong())
        pendingSeek = 0
        player.play()
        startService(Intent(this, DoaMediaSessionService::class.java))
        dua_audio_play.visibility = View.GONE
        dua_audio_pause.visibility = View.VISIBLE
        // Removing the ticker before posting it ensures that only one ticker loop runs.
        handler.removeCallbacks(highlightTicker)
        handler.post(highlightTicker)
    }

    private fun pause() {
        // This pauses only; the player and the media session service are left as they are.
        DoaPlayerStore.current()?.pause()
        handler.removeCallbacks(highlightTicker)
        dua_audio_pause.visibility = View.GONE
        dua_audio_play.visibility = View.VISIBLE
    }

    /** The last verse whose sync time has been reached at [positionMs], -1 before the first. */
    fun verseAt(positionMs: Long): Int {
        // Verses whose sync is missing or not a number are skipped. The result is the last verse
        // in list order that has been reached: with syncs 0, 4000 and 9000, position 5000 gives 1.
        var found = -1
        verses.forEachIndexed { i, verse ->
            val start = (if (dz_content) verse.dz_sync else verse.arabic_sync)?.trim()?.toLongOrNull()
            if (start != null && start <= positionMs) found = i
        }
        return found
    }

    private fun highlight(verse: Int) {
        // Ticks that land on the same verse cause no redraw.
        if (verse == highlightedIndex) return
        highlightedIndex = verse
        adapter?.highlightedIndex = verse
        adapter?.notifyDataSetChanged()
        if (verse >= 0) Dua_listion_RV.scrollToPosition(verse)
    }

    private fun showLanguageDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.item_dialoge_language_selecter)
        fun switch(id: Int, key: String) {
            val view = dialog.findViewById<SwitchCompat>(id)
            // A switch shows on only for the value 2, so an unset value shows it off.
            view.isChecked = tinyDB.getInt(key) == 2
            // Each change stores 1 or 2 and rebuilds the adapter so it takes effect at once.
            view.setOnCheckedChangeListener { _, checked -> tinyDB.putInt(key, if (checked) 2 else 1); buildAdapter() }
        }
        switch(R.id.switch_button_language_English_Transliteration, "Second_Lang_Selection")
        switch(R.id.switch_button_language_Dawat_Zaban_Translation, "Third_Lang_Selection")
        switch(R.id.switch_button_language_English_Translation, "Forth_Lang_Selection")
        switch(R.id.switch_button_language_line_no, "line_no_Selection")
        // the size buttons step each language's size through 1..4
        fun sizeButton(id: Int, key: String) = dialog.findViewById<View>(id).setOnClickListener {
            // This cycles 1→2→3→4→1. An unset size reads as 2, so the first tap stores 3.
            tinyDB.putInt(key, size(key) % 4 + 1)
            buildAdapter()
        }
        sizeButton(R.id.size_button_language_Arabic, "arabic_font")
        sizeButton(R.id.size_button_language_English_Transliteration, "english_transliteration_font")
        sizeButton(R.id.size_button_language_Dawat_Zaban_Translation, "dawat_zaban_font")
        sizeButton(R.id.size_button_language_English_Translation, "english_font")
        // line numbers in Arabic-Indic (1) or Western digits
        dialog.findViewById<View>(R.id.size_button_language_line_no).setOnClickListener {
            // This toggles between 1 and 0; an unset value of 0 becomes 1.
            tinyDB.putInt("line_no", if (tinyDB.getInt("line_no") == 1) 0 else 1)
            buildAdapter()
        }
        dialog.findViewById<View>(R.id.close_btn).setOnClickListener { dialog.dismiss() }
        dialog.showWithTapFeedback()
    }

    private fun showBookmarkDialog() {
        val current = dua ?: return
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.item_dialog_bookmark_namer)
        val name = dialog.findViewById<EditText>(R.id.bookmark_name)
        name.setText(current.english_title)
        dialog.findViewById<View>(R.id.no_btn).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.yes_btn).setOnClickListener {
            val now = Time()
            now.setToNow()
            val line = maxOf(highlightedIndex, 0)
            // The playback position is kept only when the player holds this dua's audio, compared
            // by URI; otherwise 0 is saved.
            val audio = DoaPlayerStore.current()?.takeIf { audioUrl() == it.currentMediaItem?.localConfiguration?.uri?.toString() }
            val bookmark = Bookmark(name.text.toString(), current.id ?: 0, now, line, (audio?.currentPosition ?: 0L).toInt())
            val list = tinyDB.getListString("bookmark_list")
            list.add(Gson().toJson(bookmark))
            // The new bookmark is appended as JSON, and the existing entries are kept.
            tinyDB.putListString("bookmark_list", list)
            dialog.dismiss()
        }
        dialog.showWithTapFeedback()
    }
}
