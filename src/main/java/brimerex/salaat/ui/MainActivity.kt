/*
 * Builds the app's main screen: one fragment container switched by a bottom navigation bar, plus a
 * popup that opens four more screens from the bar's More item. onCreate starts the notification
 * service when needed, installs tap feedback, shows Home, and then applies a deep link or a
 * force-Home intent extra. Every screen change is a replace transaction on container_frameLayout,
 * and most are added to the back stack. The bar's checked item is never stored separately: it is
 * rebuilt from the type of whatever fragment is in the container after each resume, back stack
 * change or popup dismissal. The companion object formats a fractional-hour time as a clock
 * string.
 */
package brimerex.salaat.ui

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.bottomnavigation.BottomNavigationView

import dagger.hilt.android.AndroidEntryPoint

import brimerex.salaat.R
import brimerex.salaat.data.services.ServiceNotifications
import brimerex.salaat.ui.Fragments.BookmarkFragment
import brimerex.salaat.ui.Fragments.CalenderFragment.CalendarFragment
import brimerex.salaat.ui.Fragments.HomeFragment.HomeFragment
import brimerex.salaat.ui.Fragments.LibraryFragment
import brimerex.salaat.ui.Fragments.MajalisFragment
import brimerex.salaat.ui.Fragments.PersonalEventsFragment
import brimerex.salaat.ui.Fragments.QiblaFragment
import brimerex.salaat.ui.Fragments.ShareFragment
import brimerex.salaat.util.applyBottomNavTapFeedback
import brimerex.salaat.util.applyTapFeedbackRecursively

