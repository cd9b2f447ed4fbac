/*
 * Gson envelope for every MyApi reply: a status code, a message, the successData payload and a
 * device_token string.
 */
package brimerex.salaat.data.network.responses

import com.google.gson.annotations.SerializedName

data class SuccessResponse(

    @SerializedName("status")
    val status: Int,
    @SerializedName("message")
    val message: String,
    @SerializedName("successData")
    val successData: SuccessData,
    @SerializedName("device_token")
    val device_token: String
)
