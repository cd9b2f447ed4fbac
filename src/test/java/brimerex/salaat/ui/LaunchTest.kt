/*
 * Follows one cold start under Robolectric. AppHost.launch yields the first activity and the
 * intent it fired, and that same intent is passed to AppHost.start, so MainActivity opens exactly
 * as the launch screen asked. The assertions cover the handoff, the Home screen and its tab, and
 * the service started along the way.
 */
package brimerex.salaat.ui

import brimerex.salaat.AppHost
import brimerex.salaat.R
import brimerex.salaat.ui.Fragments.HomeFragment.HomeFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun splashOpensMainActivityWithHome() {
        val (splash, next) = AppHost.launch()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // Started from the captured intent rather than a new one, so any extras the launch screen
        // put on it reach MainActivity.
        val main = AppHost.start(MainActivity::class.java, next)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container_frameLayout) is HomeFragment)
        val nav = main.findViewById<BottomNavigationView>(R.id.containerBottom_Navigation)
        assertTrue(nav.menu.findItem(R.id.homeFragment).isChecked)
        // nextStartedService takes the next service start recorded on the application's shadow,
        // and the first one recorded must be the notifications service.
        val service = shadowOf(main.application).nextStartedService
        assertEquals("brimerex.salaat.data.services.ServiceNotifications", service.component!!.className)
    }
}
