/*
 * Holds one event record; every field is nullable, so any value may be absent.
 */
package brimerex.salaat.data.db.entities

/**
 * Only db_rec_id can change after construction.
 */
data class Event(
    val id: Int?,
    val event_count: Int?,
    val name: String?,
    val day_o_hijri: Int?,
    val priority: Int?,
    val moon_for_prior_night: String?,
    val modx_page_number: Int?,
    val web_link: String?,
    val created_at: String?,
    val updated_at: String?,
    var db_rec_id: Int?
)
