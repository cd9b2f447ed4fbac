/*
 * Lists MiqaatEvent entries. Each row shows the event name, a Misri date built by UtilCalendar
 * from the event's time, and the Gregorian date with its weekday. The delete button passes the
 * event's day_o_hijri to onDeleteClicked. The export button opens a calendar edit screen filled in
 * with the event.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.Adapters

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import brimerex.salaat.R
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.util.MiqaatEvent
import brimerex.salaat.util.UtilCalendar
import brimerex.salaat.util.applyTapFeedbackRecursively

class PersonalEventsAdapter(
    var context: Context,
    eventList: List<MiqaatEvent>,
    private val onDeleteClicked: (Int) -> Unit
) : RecyclerView.Adapter<PersonalEventsAdapter.ViewHolder>() {
    private var tinyDB: TinyDB? = null
    /**
     * The cast shares the caller's list object rather than copying it, so changes to that list
     * appear here once the adapter is notified.
     */
    var dateList: MutableList<MiqaatEvent> = eventList as MutableList<MiqaatEvent>
    val gson: Gson = Gson()

    class ViewHolder(itemView: View, onDeleteClicked: (Int) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        var item_calender_event_title: TextView =
            itemView.findViewById(R.id.item_calender_event_title)

        var item_calender_event_date: TextView =
            itemView.findViewById(R.id.item_calender_event_date)

        var item_calender_event_date_english: TextView =
            itemView.findViewById(R.id.item_calender_event_date_english)

        var item_calender_event_line: View = itemView.findViewById(R.id.item_calender_event_line)

        var x_btn: ImageView = itemView.findViewById(R.id.x_btn)

        var export_btn: ImageView = itemView.findViewById(R.id.export_btn)

        var line_end: View = itemView.findViewById(R.id.line_end)
        var item_calender_background_event:RelativeLayout = itemView.findViewById(R.id.item_calender_background_event)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_calender_events, parent, false),
            onDeleteClicked
        )

    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The line is tinted blue on every bind. mutate keeps the tint on this drawable instead of
        // the state shared with other drawables loaded from the same resource, and the !! throws
        // if the resource cannot be loaded.
        val mDrawable: Drawable = ContextCompat.getDrawable(context , R.drawable.background_rounded_5pt5pt)!!
        val mDrawableCompatWrap: Drawable = DrawableCompat.wrap(mDrawable)
        DrawableCompat.setTint(mDrawableCompatWrap.mutate(), ContextCompat.getColor(context , R.color.blue))
        holder.item_calender_event_line.background=mDrawableCompatWrap
        holder.item_calender_event_line.visibility=View.VISIBLE
        holder.item_calender_event_title.text = dateList[position].name

        // Elements 0, 1 and 2 are used as day, month number and year: the text is element 0, the
        // short month name for element 1, then element 2 followed by H.
        val misriDate = UtilCalendar.getMisriDate(dateList[position].time)
        holder.item_calender_event_date.text =
            misriDate[0].toString() + " " + UtilCalendar.getMisriMonthShort(
                misriDate[1]
            ) + " " + misriDate[2].toString() + "H"

        // Two lines: day of month, Gregorian month name and year, then the weekday name below.
        holder.item_calender_event_date_english.text =
            dateList[position].time.monthDay.toString() + " " + UtilCalendar.getGregMonth(
                dateList[position].time.month
            ) + " " + dateList[position].time.year + "\n" + UtilCalendar.getGregDay(
                dateList[position].time.weekDay
            )

        // INVISIBLE hides the last row's end line but keeps its space in the layout.
        if (position == dateList.size - 1) {
            holder.line_end.visibility = View.INVISIBLE
        } else {
            holder.line_end.visibility = View.VISIBLE
        }

        holder.x_btn.setOnClickListener {
            // The callback gets day_o_hijri, not the adapter position, so the caller must find the
            // event by that value.
            onDeleteClicked.invoke(dateList[position].day_o_hijri)
        }


        holder.export_btn.setOnClickListener {
            // The edit intent uses the calendar event MIME type and is marked all day. It ends one
            // millisecond after it begins, and its description repeats the name with both date
            // texts built the same way as the row.
            val calIntent = Intent(Intent.ACTION_EDIT)
            var details = dateList[position].name + "\n" + misriDate[0] + " " + UtilCalendar.getMisriMonthShort(misriDate[1]) + " " + misriDate[2].toString() + "H"
            details = details + "\n" + dateList[position].time.monthDay + " " + UtilCalendar.getGregMonth(dateList[position].time.month) + " " + dateList[position].time.year + "\n" + UtilCalendar.getGregDay(dateList[position].time.weekDay)
            calIntent.type = "vnd.android.cursor.item/event"
            calIntent.putExtra("beginTime", dateList[position].time.toMillis(false))
            calIntent.putExtra("allDay", true)
            calIntent.putExtra("endTime", dateList[position].time.toMillis(false) + 1)
            calIntent.putExtra("title", dateList[position].name)
            calIntent.putExtra("description", details)
            ContextCompat.startActivity(context ,calIntent , null)
        }
        // Runs on every bind, so a rebound holder gets applyTapFeedbackRecursively again on its
        // whole row view.
        holder.itemView.apply{
            applyTapFeedbackRecursively()
        }
    }

    override fun getItemCount(): Int = dateList.size
}
