/*
 * Handles Fetch download events for one audio file on behalf of a DuaActivity. On cancel, error
 * and delete it clears the activity's download_lock and hides the progress bar. On cancel and
 * error it also removes the local file. On completion it writes fileName into the local DB record
 * dbRecId, then starts playback. The remaining events are ignored or only logged.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.DownloadBlock
import brimerex.salaat.util.toast
import kotlinx.coroutines.launch
import java.io.File

class DownloadFetchListener(private val request: Request, private val activity: DuaActivity, private val fileName: String, private val dbRecId: Int): FetchListener {
    override fun onAdded(download: Download) {

    }

    override fun onCancelled(download: Download) {
        // Cleared before anything else, so the flag is released even if a later step in this
        // handler throws.
        activity.download_lock = false
        activity.audio_progress_bar.visibility = View.GONE
        activity.toast("Download cancelled")
        val file = File(fileName)
        // Removes whatever was written to fileName; nothing is done when no file exists yet.
        if(file.exists()) file.delete()
    }

    override fun onCompleted(download: Download) {
        activity.download_lock = false
        activity.audio_progress_bar.visibility = View.GONE
        // The DB update and playback run in order inside one coroutine on the activity's lifecycle
        // scope. Playback therefore starts only after the path is stored. dz_content selects the
        // column: true stores the DZ audio path, false stores the Arabic audio path.
        activity.lifecycleScope.launch {
            println("File Local Path: $fileName")
            if (activity.dz_content)
                activity.doaViewModel.updateDZAudioFilePathInLocalDB(fileName, dbRecId)
            else
                activity.doaViewModel.updateArabicAudioFilePathInLocalDB(fileName, dbRecId)
            activity.onPlay(fileName,dbRecId)
        }
    }

    override fun onDeleted(download: Download) {
        activity.download_lock = false
        activity.audio_progress_bar.visibility = View.GONE
        activity.toast("Download deleted")
    }

    override fun onDownloadBlockUpdated(
        download: Download,
        downloadBlock: DownloadBlock,
        totalBlocks: Int
    ) {

    }

    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        activity.download_lock = false
        activity.audio_progress_bar.visibility = View.GONE
        activity.toast("Error: No Internet available")
        val file = File(fileName)
        if(file.exists()) file.delete()
    }

    override fun onPaused(download: Download) {

    }

    override fun onProgress(
        download: Download,
        etaInMilliSeconds: Long,
        downloadedBytesPerSecond: Long,
    ) {
        // Progress is only printed; the progress bar is not updated here.
        println("File progress: " + download.progress)
    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
        request.id
        download.id
    }

    override fun onRemoved(download: Download) {

    }

    override fun onResumed(download: Download) {

    }

    override fun onStarted(
        download: Download,
        downloadBlocks: List<DownloadBlock>,
        totalBlocks: Int,
    ) {

    }

    override fun onWaitingNetwork(download: Download) {

    }
}
