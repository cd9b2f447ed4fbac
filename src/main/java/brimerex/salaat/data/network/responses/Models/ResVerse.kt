/*
 * Holds one verse record parsed by Gson: verse text in four forms, plus three sync strings.
 */
package brimerex.salaat.data.network.responses.Models

import com.google.gson.annotations.SerializedName

data class ResVerse(
    @SerializedName("id") val id: Int,
    @SerializedName("dua_arabic") val dua_arabic: String,
    @SerializedName("dua_english_transliteration") val dua_english_transliteration: String,
    @SerializedName("dua_english") val dua_english: String,
    @SerializedName("dua_dz") val dua_dz: String,

    @SerializedName("arabic_sync") val arabic_sync: String,
    @SerializedName("english_sync") val english_sync: String,
    @SerializedName("dz_sync") val dz_sync: String
)
