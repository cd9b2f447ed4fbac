/*
 * Checks DuaRepository's Room reads and writes, and the way SafeApiRequest turns HTTP errors into
 * ApiException, under Robolectric. The repository gets a Retrofit MyApi that these tests never
 * call, together with the app's AppDatabase. Responses are parsed from JSON literals with Gson and
 * handed to the save methods. Those methods write in the background, so each read polls through
 * awaitRows before its assertions run.
 */
package brimerex.salaat.data

import brimerex.salaat.data.db.AppDatabase
import brimerex.salaat.data.network.MyApi
import brimerex.salaat.data.network.responses.SuccessResponse
import brimerex.salaat.data.repositories.DuaRepository
import com.google.gson.Gson
import com.ixteria.labina.data.network.SafeApiRequest
import com.ixteria.labina.util.ApiException
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class DuaRepositoryTest {

    private val repository = DuaRepository(
        Retrofit.Builder().baseUrl("http://localhost/").build().create(MyApi::class.java),
        AppDatabase(RuntimeEnvironment.getApplication())
    )

    /**
     * Gson fills SuccessResponse by field name and leaves keys absent from the literal unset; the
     * last check in the first test relies on this to build a response with no successData.
     */
    private fun response(json: String) = Gson().fromJson(json, SuccessResponse::class.java)

    /** The repository writes on Coroutines.io and returns at once; wait for the rows. */
    private fun <T> awaitRows(read: () -> T, done: (T) -> Boolean): T {
        // Up to 200 tries 25 ms apart, about 5 seconds. Unlike AppHost.await it never idles the
        // main looper, so it only waits for work on background threads. After the last try it
        // returns the final read without failing, and the assertion that follows reports the
        // mismatch.
        repeat(200) {
            val value = read()
            if (done(value)) return value
            Thread.sleep(25)
        }
        return read()
    }

    @Test
    fun savedResponsesAreReadBackFromRoom() {
        // The sections arrive Evening first, and the read below expects Morning first. Dua 11 is
        // listed under both sections.
        repository.saveSectionsIntoLocalDB(response("""{"status":200,"successData":{"section_count":2,
            "dua_sections_list":[
              {"id":7,"section_number":2,"english_title":"Evening","doa_list":[{"id":11}]},
              {"id":3,"section_number":1,"english_title":"Morning","doa_list":[{"id":10},{"id":11}]}]}}"""))
        // Dua 10 has two verses and an arabic_audio_url. Dua 11 has one verse and no audio fields.
        repository.saveDoasIntoLocalDB(response("""{"status":200,"successData":{"dua_count":2,"doa_list":[
              {"id":10,"english_title":"First","arabic_audio_url":"http://x/a.mp3","verses":[
                {"id":1,"dua_arabic":"a1","arabic_sync":"0"},{"id":2,"dua_arabic":"a2","arabic_sync":"4000"}]},
              {"id":11,"english_title":"Second","verses":[{"id":3,"dua_arabic":"b1"}]}]}}"""))

        val sections = awaitRows({ repository.getAllDuasSectionsFromLocalDB() }) { it.size == 2 }
        assertEquals(listOf("Morning", "Evening"), sections.map { it.english_title })
        assertEquals(listOf(10, 11), sections[0].doa_list.map { it.id })
        assertEquals(2, repository.getSectionsCountFromLocalDB(1))

        // Waits until dua 11's verse can be read before the dua count and dua 10's verses are
        // checked.
        awaitRows({ repository.getAllVersesByDuaId(11) }) { it.size == 1 }
        assertEquals(2, repository.getDuasCountCountFromLocalDB(1))
        assertEquals(listOf("a1", "a2"), repository.getAllVersesByDuaId(10).map { it.dua_arabic })
        assertEquals("First", repository.getDuaByIdFromLocalDB(10).english_title)

        // Returns 1, and dua 10's arabic_audio_url then reads back as the new path. Dua 11, saved
        // without audio, still has a null dz_audio_url.
        assertEquals(1, repository.updateArabicAudioFilePathInLocalDB("/local/a.mp3", 1))
        assertEquals("/local/a.mp3", repository.getDuaByIdFromLocalDB(10).arabic_audio_url)
        assertEquals(null, repository.getDuaByIdFromLocalDB(11).dz_audio_url)

        // a response without successData keeps the stored duas
        val job = repository.saveDoasIntoLocalDB(response("{\"status\":200}"))
        // The save returns the Job it launched, and join waits for it. A coroutine that throws
        // also ends cancelled, so isCancelled being false shows that the write without successData
        // finished without an exception.
        runBlocking { job.join() }
        assertFalse(job.isCancelled)
        assertEquals("First", repository.getDuaByIdFromLocalDB(10).english_title)
    }

    @Test
    fun serverErrorsBecomeApiExceptions() {
        // An anonymous subclass is enough here, since only apiRequest is needed.
        val request = object : SafeApiRequest() {}
        fun messageOf(body: String): String? = try {
            // If apiRequest returns instead of throwing, fail raises an AssertionError. That error
            // is not an ApiException, so it escapes the catch and fails the test.
            runBlocking { request.apiRequest { Response.error<Any>(401, body.toResponseBody()) } }
            fail("no exception"); null
        } catch (e: ApiException) {
            e.message
        }
        // The message is the body's ResponseMessage, a newline, then "Error Code: " and the HTTP
        // status. A body that is not JSON leaves the first part empty but keeps the code.
        assertEquals("Wrong key\nError Code: 401", messageOf("""{"ResponseMessage":"Wrong key"}"""))
        assertEquals("\nError Code: 401", messageOf("not json"))
    }
}
