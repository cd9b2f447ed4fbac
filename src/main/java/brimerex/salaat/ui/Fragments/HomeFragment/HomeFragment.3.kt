package brimerex.salaat.ui.Fragments.HomeFragment

import android.text.format.Time
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import brimerex.salaat.data.db.entities.DuaSection
import brimerex.salaat.data.db.entities.Event
import brimerex.salaat.data.db.entities.Majlis
import brimerex.salaat.data.db.entities.Quote
import brimerex.salaat.ui.Fragments.HomeFragment.Adapters.DuaAdapter
import brimerex.salaat.ui.Fragments.HomeFragment.Adapters.LiveEventAdapter
import brimerex.salaat.ui.Fragments.HomeFragment.Interface.onSetNamazAlert
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.util.UtilCalendar
import kotlinx.coroutines.launch

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment() , onSetNamazAlert {

    private lateinit var parent: MainActivity

    private lateinit var namaazList: List<DuaSection>
    private lateinit var events: List<Event>
    private lateinit var eventList: List<Event>
    private lateinit var quotes: List<Quote>
    private lateinit var majalis_list: List<Majlis>

    private fun processDB(shouldUpdateDB: Boolean) {
        lifecycleScope.launch {
            try {
                    // events is filled before setSectionData, which filters it; reordering these
                    // steps would hit an uninitialized lateinit.
                    events = getDoaViewModel()
                        .getAllEventsFromLocalDB()
                    setEventData()

                val localSectionInDB = getDoaViewModel().getDuasSectionsFromLocalDB()
                // Keeps sections numbered below 100 whose English title has no colon. A null
                // number or title throws here and stops all later loading.
                namaazList = localSectionInDB.filter { it.section_number!! < 100 && !it.english_title!!.contains(":")}
                setSectionData()

                majalis_list = getDoaViewModel()
                    .getAllMajlisFromLocalDB()

                var latest_majlis_number = 0
                val filterList = events.filter { it.priority == -3 }
                    .filter { it.name=="Majalis"}
                if (filterList.isNotEmpty()) {
                    // An event with priority -3 named "Majalis" overrides the majlis number,
                    // taking it from its day_o_hijri. Only the first match is used.
                    latest_majlis_number = filterList[0].day_o_hijri!!
                }else{
                    // With no such event, fall back to the highest majlis_number. If the list is
                    // empty, the number stays 0.
                    for (majalis in majalis_list) {
                        if (majalis.majlis_number!!.toInt() > latest_majlis_number) {
                            latest_majlis_number = majalis.majlis_number!!.toInt()
                        }
                    }
                }

                // Every majlis whose number equals the chosen one is passed to setMujlis, so
                // duplicates cause repeated calls.
                for (majalis in majalis_list) {
                    if (majalis.majlis_number!!.toInt() == latest_majlis_number) {
                         setMujlis(majalis)
                    }
                }

                setMajlisData()
                quotes = getDoaViewModel().getgetAllQuotesFromLocalDB()
                setQuoteData()

                if (shouldUpdateDB){
                    determineToUpdateDB()
                }

            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun setSectionData() {
        home_dua_RV.adapter = DuaAdapter(parent, namaazList)
        // Priority -2 events, ordered by day_o_hijri, are the candidates for the live list.
        eventList = events.filter { it.priority == -2}.sortedWith(compareBy { it.day_o_hijri })
        val epochSecondsNow: Time = Time()
        epochSecondsNow.setToNow()
        val now = UtilCalendar.getMisriDate(epochSecondsNow)
        // checkDate is today's day number within the Hijri year, compared against
        // moon_for_prior_night.
        val checkDate = UtilCalendar.getDayOfHijriYear(now)
        val listOfEvents = ArrayList<Event>()
        // moon_for_prior_night holds a day of the Hijri year or a comma separated list of days;
        // events without it are always shown
        eventList.forEach {
            if (it.moon_for_prior_night == null || it.moon_for_prior_night!!.isBlank()) {
                listOfEvents.add(it)
            } else  if (it.moon_for_prior_night!!.toIntOrNull() != null) {
                if (it.moon_for_prior_night!!.toIntOrNull() == checkDate) {
                    listOfEvents.add(it)
                }
            } else if (it.moon_for_prior_night!!.contains(",")) {
                // Each comma-separated part must parse as an integer; one non-numeric part throws,
                // and the outer catch then skips the rest of processDB. A value repeated in the
                // list adds the same event twice.
                it.moon_for_prior_night!!.split(",").map { it.toInt() }.forEach { theDay ->
                    if (checkDate == theDay) {
                        listOfEvents.add(it)
                    }
                }
            }
        }

        // The live list is hidden whenever no event matches today.
        if (listOfEvents.size > 0) {
            home_LiveDoa_RV.adapter = LiveEventAdapter(parent, listOfEvents)
            home_LiveDoa_RV.visibility = View.VISIBLE
        } else {
            home_LiveDoa_RV.visibility = View.GONE
        }

    }

    private lateinit var home_dua_RV: RecyclerView
    private lateinit var home_LiveDoa_RV: RecyclerView
}
