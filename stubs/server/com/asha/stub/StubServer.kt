/*
 * Stand-in for the REST server of the Asha provider app (network/Urls.kt ENDPOINT), which is not
 * available here. It serves every route of ServiceApi.kt under /api/ on 127.0.0.1 from in-memory
 * data (Store), and serves uploaded images back under /storage/app/<relative path>.
 * HTTP: the JDK's com.sun.net.httpserver; multipart: commons-fileupload MultipartStream; JSON: Gson.
 * Routes and handlers are in Api.kt, the data in Store.kt.
 */
package com.asha.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.apache.commons.fileupload.MultipartStream
import org.apache.commons.fileupload.ParameterParser
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** An error answered as `{isSuccessful:false, status:"error", message}` with the given HTTP status. */
class ApiError(val status: Int, message: String) : RuntimeException(message)

fun fail(status: Int, message: String): Nothing = throw ApiError(status, message)

class Upload(val fileName: String, val contentType: String, val bytes: ByteArray)

/** One parsed API request: query + form fields in [params], JSON body in [json], file parts in [files]. */
class ApiRequest(
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val json: JsonObject?,
    val files: Map<String, Upload>,
    val headers: Headers
) {
    var pathId: Int? = null
    var token: String? = null
    var provider: Provider? = null
    val me: Provider get() = provider ?: fail(401, "Unauthenticated.")
    val lang: String
        get() = (params["lang"] ?: headers.getFirst("Accept-Language") ?: "ar").let { if (it.startsWith("en", true)) "en" else "ar" }

    fun has(name: String) = params.containsKey(name)
    /** The trimmed value, or null when absent or empty (Retrofit sends "" as `name=`). */
    fun opt(name: String): String? = params[name]?.trim()?.takeIf { it.isNotEmpty() }
    fun req(name: String): String = opt(name) ?: fail(422, "The ${name.replace('_', ' ')} field is required.")
    fun optInt(name: String): Int? = opt(name)?.let { it.toIntOrNull() ?: fail(422, "The ${name.replace('_', ' ')} must be an integer.") }
    fun reqInt(name: String): Int = optInt(name) ?: fail(422, "The ${name.replace('_', ' ')} field is required.")
}

class Route(val method: String, pattern: String, val auth: Boolean, val handler: (ApiRequest) -> Map<String, Any?>) {
    val regex = Regex(pattern.replace("{id}", "(\\d+)"))
}

class StubServer {
    val store = Store()
    private val logLines = CopyOnWriteArrayList<String>()
    val log: List<String> get() = logLines
    private val lock = Any()
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val api = Api(store, { storageUrl }, ::addLog)
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    val port: Int get() = server?.address?.port ?: error("StubServer is not started")
    val baseUrl: String get() = "http://127.0.0.1:$port/api/"
    val storageUrl: String get() = "http://127.0.0.1:$port/storage/app/"

    fun start(port: Int = 0): StubServer {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        s.executor = pool
        s.createContext("/") { ex -> serve(ex) }
        s.start()
        server = s
        executor = pool
        addLog("listening on $baseUrl")
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** Every log line is kept in [log] and printed to stdout. */
    fun addLog(line: String) {
        logLines.add(line)
        println("[stub-server] $line")
    }

    private class Reply(val status: Int, val body: ByteArray, val type: String)

    private fun json(status: Int, body: Any): Reply = Reply(status, gson.toJson(body).toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val reply = try {
            when {
                path.startsWith("/storage/app/") -> storageFile(URLDecoder.decode(path.removePrefix("/storage/app/"), "UTF-8"))
                path.startsWith("/api/") -> apiCall(ex, path.removePrefix("/api/").trim('/'))
                else -> fail(404, "Not found.")
            }
        } catch (e: ApiError) {
            json(e.status, errorBody(e.message ?: "Error."))
        } catch (e: JsonParseException) {
            json(422, errorBody("The request body is not valid JSON."))
        } catch (e: Exception) {
            addLog("error on ${ex.requestMethod} $path: $e")
            e.printStackTrace()
            json(500, errorBody("Server error: ${e.message ?: e.javaClass.simpleName}"))
        }
        addLog("${ex.requestMethod} $path -> ${reply.status}")
        try {
            ex.responseHeaders.add("Content-Type", reply.type)
            ex.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            ex.responseBody.use { it.write(reply.body) }
        } finally {
            ex.close()
        }
    }

    private fun errorBody(message: String) = linkedMapOf("isSuccessful" to false, "status" to "error", "message" to message)

    private fun storageFile(rel: String): Reply {
        val file = synchronized(lock) { store.files[rel] } ?: fail(404, "File not found.")
        return Reply(200, file.bytes, file.contentType)
    }

    private fun apiCall(ex: HttpExchange, path: String): Reply {
        val params = LinkedHashMap<String, String>()
        val files = LinkedHashMap<String, Upload>()
        var json: JsonObject? = null
        parseQuery(ex.requestURI.rawQuery, params)
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val body = ex.requestBody.use { it.readBytes() }
        if (body.isNotEmpty()) when {
            type.startsWith("multipart/", true) -> parseMultipart(type, body, params, files)
            type.contains("json", true) -> {
                val element = gson.fromJson(String(body, Charsets.UTF_8), JsonElement::class.java)
                if (element == null || !element.isJsonObject) fail(422, "The request body must be a JSON object.")
                json = element.asJsonObject
                for ((k, v) in element.asJsonObject.entrySet()) if (v.isJsonPrimitive) params.putIfAbsent(k, v.asString)
            }
            type.startsWith("application/x-www-form-urlencoded", true) -> parseQuery(String(body, Charsets.ISO_8859_1), params)
        }
        val request = ApiRequest(ex.requestMethod.uppercase(), path, params, json, files, ex.requestHeaders)
        return json(200, synchronized(lock) { api.handle(request) })
    }

    private fun parseQuery(raw: String?, into: MutableMap<String, String>) {
        if (raw.isNullOrEmpty()) return
        for (pair in raw.split('&')) {
            if (pair.isEmpty()) continue
            val key = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
            val value = if ('=' in pair) URLDecoder.decode(pair.substringAfter('='), "UTF-8") else ""
            into.putIfAbsent(key, value)
        }
    }

    private fun parseMultipart(contentType: String, body: ByteArray, params: MutableMap<String, String>, files: MutableMap<String, Upload>) {
        val parser = ParameterParser().apply { isLowerCaseNames = true }
        val boundary = parser.parse(contentType, ';')["boundary"] ?: fail(422, "The multipart boundary is missing.")
        val stream = MultipartStream(ByteArrayInputStream(body), boundary.toByteArray(Charsets.ISO_8859_1), 8192, null)
        stream.headerEncoding = "UTF-8"
        var more = stream.skipPreamble()
        while (more) {
            val headers = stream.readHeaders().split("\r\n").filter { ':' in it }
                .associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
            val data = ByteArrayOutputStream().also { stream.readBodyData(it) }.toByteArray()
            val disposition = parser.parse(headers["content-disposition"] ?: "", ';')
            val name = disposition["name"]
            val fileName = disposition["filename"]
            if (name != null) {
                if (fileName != null) files[name] = Upload(fileName, headers["content-type"] ?: "application/octet-stream", data)
                else params.putIfAbsent(name, String(data, Charsets.UTF_8))
            }
            more = stream.readBoundary()
        }
    }

    companion object {
        /** Standalone: port from args[0] (default 8080); runs until killed. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer().start(args.getOrNull(0)?.toIntOrNull() ?: 8080)
            println("Stub server running at ${server.baseUrl} (storage ${server.storageUrl})")
        }
    }
}
