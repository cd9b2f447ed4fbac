package brimerex.salaat.ui.Fragments.HomeFragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.text.format.Time
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import brimerex.salaat.R
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.ui.Fragments.HomeFragment.Interface.onSetNamazAlert
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.util.showWithTapFeedback
import kotlinx.coroutines.launch

@AndroidEntryPoint
class HomeFragment : Fragment(), onSetNamazAlert {

    private lateinit var parent: MainActivity
    private lateinit var tinyDB: TinyDB

    private var fcm_Token: String? = null

    // Sends the FCM token, compares the local row counts with the server and downloads
    // every table the server reports as outdated, then stores the time of this update.
    private fun getDB(time: Time) {

        lifecycleScope.launch {
            try {

                // Declared outside the if block so the delayed lambda can dismiss it; it stays
                // null when nothing is downloaded.
                var d: Dialog? = null
                doaViewModel.sendFcmToken(getString(R.string.ApiKey) , getFcm_Token())

                val sectionsCountFromLocalDB =
                    doaViewModel.getSectionsCountFromLocalDB(1)

                val duasCountCountFromLocalDB =
                    doaViewModel.getDuasCountCountFromLocalDB(1)

                val eventsCountCountFromLocalDB =
                    doaViewModel.getEventsCountCountFromLocalDB(1)

                val mujlisCountCountFromLocalDB =
                    doaViewModel.getMujlisCountCountFromLocalDB(1)

                val quotesCountCountFromLocalDB =
                    doaViewModel.getQuotesCountCountFromLocalDB(1)

                // The local counts are sent in the order sections, duas, events, majlis, quotes,
                // which must match compareDBData's parameters.
                val compareDBResponse = doaViewModel.compareDBData(
                    getString(R.string.ApiKey),
                    sectionsCountFromLocalDB,
                    duasCountCountFromLocalDB,
                    eventsCountCountFromLocalDB,
                    mujlisCountCountFromLocalDB,
                    quotesCountCountFromLocalDB
                )

                // Any status other than 200 leaves the local tables and last_update unchanged.
                if (compareDBResponse.status == 200) {

                    // A false flag marks that table as outdated on the server side, so the dialog
                    // appears only when at least one table must be downloaded.
                    if (!compareDBResponse.successData.event_data
                        || !compareDBResponse.successData.section_data
                        || !compareDBResponse.successData.majlis_data
                        || !compareDBResponse.successData.quote_data
                        || !compareDBResponse.successData.dua_data
                    ) {

                        d = Dialog(parent)
                        d.window?.setBackgroundDrawable(
                            ColorDrawable(Color.TRANSPARENT)
                        )
                        d.setContentView(R.layout.item_dialog_downloading)
                        // The dialog cannot be cancelled by back press or by touching outside, so
                        // it stays up until the delayed block dismisses it.
                        d.setCancelable(false)
                        d.setCanceledOnTouchOutside(false)
                        d.showWithTapFeedback()

                        if (!compareDBResponse.successData.event_data) {
                            doaViewModel.getAllEvents(getString(R.string.ApiKey))
                        }

                        if (!compareDBResponse.successData.section_data) {
                            doaViewModel.getAllSections(getString(R.string.ApiKey))
                        }

                        if (!compareDBResponse.successData.majlis_data) {
                            doaViewModel.getAllMajlis(getString(R.string.ApiKey))
                        }

                        if (!compareDBResponse.successData.quote_data) {
                            doaViewModel.getAllQuote(getString(R.string.ApiKey))
                        }

                        if (!compareDBResponse.successData.dua_data) {
                            doaViewModel.getAllDoas(getString(R.string.ApiKey))
                        }

                        // Handler() binds to the current thread's looper; lifecycleScope runs on
                        // the main thread, so processDB and the dismiss run there 100 ms after the
                        // download calls above have returned.
                        val handler = Handler()
                        handler.postDelayed({
                            processDB(false)
                            d?.dismiss()
                        }, 100)

                    }

                    // last_update is written on every 200 response, even when every table was
                    // already current and nothing was downloaded.
                    tinyDB.putLong(
                        "last_update",
                        time.toMillis(
                            false
                        )
                    )

                }

            } catch (e: Exception) {
                // Any failure, including from the FCM token send, skips the remaining steps, so
                // last_update keeps its previous value.
                e.printStackTrace()
            }
        }
    }
}
