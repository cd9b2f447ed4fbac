package brimerex.salaat.ui.Fragments.HomeFragment

import android.app.AlarmManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.format.Time
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import dagger.hilt.android.AndroidEntryPoint
import brimerex.salaat.R
import brimerex.salaat.ui.Fragments.HomeFragment.Interface.onSetNamazAlert
import brimerex.salaat.ui.Fragments.HomeFragment.Model.NamazTimeModel
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.util.BasicUtils
import brimerex.salaat.ui.MainActivity.Companion.convertTimeToString
import brimerex.salaat.util.UtilCalendar.getGregDay
import brimerex.salaat.util.UtilCalendar.getGregMonth
import brimerex.salaat.util.UtilCalendar.getMisriDate
import brimerex.salaat.util.UtilCalendar.getMisriMonthShort
import brimerex.salaat.util.UtilCalendar.nextNamaazString
import brimerex.salaat.util.UtilNamaazTimesCalculator

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment(), onSetNamazAlert {

    private lateinit var parent: MainActivity

    private lateinit var home_date_hijre: TextView
    private lateinit var home_date_english: TextView

    private var timeClick = Time()

    private var isLayoutWraped = false

    /**
     * This always resets the shared timeClick to the current moment, so any other date held in it
     * is discarded before the boxes are rebuilt.
     */
    private fun setNamaazTimesToNow() {
        home_prayer_start_in.visibility = View.VISIBLE
        timeClick.setToNow()
        // Normalizing recomputes the derived fields such as weekDay, which the English date below
        // depends on. Passing true ignores the current DST flag while doing so.
        timeClick.normalize(true)

        // set hijri date
        val date = getMisriDate(timeClick)
        // date holds day, month and year in that order. For example, day 5, month 8, year 1445
        // gives "5 <short month> 1445H".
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

    fun processNamaazBox() {
        val nTimes = BasicUtils.getLatLongFromDb(parent)
        val timezone = BasicUtils.getTzFromDb(parent)

        // With no stored location, nothing below runs: the previous list and the "next namaaz"
        // text stay as they were, and the adapter is not notified.
        if (nTimes != null) {
            val cc = UtilNamaazTimesCalculator()
            cc.setLocation(nTimes.latitude, nTimes.longitude)
            cc.time = timeClick
            cc.timezone = timezone

            val namaazTimes = cc.namaazTimes
            val state = cc.state

            // set in how long we get next namaaz
            home_prayer_start_in.text = nextNamaazString(state)

            // Sihori time is also shown in misri month 8
            val misriDate = getMisriDate(timeClick)

            // Month index 8 of the misri date shows Sihori even when the layout is collapsed, so
            // this check must use the same date array layout as the header (index 1 is the month).
            val isSehri = misriDate[1] == 8

            /**Update the recycler view with names
             */
            namaz_time_List.clear()

            //if layout expanded or month 8, add sihori time
            if (isLayoutWraped || isSehri) {
                // namaazTimes is read by fixed position: 0 Sihori, 1 Fajr, 2 Fajr End, 3 Zawaal, 4
                // Zuhr End, 5 Asr End, 6 Magrib, 7 Isha End, 8 Nisf ul Layl End. The rows are
                // added in that same order, so reordering the adds changes the order on screen.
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

            // The row count changes between 5 and 9 depending on the expanded state and the month,
            // so the whole data set is refreshed rather than single items.
            namazTimeAdapter.notifyDataSetChanged()
        }
    }

    /*
    On Android 12 (API level 31) or higher, ask the user to allow scheduling exact alarms if it is not allowed yet.
     */
    private fun getExactAlarm() {
        val alarmManager = parent.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // canScheduleExactAlarms only exists from API 31 onward. Below that, exact alarms need no
        // user grant and nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!alarmManager.canScheduleExactAlarms()) {
                val intent1 = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                // The settings screen is opened for this literal package name, so it must match
                // the installed application id to land on this app's entry.
                intent1.setData(Uri.parse("package:brimerex.salaat"))

                try {
                    // This runs only when the permission is still missing. The user returns here
                    // without a result callback, so the grant has to be re-checked later.
                    startActivity(intent1)

                } catch (e: ActivityNotFoundException) {
                    // This is reached when no activity on the device handles the exact-alarm
                    // settings request.
                    Toast.makeText(
                        parent,
                        "Your device does not support exact alarms",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

}
