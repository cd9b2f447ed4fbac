/*
 * Binds Event rows into RecyclerView cards that show either a remote image or the event name, and
 * chooses each card's tap action from its web_link. Links holding "http" open through an
 * ACTION_VIEW intent. A single integer or a comma-separated list starts DuaActivity with an int
 * array of IDs gathered from priority -2 events, plus a start index. Any other link leaves the
 * card untappable. Every event's web_link must be non-null, because each bind and tap dereferences
 * it with !!.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.Adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import brimerex.salaat.R
import brimerex.salaat.data.db.entities.Event
import brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity.DuaActivity

class LiveEventAdapter(
    var context: Context,
    var dateList: List<Event>
) : RecyclerView.Adapter<LiveEventAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item_live_event_text = itemView.findViewById<TextView>(R.id.item_live_event_text)
        var item_live_event_image = itemView.findViewById<ImageView>(R.id.item_live_event_image)
        var mainRL = itemView.findViewById<RelativeLayout>(R.id.mainRL)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_live_event,
            parent,
            false
        )
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dateList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A link without "http" counts as a dua reference: either a whole integer such as "12" or
        // a list such as "3,5,8".
        if (dateList[position].web_link!!.contains("http").not()) {
            if (dateList[position].web_link!!.toIntOrNull() != null ||
                dateList[position].web_link!!.contains(",")
            ) {
                holder.itemView.setOnClickListener {
                    val dua_iDs: ArrayList<Int> = ArrayList()
                    var isSameTime = false
                    // isSameTime becomes true if any priority -2 event carries a comma list, and
                    // that switches how the ID array and index are built.
                    for (i in dateList.indices) {
                        if (dateList[i].priority == -2 && dateList[i].web_link!!.contains(",")) {
                            isSameTime = true
                        }
                    }
                    var dua_id_index = 0
                    var parentText = "Home"
                    // In same-time mode, only events whose link equals the tapped one add IDs, and
                    // the index stays 0. parentText ends as "Home" for an integer link or as the
                    // event name for a list, set by whichever matching event comes last.
                    if (isSameTime) {
                        parentText = ""
                        for (date in dateList) {
                            if (date.priority == -2 && date.web_link!! == dateList[position].web_link!!) {
                                if (date.web_link!!.toIntOrNull() != null) {
                                    dua_iDs.add(date.web_link!!.toInt())
                                    parentText = "Home"
                                } else if (date.web_link!!.contains(",")) {
                                    parentText = date.name!!
                                    val x = date.web_link!!.split(",")
                                    for (aData in x) {
                                        // Empty pieces are skipped, so "3,5," yields [3, 5].
                                        if (aData.isNotEmpty())
                                            dua_iDs.add(aData.toInt())
                                    }
                                }
                            }
                        }
                    } else {
                        // running count of entries per event, used as the start index of the tapped event
                        var offset = 0
                        // In sequential mode, the IDs of all priority -2 events are joined in list
                        // order, and the tapped event's start offset becomes the index. For
                        // example, links "4", "9", "12" with "9" tapped give [4, 9, 12] and index
                        // 1. If several events share a link, the last offset wins; if none
                        // matches, the index stays 0.
                        for (date in dateList) {
                            if (date.priority == -2) {
                                var step = 1
                                if (date.web_link!!.toIntOrNull() != null) {
                                    dua_iDs.add(date.web_link!!.toInt())
                                } else if (date.web_link!!.contains(",")) {
                                    val x = date.web_link!!.split(",")
                                    step = x.size
                                    for (aData in x) {
                                        dua_iDs.add(aData.toInt())
                                    }
                                }
                                if (date.web_link!! == dateList[position].web_link!!) {
                                    dua_id_index = offset
                                }
                                offset += step
                            }
                        }
                    }
                    // DuaActivity receives the ID array, the position to open within it, the fixed
                    // screen value "1" and the label.
                    val intent = Intent(context, DuaActivity::class.java)
                    intent.putExtra("Dua_id_index", dua_id_index)
                    intent.putExtra("Dua_id_array", dua_iDs.toIntArray())
                    intent.putExtra("screen", "1")
                    intent.putExtra("parent_txt", parentText)
                    ContextCompat.startActivity(context, intent, null)
                }
            } else {
                // Rows are recycled, so without this a listener from an earlier bind would keep
                // firing for this event.
                holder.itemView.setOnClickListener(null)
            }
        }
        else {
            holder.itemView.setOnClickListener {
                val intent: Intent = if (dateList[position].web_link!!.contains("youtube")) {
                    Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(dateList[position].web_link))
                } else {
                    Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(dateList[position].web_link))
                }
                context.startActivity(intent)
            }
        }

        // A non-null moon_for_prior_night holding "http" is loaded as an image; otherwise the name
        // is shown. Both branches set both views' visibility, so a recycled row shows no stale
        // view.
        if (dateList[position].moon_for_prior_night != null &&
            dateList[position].moon_for_prior_night!!.contains("http")
        ) {
            holder.item_live_event_text.visibility = View.GONE
            holder.item_live_event_image.visibility = View.VISIBLE
            Glide.with(context).load(dateList[position].moon_for_prior_night)
                .into(holder.item_live_event_image)

            // This is the screen width in dp. For example, 1440 px at density 3.0 gives 480, which
            // is over 450, so the image becomes 1350 px (450 dp) wide and the card background
            // turns transparent.
            val screenWidth = context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density
            val layoutParams = RelativeLayout.LayoutParams(
                (450 * context.resources.displayMetrics.density).toInt(),
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // -1 is RelativeLayout's TRUE value, so this centres the image horizontally.
                addRule(RelativeLayout.CENTER_HORIZONTAL, -1)
            }
            if (screenWidth > 450)
                holder.item_live_event_image.layoutParams = layoutParams

            if (screenWidth > 450)
                holder.mainRL.setBackgroundColor(Color.TRANSPARENT)
        }
        else {
            holder.item_live_event_text.text = dateList[position].name
            holder.item_live_event_text.visibility = View.VISIBLE
            holder.item_live_event_image.visibility = View.GONE
        }

    }
}
