package brimerex.salaat

import android.app.Application
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import dagger.hilt.android.HiltAndroidApp

/**
 * Required for Hilt to generate the application-level component that injection starts from.
 */
@HiltAndroidApp
class MyApplication : Hilt_MyApplication() {

    override fun onCreate() {
        super.onCreate()
        // the dua reader downloads audio through fetch2's default instance
        Fetch.Impl.setDefaultInstanceConfiguration(FetchConfiguration.Builder(this).build())
    }
}
