/*
 * Robolectric tests of the JSON save, download and error-serialising classes, run against a JDK
 * HttpServer on the loopback address and a free port. serve() registers a handler per path that
 * replays scripted status and body replies, and can be held back by a latch. finish() and
 * waitFor() run the main looper until a task's finish event arrives. Each test builds fresh tasks;
 * the state shared between tests is the process-wide RsDebug flag and the AppDiagnostics counters.
 */
package app.json

import app.util.AppDiagnostics
import app.util.RsErrorJson
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rs.lib.mp.RsDebug
import rs.lib.mp.RsError
import rs.lib.mp.json.MpJsonUtil
import rs.lib.mp.task.TaskEvent

@RunWith(RobolectricTestRunner::class)
class JsonTasksTest {
    @get:Rule
    val folder = TemporaryFolder()
    /**
     * Port 0 lets the system pick a free port, which serve() reads back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop(0)

    /**
     * Serves [replies] at [path], one a request; the last one stays.
     */
    private fun serve(path: String, vararg replies: Pair<Int, String>, gate: CountDownLatch? = null): String {
        // Each path has its own queue: with replies 500 then 200, the first request gets 500 and
        // every later one gets 200.
        val queue = ArrayDeque(replies.toList())
        server.createContext(path) { exchange ->
            gate?.await()
            val (status, body) = if (queue.size > 1) queue.removeFirst() else queue.first()
            val bytes = body.toByteArray()
            // The length is the byte count, which for ASCII text equals text.length, as the
            // progress assertions expect.
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        return "http://localhost:${server.address.port}$path"
    }

    /**
     * Starts the download and waits for its finish, and returns the task whether it ended done or
     * with an error.
     */
    private fun download(url: String): JsonDownloadTask = JsonDownloadTask(url).also { finish(it) }

    @Test
    fun saveWritesJsonOnItsOwnThreadOrOnTheExecutor() {
        val path = File(folder.root, "landscapes.json").path
        // Counters are compared with their values now, since other tests in the same process may
        // have moved them.
        val running = AppDiagnostics.runningThreadCount
        val total = AppDiagnostics.totalThreadCount
        val first = JsonDiskSaveTask(path, JSONObject().put("version", 1))
        first.start()
        // Right after start(), before the looper runs, the save's own thread must already count as
        // running.
        assertEquals(running + 1, AppDiagnostics.runningThreadCount)
        // start() was already called, so the action is empty and finish() only waits.
        finish(first) {}
        assertNull(first.error)
        assertEquals(running, AppDiagnostics.runningThreadCount)
        assertEquals(total + 1, AppDiagnostics.totalThreadCount)
        assertEquals(1, JSONObject(File(path).readText()).getInt("version"))

        val second = JsonDiskSaveTask(path, JSONObject().put("version", 2))
        // With an executor set, the save runs on it and the test checks that no new thread was
        // started.
        second.executor = Executor { it.run() }
        finish(second)
        assertNull(second.error)
        assertEquals(total + 1, AppDiagnostics.totalThreadCount)
        assertEquals(2, JSONObject(File(path).readText()).getInt("version"))
        // Two saves to the same path leave only the target file in the folder.
        assertEquals(listOf("landscapes.json"), folder.root.list()!!.toList())
    }

    @Test
    fun saveIntoAMissingFolderEndsWithAnError() {
        // The parent folder does not exist, so the write fails and the task must end with id error
        // and some details.
        val task = JsonDiskSaveTask(File(folder.root, "missing/landscapes.json").path, JSONObject())
        finish(task)
        assertEquals("error", task.error!!.id)
        assertNotNull(task.error!!.details)
    }

    @Test
    fun downloadParsesTheJsonAndForwardsProgress() {
        val text = """{"result":"ok","landscapes":[1,2]}"""
        val task = JsonDownloadTask(serve("/ok", 200 to text))
        val progress = ArrayList<TaskEvent>()
        task.onProgressSignal.add { progress.add(it as TaskEvent) }
        finish(task)
        assertNull(task.error)
        assertEquals("ok", MpJsonUtil.getString(task.mpJson as JsonObject, "result"))
        // The body is 34 characters, so the last progress event must report 34 units of 34.
        assertEquals(text.length.toLong(), progress.last().units)
        assertEquals(text.length.toLong(), progress.last().totalUnits)
        // With RsDebug off, no reply data is kept.
        assertNull(task.debugGetData())
    }

    @Test
    fun downloadEndsWithAnErrorForEachKindOfFailure() {
        // Debug mode is on only for this download and is reset in finally, so a failing download
        // cannot leave it on for other tests.
        RsDebug.enabled = true
        val failure = try {
            download(serve("/failure", 200 to """{"result":"failure"}"""))
        } finally {
            RsDebug.enabled = false
        }
        assertEquals("error", failure.error!!.id)
        // A reply whose result is failure ends with id error and the reply text as details, and
        // the parsed JSON is still kept.
        assertEquals("""{"result":"failure"}""", failure.error!!.details)
        assertEquals("""{"result":"failure"}""", failure.debugGetData())
        assertNotNull(failure.mpJson)

        // The template yields a literal dollar sign, so the body holds a $t key whose text must
        // become the details.
        val errorObject = download(serve("/error", 200 to """{"error":{"${'$'}t":"Unknown landscape"}}"""))
        assertEquals("Unknown landscape", errorObject.error!!.details)

        val notJson = download(serve("/text", 200 to "not json"))
        // For a body that is not JSON, the error id is the class name of the parse exception,
        // which must be a SerializationException type.
        assertTrue(SerializationException::class.java.isAssignableFrom(Class.forName(notJson.error!!.id)))

        val missing = download(serve("/missing", 404 to "gone"))
        assertTrue(missing.error!!.details!!.contains("404"))

        // Binding port 0 and then closing the socket gives a port that nothing listens on at that
        // moment.
        val port = ServerSocket(0).use { it.localPort }
        assertNotNull(download("http://localhost:$port/closed").error)
    }

    @Test
    fun cancelStopsTheDownloadAndRetryDownloadsAfresh() {
        val gate = CountDownLatch(1)
        val cancelled = JsonDownloadTask(serve("/slow", 200 to "{}", gate = gate))
        var finishes = 0
        cancelled.onFinishSignal.add { finishes++ }
        cancelled.start()
        // Cancelled right after start, while the server handler is still held at the gate.
        cancelled.cancel()
        gate.countDown()
        Thread.sleep(200)
        waitFor { true }
        // Exactly one finish event, the one from cancel(); anything the download posts later must
        // not finish the task again.
        assertEquals(1, finishes)
        assertTrue(cancelled.isCancelled)
        assertNull(cancelled.mpJson)

        val retried = download(serve("/flaky", 500 to "busy", 200 to "[1]"))
        assertNotNull(retried.error)
        // retry(true) is the action whose finish is awaited; this second request gets 200 with
        // [1].
        finish(retried) { retried.retry(true) }
        assertNull(retried.error)
        assertEquals("[1]", MpJsonUtil.toJsonString(retried.mpJson!!))
    }

    @Test
    fun errorIsWrittenToJsonAndMapAndReadBack() {
        val error = RsError("network", "Offline")
        val json = JSONObject()
        RsErrorJson.writeErrorToJson(error, json)
        val map = HashMap<String, JsonElement>()
        RsErrorJson.writeErrorToMap(error, map)
        // The JSONObject is turned to text and parsed again, because readError takes a kotlinx
        // JsonObject; both forms must read back the same id and message.
        for (read in listOf(RsErrorJson.readError(MpJsonUtil.parse(json.toString()) as JsonObject), RsErrorJson.readError(JsonObject(map)))) {
            assertEquals("network", read.id)
            assertEquals("Offline", read.message)
        }
    }
}
