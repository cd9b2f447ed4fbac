/*
 * Gson model for the successData object in every SuccessResponse. Each count field sits beside its
 * list of section, dua, event, majlis or quote records. The *_data booleans share their names with
 * the fields posted to compare-db-data. Gson does not enforce Kotlin non-null types, so a key
 * missing from the JSON leaves a list null, a count 0 and a flag false.
 */
package brimerex.salaat.data.network.responses

import com.google.gson.annotations.SerializedName
import brimerex.salaat.data.db.entities.ResDua
import brimerex.salaat.data.network.responses.Models.ResDuaSection
import brimerex.salaat.data.network.responses.Models.ResEvent
import brimerex.salaat.data.network.responses.Models.ResMujlis
import brimerex.salaat.data.network.responses.Models.ResQuote

data class SuccessData(

    @SerializedName("section_count")
    val section_count: Int,
    @SerializedName("dua_sections_list")
    val dua_sections_list: List<ResDuaSection>,
    @SerializedName("dua_count")
    val dua_count: Int,
    @SerializedName("doa_list")
    val doa_list: List<ResDua>,
    @SerializedName("event_count")
    val event_count: Int,
    @SerializedName("event_list")
    val event_list: List<ResEvent>,
    @SerializedName("majlis_count")
    val majlis_count: Int,
    @SerializedName("majlis_list")
    val majlis_list: List<ResMujlis>,
    @SerializedName("quote_count")
    val quote_count: Int,
    @SerializedName("quote_list")
    val quote_list: List<ResQuote>,
    @SerializedName("section_data")
    val section_data: Boolean,
    @SerializedName("dua_data")
    val dua_data: Boolean,
    @SerializedName("event_data")
    val event_data: Boolean,
    @SerializedName("majlis_data")
    val majlis_data: Boolean,
    @SerializedName("quote_data")
    val quote_data: Boolean
)
