// Stand-in for the app's API server (the base URL in retrofitModule), which can't be had here.
// It serves every endpoint of data/network/MyApi.kt from the JSON files in stubs/server/data, and
// the files that data points at from stubs/server/files. Run alone:
//   java ... brimerex.salaat.stub.ApiServerKt <port> <api key> [stubs/server]
package brimerex.salaat.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Answers are computed from [dir]/data on every request, so a test that edits a file there sees the
 * server change; `{base}` in the data stands for this server's own address. Requests without the
 * right ApiKey header get 401 and a ResponseMessage.
 */
class ApiServer(val dir: File, private val apiKey: String, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val deviceTokens = ArrayList<String>()
    val base: String get() = "http://127.0.0.1:${server.address.port}"
    /** What the app's retrofitModule takes as its base URL. */
    val apiUrl: String get() = "$base/api/"

    init {
        server.createContext("/api/") { exchange -> respond(exchange) { api(exchange) } }
        server.createContext("/files/") { exchange -> respond(exchange) { file(exchange) } }
    }

    fun start(): ApiServer {
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** A table of the data files with {base} replaced: sections, duas, events, majalis, quotes. */
    fun table(name: String): JsonArray =
        JsonParser.parseString(File(dir, "data/$name.json").readText().replace("{base}", base)).asJsonArray

    private fun respond(exchange: HttpExchange, answer: () -> Pair<Int, ByteArray>) {
        val (code, body) = try {
            answer()
        } catch (e: Exception) {
            Pair(500, message(e.toString()))
        }
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
        exchange.close()
    }

    private fun message(text: String) =
        Gson().toJson(mapOf("status" to 0, "ResponseMessage" to text)).toByteArray()

    private fun file(exchange: HttpExchange): Pair<Int, ByteArray> {
        val name = exchange.requestURI.path.removePrefix("/files/")
        val file = File(dir, "files/$name")
        if (name.contains("..") || !file.isFile) return Pair(404, ByteArray(0))
        return Pair(200, file.readBytes())
    }

    private fun form(exchange: HttpExchange): Map<String, String> =
        exchange.requestBody.readBytes().decodeToString().split("&").filter { it.contains("=") }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun api(exchange: HttpExchange): Pair<Int, ByteArray> {
        if (exchange.requestHeaders.getFirst("ApiKey") != apiKey) return Pair(401, message("Invalid ApiKey"))
        val data = JsonObject()
        val answer = JsonObject()
        answer.addProperty("status", 200)
        answer.addProperty("message", "Success")
        when ("${exchange.requestMethod} ${exchange.requestURI.path.removePrefix("/api/")}") {
            "GET all-doa" -> list(data, "sections", "section_count", "dua_sections_list")
            "GET fetch-all-doa" -> list(data, "duas", "dua_count", "doa_list")
            "GET all-events" -> list(data, "events", "event_count", "event_list")
            "GET all-majlis" -> list(data, "majalis", "majlis_count", "majlis_list")
            "GET all-quote" -> list(data, "quotes", "quote_count", "quote_list")
            "POST device-token" -> {
                val token = form(exchange)["device_token"] ?: return Pair(422, message("device_token is required"))
                synchronized(deviceTokens) { deviceTokens.add(token) }
                answer.addProperty("device_token", token)
            }
            "POST compare-db-data" -> {
                // true: the app holds as many rows as the server, false: it must download the table
                val counts = form(exchange)
                for ((field, table) in listOf("section_data" to "sections", "dua_data" to "duas", "event_data" to "events",
                    "majlis_data" to "majalis", "quote_data" to "quotes")) {
                    data.addProperty(field, counts[field]?.toIntOrNull() == table(table).size())
                }
            }
            else -> return Pair(404, message("No such endpoint"))
        }
        answer.add("successData", data)
        return Pair(200, Gson().toJson(answer as JsonElement).toByteArray())
    }

    private fun list(data: JsonObject, table: String, countField: String, listField: String) {
        val rows = table(table)
        data.addProperty(countField, rows.size())
        data.add(listField, rows)
    }
}

fun main(args: Array<String>) {
    val server = ApiServer(File(args.getOrElse(2) { "stubs/server" }), args.getOrElse(1) { "salaat-local-key" }, args.getOrElse(0) { "8080" }.toInt())
    server.start()
    println("API stand-in at ${server.apiUrl}")
}
