package brimerex.salaat.util

import android.text.format.Time
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.tan

/**
 * The day's namaaz times at a place, in fractional hours of local clock time (0 until 24), from
 * the sun's position (the standard low-precision solar equations).
 *
 * namaazTimes, in this order:
 * - 0 Sihori: Fajr less 10 minutes, the margin before dawn for the last meal of a fast.
 * - 1 Fajr: dawn, the sun 18 degrees below the horizon; where it never goes that deep (high
 *   latitudes in summer) Fajr falls 18/60 of the night before sunrise.
 * - 2 Fajr end / Sunrise: the sun's upper limb on the horizon (altitude -0.833 degrees).
 * - 3 Zawaal: solar transit.
 * - 4 Zuhr end: when a shadow is its object's length plus the noon shadow.
 * - 5 Asr end: when a shadow is twice its object's length plus the noon shadow.
 * - 6 Magrib: sunset (altitude -0.833 degrees).
 * - 7 Isha end / Nisf ul Layl: the middle of the night between sunset and the next sunrise.
 * - 8 Nisf ul Layl end: the end of the night's seventh hour, the night parted into twelve.
 */
class UtilNamaazTimesCalculator {
    var time: Time = Time().apply { setToNow() }
    /** Hours from UTC, as BasicUtils stores it. */
    var timezone: Float = 0f
    private var latitude = 0.0
    private var longitude = 0.0

    fun setLocation(lat: Double, lng: Double) {
        latitude = lat
        longitude = lng
    }

    val namaazTimes: DoubleArray
        get() {
            val sunrise = sunAngleTime(0.833, morning = true)
            val sunset = sunAngleTime(0.833, morning = false)
            val night = 24 - (sunset - sunrise)
            var fajr = sunAngleTime(18.0, morning = true)
            if (fajr.isNaN()) fajr = sunrise - night * 18 / 60
            return doubleArrayOf(
                fajr - 10.0 / 60, fajr, sunrise, midDay(), asrTime(1.0), asrTime(2.0), sunset,
                sunset + night / 2, sunset + night * 7 / 12
            ).map { fix(it + timezone - longitude / 15) }.toDoubleArray()
        }

    /**
     * [index of the next time in namaazTimes, minutes until it]: the first time of the day (in
     * their order through the day, the night's times after midnight counting as after Magrib)
     * later than [time]; after the last one, tomorrow's Sihori, taken as today's plus a day.
     */
    val state: IntArray
        get() {
            val times = namaazTimes
            val now = time.hour + time.minute / 60.0 + time.second / 3600.0
            // times 7 and 8 may fall after midnight; they still follow Magrib
            val ordered = times.mapIndexed { i, t -> if (i >= 7 && t < times[6]) t + 24 else t }
            val nowInDay = if (now < times[0] && ordered[8] > 24 && now + 24 < ordered[8]) now + 24 else now
            for (i in ordered.indices) {
                if (ordered[i] > nowInDay) return intArrayOf(i, Math.round((ordered[i] - nowInDay) * 60).toInt())
            }
            return intArrayOf(0, Math.round((times[0] + 24 - nowInDay) * 60).toInt())
        }

    private fun julianDay(): Double {
        var y = time.year
        var m = time.month + 1
        if (m <= 2) {
            y -= 1
            m += 12
        }
        val a = floor(y / 100.0)
        val b = 2 - a + floor(a / 4)
        return floor(365.25 * (y + 4716)) + floor(30.6001 * (m + 1)) + time.monthDay + b - 1524.5
    }

    /** [declination in degrees, equation of time in hours] at local noon. */
    private fun sunPosition(): DoubleArray {
        val d = julianDay() - longitude / 360 - 2451545.0
        val g = fixAngle(357.529 + 0.98560028 * d)
        val q = fixAngle(280.459 + 0.98564736 * d)
        val l = fixAngle(q + 1.915 * sin(rad(g)) + 0.020 * sin(rad(2 * g)))
        val e = 23.439 - 0.00000036 * d
        val ra = deg(atan2(cos(rad(e)) * sin(rad(l)), cos(rad(l)))) / 15
        return doubleArrayOf(deg(asin(sin(rad(e)) * sin(rad(l)))), q / 15 - fix(ra))
    }

    /** Solar transit in local solar hours. */
    private fun midDay() = fix(12 - sunPosition()[1])

    /** When the sun is [depression] degrees below the horizon, before or after noon; NaN if never. */
    private fun sunAngleTime(depression: Double, morning: Boolean): Double {
        val decl = rad(sunPosition()[0])
        val lat = rad(latitude)
        val t = deg(acos((-sin(rad(depression)) - sin(decl) * sin(lat)) / (cos(decl) * cos(lat)))) / 15
        return midDay() + if (morning) -t else t
    }

    /** When a shadow is [factor] times its object's length plus the noon shadow. */
    private fun asrTime(factor: Double): Double {
        val decl = sunPosition()[0]
        val altitude = deg(atan(1 / (factor + tan(rad(abs(latitude - decl))))))
        return sunAngleTime(-altitude, morning = false)
    }

    private fun rad(d: Double) = d * PI / 180
    private fun deg(r: Double) = r * 180 / PI
    private fun fixAngle(a: Double) = a - 360 * floor(a / 360)
    private fun fix(h: Double) = h - 24 * floor(h / 24)
}