import kotlin.math.floor

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    private lateinit var containerBottom_Navigation: BottomNavigationView
    private var morePopupWindow: PopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        setContentView(R.layout.activity_main)

        // Start notifications service if it is not already running
        val intent = Intent()
        intent.setClass(this, ServiceNotifications::class.java)
        // FLAG_NO_CREATE makes getService return null instead of creating a PendingIntent when no
        // matching one exists, so the service is started only in that case.
        val serviceRunning = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
        if (serviceRunning == null) {
            val serviceIntent = Intent(this, ServiceNotifications::class.java)
            // Tells the service it was launched from this activity
            serviceIntent.putExtra("FROM_MAIN_ACTIVITY", true)
            startService(serviceIntent)
        }

        // Registered before initViews commits the first fragment, so Home's resume is already seen
        // by the callback and gets its tap feedback.
        registerGlobalTapFeedback()
        initViews()
        initListeners()
        //region Initiate Dua Deep Link Intent
        val data: android.net.Uri? = getIntent().data
        val dataString = data.toString()
        print(dataString)
        // A recreated activity keeps its restored screen rather than opening the link again.
        if (data != null && savedInstanceState == null) {
            val id = data.path.toString()
            if (id.contains("s")) {
                // A path like "/s/title" splits into "", "s" and "title", so task[2] is the third
                // segment. A path with fewer segments names no dua.
                val task = data.path.toString().split("/").toTypedArray()
                // With the dua title stored, LibraryFragment replaces the Home screen that
                // initViews placed, without a back stack entry.
                HomeFragment.selectedDuaTitleEnglish = task.getOrElse(2) { "" }
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container_frameLayout, LibraryFragment())
                    .setTransition(FragmentTransaction.TRANSIT_NONE).commit()
                if (::containerBottom_Navigation.isInitialized) {
                    containerBottom_Navigation.menu.findItem(R.id.libraryFragment).isChecked = true
                }
            }
        }
        // endregion
        handleIncomingIntent(getIntent())

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the new intent keeps getIntent() consistent with what was just handled.
        setIntent(intent)
        handleIncomingIntent(intent)
    }

    private fun initViews() {
        // A recreated activity keeps the screen its fragment manager restored.
        if (supportFragmentManager.findFragmentById(R.id.container_frameLayout) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container_frameLayout, HomeFragment())
                .setTransition(FragmentTransaction.TRANSIT_NONE).commit()
        }
        containerBottom_Navigation = findViewById(R.id.containerBottom_Navigation)
        containerBottom_Navigation.applyBottomNavTapFeedback()
        installBottomNavTouchDownFeedback()
        // Home is checked by hand because the listener below is not set yet and a restored
        // container may hold another fragment; the resume callback corrects the check afterwards.
        containerBottom_Navigation.menu.findItem(R.id.homeFragment).isChecked = true

        // These are captured and reassigned by the listener on each selection; morePopUp keeps the
        // More tap from committing a transaction.
        var toRelpaceBy = Fragment()
        var morePopUp = false

        // Implement listener buttons
        val navigationSelectedListener =
            BottomNavigationView.OnNavigationItemSelectedListener { item: MenuItem ->
                val activeFragmentId = getNavItemIdForVisibleFragment()
                // Tapping the tab already on screen does nothing, so repeated taps do not pile
                // duplicate entries on the back stack. More is excluded so it can open and close
                // the popup each time.
                if (activeFragmentId != null && activeFragmentId == item.itemId && item.itemId != R.id.morePopup) {
                    return@OnNavigationItemSelectedListener true
                }
                when (item.itemId) {
                    R.id.homeFragment -> {
                        toRelpaceBy = HomeFragment()
                        morePopUp = false
                    }

                    R.id.calendarFragment -> {
                        toRelpaceBy = CalendarFragment()
                        morePopUp = false
                    }

                    R.id.majalisFragment -> {
                        toRelpaceBy = MajalisFragment()
                        morePopUp = false
                    }

                    R.id.libraryFragment -> {
                        toRelpaceBy = LibraryFragment()
                        morePopUp = false
                    }

                    R.id.morePopup -> {
                        morePopUp = true
                        showMoreMenuPopup()
                        syncBottomNavSelectionToVisibleFragment()
                    }
                }
                if (!morePopUp) {
                    // Tab switches are added to the back stack, so Back walks through previously
                    // visited tabs.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container_frameLayout, toRelpaceBy)
                        .setTransition(FragmentTransaction.TRANSIT_NONE).addToBackStack(null)
                        .commit()
                }
                true
            }
        containerBottom_Navigation.setOnNavigationItemSelectedListener(navigationSelectedListener)

        // After Back pops an entry the bar would still show the old tab, so the check is rebuilt
        // from the fragment now visible.
        supportFragmentManager.addOnBackStackChangedListener {
            syncBottomNavSelectionToVisibleFragment()
        }

    }

    private fun handleIncomingIntent(incomingIntent: Intent?) {
        // Comparing with true treats a null intent or a missing extra as false.
        val shouldOpenHome = incomingIntent?.getBooleanExtra(EXTRA_FORCE_HOME_TAB, false) == true
        if (shouldOpenHome) {
            openHomeRoot()
            // The extra is removed so the same stored intent does not send the user to Home again
            // if handled later.
            incomingIntent?.removeExtra(EXTRA_FORCE_HOME_TAB)
        }
    }

    private fun openHomeRoot() {
        // Clears every back stack entry. The pop and the replace are queued in this order, so Home
        // ends up as the only screen and Back then leaves the activity.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_frameLayout, HomeFragment())
            .setTransition(FragmentTransaction.TRANSIT_NONE)
            .commit()
        containerBottom_Navigation.menu.findItem(R.id.homeFragment).isChecked = true
    }

    /**
     * Stores position in HomeFragment.selectedDuaSectionId, checks the Library tab and shows
     * LibraryFragment on top of the back stack, so Back returns to the screen it was opened from.
     */
    fun OpenLibrary(position: Int) {
        //region Initiate Library from Home
        HomeFragment.selectedDuaSectionId = position
        containerBottom_Navigation.menu.findItem(R.id.libraryFragment).isChecked = true
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_frameLayout, LibraryFragment())
            .setTransition(FragmentTransaction.TRANSIT_NONE).addToBackStack(null).commit()
        // endregion
    }

    private fun initListeners() {
    }

    private fun showMoreMenuPopup() {
        // A second tap on More while the popup shows just closes it.
        if (morePopupWindow?.isShowing == true) {
            morePopupWindow?.dismiss()
            return
        }

        val inflater = LayoutInflater.from(this)
        val contentView = inflater.inflate(R.layout.popup_more_menu, null, false)
        contentView.applyTapFeedbackRecursively()
        // The row matching a More screen already on view starts highlighted; null leaves every row
        // white.
        applyMoreMenuSelection(contentView, getActiveMoreRowIdForVisibleFragment())

        // Focusable with outside touch enabled, a tap outside closes the popup; the transparent
        // background drawable lets the layout's own shape show.
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            animationStyle = R.style.MorePopupAnimation
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Clearing the field lets the next More tap build a fresh popup, and the resync puts
            // the bar's check back on the visible screen.
            setOnDismissListener {
                morePopupWindow = null
                syncBottomNavSelectionToVisibleFragment()
            }
        }

        // Highlighting on ACTION_DOWN gives feedback while the finger is down; returning false
        // leaves the event to the click listener.
        contentView.findViewById<View>(R.id.more_row_pevents).setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                applyMoreMenuSelection(contentView, R.id.more_row_pevents)
            }
            false
        }
        contentView.findViewById<View>(R.id.more_row_pevents).setOnClickListener {
            applyMoreMenuSelection(contentView, R.id.more_row_pevents)
            // The 95 ms delay keeps the highlighted row visible briefly before the popup closes
            // and the screen changes. The same pattern repeats for each of the four rows.
            contentView.postDelayed({
                popupWindow.dismiss()
                openMoreDestination(PersonalEventsFragment())
            }, 95)
        }
        contentView.findViewById<View>(R.id.more_row_bookmarks).setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                applyMoreMenuSelection(contentView, R.id.more_row_bookmarks)
            }
            false
        }
        contentView.findViewById<View>(R.id.more_row_bookmarks).setOnClickListener {
            applyMoreMenuSelection(contentView, R.id.more_row_bookmarks)
            contentView.postDelayed({
                popupWindow.dismiss()
                openMoreDestination(BookmarkFragment())
            }, 95)
        }
        contentView.findViewById<View>(R.id.more_row_connect).setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                applyMoreMenuSelection(contentView, R.id.more_row_connect)
            }
            false
        }
        contentView.findViewById<View>(R.id.more_row_connect).setOnClickListener {
            applyMoreMenuSelection(contentView, R.id.more_row_connect)
            contentView.postDelayed({
                popupWindow.dismiss()
                openMoreDestination(ShareFragment())
            }, 95)
        }
        contentView.findViewById<View>(R.id.more_row_qibla).setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                applyMoreMenuSelection(contentView, R.id.more_row_qibla)
            }
            false
        }
        contentView.findViewById<View>(R.id.more_row_qibla).setOnClickListener {
            applyMoreMenuSelection(contentView, R.id.more_row_qibla)
            contentView.postDelayed({
                popupWindow.dismiss()
                openMoreDestination(QiblaFragment())
            }, 95)
        }

        val parent = findViewById<View>(android.R.id.content)
        // Offsets are in dp converted to pixels. With density 2.0 and a 112 px tall bar, x is 16
        // px from the end edge and y is 112 + 20 = 132 px above the bottom, so the popup sits just
        // above the bar.
        val xOffsetPx = (8f * resources.displayMetrics.density).toInt()
        val yOffsetPx = containerBottom_Navigation.height + (10f * resources.displayMetrics.density).toInt()
        popupWindow.showAtLocation(parent, Gravity.BOTTOM or Gravity.END, xOffsetPx, yOffsetPx)
        morePopupWindow = popupWindow
    }

    /**
     * Every row is reset on each call, so at most one row is grey and a null id leaves all rows
     * white.
     */
    private fun applyMoreMenuSelection(contentView: View, selectedRowId: Int?) {
        val allRows = listOf(
            R.id.more_row_pevents,
            R.id.more_row_bookmarks,
            R.id.more_row_connect,
            R.id.more_row_qibla
        )
        allRows.forEach { rowId ->
            val row = contentView.findViewById<View>(rowId)
            row.setBackgroundColor(
                if (selectedRowId != null && rowId == selectedRowId) Color.parseColor("#B8B8B8") else Color.WHITE
            )
            row.alpha = 1f
        }
    }

    /**
     * Returns null for an empty container or a screen reached from a tab rather than from the
     * popup.
     */
    private fun getActiveMoreRowIdForVisibleFragment(): Int? {
        val visibleFragment = supportFragmentManager.findFragmentById(R.id.container_frameLayout) ?: return null
        return when (visibleFragment) {
            is PersonalEventsFragment -> R.id.more_row_pevents
            is BookmarkFragment -> R.id.more_row_bookmarks
            is ShareFragment -> R.id.more_row_connect
            is QiblaFragment -> R.id.more_row_qibla
            else -> null
        }
    }

    private fun openMoreDestination(destinationFragment: Fragment) {
        // The four popup screens have no tab of their own, so More stays checked while one of them
        // is visible.
        containerBottom_Navigation.menu.findItem(R.id.morePopup).isChecked = true
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_frameLayout, destinationFragment)
            .setTransition(FragmentTransaction.TRANSIT_NONE)
            .addToBackStack(null)
            .commit()
    }

    private fun syncBottomNavSelectionToVisibleFragment() {
        // Can be reached from fragment and back stack callbacks, which may fire before initViews
        // assigns the bar.
        if (!::containerBottom_Navigation.isInitialized) return
        // An unknown fragment type or an empty container leaves the current check unchanged.
        val targetItemId = getNavItemIdForVisibleFragment() ?: return
        containerBottom_Navigation.menu.findItem(targetItemId).isChecked = true
    }

    private fun getNavItemIdForVisibleFragment(): Int? {
        val visibleFragment = supportFragmentManager.findFragmentById(R.id.container_frameLayout) ?: return null
        return when (visibleFragment) {
            is HomeFragment -> R.id.homeFragment
            is CalendarFragment -> R.id.calendarFragment
            is MajalisFragment -> R.id.majalisFragment
            is LibraryFragment -> R.id.libraryFragment
            is BookmarkFragment, is PersonalEventsFragment, is ShareFragment, is QiblaFragment -> R.id.morePopup
            else -> null
        }
    }

    private fun installBottomNavTouchDownFeedback() {
        // Posted so it runs after layout, once the bar has created its item views.
        containerBottom_Navigation.post {
            // The first child is taken to be the item container; if it is not a ViewGroup nothing
            // is changed.
            val navMenu = containerBottom_Navigation.getChildAt(0) as? ViewGroup ?: return@post
            for (i in 0 until navMenu.childCount) {
                val navItemView = navMenu.getChildAt(i)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    navItemView.tooltipText = null
                }
                navItemView.isLongClickable = false
                navItemView.isHapticFeedbackEnabled = false
                // The listener consumes long presses, so holding a tab shows no tooltip and
                // triggers neither haptics nor a click.
                navItemView.setOnLongClickListener { true }
            }
        }
    }

    private fun registerGlobalTapFeedback() {
        // Passing true also covers fragments nested inside other fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                f.view?.let { it.applyTapFeedbackRecursively() }
                // Only fragments hosted in the main container drive the bar's check; nested
                // fragments report their own container id.
                if (f.id == R.id.container_frameLayout) {
                    syncBottomNavSelectionToVisibleFragment()
                }
            }
        }, true)
    }

    companion object {
        const val EXTRA_FORCE_HOME_TAB = "extra_force_home_tab"

        /**
         * time is in hours with a fractional part. For 13.5: hour 13, minutes floor(30.0) = 30,
         * seconds 0, giving "1:30 PM" or "13:30".
         */
        fun convertTimeToString(time: Double, ampm: Boolean, showSeconds: Boolean): String {
            var hour = floor(time)
            var minutes = floor(60.0 * (time % 1.0))
            var seconds = floor(60.0 * (((60.0 * (time % 1.0)) % 1.0)))

            // Round up to the next minute when seconds are not shown
            if (seconds > 30 && !showSeconds) {
                minutes++
                if (minutes == 60.0) {
                    hour++
                    minutes = 0.0
                }
                // Wraps only a rounded 23:59 to midnight; an input of 24 or more is not wrapped.
                if (hour == 24.0) hour = 0.0
            }
            val h = Integer.toString(hour.toInt())
            val m = Integer.toString(minutes.toInt())
            val s = Integer.toString(seconds.toInt()) + ""
            if (ampm) {
                val hr = Integer.toString(hour.toInt() % 12)
                var hrStr = hr
                val mStr = m
                val sStr = s
                // The modulo gives 0 for midnight and noon, so both show 12.
                if (hour == 0.0 || hour == 12.0) hrStr = "12"
                var newCalender = "$hrStr:$mStr AM"
                // In 12-hour form only minutes are zero-padded; the hour is not, and seconds are
                // never shown.
                if (hour < 12) {
                    if (minutes < 10) {
                        newCalender = "$hrStr:0$mStr AM"
                    }
                } else {
                    newCalender = "$hrStr:$mStr PM"
                    if (minutes < 10) {
                        newCalender = "$hrStr:0$mStr PM"
                    }
                }
                return newCalender
            } else {
                var hrStr = h
                var mStr = m
                var sStr = s

                // In 24-hour form the hour, minutes and seconds are each padded to two digits.
                if (hour < 10) {
                    hrStr = "0$hrStr"
                }
                if (minutes < 10) {
                    mStr = "0$mStr"
                }
                if (seconds < 10) {
                    sStr = "0$sStr"
                }
                return if (showSeconds) {
                    "$hrStr:$mStr:$sStr"
                } else {
                    "$hrStr:$mStr"
                }
            }
        }
    }
}
