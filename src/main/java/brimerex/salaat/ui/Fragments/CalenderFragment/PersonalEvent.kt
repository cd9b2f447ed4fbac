/*
 * Plain holder for a named event on a given day and month.
 */
package brimerex.salaat.ui.Fragments.CalenderFragment

class PersonalEvent (
        val eventName:String,
        val day : Int,
        val month: Int
)
