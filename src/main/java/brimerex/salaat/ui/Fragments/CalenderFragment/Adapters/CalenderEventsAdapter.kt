/*
 * Binds a list of MiqaatEvent records into RecyclerView rows. Each row shows the event name, a
 * Misri date, a Gregorian date with its weekday, a marker line coloured by priority, and a
 * highlight background for two day_o_hijri values. onCreateViewHolder inflates
 * item_calender_events and ViewHolder looks up its child views once; onBindViewHolder then resets
 * and fills every per-row view, because a recycled holder keeps whatever an earlier row set. Rows
 * with a link open it through ACTION_VIEW, and the export button sends a prefilled all-day event
 * to a calendar app through ACTION_EDIT.
 */
package brimerex.salaat.ui.Fragments.CalenderFragment.Adapters

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.provider.CalendarContract
import android.text.format.DateUtils
import android.text.format.Time
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.ContextCompat.startActivity
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import brimerex.salaat.R
import brimerex.salaat.util.MiqaatEvent
import brimerex.salaat.util.applyTapFeedbackRecursively
import brimerex.salaat.util.UtilCalendar

/**
 * context supplies resources, colours and display density, and is the context that starts the link
 * and export activities.
 */
class CalenderEventsAdapter(var context: Context, eventList: List<MiqaatEvent>) : RecyclerView.Adapter<CalenderEventsAdapter.ViewHolder>() {
    /**
     * Backing list read by getItemCount and by every bind; replacing it shows on screen only once
     * the adapter is notified.
     */
    var dateList : List<MiqaatEvent> = eventList
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_calender_events, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.x_btn.visibility = View.INVISIBLE
        val params = holder.x_btn.layoutParams
        params.width = 0
        // A new GradientDrawable is built per bind so rows never share one mutable shape; the
        // corner radius is 8 dp in pixels, e.g. 16 px at density 2.0.
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = 8f*context.resources.displayMetrics.density

        // day_o_hijri 1000 gives a light red rounded background and 999 a light green one; any
        // other value resets the background to colour 0 (transparent), so a recycled row loses an
        // earlier highlight.
        if(dateList[position].day_o_hijri == 1000){
            shape.setColor(ContextCompat.getColor(context, R.color.light_red))
            holder.item_calender_highlight_container.background = shape

        }else if(dateList[position].day_o_hijri == 999){
            shape.setColor(ContextCompat.getColor(context, R.color.light_green2))
            holder.item_calender_highlight_container.background = shape

        }else{
            holder.item_calender_highlight_container.setBackgroundColor(0)
        }

        holder.item_calender_event_title.text = dateList[position].name

        // In the returned value, index 0 is printed as the day and index 1 is passed to
        // getMisriMonthShort; the export text prints index 2 with an H suffix. The export listener
        // captures this value.
        var misri = UtilCalendar.getMisriDate(dateList[position].time)
        holder.item_calender_event_date.text = "${misri[0]} ${UtilCalendar.getMisriMonthShort(misri[1])}"
        // Events whose moon is sighted the prior night are shown on the previous Gregorian day
        if(dateList[position].moon_for_prior_night == "YES"){
            // Subtracting DAY_IN_MILLIS and then calling normalize(true) recomputes monthDay,
            // month and weekDay. For example, an event time on 1 March is shown as 28 or 29
            // February, with the weekday one earlier.
            val eventDate = Time()
            eventDate.set(dateList[position].time.toMillis(false) - DateUtils.DAY_IN_MILLIS)
            eventDate.normalize(true)

            holder.item_calender_event_date_english.text = "${eventDate.monthDay} ${UtilCalendar.getGregMonth(eventDate.month)}"+"\n"+UtilCalendar.getGregDay(eventDate.weekDay)
        }else{
            holder.item_calender_event_date_english.text = "${dateList[position].time.monthDay} "+ UtilCalendar.getGregMonth(dateList[position].time.month)+"\n"+UtilCalendar.getGregDay(dateList[position].time.weekDay)
        }

