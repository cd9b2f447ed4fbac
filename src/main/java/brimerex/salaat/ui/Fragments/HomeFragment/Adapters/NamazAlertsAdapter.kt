/*
 * Shows one row per prayer name, each with an icon picked by position, an alert switch and an
 * azaan switch, and reports switch changes through the onSetNamazAlert callback. On each bind, the
 * listeners are cleared first. Both switches are then restored from boolean flags read from
 * TinyDB, and only after that are new listeners attached. The azaan switch is visible only while
 * the alert switch is on, and azaan changes are reported only in that state.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import brimerex.salaat.R
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.ui.Fragments.HomeFragment.Interface.onSetNamazAlert

class NamazAlertsAdapter(
    var context: Context,
    var namaz_time_List: List<String>,
    var onSetNamazAlert: onSetNamazAlert,

    ) : RecyclerView.Adapter<NamazAlertsAdapter.ViewHolder>() {
        /**
         * Only read during bind: rows 0, 1 and 2 use the fajar_, zawaal_ and magrib_ prefixes,
         * each with the _namaz_alert and _azaan_alert suffixes.
         */
        var tinyDB:TinyDB = TinyDB(context)
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var item_namaz_alerts_name:TextView = itemView.findViewById(R.id.item_namaz_alerts_name)

        var switch_button_alert:SwitchCompat = itemView.findViewById(R.id.switch_button_alert)

        var switch_button_azaan:SwitchCompat = itemView.findViewById(R.id.switch_button_azaan)

        var item_namaz_alerts_icon:ImageView = itemView.findViewById(R.id.item_namaz_alerts_icon)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_namaz_alerts, parent, false))
    }

    override fun getItemCount(): Int = namaz_time_List.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.item_namaz_alerts_name.text = namaz_time_List[position]



        // Icons are set only for positions 0 to 2; later rows get no icon from this block.
        when(position){
            0->{
                holder.item_namaz_alerts_icon.setImageDrawable(ContextCompat.getDrawable(context , R.drawable.icon_fajr))

            }
            1->{
                holder.item_namaz_alerts_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_zawaal))

            }
            2->{
                holder.item_namaz_alerts_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_fajr_end_and_magrib))

            }
        }
        // The previous bind's listeners are removed before the switches are restored, so restoring
        // them reports nothing for the row this holder showed before.
        holder.switch_button_alert.setOnCheckedChangeListener(null)
        holder.switch_button_azaan.setOnCheckedChangeListener(null)
        checkSwitchButtonsDefaultValues(holder , position)
        // Switching the alert either way first unchecks the azaan switch, so a newly enabled alert
        // always starts with azaan off; the azaan switch's visibility then follows the alert
        // state.
        holder.switch_button_alert.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                holder.switch_button_azaan.isChecked = false
                holder.switch_button_azaan.visibility = View.VISIBLE
                // Both branches make the same call with the tag namaaz, and the boolean carries
                // the new state, e.g. switching on row 1 gives setNamazAlert(1, true, "namaaz").
                onSetNamazAlert.setNamazAlert(position, isChecked, "namaaz")
            } else {
                holder.switch_button_azaan.isChecked = false
                holder.switch_button_azaan.visibility = View.GONE
                onSetNamazAlert.setNamazAlert(position, isChecked, "namaaz")
            }
        }

        holder.switch_button_azaan.setOnCheckedChangeListener { _, isChecked ->
            if (holder.switch_button_alert.isChecked) {
                if (isChecked) {
                    onSetNamazAlert.setAzaanAudio(position, isChecked, "azaan")
                } else {
                    onSetNamazAlert.setAzaanAudio(position, isChecked, "azaan")
                }
            }
        }
    }

    /**
     * Sets the switches from the stored flags for positions 0 to 2; any other position keeps the
     * reset state below.
     */
    private fun checkSwitchButtonsDefaultValues(
        holder: ViewHolder,
        position: Int
    ) {
        // A recycled row starts from the switches off and the azaan switch hidden.
        holder.switch_button_alert.isChecked=false
        holder.switch_button_azaan.isChecked=false
        holder.switch_button_azaan.visibility=View.GONE
        when(position){
            0->{
                // The azaan flag is checked only when the alert flag is true. With
                // fajar_namaz_alert true and fajar_azaan_alert false, the alert is on and the
                // azaan switch is shown but off. With the alert flag false, the azaan flag is
                // ignored and the switch stays hidden.
                if(tinyDB.getBoolean("fajar_namaz_alert")){
                    holder.switch_button_alert.isChecked=true
                    holder.switch_button_azaan.isChecked=false
                    holder.switch_button_azaan.visibility=View.VISIBLE
                    if(tinyDB.getBoolean("fajar_azaan_alert")){
                        holder.switch_button_azaan.isChecked=true
                    }
                }
            }
            1->{
                if(tinyDB.getBoolean("zawaal_namaz_alert")){
                    holder.switch_button_alert.isChecked=true
                    holder.switch_button_azaan.isChecked=false
                    holder.switch_button_azaan.visibility=View.VISIBLE
                    if(tinyDB.getBoolean("zawaal_azaan_alert")){
                        holder.switch_button_azaan.isChecked=true
                    }
                }
            }
            2->{
                if(tinyDB.getBoolean("magrib_namaz_alert")){
                    holder.switch_button_alert.isChecked=true
                    holder.switch_button_azaan.isChecked=false
                    holder.switch_button_azaan.visibility=View.VISIBLE
                    if(tinyDB.getBoolean("magrib_azaan_alert")){
                        holder.switch_button_azaan.isChecked=true
                    }
                }

            }
        }

    }

}
