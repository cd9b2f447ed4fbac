/*
 * Callback contract signalling a parent click, with no arguments passed along.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.Interface

interface ParentClicked {
    fun onParentClicked()
}
