/*
 * Plain holder for one dua's text in four mutable string forms.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity.Model

class DuaListenModel(
    var dua_in_arabic: String,
    var dua_in_arabic_english_word: String,
    var dua_in_other_lang: String,
    var dua_in_english: String
)
