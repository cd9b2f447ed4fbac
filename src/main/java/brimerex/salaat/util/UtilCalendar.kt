package brimerex.salaat.util

import android.content.Context
import android.text.format.Time
import brimerex.salaat.data.db.entities.Event
import brimerex.salaat.data.sharedprefrence.TinyDB

/**
 * The Misri calendar: the arithmetical Hijri calendar, months alternately 30 and 29 days, the
 * 12th month 30 days in years 2, 5, 8, 10, 13, 16, 19, 21, 24, 27 and 29 of each 30-year cycle,
 * 1 Moharram 1 AH being Julian day number 1948439. A Misri date is [day 1.., month 0..11, year].
 */
object UtilCalendar {
    private const val EPOCH = 1948439
    private val LEAP_YEARS = intArrayOf(2, 5, 8, 10, 13, 16, 19, 21, 24, 27, 29)
    private val MISRI_MONTHS = arrayOf(
        "Moharram al-Haraam", "Safar al-Muzaffar", "Rabi al-Awwal", "Rabi al-Aakhar",
        "Jumada al-Ula", "Jumada al-Ukhra", "Rajab al-Asab", "Shabaan al-Karim",
        "Ramadaan al-Moazzam", "Shawwal al-Mukarram", "Zilqadah al-Haraam", "Zilhaj al-Haraam"
    )
    private val MISRI_MONTHS_SHORT = arrayOf(
        "Moharram", "Safar", "Rabi I", "Rabi II", "Jumada I", "Jumada II",
        "Rajab", "Shabaan", "Ramadaan", "Shawwal", "Zilqadah", "Zilhaj"
    )
    private val GREG_MONTHS = arrayOf(
        "January", "February", "March", "April", "May", "June",
        "July", "August", "September", "October", "November", "December"
    )
    private val GREG_DAYS = arrayOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")
    private val NAMAAZ_NAMES = arrayOf(
        "Sihori", "Fajr", "Sunrise", "Zawaal", "Zuhr End", "Asr End", "Magrib", "Nisf ul Layl", "Nisf ul Layl End"
    )

    private fun isLeapYear(year: Int) = ((year - 1) % 30 + 1) in LEAP_YEARS

    /** Days from 1 Moharram 1 AH to 1 Moharram of [year]. */
    private fun daysBeforeYear(year: Int): Int {
        val rest = (year - 1) % 30
        return (year - 1) * 354 + (year - 1) / 30 * 11 + LEAP_YEARS.count { it <= rest }
    }

    private fun julianDay(year: Int, month: Int, day: Int): Int {
        val a = (14 - month) / 12
        val y = year + 4800 - a
        val m = month + 12 * a - 3
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045
    }

    fun getMisriDate(time: Time): IntArray {
        val days = julianDay(time.year, time.month + 1, time.monthDay) - EPOCH
        var year = days / 10631 * 30 + 1
        while (daysBeforeYear(year + 1) <= days) year++
        var dayOfYear = days - daysBeforeYear(year) + 1
        var month = 0
        while (dayOfYear > getMonthSize(intArrayOf(1, month, year))) {
            dayOfYear -= getMonthSize(intArrayOf(1, month, year))
            month++
        }
        return intArrayOf(dayOfYear, month, year)
    }

    /** The Gregorian day of a Misri date, at midnight. */
    fun getGregDate(misriDate: IntArray): Time {
        var jd = EPOCH + daysBeforeYear(misriDate[2]) + getDayOfHijriYear(misriDate) - 1
        // Julian day number to Gregorian (Richards' algorithm)
        val f = jd + 1401 + (((4 * jd + 274277) / 146097) * 3) / 4 - 38
        val e = 4 * f + 3
        val h = 5 * ((e % 1461) / 4) + 2
        val day = (h % 153) / 5 + 1
        val month = ((h / 153 + 2) % 12) + 1
        val year = e / 1461 - 4716 + (14 - month) / 12
        val time = Time()
        time.set(day, month - 1, year)
        time.normalize(true)
        return time
    }

    fun getMonthSize(misriDate: IntArray): Int =
        if (misriDate[1] % 2 == 0 || (misriDate[1] == 11 && isLeapYear(misriDate[2]))) 30 else 29

    /** 1 for 1 Moharram up to 354 or 355. */
    fun getDayOfHijriYear(misriDate: IntArray): Int = 29 * misriDate[1] + (misriDate[1] + 1) / 2 + misriDate[0]

    fun getMisriMonth(month: Int) = MISRI_MONTHS[month]

    fun getMisriMonthShort(month: Int) = MISRI_MONTHS_SHORT[month]

    /** [month] as Time.month counts it, 0 for January. */
    fun getGregMonth(month: Int) = GREG_MONTHS[month]

    /** [weekDay] as Time.weekDay counts it, 0 for Sunday. */
    fun getGregDay(weekDay: Int) = GREG_DAYS[weekDay]

    /** "Zawaal in 2h 05m" from UtilNamaazTimesCalculator's state. */
    fun nextNamaazString(state: IntArray) =
        "${NAMAAZ_NAMES[state[0]]} in ${state[1] / 60}h ${String.format("%02d", state[1] % 60)}m"

    /**
     * The miqaats of each day from [from] to [to] (whole days), in day order: a fresh MiqaatEvent
     * for each event whose day_o_hijri is that day's day of the Hijri year, with that day's time.
     * [minPriority]: only events of at least that priority (the live and majlis entries, below 1,
     * never). [applyFilters]: the calendar's miqaat filter (miqaat_sel_all_urus 2 hides urus,
     * miqaat_sel_sunnat_rozu and miqaat_sel_ayyamul_beez 2 show those fasts, hidden otherwise).
     * [max]: at most that many miqaats, 0 for all.
     */
    fun getMiqaats(
        events: List<Event>, from: Time, to: Time, minPriority: Int, applyFilters: Boolean, max: Int, context: Context
    ): List<MiqaatEvent> {
        val tinyDB = TinyDB(context)
        val showUrus = !applyFilters || tinyDB.getInt("miqaat_sel_all_urus") != 2
        val showSunnatRozu = !applyFilters || tinyDB.getInt("miqaat_sel_sunnat_rozu") == 2
        val showAyyamulBeez = !applyFilters || tinyDB.getInt("miqaat_sel_ayyamul_beez") == 2
        val list = ArrayList<MiqaatEvent>()
        val day = Time()
        day.set(from.monthDay, from.month, from.year)
        day.normalize(true)
        val last = julianDay(to.year, to.month + 1, to.monthDay)
        while (julianDay(day.year, day.month + 1, day.monthDay) <= last) {
            val dayOfYear = getDayOfHijriYear(getMisriDate(day))
            for (event in events) {
                val name = event.name ?: ""
                if (event.day_o_hijri != dayOfYear || (event.priority ?: 0) < minPriority) continue
                if (!showUrus && name.contains("urus", true)) continue
                if (!showSunnatRozu && name.contains("roz", true)) continue
                if (!showAyyamulBeez && name.contains("beez", true)) continue
                if (max > 0 && list.size == max) return list
                list.add(MiqaatEvent().apply {
                    this.name = name
                    priority = event.priority ?: 0
                    web_link = event.web_link ?: ""
                    moon_for_prior_night = event.moon_for_prior_night ?: ""
                    day_o_hijri = dayOfYear
                    time.set(day)
                })
            }
            day.monthDay++
            day.normalize(true)
        }
        return list
    }
}
