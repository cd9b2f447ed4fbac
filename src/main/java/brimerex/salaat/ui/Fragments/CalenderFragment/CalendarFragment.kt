/*
 * Shows one Hijri month as a grid of day cells, with a list of that month's events below it. After
 * the views, listeners and adapters are set up, `time` is moved to today at noon, and events are
 * loaded from the local database through DoaViewModel. `time` is the cursor that the month and
 * year buttons move. processCalendar draws the month containing `time` and records that month's
 * Gregorian span in timeStart and timeEnd. processEvents then walks that span, so it needs
 * processCalendar to have run for the same month first. Switches in the settings dialog write
 * flags to TinyDB and redraw both parts.
 */
package brimerex.salaat.ui.Fragments.CalenderFragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.format.Time
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.ixteria.labina.util.ApiException
import com.ixteria.labina.util.NoInternetException

import dagger.hilt.android.AndroidEntryPoint

import brimerex.salaat.R
import brimerex.salaat.data.db.entities.Event
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.data.viewmodels.DoaViewModel
import brimerex.salaat.ui.Fragments.CalenderFragment.Adapters.CalenderAdapter
import brimerex.salaat.ui.Fragments.CalenderFragment.Adapters.CalenderDaysAdapter
import brimerex.salaat.ui.Fragments.CalenderFragment.Adapters.CalenderEventsAdapter
import brimerex.salaat.ui.Fragments.CalenderFragment.Models.CalenderDate
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.util.MiqaatEvent
import brimerex.salaat.util.showWithTapFeedback
import brimerex.salaat.util.UtilCalendar

import java.util.Calendar

import kotlinx.coroutines.launch

@AndroidEntryPoint
class CalendarFragment : Hilt_CalendarFragment() {

    private lateinit var calender_decrement_iv: ImageView
    private lateinit var calender_decrement_iv2: ImageView
    private lateinit var calender_increment_iv: ImageView
    private lateinit var calender_increment_iv2: ImageView
    private lateinit var calender_today_tv: TextView
    private lateinit var settings_icon: ImageView
    private lateinit var primary_date_Tv: TextView
    private lateinit var secondary_date_tv: TextView
    private lateinit var calender_date_rv: RecyclerView
    private lateinit var calender_days_rv: RecyclerView
    private lateinit var calender_event_rv: RecyclerView
    /**
     * Grid cells: leading blanks with an empty hijriDate come first, then one cell per Hijri day;
     * the list is cleared and refilled by processCalendar.
     */
    private lateinit var calenderArray: ArrayList<CalenderDate>
    private lateinit var calender_adapter: CalenderAdapter
    private val doaViewModel: DoaViewModel by viewModels()
    private lateinit var tinyDB: TinyDB
    private lateinit var calender_event_Rl: RelativeLayout
    /**
     * processCalendar sets this to 2 before testing it, so only the Hijri branch ever runs there.
     */
    var typeOfCalendar: Int = 0 // 2 = Hijri


    private lateinit var parent: MainActivity

    private var today: Int = 1

    /**
     * Cursor date, kept at noon; processCalendar moves it to day 1 while building cells and then
     * restores it.
     */
    private val time = Time()

    private lateinit var calendar_body: RelativeLayout

