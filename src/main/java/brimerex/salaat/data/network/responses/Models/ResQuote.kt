/*
 * Holds one quote, with Arabic and English text, for a day of the Hijri year.
 */
package brimerex.salaat.data.network.responses.Models

import com.google.gson.annotations.SerializedName

/**
 * The day_of_hijri_year value is kept as a String, while ResEvent reads its Hijri day as an Int.
 */
data class ResQuote (

    @SerializedName("id")
    val id: Int,

    @SerializedName("day_of_hijri_year")
    val day_of_hijri_year: String,

    @SerializedName("arabic_text")
    val arabic_text: String,

    @SerializedName("english_text")
    val english_text: String,

    @SerializedName("created_at")
    val created_at: String,

    @SerializedName("updated_at")
    val updated_at: String

)
