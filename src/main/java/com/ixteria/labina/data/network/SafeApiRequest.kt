/*
 * Runs a Retrofit call and returns its body when the call succeeds. Otherwise it throws
 * ApiException with the server's ResponseMessage, when it has one, followed by the HTTP code.
 */
package com.ixteria.labina.data.network

import com.ixteria.labina.util.ApiException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

abstract class SafeApiRequest {

    suspend fun <T : Any> apiRequest(call: suspend () -> Response<T>): T {
        val response = call.invoke()
        if (response.isSuccessful) {
            return response.body()!!
        } else {
            val error = response.errorBody()?.string()

            val message = StringBuilder()
            // For example, a 404 whose body is {"ResponseMessage":"Not found"} gives "Not
            // found\nError Code: 404". A body that is not JSON, or has no ResponseMessage, still
            // adds the newline.
            error?.let {
                try {
                    message.append(JSONObject(it).getString("ResponseMessage"))
                } catch (e: JSONException) {
                }
                message.append("\n")
            }
            message.append("Error Code: ${response.code()}")
            throw ApiException(message.toString())
        }
    }
}
