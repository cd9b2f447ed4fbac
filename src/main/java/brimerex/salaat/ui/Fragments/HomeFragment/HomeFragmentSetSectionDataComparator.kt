/*
 * Compares events by day_o_hijri; a null event or a null field orders first.
 */
package brimerex.salaat.ui.Fragments.HomeFragment

import brimerex.salaat.data.db.entities.Event

class HomeFragmentSetSectionDataComparator : Comparator<Event> {

    override fun compare(o: Event?, o1: Event?): Int {
        return compareValues(o?.day_o_hijri, o1?.day_o_hijri)
    }

}
