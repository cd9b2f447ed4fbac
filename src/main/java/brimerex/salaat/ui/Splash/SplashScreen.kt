/*
 * Shows a splash layout for about one second, then opens MainActivity and finishes itself.
 * onCreate first drops a launcher-started duplicate when the task already has a root. It then
 * forces light mode and colours the status bar. Last, it starts a plain background thread that
 * sleeps and then launches the next activity.
 */
package brimerex.salaat.ui.Splash

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

import brimerex.salaat.R
import brimerex.salaat.ui.MainActivity

class SplashScreen : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launched again from the launcher while a task already exists; close this duplicate.
        if (!isTaskRoot &&
            intent?.action == Intent.ACTION_MAIN &&
            intent?.hasCategory(Intent.CATEGORY_LAUNCHER) == true) {
            finish()
            return
        }
        // Set before setContentView so the splash always inflates with day resources, whatever the
        // system setting is.
        val mode = AppCompatDelegate.MODE_NIGHT_NO
        AppCompatDelegate.setDefaultNightMode(mode)

        // Orange status bar with light system icons.
        WindowCompat.setDecorFitsSystemWindows(window, true)
        window.statusBarColor = ContextCompat.getColor(this, R.color.orange)
        WindowInsetsControllerCompat(
            window,
            window.decorView
        ).isAppearanceLightStatusBars = false

        setContentView(R.layout.activity_splash_screen)
        // The sleep runs off the main thread so the layout can draw, and startActivity and finish
        // are then called from this worker thread.
        object : Thread() {
            override fun run() {
                try {
                    sleep((1000).toLong())

                    val i = Intent(baseContext, MainActivity::class.java)
                    startActivity(i)
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.start()

    }
}
