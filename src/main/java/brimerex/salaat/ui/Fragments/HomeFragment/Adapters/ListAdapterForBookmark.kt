/*
 * Shows saved bookmarks as rows. Each bookmark is kept in the list as a JSON string, and getView
 * parses it into a local Bookmark record holding a name, an id, a Time, a line position and an
 * audio counter. Tapping a row's name opens DuaActivity with the row index and arrays built from
 * every bookmark. The up and down buttons reorder the shared list, save it through TinyDB and
 * refresh the view, while removal is left to the supplied callback.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.Adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.format.Time
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson

import brimerex.salaat.R
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity.DuaActivity
import brimerex.salaat.util.applyTapFeedbackRecursively
import brimerex.salaat.util.UtilCalendar

/**
 * dataSource is the list that rows read and that the reorder buttons change in place;
 * onDeleteClicked receives the index of the row whose x button was tapped.
 */
class ListAdapterForBookmark(
    var context: Context,
    var activity: FragmentActivity?,
    private var dataSource: ArrayList<String>,
    private val onDeleteClicked: (Int) -> Unit
) :
    BaseAdapter() {
    /**
     * Assigned anew from activity on each up or down tap, so it is only read after one of those
     * handlers has set it.
     */
    private lateinit var tinyDB: TinyDB
    private val inflater: LayoutInflater
            = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * One Gson instance shared by every getView call for parsing the JSON entries.
     */
    val gson = Gson()

    override fun getItem(index: Int): Any {
        return dataSource[index]
    }

    override fun getItemId(index: Int): Long {
        return index.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getView(index: Int, convertView: View?, parent: ViewGroup): View {
        // Local shape for Gson: each JSON entry must carry fields with these names, and theTime is
        // read as an android.text.format.Time, whose hour runs 0 to 23.
        class Bookmark(val bookmarkName: String, val doaID: Int, val theTime: Time, var position: Int, var theAudioCounter: Int)

        // Get view for row item
        val rowView = convertView
            ?: inflater.inflate(R.layout.item_expand_able_child_bookmark, parent, false)

        val bookmarkTextView = rowView.findViewById(R.id.item_child_text) as TextView
        val dateAddedTextView = rowView.findViewById(R.id.added_date) as TextView


        // Parses only the entry for this row; the loop below parses every entry again.
        val bookmarkName = gson.fromJson(dataSource[index], Bookmark::class.java)

        val allDoaIds: ArrayList<Int> = arrayListOf()
        val allLines: ArrayList<Int> = arrayListOf()
        val allAudioCounter: ArrayList<Int> = arrayListOf()

        // Builds three arrays in list order, so position index in each one belongs to this row's
        // bookmark; with three bookmarks, tapping the second sends index 1 along with all three
        // ids, positions and audio counters.
        for (item in dataSource) {
            val temp = gson.fromJson(item, Bookmark::class.java)
            allDoaIds.add(temp.doaID)
            allLines.add(temp.position)
            allAudioCounter.add(temp.theAudioCounter)

        }




        bookmarkTextView.text = bookmarkName.bookmarkName
        // Converts the 24-hour clock to 12-hour: hour 0 gives 12, 13 gives 1, and 12 stays 12.
        val hour = if (bookmarkName.theTime.hour % 12 == 0) 12 else bookmarkName.theTime.hour % 12
        // Hours 0 to 11 are AM and 12 to 23 are PM, so noon shows as 12 PM.
        val timePeriod = if (bookmarkName.theTime.hour < 12) "AM" else "PM"

        // Pads single-digit minutes by hand, so minute 5 prints as 12:05 rather than 12:5; apart
        // from that, both branches build the same text from weekDay, monthDay, month and year.
        if (bookmarkName.theTime.minute <= 9) {
            dateAddedTextView.text =
                "Added on ${hour}:0${bookmarkName.theTime.minute} $timePeriod, ${UtilCalendar.getGregDay(
                    bookmarkName.theTime.weekDay
                )} ${bookmarkName.theTime.monthDay} ${UtilCalendar.getGregMonth(
                    bookmarkName.theTime.month
                )} ${bookmarkName.theTime.year}"
        } else {
            dateAddedTextView.text =
                "Added on ${hour}:${bookmarkName.theTime.minute} $timePeriod, ${UtilCalendar.getGregDay(
                    bookmarkName.theTime.weekDay
                )} ${bookmarkName.theTime.monthDay} ${UtilCalendar.getGregMonth(
                    bookmarkName.theTime.month
                )} ${bookmarkName.theTime.year}"
        }


        val font1 = ResourcesCompat.getFont(context, R.font.futura_medium)!!
        bookmarkTextView.typeface = font1


        // Listeners are set on every getView call, including for recycled rows, so each one
        // captures the index of the row it is currently bound to.
        bookmarkTextView.setOnClickListener {
            val intent = Intent(activity, DuaActivity::class.java)
            intent.putExtra("Dua_id_index", index)
            intent.putExtra("Dua_id_array", allDoaIds.toIntArray())
            intent.putExtra("screen","1")
            intent.putExtra("parent_txt","Bookmark")

            intent.putExtra("Line_no_array", allLines.toIntArray())
            intent.putExtra("audio_counter_array", allAudioCounter.toIntArray())
            ContextCompat.startActivity(context, intent, null)
        }

        val upBtn = rowView.findViewById(R.id.up_btn) as ImageView
        val downBtn = rowView.findViewById(R.id.down_btn) as ImageView
        val xBtn = rowView.findViewById(R.id.x_btn) as ImageView

        // Moves this entry one place up; on the first row the tap does nothing.
        upBtn.setOnClickListener {
            if (index > 0) {
                tinyDB = TinyDB(activity)
                // bookmarkList is the same object as dataSource, so removeAt and add change the
                // adapter's list directly before it is saved under bookmark_list.
                val bookmarkList: ArrayList<String> = dataSource
                val temp = bookmarkList[index]
                bookmarkList.removeAt(index)
                bookmarkList.add(index - 1, temp)
                tinyDB.putListString(
                    "bookmark_list",
                    bookmarkList
                )
                dataSource = bookmarkList
                // Makes the list call getView again, which rebinds every listener to the new
                // indices.
                notifyDataSetChanged()
            }
        }
        // Mirror of the up button: moves the entry one place down unless it is already last.
        downBtn.setOnClickListener {
            if (index < dataSource.size - 1) {
                tinyDB = TinyDB(activity)
                val bookmarkList: ArrayList<String> = dataSource
                val temp = bookmarkList[index]
                bookmarkList.removeAt(index)
                bookmarkList.add(index + 1, temp)
                tinyDB.putListString(
                        "bookmark_list",
                        bookmarkList
                )
                dataSource = bookmarkList
                notifyDataSetChanged()
            }
        }

        // The adapter does not remove the entry itself; whoever owns the callback must change the
        // list and refresh.
        xBtn.setOnClickListener {
            onDeleteClicked(index)
        }

        rowView.applyTapFeedbackRecursively()
        return rowView
    }

    /**
     * Counts the current dataSource, which reordering keeps at the same size.
     */
    override fun getCount(): Int {
        return dataSource.size
    }

}
