/*
 * Callback contract that reports a chosen language as an integer id.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity.Interface

interface LanguageSelected {
    fun onLanguageSelected(langId: Int)
}
