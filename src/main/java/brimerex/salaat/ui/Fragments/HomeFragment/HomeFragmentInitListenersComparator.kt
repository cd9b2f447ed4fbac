/*
 * Orders events by day_o_hijri, ascending; a null event or a null day_o_hijri sorts first.
 */
package brimerex.salaat.ui.Fragments.HomeFragment

import brimerex.salaat.data.db.entities.Event

class HomeFragmentInitListenersComparator : java.util.Comparator<Event> {

    override fun compare(o: Event?, o1: Event?): Int {
        return compareValues(o?.day_o_hijri, o1?.day_o_hijri)
    }

}
