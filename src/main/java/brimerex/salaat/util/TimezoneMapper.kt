package brimerex.salaat.util

import net.iakovlev.timeshape.TimeZoneEngine

/**
 * Maps a point to its time-zone id through timeshape's zone boundaries, loaded once on first use
 * (a second or two); a point in no zone (open sea) gets "UTC".
 */
object TimezoneMapper {
    private val engine by lazy { TimeZoneEngine.initialize() }

    fun latLngToTimezoneString(lat: Double, lng: Double): String =
        engine.query(lat, lng).map { it.id }.orElse("UTC")
}
