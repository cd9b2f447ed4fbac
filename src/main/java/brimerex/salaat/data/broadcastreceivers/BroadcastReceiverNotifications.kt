/*
 * Restarts the notification foreground service after a Direct Boot (locked) boot, a clock or
 * timezone change, or an update of this app. Any other broadcast action is ignored.
 */
package brimerex.salaat.data.broadcastreceivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import brimerex.salaat.data.services.ServiceNotifications

class BroadcastReceiverNotifications : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        if (intent.action == Intent.ACTION_LOCKED_BOOT_COMPLETED || // on Direct Boot
            intent.action == Intent.ACTION_TIME_CHANGED || // time changed
            intent.action == Intent.ACTION_TIMEZONE_CHANGED || //timezone changed
            intent.action == Intent.ACTION_MY_PACKAGE_REPLACED
        ) {
            // A service started this way must call startForeground soon after it starts, or the
            // system stops it; ContextCompat uses a plain startService on versions that lack
            // foreground starts.
            ContextCompat.startForegroundService(
                context,
                Intent(context, ServiceNotifications::class.java)
            )
        }

    }
}
