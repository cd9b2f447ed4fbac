/*
 * Stores location settings (mode, city name, coordinates and UTC offset in hours) in TinyDB, and
 * resolves them from GPS or from a chosen point. getCurrentLocation takes the first fix, either
 * last-known or from a one-shot update, and passes it to applyResolvedLocation. That method stores
 * the coordinates and the device's current offset, geocodes the city on a worker thread, and
 * refreshes HomeFragment on the main thread. updateUserCityLocation instead takes the offset from
 * the coordinates' own zone and sets mode 1, while the GPS path resets mode to 0. The file also
 * converts between dp and pixels using densityDpi.
 */
package brimerex.salaat.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.text.format.Time

import androidx.core.app.ActivityCompat

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng

import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.ui.Fragments.HomeFragment.HomeFragment

import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

object BasicUtils {
    /**
     * Each accessor opens a new TinyDB on the given context, and the getters read back under the
     * same keys the setters write.
     */
    fun setLocationModeInDb(context: Context, location_mode: Int) {
        val db = TinyDB(context)
        db.putInt("location_mode", location_mode)
    }

    fun getLocationModeFromDb(context: Context): Int {
        val db = TinyDB(context)
        return db.getInt("location_mode")
    }

    fun setCityNameInDb(context: Context, type: String) {
        val db = TinyDB(context)
        db.putString("city_name", type)
    }

    fun getCityNameFromDb(context: Context): String {
        val db = TinyDB(context)
        return db.getString("city_name")
    }

    fun setLatLongInDb(context: Context, latLng: LatLng) {
        val db = TinyDB(context)
        db.putObject("latLong", latLng)
    }

    fun getLatLongFromDb(context: Context): LatLng? {
        val db = TinyDB(context)
        // Any exception while reading the stored object comes back as null, so callers treat it as
        // no saved coordinates.
        return try {
            db.getObject("latLong", LatLng::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun setTzInDb(context: Context, tz: Float) {
        val db = TinyDB(context)
        db.putFloat("tz", tz)
    }

    fun getTzFromDb(context: Context): Float {
        val db = TinyDB(context)
        // A failed read falls back to 0f, which is an offset of zero hours.
        return try {
            db.getFloat("tz", 0f)
        } catch (e: Exception) {
            0f
        }
    }

    /**
     * Fetches the device location (last known first, then a fresh fix) and applies
     * the first result that arrives.
     *
     * Returns true if a fetch was started.
     */
    fun getCurrentLocation(context: Context, homeFragment: HomeFragment): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With both GPS and network providers off, no fetch is attempted and false is returned.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
            !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return false
        }

        // Asks for updates every 10 s, never faster than every 3 s, at high accuracy; the callback
        // removes itself after the first result.
        val locationRequest = LocationRequest().apply {
            interval = 10000
            fastestInterval = 3000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        // Shared by the last-location listener and the update callback, which both run on the main
        // thread, so the first to call apply wins and later results are dropped.
        var done = false
        try {
            // Only the coarse permission is checked; without it false is returned before any
            // client is created.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false
            }

            val locationProviderClient = LocationServices.getFusedLocationProviderClient(context)

            // Only the first location received is applied.
            fun apply(lat: Double, lng: Double) {
                if (done) return
                done = true
                applyResolvedLocation(context, homeFragment, LatLng(lat, lng))
            }

            // Try last-known first (instant), then fresh fix
            locationProviderClient.lastLocation.addOnSuccessListener { location: Location? ->
                if (location != null && !done) apply(location.latitude, location.longitude)
            }

            locationProviderClient.requestLocationUpdates(locationRequest, object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)
                    // Unsubscribes on the first result, so at most one update is delivered, even
                    // when the last-known location already won.
                    locationProviderClient.removeLocationUpdates(this)
                    if (locationResult.locations.isNotEmpty()) {
                        // The last entry in the batch is the newest fix; with three locations, for
                        // example, idx is 2.
                        val idx = locationResult.locations.size - 1
                        apply(locationResult.locations[idx].latitude, locationResult.locations[idx].longitude)
                    }
                }
            }, Looper.getMainLooper())
            // True only means the requests were issued; the location may arrive later or never.
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Resolves a freshly-obtained lat/lng (from GPS) into TZ + city name,
     * writes it to TinyDB, and refreshes the Salaat box on the Home tab.
     */
    private fun applyResolvedLocation(context: Context, homeFragment: HomeFragment, latLong: LatLng) {
        setLatLongInDb(context, latLong)

        val time = Time()
        time.setToNow()
        // gmtoff is the device's offset in seconds east of UTC, not the location's, so 19800 s /
        // 3600 gives 5.5 hours.
        setTzInDb(context, time.gmtoff / 3600.toFloat())

        resolveCityNameAsync(context, latLong) { cityName ->
            if (cityName != "Unknown" ||
                getCityNameFromDb(context).isEmpty() ||
                getLocationModeFromDb(context) == 1
            ) {
                HomeFragment.home_city_name.text = cityName
                setCityNameInDb(context, cityName)
            }
            // keep location mode flag at GPS-auto so we don't treat GPS as user pick
            setLocationModeInDb(context, 0)
            // Runs only after the geocode has finished and the coordinates, offset, city and mode
            // have been stored.
            homeFragment.processNamaazBox()
        }
    }

