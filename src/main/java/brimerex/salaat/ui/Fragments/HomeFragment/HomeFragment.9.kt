package brimerex.salaat.ui.Fragments.HomeFragment

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.text.format.Time
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import dagger.hilt.android.AndroidEntryPoint
import brimerex.salaat.R
import brimerex.salaat.data.db.entities.Event
import brimerex.salaat.data.db.entities.Majlis
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.ui.Fragments.BookmarkFragment
import brimerex.salaat.ui.Fragments.CalenderFragment.CalendarFragment
import brimerex.salaat.ui.Fragments.HomeFragment.Adapters.NamazAlertsAdapter
import brimerex.salaat.ui.Fragments.HomeFragment.Interface.onSetNamazAlert
import brimerex.salaat.ui.Fragments.LibraryFragment
import brimerex.salaat.ui.Fragments.MajalisFragment
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.util.BasicUtils
import brimerex.salaat.util.MiqaatEvent
import brimerex.salaat.util.disableTapFeedback
import brimerex.salaat.util.showWithTapFeedback
import brimerex.salaat.util.UtilCalendar

@AndroidEntryPoint
class HomeFragment : Fragment(), onSetNamazAlert {

    private lateinit var tinyDB: TinyDB


    private lateinit var home_date_hijre: TextView
    private lateinit var home_date_english: TextView
    private lateinit var home_icon_namaz_times_alerts: ImageView
    private lateinit var home_miqtas_text: TextView
    private lateinit var home_dua_text: TextView
    private lateinit var home_hikma_text: TextView


    private lateinit var home_dec_date_10: RelativeLayout
    private lateinit var home_dec_date_1: RelativeLayout

    private lateinit var home_inc_date_1: RelativeLayout
    private lateinit var home_inc_date_10: RelativeLayout

    private lateinit var Namaaz_Down_UP: ImageView

    var language_clicked = 0
    private var quote_language_setting = 1

    private lateinit var quote_bar_change_language_btn: ImageView


    private lateinit var home_location_layout: LinearLayout


    private lateinit var home_miqtass_share_btn: ImageView
    private lateinit var home_dua_share_btn: ImageView
    private lateinit var home_dua_bookmark_btn: ImageView
    private lateinit var home_Qoute_share_btn: ImageView


    private lateinit var home_Majalis_share_btn: ImageView
    lateinit var mujlis: Majlis

    private var timeClick: Time = Time()

    var isLayoutWraped = false
    private lateinit var home_dec_day: RelativeLayout

    private var miqtass_notification = false
    private var Majalis_notification = false
    private lateinit var home_miqtass_notification_btn: ImageView
    private lateinit var home_Majalis_notification_btn: ImageView

    private lateinit var home_Majlis_change_language_btn: ImageView


    private var quote_en: String? = null
    private var quote_ar: String? = null

    private lateinit var parent: MainActivity

    private lateinit var events: List<Event>
    private var eventList: List<Event> = ArrayList()
    private var miqaatList: List<MiqaatEvent> = ArrayList()

