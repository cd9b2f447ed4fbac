package brimerex.salaat.ui.Fragments

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.format.Time
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.viewModels

import com.google.gson.Gson

import dagger.hilt.android.AndroidEntryPoint

import brimerex.salaat.R
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.data.viewmodels.DoaViewModel
import brimerex.salaat.ui.Fragments.HomeFragment.Adapters.ListAdapterForBookmark
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.util.showWithTapFeedback

@AndroidEntryPoint
class BookmarkFragment : Hilt_BookmarkFragment() {

    private val doaViewModel: DoaViewModel by viewModels()

    private lateinit var parent: MainActivity
    private lateinit var bookmark_list_container : RelativeLayout
    private lateinit var bookmark_results        : ListView
    private lateinit var bookmarkObjects         : ArrayList<String>
    private lateinit var tinyDB                  : TinyDB
    private lateinit var bookmark_helptip        : TextView
    private var bookmark_body: RelativeLayout? = null

    lateinit var bookmarkListAdapter: ListAdapterForBookmark

    val gson = Gson()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {


        val view: View = inflater.inflate(R.layout.fragment_bookmark, container, false)

        parent = activity as MainActivity
        tinyDB = TinyDB(parent)

        initViews(view)
        initListeners()
        initAdapter()

        return view
    }

    override fun onResume() {

        super.onResume()

        // The list is rebuilt on every resume so bookmarks added elsewhere appear when returning
        // here.
        updateList()
    }

    private fun initViews(view: View) {

        // Find the views from fragment_bookmark.xml.

        bookmark_list_container = view.findViewById(R.id.bookmark_list_container)
        bookmark_results        = view.findViewById(R.id.bookmark_results)
        bookmark_helptip        = view.findViewById(R.id.bookmark_helptip)

    }

    private fun initAdapter() {

    }

    private fun initListeners() {

    }

    private fun updateList() {

        // Get the bookmarkObjects from database and drop entries that are not valid bookmark JSON.

        bookmarkObjects = tinyDB.getListString("bookmark_list")

        var brokenJSON = java.util.ArrayList<Int>()

        // Any entry Gson cannot parse as a Bookmark is recorded by index here; a JSON null parses
        // to null without throwing and is kept.
        bookmarkObjects.forEachIndexed { idx, element -> run {
            try {

                val temp_Bookmark: Bookmark? = gson.fromJson(element, Bookmark::class.java)
            }catch (m3 : Throwable){
                // Throwable is caught so that any parse failure counts the entry as broken instead
                // of crashing the screen on resume.
                brokenJSON.add(idx)
            }
        }}

        // Remove from the end so earlier indices stay valid.
        for ((ii,elem) in brokenJSON.asReversed().withIndex()){
            bookmarkObjects.removeAt(elem)
        }

        // Storage is rewritten only when something was dropped, so an all-valid list causes no
        // write.
        if(brokenJSON.size > 0){
            tinyDB.putListString("bookmark_list",bookmarkObjects)
        }




        // Attach the bookmarkObjects to the ListView to put them on screen.

        bookmarkListAdapter = ListAdapterForBookmark(parent,activity,bookmarkObjects,{onDeleteButtonClick(it)})
        bookmarkListAdapter.notifyDataSetChanged()  // Update the list.
        bookmark_results.adapter = bookmarkListAdapter

        // With no bookmarks the list is hidden and the help tip is shown instead, and the reverse
        // when any exist.
        if(bookmarkObjects.size >0){
            bookmark_list_container.visibility = RelativeLayout.VISIBLE
            bookmark_helptip.visibility = TextView.GONE
        }else{
            bookmark_list_container.visibility = RelativeLayout.GONE
            bookmark_helptip.visibility = TextView.VISIBLE
        }

    }

    /**
     * position indexes the list as shown; the delete reloads from storage, which matches because
     * updateList already saved the cleaned list.
     */
    private fun onDeleteButtonClick(position : Int) {



        // If the user presses the delete button in one of the list items,
        // then onDeleteButtonClick executes. In order to do an operation
        // on the selected item, we need to know which item in the list
        // was selected by the user. The position argument keeps track of
        // that. E.g. the first item of the list has position 0.

        val dialog = Dialog(parent)
        // The window can be null, so the transparent background is only set when one exists.
        if (dialog.window != null) {
            // A transparent background lets the rounded dialog layout show without the default
            // frame.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        }
        dialog.setContentView(R.layout.item_dialog_delete)


        val yes_btn: TextView = dialog.findViewById(R.id.yes_btn)
        val no_btn: TextView  = dialog.findViewById(R.id.no_btn)


        yes_btn.setOnClickListener {

            // Bring the bookmarkObjects from the database.

            val bookmarkObjects = tinyDB.getListString("bookmark_list")

            // Remove the position-th item from the list.

            bookmarkObjects.removeAt(position)

            // Push it back to the database and update the displayed bookmarkObjects.

            tinyDB.putListString("bookmark_list",bookmarkObjects)

            dialog.dismiss()

            // Rebuilding the list afterwards keeps displayed positions in line with storage for
            // the next delete.
            updateList()
        }
        no_btn.setOnClickListener {

            dialog.dismiss()
        }

        dialog.showWithTapFeedback()


    }

   /**
    * Instances are only used as a Gson parse target to check that stored strings are well-formed.
    */
   class Bookmark(bookmarkName: String,doaID: Int,theTime: Time,position: Int,theAudioCounter: Int) {
    val bookmarkName = bookmarkName.toString()
    var position     = position
    val doaID        = doaID
    var theAudioCounter = theAudioCounter
    val theTime      = theTime
   }

}
