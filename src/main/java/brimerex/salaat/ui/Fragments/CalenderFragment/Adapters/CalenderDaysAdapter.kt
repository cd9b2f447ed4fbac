/*
 * Shows a list of strings, one per cell, in a RecyclerView of calendar day labels. Each bind
 * copies the string at the given position into the cell's text view, and the item count follows
 * the list size.
 */
package brimerex.salaat.ui.Fragments.CalenderFragment.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import brimerex.salaat.R

class CalenderDaysAdapter (
        var context: Context,
        daysList: ArrayList<String>
) :
        RecyclerView.Adapter<CalenderDaysAdapter.ViewHolder>() {

    /**
     * Holds the same list object passed in, not a copy, so later edits to that list show up only
     * after the adapter is notified.
     */
    var dateList: ArrayList<String> = daysList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_clender_days, parent, false)
        )
    }

    override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
    ) {


        holder.item_date_tv.text = dateList[position]

    }

    override fun getItemCount(): Int {
        return dateList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var
                item_date_tv: TextView = itemView.findViewById(R.id.item_date_tv)

    }
}