    /**
     * Wires every control on the home screen. timeClick starts at the current moment and is the
     * single date that all four day-step buttons shift and processNamaazBox renders, so any new
     * navigation control should move timeClick rather than keep its own date.
     */
    private fun initListeners() {
        timeClick.setToNow()
        // normalize(true) ignores the DST flag and recomputes it, so weekDay and monthDay are
        // valid before the first step is applied.
        timeClick.normalize(true)

        home_miqtas_text.setOnClickListener {
            val calendarFragment = CalendarFragment()
            parentFragmentManager.beginTransaction()
                .replace(R.id.container_frameLayout, calendarFragment)
                .setTransition(0)
                .addToBackStack(null)
                .commit()
        }

        home_dua_text.setOnClickListener {
            val libraryFragment = LibraryFragment()
            parentFragmentManager.beginTransaction()
                .replace(R.id.container_frameLayout, libraryFragment)
                .setTransition(0)
                .addToBackStack(null)
                .commit()
        }

        home_hikma_text.setOnClickListener {
            val majalisFragment = MajalisFragment()
            parentFragmentManager.beginTransaction()
                .replace(R.id.container_frameLayout, majalisFragment)
                .setTransition(0)
                .addToBackStack(null)
                .commit()
        }

        home_dec_date_1.setOnClickListener {
            home_prayer_start_in.visibility = View.INVISIBLE
            // Steps back by a fixed 86,400,000 ms rather than by calendar day. Across a
            // daylight-saving change the wall-clock hour shifts, but the date still moves by one
            // because the starting time is kept from setToNow.
            timeClick.set(timeClick.toMillis(false) - (1000L * 60 * 60 * 24))

            val now = Time()
            now.setToNow()
            // The countdown stays visible only when the stepped date lands on today's year, month
            // and day. Comparing the full Time objects would also compare hours, which never match
            // after a step, so the comparison must stay field by field.
            if (timeClick.monthDay == now.monthDay && timeClick.month == now.month && timeClick.year == now.year) {
                home_prayer_start_in.visibility = View.VISIBLE
            }
            // getMisriDate returns day, month index and year in positions 0, 1 and 2. The month
            // index goes through getMisriMonthShort, so the label reads as day, short month, then
            // year with an "H" suffix.
            val misri_date = UtilCalendar.getMisriDate(timeClick)
            home_date_hijre.text =
                "${misri_date[0]} ${UtilCalendar.getMisriMonthShort(misri_date[1])} ${misri_date[2]}H"
            home_date_english.text =
                UtilCalendar.getGregDay(timeClick.weekDay) + " " + timeClick.monthDay + " " +
                        UtilCalendar.getGregMonth(timeClick.month) + " " + timeClick.year

            // Must run after timeClick is updated, because the prayer box is computed from
            // timeClick.
            processNamaazBox()
        }

        home_dec_date_10.setOnClickListener {
            home_prayer_start_in.visibility = View.INVISIBLE
            // Ten days is 864,000,000 ms. The result still fits a Long with plenty of room, and
            // the 1000L literal forces Long arithmetic so the product cannot overflow Int.
            timeClick.set(timeClick.toMillis(false) - (1000L * 60 * 60 * 24 * 10))

            val now = Time()
            now.setToNow()
            if (timeClick.monthDay == now.monthDay && timeClick.month == now.month && timeClick.year == now.year) {
                home_prayer_start_in.visibility = View.VISIBLE
            }
            val misri_date = UtilCalendar.getMisriDate(timeClick)
            home_date_hijre.text =
                "${misri_date[0]} ${UtilCalendar.getMisriMonthShort(misri_date[1])} ${misri_date[2]}H"
            home_date_english.text =
                UtilCalendar.getGregDay(timeClick.weekDay) + " " + timeClick.monthDay + " " +
                        UtilCalendar.getGregMonth(timeClick.month) + " " + timeClick.year

            processNamaazBox()
        }

        home_inc_date_10.setOnClickListener {
            home_prayer_start_in.visibility = View.INVISIBLE
            timeClick.set(timeClick.toMillis(false) + (1000L * 60 * 60 * 24 * 10))

            val now = Time()
            now.setToNow()
            if (timeClick.monthDay == now.monthDay && timeClick.month == now.month && timeClick.year == now.year) {
                home_prayer_start_in.visibility = View.VISIBLE
            }
            val misri_date = UtilCalendar.getMisriDate(timeClick)
            home_date_hijre.text =
                "${misri_date[0]} ${UtilCalendar.getMisriMonthShort(misri_date[1])} ${misri_date[2]}H"
            home_date_english.text =
                UtilCalendar.getGregDay(timeClick.weekDay) + " " + timeClick.monthDay + " " +
                        UtilCalendar.getGregMonth(timeClick.month) + " " + timeClick.year

            processNamaazBox()
        }

        // Resets to the current day instead of stepping, and shows the countdown again.
        home_dec_day.setOnClickListener { setNamaazTimesToNow() }

        home_inc_date_1.setOnClickListener {
            home_prayer_start_in.visibility = View.INVISIBLE
            timeClick.set(timeClick.toMillis(false) + (1000L * 60 * 60 * 24))

            val now = Time()
            now.setToNow()
            if (timeClick.monthDay == now.monthDay && timeClick.month == now.month && timeClick.year == now.year) {
                home_prayer_start_in.visibility = View.VISIBLE
            }
            val misri_date = UtilCalendar.getMisriDate(timeClick)
            home_date_hijre.text =
                "${misri_date[0]} ${UtilCalendar.getMisriMonthShort(misri_date[1])} ${misri_date[2]}H"
            home_date_english.text =
                UtilCalendar.getGregDay(timeClick.weekDay) + " " + timeClick.monthDay + " " +
                        UtilCalendar.getGregMonth(timeClick.month) + " " + timeClick.year

            processNamaazBox()
        }

        Namaaz_Down_UP.setOnClickListener {
            if (!isLayoutWraped) {
                isLayoutWraped = true
                Namaaz_Down_UP.setImageResource(R.drawable.icon_up)
            } else {
                isLayoutWraped = false
                Namaaz_Down_UP.setImageResource(R.drawable.icon_down)
            }
            // The collapsed state is saved before the redraw so the box reopens in the same state
            // next time.
            tinyDB.putBoolean("isLayoutWraped", isLayoutWraped)
            processNamaazBox()
        }

        home_miqtass_notification_btn.setOnClickListener {
            // Asks for exact-alarm access on every tap, even when the tap ends up disabling
            // notifications.
            getExactAlarm()

            // The icon, the flag and the stored preference change only inside the success
            // callback. A failed subscribe leaves all three showing the old state, so the UI never
            // claims a subscription that did not take.
            if (!miqtass_notification) {
                if (checkRequiredPermissions(Manifest.permission.POST_NOTIFICATIONS)) {
                    // Subscribing to the "events" topic is asynchronous. Without network the task
                    // fails and the user is told to retry.
                    Firebase.messaging
                        .subscribeToTopic("events")
                        .addOnCompleteListener { task ->
                            if (!task.isSuccessful) {
                                Toast.makeText(
                                    parent,
                                    "Could not enable Miqaat notifications, please try again when network connectivity is available",
                                    Toast.LENGTH_SHORT
                                ).show()
                                return@addOnCompleteListener
                            }
                            Toast.makeText(parent, "Miqaat notifications enabled", Toast.LENGTH_SHORT)
                                .show()
                            home_miqtass_notification_btn.setImageResource(R.drawable.icon_notification_on)
                            miqtass_notification = true
                            tinyDB.putBoolean("miqaatNotification", true)
                        }
                } else {
                    Toast.makeText(
                        parent,
                        "Could not enable Miqaat notifications, please check notification permissions",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // Always true on this branch, since the outer if already handled false.
                if (miqtass_notification) {
                    Firebase.messaging
                        .unsubscribeFromTopic("events")
                        .addOnCompleteListener { task ->
                            if (!task.isSuccessful) {
                                Toast.makeText(
                                    parent,
                                    "Could not disable to Miqaat notifications, please try again when network connectivity is available",
                                    Toast.LENGTH_SHORT
                                ).show()
                                return@addOnCompleteListener
                            }
                            Toast.makeText(
                                parent,
                                "Miqaat notifications disabled",
                                Toast.LENGTH_SHORT
                            ).show()
                            home_miqtass_notification_btn.setImageResource(R.drawable.icon_notification_off)
                            miqtass_notification = false
                            tinyDB.putBoolean("miqaatNotification", false)
                        }
                }
            }
        }

        home_Majalis_notification_btn.setOnClickListener {
            if (!Majalis_notification) {
                // Majalis uses its own topic "majalis" and its own preference key, separate from
                // the Miqaat toggle. The two are independent.
                if (checkRequiredPermissions(Manifest.permission.POST_NOTIFICATIONS)) {
                    Firebase.messaging
                        .subscribeToTopic("majalis")
                        .addOnCompleteListener { task ->
                            if (!task.isSuccessful) {
                                Toast.makeText(
                                    parent,
                                    "Could not enable Majalis notifications, please try again when network connectivity is available",
                                    Toast.LENGTH_SHORT
                                ).show()
                                return@addOnCompleteListener
                            }
                            Toast.makeText(
                                parent,
                                "Majalis notifications enabled",
                                Toast.LENGTH_SHORT
                            ).show()
                            home_Majalis_notification_btn.setImageResource(R.drawable.icon_notification_on)
                            Majalis_notification = true
                            tinyDB.putBoolean("majlisNotification", true)
                        }
                } else {
                    Toast.makeText(
                        parent,
                        "Could not enable Majalis notifications, please check notification permissions",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                if (Majalis_notification) {
                    Firebase.messaging
                        .unsubscribeFromTopic("majalis")
                        .addOnCompleteListener { task ->
                            if (!task.isSuccessful) {
                                Toast.makeText(
                                    parent,
                                    "Could not disable Majalis notifications, please try again when network connectivity is available",
                                    Toast.LENGTH_SHORT
                                ).show()
                                return@addOnCompleteListener
                            }
                            Toast.makeText(
                                parent,
                                "Majalis notifications disabled",
                                Toast.LENGTH_SHORT
                            ).show()
                            home_Majalis_notification_btn.setImageResource(R.drawable.icon_notification_off)
                            Majalis_notification = false
                            tinyDB.putBoolean("majlisNotification", false)
                        }
                }
            }
        }

        // The alert dialog opens only with notification permission. Exact-alarm access is
        // requested first, because the alerts depend on scheduled alarms.
        home_icon_namaz_times_alerts.setOnClickListener {
            getExactAlarm()
            val checkNotifications =
                checkRequiredPermissions(Manifest.permission.POST_NOTIFICATIONS)
            if (checkNotifications) {
                val dialog = Dialog(parent)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.setContentView(R.layout.item_dialog_namaz_times)
                dialog.findViewById<TextView>(R.id.close_btn).setOnClickListener {
                    dialog.dismiss()
                }
                // The adapter receives this fragment as the onSetNamazAlert callback, and the
                // three fixed names define which rows appear.
                dialog.findViewById<RecyclerView>(R.id.item_dialog_namaz_times_RV).adapter =
                    NamazAlertsAdapter(parent, listOf("Fajr", "Zawaal", "Magrib"), this)

                // The battery-optimisation hint is hidden by default and shown only on API 23+
                // when the app is not exempt. Older versions have no such setting.
                dialog.findViewById<TextView>(R.id.item_battery_optimization).visibility =
                    View.GONE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val pm = parent.getSystemService(Context.POWER_SERVICE) as PowerManager
                    if (!pm.isIgnoringBatteryOptimizations(parent.getPackageName())) {
                        dialog.findViewById<TextView>(R.id.item_battery_optimization).visibility =
                            View.VISIBLE
                        dialog.findViewById<TextView>(R.id.item_battery_optimization)
                            .setOnClickListener {
                                val i = Intent().apply {
                                    action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                                }
                                parent.startActivity(i)
                            }
                    }
                }
                // The bell icon is recomputed from the three stored flags when the dialog closes.
                // It shows as off only when Fajr, Zawaal and Magrib are all disabled.
                dialog.setOnDismissListener {
                    if (!tinyDB.getBoolean("fajar_namaz_alert") &&
                        !tinyDB.getBoolean("zawaal_namaz_alert") &&
                        !tinyDB.getBoolean("magrib_namaz_alert")
                    ) {
                        home_icon_namaz_times_alerts.setImageResource(R.drawable.icon_sound_off)
                    } else {
                        home_icon_namaz_times_alerts.setImageResource(R.drawable.icon_sound)
                    }
                }
                dialog.showWithTapFeedback()
            } else {
                Toast.makeText(
                    parent,
                    "Could not enable Namaaz notifications, please check notification permissions.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        home_location_layout.setOnClickListener {
            val ProfileDialog = Dialog(parent)
            ProfileDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            ProfileDialog.setContentView(R.layout.item_dialog_location)
            ProfileDialog.findViewById<TextView>(R.id.close_btn).setOnClickListener {
                ProfileDialog.dismiss()
            }

            val dialogTitle = ProfileDialog.findViewById<TextView>(R.id.item_location_user_city)
            val home_location_user_location_text =
                ProfileDialog.findViewById<EditText>(R.id.location_user_location_ET)
            val home_location_user_locate_layout =
                ProfileDialog.findViewById<RelativeLayout>(R.id.location_user_locate_layout)
            home_location_user_locate_layout.disableTapFeedback()

            // The dialog title is pre-filled with the city currently shown on the home screen.
            dialogTitle.text = home_city_name.text.trim()


            home_location_user_location_text
                .setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            // Geocoder looks up the typed place name and asks for at most one
                            // match. It can block and can throw; the catch swallows any error, so
                            // a failed lookup closes nothing and shows no message.
                            val addressList = Geocoder(parent).getFromLocationName(
                                home_location_user_location_text.text.toString(),
                                1
                            ) as ArrayList<Address>

                            println("item_location_user_city: $dialogTitle")
                            if (addressList.isEmpty() || addressList.size <= 0) {
                                Toast.makeText(
                                    parent, "Error: location not found.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                println("Addresses: $addressList")
                                println("Lat Long: ${addressList[0].latitude} / ${addressList[0].longitude}")

                                // Only the first match is used. The prayer box is recalculated
                                // with the new coordinates before the dialog closes.
                                BasicUtils.updateUserCityLocation(
                                    parent, LatLng(
                                        addressList[0].latitude,
                                        addressList[0].longitude
                                    )
                                )

                                processNamaazBox()
                                addressList.clear()
                                ProfileDialog.dismiss()

                                Toast.makeText(
                                    parent, "Location was manually updated.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } catch (e: Exception) {
                        }
                        // Returning true consumes the Done action, so the keyboard's default
                        // handling does not also run.
                        true
                    } else {
                        false
                    }
                }

            home_location_user_locate_layout.setOnClickListener {
                val hasLocationPerms =
                    checkRequiredPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                if (hasLocationPerms) {
                    // getCurrentLocation returns false when it could not start a location request.
                    // The dialog closes only when it started, and the result arrives later through
                    // this fragment.
                    if (BasicUtils.getCurrentLocation(activity as MainActivity, this)) {
                        Toast.makeText(
                            parent, "Updating location...",
                            Toast.LENGTH_SHORT
                        ).show()
                        ProfileDialog.dismiss()
                    } else {
                        Toast.makeText(
                            parent,
                            "Could not set to auto-update location, please check location permissions.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        parent,
                        "Could not set to auto-update location, please check location permissions.",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }

            ProfileDialog.showWithTapFeedback()
        }

        home_miqtass_share_btn.setOnClickListener {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            // Only events with priority -1 are shared, sorted by name. The result replaces
            // eventList each time the button is tapped.
            eventList = events.filter { it.priority == -1 }.sortedWith(compareBy { it.name })
            var shareString = "News & Miqaats\n\n"
            for (i in eventList.indices) {
                shareString += eventList[i].name!!
                // Links of ten characters or fewer are left out of the message.
                if ((eventList[i].web_link?.length ?: 0) > 10) shareString += "\n" + eventList[i].web_link
                shareString += "\n\n"
            }
            for (i in miqaatList.indices) {
                val misri_date = UtilCalendar.getMisriDate(miqaatList[i].time)
                val engDate = Time()
                // Miqaats observed on the prior night are shown with the previous day's date
                if (miqaatList[i].moon_for_prior_night == "YES") {
                    // For a prior-night Miqaat the Gregorian date is moved back one day. For
                    // example, a Miqaat stored for the 15th is listed as the 14th, while the Misri
                    // date stays that of the stored time.
                    engDate.set(miqaatList[i].time.toMillis(false) - (1000L * 60 * 60 * 24))
                    engDate.normalize(true)
                } else {
                    engDate.set(miqaatList[i].time.toMillis(false))
                    engDate.normalize(true)
                }
                shareString += UtilCalendar.getGregDay(engDate.weekDay) + " " +
                        misri_date[0] + " " + UtilCalendar.getMisriMonthShort(misri_date[1]) +
                        " / " + engDate.monthDay + " " + UtilCalendar.getGregMonth(engDate.month) +
                        ": " + miqaatList[i].name
                if ((miqaatList[i].web_link?.length ?: 0) > 10) shareString += "\n" + miqaatList[i].web_link
                shareString += "\n\n"
            }
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                shareString + "Download \"Namaaz & Doa\" app from Sample Publisher at https://salaat-app.example/namaaz"
            )
            parent.startActivity(Intent.createChooser(sendIntent, "SHARE"))
        }

        home_dua_share_btn.setOnClickListener {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            sendIntent.putExtra(
                Intent.EXTRA_TEXT, "Library of Doas and translations available.\n\n" +
                        "Download \"Namaaz & Doa\" app from Sample Publisher at https://salaat-app.example/namaaz"
            )
            parent.startActivity(Intent.createChooser(sendIntent, "SHARE"))
        }

        home_dua_bookmark_btn.setOnClickListener {
            val bookmarkFragment = BookmarkFragment()
            parentFragmentManager.beginTransaction()
                .replace(R.id.container_frameLayout, bookmarkFragment)
                .setTransition(0)
                .addToBackStack(null)
                .commit()
        }

        home_Majalis_share_btn.setOnClickListener {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            var shareString = ""
            // When no Majlis has been loaded, the share text holds only the download line.
            if (::mujlis.isInitialized) {
                // Majlis number in Arabic-Indic digits
                var translatedNumber = mujlis.majlis_number!!
                // Each ASCII digit is mapped to its Arabic-Indic form one by one. For example,
                // "12" becomes "١٢". Non-digit characters pass through unchanged.
                translatedNumber =
                    translatedNumber.replace("1", "١").replace("2", "٢").replace("3", "٣")
                        .replace("4", "٤").replace("5", "٥").replace("6", "٦").replace("7", "٧")
                        .replace("8", "٨").replace("9", "٩").replace("0", "٠")
                // language_clicked selects the title and video: 0 uses the dz fields, 1 uses the
                // Arabic fields, and any other value uses the English fields with the plain ASCII
                // number.
                shareString = when (language_clicked) {
                    0 -> "Majalis al Hikma\n\n${translatedNumber} - ${mujlis.dz_title}" +
                            "\n\n${mujlis.dz_video}\n\n"
                    1 -> "Majalis al Hikma\n\n${translatedNumber} - ${mujlis.arabic_title}" +
                            "\n\n${mujlis.arabic_video}\n\n"
                    else -> "Majalis al Hikma\n\n${mujlis.majlis_number!!} - ${mujlis.english_title}" +
                            "\n\n${mujlis.english_video}\n\n"
                }
            }
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                shareString + "Download \"Namaaz & Doa\" app from Sample Publisher at https://salaat-app.example/namaaz"
            )
            parent.startActivity(Intent.createChooser(sendIntent, "SHARE"))
        }

        home_Qoute_share_btn.setOnClickListener {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            // Uses both quote texts when both are present. Otherwise it uses whichever is
            // non-blank; if both are blank it falls to the English branch.
            val shareString: String = if (!quote_en.isNullOrBlank() && !quote_ar.isNullOrBlank()) {
                "Quote of the day\n\n${quote_ar}\n\n${quote_en}" +
                        "\n\nDownload \"Namaaz & Doa\" app from Sample Publisher at https://salaat-app.example/namaaz"
            } else if (quote_en.isNullOrBlank()) {
                "Quote of the day\n\n${quote_ar}" +
                        "\n\nDownload \"Namaaz & Doa\" app from Sample Publisher at https://salaat-app.example/namaaz"
            } else {
                "Quote of the day\n\n${quote_en}" +
                        "\n\nDownload \"Namaaz & Doa\" app from Sample Publisher at https://salaat-app.example/namaaz"
            }
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareString)
            parent.startActivity(Intent.createChooser(sendIntent, "SHARE"))
        }

        quote_bar_change_language_btn.setOnClickListener {
            // The stored value is re-read on every tap and toggles between 1 and 3. Any other
            // stored value is left unchanged, so the button has no effect until the value is 1 or
            // 3.
            quote_language_setting = tinyDB.getInt("quote_language")
            if (quote_language_setting == 1) {
                tinyDB.putInt("quote_language", 3)
                quote_language_setting = 3
            } else if (quote_language_setting == 3) {
                tinyDB.putInt("quote_language", 1)
                quote_language_setting = 1
            }
            updateQuote()
        }

        home_Majlis_change_language_btn.setOnClickListener {
            // Cycles through 0, 1 and 2, then back to 0, and stores the choice under
            // "miqaatLaguage" before redrawing the Majlis card.
            language_clicked = if (language_clicked == 0) {
                1
            } else if (language_clicked == 1) {
                2
            } else {
                0
            }
            tinyDB.putInt("miqaatLaguage", language_clicked)
            setMajlisData()
        }
    }

}
