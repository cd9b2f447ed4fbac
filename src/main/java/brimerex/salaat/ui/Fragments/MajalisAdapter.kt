/*
 * Binds a list of Majlis records to RecyclerView rows, each showing a logo and a title in one of
 * three languages chosen by language_clicked: 0 picks the dz fields, 1 picks Arabic, and any other
 * value picks English. onBindViewHolder fills a row and attaches two click listeners. One opens
 * the chosen language's video link with ACTION_VIEW. The other shares that title and link as plain
 * text through a chooser. Both listeners start activities through the adapter's context.
 */
package brimerex.salaat.ui.Fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import brimerex.salaat.R
import brimerex.salaat.data.db.entities.Majlis

/**
 * language_clicked is read on every bind and every click, so one value drives the title
 * visibility, the video link and the share text for all rows.
 */
class MajalisAdapter(var context:Context,var majalis_list:List<Majlis>,var language_clicked:Int): RecyclerView.Adapter<MajalisAdapter.ViewHolder>() {
    /**
     * The seven row views are looked up once per inflated item_majalis layout, so binding never
     * repeats findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var majalis_image:ImageView
        var majalis_title_en:TextView
        var majalis_title_dz:TextView
        var majalis_title_ar:TextView
        var majalis_open_area:RelativeLayout
        var share_btn:ImageView
        var majalis_element_rv:RelativeLayout

        init {
            majalis_image = itemView.findViewById(R.id.majalis_image)
            majalis_title_en = itemView.findViewById(R.id.majalis_title_en)
            majalis_title_dz = itemView.findViewById(R.id.majalis_title_dz)
            majalis_title_ar = itemView.findViewById(R.id.majalis_title_ar)
            majalis_open_area = itemView.findViewById(R.id.majalis_open_area)
            share_btn = itemView.findViewById(R.id.share_btn)
            majalis_element_rv = itemView.findViewById(R.id.majalis_element_rv)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_majalis,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return majalis_list.size
    }

    /**
     * Ids are plain positions, so an id belongs to a slot, not to a Majlis record.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position is its own view type, so a holder is only reused for the row at that same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Glide loads the logo asynchronously into the row's image, tied to the adapter's context.
        Glide.with(context).load(majalis_list.get(position).majlis_logo).into(holder.majalis_image)

        // Convert the majlis number to Arabic-Indic digits
        var majlis_number = majalis_list.get(position).majlis_number!!
        // The !! throws if majlis_number is null. Each replace swaps one ASCII digit for its
        // Arabic-Indic form, so "12" becomes "١٢". The order of the replaces does not matter,
        // because no replacement contains an ASCII digit.
        majlis_number = majlis_number.replace("1","١")
        majlis_number = majlis_number.replace("2","٢")
        majlis_number = majlis_number.replace("3","٣")
        majlis_number = majlis_number.replace("4","٤")
        majlis_number = majlis_number.replace("5","٥")
        majlis_number = majlis_number.replace("6","٦")
        majlis_number = majlis_number.replace("7","٧")
        majlis_number = majlis_number.replace("8","٨")
        majlis_number = majlis_number.replace("9","٩")
        majlis_number = majlis_number.replace("0","٠")

        holder.majalis_title_ar.setText(majlis_number + " - " + majalis_list.get(position).arabic_title)
        // Only the English title keeps the raw ASCII number; the Arabic and dz titles use the
        // converted one.
        holder.majalis_title_en.setText(majalis_list.get(position).majlis_number+ " - " + majalis_list.get(position).english_title)
        holder.majalis_title_dz.setText(majlis_number + " - " + majalis_list.get(position).dz_title)

        // The listener captures the bind-time position to choose the record whose video it opens.
        holder.majalis_open_area.setOnClickListener(View.OnClickListener {
            val myIntent = Intent(Intent.ACTION_VIEW)
            // This uses the same branch order as the visibility block below: 0 gives the dz video,
            // 1 the Arabic video, and anything else the English one.
            if(language_clicked==0){
                myIntent.data =
                    Uri.parse(majalis_list.get(position).dz_video)
            }
            else if(language_clicked==1){
                myIntent.data = Uri.parse(majalis_list.get(position).arabic_video)
            }
            else{
                myIntent.data =
                    Uri.parse(majalis_list.get(position).english_video)
            }
            context.startActivity(myIntent)
        })

        // Exactly one title view stays visible; the other two are GONE, so they take no space in
        // the row.
        if(language_clicked==0){
            holder.majalis_title_dz.visibility = View.VISIBLE
            holder.majalis_title_ar.visibility = View.GONE
            holder.majalis_title_en.visibility = View.GONE
        }
        else if(language_clicked==1){
            holder.majalis_title_dz.visibility = View.GONE
            holder.majalis_title_ar.visibility = View.VISIBLE
            holder.majalis_title_en.visibility = View.GONE
        }
        else{
            holder.majalis_title_dz.visibility = View.GONE
            holder.majalis_title_ar.visibility = View.GONE
            holder.majalis_title_en.visibility = View.VISIBLE
        }

        holder.share_btn.setOnClickListener(View.OnClickListener {
            val msg = Intent(Intent.ACTION_SEND)
            msg.type = "text/plain"
            // The text starts with a fixed heading and the raw number. For number "12" this gives
            // "Majalis al Hikma 12" and a blank line, then the chosen title and video link, each
            // followed by a blank line.
            var title_en_dz_ar = ""+ "Majalis al Hikma " + majalis_list.get(position).majlis_number + "\n\n"
            if(language_clicked==0){
                title_en_dz_ar = title_en_dz_ar + majalis_list.get(position).dz_title + "\n\n" + majalis_list.get(position).dz_video + "\n\n"
            }
            else if(language_clicked==1){
                title_en_dz_ar = title_en_dz_ar + majalis_list.get(position).arabic_title + "\n\n" + majalis_list.get(position).arabic_video + "\n\n"
            }
            else{
                title_en_dz_ar = title_en_dz_ar + majalis_list.get(position).english_title + "\n\n" + majalis_list.get(position).english_video + "\n\n"
            }
            // A fixed download line always ends the shared text, whatever the language.
            title_en_dz_ar = title_en_dz_ar + "Download \"Namaaz & Doa\" app from Sample Publisher at https://sample-publisher.example/namaaz"
            msg.putExtra(Intent.EXTRA_TEXT,title_en_dz_ar)
            // createChooser lets the user pick which app receives the text.
            context.startActivity(Intent.createChooser(msg,"SHARE"))
        })

        // The last item gets no bottom margin
        if(position== majalis_list.size-1) {
            // The cast requires the row's layout params to be MarginLayoutParams. Setting all four
            // margins to zero affects only the last position.
            val params: ViewGroup.MarginLayoutParams =
                holder.majalis_element_rv.getLayoutParams() as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, 0)
            holder.majalis_element_rv.setLayoutParams(params)
        }
    }

}
