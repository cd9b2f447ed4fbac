/*
 * Plain mutable record of an event's fields, each starting at zero, empty text or a new Time.
 */
package brimerex.salaat.util

import android.text.format.Time

class MiqaatEvent {
    var day_o_hijri: Int = 0
    var priority: Int = 0
    var name: String = ""
    var web_link: String = ""
    var time: Time = Time()
    var moon_for_prior_night: String = ""
}
