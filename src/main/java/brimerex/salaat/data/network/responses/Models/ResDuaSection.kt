/*
 * Models one dua section read from JSON: its number, its Arabic and English titles, a logo string,
 * and the ids of its duas as ResDuaId entries.
 */
package brimerex.salaat.data.network.responses.Models

import com.google.gson.annotations.SerializedName

data class ResDuaSection (

    @SerializedName("id")
    var id: Int,

    @SerializedName("section_number")
    var section_number: Int,

    @SerializedName("arabic_title")
    var arabic_title: String,

    @SerializedName("english_title")
    var english_title: String,

    @SerializedName("section_logo")
    var section_logo: String,

    @SerializedName("doa_list")
    var doa_list: List<ResDuaId>

)
