/*
 * Checks the calendar and prayer-time utilities against known dates and places. It covers Misri
 * dates with their month sizes and day numbers, an 800-day round trip back to Gregorian, namaaz
 * times and the next-namaaz state for Mumbai and Oslo, miqaat selection by priority and TinyDB
 * filters, and city time zones. Dates are built with android.text.format.Time, whose months count
 * from 0.
 */
package brimerex.salaat.util

import android.text.format.Time
import brimerex.salaat.data.db.entities.Event
import brimerex.salaat.data.sharedprefrence.TinyDB
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class UtilCalendarTest {

    /**
     * Takes a month counted from 1 and passes month - 1 to Time. normalize(true) fills weekDay and
     * yearDay and ignores daylight saving.
     */
    private fun day(year: Int, month: Int, monthDay: Int, hour: Int = 0, minute: Int = 0) =
        Time().apply { set(0, minute, hour, monthDay, month - 1, year); normalize(true) }

    @Test
    fun misriDatesMatchTheReckoning() {
        // getMisriDate returns day, month counted from 0, and year. 1 0 1446 is the first day of
        // the year, as the day-of-year check below confirms.
        assertArrayEquals(intArrayOf(1, 8, 1445), UtilCalendar.getMisriDate(day(2024, 3, 10)))
        assertArrayEquals(intArrayOf(1, 9, 1445), UtilCalendar.getMisriDate(day(2024, 4, 9)))
        assertArrayEquals(intArrayOf(1, 0, 1446), UtilCalendar.getMisriDate(day(2024, 7, 7)))
        // 1445 is the 5th year of its cycle: a leap year, its Zilhaj has a 30th day
        assertArrayEquals(intArrayOf(30, 11, 1445), UtilCalendar.getMisriDate(day(2024, 7, 6)))
        assertEquals(30, UtilCalendar.getMonthSize(intArrayOf(1, 11, 1445)))
        assertEquals(29, UtilCalendar.getMonthSize(intArrayOf(1, 11, 1446)))
        assertEquals(29, UtilCalendar.getMonthSize(intArrayOf(1, 7, 1446)))
        assertEquals(1, UtilCalendar.getDayOfHijriYear(intArrayOf(1, 0, 1446)))
        // The asserted sizes fit months of 30 and 29 days in turn from month 0. The eight months
        // before month 8 then hold 4 × 59 = 236 days, so its first day is 237, and leap 1445 ends
        // on 354 + 1 = 355.
        assertEquals(237, UtilCalendar.getDayOfHijriYear(intArrayOf(1, 8, 1445)))
        assertEquals(355, UtilCalendar.getDayOfHijriYear(intArrayOf(30, 11, 1445)))
    }

    @Test
    fun gregorianDatesRoundTrip() {
        val t = day(2023, 12, 25)
        // Every date for 800 days from 25 December 2023 must map to Misri and back to the same
        // day. normalize after monthDay++ rolls the day over into the next month or year.
        repeat(800) {
            val back = UtilCalendar.getGregDate(UtilCalendar.getMisriDate(t))
            assertEquals(listOf(t.year, t.month, t.monthDay), listOf(back.year, back.month, back.monthDay))
            t.monthDay++
            t.normalize(true)
        }
    }

    private fun times(lat: Double, lng: Double, tz: Float, t: Time) = UtilNamaazTimesCalculator().apply {
        setLocation(lat, lng)
        time = t
        timezone = tz
    }

    private fun assertNear(expectedHour: Double, actual: Double) =
        assertTrue("expected $expectedHour, got $actual", abs(expectedHour - actual) < 4 / 60.0)

    @Test
    fun prayerTimesFollowTheSun() {
        // Mumbai, 10 March 2024: sunrise 6:51, transit 12:49, sunset 18:46
        val mumbai = times(19.076, 72.8777, 5.5f, day(2024, 3, 10)).namaazTimes
        assertNear(6 + 51 / 60.0, mumbai[2])
        assertNear(12 + 49 / 60.0, mumbai[3])
        assertNear(18 + 46 / 60.0, mumbai[6])
        // Oslo, 21 June 2024: sunrise 3:54, sunset 22:44; the sun never reaches 18 degrees below
        val oslo = times(59.9139, 10.7522, 2f, day(2024, 6, 21)).namaazTimes
        assertNear(3 + 54 / 60.0, oslo[2])
        assertNear(22 + 44 / 60.0, oslo[6])
        for (t in listOf(mumbai, oslo)) {
            // Times from index 7 on that fall before sunset (index 6) are taken as after midnight
            // and get 24 added; the whole list must then be in order. Index 1 must be 10 minutes
            // after index 0 in both cities.
            val inDay = t.mapIndexed { i, h -> if (i >= 7 && h < t[6]) h + 24 else h }
            assertEquals(inDay.sorted(), inDay)
            assertEquals(10.0, (t[1] - t[0]) * 60, 0.01)
        }
    }

    @Test
    fun stateNamesTheNextTime() {
        val early = times(19.076, 72.8777, 5.5f, day(2024, 3, 10, 3, 0))
        val sihori = early.namaazTimes[0]
        // state is the next time's index and the minutes until it. At 03:00, Sihori (index 0) is
        // round((sihori - 3) × 60) minutes away.
        assertArrayEquals(intArrayOf(0, Math.round((sihori - 3) * 60).toInt()), early.state)
        val late = times(19.076, 72.8777, 5.5f, day(2024, 3, 10, 23, 0))
        // At 23:00 in Mumbai, and at 23:30 on Oslo's short night, the next time must be index 7.
        assertEquals(7, late.state[0])
        val afterNight = times(59.9139, 10.7522, 2f, day(2024, 6, 21, 23, 30))
        assertEquals(7, afterNight.state[0])
        // 125 minutes is 2 hours and 5, printed with the minutes padded to two digits.
        assertEquals("Sihori in 2h 05m", UtilCalendar.nextNamaazString(intArrayOf(0, 125)))
    }

    private fun event(name: String, dayOfYear: Int, priority: Int) =
        Event(dayOfYear, 5, name, dayOfYear, priority, "", 0, "", "", "", dayOfYear)

    @Test
    fun miqaatsCrossMonthEndsAndFollowTheFilters() {
        val context = RuntimeEnvironment.getApplication()
        val events = listOf(
            event("Urus Mubarak", 236, 2), event("Sunnat Rozu", 237, 1), event("Ayyamul Beez", 237, 1),
            event("Live", 237, -1), event("Eid", 238, 3)
        )
        // 8 March 2024 is 28 Shabaan (day 235), 11 March 2 Ramadaan (day 238)
        fun names(minPriority: Int = 1, max: Int = 0) =
            UtilCalendar.getMiqaats(events, day(2024, 3, 8), day(2024, 3, 11), minPriority, true, max, context).map { it.name }
        // With the defaults, minPriority 1 still leaves out both priority-1 entries and the -1
        // entry, so only Urus Mubarak and Eid remain.
        assertEquals(listOf("Urus Mubarak", "Eid"), names())
        val eid = UtilCalendar.getMiqaats(events, day(2024, 3, 8), day(2024, 3, 11), 1, true, 0, context)[1]
        // Eid falls on 11 March: month 2 because Time counts months from 0, with day_o_hijri 238.
        assertEquals(listOf(2024, 2, 11, 238), listOf(eid.time.year, eid.time.month, eid.time.monthDay, eid.day_o_hijri))
        // max = 1 keeps only the earliest miqaat.
        assertEquals(listOf("Urus Mubarak"), names(max = 1))
        // a miqaat on the first day asked for has that day's weekday: 9 March 2024 is a Saturday
        assertEquals(6, UtilCalendar.getMiqaats(events, day(2024, 3, 9), day(2024, 3, 9), 1, true, 0, context)[0].time.weekDay)

        val tinyDB = TinyDB(context)
        // A 2 under these keys reverses the default: all_urus drops Urus Mubarak, while
        // sunnat_rozu and ayyamul_beez add those entries. minPriority 2 then drops the two
        // priority-1 entries again, leaving only Eid.
        tinyDB.putInt("miqaat_sel_all_urus", 2)
        tinyDB.putInt("miqaat_sel_sunnat_rozu", 2)
        assertEquals(listOf("Sunnat Rozu", "Eid"), names())
        tinyDB.putInt("miqaat_sel_ayyamul_beez", 2)
        assertEquals(listOf("Sunnat Rozu", "Ayyamul Beez", "Eid"), names())
        assertEquals(listOf("Eid"), names(minPriority = 2))
    }

    @Test
    fun timeZonesOfCities() {
        assertEquals("Asia/Kolkata", TimezoneMapper.latLngToTimezoneString(19.076, 72.8777))
        assertEquals("Europe/London", TimezoneMapper.latLngToTimezoneString(51.5072, -0.1276))
        assertEquals("America/New_York", TimezoneMapper.latLngToTimezoneString(40.7128, -74.006))
    }
}
