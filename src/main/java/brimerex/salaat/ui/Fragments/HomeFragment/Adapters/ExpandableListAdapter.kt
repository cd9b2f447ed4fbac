/*
 * Renders a flat list of strings as a tiered outline in a RecyclerView, styling each row by a
 * parallel list of integer levels. Levels 1 and 10 are top headers with rounded top backgrounds, 2
 * and 20 are sub-headers, and 3 and 30 are plain rows, with the tens variants differing in colors,
 * tinting or indentation. onBindViewHolder sets text, size, font, padding, background and two
 * divider views for every row, because holders are recycled and would otherwise keep another row's
 * styling. Levels 10 and 20 also look at their neighbours in the level list to decide divider
 * visibility and thickness. A tap on a row reports the holder's current adapter position to the
 * supplied callback.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.Adapters

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import brimerex.salaat.R
import brimerex.salaat.util.applyTapFeedbackRecursively

/**
 * Adapter over two parallel lists: entry i of parent_list_Dua is the row text and entry i of
 * parent_list_Dua_level picks its style. The language flag picks the font family and padding
 * scheme, and onItemClicked receives the tapped row's index into these lists.
 */
class ExpandableListAdapter(
    context: Context,
    parent_list_Dua: ArrayList<String>,
    parent_list_Dua_level: ArrayList<Int>,
    lang: Boolean,
    private val onItemClicked: (Int) -> Unit
) : RecyclerView.Adapter<ExpandableListAdapter.ViewHolder>() {
    var context: Context
    /**
     * Row texts; its size alone sets getItemCount, so the level list must be at least as long or
     * binding a row throws IndexOutOfBoundsException.
     */
    var parent_list_Dua: ArrayList<String>
    /**
     * Style level per row, read by position and also at position - 1 and position + 1 for levels
     * 20 and 10.
     */
    var parent_list_Dua_level: ArrayList<Int>
    /**
     * True selects the futura fonts with symmetric vertical padding; false selects the amiri fonts
     * with the negative top padding.
     */
    var lang_current: Boolean

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the view to its parent itself; passing
        // parent still lets the layout's root params resolve against it.
        val layout_view: View = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expand_able_child, parent, false)
        return ViewHolder(layout_view)
    }

    /**
     * Every branch sets the same group of properties (layout params, text color and size,
     * typeface, padding, background, both divider views) so that a recycled holder carries nothing
     * over from the row it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: String = parent_list_Dua.get(position)
        // Uses the system display metrics, not those of the adapter's context, to turn the dp
        // constants below into pixels.
        val density: Float = Resources.getSystem().getDisplayMetrics().density
        // Sizes are applied in dip: tier 1 goes to levels 1 and 10, tier 2 to levels 2 and 20, and
        // tier 3 to levels 3 and 30.
        val TextView_Text_Size_Level_3: Float = 15.6f
        val TextView_Text_Size_Level_2: Float = 19.5f
        val TextView_Text_Size_Level_1: Float = 23.5f
        val index: Int = item.indexOf(":")

        // Show only the part after ":" when present
        if (index != -1) {
            // Takes the segment between the first and second colon: "A:B:C" shows "B" and "A:"
            // shows an empty string.
            val childTitle = item.split(":").get(1)
            holder.item_child_text.setText(childTitle)
        } else {
            holder.item_child_text.setText(item)
        }

        // Convert dp to pixels
        val subHeaderVerticalPadding: Int = (5.555556f * density + 0.5f).toInt()
        // At density 3.0 the values are: subHeaderVerticalPadding 17, headerTopMargin 20,
        // rowPadding 33 and indentPadding 67 (for example, 22.222223 * 3 + 0.5 = 67.17, which
        // becomes 67).
        val headerTopMargin: Int = (6.666667f * density + 0.5f).toInt()
        val rowPadding: Int = (11.111112f * density + 0.5f).toInt()
        val indentPadding: Int = (22.222223f * density + 0.5f).toInt()
        // Kotlin's toInt truncates toward zero, so the +0.5 does not round a negative value: at
        // density 3.0, -33.33 + 0.5 = -32.83 becomes -32, not -33.
        val arabicTopPadding: Int = (-11.111112f * density + 0.5f).toInt()
        var params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Kept at least 1 px so the divider never disappears on low densities: at density 0.75,
        // 0.83 + 0.5 = 1.33 gives 1, and at 3.0 it gives 3.
        val divLine: Int = Math.max(1, (1.1111112f * density + 0.5f).toInt())
        // Never thinner than divLine; at density 3.0, 6.67 + 0.5 = 7.17 gives 7.
        val divLineLarge: Int = Math.max(divLine, (2.2222223f * density + 0.5f).toInt())
        // Level 1 is a top header: a top margin separates it from the previous group, and its
        // green text sits on the untinted rounded-top drawable.
        if (parent_list_Dua_level.get(position) == 1) {
            //Group_1:

            params.setMargins(0, headerTopMargin, 0, 0)
            holder.item_parent_text_RL.setLayoutParams(params)
            holder.item_child_text.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.green
                )
            )
            holder.item_child_text.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                TextView_Text_Size_Level_1
            )
            // Fonts are looked up again on each bind; the !! throws NullPointerException if a font
            // resource cannot be loaded.
            val amiri_regular: Typeface =
                ResourcesCompat.getFont(context, R.font.amiri_bold)!!
            val futura_regular: Typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)!!
            if (lang_current) {
                holder.item_child_text.setTypeface(futura_regular)
                holder.item_parent_text_RL.setPadding(
                    rowPadding,
                    rowPadding,
                    rowPadding,
                    rowPadding
                )
            } else {
                holder.item_child_text.setTypeface(amiri_regular)
                // The negative top padding pulls the text upward inside the row, and the bottom
                // padding is zero.
                holder.item_parent_text_RL.setPadding(rowPadding, arabicTopPadding, rowPadding, 0)
            }
            val topRoundedDrawable: Drawable =
                ContextCompat.getDrawable(context, R.drawable.background_rounded_top_5pt5pt)!!
            val topRoundedDrawable_wrapped: Drawable = DrawableCompat.wrap(topRoundedDrawable)
            holder.item_parent_text_RL.setBackground(topRoundedDrawable_wrapped)
            // A level 1 header never shows the bottom line, unlike level 10, which shows it only
            // before a sub-header.
            holder.child_view_1.setVisibility(View.GONE)
            setTopDivider(divLine, holder, false, ContextCompat.getColor(context, R.color.green))
        } else if (parent_list_Dua_level.get(position) == 10) {
            //Group 10 Adab

            params.setMargins(0, headerTopMargin, 0, 0)
            holder.item_parent_text_RL.setLayoutParams(params)
            holder.item_child_text.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            holder.item_child_text.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                TextView_Text_Size_Level_1
            )
            val amiri_regular: Typeface =
                ResourcesCompat.getFont(context, R.font.amiri_bold)!!
            val futura_regular: Typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)!!
            if (lang_current) {
                holder.item_child_text.setTypeface(futura_regular)
                holder.item_parent_text_RL.setPadding(
                    rowPadding,
                    rowPadding,
                    rowPadding,
                    rowPadding
                )
            } else {
                holder.item_child_text.setTypeface(amiri_regular)
                holder.item_parent_text_RL.setPadding(rowPadding, arabicTopPadding, rowPadding, 0)
            }
            val topRoundedDrawable: Drawable =
                ContextCompat.getDrawable(context, R.drawable.background_rounded_top_5pt5pt)!!
            val topRoundedDrawable_wrapped: Drawable = DrawableCompat.wrap(topRoundedDrawable)
            // mutate() gives this drawable its own state, so the orange tint does not carry over
            // to level 1 rows that use the same drawable resource untinted.
            DrawableCompat.setTint(
                topRoundedDrawable_wrapped.mutate(),
                ContextCompat.getColor(context, R.color.orange)
            )
            holder.item_parent_text_RL.setBackground(topRoundedDrawable_wrapped)

            // Show the bottom line only when the next item is a level 2 / 20 header
            var bottom_margin: Boolean = false
            val index_next: Int = position + 1
            if (index_next < parent_list_Dua_level.size) {
                if (parent_list_Dua_level.get(index_next) == 2 || parent_list_Dua_level.get(
                        index_next
                    ) == 20
                ) {
                    bottom_margin = true
                }
            }
            if (bottom_margin) {
                holder.child_view_1.setVisibility(View.VISIBLE)
            } else {
                holder.child_view_1.setVisibility(View.GONE)
            }
            // The color is set on every bind, even when the line is hidden, so it is already right
            // if the row is later rebound to a level 10 row whose line shows.
            holder.child_view_1.setBackgroundColor(ContextCompat.getColor(context, R.color.green))
            setTopDivider(divLine, holder, false, ContextCompat.getColor(context, R.color.green))
        } else if (parent_list_Dua_level.get(position) == 2) {
            //Group_2:

            params.setMargins(0, 0, 0, 0)
            holder.item_parent_text_RL.setLayoutParams(params)
            holder.item_child_text.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.green
                )
            )
            holder.item_child_text.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                TextView_Text_Size_Level_2
            )
            val amiri_regular: Typeface =
                ResourcesCompat.getFont(context, R.font.amiri_bold)!!
            val futura_regular: Typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)!!
            if (lang_current) {
                holder.item_child_text.setTypeface(futura_regular)
                holder.item_parent_text_RL.setPadding(indentPadding, subHeaderVerticalPadding, indentPadding, subHeaderVerticalPadding)
            } else {
                holder.item_child_text.setTypeface(amiri_regular)
                holder.item_parent_text_RL.setPadding(indentPadding, arabicTopPadding, indentPadding, 0)
            }
            // Removes any rounded drawable a recycled holder kept from a level 1 or 10 binding
            // before the flat color is applied.
            holder.item_parent_text_RL.setBackgroundResource(0)
            holder.item_parent_text_RL.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.light_grey
                )
            )
            holder.child_view_1.setVisibility(View.VISIBLE)
            holder.child_view_1.setBackgroundColor(ContextCompat.getColor(context, R.color.green))
            // Sub-headers are the only branches that pass true, which makes child_view_2 visible
            // as a green divider.
            setTopDivider(divLine, holder, true, ContextCompat.getColor(context, R.color.green))
        } else if (parent_list_Dua_level.get(position) == 20) {
            //Group_20:

            params.setMargins(0, 0, 0, 0)
            holder.item_parent_text_RL.setLayoutParams(params)
            holder.item_child_text.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            holder.item_child_text.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                TextView_Text_Size_Level_2
            )
            val amiri_regular: Typeface =
                ResourcesCompat.getFont(context, R.font.amiri_bold)!!
            val futura_regular: Typeface =
                ResourcesCompat.getFont(context, R.font.futura_bold)!!
            if (lang_current) {
                holder.item_child_text.setTypeface(futura_regular)
                holder.item_parent_text_RL.setPadding(indentPadding, subHeaderVerticalPadding, indentPadding, subHeaderVerticalPadding)
            } else {
                holder.item_child_text.setTypeface(amiri_regular)
                holder.item_parent_text_RL.setPadding(indentPadding, arabicTopPadding, indentPadding, 0)
            }
            holder.item_parent_text_RL.setBackgroundResource(0)
            holder.item_parent_text_RL.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.orange
                )
            )
            holder.child_view_1.setVisibility(View.VISIBLE)
            holder.child_view_1.setBackgroundColor(ContextCompat.getColor(context, R.color.green))
            // Looks one row back; position 0 has no predecessor and always gets the normal
            // thickness.
            var itemAbove10: Boolean = false
            if (position > 0) {
                if (parent_list_Dua_level.get(position - 1) == 10) {
                    itemAbove10 = true
                }
            }
            //If the item above this belongs to the Adab Level
            val topDivLine: Int = if (itemAbove10) divLineLarge else divLine
            // At density 3.0, a level 20 row directly under a level 10 row gets a 7 px top
            // divider, and any other level 20 row gets 3 px.
            setTopDivider(divLine, holder, true, ContextCompat.getColor(context, R.color.green), topDivLine)
        } else if (parent_list_Dua_level.get(position) == 3) {
            //Group_3
            params.setMargins(0, 0, 0, 0) //substitute parameters for left, top, right, bottom
            holder.item_parent_text_RL.setLayoutParams(params)
            holder.item_child_text.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.header_text_color
                )
            )
            holder.item_child_text.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                TextView_Text_Size_Level_3
            )
            val amiri_regular: Typeface =
                ResourcesCompat.getFont(context, R.font.amiri_regular)!!
            val futura_regular: Typeface =
                ResourcesCompat.getFont(context, R.font.futura_medium)!!
            if (lang_current) {
                holder.item_child_text.setTypeface(futura_regular)
                holder.item_parent_text_RL.setPadding(
                    rowPadding,
                    rowPadding,
                    rowPadding,
                    rowPadding
                )
            } else {
                holder.item_child_text.setTypeface(amiri_regular)
                holder.item_parent_text_RL.setPadding(rowPadding, 0, rowPadding, 0)
            }
            holder.item_parent_text_RL.setBackgroundResource(0)
            holder.item_parent_text_RL.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            holder.child_view_1.setVisibility(View.VISIBLE)
            // Levels 3 and 30 use a fixed hex color for the bottom line instead of a color
            // resource.
            holder.child_view_1.setBackgroundColor(Color.parseColor("#DDD4D1"))
            setTopDivider(divLine, holder, false, ContextCompat.getColor(context, R.color.green))
        } else if (parent_list_Dua_level.get(position) == 30) {
            //Group_30:

            params.setMargins(0, 0, 0, 0) //substitute parameters for left, top, right, bottom
            holder.item_parent_text_RL.setLayoutParams(params)
            holder.item_child_text.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.header_text_color
                )
            )
            holder.item_child_text.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                TextView_Text_Size_Level_3
            )
            val amiri_regular: Typeface =
                ResourcesCompat.getFont(context, R.font.amiri_regular)!!
            val futura_regular: Typeface =
                ResourcesCompat.getFont(context, R.font.futura_medium)!!
            if (lang_current) {
                holder.item_child_text.setTypeface(futura_regular)
                // Level 30 differs from level 3 mainly by using indentPadding on the sides instead
                // of rowPadding.
                holder.item_parent_text_RL.setPadding(indentPadding, rowPadding, indentPadding, rowPadding)
            } else {
                holder.item_child_text.setTypeface(amiri_regular)
                holder.item_parent_text_RL.setPadding(indentPadding, 0, indentPadding, 0)
            }
            holder.item_parent_text_RL.setBackgroundResource(0)
            holder.item_parent_text_RL.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            holder.child_view_1.setVisibility(View.VISIBLE)
            holder.child_view_1.setBackgroundColor(Color.parseColor("#DDD4D1"))
            setTopDivider(divLine, holder, false, ContextCompat.getColor(context, R.color.green))
        }

        // The position is read when the tap happens, not captured at bind time, so the reported
        // index stays correct after rows shift; NO_POSITION, seen while a holder is being removed
        // or before layout, is ignored.
        holder.item_parent_text_RL.setOnClickListener {
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                onItemClicked.invoke(currentPosition)
            }
        }
        // Called on every bind, on the whole item view rather than only the clickable row layout.
        holder.itemView.applyTapFeedbackRecursively()
    }

    /**
     * Configures child_view_2: visible only when parent_2_child is true, colored with the given
     * color, and sized to altLineSize, which defaults to divLine. Its height is reset on every
     * call, so a recycled holder does not keep the thicker level 20 divider.
     */
    private fun setTopDivider(
        divLine: Int,
        holder: ViewHolder,
        parent_2_child: Boolean,
        parent_2_child_color: Int,
        altLineSize: Int = divLine
    ) {
        if (parent_2_child) {
            holder.child_view_2.setVisibility(View.VISIBLE)
        } else {
            holder.child_view_2.setVisibility(View.GONE)
        }
        holder.child_view_2.setBackgroundColor(parent_2_child_color)
        // The view's existing params are changed in place and set again so that the new height
        // takes effect.
        val divParams: ViewGroup.LayoutParams = holder.child_view_2.getLayoutParams()
        divParams.height = altLineSize
        holder.child_view_2.setLayoutParams(divParams)
    }

    /**
     * Counts only the text list; the level list is never checked against it.
     */
    override fun getItemCount(): Int {
        return parent_list_Dua.size
    }

    /**
     * Looks up the four views once per inflated layout so binding does not repeat findViewById;
     * the ids must exist in item_expand_able_child with matching types, or the init block fails.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item_child_text: TextView
        var child_view_1: View
        var child_view_2: View
        var item_parent_text_RL: RelativeLayout

        init {
            item_child_text = itemView.findViewById(R.id.item_child_text)
            child_view_1 = itemView.findViewById(R.id.child_view_1)
            child_view_2 = itemView.findViewById(R.id.child_view_2)
            item_parent_text_RL = itemView.findViewById(R.id.item_parent_text_RL)
        }
    }

    /**
     * Copies the constructor arguments into the public mutable fields; the lists are kept by
     * reference, so changes the caller makes to them show only after the adapter is notified.
     */
    init {
        this.context = context
        this.parent_list_Dua = parent_list_Dua
        this.parent_list_Dua_level = parent_list_Dua_level
        lang_current = lang
    }
}
