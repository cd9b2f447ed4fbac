/*
 * Binds a list of CalenderDate entries to calendar cells in a RecyclerView. Each cell shows a
 * hijri and a gorDate text, a background tint picked from highlight_color, and a colored circle
 * with an optional moon icon picked from prio. Every bind reads dateList by position and resets
 * each visual it may change, because RecyclerView reuses holders across positions. Each ViewHolder
 * catches clicks and passes the adapter position to onItemClicked, and the caller maps it back to
 * dateList.
 */
package brimerex.salaat.ui.Fragments.CalenderFragment.Adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import brimerex.salaat.R
import brimerex.salaat.ui.Fragments.CalenderFragment.Models.CalenderDate
import brimerex.salaat.util.applyTapFeedbackRecursively

/**
 * dateList is read directly by position, so changes to it need a matching adapter notify for
 * counts and binds to agree.
 */
class CalenderAdapter(
        var context: Context,
        var dateList: ArrayList<CalenderDate>,
        private val onItemClicked: (Int) -> Unit
) : RecyclerView.Adapter<CalenderAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_clender, parent, false),
            onItemClicked
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // highlight_color 1 gives light green, 2 gives light red and any other value gives
        // transparent; the else branch clears a tint a recycled cell kept from its last position.
        if (dateList[position].highlight_color == 1) {
            holder.item_calender_background.setBackgroundColor(
                    ContextCompat.getColor(
                            context,
                            R.color.light_green2
                    )
            )
        } else if (dateList[position].highlight_color == 2) {
            holder.item_calender_background.setBackgroundColor(
                    ContextCompat.getColor(
                            context,
                            R.color.light_red
                    )
            )
        } else {
            holder.item_calender_background.setBackgroundColor(Color.TRANSPARENT)
        }
        holder.item_hijri_date_tv.text = dateList[position].hijriDate
        holder.item_gor_date_tv.text = dateList[position].gorDate
        // Hidden first so only prio 6 and 5 end up showing the moon; without this reset a recycled
        // cell would keep a moon from an earlier item.
        holder.moon.visibility = View.GONE

        // Branch order matters: 10, 6 and 5 are matched exactly before the catch-all prio >= 3.
        // For example, prio 7 or 3 gets a red circle with no moon, prio 6 gets red with a moon,
        // and prio 2 gets black.
        if(dateList[position].prio == 10){

            // mutate() gives this wrapped drawable its own state, so tinting it does not recolor
            // the circle shared by other cells loaded from the same resource.
            val originalDrawable = ContextCompat.getDrawable(context, R.drawable.circle)!!
            val wrappedDrawable = DrawableCompat.wrap(originalDrawable)
            DrawableCompat.setTint(wrappedDrawable.mutate(), ContextCompat.getColor(context,
                    R.color.blue
            ))
            holder.prio_circle.background = wrappedDrawable
            holder.prio_circle.visibility = View.VISIBLE
        }else if(dateList[position].prio == 6){

            val originalDrawable = ContextCompat.getDrawable(context, R.drawable.circle)!!
            val wrappedDrawable = DrawableCompat.wrap(originalDrawable)
            DrawableCompat.setTint(wrappedDrawable.mutate(), ContextCompat.getColor(context,
                    R.color.red
            ))
            holder.prio_circle.background = wrappedDrawable
            holder.prio_circle.visibility = View.VISIBLE
            holder.moon.visibility = View.VISIBLE
        }
        else if(dateList[position].prio == 5){

            val originalDrawable = ContextCompat.getDrawable(context, R.drawable.circle)!!
            val wrappedDrawable = DrawableCompat.wrap(originalDrawable)
            DrawableCompat.setTint(wrappedDrawable.mutate(), ContextCompat.getColor(context,
                    R.color.black
            ))
            holder.prio_circle.background = wrappedDrawable
            holder.prio_circle.visibility = View.VISIBLE
            holder.moon.visibility = View.VISIBLE
        }else if(dateList[position].prio >= 3){

            val originalDrawable = ContextCompat.getDrawable(context, R.drawable.circle)!!
            val wrappedDrawable = DrawableCompat.wrap(originalDrawable)
            DrawableCompat.setTint(wrappedDrawable.mutate(), ContextCompat.getColor(context,
                    R.color.red
            ))
            holder.prio_circle.background = wrappedDrawable
            holder.prio_circle.visibility = View.VISIBLE

        }else if(dateList[position].prio == 2){

            val originalDrawable = ContextCompat.getDrawable(context, R.drawable.circle)!!
            val wrappedDrawable = DrawableCompat.wrap(originalDrawable)
            DrawableCompat.setTint(wrappedDrawable.mutate(), ContextCompat.getColor(context,
                    R.color.black
            ))
            holder.prio_circle.background = wrappedDrawable
            holder.prio_circle.visibility = View.VISIBLE
        } else{
            // Reached for prio below 2, including zero and negatives.
            holder.prio_circle.visibility = View.GONE
        }
        // Runs on every bind, not once per holder.
        holder.itemView.applyTapFeedbackRecursively()
    }

    override fun getItemCount(): Int {
        return dateList.size
    }

    class ViewHolder(
            itemView: View,
            private val onItemClicked: (Int) -> Unit
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Views are looked up once when the holder is created and reused on each bind.
         */
        var
                item_hijri_date_tv: TextView = itemView.findViewById(R.id.item_hijri_date_tv)
        var
                prio_circle: View = itemView.findViewById(R.id.prio_circle)
        var
                moon: ImageView = itemView.findViewById(R.id.moon)
        var item_gor_date_tv: TextView = itemView.findViewById(R.id.item_gor_date_tv)
        var item_calender_background: RelativeLayout = itemView.findViewById(R.id.item_calender_background)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // adapterPosition is passed as-is, so the callback receives RecyclerView.NO_POSITION
            // (-1) when the holder is not bound to an item.
            val position = adapterPosition
            onItemClicked(position)
        }

    }
}
