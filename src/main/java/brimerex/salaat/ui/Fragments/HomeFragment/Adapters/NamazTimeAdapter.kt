/*
 * Binds NamazTimeModel entries into rows showing each entry's icon, name and remaining-time text,
 * with an end line under every row except the last.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import brimerex.salaat.R
import brimerex.salaat.ui.Fragments.HomeFragment.Model.NamazTimeModel

class NamazTimeAdapter(
    var context: Context,
    var namaz_time_List: ArrayList<NamazTimeModel>
) : RecyclerView.Adapter<NamazTimeAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var item_namaz_icon:ImageView = itemView.findViewById(R.id.item_namaz_icon)

        var item_namaz_name:TextView = itemView.findViewById(R.id.item_namaz_name)

        var item_namaz_remaining_time:TextView = itemView.findViewById(R.id.item_namaz_remaining_time)

        var namaz_view_end_line:View = itemView.findViewById(R.id.namaz_view_end_line)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_namaaz_time, parent, false))
    }

    override fun getItemCount(): Int = namaz_time_List.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.item_namaz_icon.setImageDrawable(namaz_time_List[position].namaz_icon)

        holder.item_namaz_name.text = namaz_time_List[position].namaz_name

        holder.item_namaz_remaining_time.text = namaz_time_List[position].namaz_remaining_time

        // With five entries, positions 0 to 3 show the end line and position 4 hides it; GONE also
        // removes its space.
        if (position == (namaz_time_List.size-1)) {
            holder.namaz_view_end_line.visibility = View.GONE
        } else {
            holder.namaz_view_end_line.visibility = View.VISIBLE
        }
     }
    /**
     * The id is the slot index, not anything taken from the model, so an entry that moves takes
     * the id of its new slot.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same position and
     * every row is inflated separately.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