        when {
            dateList[position].priority == 10 -> {
                val d: Drawable = ContextCompat.getDrawable(context, R.drawable.background_rounded_5pt5pt)!!
                val wrapDrawable: Drawable = DrawableCompat.wrap(d)
                DrawableCompat.setTint(wrapDrawable.mutate(), ContextCompat.getColor(context, R.color.blue))
                holder.item_calender_event_line.background = wrapDrawable
                holder.item_calender_event_line.visibility = View.VISIBLE
            }
            dateList[position].priority >= 3 -> {
                val d: Drawable = ContextCompat.getDrawable(context, R.drawable.background_rounded_5pt5pt)!!
                val wrapDrawable: Drawable = DrawableCompat.wrap(d)
                DrawableCompat.setTint(wrapDrawable.mutate(), ContextCompat.getColor(context, R.color.red))
                holder.item_calender_event_line.background = wrapDrawable
                holder.item_calender_event_line.visibility = View.VISIBLE
            }
            dateList[position].priority == 2 -> {
                val d: Drawable = ContextCompat.getDrawable(context, R.drawable.background_rounded_5pt5pt)!!
                val wrapDrawable: Drawable = DrawableCompat.wrap(d)
                DrawableCompat.setTint(wrapDrawable.mutate(), ContextCompat.getColor(context, R.color.black))
                holder.item_calender_event_line.background = wrapDrawable
                holder.item_calender_event_line.visibility = View.VISIBLE
            }
            else -> holder.item_calender_event_line.visibility = View.INVISIBLE
        }
        // The connector line_end is hidden only on the last row, so the list ends without a
        // trailing line.
        if(position == dateList.size-1) holder.line_end.visibility = View.INVISIBLE else holder.line_end.visibility = View.VISIBLE
        // A link counts only when it is non-null and longer than 10 characters, since a null link
        // is measured as length 0. Otherwise the click listener is cleared so a recycled row
        // cannot open a previous row's link.
        if((dateList[position].web_link?.length ?: 0) > 10){
            holder.itemView.setOnClickListener {
                val intent = when {
                    dateList[position].web_link!!.contains("youtube") ->{
                        Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse(dateList[position].web_link)

                        }
                    }
                    else -> {
                        Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse(dateList[position].web_link)
                        }
                    }
                }
                context.startActivity(intent)
            }
        }else{
            holder.itemView.setOnClickListener(null)
        }

        holder.export_btn.setOnClickListener{
            val intent = Intent(Intent.ACTION_EDIT)
            val date = Time()
            // The begin date is the event's own time, replaced by the previous day when
            // moon_for_prior_night is "YES", which matches the Gregorian date shown in the row.
            date.set(dateList[position].time.toMillis(false))
            date.normalize(true)

            if(dateList[position].moon_for_prior_night == "YES"){
                date.set(dateList[position].time.toMillis(false) - DateUtils.DAY_IN_MILLIS)
                date.normalize(true)

            }
            // The description holds the name, the Misri date with its year, the Gregorian date
            // with its year, and the weekday, each on its own line; the link is appended under the
            // same length rule as the row click.
            var description = dateList[position].name+
                    "\n${misri[0]} ${UtilCalendar.getMisriMonthShort(misri[1])} ${misri[2]}H"+
                    "\n${date.monthDay} ${UtilCalendar.getGregMonth(date.month)} ${date.year}"+
                    "\n${UtilCalendar.getGregDay(date.weekDay)}"
            if((dateList[position].web_link?.length ?: 0) > 10){
                description += "\n${dateList[position].web_link}"
            }
            // The event MIME type with ACTION_EDIT opens a calendar app's event editor. The event
            // is all-day, and its end is set one millisecond after its begin.
            intent.type = "vnd.android.cursor.item/event"
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, date.toMillis(false))
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, date.toMillis(false) + 1L)
            intent.putExtra(CalendarContract.Events.TITLE, dateList[position].name)
            intent.putExtra(CalendarContract.Events.DESCRIPTION, description)
            startActivity(context, intent, null)
        }
        holder.itemView.applyTapFeedbackRecursively()
    }

    override fun getItemCount(): Int {
        return dateList.size
    }


    /**
     * Finds each child view once per inflated row, so binds reuse these references instead of
     * searching the view tree again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item_calender_event_title: TextView = view.findViewById(R.id.item_calender_event_title)
        var item_calender_event_date: TextView = view.findViewById(R.id.item_calender_event_date)
        var item_calender_event_date_english: TextView = view.findViewById(R.id.item_calender_event_date_english)
        var item_calender_event_line: View = view.findViewById(R.id.item_calender_event_line)
        var x_btn: ImageView = view.findViewById(R.id.x_btn)
        var export_btn: ImageView = view.findViewById(R.id.export_btn)
        var line_end: View = view.findViewById(R.id.line_end)
        var item_calender_background_event: RelativeLayout = view.findViewById(R.id.item_calender_background_event)
        var item_calender_highlight_container: RelativeLayout = view.findViewById(R.id.item_calender_highlight_container)



    }
}
