/*
 * Holds one quote record with nullable fields; only db_rec_id can be reassigned after
 * construction.
 */
package brimerex.salaat.data.db.entities

data class Quote(
    val id: Int?,
    val quote_count: Int?,
    val day_of_hijri_year: String?,
    val arabic_text: String?,
    val english_text: String?,
    val created_at: String?,
    val updated_at: String?,
    var db_rec_id: Int?
)
