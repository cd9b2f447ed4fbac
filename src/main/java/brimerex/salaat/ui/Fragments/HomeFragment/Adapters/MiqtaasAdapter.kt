/*
 * Binds MiqaatEvent rows into calendar cards. Each card's text joins two parts of a Misri date
 * with the event name, and a side strip is tinted by priority. A tap opens the event's web link
 * only when that link is longer than 10 characters. Every branch sets the state it touches, so
 * recycled rows carry nothing over from earlier binds.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.Adapters

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import brimerex.salaat.R
import brimerex.salaat.util.MiqaatEvent
import brimerex.salaat.util.UtilCalendar
import brimerex.salaat.util.disableTapFeedback

class MiqtaasAdapter(
    var context: Context,
    var dateList: List<MiqaatEvent>
) : RecyclerView.Adapter<MiqtaasAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item_Miqtaas_text = itemView.findViewById<TextView>(R.id.item_Miqtaas_text)
        var item_miqaats_background = itemView.findViewById<RelativeLayout>(R.id.item_miqaats_background)
        var item_calender_prio_line = itemView.findViewById<View>(R.id.item_calender_prio_line)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_miqaats,
            parent,
            false
        )
        itemView.disableTapFeedback()
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dateList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The first element of the Misri date is printed as it is, then comes the short month name
        // for the second element, then ": " and the event name.
        val misriDate = UtilCalendar.getMisriDate(dateList[position].time)
        var formattedDate = SpannableStringBuilder(
            misriDate[0].toString() + " " + UtilCalendar.getMisriMonthShort(misriDate[1]) + ": " + dateList[position].name
        )

        // Priority 3 or more gets a red strip and exactly 2 gets a black one. Anything lower hides
        // the strip with INVISIBLE, which keeps its space so the text does not shift between rows.
        if (dateList[position].priority >= 3) {
            val unwrappedDrawable: Drawable =
                ContextCompat.getDrawable(context, R.drawable.background_rounded_5pt5pt)!!
            val wrappedDrawable: Drawable = DrawableCompat.wrap(unwrappedDrawable)
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // views loaded from the same resource.
            DrawableCompat.setTint(wrappedDrawable.mutate(),
                ContextCompat.getColor(context, R.color.red))
            holder.item_calender_prio_line.background = wrappedDrawable
            holder.item_calender_prio_line.visibility = View.VISIBLE
        }
        else if (dateList[position].priority == 2) {
            val unwrappedDrawable: Drawable =
                ContextCompat.getDrawable(context, R.drawable.background_rounded_5pt5pt)!!
            val wrappedDrawable: Drawable = DrawableCompat.wrap(unwrappedDrawable)
            DrawableCompat.setTint(wrappedDrawable.mutate(),
                ContextCompat.getColor(context, R.color.black))
            holder.item_calender_prio_line.background = wrappedDrawable
            holder.item_calender_prio_line.visibility = View.VISIBLE
        }
        else {
            holder.item_calender_prio_line.visibility = View.INVISIBLE
        }

        // The background is set on every bind, so it looks the same whatever the recycled row
        // showed before.
        holder.item_miqaats_background.setBackgroundResource(R.drawable.background_rounded_8pt5pt)

        // A null link counts as length 0, so a null link or one of 10 characters or fewer leaves
        // the card with no click action. For example, a 24-character URL becomes tappable.
        if ((dateList[position].web_link?.length ?: 0) > 10) {
            holder.item_miqaats_background.setOnClickListener {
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
        else {
            // Clearing the listener stops a recycled row from opening the previous event's link.
            holder.item_miqaats_background.setOnClickListener(null)
        }

        holder.item_Miqtaas_text.text = formattedDate

    }
}
