/*
 * Robolectric tests of LandscapeLoadTaskFactory and its load tasks. They use CallerLandscape,
 * whose preload outcome follows the ending of the info id, and PhotoLandscape reading a jpg from a
 * temporary folder. register() puts a LandscapeInfo with a landscape class into the process-wide
 * collection before the factory is asked for that id. CallerLandscape.made keeps every instance
 * and is never cleared, so tests take the newest with made.last().
 */
package yo.lib.gl.stage.landscape

import app.json.finish
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rs.lib.mp.RsError
import rs.lib.mp.task.Task
import yo.lib.gl.stage.YoStage
import yo.lib.gl.stage.landscape.photo.PhotoLandscape
import yo.lib.gl.stage.landscape.photo.PhotoLandscapeLoadTask

/**
 * A landscape class of the library's caller. Its preload follows the id of the info that init()
 * gave it: "fail" ends with [preloadError], "hang" never ends, any other id is done on the next
 * loop.
 */
class CallerLandscape : Landscape() {
    var isDisposed = false

    init {
        // The load task makes the instance, so this list is the test's only handle on it.
        made.add(this)
    }

    override fun createPreloadTask(stage: YoStage): Task = object : Task() {
        override fun doStart() {
            when {
                // The outcome is posted rather than given at once, so the task finishes on a later
                // loop of the main looper.
                myInfo.id.endsWith("fail") -> getThreadController().post { errorFinish(preloadError) }
                // The task is left running, so only cancel() can end it.
                myInfo.id.endsWith("hang") -> {}
                else -> getThreadController().post { done() }
            }
        }
    }

    override fun dispose() {
        super.dispose()
        // Lets the cancel test see that dispose() ran.
        isDisposed = true
    }

    companion object {
        val preloadError = RsError("preload", "Preload failed")
        val made = ArrayList<CallerLandscape>()
    }
}

@RunWith(RobolectricTestRunner::class)
class LandscapeLoadTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val stage = YoStage()

    @Suppress("UNCHECKED_CAST")
    private fun register(id: String, landscapeClass: Class<out Landscape>): LandscapeInfo {
        val info = LandscapeInfo(id)
        // The cast only changes the generic type the setter takes.
        info.landscapeClass = landscapeClass as Class<Landscape>
        LandscapeInfoCollection.geti().put(info)
        return info
    }

    @Test
    fun registeredClassIsMadeInitedAndPreloaded() {
        register("test.load", CallerLandscape::class.java)
        val task = LandscapeLoadTaskFactory.build(stage, "test.load")
        assertTrue(task is LandscapeClassLoadTask)
        finish(task)
        assertNull(task.error)
        // task.landscape must be the very instance the load task made.
        assertSame(CallerLandscape.made.last(), task.landscape)

        register("test.sky", SkyLandscape::class.java)
        val sky = LandscapeLoadTaskFactory.build(stage, "test.sky")
        var finished = false
        sky.onFinishSignal.add { finished = true }
        // SkyLandscape's preload is a bare Task with no children, which Task.doStart() finishes at
        // once, so the whole load ends inside start() without running the looper.
        sky.start()
        assertTrue(finished)
        assertTrue(sky.landscape is SkyLandscape)
    }

    @Test
    fun photoUnderAPathOrUrlIsReadAndDecoded() {
        // A 4 by 3 jpg named PHOTO_FILE_NAME; decoding must give back those dimensions.
        ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", File(folder.root, LandscapeInfo.PHOTO_FILE_NAME))
        for (id in listOf(folder.root.absolutePath, "file://" + folder.root.absolutePath)) {
            val task = LandscapeLoadTaskFactory.build(stage, id)
            assertTrue(task is PhotoLandscapeLoadTask)
            finish(task)
            assertNull(task.error)
            val photo = (task.landscape as PhotoLandscape).photo
            assertEquals(4, photo.width)
            assertEquals(3, photo.height)
        }
    }

    @Test
    fun loadsEndWithTheirErrors() {
        // ID_RANDOM is refused when the task is built, not when it runs.
        assertThrows(IllegalArgumentException::class.java) { LandscapeLoadTaskFactory.build(stage, LandscapeInfo.ID_RANDOM) }

        val unknown = LandscapeLoadTaskFactory.build(stage, "test.unknown")
        finish(unknown)
        // An id with nothing registered gives a task that ends with id error once started.
        assertEquals("error", unknown.error!!.id)

        register("test.fail", CallerLandscape::class.java)
        val failed = LandscapeLoadTaskFactory.build(stage, "test.fail")
        finish(failed)
        // The child's error object is passed up unchanged, because Task's child listener calls
        // errorFinish(childError).
        assertSame(CallerLandscape.preloadError, failed.error)

        // The folder exists but has no photo, so opening the stream fails and the preload ends
        // with an error.
        val noPhoto = LandscapeLoadTaskFactory.build(stage, folder.newFolder("empty").absolutePath)
        finish(noPhoto)
        assertNotNull(noPhoto.error)
    }

    @Test
    fun cancelAfterStartDisposesTheLandscape() {
        register("test.hang", CallerLandscape::class.java)
        val task = LandscapeLoadTaskFactory.build(stage, "test.hang")
        task.start()
        val made = CallerLandscape.made.last()
        // Cancelling while the preload hangs must dispose the landscape that was made and clear
        // task.landscape.
        task.cancel()
        assertTrue(task.isCancelled)
        assertNull(task.landscape)
        assertTrue(made.isDisposed)
    }
}
