package brimerex.salaat.ui.Fragments.HomeFragment

import android.content.Intent
import android.net.Uri
import android.text.format.Time
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import brimerex.salaat.data.db.entities.Event
import brimerex.salaat.data.db.entities.Majlis
import brimerex.salaat.ui.Fragments.HomeFragment.Adapters.LiveEventAdapter
import brimerex.salaat.ui.Fragments.HomeFragment.Adapters.MiqtaasAdapter
import brimerex.salaat.ui.Fragments.HomeFragment.Interface.onSetNamazAlert
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.util.MiqaatEvent
import brimerex.salaat.util.UtilCalendar

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment(), onSetNamazAlert {

    private lateinit var parent: MainActivity

    @JvmField
    var mujlis: Majlis? = null

    private lateinit var majlis_logo_IV: ImageView
    private lateinit var majlis_description_TV_dz: TextView
    private lateinit var majlis_description_TV_ar: TextView
    private lateinit var majlis_description_TV_en: TextView

    private lateinit var home_Miqtas_RV: RecyclerView
    private lateinit var home_LiveEvent_RV: RecyclerView
    private lateinit var Miqtass_layout: RelativeLayout

    private var language_clicked: Int = 0

    /**
     * These lateinit lists are assigned only in setEventData when events is non-null; reading them
     * before that throws.
     */
    private lateinit var miqaatList: List<MiqaatEvent>
    private lateinit var eventList: List<Event>
    private var events: List<Event>? = null

    private fun setMajlisData() {
        // With no majlis, the views keep whatever they showed before and get no click listeners.
        if (mujlis != null) {
            // The Glide load and the display-metrics sizing run only while the fragment is
            // attached; the texts and listeners below are set either way.
            if (isAdded) {
                Glide.with(this).load(getMujlis().majlis_logo).into(majlis_logo_IV)

                // Screen width in dp is pixels divided by density; for example, 1080 px at density
                // 3.0 gives 360 dp.
                val dpWidth = parent.getResources().getDisplayMetrics().widthPixels / parent.resources.displayMetrics.density
                val density = parent.resources.displayMetrics.density
                // On screens wider than 450 dp, the logo width is capped at 450 dp in pixels; at
                // density 2.0 that is 900 px.
                if (dpWidth > 450) {
                    val layoutParams = majlis_logo_IV.layoutParams
                    layoutParams.width = (450 * density).toInt()
                    majlis_logo_IV.layoutParams = layoutParams
                }
            }

            // Arabic-Indic digits for the Dawat and Arabic titles
            val majlis_number = getMujlis().majlis_number!!.replace("1", "١")
                .replace("2", "٢")
                .replace("3", "٣")
                .replace("4", "٤")
                .replace("5", "٥")
                .replace("6", "٦")
                .replace("7", "٧")
                .replace("8", "٨")
                .replace("9", "٩")
                .replace("0", "٠")

            majlis_description_TV_dz.text = majlis_number + " - " + getMujlis().dz_title
            majlis_description_TV_ar.text = majlis_number + " - " + getMujlis().arabic_title
            // The English title keeps the Western digits of majlis_number.
            majlis_description_TV_en.text = getMujlis().majlis_number!! + " - " + getMujlis().english_title

            // language_clicked 0 shows the dz title, 1 the Arabic title, and any other value the
            // English title; exactly one is visible.
            when (language_clicked) {
                0 -> {
                    majlis_description_TV_dz.visibility = View.VISIBLE
                    majlis_description_TV_ar.visibility = View.GONE
                    majlis_description_TV_en.visibility = View.GONE
                }
                1 -> {
                    majlis_description_TV_dz.visibility = View.GONE
                    majlis_description_TV_ar.visibility = View.VISIBLE
                    majlis_description_TV_en.visibility = View.GONE
                }
                else -> {
                    majlis_description_TV_dz.visibility = View.GONE
                    majlis_description_TV_ar.visibility = View.GONE
                    majlis_description_TV_en.visibility = View.VISIBLE
                }
            }

            majlis_logo_IV.setOnClickListener {
                val i = Intent(Intent.ACTION_VIEW)
                // The language is read when the logo is tapped, so the link follows the language
                // selected at that moment.
                when (language_clicked) {
                    0 -> i.data = Uri.parse(getMujlis().dz_video)
                    1 -> i.data = Uri.parse(getMujlis().arabic_video)
                    else -> i.data = Uri.parse(getMujlis().english_video)
                }
                startActivity(i)
            }

            majlis_description_TV_dz.setOnClickListener {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(getMujlis().dz_video)
                startActivity(i)
            }

            majlis_description_TV_en.setOnClickListener {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(getMujlis().english_video)
                startActivity(i)
            }

            majlis_description_TV_ar.setOnClickListener {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(getMujlis().arabic_video)
                startActivity(i)
            }
        }
    }

    private fun setEventData() {
        val from = Time()
        from.setToNow()

        val to = Time()
        // 604800000 ms is seven days, so the window runs from now to one week ahead; the leading 1
        // is the number of weeks.
        to.set(from.toMillis(false) + 1 * 604800000)

        if (events != null) {
            miqaatList = UtilCalendar.getMiqaats(events!!, from, to, 1, true, 3, parent)
            home_Miqtas_RV.adapter = MiqtaasAdapter(parent, miqaatList)

            // Only events with priority -1 go to the live-event list.
            eventList = events!!
                .filter { it.priority == -1 }
                .sortedWith(compareBy { it.priority })
            home_LiveEvent_RV.adapter = LiveEventAdapter(parent, eventList)

            // The section is hidden only when both the miqaat list and the live-event list are
            // empty.
            if (miqaatList.size == 0 && eventList.size == 0)
                Miqtass_layout.visibility = View.GONE
            else
                Miqtass_layout.visibility = View.VISIBLE

        } else {
            // Without events, the section is hidden and miqaatList and eventList stay unassigned.
            Miqtass_layout.visibility = View.GONE
        }
    }
}
