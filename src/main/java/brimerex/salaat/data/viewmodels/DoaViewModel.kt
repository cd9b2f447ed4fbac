/*
 * Wraps each DuaRepository call in a suspend function that moves the work onto Dispatchers.IO with
 * withContext, so callers on the main thread suspend instead of blocking while the repository
 * runs. One group of methods takes a nullable API key and returns the repository's
 * SuccessResponse?. A second group reads from or updates the local database, by id or as whole
 * lists. Each method forwards its arguments and hands back the repository's result unchanged.
 * Exceptions thrown inside withContext, including those from the non-null assertions, surface in
 * the calling coroutine.
 */
package brimerex.salaat.data.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import brimerex.salaat.data.db.entities.Dua
import brimerex.salaat.data.db.entities.DuaSection
import brimerex.salaat.data.db.entities.Event
import brimerex.salaat.data.db.entities.Majlis
import brimerex.salaat.data.db.entities.Quote
import brimerex.salaat.data.db.entities.Verse
import brimerex.salaat.data.network.responses.SuccessResponse
import brimerex.salaat.data.repositories.DuaRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Both dependencies arrive through the injected constructor, and the class keeps no mutable fields
 * of its own, so it imposes no order of calls.
 */
class DoaViewModel @Inject constructor(private val duaRepository: DuaRepository, private val state: SavedStateHandle) : ViewModel() {

    /**
     * A null ApiKey throws NullPointerException at the !! on the IO dispatcher before the
     * repository is reached. The same holds for every method here that asserts ApiKey.
     */
    suspend fun getAllSections(ApiKey: String?): SuccessResponse? {
        return withContext(Dispatchers.IO) {
            duaRepository.getAllSections(ApiKey!!)
        }
    }

    suspend fun getAllDoas(ApiKey: String?): SuccessResponse? {
        return withContext(Dispatchers.IO) {
            duaRepository.getAllDoas(ApiKey!!)
        }
    }

    suspend fun getAllEvents(ApiKey: String?): SuccessResponse? {
        return withContext(Dispatchers.IO) {
            duaRepository.getAllEvents(ApiKey!!)
        }
    }

    suspend fun getAllMajlis(ApiKey: String?): SuccessResponse? {
        return withContext(Dispatchers.IO) {
            duaRepository.getAllMajlis(ApiKey!!)
        }
    }

    suspend fun getAllQuote(ApiKey: String?): SuccessResponse? {
        return withContext(Dispatchers.IO) {
            duaRepository.getAllQuote(ApiKey!!)
        }
    }

    /**
     * Only ApiKey is asserted; each count is passed on as a nullable Int, so a null count reaches
     * the repository unchanged. The Int? results of the local count methods below have the same
     * type as these parameters.
     */
    suspend fun compareDBData(ApiKey: String?, section_count: Int?, dua_count: Int?, event_count: Int?, majlis_count: Int?, quote_count: Int?): SuccessResponse? {
        return withContext(Dispatchers.IO) {
            duaRepository.compareDBData(ApiKey!!, section_count, dua_count, event_count, majlis_count, quote_count)
        }
    }

    /**
     * Forwards the FCM device token with the API key; both must be set.
     */
    suspend fun sendFcmToken(ApiKey: String?, device_token: String?): SuccessResponse? {
        return withContext(Dispatchers.IO) {
            duaRepository.sendFcmToken(ApiKey!!, device_token!!)
        }
    }

    //Local DB call
    suspend fun getSectionsCountFromLocalDB(id: Int) : Int?{
        return withContext(Dispatchers.IO) {
            duaRepository.getSectionsCountFromLocalDB(id)
        }
    }

    /**
     * Returns the repository's Int? as is, so a null result reaches the caller as null rather than
     * as zero.
     */
    suspend fun getDuasCountCountFromLocalDB(id: Int) : Int?{
        return withContext(Dispatchers.IO) {
            duaRepository.getDuasCountCountFromLocalDB(id)
        }
    }

    suspend fun getEventsCountCountFromLocalDB(id: Int) : Int?{
        return withContext(Dispatchers.IO) {
            duaRepository.getEventsCountCountFromLocalDB(id)
        }
    }

    suspend fun getMujlisCountCountFromLocalDB(id: Int) : Int?{
        return withContext(Dispatchers.IO) {
            duaRepository.getMujlisCountCountFromLocalDB(id)
        }
    }

    suspend fun getQuotesCountCountFromLocalDB(id: Int) : Int?{
        return withContext(Dispatchers.IO) {
            duaRepository.getQuotesCountCountFromLocalDB(id)
        }
    }

    suspend fun getDuasSectionsFromLocalDB(): List<DuaSection> {
        return withContext(Dispatchers.IO) {
            duaRepository.getAllDuasSectionsFromLocalDB()
        }
    }

    suspend fun getAllDuasFromLocalDB(): List<Dua> {
        return withContext(Dispatchers.IO) {
              duaRepository.getAllDuasFromLocalDB()
        }
    }

    /**
     * Adds no check of its own: the caller receives exactly the Dua the repository returns for
     * this id.
     */
    suspend fun getDuaByIdFromLocalDB(dua_id : Int): Dua {
        return withContext(Dispatchers.IO) {
            duaRepository.getDuaByIdFromLocalDB(dua_id)
        }
    }

    suspend fun getAllVersesByDuaId(dua_id : Int): List<Verse> {
        return withContext(Dispatchers.IO) {
            duaRepository.getAllVersesByDuaId(dua_id)
        }
    }

    suspend fun getAllEventsFromLocalDB(): List<Event> {
        return withContext(Dispatchers.IO) {
            duaRepository.getAllEventsFromLocalDB()
        }
    }

    suspend fun getAllMajlisFromLocalDB(): List<Majlis>{
        return withContext(Dispatchers.IO) {
            duaRepository.getAllMajlisFromLocalDB()
        }
    }

    suspend fun getgetAllQuotesFromLocalDB(): List<Quote>{
        return withContext(Dispatchers.IO) {
            duaRepository.getgetAllQuotesFromLocalDB()
        }
    }

    /**
     * Returns the repository's Int result unchanged; the path must be set.
     */
    suspend fun updateArabicAudioFilePathInLocalDB(localAudioFilePath: String?, id: Int) : Int? {
        // The !! throws NullPointerException for a null path before the update is issued, so
        // nothing is written in that case.
        return withContext(Dispatchers.IO) {
            duaRepository.updateArabicAudioFilePathInLocalDB(localAudioFilePath!!,  id)
        }
    }

    /**
     * Same contract as the Arabic variant: a null path throws before the repository call;
     * otherwise the repository's Int? is returned unchanged.
     */
    suspend fun updateDZAudioFilePathInLocalDB(localAudioFilePath: String?, id: Int) : Int? {
        return withContext(Dispatchers.IO) {
            duaRepository.updateDZAudioFilePathInLocalDB(localAudioFilePath!!,  id)
        }
    }

}
