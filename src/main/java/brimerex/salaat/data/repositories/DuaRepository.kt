/*
 * Fetches dua sections, duas with their verses, events, majlis and quotes from MyApi, mirrors each
 * set into AppDatabase, and reads those tables back. Each getAll* call goes through apiRequest,
 * hands the response to the matching save*IntoLocalDB method and joins its Job, so the caller gets
 * the response only after the local table has been replaced. Each save method turns the network
 * items into entity rows, numbering them from 1 in response order, then deletes the old rows and
 * inserts the new list. compareDBData and sendFcmToken only forward to the API, and the remaining
 * methods read or update single tables through the DAOs on the calling thread.
 */
package brimerex.salaat.data.repositories

import com.ixteria.labina.data.network.SafeApiRequest
import com.ixteria.labina.util.Coroutines

import brimerex.salaat.data.db.AppDatabase
import brimerex.salaat.data.db.entities.Dua
import brimerex.salaat.data.db.entities.DuaSection
import brimerex.salaat.data.db.entities.Event
import brimerex.salaat.data.db.entities.Majlis
import brimerex.salaat.data.db.entities.Quote
import brimerex.salaat.data.db.entities.ResDua
import brimerex.salaat.data.db.entities.Verse
import brimerex.salaat.data.network.MyApi
import brimerex.salaat.data.network.responses.Models.ResDuaSection
import brimerex.salaat.data.network.responses.SuccessResponse

import javax.inject.Inject
import kotlinx.coroutines.Job

/**
 * Uses MyApi for remote calls and AppDatabase for storage, and inherits apiRequest from
 * SafeApiRequest, which wraps every remote call in this class.
 */
