/*
 * Runs the app's download path over HTTP against an ApiServer serving a fresh copy of
 * stubs/server. A DoaViewModel sits over a DuaRepository built from the app's retrofitModule.
 * compare sends the local row counts and gets back one flag per table, true when that table is
 * current. sync downloads each table flagged false, as HomeFragment's getDB does. The tests then
 * rewrite the server's data files to check that additions and emptied tables are detected and
 * downloaded again.
 */
package brimerex.salaat.data

import androidx.lifecycle.SavedStateHandle
import brimerex.salaat.AppHost
import brimerex.salaat.R
import brimerex.salaat.data.network.NetworkConnectionInterceptor
import brimerex.salaat.data.repositories.DuaRepository
import brimerex.salaat.data.viewmodels.DoaViewModel
import brimerex.salaat.stub.ApiServer
import com.google.gson.JsonArray
import com.ixteria.labina.data.network.retrofitModule.retrofitModule
import com.ixteria.labina.util.ApiException
import kotlinx.coroutines.runBlocking
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private lateinit var server: ApiServer
    private lateinit var viewModel: DoaViewModel
    private val app = RuntimeEnvironment.getApplication()
    private val key = app.getString(R.string.ApiKey)

    @Before
    fun start() {
        // The server is started, and its URL published, before the Retrofit client below is built.
        server = AppHost.startServer()
        val module = retrofitModule()
        val api = module.provideRetrofit(NetworkConnectionInterceptor(app), module.provideLoggingInterceptor())
        // the database is a process-wide singleton, which Robolectric keeps from test to test
        val db = module.provideAppDB(app).apply { clearAllTables() }
        // An empty SavedStateHandle; these tests only call the view model's data methods.
        viewModel = DoaViewModel(DuaRepository(api, db), SavedStateHandle())
    }

    @After
    fun stop() = server.stop()

    /**
     * The order is sections, duas, events, majalis, quotes. It matches serverCounts and the flags
     * from compare, so the lists compare index by index.
     */
    private fun counts() = runBlocking {
        listOf(viewModel.getSectionsCountFromLocalDB(1), viewModel.getDuasCountCountFromLocalDB(1), viewModel.getEventsCountCountFromLocalDB(1),
            viewModel.getMujlisCountCountFromLocalDB(1), viewModel.getQuotesCountCountFromLocalDB(1))
    }

    /**
     * Kotlin lists destructure up to five components, which is exactly the five counts. A null
     * result from compareDBData throws at !! and fails the test.
     */
    private fun compare() = runBlocking {
        val (s, d, e, m, q) = counts()
        viewModel.compareDBData(key, s, d, e, m, q)!!.successData.let {
            listOf(it.section_data, it.dua_data, it.event_data, it.majlis_data, it.quote_data)
        }
    }

    /** HomeFragment's getDB: each outdated table downloaded into Room. */
    private fun sync() = runBlocking {
        // runBlocking waits for the download calls, but the rows land in Room afterwards in the
        // background. That is why every sync is followed by AppHost.await on the counts.
        val outdated = compare()
        if (!outdated[0]) viewModel.getAllSections(key)
        if (!outdated[1]) viewModel.getAllDoas(key)
        if (!outdated[2]) viewModel.getAllEvents(key)
        if (!outdated[3]) viewModel.getAllMajlis(key)
        if (!outdated[4]) viewModel.getAllQuote(key)
    }

    /**
     * The size of each data array the server holds, in the same table order as counts.
     */
    private fun serverCounts() = listOf("sections", "duas", "events", "majalis", "quotes").map { server.table(it).size() }

    @Test
    fun syncDownloadsEachOutdatedTable() {
        // The server records the posted token in deviceTokens. With the database empty, every
        // table is reported as outdated.
        assertEquals(200, runBlocking { viewModel.sendFcmToken(key, "device-1")!!.status })
        assertEquals(listOf("device-1"), server.deviceTokens)
        assertEquals(listOf(false, false, false, false, false), compare())

        sync()
        AppHost.await({ counts() }) { it == serverCounts() }
        assertEquals(listOf(true, true, true, true, true), compare())
        val sections = runBlocking { viewModel.getDuasSectionsFromLocalDB() }
        // Local sections must come back in the same order as the server's sections file.
        assertEquals(server.table("sections").map { it.asJsonObject["english_title"].asString }, sections.map { it.english_title })
        val firstDua = server.table("duas")[0].asJsonObject
        assertEquals(firstDua["verses"].asJsonArray.size(), runBlocking { viewModel.getAllVersesByDuaId(firstDua["id"].asInt) }.size)
        // The stored audio URL has to point at this server's base address.
        assertTrue(runBlocking { viewModel.getDuaByIdFromLocalDB(firstDua["id"].asInt) }.arabic_audio_url!!.startsWith(server.base))
    }

    @Test
    fun changedAndEmptiedTablesAreReportedAndDownloaded() {
        sync()
        AppHost.await({ counts() }) { it == serverCounts() }
        // the server gains a majlis and loses all its quotes
        val dir = server.dir
        val majalis = server.table("majalis")
        // A deep copy of the first majlis with id 99 and majlis_number "99", so the server now has
        // one majlis more.
        majalis.add(majalis[0].deepCopy().asJsonObject.apply { addProperty("id", 99); addProperty("majlis_number", "99") })
        File(dir, "data/majalis.json").writeText(majalis.toString())
        File(dir, "data/quotes.json").writeText(JsonArray().toString())
        // The files are rewritten in the server's directory. Only majalis and quotes now differ
        // from the local counts.
        assertEquals(listOf(true, true, true, false, false), compare())

        sync()
        // The emptied quotes table must also be emptied locally, not left as it was. The majalis
        // count must grow to the server's new size.
        AppHost.await({ runBlocking { viewModel.getgetAllQuotesFromLocalDB().size to viewModel.getAllMajlisFromLocalDB().size } }) { it == (0 to majalis.size()) }
        assertEquals(listOf(true, true, true, true, true), compare())
        assertTrue(runBlocking { viewModel.getAllMajlisFromLocalDB() }.any { it.majlis_number == "99" })
    }

    @Test
    fun aWrongApiKeyIsAnApiException() {
        try {
            // The server answers a wrong key with 401 and an Invalid ApiKey message, which the
            // repository raises as ApiException.
            runBlocking { viewModel.getAllSections("not-the-key") }
            fail("no exception")
        } catch (e: ApiException) {
            assertEquals("Invalid ApiKey\nError Code: 401", e.message)
        }
    }
}
