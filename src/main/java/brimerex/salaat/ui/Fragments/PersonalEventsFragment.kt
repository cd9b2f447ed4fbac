/*
 * Lists the user's own recurring events for one Hijri or one Gregorian year, and lets the user
 * add, delete and page through them. Each event is stored as a Hijri day and month. setTime sets
 * the shared range timeStart to timeEnd for the chosen calendar and then calls processEvents.
 * processEvents walks that range a day at a time, matches each day's Hijri date against every
 * stored event and passes the matches to a new PersonalEventsAdapter. The add and delete dialogs
 * both edit the JSON string list kept in TinyDB under "pevent_list" and then rerun processEvents.
 */
package brimerex.salaat.ui.Fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.format.Time
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import brimerex.salaat.R
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.ui.Fragments.HomeFragment.Adapters.PersonalEventsAdapter
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.util.MiqaatEvent
import brimerex.salaat.util.UtilCalendar
import brimerex.salaat.util.showWithTapFeedback

@AndroidEntryPoint
class PersonalEventsFragment : Hilt_PersonalEventsFragment() {
    private lateinit var calender_today_tv: TextView
    private lateinit var calender_increment_iv2: ImageView
    private lateinit var calender_decrement_iv2: ImageView
    private lateinit var year: TextView
    private lateinit var notification_btn: ImageView
    private lateinit var year_type_selection: ImageView
    private lateinit var calender_event_rv: RecyclerView
    private lateinit var calender_event_Rl: RelativeLayout
    private lateinit var add_icon: TextView
    private lateinit var personal_events_empty: TextView

    /**
     * Copy of the stored "personalEventNotification" flag; the button handler rereads the stored
     * value before flipping it, so the store decides the new state.
     */
    private var personal_notification: Boolean = false

    /**
     * When true the range is a Gregorian year (January 1 to December 31), otherwise a Hijri year;
     * mirrors "personalEventYearType".
     */
    private var personal_year_type: Boolean = false

    private lateinit var tinyDB: TinyDB

    lateinit var parent:MainActivity


    /**
     * Inclusive bounds of the range that processEvents scans; only setTime writes them.
     */
    var timeStart = Time()
    var timeEnd = Time()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
          val view = inflater.inflate(R.layout.fragment_pevents, container, false)
        // The cast fails if another activity hosts this fragment; parent is also the context for
        // TinyDB, the dialogs, the toasts and the adapters.
        parent = activity as MainActivity
        tinyDB = TinyDB(parent)
        // Views must be bound before listeners are attached to them and before setTime writes the
        // year label.
        iniViews(view)
        initListners()
        val layoutManager = LinearLayoutManager(context)
        // Set before processEvents gives the RecyclerView its adapter.
        calender_event_rv.layoutManager = layoutManager


        personal_notification = tinyDB.getBoolean("personalEventNotification")
        if (personal_notification) {
            notification_btn.setImageResource(R.drawable.icon_notification_on)
        } else {
            notification_btn.setImageResource(R.drawable.icon_notification_off)
        }


        // Loaded before setTime(0), because this flag decides which calendar the first range uses.
        personal_year_type = tinyDB.getBoolean("personalEventYearType")
        if (personal_year_type) {
            year_type_selection.setImageResource(R.drawable.language_english)
        } else {
            year_type_selection.setImageResource(R.drawable.language_arbii)
        }