class DuaRepository @Inject constructor(
    private val api: MyApi,
    val db: AppDatabase
) : SafeApiRequest() {

    suspend fun getAllSections(ApiKey:String): SuccessResponse {
      // apiRequest comes from SafeApiRequest; the save below runs only once it has returned a
      // response, and this returns once the rows are written.
      val response = apiRequest { api.getAllSections(ApiKey) }
      //if Success
      saveSectionsIntoLocalDB(response).join()
      return response
    }

    /**
     * Same fetch, save, join order as getAllSections, except that the save also writes each dua's
     * verses.
     */
    suspend fun getAllDoas(ApiKey:String): SuccessResponse {
        val response = apiRequest { api.getAlldoas(ApiKey) }
        //if Success
        saveDoasIntoLocalDB(response).join()
        return response
    }

    /**
     * The event, majlis and quote fetches below repeat that order, each with its own save method.
     */
    suspend fun getAllEvents(ApiKey:String): SuccessResponse {
        val response = apiRequest { api.getAllEvents(ApiKey) }
        //if Success
        saveEventsIntoLocalDB(response).join()
        return response
    }

    suspend fun getAllMajlis(ApiKey:String): SuccessResponse {
        val response = apiRequest { api.getAllMajlis(ApiKey) }
        //if Success
        saveMajlisIntoLocalDB(response).join()
        return response
    }

    suspend fun getAllQuote(ApiKey:String): SuccessResponse {
        val response = apiRequest { api.getAllQuote(ApiKey) }
        //if Success
        saveQuotesIntoLocalDB(response).join()
        return response
    }

    /**
     * Passes the key and the five counts, each of which may be null, straight to the API. Nothing
     * is read from or written to the local tables here, so callers must gather the counts
     * themselves.
     */
    suspend fun compareDBData(ApiKey:String,section_count: Int?,dua_count: Int?, event_count: Int?,  majlis_count: Int?,quote_count: Int?): SuccessResponse {
        return apiRequest { api.compareDBData(ApiKey,section_count,dua_count,event_count,majlis_count,quote_count) }
    }

    /**
     * Forwards the device token together with the key, and stores nothing locally.
     */
    suspend fun sendFcmToken(ApiKey:String,device_token:String): SuccessResponse {
        return apiRequest { api.sendFcmToken(ApiKey,device_token) }
    }

    fun saveSectionsIntoLocalDB(response:SuccessResponse): Job {
        // A fresh list is made on each call and is filled only inside the IO block below.
        val localDuaSectionList = ArrayList<DuaSection>()
            // The copy into the database runs on Coroutines.io; the returned Job tells when it is
            // done (the getAll* calls wait for it).
            return Coroutines.io {
                if (response.successData != null) {
                    // Rows keep the response order. db_rec_id is the list size before adding, plus
                    // one, so the first section gets 1 and the third gets 3. Every row repeats the
                    // response-wide section_count instead of holding a value of its own.
                    response.successData.dua_sections_list.forEach { oDuaList: ResDuaSection ->
                        val localDuaSection =
                            DuaSection(
                                id = oDuaList.id,
                                section_number = oDuaList.section_number,
                                section_count = response.successData.section_count,
                                arabic_title = oDuaList.arabic_title,
                                english_title = oDuaList.english_title,
                                section_logo = oDuaList.section_logo,
                                doa_list = oDuaList.doa_list,
                                db_rec_id = localDuaSectionList.size+1
                            )
                        localDuaSectionList.add(localDuaSection)
                    }
                    // The delete runs only after the whole list is built, and the save follows it.
                    // An empty dua_sections_list still clears the table and then inserts nothing.
                    db.getDuaSectionDao().deleteAllDuaSections()
                    db.getDuaSectionDao().saveAllDuaSections(localDuaSectionList)
                }
            }
    }

    fun saveDoasIntoLocalDB(response:SuccessResponse): Job {
        // Dua rows and verse rows are collected in separate lists, because they go to two
        // different DAOs.
        val localDuaList = ArrayList<Dua>()
        val localDuaVerseList = ArrayList<Verse>()
        return Coroutines.io {
            // As in saveSectionsIntoLocalDB, a response without successData leaves the local rows.
            if (response.successData == null) return@io
            response.successData.doa_list.forEach { oDuaList: ResDua ->
                val localDua =
                    Dua(
                        oDuaList.id,
                        response.successData.dua_count,
                        oDuaList.miqat_start_date,
                        oDuaList.miqat_end_date,
                        oDuaList.audio_arabic_reciter,
                        oDuaList.audio_english_reciter,
                        oDuaList.audio_dz_reciter,
                        oDuaList.comments,
                        oDuaList.english_title,
                        oDuaList.arabic_title,
                        oDuaList.arabic_audio_url,
                        oDuaList.english_audio_url,
                        oDuaList.dz_audio_url,
                        oDuaList.verses,
                        localDuaList.size+1
                    )

                localDuaList.add(localDua)

                // Verse numbering carries on across duas instead of restarting. If the first dua
                // has 3 verses they get 1 to 3, and the next dua's 2 verses get 4 and 5. Each
                // verse stores the parent dua's id as its last field.
                for (index in 0 until oDuaList.verses.size) {
                    val oVerse = oDuaList.verses[index]
                    val localVerse = Verse(
                        localDuaVerseList.size + 1,
                        oVerse.dua_arabic,
                        oVerse.dua_english_transliteration,
                        oVerse.dua_english,
                        oVerse.dua_dz,
                        oVerse.arabic_sync,
                        oVerse.english_sync,
                        oVerse.dz_sync,
                        oDuaList.id
                    )
                    localDuaVerseList.add(localVerse)
                }
            }
            // Both tables are cleared before either is refilled, so verses from an older dua set
            // are not left beside the new duas.
            db.getDuaDao().deleteAllDuas()
            db.getVerseDao().deleteAllVerses()
            db.getDuaDao().saveAllDuas(localDuaList)
            db.getVerseDao().saveAllVerses(localDuaVerseList)
        }
    }

    fun saveEventsIntoLocalDB(response:SuccessResponse): Job {
        val localEventsList = ArrayList<Event>()
        return Coroutines.io {
            if (response.successData == null) return@io
            // Events are numbered from 1 in list order, and each one carries the response's
            // event_count.
            for (index in 0 until response.successData.event_list.size) {
                val oEvent = response.successData.event_list[index]
                    val localEvent =
                        Event(
                            oEvent.id,
                            response.successData.event_count,
                            oEvent.name,
                            oEvent.day_o_hijri,
                            oEvent.priority,
                            oEvent.moon_for_prior_night,
                            oEvent.modx_page_number,
                            oEvent.web_link,
                            oEvent.created_at,
                            oEvent.updated_at,
                            localEventsList.size+1
                        )
                    localEventsList.add(localEvent)
                }
                // The table is replaced only after every event has been converted. An empty
                // event_list leaves the table empty.
                db.getEventDao().deleteAllEvents()
                db.getEventDao().saveAllEvents(localEventsList)

        }
    }

    fun saveMajlisIntoLocalDB(response:SuccessResponse): Job {
        val localMujlisList = ArrayList<Majlis>()
        return Coroutines.io {
            if (response.successData == null) return@io
            // Same conversion for majlis: numbered from 1 in response order, each row repeating
            // majlis_count.
            for (index in 0 until response.successData.majlis_list.size) {
                val oMujlis = response.successData.majlis_list[index]
                val localMajlis =
                    Majlis(
                        oMujlis.id,
                        response.successData.majlis_count,
                        oMujlis.majlis_number,
                        oMujlis.arabic_title,
                        oMujlis.english_title,
                        oMujlis.dz_title,
                        oMujlis.arabic_video,
                        oMujlis.english_video,
                        oMujlis.dz_video,
                        oMujlis.majlis_logo,
                        oMujlis.created_at,
                        oMujlis.updated_at,
                        localMujlisList.size+1
                    )
                localMujlisList.add(localMajlis)
            }
            // The old majlis rows are removed only once the new list is complete. An empty
            // majlis_list clears the table.
            db.getMujlisDao().deleteAllMajlis()
            db.getMujlisDao().saveAllMajlis(localMujlisList)
        }
    }

    fun saveQuotesIntoLocalDB(response:SuccessResponse): Job {
        val localQuoteList = ArrayList<Quote>()
        return Coroutines.io {
            if (response.successData == null) return@io
            // Quotes follow the same pattern: numbered from 1 in order, each row carrying
            // quote_count.
            for (index in 0 until response.successData.quote_list.size) {
                val oQuote = response.successData.quote_list[index]
                val localQuote =
                    Quote(
                        oQuote.id,
                        response.successData.quote_count,
                        oQuote.day_of_hijri_year,
                        oQuote.arabic_text,
                        oQuote.english_text,
                        oQuote.created_at,
                        oQuote.updated_at,
                        localQuoteList.size+1
                    )
                localQuoteList.add(localQuote)
            }
            // Delete then save, so the table holds exactly this response's quotes, and nothing
            // when quote_list is empty.
            db.getQuoteDao().deleteAllQuotes()
            db.getQuoteDao().saveAllQuotes(localQuoteList)
        }
    }

    //Get Data from Local DB
  fun getSectionsCountFromLocalDB(id:Int):Int{
    // Each count getter passes id straight to its DAO query and returns that query's Int. None of
    // these methods suspend or switch threads, so they run on whichever thread calls them.
    return db.getDuaSectionDao().getSectionCount(id)
  }

    fun getDuasCountCountFromLocalDB(id:Int):Int{
        return db.getDuaDao().getDuasCount(id)
    }

    fun getEventsCountCountFromLocalDB(id:Int):Int{
        return db.getEventDao().getEventsCount(id)
    }

    fun getMujlisCountCountFromLocalDB(id:Int):Int{
        return db.getMujlisDao().getMujlisCount(id)
    }

    fun getQuotesCountCountFromLocalDB(id:Int):Int{
        return db.getQuoteDao().getQuotesCount(id)
    }


  /**
   * The list readers below return the DAO results unchanged, with no filtering or sorting in this
   * class.
   */
  fun getAllDuasSectionsFromLocalDB():List<DuaSection>{
      return db.getDuaSectionDao().getAllDuaSections()
  }

    fun getAllDuasFromLocalDB():List<Dua>{
        return db.getDuaDao().getAllDuas()
    }

    fun getDuaByIdFromLocalDB(dua_id:Int):Dua{
        return db.getDuaDao().getDuaById(dua_id)
    }

    /**
     * Verses were saved with their parent's server id, so dua_id here must be that same id, not a
     * dua's db_rec_id.
     */
    fun getAllVersesByDuaId(dua_id:Int):List<Verse>{
        return db.getVerseDao().getAllVersesByDuaId(dua_id)
    }

    fun getAllEventsFromLocalDB():List<Event>{
        return db.getEventDao().getAllEvents()
    }

    fun getAllMajlisFromLocalDB():List<Majlis>{
        return db.getMujlisDao().getAllMujlis()
    }

    fun getgetAllQuotesFromLocalDB():List<Quote>{
        return db.getQuoteDao().getAllQuotes()
    }

    /**
     * Writes a local file path for the given dua id through the DAO and returns the DAO's Int
     * result. The next saveDoasIntoLocalDB run deletes every dua row and rebuilds it from the
     * response, which replaces a path stored this way.
     */
    fun updateArabicAudioFilePathInLocalDB(localAudioFilePath:String,id:Int):Int{
        return db.getDuaDao().updateArabicAudioFilePath(localAudioFilePath,id)
    }

    /**
     * Works like the Arabic version, but writes the dz audio path.
     */
    fun updateDZAudioFilePathInLocalDB(localAudioFilePath:String,id:Int):Int{
        return db.getDuaDao().updateDZAudioFilePath(localAudioFilePath,id)
    }
}
