/*
 * Describes a numbered, titled section that lists ResDuaId entries.
 */
package brimerex.salaat.data.db.entities

import brimerex.salaat.data.network.responses.Models.ResDuaId

/**
 * Only doa_list is non-nullable, and every field stays mutable.
 */
data class DuaSection(
    var id: Int?,
    var section_number: Int?,
    var section_count: Int?,
    var arabic_title: String?,
    var english_title: String?,
    var section_logo: String?,
    var doa_list: List<ResDuaId>,
    var db_rec_id: Int?
)
