/*
 * A plain data holder for a saved bookmark: name, dua id, save time, mutable position and audio
 * counter.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity

import android.text.format.Time

class Bookmark (val bookmarkName : String, val doaID : Int, val theTime : Time, var position : Int, var theAudioCounter : Int)
