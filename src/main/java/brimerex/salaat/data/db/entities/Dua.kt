/*
 * Holds one dua's titles, reciters, per-language audio URLs, date strings and verses, reusing the
 * network response verse type.
 */
package brimerex.salaat.data.db.entities

import brimerex.salaat.data.network.responses.Models.ResVerse

/**
 * Every field except verses is nullable and all are mutable; as a data class, equality, hashCode
 * and copy cover every field, verses included.
 */
data class Dua(
    var id: Int?,
    var dua_count: Int?,
    var miqat_start_date: String?,
    var miqat_end_date: String?,

    var audio_arabic_reciter: String?,
    var audio_english_reciter: String?,
    var audio_dz_reciter: String?,

    var comments: String?,

    var english_title: String?,
    var arabic_title: String?,

    var arabic_audio_url: String?,
    var english_audio_url: String?,
    var dz_audio_url: String?,

    var verses: List<ResVerse>,
    var db_rec_id: Int?
)
