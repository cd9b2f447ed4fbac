package brimerex.salaat.ui.Fragments.HomeFragment

import android.os.Bundle
import android.text.format.Time
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import brimerex.salaat.data.db.entities.Event
import brimerex.salaat.data.network.NetworkConnectionInterceptor
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.ui.Fragments.HomeFragment.Adapters.NamazTimeAdapter
import brimerex.salaat.ui.Fragments.HomeFragment.Interface.onSetNamazAlert
import brimerex.salaat.ui.Fragments.HomeFragment.Model.NamazTimeModel
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.util.BasicUtils

@AndroidEntryPoint
class HomeFragment : Fragment(), onSetNamazAlert {
    private lateinit var parent: MainActivity
    private lateinit var tinyDB: TinyDB
    private var param1: String? = null
    private var param2: String? = null

    companion object {
        /**
         * These are static, so they point to the most recently created view; they are unset until
         * it is built.
         */
        lateinit var home_city_name: TextView
        lateinit var home_prayer_start_in: TextView
        lateinit var namazTimeAdapter: NamazTimeAdapter
        lateinit var namaz_time_List: ArrayList<NamazTimeModel>


        var selectedDuaSectionId: Int = -1
        var selectedDuaTitleEnglish: String = ""

        fun newInstance(param1: String, param2: String): HomeFragment {
            val fragment = HomeFragment()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }
    }

    private var events: List<Event>? = null
    private lateinit var home_namaaz_time_Rv: RecyclerView


    private fun initAdapter() {

        namazTimeAdapter = NamazTimeAdapter(parent, namaz_time_List)

        home_namaaz_time_Rv.adapter = namazTimeAdapter
    }


    private fun determineToUpdateDB() {

        val now = Time()
        now.setToNow()

        class personal_event(val eventName: String, val day: Int, val month: Int)

        // Refresh interval in milliseconds, one day unless a refresh event overrides it
        var distance: Long = 86400000L

        events?.let { events ->

            /**
             * Priority -3 marks the refresh event; its day_o_hijri holds the interval in hours
             */
            val den = events.filter { it.priority == -3 }.filter { it.name == "Refresh" }

            // Only the first matching refresh event is used; with none, the one-day default stays.
            if (den.size > 0) {
                // Hours to milliseconds, e.g. 12 × 3600000 = 43200000. The !! throws if the
                // refresh event has no day_o_hijri.
                distance = den[0].day_o_hijri!! * 3600000L
            }
        }

        val list = tinyDB.getListString("pevent_list")
        val gson = Gson()


        for (json in list) {
            val event = gson.fromJson(json, personal_event::class.java)

            // A saved personal event with exactly this name on day 1, month 0 zeroes
            // "last_update", so the next check always refreshes.
            if (event.day == 1 && event.month == 0 && event.eventName == "cheatcodet0enableinst@ntsync") {
                tinyDB.putLong("last_update", 0)
                break
            }
        }


        // Skip the refresh only when the last update is within the interval and not in the future;
        // a stored time ahead of the clock or a reset to 0 forces a refresh.
        if ((now.toMillis(false) - tinyDB.getLong("last_update", 0L) <= distance)
            && now.toMillis(false) >= tinyDB.getLong("last_update", 0L)
        ) return

        // Without a connection nothing is fetched and "last_update" keeps its value, so the check
        // runs again on the next resume.
        if (NetworkConnectionInterceptor.isInternetAvailable(parent))
            getDB(now)

    }


    override fun onResume() {
        super.onResume()

        if (BasicUtils.getCityNameFromDb(parent).isNotEmpty())
            home_city_name.text = BasicUtils.getCityNameFromDb(parent)

        setNamaazTimesToNow()

        // Runs after the times are shown, so the list is filled from stored data before any
        // refresh.
        determineToUpdateDB()

        // Location mode 0 asks for the current location on every resume, with this fragment as the
        // callback.
        if (BasicUtils.getLocationModeFromDb(parent) == 0) BasicUtils.getCurrentLocation(
            parent,
            this
        )


    }


    override fun setNamazAlert(position: Int, value: Boolean, type: String) {
        // Positions 0–2 map to fajar, zawaal and magrib; any other position is ignored and type is
        // unused.
        when (position) {
            0 -> tinyDB.putBoolean("fajar_namaz_alert", value)
            1 -> tinyDB.putBoolean("zawaal_namaz_alert", value)
            2 -> tinyDB.putBoolean("magrib_namaz_alert", value)
        }
    }

    override fun setAzaanAudio(position: Int, value: Boolean, type: String) {
        when (position) {
            0 -> tinyDB.putBoolean("fajar_azaan_alert", value)
            1 -> tinyDB.putBoolean("zawaal_azaan_alert", value)
            2 -> tinyDB.putBoolean("magrib_azaan_alert", value)
        }
    }


}
