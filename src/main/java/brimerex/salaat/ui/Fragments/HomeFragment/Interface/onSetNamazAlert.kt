/*
 * Callback contract for switching a prayer's alert or azaan audio on or off, by list position and
 * type.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.Interface

interface onSetNamazAlert {

    fun setNamazAlert(position: Int, value: Boolean, type: String)

    fun setAzaanAudio(position: Int, value: Boolean, type: String)

}
