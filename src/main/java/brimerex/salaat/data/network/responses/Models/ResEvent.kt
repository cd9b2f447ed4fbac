/*
 * Describes one event tied to a day of the Hijri year, with a priority, a moon note for the night
 * before, a page number and a web link.
 */
package brimerex.salaat.data.network.responses.Models

import com.google.gson.annotations.SerializedName

data class ResEvent(

        @SerializedName("id")
        val id: Int,

        @SerializedName("name")
        val name: String,

        @SerializedName("day_o_hijri")
        val day_o_hijri: Int,

        @SerializedName("priority")
        val priority: Int,

        @SerializedName("moon_for_prior_night")
        val moon_for_prior_night: String,

        @SerializedName("modx_page_number")
        val modx_page_number: Int,

        @SerializedName("web_link")
        val web_link: String,

        @SerializedName("created_at")
        val created_at: String,

        @SerializedName("updated_at")
        val updated_at: String
)
