package brimerex.salaat

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * Required for Hilt to generate the application-level component that injection starts from.
 */
@HiltAndroidApp
class MyApplication : Hilt_MyApplication()
