/*
 * Lists search results as single text rows, highlighting the row at greyPos_current and choosing
 * font and padding by lang_current. getView binds the text, colors and typeface. A touch listener
 * switches the row to the pressed grey while a finger is down and back to its selected or normal
 * colors afterwards.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.Adapters

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import brimerex.salaat.R

/**
 * lang and greyPos only seed the mutable fields below, which getView reads on each call.
 */
class ListAdapterForSearch(
    var context: Context,
    private val dataSource: ArrayList<String>,
    lang: Boolean,
    greyPos: Int
) : BaseAdapter() {
    private val inflater: LayoutInflater
            = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * true selects Futura with padding on all four sides; false selects Amiri with no vertical
     * padding.
     */
    var lang_current = lang
    /**
     * Index of the highlighted row; an index outside the list highlights no row.
     */
    var greyPos_current = greyPos

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItem(position: Int): Any {
        return dataSource[position]

    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView = convertView
            ?: inflater.inflate(R.layout.item_expand_able_child, parent, false)

        val greyView = rowView.findViewById(R.id.child_view_1) as View
        val nameTextView = rowView.findViewById(R.id.item_child_text) as TextView

        // Colors are reset on every bind, so a recycled row does not keep the highlight of the row
        // it showed before.
        applyRowColors(nameTextView, greyView, position == greyPos_current)

        nameTextView.text = dataSource[position]

        val font1 = ResourcesCompat.getFont(context, R.font.amiri_regular)!!
        val font2 = ResourcesCompat.getFont(context, R.font.futura_medium)!!

        // Density of the system display, used to turn the padding from dp into pixels.
        val scale: Float = Resources.getSystem().displayMetrics.density
        if (lang_current) {
            nameTextView.typeface = font2

            // Adding 0.5 before truncating rounds to the nearest pixel: at density 2, 11.111112 ×
            // 2 + 0.5 = 22.72, which gives 22.
            val dpAsPixels = (11.111112f * scale + 0.5f).toInt()
            nameTextView.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels)

        } else {
            nameTextView.typeface = font1

            val dpAsPixels = (11.111112f * scale + 0.5f).toInt()
            nameTextView.setPadding(dpAsPixels, 0, dpAsPixels, 0)
        }

        // Returning false leaves the event unconsumed, so other handlers still see the press; this
        // listener only recolors.
        rowView.setOnTouchListener { v: View, event: MotionEvent ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    applyPressedRowColors(nameTextView, greyView)
                }
                // Release, cancel and outside all restore the state set at bind time, so the
                // selected row returns to grey and the others to white.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_CANCEL -> {
                    applyRowColors(nameTextView, greyView, position == greyPos_current)
                }
            }
            // Return 'false' to keep processing the event.
            false
        }

        return rowView
    }

    /**
     * The selected row paints its label and divider the same grey; otherwise the label is white
     * and the divider a different tone.
     */
    private fun applyRowColors(label: TextView, divider: View, isSelected: Boolean) {
        if (isSelected) {
            label.setBackgroundColor(Color.parseColor("#D9D9D9"))
            divider.setBackgroundColor(Color.parseColor("#D9D9D9"))
            return
        }
        label.setBackgroundColor(Color.WHITE)
        divider.setBackgroundColor(Color.parseColor("#DDD4D1"))
    }

    /**
     * Uses the same grey as the selected state, so pressing any row makes it look selected until
     * it is released.
     */
    private fun applyPressedRowColors(label: TextView, divider: View) {
        label.setBackgroundColor(Color.parseColor("#D9D9D9"))
        divider.setBackgroundColor(Color.parseColor("#D9D9D9"))
    }
}
