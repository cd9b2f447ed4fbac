/*
 * Holds one dua verse: required Arabic text plus optional transliteration, translations,
 * per-language sync strings and ids.
 */
package brimerex.salaat.data.db.entities

data class Verse(
       var id : Int?,
       var dua_arabic : String,
       var dua_english_transliteration : String?,
       var dua_english : String?,
       var dua_dz : String?,
       var arabic_sync : String?,
       var english_sync : String?,
       var dz_sync : String?,
       var dua_id : Int?
)
