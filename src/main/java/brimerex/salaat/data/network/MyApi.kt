/*
 * Declares a Retrofit service whose suspend functions each send the ApiKey header and return the
 * raw Response<SuccessResponse>, so callers read the HTTP status and body themselves. Five GET
 * endpoints fetch content lists. Two form-encoded POST endpoints send data: one registers a device
 * token and the other submits local record counts.
 */
package brimerex.salaat.data.network

import brimerex.salaat.data.network.responses.SuccessResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface MyApi {

    @GET("all-doa")
    suspend fun getAllSections(
        @Header("ApiKey") apikey: String
    ): Response<SuccessResponse>

    @GET("fetch-all-doa")
    suspend fun getAlldoas(
        @Header("ApiKey") apikey: String
    ): Response<SuccessResponse>

    @GET("all-events")
    suspend fun getAllEvents(
        @Header("ApiKey") apikey: String
    ): Response<SuccessResponse>

    @GET("all-majlis")
    suspend fun getAllMajlis(
        @Header("ApiKey") apikey: String
    ): Response<SuccessResponse>

    @FormUrlEncoded
    @POST("device-token")
    suspend fun sendFcmToken(
        @Header("ApiKey") apikey: String,
        @Field("device_token") device_token: String
    ): Response<SuccessResponse>

    @GET("all-quote")
    suspend fun getAllQuote(
        @Header("ApiKey") apikey: String
    ): Response<SuccessResponse>

    /**
     * Each argument is a nullable count posted as a form field, and Retrofit leaves out any field
     * whose value is null, so a caller can skip a category.
     */
    @FormUrlEncoded
    @POST("compare-db-data")
    suspend fun compareDBData(
        @Header("ApiKey") apikey: String,
        @Field("section_data") section_data: Int?,
        @Field("dua_data") dua_data: Int?,
        @Field("event_data") event_data: Int?,
        @Field("majlis_data") majlis_data: Int?,
        @Field("quote_data") quote_data: Int?
    ): Response<SuccessResponse>
}