    fun updateUserCityLocation(context: Context, latLong: LatLng) {
        setLatLongInDb(context, latLong)
        // The offset comes from the chosen coordinates' time zone rather than the device's, unlike
        // the GPS path.
        val timezoneString = TimezoneMapper.latLngToTimezoneString(latLong.latitude, latLong.longitude)
        val timeZone = TimeZone.getTimeZone(timezoneString)

        // 1. Get the base timezone offset in milliseconds
        var offsetMillis = timeZone.rawOffset

        // 2. Check if the location is currently in Daylight Saving Time (DST)
        // Passing the current date is crucial as DST status changes throughout the year
        val currentDate = Date()
        if (timeZone.inDaylightTime(currentDate)) {
            // 3. Add the DST savings amount (usually 1 hour, or 3600000 ms)
            offsetMillis += timeZone.dstSavings
        }

        // 4. Convert milliseconds to hours (1 hour = 3,600,000 milliseconds)
        val tz = (offsetMillis.toFloat() / 3.6e6).toFloat()
        System.out.print("$tz\n")
        setTzInDb(context, tz)
        // Mode 1 marks a user-picked city; applyResolvedLocation checks it when deciding whether
        // Unknown may overwrite the name.
        setLocationModeInDb(context, 1)
        // Unlike the GPS path, the name is always stored here, even when it is Unknown, and the
        // Salaat box is not refreshed.
        resolveCityNameAsync(context, latLong) { cityName ->
            HomeFragment.home_city_name.text = cityName
            setCityNameInDb(context, cityName)
        }
    }

    /**
     * Runs a blocking Geocoder lookup and returns the most specific non-null field of the first
     * address, from subLocality down to countryName. It returns Unknown when no field is set, or
     * when the lookup throws or gives an empty list, since the index error is caught.
     */
    fun GetCityNameByLatLng(context: Context, latLng: LatLng): String {
        val geocoder = Geocoder(context, Locale.getDefault())
        var city = "Unknown"
        try {
            System.out.print("${latLng.latitude}\n")
            System.out.print("${latLng.longitude}\n")
            val addresses: List<Address> = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)!!
            if (addresses[0].subLocality != null) {
                city = addresses[0].subLocality
            } else if (addresses[0].locality != null) {
                city = addresses[0].locality
            } else if (addresses[0].subAdminArea != null) {
                city = addresses[0].subAdminArea
            } else if (addresses[0].adminArea != null) {
                city = addresses[0].adminArea
            } else if (addresses[0].countryName != null) {
                city = addresses[0].countryName
            }
        } catch (e: Exception) {
            System.out.print("$e\n")
        }

        return city
    }

    /** Resolves city name on a background thread, calls [onResolved] on the main thread. */
    private fun resolveCityNameAsync(context: Context, latLng: LatLng, onResolved: (String) -> Unit) {
        // The geocode blocks, so it runs on a new thread, and the result is posted to the main
        // looper because the callbacks update views.
        Thread {
            val name = GetCityNameByLatLng(context, latLng)
            Handler(Looper.getMainLooper()).post { onResolved(name) }
        }.start()
    }

    /**
     * For example, 16 dp at 420 dpi is 16 × 2.625 = 42 px, rounded to the nearest pixel.
     */
    fun convertDpToPixel(dp: Int, context: Context): Int {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // The factor is fractional: 2.625 at 420 dpi.
        return (dp * (metrics.densityDpi / 160f)).roundToInt()
    }

    fun convertPixelsToDp(px: Int, context: Context): Int {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // Inverse of convertDpToPixel with the same rounding, so 42 px at 420 dpi gives 16 dp.
        return (px / (metrics.densityDpi / 160f)).roundToInt()
    }
}