    /**
     * First and last Gregorian day of the Hijri month on screen, written by processCalendar and
     * read by processEvents.
     */
    var timeStart = Time()
    var timeEnd = Time()
    var events: List<Event> = ArrayList()
    /**
     * Rebuilt from scratch by each processEvents call and handed to a new CalenderEventsAdapter.
     */
    var miqaatListForEventsArrayAtBottom: MutableList<MiqaatEvent> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.fragment_calendar, container, false)
        // The cast throws if the host activity is not MainActivity.
        parent = activity as MainActivity
        tinyDB = TinyDB(parent)
        iniViews(view)
        initListners()
        initCalenderAdapter()
        // The cursor must be set before the first draw, which getAllEventsAPI triggers after
        // loading, so the current month appears first.
        setToToday()
        getAllEventsAPI()
        return view
    }

    /**
     * Header labels start on Sunday, which matches processCalendar padding with blanks equal to
     * Time.weekDay, where Sunday is 0.
     */
    private fun initCalenderAdapter() {
        calenderArray = ArrayList()
        val days = ArrayList<String>()
        days.add("SU");
        days.add("MO");
        days.add("TU");
        days.add("WE");
        days.add("TH");
        days.add("FR");
        days.add("SA");
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
        calender_event_rv.layoutManager = layoutManager
        val adapter = CalenderDaysAdapter(parent, days)
        val layoutManager2 = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        calender_days_rv.layoutManager = layoutManager2
        calender_days_rv.adapter = adapter
        // Starts with an empty list; processCalendar fills calenderArray and replaces this adapter
        // on every draw.
        calender_adapter = CalenderAdapter(parent, calenderArray) {
            onCalendarDaysItemClick(it)
        }

        // FlexboxLayoutManager wraps by default, so the row direction lets day cells flow
        // left-aligned into successive rows.
        val layoutManager3 = FlexboxLayoutManager(context)
        layoutManager3.flexDirection = FlexDirection.ROW;
        layoutManager3.justifyContent = JustifyContent.FLEX_START;
        calender_date_rv.layoutManager = layoutManager3

        calender_date_rv.adapter = calender_adapter


    }

    private fun iniViews(view: View) {
        primary_date_Tv = view.findViewById(R.id.primary_date_Tv)
        secondary_date_tv = view.findViewById(R.id.secondary_date_tv)
        calender_today_tv = view.findViewById(R.id.calender_today_tv)
        calender_decrement_iv = view.findViewById(R.id.calender_decrement_iv)
        calender_increment_iv = view.findViewById(R.id.calender_increment_iv)
        calender_decrement_iv2 = view.findViewById(R.id.calender_decrement_iv2)
        calender_increment_iv2 = view.findViewById(R.id.calender_increment_iv2)
        calender_date_rv = view.findViewById(R.id.calender_date_rv)
        calender_days_rv = view.findViewById(R.id.calender_days_rv)
        calender_event_rv = view.findViewById(R.id.calender_event_rv)
        calender_event_Rl = view.findViewById(R.id.calender_event_Rl)
        calendar_body = view.findViewById(R.id.calendar_body)
        settings_icon = view.findViewById(R.id.settings_icon)


    }

    private fun initListners() {

        settings_icon.setOnClickListener {
            val dialog = Dialog(parent)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setContentView(R.layout.item_dialoge_miqaat_selector)

            val cancel_btn = dialog.findViewById(R.id.close_btn) as TextView
            cancel_btn.setOnClickListener { dialog.dismiss() }

            val switch_button_all_urus = dialog.findViewById(R.id.switch_button_all_urus) as SwitchCompat
            val switch_button_sunnat_rozu = dialog.findViewById(R.id.switch_button_sunnat_roza) as SwitchCompat
            val switch_button_ayyamul_beez = dialog.findViewById(R.id.switch_button_ayyamul_beez) as SwitchCompat

            // The encodings differ per switch: for all_urus, only 2 means off, so an unset value
            // shows it on; for the other two, only 2 means on, so unset shows them off.
            if(tinyDB.getInt("miqaat_sel_all_urus")==2){
                switch_button_all_urus.isChecked=false
            }else{
                switch_button_all_urus.isChecked=true

            }
            if(tinyDB.getInt("miqaat_sel_sunnat_rozu")==2){
                switch_button_sunnat_rozu.isChecked=true
            }else{
                switch_button_sunnat_rozu.isChecked=false
            }
            if(tinyDB.getInt("miqaat_sel_ayyamul_beez")==2){
                switch_button_ayyamul_beez.isChecked=true
            }else{
                switch_button_ayyamul_beez.isChecked=false

            }




            // Listeners are attached after the initial isChecked values, so showing the dialog
            // neither writes TinyDB nor redraws.
            switch_button_all_urus.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked){
                    tinyDB.putInt("miqaat_sel_all_urus",1)
                }else{
                    tinyDB.putInt("miqaat_sel_all_urus",2)
                }

                processCalendar(-1)
                processEvents(-1)
            }

            switch_button_sunnat_rozu.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked){
                    tinyDB.putInt("miqaat_sel_sunnat_rozu",2)
                }else{
                    tinyDB.putInt("miqaat_sel_sunnat_rozu",1)
                }
                processCalendar(-1)
                processEvents(-1)
            }

            switch_button_ayyamul_beez.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked){
                    tinyDB.putInt("miqaat_sel_ayyamul_beez",2)
                }else{
                    tinyDB.putInt("miqaat_sel_ayyamul_beez",1)
                }
                processCalendar(-1)
                processEvents(-1)
            }


            dialog.showWithTapFeedback()
        }

        calender_decrement_iv.setOnClickListener {
            dec()
        }

        calender_increment_iv.setOnClickListener {
            inc()
        }

        // Tabular Hijri years are 354 or 355 days, so going back 354 days either crosses into the
        // previous year or, if the year index is unchanged, needs one more day.
        calender_decrement_iv2.setOnClickListener {
            val start_hijri = UtilCalendar.getMisriDate(time)
            addCalendarDays(time, -354)
            val end_hijri = UtilCalendar.getMisriDate(time)
            if (start_hijri[2] == end_hijri[2]) {
                // we have to go to the previous year
                addCalendarDays(time, -1)
            }

            processCalendar(-1)
            processEvents(-1)
        }


        // Mirrors the year-back step: 354 days forward, plus one day if the Hijri year at index 2
        // has not changed.
        calender_increment_iv2.setOnClickListener {
            val start_hijri = UtilCalendar.getMisriDate(time)
            addCalendarDays(time, 354)
            val end_hijri = UtilCalendar.getMisriDate(time)
            if (start_hijri[2] == end_hijri[2]) {
                // we have to go to the next year
                addCalendarDays(time, 1)
            }

            processCalendar(-1)
            processEvents(-1)
        }

        calender_today_tv.setOnClickListener {
            setToToday()
            processCalendar(-1)
            processEvents(-1)
        }
    }

    /**
     * Hijri months are 29 or 30 days. From day 1 of a 30-day month, +29 reaches day 30 of the same
     * month, so index 1 still matches and one more day lands on day 1 of the next month. From day
     * 1 of a 29-day month, +29 already crosses.
     */
    private fun inc() {
        val start_hijri = UtilCalendar.getMisriDate(time)
        addCalendarDays(time, 29)
        val end_hijri = UtilCalendar.getMisriDate(time)
        if (start_hijri[1] == end_hijri[1]) {
            // we have to go to the next month
            addCalendarDays(time, 1)
        }

        processCalendar(-1)
        processEvents(-1)
    }

    /**
     * From day 30 of a 30-day month, -29 lands on day 1 of the same month, so one more day back is
     * needed to reach the previous month.
     */
    private fun dec() {
        val start_hijri = UtilCalendar.getMisriDate(time)
        addCalendarDays(time, -29)
        val end_hijri = UtilCalendar.getMisriDate(time)
        if (start_hijri[1] == end_hijri[1]) {
            // we have to go to the previous month
            addCalendarDays(time, -1)
        }
        processCalendar(-1)
        processEvents(-1)
    }


    /**
     * Builds the bottom list in date order by walking every day from timeStart to timeEnd.
     * highlightDate is a Hijri day of the month, or below 1 for none. It chooses both the 1000
     * marker and the scroll target.
     */
    private fun processEvents(highlightDate: Int) {

        // Each entry is a JSON string of a PersonalEvent; it is parsed again for every day of the
        // walk.
        val arrayList : ArrayList<String> = tinyDB.getListString("pevent_list")
        val gson = Gson()


        val today = Time()
        today.setToNow()


        miqaatListForEventsArrayAtBottom.clear()
        var topDate: Int
        val time_x = Time()
        time_x.set(timeStart)
        topDate = 0
        // Both ends sit at noon because addCalendarDays sets noon, so the millisecond comparison
        // includes the last day exactly once.
        while (time_x.toMillis(false) <= timeEnd.toMillis(false)) {
            val list = UtilCalendar.getMiqaats(events, time_x, time_x, 1, true, 0, parent)
            for (event in list) {
                // day_o_hijri 999 marks events that fall on today's date.
                if (time_x.yearDay == today.yearDay && (time_x.year == today.year)) {
                    event.day_o_hijri = 999
                }
                miqaatListForEventsArrayAtBottom.add(event)
            }
            // event created for personal event at here

            val mDate = UtilCalendar.getMisriDate(time_x)
            for (eventz in arrayList){
                val pevent: PersonalEvent = gson.fromJson(eventz, PersonalEvent::class.java)
                // Matching on day and month only makes a personal event recur every Hijri year.
                if(pevent.day== mDate[0] && pevent.month== mDate[1]){
                    val event = MiqaatEvent()
                    event.time.set(time_x)
                    event.name = "Personal Event: "+pevent.eventName
                    event.day_o_hijri = 0
                    if (time_x.yearDay == today.yearDay && time_x.year == today.year) {
                        event.day_o_hijri = 999
                    }
                    // Priority 10 is the same value processCalendar gives a cell whose only entry
                    // is a personal event.
                    event.priority = 10
                    miqaatListForEventsArrayAtBottom.add(event)

                }
            }

            addCalendarDays(time_x, 1)
        }


        if (miqaatListForEventsArrayAtBottom.size > 0) {


            // topDate counts events whose Hijri day is before the highlight, giving the index of
            // that day's first event. Example: events on days 2, 3, 5, 7 with highlight 5 give
            // topDate 2. The clamp keeps it in range when every event is earlier.
            if (highlightDate >= 1) {
                for (ms_temp in miqaatListForEventsArrayAtBottom) {
                    val ms_temp_end_arr = UtilCalendar.getMisriDate(ms_temp.time)
                    // Events on the chosen day get 1000, except today's, which keep 999.
                    if (ms_temp_end_arr[0] == highlightDate && ms_temp.day_o_hijri != 999) ms_temp.day_o_hijri =
                        1000
                    if ((ms_temp_end_arr[0] < highlightDate)) topDate++
                }
                if (topDate >= miqaatListForEventsArrayAtBottom.size) topDate =
                    miqaatListForEventsArrayAtBottom.size - 1
            } else {
                topDate = -1
            }
            calender_event_Rl.visibility = View.VISIBLE

            var topCount = 0
            val event_adapter = CalenderEventsAdapter(parent, miqaatListForEventsArrayAtBottom)
            calender_event_rv.adapter = event_adapter


            // With no highlight, the list scrolls to today's first event; if today is outside the
            // month, no scroll call is made.
            if (highlightDate < 1) {
                for (ms_temp in miqaatListForEventsArrayAtBottom) {
                    if ((ms_temp.time.yearDay == today.yearDay && ms_temp.time.year == today.year)) {
                        calender_event_rv.scrollToPosition(topCount)
                        break
                    }
                    topCount++
                }
            } else {

                calender_event_rv.scrollToPosition(topDate)

            }
        } else {
            // An empty month hides the whole event panel.
            calender_event_Rl.visibility = View.GONE
        }

    }


    /**
     * Exceptions are only printed, so events keeps its previous value (empty at first) and the
     * month is still drawn without events.
     */
    private fun getAllEventsAPI() {

        lifecycleScope.launch {
            try {
               events = doaViewModel.getAllEventsFromLocalDB()

            } catch (e: ApiException) {
                e.printStackTrace()
            } catch (e: NoInternetException) {
                e.printStackTrace()
            }
            // Handler() uses the current thread's looper, the main one under lifecycleScope, so
            // both redraws run on the UI thread 100 ms later and in the required order.
            Handler().postDelayed({
                processCalendar(-1)
                processEvents(-1)
            }, 100)

        }

    }

    /**
     * Noon keeps later day arithmetic away from midnight, so a daylight-saving shift of an hour
     * cannot change the date.
     */
    private fun setToToday() {
        time.setToNow()
        setToNoon(time)
        time.normalize(true)
    }

    private fun setToNoon(t: Time) {
        t.hour = 12
        t.minute = 0
        t.second = 0
        t.normalize(true)
    }

    /**
     * Time.month and Calendar's month are both zero-based, so they pass straight through;
     * Calendar.add handles month and year rollover. Example: 31 January plus 1 gives 1 February at
     * noon.
     */
    private fun addCalendarDays(t: Time, days: Int) {
        val c = Calendar.getInstance()
        c.set(t.year, t.month, t.monthDay, 12, 0, 0)
        c[Calendar.MILLISECOND] = 0
        c.add(Calendar.DAY_OF_MONTH, days)
        t.set(c.timeInMillis)
        t.normalize(true)
    }


    /**
     * Rewinds `time` to Hijri day 1, adds one blank per weekday before it, then adds monthSize
     * dated cells while advancing one day at a time. Example: if `time` is Hijri day 17, date is
     * 16 and the cursor moves back 16 days.
     */
    private fun processCalendar(highlightDate: Int) {
        typeOfCalendar = 2
        calenderArray.clear()

        var monthSize = 0
        var date = 0

        val month1 = UtilCalendar.getMisriDate(time)

        val eventList: List<Any> = ArrayList()
        val currentMillis = time.toMillis(false)
        if (typeOfCalendar == 2) {
            primary_date_Tv.text =
                UtilCalendar.getMisriMonth(month1.get(1)) + " " + month1.get(2) + "H"
            date = month1.get(0) - 1
            monthSize = UtilCalendar.getMonthSize(month1)
        }

        addCalendarDays(time, -date)
        timeStart.set(time)


        var lastDate = 0
        val today = Time()
        today.setToNow()


        var startMonth: String = ""
        var endMonth: String = ""
        var firstDayYear = 0
        for (i in 0 until monthSize) {
            val t_hijri = UtilCalendar.getMisriDate(time)
            if (i == 0) {
                lastDate = time.weekDay
                firstDayYear = time.year
                startMonth = time.monthDay.toString() + " " + UtilCalendar.getGregMonth(
                    time.month
                )
                // leading blank cells before the first weekday of the month
                while (lastDate > 0) {
                    calenderArray.add(CalenderDate("", "", 0, 0))
                    lastDate--
                }
            } else {
                if (i == monthSize - 1) {
                    // The Gregorian range prints the year once if the month stays in one Gregorian
                    // year, otherwise after both ends.
                    endMonth = if (firstDayYear == time.year) {
                        startMonth + " - " + time.monthDay + " " + UtilCalendar.getGregMonth(
                            time.month
                        ) + " " + time.year
                    } else {
                        startMonth + " " + firstDayYear + " - " + time.monthDay + " " + UtilCalendar.getGregMonth(
                            time.month
                        ) + " " + time.year
                    }
                    secondary_date_tv.setText(endMonth)
                }
            }

            // A cell's priority is the highest priority among the day's events. An event with
            // moon_for_prior_night "YES" turns it into 5 if the running maximum is 2, otherwise 6.
            // Example: priority 2 with the moon flag gives 5; priority 3 gives 6.
            var maxPriority = 0
            for (item in UtilCalendar.getMiqaats(
                events,
                time,
                time,
                2,
                true,
                0,
                parent
            )) {
                if (item.priority > maxPriority) maxPriority = item.priority
                if (item.moon_for_prior_night == "YES") {
                    if (maxPriority == 2) maxPriority =
                        5 else maxPriority =
                        6
                }
            }
            // Personal events are checked only for days with no other event, so they never
            // override an event priority.
            if (maxPriority == 0) {
                val temp_date2 = UtilCalendar.getMisriDate(time)
                val listData : ArrayList<String> = tinyDB.getListString("pevent_list")
                val gsonPersonal = Gson()

                for (eventz in listData){
                    val pevent: PersonalEvent = gsonPersonal.fromJson(eventz,PersonalEvent::class.java)
                    if(pevent.day==temp_date2[0] && pevent.month==temp_date2[1]){
                        maxPriority = 10
                    }
                }
            }




            var boderDrawable = 0

            // Today's border (1) wins over the highlighted day's border (2) when both are the same
            // day.
            if ((time.yearDay == today.yearDay && (time.year == today.year))) {
                boderDrawable = 1
            } else if ((highlightDate == t_hijri[0])) {
                boderDrawable = 2
            }
            calenderArray.add(
                CalenderDate(
                    t_hijri[0].toString(),
                    time.monthDay.toString(),
                    maxPriority,
                    boderDrawable
                )
            )


            addCalendarDays(time, 1)

        }
        // The adapter and layout manager are replaced on every draw rather than reused.
        calender_adapter = CalenderAdapter(parent, calenderArray) {
            onCalendarDaysItemClick(it)
        }

        val layoutManager3 = FlexboxLayoutManager(context)
        layoutManager3.flexDirection = FlexDirection.ROW;
        layoutManager3.justifyContent = JustifyContent.FLEX_START;
        calender_date_rv.layoutManager = layoutManager3

        calender_date_rv.adapter = calender_adapter
        calender_adapter.notifyDataSetChanged()

        // After the loop, `time` is one day past the month, so stepping back one gives the last
        // day for processEvents.
        timeEnd.set(time)
        addCalendarDays(timeEnd, -1)
        // Restores the cursor to its value before the rewind, so month and year steps start from
        // the same day of the month, not from day 1.
        time.set(currentMillis)
        time.normalize(true)
    }

    /**
     * Clicking a blank padding cell, whose hijriDate is empty, clears the highlight. processEvents
     * can run first because the month shown, and so timeStart and timeEnd, stay the same.
     */
    private fun onCalendarDaysItemClick(position: Int) {
        //show data for single day
        if (calenderArray.get(position).hijriDate != "") {
            processEvents(calenderArray.get(position).hijriDate.toInt())
            processCalendar(calenderArray.get(position).hijriDate.toInt())
        } else {
            processEvents(-1)
            processCalendar(-1)
        }
    }

}