        setTime(0)
        // setTime already ends by calling processEvents, so the list is built twice on creation.
        processEvents()
        return view
    }


    private fun iniViews(view: View) {
        year = view.findViewById(R.id.year)
        calender_today_tv = view.findViewById(R.id.calender_today_tv)
        calender_decrement_iv2 = view.findViewById(R.id.calender_decrement_iv2)
        calender_increment_iv2 = view.findViewById(R.id.calender_increment_iv2)
        notification_btn = view.findViewById(R.id.notification_btn)
        year_type_selection = view.findViewById(R.id.year_type_selection)
        calender_event_rv = view.findViewById(R.id.calender_event_rv)
        calender_event_Rl = view.findViewById(R.id.calender_event_Rl)
        add_icon = view.findViewById(R.id.add_icon)
        personal_events_empty = view.findViewById(R.id.personal_events_empty)

    }


    /**
     * The add handler builds a new dialog on each tap, so its fields and spinners keep nothing
     * between taps.
     */
    private fun initListners() {
        add_icon.setOnClickListener {
            val dialog = Dialog(parent)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setContentView(R.layout.item_dialog_pevents)
            val cancelBtn = dialog.findViewById<TextView>(R.id.close_btn)
            cancelBtn.setOnClickListener { dialog.dismiss() }
            val addButton = dialog.findViewById<TextView>(R.id.add_button)
            val eventNameEditText = dialog.findViewById<EditText>(R.id.event_name_edit_text)
            val dateTypeSpinner = dialog.findViewById<Spinner>(R.id.date_type_spinner)
            val dayEditText = dialog.findViewById<EditText>(R.id.day_edit_text)
            val monthSpinner = dialog.findViewById<Spinner>(R.id.month_spinner)
            val year_text = dialog.findViewById<TextView>(R.id.year_text)
            val yearEditText = dialog.findViewById<EditText>(R.id.year_edit_text)
            // Default day and year shown in the dialog until the user edits them.
            dayEditText.setText("1", TextView.BufferType.EDITABLE)
            yearEditText.setText("2023", TextView.BufferType.EDITABLE)

            // Position 0 means the day and month are already Hijri; position 1 means a Gregorian
            // date to convert. The add handler tests selectedItemId against 0, and for an
            // ArrayAdapter the item id equals the position.
            val optionsList = ArrayList<String>()
            optionsList.add("Hijri")
            optionsList.add("Convert from Gregorian")
            val adapter = ArrayAdapter(
                parent,
                android.R.layout.simple_spinner_item, optionsList
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            dateTypeSpinner.setAdapter(adapter)
            dateTypeSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    println(position)
                    // Setting a new month adapter also resets the month selection; the Hijri
                    // branch hides the year because a Hijri event keeps only a day and month.
                    if (position == 0) {
                        val monthsOptionsList = ArrayList<String>()
                        monthsOptionsList.add(UtilCalendar.getMisriMonthShort(0))
                        monthsOptionsList.add(UtilCalendar.getMisriMonthShort(1))
                        monthsOptionsList.add(UtilCalendar.getMisriMonthShort(2))
                        monthsOptionsList.add(UtilCalendar.getMisriMonthShort(3))
                        monthsOptionsList.add(UtilCalendar.getMisriMonthShort(4))
                        monthsOptionsList.add(UtilCalendar.getMisriMonthShort(5))
                        monthsOptionsList.add(UtilCalendar.getMisriMonthShort(6))
                        monthsOptionsList.add(UtilCalendar.getMisriMonthShort(7))
                        monthsOptionsList.add(UtilCalendar.getMisriMonthShort(8))
                        monthsOptionsList.add(UtilCalendar.getMisriMonthShort(9))
                        monthsOptionsList.add(UtilCalendar.getMisriMonthShort(10))
                        monthsOptionsList.add(UtilCalendar.getMisriMonthShort(11))
                        val adapter = ArrayAdapter(
                            this@PersonalEventsFragment.parent,
                            android.R.layout.simple_spinner_item, monthsOptionsList
                        )
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        monthSpinner.setAdapter(adapter)
                        year_text.visibility = View.GONE
                        yearEditText.visibility = View.GONE
                    } else {
                        val monthsOptionsList = ArrayList<String>()
                        monthsOptionsList.add(UtilCalendar.getGregMonth(0))
                        monthsOptionsList.add(UtilCalendar.getGregMonth(1))
                        monthsOptionsList.add(UtilCalendar.getGregMonth(2))
                        monthsOptionsList.add(UtilCalendar.getGregMonth(3))
                        monthsOptionsList.add(UtilCalendar.getGregMonth(4))
                        monthsOptionsList.add(UtilCalendar.getGregMonth(5))
                        monthsOptionsList.add(UtilCalendar.getGregMonth(6))
                        monthsOptionsList.add(UtilCalendar.getGregMonth(7))
                        monthsOptionsList.add(UtilCalendar.getGregMonth(8))
                        monthsOptionsList.add(UtilCalendar.getGregMonth(9))
                        monthsOptionsList.add(UtilCalendar.getGregMonth(10))
                        monthsOptionsList.add(UtilCalendar.getGregMonth(11))
                        val adapter = ArrayAdapter(
                            this@PersonalEventsFragment.parent,
                            android.R.layout.simple_spinner_item, monthsOptionsList
                        )
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        monthSpinner.setAdapter(adapter)
                        year_text.visibility = View.VISIBLE
                        yearEditText.visibility = View.VISIBLE
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // Do nothing
                }
            })
            val gson = Gson()
            addButton.setOnClickListener {
                // Gson writes this class by field name, and processEvents reads entries back into
                // its own PersonalEvent class, so both declarations must keep the same field names
                // and types.
                class PersonalEvent(val eventName: String, val day: Int, val month: Int)

                val personalEvent: PersonalEvent
                // A day, and for a Gregorian date a year, must be entered before they are read
                if (dayEditText.text.toString().toIntOrNull() == null ||
                    (dateTypeSpinner.selectedItemId != 0L && yearEditText.text.toString().toIntOrNull() == null)) {
                    Toast.makeText(parent, "Please enter a valid date", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Hijri input is stored as typed: the month is the spinner index 0 to 11, the same
                // 0-based month UtilCalendar.getMisriMonthShort takes.
                if (dateTypeSpinner.selectedItemId == 0L) {
                    personalEvent = PersonalEvent(
                        eventNameEditText.getText().toString(),
                        Integer.parseInt(dayEditText.getText().toString()),
                        monthSpinner.selectedItemId.toInt()
                    )
                } else {
                    // Time.set(monthDay, month, year) takes a 0-based month, which matches the
                    // spinner index. Only indices 0 and 1 of the converted date are kept, so the
                    // year is dropped and the event recurs every Hijri year.
                    val timeNow = Time()
                    timeNow.set(
                        Integer.parseInt(dayEditText.getText().toString()),
                        monthSpinner.selectedItemId.toInt(),
                        Integer.parseInt(yearEditText.getText().toString())
                    )
                    val dateOfSelected: IntArray = UtilCalendar.getMisriDate(timeNow)
                    personalEvent = PersonalEvent(
                        eventNameEditText.getText().toString(),
                        dateOfSelected[0],
                        dateOfSelected[1]
                    )
                }
                // The month length is taken for the fixed year 1442 whatever year was entered, so
                // a day of 0 or a day past that month's length is refused.
                if (personalEvent.day < 1 || personalEvent.day > UtilCalendar.getMonthSize(
                        intArrayOf(
                            (personalEvent
                                .day), (personalEvent.month), 1442
                        )
                    )
                ) {
                    Toast.makeText(parent, "Please enter a valid date", Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }
                // The new entry is appended, so its index equals the number of events stored
                // before it; deletion and day_o_hijri both rely on these indexes.
                val personalEventList = tinyDB.getListString("pevent_list")
                val personalEventString = gson.toJson(personalEvent)
                personalEventList.add(personalEventString)
                tinyDB.putListString("pevent_list", personalEventList)
                println(personalEventList)
                dialog.dismiss()
                Toast.makeText(
                    parent,
                    "Personal Event '" + personalEvent.eventName + "' added on " + personalEvent.day + " " + UtilCalendar.getMisriMonthShort(
                        personalEvent.month
                    ),
                    Toast.LENGTH_SHORT
                ).show()
                processEvents()
            }
            dialog.showWithTapFeedback()
        }
        // Mode 2 moves to the previous year, mode 1 to the next and mode 0 back to the current
        // year.
        calender_decrement_iv2.setOnClickListener {
            setTime(2)
        }
        calender_increment_iv2.setOnClickListener {
            setTime(1)
        }
        calender_today_tv.setOnClickListener {
            setTime(0)
        }
        // Flips the stored flag, saves it, and updates the icon to match.
        notification_btn.setOnClickListener {
            personal_notification = tinyDB.getBoolean("personalEventNotification")
            if (!personal_notification) {
                notification_btn.setImageResource(R.drawable.icon_notification_on)
                personal_notification = true
                tinyDB.putBoolean("personalEventNotification", true)
                Toast.makeText(parent, "Personal event notifications enabled", Toast.LENGTH_SHORT).show()
            } else if (personal_notification) {
                notification_btn.setImageResource(R.drawable.icon_notification_off)
                personal_notification = false
                tinyDB.putBoolean("personalEventNotification", false)
                Toast.makeText(parent, "Personal event notifications disabled", Toast.LENGTH_SHORT).show()
            }
        }


        year_type_selection.setOnClickListener {
            personal_year_type = tinyDB.getBoolean("personalEventYearType")
            if (!personal_year_type) {
                year_type_selection.setImageResource(R.drawable.language_english)
                personal_year_type = true
                tinyDB.putBoolean("personalEventYearType", true)
            } else if (personal_year_type) {
                year_type_selection.setImageResource(R.drawable.language_arbii)
                personal_year_type = false
                tinyDB.putBoolean("personalEventYearType", false)
            }
            // Jumps to the current year in the newly chosen calendar, since a start date from the
            // other calendar would not begin a year in this one.
            setTime(0)
        }
    }

    /**
     * Sets timeStart and timeEnd to the whole year that mode picks (0 current, 1 next, 2 previous)
     * in the calendar chosen by personal_year_type, writes the label, then rebuilds the list.
     */
    private fun setTime(mode: Int) {
        if (!personal_year_type) {
            when (mode) {
                0 -> timeStart.setToNow()
                // After any earlier call in this mode, timeStart is the first day of a Hijri year,
                // which has 354 or 355 days. Adding 356 days lands on day 3 or day 2 of the next
                // year, and the code below snaps back to that year's first day.
                1 -> timeStart.set((timeStart.toMillis(false)) + 356 * 24 * 60 * 60 * 1000L)
                // Going back 353 days from a first day lands in the previous year: day 2 if it had
                // 354 days, or day 3 if it had 355.
                2 -> timeStart.set((timeStart.toMillis(false)) - 353 * 24 * 60 * 60 * 1000L)
            }
            // Range covers the whole Hijri year: first day of the first month to the last day of the last month
            val misriDate = UtilCalendar.getMisriDate(timeStart)
            timeStart.set(
                UtilCalendar.getGregDate(
                    intArrayOf(
                        1, 0,
                        misriDate[2]
                    )
                )
            )
            // The end is the last day of month 11, whose length comes from getMonthSize for the
            // same Hijri year.
            timeEnd.set(
                UtilCalendar.getGregDate(
                    intArrayOf(
                        UtilCalendar.getMonthSize(
                            intArrayOf(
                                1,
                                11,
                                misriDate[2]
                            )
                        ), 11, misriDate[2]
                    )
                )
            )
            year.text = misriDate[2].toString() + "H"
        } else {
            when (mode) {
                0 -> {
                    timeStart.setToNow()
                    // In Gregorian mode each range runs from January 1 (month 0) to December 31
                    // (month 11); modes 1 and 2 change only the year.
                    timeStart.set(1, 0, timeStart.year)
                }
                1 -> timeStart.set(1, 0, timeStart.year + 1)
                2 -> timeStart.set(1, 0, timeStart.year - 1)
            }
            timeEnd.set(31, 11, timeStart.year)
            year.text = timeStart.year.toString()
        }
        processEvents()
    }

    /**
     * Rebuilds the list from scratch. Every stored entry is parsed again for each day of the
     * range, and a match needs both its Hijri day and month to equal that day's; the year is
     * ignored.
     */
    private fun processEvents() {
        class PersonalEvent(val eventName: String, val day: Int, val month: Int)

        var miqaatEvent: MiqaatEvent
        val tempTime = Time()
        tempTime.set(timeStart)
        val tempMiqaatList = ArrayList<MiqaatEvent>()
        val personalEventAsString: List<String> = tinyDB.getListString("pevent_list")
        val gson = Gson()


        // The do-while scans timeStart at least once, even if timeEnd is earlier. A Gregorian
        // range covers about 365 days, more than one Hijri year, so an event whose Hijri date
        // falls in early January can match again about 354 days later in December and be listed
        // twice.
        do {
            val tempDate = UtilCalendar.getMisriDate(tempTime)
            // number is the entry's index in the stored list; it is saved as day_o_hijri on each
            // match.
            var number = 0
            for (e in personalEventAsString) {
                val personalEvent = gson.fromJson(e, PersonalEvent::class.java)
                if (personalEvent.day == tempDate[0] && personalEvent.month == tempDate[1]) {
                    miqaatEvent = MiqaatEvent()
                    miqaatEvent.time.set(tempTime)
                    miqaatEvent.name = personalEvent.eventName
                    miqaatEvent.day_o_hijri = number
                    println(miqaatEvent.time)
                    println(miqaatEvent.name)
                    println(miqaatEvent.day_o_hijri)
                    tempMiqaatList.add(miqaatEvent)
                }
                number++
            }

            // Steps one calendar day, so a daylight-saving change neither repeats nor skips a
            // day. Each step is converted back to a Hijri date on the next pass, so the loop runs
            // about 354 to 366 times for one year.
            tempTime.monthDay += 1
            tempTime.normalize(true)
        } while (tempTime.toMillis(false) <= timeEnd.toMillis(false))


        // A new adapter is made on every rebuild; its delete callback passes a position on to
        // onDeleteButtonClick.
        val adapter = PersonalEventsAdapter(parent, tempMiqaatList) { position ->
            onDeleteButtonClick(position)

        }
        calender_event_rv.adapter = adapter

        // Shows the empty-state text only when no stored event falls in the current range.
        if (tempMiqaatList.isEmpty()) {
            personal_events_empty.visibility = View.VISIBLE
        } else {
            personal_events_empty.visibility = View.GONE
        }

    }

    /**
     * Asks for confirmation, then removes the stored entry at position and rebuilds the list.
     * position must be a valid index into "pevent_list", or removeAt throws.
     */
    private fun onDeleteButtonClick(position: Int) {

        val dialog = Dialog(parent)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.item_dialog_delete)
        val okBtn = dialog.findViewById<TextView>(R.id.yes_btn)
        val noBtn = dialog.findViewById<TextView>(R.id.no_btn)

        okBtn.setOnClickListener {
            val personalEventList = tinyDB.getListString("pevent_list")
            personalEventList.removeAt(position)
            tinyDB.putListString("pevent_list", personalEventList)
            dialog.dismiss()
            // Refreshes the list so the deleted event disappears from the current range.
            processEvents()
        }
        noBtn.setOnClickListener {
            dialog.dismiss()

        }
        dialog.showWithTapFeedback()
    }
}
