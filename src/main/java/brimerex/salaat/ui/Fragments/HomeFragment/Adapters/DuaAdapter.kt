/*
 * RecyclerView adapter with one row per DuaSection. Each row shows the section's english_title,
 * with section_logo loaded into the icon by Glide. A tap on the row or on its button calls
 * OpenLibrary on the host with the row position. The context is cast to MainActivity on each tap,
 * so the adapter must be created with that activity as its context.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import brimerex.salaat.R
import brimerex.salaat.data.db.entities.DuaSection
import brimerex.salaat.ui.MainActivity

class DuaAdapter(
    var context: Context,
    var namaazList: List<DuaSection>
) : RecyclerView.Adapter<DuaAdapter.ViewHolder>() {


    /**
     * Looks up the three child views once when the row is inflated, so that binding a recycled row
     * does not search the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var item_text: TextView
        var item_dua_icon: ImageView
        var item_dua_button: View

        init {
            item_text = itemView.findViewById(R.id.item_text)
            item_dua_icon = itemView.findViewById(R.id.item_dua_icon)
            item_dua_button = itemView.findViewById(R.id.item_dua_button)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DuaAdapter.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_dua, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return namaazList.size
    }

    override fun onBindViewHolder(holder: DuaAdapter.ViewHolder, position: Int) {

        holder.item_text.text = namaazList[position].english_title

        Glide.with(context).load(namaazList[position].section_logo)
            .into(holder.item_dua_icon)

        // Both click targets pass the same position, which indexes the list given to this adapter;
        // HomeFragment gives it an already filtered list.
        holder.itemView.setOnClickListener {
            (context as MainActivity).OpenLibrary(position)
        }
        holder.item_dua_button.setOnClickListener {
            (context as MainActivity).OpenLibrary(position)
        }
    }

}
