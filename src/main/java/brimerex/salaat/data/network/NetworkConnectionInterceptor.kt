/*
 * Makes OkHttp requests fail before sending when the device has no Wi-Fi or cellular network.
 * intercept checks connectivity through the companion's isInternetAvailable and only then passes
 * the request down the chain. Any caller holding a Context can also call that check directly.
 */
package brimerex.salaat.data.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.ixteria.labina.util.NoInternetException
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

class NetworkConnectionInterceptor @Inject
constructor(@ApplicationContext context: Context) : Interceptor {

    companion object {
        // True only when the active network uses Wi-Fi or cellular transport
        fun isInternetAvailable(context: Context): Boolean {
            var result = false
            val cm = context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (cm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val network = cm.activeNetwork
                val actNw = cm.getNetworkCapabilities(network)
                if (actNw != null) {
                    result = when {
                        actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                        actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                        else -> false
                    }
                }
            }
            return result
        }
    }

    private val applicationContext = context.applicationContext

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!isInternetAvailable(applicationContext)) {
            // The exception comes out of the calling MyApi function instead of producing a
            // Response.
            throw NoInternetException(
                "Make sure you have an active data connection"
            )
        }
        return chain.proceed(chain.request())
    }
}
