/*
 * Sorts events by day_o_hijri through compareValues; nulls come before every value.
 */
package brimerex.salaat.ui.Fragments.HomeFragment

import brimerex.salaat.data.db.entities.Event

class HomeFragmentSetEventDataComparator : Comparator<Event> {

    override fun compare(o1: Event?, o2: Event?): Int {
        return compareValues(o1?.day_o_hijri, o2?.day_o_hijri)
    }

}
