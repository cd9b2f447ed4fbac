/*
 * Holds one majlis record; every field is nullable, and the generated equals, hashCode and copy
 * cover all of them.
 */
package brimerex.salaat.data.db.entities

/**
 * Only majlils_count is fixed after construction.
 */
data class Majlis(
    var id: Int?,
    val majlils_count: Int?,
    var majlis_number: String?,
    var arabic_title: String?,
    var english_title: String?,
    var dz_title: String?,
    var arabic_video: String?,
    var english_video: String?,
    var dz_video: String?,
    var majlis_logo: String?,
    var created_at: String?,
    var updated_at: String?,
    var db_rec_id: Int?
)
