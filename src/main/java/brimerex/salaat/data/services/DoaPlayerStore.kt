/*
 * Lazily builds one ExoPlayer and returns that same one to every caller until release clears it.
 * The next getOrCreate then builds a new player.
 */
package brimerex.salaat.data.services

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer

/** Keeps a single shared ExoPlayer instance for the app process. */
@androidx.media3.common.util.UnstableApi
object DoaPlayerStore {

    @Volatile
    private var player: ExoPlayer? = null

    @Synchronized
    fun getOrCreate(context: Context): ExoPlayer {
        val existing = player
        if (existing != null) {
            return existing
        }

        // Built from the application context, so the player holds no reference to the caller.
        val created = ExoPlayer.Builder(context.applicationContext).build()
        player = created
        return created
    }

    @Synchronized
    fun current(): ExoPlayer? {
        return player
    }

    @Synchronized
    fun release() {
        player?.release()
        // Clearing the field makes current return null from here on.
        player = null
    }
}
