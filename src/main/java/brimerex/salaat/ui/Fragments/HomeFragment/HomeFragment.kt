/*
 * Drives the home screen: prayer times for a chosen day, upcoming miqaats and live events, live
 * doas, dua sections, the current majlis and a scrolling quote of the day. onViewCreated binds the
 * views and the prayer adapter and wires the listeners, then processDB reads each local table
 * through DoaViewModel and fills the sections in turn. determineToUpdateDB, reached from
 * processDB(true) and from onResume, calls getDB once the refresh interval has passed. getDB
 * downloads outdated tables and re-runs processDB(false). Prayer rows are rebuilt from timeClick,
 * and user choices persist in TinyDB.
 */
package brimerex.salaat.ui.Fragments.HomeFragment

import android.Manifest
import android.animation.ValueAnimator
import android.app.AlarmManager
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.provider.Settings
import android.text.format.Time
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import brimerex.salaat.R
import brimerex.salaat.data.db.entities.DuaSection
import brimerex.salaat.data.db.entities.Event
import brimerex.salaat.data.db.entities.Majlis
import brimerex.salaat.data.db.entities.Quote
import brimerex.salaat.data.network.NetworkConnectionInterceptor
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.data.viewmodels.DoaViewModel
import brimerex.salaat.ui.Fragments.BookmarkFragment
import brimerex.salaat.ui.Fragments.CalenderFragment.CalendarFragment
import brimerex.salaat.ui.Fragments.HomeFragment.Adapters.DuaAdapter
import brimerex.salaat.ui.Fragments.HomeFragment.Adapters.LiveEventAdapter
import brimerex.salaat.ui.Fragments.HomeFragment.Adapters.MiqtaasAdapter
import brimerex.salaat.ui.Fragments.HomeFragment.Adapters.NamazAlertsAdapter
import brimerex.salaat.ui.Fragments.HomeFragment.Adapters.NamazTimeAdapter
import brimerex.salaat.ui.Fragments.HomeFragment.Interface.onSetNamazAlert
import brimerex.salaat.ui.Fragments.HomeFragment.Model.NamazTimeModel
import brimerex.salaat.ui.Fragments.LibraryFragment
import brimerex.salaat.ui.Fragments.MajalisFragment
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.ui.MainActivity.Companion.convertTimeToString
import brimerex.salaat.util.BasicUtils
import brimerex.salaat.util.MiqaatEvent
import brimerex.salaat.util.UtilCalendar
import brimerex.salaat.util.UtilCalendar.getGregDay
import brimerex.salaat.util.UtilCalendar.getGregMonth
import brimerex.salaat.util.UtilCalendar.getMisriDate
import brimerex.salaat.util.UtilCalendar.getMisriMonthShort
import brimerex.salaat.util.UtilCalendar.nextNamaazString
import brimerex.salaat.util.UtilNamaazTimesCalculator
import brimerex.salaat.util.disableTapFeedback
import brimerex.salaat.util.showWithTapFeedback
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.ktx.messaging
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment(), onSetNamazAlert {
    private var param1: String? = null
    private var param2: String? = null
    // Namaaz Views
    private lateinit var home_namaaz_time_Rv: RecyclerView
    /**
     * Shows icon_sound when any of the three saved prayer alerts is on and icon_sound_off
     * otherwise. It is set in onViewCreated and set again when the alert dialog closes.
     */
    private lateinit var home_icon_namaz_times_alerts: ImageView
    private lateinit var Namaaz_Down_UP: ImageView
    private lateinit var home_location_layout: LinearLayout
    /**
     * Today's day of the Hijri year. setQuoteData recomputes it on each load and compares it with
     * each quote's day_of_hijri_year.
     */
    var dayOfHijriYear: Int? = 0
    // Miqtaas views
    private lateinit var Miqtass_layout: RelativeLayout
    private lateinit var home_miqtas_text: TextView
    private lateinit var home_Miqtas_RV: RecyclerView
    /**
     * Every Event row from the local database. The screen splits the rows by priority: -1 for live
     * events, -2 for live doas, and -3 for rows named Majalis or Refresh, which pick the majlis
     * and the sync interval. getMiqaats receives the whole list.
     */
    private var events: List<Event> = ArrayList()
    private lateinit var home_LiveEvent_RV: RecyclerView
    private lateinit var home_miqtass_share_btn: ImageView
    private lateinit var home_miqtass_notification_btn: ImageView
    /**
     * Miqaats from now to one week ahead. setEventData builds the list, and the miqaat share
     * button reads it again.
     */
    var miqaatList: List<MiqaatEvent> = ArrayList()
    /**
     * Written by three places with different filters. setEventData stores priority -1 events,
     * setSectionData then stores priority -2 events, and the miqaat share button stores priority
     * -1 events sorted by name. Its content therefore depends on which of these ran last.
     */
    var eventList: List<Event> = ArrayList()
    private lateinit var parent: MainActivity
    private lateinit var tinyDB: TinyDB
    /**
     * Dua sections left after the filter in processDB. DuaAdapter rows and their click positions
     * index this list.
     */
    private lateinit var namaazList: List<DuaSection>
    /**
     * Mirrors the saved miqaatNotification flag. It changes only after a subscribe or unsubscribe
     * Task for the events topic succeeds.
     */
    private var miqtass_notification = false
    /**
     * Null until processDB loads the quotes. While it is null, setQuoteData hides the quote bar.
     */
    private var quotes: List<Quote>? = null
    private lateinit var quote_bar_text: TextView
    private lateinit var quote_bar_change_language_btn: ImageView
    private lateinit var quote_bar_ticker_container: FrameLayout
    /**
     * The running ticker animation, or null. stopQuoteTicker cancels and clears it, so at most one
     * animator moves the text at a time.
     */
    private var quoteTickerAnimator: ValueAnimator? = null
    /**
     * The value 1 shows the English quote and any other value shows the Arabic one. The language
     * button switches between 1 and 3, and initViews turns a stored 0 into 1.
     */
    private var quote_language_setting = 1
    /**
     * Texts of today's quote, set by setQuoteData. A blank value hides the bar while that language
     * is selected, and it also changes what the quote share button sends.
     */
    private var quote_en = ""
    private var quote_ar = ""
    // Majalis Views
    private lateinit var home_Majlis_change_language_btn: ImageView
    /**
     * Assigned only inside processDB, after the events and the sections have been set.
     */
    private lateinit var majalis_list: List<Majlis>
    /**
     * The majlis currently on the card. It stays uninitialised when no row matches the chosen
     * number, and both setMajlisData and the majlis share button check this with isInitialized.
     */
    lateinit var mujlis: Majlis
    private lateinit var majlis_logo_IV: ImageView
    private lateinit var majlis_description_TV_ar: TextView
    private lateinit var majlis_description_TV_en: TextView
    private lateinit var majlis_description_TV_dz: TextView
    private lateinit var home_Majalis_notification_btn: ImageView
    private lateinit var home_Majalis_share_btn: ImageView
    /**
     * Mirrors the saved majlisNotification flag. It changes only after a subscribe or unsubscribe
     * Task for the majalis topic succeeds.
     */
    private var Majalis_notification = false
    /**
     * Majlis language. The value 0 shows dz_title and dz_video, 1 shows arabic_title and
     * arabic_video, and any other value shows the English pair. It is saved under the key
     * miqaatLaguage.
     */
    private var language_clicked = 0
    // Dua Views
    private lateinit var home_dua_text: TextView
    private lateinit var home_dua_bookmark_btn: ImageView
    private lateinit var home_dua_share_btn: ImageView
    private lateinit var home_dec_date_10: RelativeLayout
    private lateinit var home_dec_date_1: RelativeLayout
    private lateinit var home_inc_date_10: RelativeLayout
    private lateinit var home_inc_date_1: RelativeLayout
    private lateinit var home_dec_day: RelativeLayout
    private lateinit var home_prayers_time_layout: RelativeLayout
    private lateinit var home_dua_RV: RecyclerView
    /**
     * True when the prayer list is expanded. The expanded list adds Sihori, Asr End, Isha End/Nisf
     * ul Layl and Nisf ul Layl End. The value is saved in TinyDB and is read before initViews
     * picks the arrow icon.
     */
    var isLayoutWraped = false
    // Hijri Date
    private lateinit var home_hikma_text: TextView
    private lateinit var home_date_hijre: TextView
    private lateinit var home_date_english: TextView
    private lateinit var Quote_of_the_Day_layout: RelativeLayout
    /**
     * Fragment-scoped ViewModel. Every local table read, the row count comparison, the token
     * upload and the downloads go through it.
     */
    private val doaViewModel: DoaViewModel by viewModels()
    /**
     * The day whose prayer times and dates are on screen. The step buttons move it by whole days,
     * and setNamaazTimesToNow puts it back to the current moment.
     */
    var timeClick = Time()
    var fcm_Token = ""
    private lateinit var home_LiveDoa_RV: RecyclerView
    private lateinit var home_Qoute_share_btn: ImageView

    /**
     * These are held statically, so they always point to the views, adapter and list created by
     * the most recent onViewCreated and initViews, and code outside an instance can reach them.
     */
    companion object {
        lateinit var home_city_name: TextView
        lateinit var home_prayer_start_in: TextView
        lateinit var namazTimeAdapter: NamazTimeAdapter
        lateinit var namaz_time_List: ArrayList<NamazTimeModel>


        var selectedDuaSectionId: Int = -1
        var selectedDuaTitleEnglish: String = ""

        /**
         * Stores both strings in the arguments Bundle under the same keys that onCreate reads
         * back, so they survive the system recreating the fragment.
         */
        fun newInstance(param1: String, param2: String): HomeFragment {
            val fragment = HomeFragment()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * The order of calls matters here. namaz_time_List must exist before initAdapter hands it to
     * NamazTimeAdapter, parent and tinyDB must exist before initViews reads saved settings, and
     * the views must be bound before initListeners and processDB use them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        namaazList = ArrayList()
        namaz_time_List = ArrayList<NamazTimeModel>()

        // The cast throws unless the host activity is MainActivity. Every dialog, toast and
        // adapter below uses this reference as its context.
        parent = activity as MainActivity
        tinyDB = TinyDB(parent)

        // The token arrives later, when the Task yields it; until then the sync sends "".
        FirebaseMessaging.getInstance().token.addOnSuccessListener { fcm_Token = it }
        // Read before initViews, because initViews picks the arrow icon from this value.
        isLayoutWraped = tinyDB.getBoolean("isLayoutWraped")

        initViews(view)
        initAdapter()

        // Check if Location mode is enabled

        if (BasicUtils.getLocationModeFromDb(parent) == 0) {
            // Check if Location permission is required
            checkRequiredPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        // Initialize UI Components Listeners
        initListeners()
        // processDB(true) fills the sections from the local database and then checks whether a
        // sync is due. onResume, which follows in the lifecycle, runs the same check again.
        processDB(true)

        // The sound icon is on when any of the three saved prayer alerts is on. The alert dialog's
        // dismiss listener repeats this check after the user edits the alerts.
        if (tinyDB.getBoolean("fajar_namaz_alert") ||
            tinyDB.getBoolean("zawaal_namaz_alert") ||
            tinyDB.getBoolean("magrib_namaz_alert")
        ) {
            home_icon_namaz_times_alerts.setImageResource(R.drawable.icon_sound)
        } else {
            home_icon_namaz_times_alerts.setImageResource(R.drawable.icon_sound_off)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ticker animator is stopped here, so no further translation updates reach the text
        // view of the destroyed view.
        stopQuoteTicker()
    }

    // Check which permission is to be checked
    private fun checkRequiredPermissions(whichPermission: String): Boolean {
        // Returns true only when the permission is already granted. Otherwise it starts a request
        // and returns false; when the system says a rationale is due, the explanation dialog is
        // shown first. Callers therefore act only on a later tap, after the user has granted the
        // permission.
        val result = ContextCompat.checkSelfPermission(parent, whichPermission)

        return if (result == PackageManager.PERMISSION_GRANTED) {
            true
        } else {
            // Permission is denied so request permission
            if (shouldShowRequestPermissionRationale(whichPermission)) {

                val permissionDialog = Dialog(parent)
                permissionDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                permissionDialog.setContentView(R.layout.item_dialog_permissions)
                permissionDialog.setCancelable(true)
                permissionDialog.setCanceledOnTouchOutside(true)
                val permission_text = permissionDialog.findViewById<TextView>(R.id.permission_text)

                // Only these two permissions get a message; any other permission keeps the dialog
                // text from the layout.
                when {
                    // Location
                    whichPermission == Manifest.permission.ACCESS_COARSE_LOCATION -> {
                        permission_text.text = "App needs location permissions to determine Namaaz times."
                    }
                    // Notification
                    whichPermission == Manifest.permission.POST_NOTIFICATIONS -> {
                        permission_text.text = "App needs notification permissions to send Namaaz, Miqaat & Majalis notifications."
                    }
                }

                val permission_OK = permissionDialog.findViewById<TextView>(R.id.permission_OK)
                permission_OK.setOnClickListener {
                    // The OK button sends the same request as the direct path below, using request
                    // code 0.
                    ActivityCompat.requestPermissions(parent, arrayOf(whichPermission), 0)

                }
                permissionDialog.showWithTapFeedback()
            } else {
                // Request the permission directly
                ActivityCompat.requestPermissions(parent, arrayOf(whichPermission), 0)
            }

            false
        }
    }

    /**
     * Loads each local table and fills its section, in an order set by dependencies: events come
     * first because the live doas, the majlis choice and the refresh interval all read them. An
     * exception anywhere ends the pass, so later sections keep what they showed before.
     * shouldUpdateDB is false when getDB calls back after a download, so that refresh does not
     * start another sync check.
     */
    private fun processDB(shouldUpdateDB: Boolean) {
        lifecycleScope.launch {
            try {
                    events = doaViewModel
                        .getAllEventsFromLocalDB()
                    setEventData()

                val localSectionInDB = doaViewModel.getDuasSectionsFromLocalDB()
                // Keeps sections numbered below 100 whose English title has no colon. A null
                // number or a null title throws, and the catch below ends the pass.
                namaazList = localSectionInDB.filter { it.section_number!! < 100 && !it.english_title!!.contains(":")}
                setSectionData()

                majalis_list = doaViewModel
                    .getAllMajlisFromLocalDB()

                // A priority -3 event named Majalis fixes the majlis: its day_o_hijri is the
                // majlis_number to show. Without such an event the highest number wins; for
                // example, numbers 12, 7 and 30 give 30. An empty majlis table leaves the number
                // at 0.
                var latest_majlis_number = 0
                val filterList = events.filter { it.priority == -3 }
                    .filter { it.name=="Majalis"}
                if (filterList.isNotEmpty()) {
                    latest_majlis_number = filterList[0].day_o_hijri!!
                }else{
                    for (majalis in majalis_list) {
                        if (majalis.majlis_number!!.toInt() > latest_majlis_number) {
                            latest_majlis_number = majalis.majlis_number!!.toInt()
                        }
                    }
                }

                // When several rows share the number, the last one is kept. When none matches,
                // mujlis keeps its earlier value or stays uninitialised, and setMajlisData then
                // does nothing.
                for (majalis in majalis_list) {
                    if (majalis.majlis_number!!.toInt() == latest_majlis_number) {
                         mujlis = majalis
                    }
                }

                setMajlisData()
                quotes = doaViewModel.getgetAllQuotesFromLocalDB()
                setQuoteData()

                // Only the pass started from onViewCreated checks for a sync; the pass after a
                // download does not.
                if (shouldUpdateDB){
                    determineToUpdateDB()
                }

            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the dua sections and the live doas. Live doas are priority -2 events sorted by
     * day_o_hijri. An event is kept when moon_for_prior_night is blank or names today's day of the
     * Hijri year. The list is hidden when no event qualifies.
     */
    private fun setSectionData() {
        home_dua_RV.adapter = DuaAdapter(parent, namaazList)
        eventList = events.filter { it.priority == -2}.sortedWith(compareBy { it.day_o_hijri })
        val epochSecondsNow: Time = Time()
        epochSecondsNow.setToNow()
        // Today's Hijri date is computed here from the clock, not from timeClick, so stepping
        // through days does not change which doas show.
        val now = UtilCalendar.getMisriDate(epochSecondsNow)
        val checkDate = UtilCalendar.getDayOfHijriYear(now)
        val listOfEvents = ArrayList<Event>()
        // moon_for_prior_night holds a day of the Hijri year or a comma separated list of days;
        // events without it are always shown
        eventList.forEach {
            if (it.moon_for_prior_night == null || it.moon_for_prior_night!!.isBlank()) {
                listOfEvents.add(it)
            } else  if (it.moon_for_prior_night!!.toIntOrNull() != null) {
                if (it.moon_for_prior_night!!.toIntOrNull() == checkDate) {
                    listOfEvents.add(it)
                }
            } else if (it.moon_for_prior_night!!.contains(",")) {
                // Each part is parsed with toInt. For example, "12,45" adds the event when today
                // is day 12 or day 45, while a space, as in "12, 45", throws and ends the
                // processDB pass.
                it.moon_for_prior_night!!.split(",").map { it.toInt() }.forEach { theDay ->
                    if (checkDate == theDay) {
                        listOfEvents.add(it)
                    }
                }
            }
        }

        if (listOfEvents.size > 0) {
            // Live doas reuse LiveEventAdapter, given the filtered list built above.
            home_LiveDoa_RV.adapter = LiveEventAdapter(parent, listOfEvents)
            home_LiveDoa_RV.visibility = View.VISIBLE
        } else {
            home_LiveDoa_RV.visibility = View.GONE
        }

    }

    /**
     * Shows the quote in the current language setting, or hides the bar when that language's text
     * is blank. English gets the futura font with vertical padding and Arabic gets amiri with
     * none. Both then pass the text to startQuoteTicker, which sets direction, alignment and width
     * again.
     */
    private fun updateQuote() {
        when (quote_language_setting) {
            1 -> {
                if (quote_en.isNullOrBlank()) {
                    Quote_of_the_Day_layout.visibility = View.GONE
                    stopQuoteTicker()
                } else {
                    Quote_of_the_Day_layout.visibility = View.VISIBLE
                    quote_bar_text.text = quote_en
                    quote_bar_text.layoutDirection = View.LAYOUT_DIRECTION_LTR
                    quote_bar_text.textDirection = View.TEXT_DIRECTION_LTR
                    val futuraMediumTypeface =
                        ResourcesCompat.getFont(parent, R.font.futura_medium)!!
                    quote_bar_text.typeface = futuraMediumTypeface
                    // About 11.1 dp converted to pixels with rounding. On density 3.0 this gives
                    // (33.33 + 0.5).toInt() = 33 px for the top and the bottom.
                    val quoteBarTextPadding = (11.111112f * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
                    quote_bar_text.setPadding(0, quoteBarTextPadding, 0, quoteBarTextPadding)
                    startQuoteTicker(quote_en!!)
                }
            }
            else -> {
                if (quote_ar.isNullOrBlank()) {
                    Quote_of_the_Day_layout.visibility = View.GONE
                    stopQuoteTicker()
                } else {
                    Quote_of_the_Day_layout.visibility = View.VISIBLE
                    quote_bar_text.text = quote_ar
                    val amiriRegular = ResourcesCompat.getFont(parent, R.font.amiri_regular)!!
                    quote_bar_text.typeface = amiriRegular
                    // Arabic text gets no padding; only the English branch adds it.
                    quote_bar_text.setPadding(0, 0, 0, 0)
                    startQuoteTicker(quote_ar!!)
                }
            }
        }
    }

    private fun stopQuoteTicker() {
        quoteTickerAnimator?.cancel()
        quoteTickerAnimator = null
        // Called from onDestroyView and at the start of each new ticker, possibly before initViews
        // has bound the text view. In that case this check skips the position reset.
        if (!::quote_bar_text.isInitialized) return
        quote_bar_text.translationX = 0f
        quote_bar_text.scrollTo(0, 0)
    }

    /**
     * Short text is shown centred and still. Longer text is repeated into a cycle at least 1.2
     * times the visible width. That cycle is doubled and slid left by one cycle width in an
     * endless loop at 38 pixels a second.
     */
    private fun startQuoteTicker(rawText: String) {
        // Any earlier animator is cancelled first, so a language switch never leaves two
        // animations writing translationX.
        stopQuoteTicker()
        val trimmedText = rawText.trim()
        if (trimmedText.isEmpty()) return

        // Posting waits until the container has been laid out, because its width is 0 before that,
        // and the width decides between static and scrolling text.
        quote_bar_ticker_container.post {
            // The fragment may be detached, or the views unbound, by the time the posted block
            // runs; the block then does nothing.
            if (!isAdded || !::quote_bar_text.isInitialized || !::quote_bar_ticker_container.isInitialized) return@post

            // Any character in the Unicode Arabic, Arabic Supplement or Arabic Extended-A blocks
            // marks the whole quote as right-to-left.
            val isRTL = trimmedText.any { char ->
                (char in '\u0600'..'\u06FF') ||
                        (char in '\u0750'..'\u077F') ||
                        (char in '\u08A0'..'\u08FF')
            }
            quote_bar_text.layoutDirection = if (isRTL) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            quote_bar_text.textDirection = if (isRTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
            // A single line with no ellipsis and with horizontal scrolling lets the text grow
            // wider than the container, so it can slide instead of being cut.
            quote_bar_text.ellipsize = null
            quote_bar_text.isSingleLine = true
            quote_bar_text.setHorizontallyScrolling(true)
            quote_bar_text.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            quote_bar_text.gravity = if (isRTL) Gravity.CENTER_VERTICAL or Gravity.END else Gravity.CENTER_VERTICAL or Gravity.START

            val containerWidth = quote_bar_ticker_container.width
            val paddingLeft = quote_bar_ticker_container.paddingLeft
            val paddingRight = quote_bar_ticker_container.paddingRight
            val availableWidth = (containerWidth - paddingLeft - paddingRight).toFloat()
            // Returns without showing or animating anything while the padded container has no
            // width.
            if (availableWidth <= 0f) return@post

            // Right-to-left marks keep Arabic text in its direction
            val tickerText = if (isRTL) "\u200F$trimmedText\u200F" else trimmedText

            // Text that fits is shown centred; longer text scrolls as a ticker
            if (quote_bar_text.paint.measureText(tickerText) <= availableWidth) {
                // The fit test above uses the view's own paint, so the typeface and text size set
                // by updateQuote decide whether the quote fits.
                quote_bar_text.text = tickerText
                val lp = quote_bar_text.layoutParams
                // The width goes back to MATCH_PARENT, since an earlier long quote may have
                // widened it, so CENTER gravity centres the text within the container.
                // layoutParams is reassigned only when it differs, which avoids a needless layout
                // pass.
                if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                    quote_bar_text.layoutParams = lp
                }
                quote_bar_text.setHorizontallyScrolling(false)
                quote_bar_text.textAlignment = View.TEXT_ALIGNMENT_CENTER
                quote_bar_text.gravity = Gravity.CENTER
                quote_bar_text.translationX = 0f
                quote_bar_text.scrollTo(0, 0)
                return@post
            }

            quote_bar_text.setHorizontallyScrolling(true)
            quote_bar_text.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            quote_bar_text.gravity = if (isRTL) Gravity.CENTER_VERTICAL or Gravity.END else Gravity.CENTER_VERTICAL or Gravity.START
            // Twenty spaces separate the repeats of the quote.
            val separator = "                    "
            var singleCycleText = "$tickerText$separator"
            var singleCycleWidth = quote_bar_text.paint.measureText(singleCycleText)
            val minimumLoopWidth = availableWidth * 1.2f
            // Worked example: with 500 px available the minimum is 600 px. A 260 px cycle grows to
            // 520 px, which is still short, then to 780 px, where the loop stops.
            while (singleCycleWidth < minimumLoopWidth) {
                singleCycleText = "$singleCycleText$tickerText$separator"
                singleCycleWidth = quote_bar_text.paint.measureText(singleCycleText)
            }

            if (singleCycleWidth <= 0f) return@post

            // Two copies of the cycle let the loop restart without a visible jump
            val duplicatedText = "$singleCycleText$singleCycleText"
            quote_bar_text.text = duplicatedText
            val tickerLp = quote_bar_text.layoutParams
            // The width is rounded up to whole pixels and is at least 1, so the view holds both
            // copies of the cycle without clipping.
            val tickerWidth = quote_bar_text.paint.measureText(duplicatedText)
                .toDouble().let { kotlin.math.ceil(it).toInt().coerceAtLeast(1) }
            if (tickerLp.width != tickerWidth) {
                tickerLp.width = tickerWidth
                quote_bar_text.layoutParams = tickerLp
            }
            quote_bar_text.translationX = 0f
            quote_bar_text.scrollTo(0, 0)

            // Worked example: a 780 px cycle runs 780 / 38 × 1000 ≈ 20526 ms per loop. Any cycle
            // under 152 px still takes 4000 ms and so moves slower than 38 px a second.
            val distancePerLoop = singleCycleWidth
            val pixelsPerSecond = 38f
            val durationMs = ((distancePerLoop / pixelsPerSecond) * 1000f).toLong().coerceAtLeast(4000L)

            // The loop moves from 0 to minus one cycle width and then restarts at 0. This looks
            // seamless because, at the end, the second copy sits exactly where the first copy
            // began.
            quoteTickerAnimator = ValueAnimator.ofFloat(0f, -distancePerLoop).apply {
                duration = durationMs
                interpolator = LinearInterpolator()
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                // Each frame writes the animated offset to translationX, while the scroll position
                // stays at 0.
                addUpdateListener { animation ->
                    quote_bar_text.translationX = animation.animatedValue as Float
                }
                start()
            }
        }
    }

    /**
     * Shows the first quote whose day_of_hijri_year equals today's day of the Hijri year, with
     * today taken from the clock rather than from timeClick. With no quotes, or no match, the bar
     * is hidden and the ticker is stopped.
     */
    private fun setQuoteData() {
        val t = Time()
        t.setToNow()
        val hijriDate = UtilCalendar.getMisriDate(t)
        dayOfHijriYear = UtilCalendar.getDayOfHijriYear(hijriDate)
        quotes?.let {
            for (i in it) {
                if (i.day_of_hijri_year?.toInt() == dayOfHijriYear) {
                    Quote_of_the_Day_layout.visibility = View.VISIBLE
                    quote_en = i.english_text.toString()
                    quote_ar = i.arabic_text.toString()
                    updateQuote()
                    return
                }
            }
        }
        Quote_of_the_Day_layout.visibility = View.GONE
        stopQuoteTicker()
    }

    // Sends the FCM token, compares the local row counts with the server and downloads
    // every table the server reports as outdated, then stores the time of this update.
    private fun getDB(time: Time) {

        lifecycleScope.launch {
            try {

                var d: Dialog? = null
                doaViewModel.sendFcmToken(getString(R.string.ApiKey) , fcm_Token)

                // The row counts of the five local tables are all passed to compareDBData, whose
                // reply carries one flag per table.
                val sectionsCountFromLocalDB =
                    doaViewModel.getSectionsCountFromLocalDB(1)

                val duasCountCountFromLocalDB =
                    doaViewModel.getDuasCountCountFromLocalDB(1)

                val eventsCountCountFromLocalDB =
                    doaViewModel.getEventsCountCountFromLocalDB(1)

                val mujlisCountCountFromLocalDB =
                    doaViewModel.getMujlisCountCountFromLocalDB(1)

                val quotesCountCountFromLocalDB =
                    doaViewModel.getQuotesCountCountFromLocalDB(1)

                // A null reply throws at the !! and is caught below without storing last_update,
                // so the next check tries again.
                val compareDBResponse = doaViewModel.compareDBData(
                    getString(R.string.ApiKey),
                    sectionsCountFromLocalDB,
                    duasCountCountFromLocalDB,
                    eventsCountCountFromLocalDB,
                    mujlisCountCountFromLocalDB,
                    quotesCountCountFromLocalDB
                )!!

                if (compareDBResponse.status == 200) {

                    // A false flag marks a table to download. When all five flags are true,
                    // nothing is fetched and no dialog appears.
                    if (!compareDBResponse.successData.event_data
                        || !compareDBResponse.successData.section_data
                        || !compareDBResponse.successData.majlis_data
                        || !compareDBResponse.successData.quote_data
                        || !compareDBResponse.successData.dua_data
                    ) {

                        // The user cannot cancel this dialog; only the delayed block below
                        // dismisses it.
                        d = Dialog(parent)
                        d.window?.setBackgroundDrawable(
                            ColorDrawable(Color.TRANSPARENT)
                        )
                        d.setContentView(R.layout.item_dialog_downloading)
                        d.setCancelable(false)
                        d.setCanceledOnTouchOutside(false)
                        d.showWithTapFeedback()

                        if (!compareDBResponse.successData.event_data) {
                            doaViewModel.getAllEvents(getString(R.string.ApiKey))
                        }

                        if (!compareDBResponse.successData.section_data) {
                            doaViewModel.getAllSections(getString(R.string.ApiKey))
                        }

                        if (!compareDBResponse.successData.majlis_data) {
                            doaViewModel.getAllMajlis(getString(R.string.ApiKey))
                        }

                        if (!compareDBResponse.successData.quote_data) {
                            doaViewModel.getAllQuote(getString(R.string.ApiKey))
                        }

                        if (!compareDBResponse.successData.dua_data) {
                            doaViewModel.getAllDoas(getString(R.string.ApiKey))
                        }

                        // After 100 ms, processDB(false) rereads every table and redraws the
                        // sections without a new sync check, and then the dialog closes.
                        val handler = Handler()
                        handler.postDelayed({
                            processDB(false)
                            d?.dismiss()
                        }, 100)

                    }

                    // Written for every 200 reply, whether or not anything was downloaded. The
                    // stored value is the moment the check began, and determineToUpdateDB measures
                    // the interval from it.
                    tinyDB.putLong(
                        "last_update",
                        time.toMillis(
                            false
                        )
                    )

                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fills the majlis card from mujlis and does nothing until a majlis has been chosen. The
     * visible title and the video opened by the logo follow language_clicked, and each title opens
     * its own language's video. Each call sets the click listeners again.
     */
    private fun setMajlisData() {
        if (::mujlis.isInitialized) {
            // Glide.with(this) needs the fragment to be attached, so the logo and its width are
            // set only while it is.
            if (isAdded) {
                Glide.with(this).load(mujlis.majlis_logo).into(majlis_logo_IV)

                // Screen width in dp. Worked example: 1440 px at density 3.0 is 480 dp, which is
                // above 450, so the logo is set to 450 × 3 = 1350 px. Narrower screens keep the
                // layout's width.
                val dpWidth = parent.getResources().getDisplayMetrics().widthPixels / parent.resources.displayMetrics.density
                val density = parent.resources.displayMetrics.density
                if (dpWidth > 450) {
                    val layoutParams = majlis_logo_IV.layoutParams
                    layoutParams.width = (450 * density).toInt()
                    majlis_logo_IV.layoutParams = layoutParams
                }
            }

            // Arabic-Indic digits for the Dawat and Arabic titles
            val majlis_number = mujlis.majlis_number!!.replace("1", "١")
                .replace("2", "٢")
                .replace("3", "٣")
                .replace("4", "٤")
                .replace("5", "٥")
                .replace("6", "٦")
                .replace("7", "٧")
                .replace("8", "٨")
                .replace("9", "٩")
                .replace("0", "٠")

            // Example: majlis_number 105 becomes ١٠٥ on the Dawat and Arabic lines, while the
            // English line keeps 105.
            majlis_description_TV_dz.text = majlis_number + " - " + mujlis.dz_title
            majlis_description_TV_ar.text = majlis_number + " - " + mujlis.arabic_title
            majlis_description_TV_en.text = mujlis.majlis_number!! + " - " + mujlis.english_title

            // Exactly one of the three titles is visible, chosen by language_clicked.
            when (language_clicked) {
                0 -> {
                    majlis_description_TV_dz.visibility = View.VISIBLE
                    majlis_description_TV_ar.visibility = View.GONE
                    majlis_description_TV_en.visibility = View.GONE
                }
                1 -> {
                    majlis_description_TV_dz.visibility = View.GONE
                    majlis_description_TV_ar.visibility = View.VISIBLE
                    majlis_description_TV_en.visibility = View.GONE
                }
                else -> {
                    majlis_description_TV_dz.visibility = View.GONE
                    majlis_description_TV_ar.visibility = View.GONE
                    majlis_description_TV_en.visibility = View.VISIBLE
                }
            }

            // The logo reads language_clicked at tap time, so it opens the video of whichever
            // language is showing.
            majlis_logo_IV.setOnClickListener {
                val i = Intent(Intent.ACTION_VIEW)
                when (language_clicked) {
                    0 -> i.data = Uri.parse(mujlis.dz_video)
                    1 -> i.data = Uri.parse(mujlis.arabic_video)
                    else -> i.data = Uri.parse(mujlis.english_video)
                }
                startActivity(i)
            }

            majlis_description_TV_dz.setOnClickListener {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(mujlis.dz_video)
                startActivity(i)
            }

            majlis_description_TV_en.setOnClickListener {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(mujlis.english_video)
                startActivity(i)
            }

            majlis_description_TV_ar.setOnClickListener {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(mujlis.arabic_video)
                startActivity(i)
            }
        }
    }

    /**
     * Builds the miqaats for the next week with UtilCalendar.getMiqaats, and the live events from
     * the priority -1 rows. The whole section is hidden when both lists are empty.
     */
    private fun setEventData() {
        val from = Time()
        from.setToNow()

        val to = Time()
        // 1 * 604800000 ms is 7 × 24 × 3600 × 1000, one week. The product fits in an Int and is
        // widened when it is added to the Long millis.
        to.set(from.toMillis(false) + 1 * 604800000)

        if (events != null) {
            miqaatList = UtilCalendar.getMiqaats(events!!, from, to, 1, true, 3, parent)
            home_Miqtas_RV.adapter = MiqtaasAdapter(parent, miqaatList)

            // Live events are the priority -1 rows. Every kept row has the same priority and
            // sortedWith is stable, so the sort keeps the filtered order.
            eventList = events!!
                .filter { it.priority == -1 }
                .sortedWith(compareBy { it.priority })
            home_LiveEvent_RV.adapter = LiveEventAdapter(parent, eventList)

            if (miqaatList.size == 0 && eventList.size == 0)
                Miqtass_layout.visibility = View.GONE
            else
                Miqtass_layout.visibility = View.VISIBLE

        } else {
            Miqtass_layout.visibility = View.GONE
        }
    }

    /**
     * Binds every view and restores the saved settings: the quote language, both notification
     * flags with their icons, the majlis language, and the arrow icon for the prayer list.
     */
    private fun initViews(v: View) {
        Quote_of_the_Day_layout = v.findViewById(R.id.Quote_of_the_Day_layout)
        quote_bar_ticker_container = v.findViewById(R.id.quote_bar_ticker_container)
        quote_bar_text = v.findViewById(R.id.quote_bar_text)
        quote_bar_text.isSelected = true
        quote_bar_text.ellipsize = null
        quote_bar_text.maxLines = 1
        quote_bar_text.setHorizontallyScrolling(true)
        quote_bar_text.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        quote_bar_text.gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
        // A stored 0 becomes 1 and is written back, so the quote starts in English until the user
        // switches it.
        quote_language_setting = tinyDB.getInt("quote_language")
        if (quote_language_setting == 0) {
            tinyDB.putInt("quote_language", 1)
            quote_language_setting = 1
        }
        home_miqtas_text = v.findViewById(R.id.home_miqtas_text)
        home_dua_text = v.findViewById(R.id.home_dua_text)
        home_hikma_text = v.findViewById(R.id.home_hikma_text)

        // Disable tap feedback on text views
        home_miqtas_text.disableTapFeedback()
        home_dua_text.disableTapFeedback()
        home_hikma_text.disableTapFeedback()

        home_dec_day = v.findViewById(R.id.home_dec_day)
        home_dec_date_10 = v.findViewById(R.id.home_dec_date_10)
        home_inc_date_1 = v.findViewById(R.id.home_inc_date_1)
        home_inc_date_10 = v.findViewById(R.id.home_inc_date_10)
        home_dec_date_1 = v.findViewById(R.id.home_dec_date_1)
        home_dec_day.disableTapFeedback()
        home_dua_share_btn = v.findViewById(R.id.home_dua_share_btn)
        home_dua_bookmark_btn = v.findViewById(R.id.home_dua_bookmark_btn)
        home_location_layout = v.findViewById(R.id.home_location_layout)
        // These two are companion fields, so binding them here also changes what every static
        // reference to them sees.
        home_city_name = v.findViewById(R.id.home_city_name)
        home_prayer_start_in = v.findViewById(R.id.home_prayer_start_in)
        home_date_hijre = v.findViewById(R.id.home_date_hijre)
        home_date_english = v.findViewById(R.id.home_date_english)
        home_dua_RV = v.findViewById(R.id.home_dua_RV)
        home_Miqtas_RV = v.findViewById(R.id.home_Miqtas_RV)
        home_LiveEvent_RV = v.findViewById(R.id.home_LiveEvent_RV)
        home_LiveDoa_RV = v.findViewById(R.id.home_LiveDoa_RV)
        Miqtass_layout = v.findViewById(R.id.Miqtass_layout)
        home_namaaz_time_Rv = v.findViewById(R.id.home_namaaz_time_Rv)
        home_namaaz_time_Rv.isNestedScrollingEnabled = false
        Namaaz_Down_UP = v.findViewById(R.id.Namaaz_Down_UP)
        home_prayers_time_layout = v.findViewById(R.id.home_prayers_time_layout)
        home_miqtass_notification_btn = v.findViewById(R.id.home_miqtass_notification_btn)
        home_Majalis_notification_btn = v.findViewById(R.id.home_Majalis_notification_btn)
        home_miqtass_share_btn = v.findViewById(R.id.home_miqtass_share_btn)

        home_icon_namaz_times_alerts = v.findViewById(R.id.home_icon_namaz_times_alerts)
        majlis_logo_IV = v.findViewById(R.id.majlis_logo_IV)
        majlis_description_TV_en = v.findViewById(R.id.majlis_description_TV_en)
        majlis_description_TV_ar = v.findViewById(R.id.majlis_description_TV_ar)
        majlis_description_TV_dz = v.findViewById(R.id.majlis_description_TV_dz)

        // Disable tap feedback on majlis description text views
        majlis_description_TV_en.disableTapFeedback()
        majlis_description_TV_ar.disableTapFeedback()
        majlis_description_TV_dz.disableTapFeedback()

        home_Majalis_share_btn = v.findViewById(R.id.home_Majalis_share_btn)
        home_Qoute_share_btn = v.findViewById(R.id.home_Qoute_share_btn)
        quote_bar_change_language_btn = v.findViewById(R.id.quote_bar_change_language_btn)
        home_Majlis_change_language_btn = v.findViewById(R.id.home_Majlis_change_language_btn)
        Majalis_notification = tinyDB.getBoolean("majlisNotification")
        miqtass_notification = tinyDB.getBoolean("miqaatNotification")
        // The majlis language is read from the key miqaatLaguage, the same key the majlis language
        // button writes.
        language_clicked = tinyDB.getInt("miqaatLaguage")
        if (miqtass_notification) home_miqtass_notification_btn.setImageResource(R.drawable.icon_notification_on)
        else home_miqtass_notification_btn.setImageResource(R.drawable.icon_notification_off)
        if (Majalis_notification) {
            home_Majalis_notification_btn.setImageResource(R.drawable.icon_notification_on)
        } else home_Majalis_notification_btn.setImageResource(R.drawable.icon_notification_off)
        // icon_up marks the expanded list and icon_down the compact one; the arrow's click
        // listener keeps the same pairing.
        if (isLayoutWraped) {
            Namaaz_Down_UP.setImageResource(R.drawable.icon_up)
        } else
            Namaaz_Down_UP.setImageResource(R.drawable.icon_down)
    }

    /**
     * Resets timeClick to the current moment, shows the countdown again, writes the Hijri and
     * Gregorian date labels and rebuilds the prayer rows. It is used by onResume and by the today
     * button.
     */
    private fun setNamaazTimesToNow() {
        home_prayer_start_in.visibility = View.VISIBLE
        timeClick.setToNow()
        timeClick.normalize(true)

        // set hijri date
        val date = getMisriDate(timeClick)
        // In the Misri date, index 0 is the day, index 1 is the month passed to
        // getMisriMonthShort, and index 2 is the year, printed with an H suffix.
        home_date_hijre.setText(date[0].toString() + " " + getMisriMonthShort(date[1]) + " " + date[2] + "H")

        // set english date
        val englishDate: String =
            getGregDay(timeClick.weekDay) + " " + timeClick.monthDay + " " + getGregMonth(
                timeClick.month
            ) + " " + timeClick.year
        home_date_english.setText(englishDate)

        //update recyclerview
        processNamaazBox()
    }

    /**
     * Recomputes the prayer rows for timeClick at the saved location and timezone. When no
     * location is saved, the rows are left untouched. The list is cleared and refilled in place,
     * because namazTimeAdapter holds this same list object; assigning a new list would leave the
     * adapter showing the old rows.
     */
    fun processNamaazBox() {
        val latLong = BasicUtils.getLatLongFromDb(parent)
        val timezone = BasicUtils.getTzFromDb(parent)

        if (latLong != null) {
            val cc = UtilNamaazTimesCalculator()
            cc.setLocation(latLong.latitude, latLong.longitude)
            cc.time = timeClick
            cc.timezone = timezone

            // The times are read at indexes 0 to 8 in a fixed order: Sihori, Fajr, Fajr
            // End/Sunrise, Zawaal, Zuhr End, Asr End, Magrib, Isha End/Nisf ul Layl, and Nisf ul
            // Layl End.
            val namaazTimes = cc.namaazTimes
            val state = cc.state

            // set in how long we get next namaaz
            home_prayer_start_in.text = nextNamaazString(state)

            // Sihori time is also shown in misri month 8
            val misriDate = getMisriDate(timeClick)

            val isSehri = misriDate[1] == 8

            /**Update the recycler view with names
             */
            namaz_time_List.clear()

            //if layout expanded or month 8, add sihori time
            if (isLayoutWraped || isSehri) {
                // Sihori shows when the list is expanded or in Misri month 8. The compact list
                // therefore has 5 or 6 rows and the expanded list has 9.
                namaz_time_List.add(
                    NamazTimeModel(
                        ContextCompat.getDrawable(parent, R.drawable.icon_sihori),
                        "Sihori",
                        convertTimeToString(namaazTimes[0], true, false).toString()
                    )
                )
            }
            namaz_time_List.add(
                NamazTimeModel(
                    ContextCompat.getDrawable(parent, R.drawable.icon_fajr),
                    "Fajr",
                    convertTimeToString(namaazTimes[1], true, false).toString()
                )
            )
            namaz_time_List.add(
                NamazTimeModel(
                    ContextCompat.getDrawable(parent, R.drawable.icon_fajr_end_and_magrib),
                    "Fajr End/Sunrise",
                    convertTimeToString(namaazTimes[2], true, false).toString()
                )
            )
            namaz_time_List.add(
                NamazTimeModel(
                    ContextCompat.getDrawable(parent, R.drawable.icon_zawaal),
                    "Zawaal",
                    convertTimeToString(namaazTimes[3], true, false).toString()
                )
            )
            namaz_time_List.add(
                NamazTimeModel(
                    ContextCompat.getDrawable(parent, R.drawable.icon_zuhr_end),
                    "Zuhr End",
                    convertTimeToString(namaazTimes[4], true, false).toString()
                )
            )

            if (isLayoutWraped == true) {
                //if layout expanded, add asr end
                namaz_time_List.add(
                    NamazTimeModel(
                        ContextCompat.getDrawable(parent, R.drawable.icon_asr_end),
                        "Asr End",
                        convertTimeToString(namaazTimes[5], true, false).toString()
                    )
                )
            }

            namaz_time_List.add(
                NamazTimeModel(
                    ContextCompat.getDrawable(parent, R.drawable.icon_fajr_end_and_magrib),
                    "Magrib",
                    convertTimeToString(namaazTimes[6], true, false).toString()
                )
            )

            if (isLayoutWraped == true) {
                //if layout expanded, add isha end
                namaz_time_List.add(
                    NamazTimeModel(
                        ContextCompat.getDrawable(parent, R.drawable.icon_isha_end),
                        "Isha End/Nisf ul Layl",
                        convertTimeToString(namaazTimes[7], true, false).toString()
                    )
                )
            }

            if (isLayoutWraped == true) {
                //if layout expanded, add nisf ul layl end
                namaz_time_List.add(
                    NamazTimeModel(
                        ContextCompat.getDrawable(parent, R.drawable.icon_nl_end),
                        "Nisf ul Layl End",
                        convertTimeToString(namaazTimes[8], true, false).toString()
                    )
                )
            }

            // The row count changes between the compact and expanded lists, so the whole list is
            // redrawn.
            namazTimeAdapter.notifyDataSetChanged()
        }
    }

    /*
    On Android 12 (API level 31) or higher, ask the user to allow scheduling exact alarms if it is not allowed yet.
     */
    private fun getExactAlarm() {
        val alarmManager = parent.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!alarmManager.canScheduleExactAlarms()) {
                val intent1 = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                // The settings screen is pointed at this app's package. Devices with no activity
                // for the action get a toast instead.
                intent1.setData(Uri.parse("package:brimerex.salaat"))

                try {
                    startActivity(intent1)

                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        parent,
                        "Your device does not support exact alarms",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Wires every button. timeClick starts at the current moment, so the step buttons count from
     * today.
     */
    private fun initListeners() {
        timeClick.setToNow()
        timeClick.normalize(true)

        // The three section titles and the bookmark button each replace the container with a new
        // fragment and add the change to the back stack, so Back returns to this screen.
        home_miqtas_text.setOnClickListener {
            val calendarFragment = CalendarFragment()
            parentFragmentManager.beginTransaction()
                .replace(R.id.container_frameLayout, calendarFragment)
                .setTransition(0)
                .addToBackStack(null)
                .commit()
        }

        home_dua_text.setOnClickListener {
            val libraryFragment = LibraryFragment()
            parentFragmentManager.beginTransaction()
                .replace(R.id.container_frameLayout, libraryFragment)
                .setTransition(0)
                .addToBackStack(null)
                .commit()
        }

        home_hikma_text.setOnClickListener {
            val majalisFragment = MajalisFragment()
            parentFragmentManager.beginTransaction()
                .replace(R.id.container_frameLayout, majalisFragment)
                .setTransition(0)
                .addToBackStack(null)
                .commit()
        }

        home_dec_date_1.setOnClickListener {
            // All four step buttons follow the same pattern. Each moves timeClick by whole days of
            // milliseconds, hides the countdown unless the result falls on today's date, redraws
            // both date labels and rebuilds the rows.
            home_prayer_start_in.visibility = View.INVISIBLE
            // One day is 1000 × 60 × 60 × 24 = 86400000 ms.
            timeClick.set(timeClick.toMillis(false) - (1000L * 60 * 60 * 24))

            val now = Time()
            now.setToNow()
            // Only day, month and year are compared, so returning to today shows the countdown
            // again whatever the time of day.
            if (timeClick.monthDay == now.monthDay && timeClick.month == now.month && timeClick.year == now.year) {
                home_prayer_start_in.visibility = View.VISIBLE
            }
            val misri_date = UtilCalendar.getMisriDate(timeClick)
            home_date_hijre.text =
                "${misri_date[0]} ${UtilCalendar.getMisriMonthShort(misri_date[1])} ${misri_date[2]}H"
            home_date_english.text =
                UtilCalendar.getGregDay(timeClick.weekDay) + " " + timeClick.monthDay + " " +
                        UtilCalendar.getGregMonth(timeClick.month) + " " + timeClick.year

            processNamaazBox()
        }

        home_dec_date_10.setOnClickListener {
            home_prayer_start_in.visibility = View.INVISIBLE
            // Ten days is 864000000 ms; the 1000L factor keeps the product a Long.
            timeClick.set(timeClick.toMillis(false) - (1000L * 60 * 60 * 24 * 10))

            val now = Time()
            now.setToNow()
            if (timeClick.monthDay == now.monthDay && timeClick.month == now.month && timeClick.year == now.year) {
                home_prayer_start_in.visibility = View.VISIBLE
            }
            val misri_date = UtilCalendar.getMisriDate(timeClick)
            home_date_hijre.text =
                "${misri_date[0]} ${UtilCalendar.getMisriMonthShort(misri_date[1])} ${misri_date[2]}H"
            home_date_english.text =
                UtilCalendar.getGregDay(timeClick.weekDay) + " " + timeClick.monthDay + " " +
                        UtilCalendar.getGregMonth(timeClick.month) + " " + timeClick.year

            processNamaazBox()
        }

        home_inc_date_10.setOnClickListener {
            home_prayer_start_in.visibility = View.INVISIBLE
            timeClick.set(timeClick.toMillis(false) + (1000L * 60 * 60 * 24 * 10))

            val now = Time()
            now.setToNow()
            if (timeClick.monthDay == now.monthDay && timeClick.month == now.month && timeClick.year == now.year) {
                home_prayer_start_in.visibility = View.VISIBLE
            }
            val misri_date = UtilCalendar.getMisriDate(timeClick)
            home_date_hijre.text =
                "${misri_date[0]} ${UtilCalendar.getMisriMonthShort(misri_date[1])} ${misri_date[2]}H"
            home_date_english.text =
                UtilCalendar.getGregDay(timeClick.weekDay) + " " + timeClick.monthDay + " " +
                        UtilCalendar.getGregMonth(timeClick.month) + " " + timeClick.year

            processNamaazBox()
        }

        // This button returns to today, through the same reset that onResume uses.
        home_dec_day.setOnClickListener { setNamaazTimesToNow() }

        home_inc_date_1.setOnClickListener {
            home_prayer_start_in.visibility = View.INVISIBLE
            timeClick.set(timeClick.toMillis(false) + (1000L * 60 * 60 * 24))

            val now = Time()
            now.setToNow()
            if (timeClick.monthDay == now.monthDay && timeClick.month == now.month && timeClick.year == now.year) {
                home_prayer_start_in.visibility = View.VISIBLE
            }
            val misri_date = UtilCalendar.getMisriDate(timeClick)
            home_date_hijre.text =
                "${misri_date[0]} ${UtilCalendar.getMisriMonthShort(misri_date[1])} ${misri_date[2]}H"
            home_date_english.text =
                UtilCalendar.getGregDay(timeClick.weekDay) + " " + timeClick.monthDay + " " +
                        UtilCalendar.getGregMonth(timeClick.month) + " " + timeClick.year

            processNamaazBox()
        }

        // Toggles between the compact and expanded lists, saves the choice and rebuilds the rows
        // at once.
        Namaaz_Down_UP.setOnClickListener {
            if (!isLayoutWraped) {
                isLayoutWraped = true
                Namaaz_Down_UP.setImageResource(R.drawable.icon_up)
            } else {
                isLayoutWraped = false
                Namaaz_Down_UP.setImageResource(R.drawable.icon_down)
            }
            tinyDB.putBoolean("isLayoutWraped", isLayoutWraped)
            processNamaazBox()
        }

        home_miqtass_notification_btn.setOnClickListener {
            // Exact alarm access is requested on every tap, whether the tap enables or disables
            // notifications.
            getExactAlarm()

            // Without the notification permission nothing is subscribed. The permission request
            // starts and a toast asks the user to check permissions, so a second tap is needed
            // after granting.
            if (!miqtass_notification) {
                if (checkRequiredPermissions(Manifest.permission.POST_NOTIFICATIONS)) {
                    Firebase.messaging
                        .subscribeToTopic("events")
                        .addOnCompleteListener { task ->
                            if (!task.isSuccessful) {
                                Toast.makeText(
                                    parent,
                                    "Could not enable Miqaat notifications, please try again when network connectivity is available",
                                    Toast.LENGTH_SHORT
                                ).show()
                                return@addOnCompleteListener
                            }
                            Toast.makeText(parent, "Miqaat notifications enabled", Toast.LENGTH_SHORT)
                                .show()
                            home_miqtass_notification_btn.setImageResource(R.drawable.icon_notification_on)
                            // The flag, icon and saved value change only after the Task succeeds,
                            // so a failed call leaves the old state in place.
                            miqtass_notification = true
                            tinyDB.putBoolean("miqaatNotification", true)
                        }
                } else {
                    Toast.makeText(
                        parent,
                        "Could not enable Miqaat notifications, please check notification permissions",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                if (miqtass_notification) {
                    Firebase.messaging
                        .unsubscribeFromTopic("events")
                        .addOnCompleteListener { task ->
                            if (!task.isSuccessful) {
                                Toast.makeText(
                                    parent,
                                    "Could not disable to Miqaat notifications, please try again when network connectivity is available",
                                    Toast.LENGTH_SHORT
                                ).show()
                                return@addOnCompleteListener
                            }
                            Toast.makeText(
                                parent,
                                "Miqaat notifications disabled",
                                Toast.LENGTH_SHORT
                            ).show()
                            home_miqtass_notification_btn.setImageResource(R.drawable.icon_notification_off)
                            miqtass_notification = false
                            tinyDB.putBoolean("miqaatNotification", false)
                        }
                }
            }
        }

        // Same flow as the miqaat button, for the majalis topic, without the exact alarm request.
        home_Majalis_notification_btn.setOnClickListener {
            if (!Majalis_notification) {
                if (checkRequiredPermissions(Manifest.permission.POST_NOTIFICATIONS)) {
                    Firebase.messaging
                        .subscribeToTopic("majalis")
                        .addOnCompleteListener { task ->
                            if (!task.isSuccessful) {
                                Toast.makeText(
                                    parent,
                                    "Could not enable Majalis notifications, please try again when network connectivity is available",
                                    Toast.LENGTH_SHORT
                                ).show()
                                return@addOnCompleteListener
                            }
                            Toast.makeText(
                                parent,
                                "Majalis notifications enabled",
                                Toast.LENGTH_SHORT
                            ).show()
                            home_Majalis_notification_btn.setImageResource(R.drawable.icon_notification_on)
                            Majalis_notification = true
                            tinyDB.putBoolean("majlisNotification", true)
                        }
                } else {
                    Toast.makeText(
                        parent,
                        "Could not enable Majalis notifications, please check notification permissions",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                if (Majalis_notification) {
                    Firebase.messaging
                        .unsubscribeFromTopic("majalis")
                        .addOnCompleteListener { task ->
                            if (!task.isSuccessful) {
                                Toast.makeText(
                                    parent,
                                    "Could not disable Majalis notifications, please try again when network connectivity is available",
                                    Toast.LENGTH_SHORT
                                ).show()
                                return@addOnCompleteListener
                            }
                            Toast.makeText(
                                parent,
                                "Majalis notifications disabled",
                                Toast.LENGTH_SHORT
                            ).show()
                            home_Majalis_notification_btn.setImageResource(R.drawable.icon_notification_off)
                            Majalis_notification = false
                            tinyDB.putBoolean("majlisNotification", false)
                        }
                }
            }
        }

        // Opens the prayer alert dialog only when the notification permission is granted. When the
        // dialog closes, the sound icon is refreshed from the saved alerts.
        home_icon_namaz_times_alerts.setOnClickListener {
            getExactAlarm()
            val checkNotifications =
                checkRequiredPermissions(Manifest.permission.POST_NOTIFICATIONS)
            if (checkNotifications) {
                val dialog = Dialog(parent)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.setContentView(R.layout.item_dialog_namaz_times)
                dialog.findViewById<TextView>(R.id.close_btn).setOnClickListener {
                    dialog.dismiss()
                }
                // The adapter receives this fragment as its onSetNamazAlert listener. Its rows are
                // Fajr, Zawaal and Magrib in that order, matching positions 0 to 2 in
                // setNamazAlert and setAzaanAudio.
                dialog.findViewById<RecyclerView>(R.id.item_dialog_namaz_times_RV).adapter =
                    NamazAlertsAdapter(parent, listOf("Fajr", "Zawaal", "Magrib"), this)

                // The battery line is hidden first and shown only when the app is not exempt from
                // battery optimisation. Tapping it opens the system's battery optimisation
                // settings.
                dialog.findViewById<TextView>(R.id.item_battery_optimization).visibility =
                    View.GONE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val pm = parent.getSystemService(Context.POWER_SERVICE) as PowerManager
                    if (!pm.isIgnoringBatteryOptimizations(parent.getPackageName())) {
                        dialog.findViewById<TextView>(R.id.item_battery_optimization).visibility =
                            View.VISIBLE
                        dialog.findViewById<TextView>(R.id.item_battery_optimization)
                            .setOnClickListener {
                                val i = Intent().apply {
                                    action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                                }
                                parent.startActivity(i)
                            }
                    }
                }
                // After any change in the dialog, the sound icon is off only when all three alerts
                // are off.
                dialog.setOnDismissListener {
                    if (!tinyDB.getBoolean("fajar_namaz_alert") &&
                        !tinyDB.getBoolean("zawaal_namaz_alert") &&
                        !tinyDB.getBoolean("magrib_namaz_alert")
                    ) {
                        home_icon_namaz_times_alerts.setImageResource(R.drawable.icon_sound_off)
                    } else {
                        home_icon_namaz_times_alerts.setImageResource(R.drawable.icon_sound)
                    }
                }
                dialog.showWithTapFeedback()
            } else {
                Toast.makeText(
                    parent,
                    "Could not enable Namaaz notifications, please check notification permissions.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Lets the user type a place name, or use the device location, to set the location for
        // prayer times. The dialog title shows the current city label.
        home_location_layout.setOnClickListener {
            val locationDialog = Dialog(parent)
            locationDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            locationDialog.setContentView(R.layout.item_dialog_location)
            locationDialog.findViewById<TextView>(R.id.close_btn).setOnClickListener {
                locationDialog.dismiss()
            }

            val dialogTitle = locationDialog.findViewById<TextView>(R.id.item_location_user_city)
            val home_location_user_location_text =
                locationDialog.findViewById<EditText>(R.id.location_user_location_ET)
            val home_location_user_locate_layout =
                locationDialog.findViewById<RelativeLayout>(R.id.location_user_locate_layout)
            home_location_user_locate_layout.disableTapFeedback()

            dialogTitle.text = home_city_name.text.trim()


            home_location_user_location_text
                .setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            // Asks the platform Geocoder for at most one match for the typed text.
                            val addressList = Geocoder(parent).getFromLocationName(
                                home_location_user_location_text.text.toString(),
                                1
                            ) as ArrayList<Address>

                            println("item_location_user_city: $dialogTitle")
                            // When nothing matches, a toast is shown and the dialog stays open for
                            // another try.
                            if (addressList.isEmpty() || addressList.size <= 0) {
                                Toast.makeText(
                                    parent, "Error: location not found.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                println("Addresses: $addressList")
                                println("Lat Long: ${addressList[0].latitude} / ${addressList[0].longitude}")

                                // The first match becomes the saved city location, and the rows
                                // are rebuilt from it before the dialog closes.
                                BasicUtils.updateUserCityLocation(
                                    parent, LatLng(
                                        addressList[0].latitude,
                                        addressList[0].longitude
                                    )
                                )

                                processNamaazBox()
                                addressList.clear()
                                locationDialog.dismiss()

                                Toast.makeText(
                                    parent, "Location was manually updated.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } catch (e: Exception) {
                        }
                        // Returning true marks the Done action as handled. An exception from the
                        // lookup is caught above and leaves the dialog open without a message.
                        true
                    } else {
                        false
                    }
                }

            // Uses the device location when coarse location is granted. If the permission is
            // missing, or getCurrentLocation returns false, a toast asks the user to check
            // location permissions.
            home_location_user_locate_layout.setOnClickListener {
                val hasLocationPerms =
                    checkRequiredPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                if (hasLocationPerms) {
                    if (BasicUtils.getCurrentLocation(activity as MainActivity, this)) {
                        Toast.makeText(
                            parent, "Updating location...",
                            Toast.LENGTH_SHORT
                        ).show()
                        locationDialog.dismiss()
                    } else {
                        Toast.makeText(
                            parent,
                            "Could not set to auto-update location, please check location permissions.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        parent,
                        "Could not set to auto-update location, please check location permissions.",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }

            locationDialog.showWithTapFeedback()
        }

        // Builds the share text from the live events and then from every miqaat of the coming
        // week. Each miqaat line gives the weekday, Hijri day and month, Gregorian day and month,
        // and the name.
        home_miqtass_share_btn.setOnClickListener {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            // This reassigns the shared eventList, which processDB had left holding priority -2
            // events.
            eventList = events.filter { it.priority == -1 }.sortedWith(compareBy { it.name })
            var shareString = "News & Miqaats\n\n"
            for (i in eventList.indices) {
                shareString += eventList[i].name!!
                // A web_link is added only when it is longer than 10 characters; a null link
                // counts as 0.
                if ((eventList[i].web_link?.length ?: 0) > 10) shareString += "\n" + eventList[i].web_link
                shareString += "\n\n"
            }
            for (i in miqaatList.indices) {
                // The Hijri part always comes from the miqaat's own time; only the weekday and the
                // Gregorian date move back for prior-night miqaats.
                val misri_date = UtilCalendar.getMisriDate(miqaatList[i].time)
                val engDate = Time()
                // Miqaats observed on the prior night are shown with the previous day's date
                if (miqaatList[i].moon_for_prior_night == "YES") {
                    // Example: a prior-night miqaat timed on a Friday is listed with Thursday's
                    // weekday and Thursday's day of the month.
                    engDate.set(miqaatList[i].time.toMillis(false) - (1000L * 60 * 60 * 24))
                    engDate.normalize(true)
                } else {
                    engDate.set(miqaatList[i].time.toMillis(false))
                    engDate.normalize(true)
                }
                shareString += UtilCalendar.getGregDay(engDate.weekDay) + " " +
                        misri_date[0] + " " + UtilCalendar.getMisriMonthShort(misri_date[1]) +
                        " / " + engDate.monthDay + " " + UtilCalendar.getGregMonth(engDate.month) +
                        ": " + miqaatList[i].name
                if ((miqaatList[i].web_link?.length ?: 0) > 10) shareString += "\n" + miqaatList[i].web_link
                shareString += "\n\n"
            }
            // Every share text ends with the same download line.
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                shareString + "Download \"Namaaz & Doa\" app from Sample Publisher at https://salaat-app.example/namaaz"
            )
            parent.startActivity(Intent.createChooser(sendIntent, "SHARE"))
        }

        // The dua share text is fixed and does not depend on any loaded data.
        home_dua_share_btn.setOnClickListener {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            sendIntent.putExtra(
                Intent.EXTRA_TEXT, "Library of Doas and translations available.\n\n" +
                        "Download \"Namaaz & Doa\" app from Sample Publisher at https://salaat-app.example/namaaz"
            )
            parent.startActivity(Intent.createChooser(sendIntent, "SHARE"))
        }

        home_dua_bookmark_btn.setOnClickListener {
            val bookmarkFragment = BookmarkFragment()
            parentFragmentManager.beginTransaction()
                .replace(R.id.container_frameLayout, bookmarkFragment)
                .setTransition(0)
                .addToBackStack(null)
                .commit()
        }

        home_Majalis_share_btn.setOnClickListener {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            // With no majlis chosen, the share text is only the download line.
            var shareString = ""
            if (::mujlis.isInitialized) {
                // Majlis number in Arabic-Indic digits
                var translatedNumber = mujlis.majlis_number!!
                translatedNumber =
                    translatedNumber.replace("1", "١").replace("2", "٢").replace("3", "٣")
                        .replace("4", "٤").replace("5", "٥").replace("6", "٦").replace("7", "٧")
                        .replace("8", "٨").replace("9", "٩").replace("0", "٠")
                // The number and title follow the language shown on the card; the English text
                // keeps Western digits.
                shareString = when (language_clicked) {
                    0 -> "Majalis al Hikma\n\n${translatedNumber} - ${mujlis.dz_title}" +
                            "\n\n${mujlis.dz_video}\n\n"
                    1 -> "Majalis al Hikma\n\n${translatedNumber} - ${mujlis.arabic_title}" +
                            "\n\n${mujlis.arabic_video}\n\n"
                    else -> "Majalis al Hikma\n\n${mujlis.majlis_number!!} - ${mujlis.english_title}" +
                            "\n\n${mujlis.english_video}\n\n"
                }
            }
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                shareString + "Download \"Namaaz & Doa\" app from Sample Publisher at https://salaat-app.example/namaaz"
            )
            parent.startActivity(Intent.createChooser(sendIntent, "SHARE"))
        }

        home_Qoute_share_btn.setOnClickListener {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            // Both quotes are shared when both exist, Arabic first; otherwise only the one that is
            // not blank is shared. When both are blank, the Arabic branch runs with an empty
            // quote.
            val shareString: String = if (!quote_en.isNullOrBlank() && !quote_ar.isNullOrBlank()) {
                "Quote of the day\n\n${quote_ar}\n\n${quote_en}" +
                        "\n\nDownload \"Namaaz & Doa\" app from Sample Publisher at https://salaat-app.example/namaaz"
            } else if (quote_en.isNullOrBlank()) {
                "Quote of the day\n\n${quote_ar}" +
                        "\n\nDownload \"Namaaz & Doa\" app from Sample Publisher at https://salaat-app.example/namaaz"
            } else {
                "Quote of the day\n\n${quote_en}" +
                        "\n\nDownload \"Namaaz & Doa\" app from Sample Publisher at https://salaat-app.example/namaaz"
            }
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareString)
            parent.startActivity(Intent.createChooser(sendIntent, "SHARE"))
        }

        quote_bar_change_language_btn.setOnClickListener {
            // The setting is reread from TinyDB, and only the values 1 and 3 toggle. Any other
            // stored value stays as it is, and updateQuote shows Arabic for it.
            quote_language_setting = tinyDB.getInt("quote_language")
            if (quote_language_setting == 1) {
                tinyDB.putInt("quote_language", 3)
                quote_language_setting = 3
            } else if (quote_language_setting == 3) {
                tinyDB.putInt("quote_language", 1)
                quote_language_setting = 1
            }
            updateQuote()
        }

        home_Majlis_change_language_btn.setOnClickListener {
            // Cycles 0 to 1, 1 to 2 and 2 back to 0; any value outside 0 to 2 goes to 0.
            language_clicked = if (language_clicked == 0) {
                1
            } else if (language_clicked == 1) {
                2
            } else {
                0
            }
            // The choice is saved before setMajlisData redraws the titles and the logo target.
            tinyDB.putInt("miqaatLaguage", language_clicked)
            setMajlisData()
        }
    }

    /**
     * NamazTimeAdapter receives the same list object that processNamaazBox fills, so onViewCreated
     * must create the list before this runs.
     */
    private fun initAdapter() {

        namazTimeAdapter = NamazTimeAdapter(parent, namaz_time_List)

        home_namaaz_time_Rv.adapter = namazTimeAdapter
    }

    /**
     * Decides whether to sync. It returns while less than the interval has passed since
     * last_update; otherwise it calls getDB, but only when the network is available. The interval
     * is one day unless a priority -3 event named Refresh sets it in hours.
     */
    private fun determineToUpdateDB() {

        val now = Time()
        now.setToNow()

        // Shape of the personal events saved as JSON under pevent_list; only its three fields are
        // read here.
        class personal_event(val eventName: String, val day: Int, val month: Int)

        // Refresh interval in milliseconds, one day unless a refresh event overrides it
        var distance: Long = 86400000L

        events?.let { events ->

            /**
             * Priority -3 marks the refresh event; its day_o_hijri holds the interval in hours
             */
            val den = events.filter { it.priority == -3 }.filter { it.name == "Refresh" }

            if (den.size > 0) {
                // Example: day_o_hijri 6 gives 6 × 3600000 = 21600000 ms between syncs.
                distance = den[0].day_o_hijri!! * 3600000L
            }
        }

        val list = tinyDB.getListString("pevent_list")
        val gson = Gson()


        for (json in list) {
            val event = gson.fromJson(json, personal_event::class.java)

            // A saved personal event on day 1 of month 0 with exactly this name clears
            // last_update, so the check below treats a sync as due.
            if (event.day == 1 && event.month == 0 && event.eventName == "cheatcodet0enableinst@ntsync") {
                tinyDB.putLong("last_update", 0)
                break
            }
        }


        // Returns while the time since last_update is between 0 and the interval. A last_update in
        // the future, as after the clock is set back, counts as due. Example: 1000 ms after the
        // last sync, with the one-day interval, this returns; with last_update 0 a sync is always
        // due.
        if ((now.toMillis(false) - tinyDB.getLong("last_update", 0L) <= distance)
            && now.toMillis(false) >= tinyDB.getLong("last_update", 0L)
        ) return

        // When offline, the sync is skipped without touching last_update, so the next check tries
        // again.
        if (NetworkConnectionInterceptor.isInternetAvailable(parent))
            getDB(now)

    }

    /**
     * Each return to the screen refreshes the city label, resets the prayer view to today, checks
     * whether a sync is due and, in location mode 0, requests a fresh location.
     */
    override fun onResume() {
        super.onResume()

        // An empty saved city name leaves the label as it was.
        if (BasicUtils.getCityNameFromDb(parent).isNotEmpty())
            home_city_name.text = BasicUtils.getCityNameFromDb(parent)

        setNamaazTimesToNow()

        determineToUpdateDB()

        // Location mode 0 requests the current device location on every resume; onViewCreated asks
        // for the coarse location permission in the same mode.
        if (BasicUtils.getLocationModeFromDb(parent) == 0) BasicUtils.getCurrentLocation(
            parent,
            this
        )


    }

    /**
     * Positions 0, 1 and 2 match the Fajr, Zawaal and Magrib rows given to NamazAlertsAdapter; any
     * other position stores nothing.
     */
    override fun setNamazAlert(position: Int, value: Boolean, type: String) {
        when (position) {
            0 -> tinyDB.putBoolean("fajar_namaz_alert", value)
            1 -> tinyDB.putBoolean("zawaal_namaz_alert", value)
            2 -> tinyDB.putBoolean("magrib_namaz_alert", value)
        }
    }

    /**
     * Uses the same position order as setNamazAlert, storing the azaan audio flags under their own
     * keys; any other position stores nothing.
     */
    override fun setAzaanAudio(position: Int, value: Boolean, type: String) {
        when (position) {
            0 -> tinyDB.putBoolean("fajar_azaan_alert", value)
            1 -> tinyDB.putBoolean("zawaal_azaan_alert", value)
            2 -> tinyDB.putBoolean("magrib_azaan_alert", value)
        }
    }
}
