/*
 * Plain mutable holder whose constructor copies two date strings, a priority and a highlight
 * colour into public properties.
 */
package brimerex.salaat.ui.Fragments.CalenderFragment.Models

class CalenderDate(hijriDate: String, gorDate: String, prio: Int, highlight_color: Int) {

    var hijriDate: String

    var gorDate: String

    var prio: Int

    var highlight_color: Int

    init {
        this.hijriDate = hijriDate
        this.gorDate = gorDate
        this.prio = prio
        this.highlight_color = highlight_color
    }

}
