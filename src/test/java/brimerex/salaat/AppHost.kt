package brimerex.salaat

import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.text.format.Time
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity
import brimerex.salaat.data.db.AppDatabase
import brimerex.salaat.data.network.NetworkConnectionInterceptor
import brimerex.salaat.data.repositories.DuaRepository
import brimerex.salaat.stub.ApiServer
import com.ixteria.labina.data.network.retrofitModule.retrofitModule
import kotlinx.coroutines.runBlocking
import brimerex.salaat.ui.MainActivity
import brimerex.salaat.ui.Splash.SplashScreen
import java.io.File
import java.nio.file.Files
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.time.Instant

/**
 * What the device does when the user taps the launcher icon, for Robolectric: the manifest's
 * content providers are created at process start (Robolectric creates them only on first query;
 * Firebase initialises from its provider), then SplashScreen is launched and the activity it
 * starts is brought up.
 */
object AppHost {

    /**
     * Starts the API stand-in on a copy of stubs/server (a test may edit its data) and points the
     * app at it, as the README's start command does.
     */
    fun startServer(): ApiServer {
        val dir = Files.createTempDirectory("stub").toFile()
        File("stubs/server").copyRecursively(dir)
        val server = ApiServer(dir, RuntimeEnvironment.getApplication().getString(R.string.ApiKey)).start()
        System.setProperty("salaat.api.url", server.apiUrl)
        return server
    }

    /** Downloads every table from the stand-in into Room, as Home's first sync does. */
    fun loadData() {
        val app = RuntimeEnvironment.getApplication()
        val module = retrofitModule()
        val repository = DuaRepository(module.provideRetrofit(NetworkConnectionInterceptor(app), module.provideLoggingInterceptor()), AppDatabase(app))
        val key = app.getString(R.string.ApiKey)
        val counts = runBlocking {
            listOf(repository.getAllSections(key).successData.section_count, repository.getAllDoas(key).successData.dua_count,
                repository.getAllEvents(key).successData.event_count, repository.getAllMajlis(key).successData.majlis_count,
                repository.getAllQuote(key).successData.quote_count)
        }
        await({ listOf(repository.getSectionsCountFromLocalDB(1), repository.getDuasCountCountFromLocalDB(1), repository.getEventsCountCountFromLocalDB(1),
            repository.getMujlisCountCountFromLocalDB(1), repository.getQuotesCountCountFromLocalDB(1)) }) { it == counts }
    }

    /** Lets the app run (up to 10 s) until [done] holds for what [read] returns. */
    fun <T> await(read: () -> T, done: (T) -> Boolean): T {
        repeat(400) {
            val value = read()
            if (done(value)) return value
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
        }
        return read()
    }

    /**
     * The device as the app finds it: the clock at the real time (Robolectric's starts in 1970),
     * a Wi-Fi connection, and the manifest's content providers created.
     */
    private var started: Any? = null

    @Suppress("UNCHECKED_CAST")
    fun startProcess() {
        val app = RuntimeEnvironment.getApplication()
        if (started === app) return
        started = app
        // a fresh install: Robolectric keeps the database singleton from test to test
        AppDatabase(app).clearAllTables()
        setClock(Instant.now().toEpochMilli())
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        info.providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets background work and the main looper run for [millis], the device clock going with it. */
    fun settle(millis: Long = 3000) {
        repeat((millis / 50).toInt()) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** Measures and lays out a list as a tall screen would, so all its rows are bound. */
    fun laidOut(rv: RecyclerView): RecyclerView {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv
    }

    /** Moves the device clock (the one Time.setToNow reads) forward to [millis]. */
    fun setClock(millis: Long) {
        val now = Time().apply { setToNow() }.toMillis(false)
        if (millis > now) ShadowSystemClock.advanceBy(Duration.ofMillis(millis - now))
    }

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
