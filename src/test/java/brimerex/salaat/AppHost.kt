package brimerex.salaat

import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.ui.Splash.SplashScreen
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the device does when the user taps the launcher icon, for Robolectric: the manifest's
 * content providers are created at process start (Robolectric creates them only on first query;
 * Firebase initialises from its provider), then SplashScreen is launched and the activity it
 * starts is brought up.
 */
object AppHost {

    @Suppress("UNCHECKED_CAST")
    fun startProcess() {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        info.providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Launches SplashScreen and returns it with the intent it went on to start. */
    fun launch(): Pair<SplashScreen, Intent> {
        startProcess()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashScreen::class.java, launcher).setup().get()
        repeat(50) {
            Thread.sleep(100)
            idle()
            shadowOf(splash).nextStartedActivity?.let { return Pair(splash, it) }
        }
        error("SplashScreen started nothing")
    }

    /** The launched app's MainActivity, resumed. */
    fun launchMain(): MainActivity {
        val (_, next) = launch()
        return start(MainActivity::class.java, next)
    }

    fun <T : AppCompatActivity> start(type: Class<T>, intent: Intent): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        return activity
    }
}
