package brimerex.salaat.ui.Fragments.HomeFragment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import brimerex.salaat.R
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.ui.Fragments.HomeFragment.Interface.onSetNamazAlert
import brimerex.salaat.util.disableTapFeedback

/**
 * Hilt injects dependencies into this fragment. It extends the generated Hilt_HomeFragment base
 * and takes namaz alert callbacks through onSetNamazAlert.
 */
@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment(), onSetNamazAlert {
    private lateinit var tinyDB: TinyDB

    /**
     * Starts true, so the prayer times panel opens in its wrapped state with the up arrow showing.
     * The arrow is chosen from this flag at the end of initViews.
     */
    private var isLayoutWraped = true
    private lateinit var home_namaaz_time_Rv: RecyclerView

    private lateinit var home_miqtas_text: TextView
    private lateinit var home_dua_text: TextView
    private lateinit var home_hikma_text: TextView
    private lateinit var quote_bar_text: TextView
    private lateinit var home_date_hijre: TextView
    private lateinit var home_date_english: TextView
    private lateinit var quote_bar_change_language_btn: ImageView
    private lateinit var home_Qoute_share_btn: ImageView
    private lateinit var home_Majlis_change_language_btn: ImageView
    private lateinit var home_Majalis_notification_btn: ImageView
    private lateinit var home_miqtass_notification_btn: ImageView
    private lateinit var home_miqtass_share_btn: ImageView
    private lateinit var home_Majalis_share_btn: ImageView
    private lateinit var home_dec_day: RelativeLayout
    private lateinit var home_dec_date_10: RelativeLayout
    private lateinit var home_dec_date_1: RelativeLayout
    private lateinit var home_inc_date_1: RelativeLayout
    private lateinit var home_inc_date_10: RelativeLayout
    private lateinit var home_dua_share_btn: ImageView
    private lateinit var home_dua_bookmark_btn: ImageView
    private lateinit var home_location_layout: LinearLayout
    private lateinit var majlis_logo_IV: ImageView
    private lateinit var majlis_description_TV_en: TextView
    private lateinit var majlis_description_TV_ar: TextView
    private lateinit var majlis_description_TV_dz: TextView
    private lateinit var home_dua_RV: RecyclerView
    private lateinit var home_Miqtas_RV: RecyclerView
    private lateinit var home_LiveEvent_RV: RecyclerView
    private lateinit var home_LiveDoa_RV: RecyclerView
    private lateinit var Miqtass_layout: RelativeLayout
    private lateinit var Quote_of_the_Day_layout: RelativeLayout
    private lateinit var quote_bar_ticker_container: android.widget.FrameLayout
    /**
     * Holds 0 only until initViews runs; from then on it has the stored or defaulted quote
     * language.
     */
    private var quote_language_setting: Int = 0
    private lateinit var Namaaz_Down_UP: ImageView
    private lateinit var home_prayers_time_layout: RelativeLayout
    private var Majalis_notification = false
    private var miqtass_notification = false
    private var language_clicked = 0
    private lateinit var home_icon_namaz_times_alerts: ImageView
    /**
     * Binds every view reference from the inflated layout and restores saved settings. tinyDB must
     * be assigned before this is called, because it reads preferences partway through. Every
     * lateinit view used later must be bound here, or touching it throws
     * UninitializedPropertyAccessException.
     */
    private fun initViews(v: View) {
        Quote_of_the_Day_layout = v.findViewById(R.id.Quote_of_the_Day_layout)
        quote_bar_ticker_container = v.findViewById(R.id.quote_bar_ticker_container)
        quote_bar_text = v.findViewById(R.id.quote_bar_text)
        // Selecting the view is what starts marquee-style scrolling; together with a single line,
        // horizontal scrolling and no ellipsis, long text moves sideways instead of being cut off.
        quote_bar_text.isSelected = true
        quote_bar_text.ellipsize = null
        quote_bar_text.maxLines = 1
        quote_bar_text.setHorizontallyScrolling(true)
        quote_bar_text.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        quote_bar_text.gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
        // A stored value of 0 is treated as "never chosen", so the first run saves 1 and later
        // reads find a nonzero setting. This means 0 can never serve as a real language choice.
        quote_language_setting = tinyDB.getInt("quote_language")
        if (quote_language_setting == 0) {
            tinyDB.putInt("quote_language", 1)
            quote_language_setting = 1
        }
        home_miqtas_text = v.findViewById(R.id.home_miqtas_text)
        home_dua_text = v.findViewById(R.id.home_dua_text)
        home_hikma_text = v.findViewById(R.id.home_hikma_text)

        // Disable tap feedback on text views
        home_miqtas_text.disableTapFeedback()
        home_dua_text.disableTapFeedback()
        home_hikma_text.disableTapFeedback()

        home_dec_day = v.findViewById(R.id.home_dec_day)
        home_dec_date_10 = v.findViewById(R.id.home_dec_date_10)
        home_inc_date_1 = v.findViewById(R.id.home_inc_date_1)
        home_inc_date_10 = v.findViewById(R.id.home_inc_date_10)
        home_dec_date_1 = v.findViewById(R.id.home_dec_date_1)
        home_dec_day.disableTapFeedback()
        home_dua_share_btn = v.findViewById(R.id.home_dua_share_btn)
        home_dua_bookmark_btn = v.findViewById(R.id.home_dua_bookmark_btn)
        home_location_layout = v.findViewById(R.id.home_location_layout)
        // home_city_name and home_prayer_start_in are bound here even though they are not declared
        // with the fields above.
        home_city_name = v.findViewById(R.id.home_city_name)
        home_prayer_start_in = v.findViewById(R.id.home_prayer_start_in)
        home_date_hijre = v.findViewById(R.id.home_date_hijre)
        home_date_english = v.findViewById(R.id.home_date_english)
        home_dua_RV = v.findViewById(R.id.home_dua_RV)
        home_Miqtas_RV = v.findViewById(R.id.home_Miqtas_RV)
        home_LiveEvent_RV = v.findViewById(R.id.home_LiveEvent_RV)
        home_LiveDoa_RV = v.findViewById(R.id.home_LiveDoa_RV)
        Miqtass_layout = v.findViewById(R.id.Miqtass_layout)
        home_namaaz_time_Rv = v.findViewById(R.id.home_namaaz_time_Rv)
        // Nested scrolling is turned off so this list scrolls with its parent instead of scrolling
        // on its own.
        home_namaaz_time_Rv.isNestedScrollingEnabled = false
        Namaaz_Down_UP = v.findViewById(R.id.Namaaz_Down_UP)
        home_prayers_time_layout = v.findViewById(R.id.home_prayers_time_layout)
        home_miqtass_notification_btn = v.findViewById(R.id.home_miqtass_notification_btn)
        home_Majalis_notification_btn = v.findViewById(R.id.home_Majalis_notification_btn)
        home_miqtass_share_btn = v.findViewById(R.id.home_miqtass_share_btn)

        home_icon_namaz_times_alerts = v.findViewById(R.id.home_icon_namaz_times_alerts)
        majlis_logo_IV = v.findViewById(R.id.majlis_logo_IV)
        majlis_description_TV_en = v.findViewById(R.id.majlis_description_TV_en)
        majlis_description_TV_ar = v.findViewById(R.id.majlis_description_TV_ar)
        majlis_description_TV_dz = v.findViewById(R.id.majlis_description_TV_dz)

        // Disable tap feedback on majlis description text views
        majlis_description_TV_en.disableTapFeedback()
        majlis_description_TV_ar.disableTapFeedback()
        majlis_description_TV_dz.disableTapFeedback()

        home_Majalis_share_btn = v.findViewById(R.id.home_Majalis_share_btn)
        home_Qoute_share_btn = v.findViewById(R.id.home_Qoute_share_btn)
        quote_bar_change_language_btn = v.findViewById(R.id.quote_bar_change_language_btn)
        home_Majlis_change_language_btn = v.findViewById(R.id.home_Majlis_change_language_btn)
        // The notification flags and the miqaat language are read once at bind time. The icons set
        // below show these saved values, not any later change to them.
        Majalis_notification = tinyDB.getBoolean("majlisNotification")
        miqtass_notification = tinyDB.getBoolean("miqaatNotification")
        language_clicked = tinyDB.getInt("miqaatLaguage")
        if (miqtass_notification) home_miqtass_notification_btn.setImageResource(R.drawable.icon_notification_on)
        else home_miqtass_notification_btn.setImageResource(R.drawable.icon_notification_off)
        if (Majalis_notification) {
            home_Majalis_notification_btn.setImageResource(R.drawable.icon_notification_on)
        } else home_Majalis_notification_btn.setImageResource(R.drawable.icon_notification_off)
        if (isLayoutWraped) {
            Namaaz_Down_UP.setImageResource(R.drawable.icon_up)
        } else
            Namaaz_Down_UP.setImageResource(R.drawable.icon_down)
    }
}
