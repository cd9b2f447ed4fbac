/*
 * Wraps the player from DoaPlayerStore in a Media3 session that exists between onCreate and
 * onDestroy.
 */
package brimerex.salaat.data.services

import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

/** Exposes the shared Doa player through a Media3 session. */
@androidx.media3.common.util.UnstableApi
class DoaMediaSessionService : MediaSessionService() {

    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        // Reuses the store's player instead of building a new one.
        val player = DoaPlayerStore.getOrCreate(this)
        mediaSession = MediaSession.Builder(this, player).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
        // Every controller gets this one session, or null after onDestroy.
        return mediaSession
    }

    override fun onDestroy() {
        mediaSession?.release()
        // Only the session is released here; the shared player stays alive in DoaPlayerStore.
        mediaSession = null
        super.onDestroy()
    }
}
