package brimerex.salaat.ui.Fragments.HomeFragment

import android.Manifest
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.format.Time
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.AndroidEntryPoint
import brimerex.salaat.R
import brimerex.salaat.data.db.entities.DuaSection
import brimerex.salaat.data.db.entities.Event
import brimerex.salaat.data.db.entities.Majlis
import brimerex.salaat.data.db.entities.Quote
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.data.viewmodels.DoaViewModel
import brimerex.salaat.ui.Fragments.HomeFragment.Adapters.NamazTimeAdapter
import brimerex.salaat.ui.Fragments.HomeFragment.Interface.onSetNamazAlert
import brimerex.salaat.ui.Fragments.HomeFragment.Model.NamazTimeModel
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.util.BasicUtils
import brimerex.salaat.util.MiqaatEvent
import brimerex.salaat.util.showWithTapFeedback

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment(), onSetNamazAlert {
    private var param1: String? = null
    private var param2: String? = null

    // Namaaz Views
    private lateinit var home_namaaz_time_Rv: RecyclerView
    private lateinit var home_icon_namaz_times_alerts: ImageView
    private lateinit var Namaaz_Down_UP: ImageView
    private lateinit var home_location_layout: LinearLayout

    var dayOfHijriYear: Int? = 0

    // Miqtaas views
    private lateinit var Miqtass_layout: RelativeLayout
    private lateinit var home_miqtas_text: TextView
    private lateinit var home_Miqtas_RV: RecyclerView
    private lateinit var events: List<Event>
    private lateinit var home_LiveEvent_RV: RecyclerView
    private lateinit var home_miqtass_share_btn: ImageView
    private lateinit var home_miqtass_notification_btn: ImageView
    var miqaatList: List<MiqaatEvent> = ArrayList()
    var eventList: List<Event> = ArrayList()

    private lateinit var parent: MainActivity
    private lateinit var tinyDB: TinyDB
    private lateinit var namaazList: List<DuaSection>

    private var miqtass_notification = false

    // Hikma Views
    private lateinit var quotes: List<Quote>
    private lateinit var quote_bar_text: TextView
    private lateinit var quote_bar_change_language_btn: ImageView
    private lateinit var quote_bar_ticker_container: FrameLayout
    private var quoteTickerAnimator: ValueAnimator? = null
    private var quote_language_setting = 1
    private var quote_en = ""
    private var quote_ar = ""

    // Majalis Views
    private lateinit var home_Majlis_change_language_btn: ImageView
    private lateinit var majalis_list: List<Majlis>
    lateinit var mujlis: Majlis
    private lateinit var majlis_logo_IV: ImageView
    private lateinit var majlis_description_TV_ar: TextView
    private lateinit var majlis_description_TV_en: TextView
    private lateinit var majlis_description_TV_dz: TextView
    private lateinit var home_Majalis_notification_btn: ImageView
    private lateinit var home_Majalis_share_btn: ImageView
    private var Majalis_notification = false
    private var language_clicked = 0

    // Dua Views
    private lateinit var home_dua_text: TextView
    private lateinit var home_dua_bookmark_btn: ImageView
    private lateinit var home_dua_share_btn: ImageView
    private lateinit var home_dec_date_10: RelativeLayout
    private lateinit var home_dec_date_1: RelativeLayout
    private lateinit var home_inc_date_10: RelativeLayout
    private lateinit var home_inc_date_1: RelativeLayout
    private lateinit var home_dec_day: RelativeLayout
    private lateinit var home_prayers_time_layout: RelativeLayout
    private lateinit var home_dua_RV: RecyclerView
    var isLayoutWraped = false

    // Hijri Date
    private lateinit var home_hikma_text: TextView
    private lateinit var home_date_hijre: TextView
    private lateinit var home_date_english: TextView

    private lateinit var Quote_of_the_Day_layout: RelativeLayout

    private val doaViewModel: DoaViewModel by viewModels()
    var timeClick = Time()
    var fcm_Token = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both lists are reset on every view creation so that data from a previous view is not
        // shown again after the fragment returns from the back stack.
        namaazList = ArrayList()
        namaz_time_List = ArrayList<NamazTimeModel>()

        parent = activity as MainActivity
        tinyDB = TinyDB(parent)

        // The value stored is the string form of the token Task object, not the token itself; the
        // token only arrives later through a completion listener.
        fcm_Token = FirebaseMessaging.getInstance().token.toString()
        // A missing key reads as false, so the layout starts unwrapped until the user has saved a
        // choice.
        isLayoutWraped = tinyDB.getBoolean("isLayoutWraped")

        // Views must be bound before the adapter and listeners are set up, since both touch the
        // lateinit fields and would throw if run earlier.
        initViews(view)
        initAdapter()

        // Check if Location mode is enabled

        if (BasicUtils.getLocationModeFromDb(parent) == 0) {
            // Check if Location permission is required
            checkRequiredPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        // Initialize UI Components Listeners
        initListeners()
        // Runs after initListeners so the views it fills already have their handlers attached.
        processDB(true)

        // The icon shows sound on when any one of the three alerts is enabled; keys that were
        // never saved read as false.
        if (tinyDB.getBoolean("fajar_namaz_alert") ||
            tinyDB.getBoolean("zawaal_namaz_alert") ||
            tinyDB.getBoolean("magrib_namaz_alert")
        ) {
            home_icon_namaz_times_alerts.setImageResource(R.drawable.icon_sound)
        } else {
            home_icon_namaz_times_alerts.setImageResource(R.drawable.icon_sound_off)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the ticker animation when the view goes away, so the animator no longer updates a
        // text view that is being torn down.
        stopQuoteTicker()
    }

    // Check which permission is to be checked
    private fun checkRequiredPermissions(whichPermission: String): Boolean {
        val result = ContextCompat.checkSelfPermission(parent, whichPermission)

        return if (result == PackageManager.PERMISSION_GRANTED) {
            true
        } else {
            // Permission is denied so request permission
            if (shouldShowRequestPermissionRationale(whichPermission)) {

                val permissionDialog = Dialog(parent)
                permissionDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                permissionDialog.setContentView(R.layout.item_dialog_permissions)
                permissionDialog.setCancelable(true)
                permissionDialog.setCanceledOnTouchOutside(true)
                val permission_text = permissionDialog.findViewById<TextView>(R.id.permission_text)

                // Only the location and notification permissions get a message; any other
                // permission leaves the dialog text as set in the layout.
                when {
                    // Location
                    whichPermission == Manifest.permission.ACCESS_COARSE_LOCATION -> {
                        permission_text.text = "App needs location permissions to determine Namaaz times."
                    }
                    // Notification
                    whichPermission == Manifest.permission.POST_NOTIFICATIONS -> {
                        permission_text.text = "App needs notification permissions to send Namaaz, Miqaat & Majalis notifications."
                    }
                }

                val permission_OK = permissionDialog.findViewById<TextView>(R.id.permission_OK)
                // Tapping OK requests the permission but leaves the dialog open; it closes only on
                // cancel or a tap outside it.
                permission_OK.setOnClickListener {
                    // The answer is delivered to the activity's permission callback with request
                    // code 0, not to this fragment.
                    ActivityCompat.requestPermissions(parent, arrayOf(whichPermission), 0)

                }
                permissionDialog.showWithTapFeedback()
            } else {
                // Request the permission directly
                ActivityCompat.requestPermissions(parent, arrayOf(whichPermission), 0)
            }

            false
        }
    }

}
