/*
 * Describes one dua as Gson parses it from JSON: each property is bound to the exact key named in
 * its SerializedName annotation, and the dua's verses come nested as ResVerse items.
 */
package brimerex.salaat.data.db.entities

import com.google.gson.annotations.SerializedName
import brimerex.salaat.data.network.responses.Models.ResVerse

/**
 * Gson sets fields by reflection, so a key missing from the JSON leaves the matching property null
 * even though its Kotlin type is non-null; the miqat dates stay raw strings.
 */
data class ResDua(
    @SerializedName("id")
    val id: Int,
    @SerializedName("miqat_start_date")
    val miqat_start_date : String,
    @SerializedName("miqat_end_date")
    val miqat_end_date: String,
    @SerializedName("audio_arabic_reciter")
    val audio_arabic_reciter: String,
    @SerializedName("audio_english_reciter")
    val audio_english_reciter: String,
    @SerializedName("audio_dz_reciter")
    val audio_dz_reciter: String,
    @SerializedName("comments")
    val comments: String,
    @SerializedName("english_title")
    val english_title: String,
    @SerializedName("arabic_title")
    val arabic_title: String,
    @SerializedName("arabic_audio_url")
    val arabic_audio_url: String,
    @SerializedName("english_audio_url")
    val english_audio_url: String,
    @SerializedName("dz_audio_url")
    val dz_audio_url: String,

    @SerializedName("verses")
    val verses: List<ResVerse>
)
