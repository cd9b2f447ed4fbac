/*
 * Shows the locally stored majalis in a RecyclerView, highest number first, and lets a tap on the
 * language image switch the language index stored in TinyDB under "miqaatLaguage". onCreateView
 * inflates the layout, binds the views, attaches the listener and then starts an asynchronous load
 * in lifecycleScope that fills majalis_list and sets the adapter. Each language tap rebuilds the
 * adapter from that same list with the new index while keeping the scroll position.
 */
package brimerex.salaat.ui.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dagger.hilt.android.AndroidEntryPoint

import brimerex.salaat.R
import brimerex.salaat.data.db.entities.Majlis
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.data.viewmodels.DoaViewModel
import brimerex.salaat.ui.MainActivity

import kotlinx.coroutines.launch

@AndroidEntryPoint
class MajalisFragment : Hilt_MajalisFragment() {

    //Main Activity Object.....
    private lateinit var parent: MainActivity

    //ViewModel Object
    private val doaViewModel: DoaViewModel by viewModels()

    //TinyDB..........
    private lateinit var tinyDB: TinyDB

    //Views define here...
    private lateinit var majalis_rv: RecyclerView
    private lateinit var language_selection_img : ImageView

    /**
     * Only processMajalis replaces this list; the click listener reads it but never changes it.
     */
    private var majalis_list: List<Majlis> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_majalis, container, false)
        // The cast requires the fragment to be hosted in MainActivity; any other host throws
        // ClassCastException here.
        parent = (activity as MainActivity)
        tinyDB = TinyDB(parent)

        // initViews must run before initListeners, because attaching the listener reads the
        // lateinit language_selection_img.
        initViews(view)
        initListeners()

        processMajalis()

        return view
    }


    private fun initViews(view: View) {

        majalis_rv = view.findViewById(R.id.majalis_rv)
        language_selection_img= view.findViewById(R.id.language_selection_img)

    }

    private fun initListeners() {

        language_selection_img.setOnClickListener {

            // Cycle the language index 0 -> 1 -> 2 -> 0
            var newLanIndex = 0
            // Any stored value other than 0 or 1, including 2, falls through to the default and
            // wraps the index back to 0.
            when (tinyDB.getInt("miqaatLaguage")) {
                0 -> newLanIndex = 1
                1 -> newLanIndex = 2
            }

            tinyDB.putInt("miqaatLaguage", newLanIndex)

            majalis_rv.apply {
                // Get the LayoutManager
                val layoutManager = layoutManager as LinearLayoutManager?

                // Get the current first visible item and its position
                val firstVisiblePosition = layoutManager!!.findFirstVisibleItemPosition()
                val viewAtTop = getChildAt(0)
                // Pixel distance of the top child's edge from the padding edge, negative when it
                // is partly scrolled off, e.g. top -40 with paddingTop 0 gives -40.
                val offset = if (viewAtTop == null) 0 else viewAtTop.top - paddingTop

                // Update RecyclerView content
                adapter = MajalisAdapter(this@MajalisFragment.parent, majalis_list, tinyDB.getInt("miqaatLaguage"))

                // Maintain current scroll position and offset after changing content
                layoutManager.scrollToPositionWithOffset(firstVisiblePosition, offset)
            }

        }
    }

    private fun processMajalis() {
        lifecycleScope.launch {
            try {
                // Until this load finishes, or when it fails, a language tap lists no majalis.
                majalis_list = doaViewModel.getAllMajlisFromLocalDB()
                    .sortedBy { it.majlis_number!!.toInt() }.reversed()
                majalis_rv.adapter = MajalisAdapter(parent, majalis_list, tinyDB.getInt("miqaatLaguage"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
