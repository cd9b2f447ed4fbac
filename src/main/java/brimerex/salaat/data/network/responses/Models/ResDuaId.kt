/*
 * Holds one dua id, as listed inside a section's doa_list array.
 */
package brimerex.salaat.data.network.responses.Models

import com.google.gson.annotations.SerializedName

data class ResDuaId (
    @SerializedName("id")
    val id: Int
)
