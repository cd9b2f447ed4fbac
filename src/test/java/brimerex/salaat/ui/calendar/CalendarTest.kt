/*
 * Exercises the Calendar and Personal Events screens end to end under Robolectric. calendar()
 * appends two miqaat rows to the server's events table: one on today's Hijri day, and one on a
 * neighbouring day with a prior-night moon and a link. It then reloads the data and opens the
 * Calendar tab. The first test checks the month grid, the event list, the link and export intents,
 * the filter dialog, and month and year stepping. The second adds personal events through the add
 * dialog, checks what TinyDB stores under pevent_list and deletes one.
 */
package brimerex.salaat.ui.calendar

import android.content.Intent
import android.provider.CalendarContract
import android.text.format.Time
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import brimerex.salaat.AppHost
import brimerex.salaat.R
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.stub.ApiServer
import brimerex.salaat.ui.Fragments.CalenderFragment.CalendarFragment
import brimerex.salaat.ui.Fragments.PersonalEventsFragment
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.util.UtilCalendar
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    private lateinit var server: ApiServer
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use constructs a new TinyDB over the application instead of keeping one
     * for the whole test.
     */
    private val tinyDB get() = TinyDB(app)
    /**
     * Recomputed from the clock on each read. As used below, index 0 is the day, 1 the zero based
     * month and 2 the year.
     */
    private val today get() = UtilCalendar.getMisriDate(Time().apply { setToNow() })

    @Before
    fun start() {
        server = AppHost.startServer()
        AppHost.startProcess()
    }

    @After
    fun stop() = server.stop()


    /**
     * Lays the list out through AppHost.laidOut and returns the item view for every adapter
     * position; the !! fails the test if any position has no bound holder.
     */
    private fun rows(rv: RecyclerView) = AppHost.laidOut(rv).let { list ->
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun MainActivity.click(id: Int) { findViewById<View>(id).performClick(); AppHost.idle() }
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun calendar(): MainActivity {
        // Day number within the Hijri year, so the urus row falls on today.
        val day = UtilCalendar.getDayOfHijriYear(today)
        val events = server.table("events")
        // Ids 900 and 901 are appended after the table's existing rows.
        events.add(JsonObject().apply { addProperty("id", 900); addProperty("name", "Urus Test Mubarak"); addProperty("day_o_hijri", day); addProperty("priority", 2) })
        // Placed a day after today, or a day before from the 20th on, so it stays in the current
        // month: on the 25th it lands on the 24th.
        events.add(JsonObject().apply { addProperty("id", 901); addProperty("name", "Milad Test"); addProperty("day_o_hijri", if (today[0] < 20) day + 1 else day - 1)
            addProperty("priority", 3); addProperty("moon_for_prior_night", "YES"); addProperty("web_link", server.base + "/files/miqaat.html") })
        // The extended table is written back to the events file under server.dir before
        // AppHost.loadData runs.
        File(server.dir, "data/events.json").writeText(events.toString())
        AppHost.loadData()
        val main = AppHost.launchMain()
        main.click(R.id.calendarFragment)
        AppHost.settle(300)
        return main
    }

    @Test
    fun theMonthGridItsEventsAndTheFilter() {
        val main = calendar()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container_frameLayout) is CalendarFragment)
        // The header is the Misri month name, a space, then the year followed by H.
        assertEquals("${UtilCalendar.getMisriMonth(today[1])} ${today[2]}H", main.text(R.id.primary_date_Tv))
        // on the 320dp screen a week fits one row, each day under its weekday
        val grid = main.findViewById<RecyclerView>(R.id.calender_date_rv)
        val header = main.findViewById<RecyclerView>(R.id.calender_days_rv)
        // Cells 0 and 6 share a top only if seven cells fit on one row, and cell 6 must also line
        // up with the seventh weekday header.
        assertEquals(grid.getChildAt(0).top, grid.getChildAt(6).top)
        assertEquals(header.getChildAt(6).left, grid.getChildAt(6).left)
        // blank cells up to the first day's weekday, then the days of the month
        val blanks = UtilCalendar.getGregDate(intArrayOf(1, today[1], today[2])).weekDay
        val cells = rows(main.findViewById(R.id.calender_date_rv)).drop(blanks)
        // After the blanks, the cells must read 1 up to getMonthSize(today), with no day missing
        // and none extra.
        assertEquals((1..UtilCalendar.getMonthSize(today)).map { it.toString() }, cells.map { it.findViewById<TextView>(R.id.item_hijri_date_tv).text.toString() })
        // today's urus (priority 2) gets a dot; the moon-on-prior-night day its moon
        assertEquals(View.VISIBLE, cells[today[0] - 1].findViewById<View>(R.id.prio_circle).visibility)
        val miladDay = if (today[0] < 20) today[0] + 1 else today[0] - 1
        assertEquals(View.VISIBLE, cells[miladDay - 1].findViewById<View>(R.id.moon).visibility)

        fun events() = rows(main.findViewById(R.id.calender_event_rv)).map { it.findViewById<TextView>(R.id.item_calender_event_title).text.toString() }
        assertTrue(events().containsAll(listOf("Urus Test Mubarak", "Milad Test")))

        // a miqaat with a link opens it; export goes to the device calendar, a day early for a prior-night moon
        val list = AppHost.laidOut(main.findViewById(R.id.calender_event_rv))
        // The row's position is looked up by title, because this test fixes no order for the
        // events.
        val milad = events().indexOf("Milad Test")
        list.findViewHolderForAdapterPosition(milad)!!.itemView.performClick()
        // Clicking the row itself starts a view intent whose data is the event's web_link.
        assertEquals(server.base + "/files/miqaat.html", shadowOf(main).nextStartedActivity.data.toString())
        list.findViewHolderForAdapterPosition(milad)!!.itemView.findViewById<View>(R.id.export_btn).performClick()
        val export = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_EDIT, export.action)
        // A Time set from the begin extra, so the expected Gregorian parts below come from the
        // date the export chose.
        val begin = Time().apply { set(export.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0)) }
        // name, Misri date, Gregorian date and its weekday, link
        val description = export.getStringExtra(CalendarContract.Events.DESCRIPTION)!!.lines()
        assertEquals("${begin.monthDay} ${UtilCalendar.getGregMonth(begin.month)} ${begin.year}", description[2])
        assertEquals(UtilCalendar.getGregDay(begin.weekDay), description[3])

        // the filter dialog changes the list at once
        main.click(R.id.settings_icon)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<SwitchCompat>(R.id.switch_button_all_urus).performClick()
        AppHost.idle()
        // Toggling the all-urus switch stores 2 under miqaat_sel_all_urus and drops the priority 2
        // urus from the list without the screen being reopened.
        assertEquals(2, tinyDB.getInt("miqaat_sel_all_urus"))
        assertFalse(events().contains("Urus Test Mubarak"))

        // month and year stepping, and back to today
        main.click(R.id.calender_increment_iv)
        // Month 11 wraps to month 0 of the next year, so month 11 of 1445 becomes month 0 of 1446;
        // any other month just adds one.
        val next = if (today[1] == 11) intArrayOf(1, 0, today[2] + 1) else intArrayOf(1, today[1] + 1, today[2])
        assertEquals("${UtilCalendar.getMisriMonth(next[1])} ${next[2]}H", main.text(R.id.primary_date_Tv))
        main.click(R.id.calender_today_tv)
        // Starting from today, two year steps forward and three back give a net of one year back.
        for (step in listOf(1, 1, -1, -1, -1)) {
            main.click(if (step > 0) R.id.calender_increment_iv2 else R.id.calender_decrement_iv2)
        }
        // a year is 354 or 355 days: the steps land in the year before, about the same day
        assertTrue(main.text(R.id.primary_date_Tv).endsWith(" ${today[2] - 1}H"))
    }

    @Test
    fun personalEventsAreAddedListedAndDeleted() {
        // Reaches Personal Events through its More popup row, the same path a user takes.
        val main = AppHost.launchMain()
        main.click(R.id.morePopup)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.more_row_pevents).performClick()
        AppHost.settle(300)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container_frameLayout) is PersonalEventsFragment)
        // The empty state view must be visible before any event is added.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.personal_events_empty).visibility)

        // Fills the add dialog field by field, laying it out again and idling after each spinner
        // selection, so the following fields are set on a laid out dialog.
        fun add(name: String, day: String, month: Int, gregorian: Boolean = false, year: String = "2024") {
            main.findViewById<View>(R.id.add_icon).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            // laid out as on screen before anything runs, so the spinners have their selected views
            fun layout() = dialog.window!!.decorView.run {
                // Measured at exactly 1080 px wide and at most 4000 px tall, then laid out at its
                // measured height.
                measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
                layout(0, 0, 1080, measuredHeight)
            }
            layout()
            AppHost.idle()
            dialog.findViewById<EditText>(R.id.event_name_edit_text).setText(name)
            // Position 1 of the date type spinner is used for Gregorian and 0 for Misri.
            dialog.findViewById<Spinner>(R.id.date_type_spinner).setSelection(if (gregorian) 1 else 0)
            layout()
            AppHost.idle()
            dialog.findViewById<EditText>(R.id.day_edit_text).setText(day)
            // A spinner position; for Misri dates it matches the zero based month index used in
            // today.
            dialog.findViewById<Spinner>(R.id.month_spinner).setSelection(month)
            layout()
            AppHost.idle()
            dialog.findViewById<EditText>(R.id.year_edit_text).setText(year)
            dialog.findViewById<View>(R.id.add_button).performClick()
            AppHost.idle()
        }
        // a day past the month's end, or no day at all, stores nothing
        for (day in listOf("30", "")) {
            // Day "30" in month 1 and an empty day must each raise the invalid date toast;
            // close_btn then dismisses that dialog before the next attempt.
            add("Not a date", day, 1)
            assertEquals("Please enter a valid date", ShadowToast.getTextOfLatestToast())
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.close_btn).performClick()
        }
        // Today's own day and month, so the event falls on the current date and shows in the list.
        add("Today", today[0].toString(), today[1])
        // 10 March 2024 is 1 Ramadaan
        add("Converted", "10", 2, gregorian = true)
        // Only the two valid adds are stored, as JSON strings in the order they were added.
        val stored = tinyDB.getListString("pevent_list")
        assertEquals(2, stored.size)
        // The Gregorian entry is stored already converted, as day 1 of zero based Misri month 8.
        assertTrue(stored[1].contains("\"day\":1") && stored[1].contains("\"month\":8"))

        fun listed() = rows(main.findViewById(R.id.calender_event_rv)).map { it.findViewById<TextView>(R.id.item_calender_event_title).text.toString() }
        assertTrue(listed().contains("Today"))
        val list = AppHost.laidOut(main.findViewById(R.id.calender_event_rv))
        // x_btn only asks for confirmation; the event leaves both the list and pevent_list once
        // yes_btn is clicked.
        list.findViewHolderForAdapterPosition(listed().indexOf("Today"))!!.itemView.findViewById<View>(R.id.x_btn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes_btn).performClick()
        AppHost.idle()
        assertFalse(listed().contains("Today"))
        assertEquals(1, tinyDB.getListString("pevent_list").size)

        // The notification button must leave personalEventNotification set to true in TinyDB.
        main.click(R.id.notification_btn)
        assertTrue(tinyDB.getBoolean("personalEventNotification"))
    }
}
