/*
 * Robolectric tests of LandscapeInfo and LandscapeInfoCollection. They cover how changes gather
 * into deltas that apply() dispatches, the apply on a given thread, view matching by manifest id,
 * orientation and local path rules, id classification and the collection's delta reporting.
 * deltasOf() subscribes to an info's onChange and unwraps each delta from the b event's a field.
 * The collection is one for the whole process and g_2.c is a global switch, so tests reset the
 * switch in finally.
 */
package yo.lib.gl.stage.landscape

import android.content.res.Configuration
import android.os.Looper
import java.io.File
import n.a.a0.b
import n.a.t
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.g_2

@RunWith(RobolectricTestRunner::class)
class LandscapeInfoTest {
    private fun deltasOf(info: LandscapeInfo): List<LandscapeInfoDelta> {
        val deltas = ArrayList<LandscapeInfoDelta>()
        info.onChange.add { deltas.add((it as b).a as LandscapeInfoDelta) }
        return deltas
    }

    @Test
    fun realChangesGatherInOneDeltaThatApplyDispatchesOnce() {
        val info = LandscapeInfo("test.info")
        val deltas = deltasOf(info)
        // Three different changes made before apply() must come out as one delta with all set.
        info.setNew(true)
        info.like()
        info.setTrialTimestamp(5)
        info.apply()
        // A second apply() with nothing pending dispatches nothing.
        info.apply()
        assertEquals(1, deltas.size)
        assertSame(info, deltas[0].info)
        assertTrue(deltas[0].all)

        // The same values again are no real change, so this apply() adds no delta.
        info.setNew(true)
        info.like()
        info.setTrialTimestamp(5)
        info.apply()
        assertEquals(1, deltas.size)
    }

    @Test
    fun onItsThreadAnInfoAppliesByItselfAndAListenersChangeComesLater() {
        // Given the main looper's controller, a change is applied by a posted call rather than at
        // once.
        val info = LandscapeInfo("test.threaded", t.i().b)
        val deltas = deltasOf(info)
        // The listener's change during the first dispatch must arrive as a second, separate delta,
        // not be merged into the one being dispatched.
        info.onChange.add { if (deltas.size == 1) info.setReloadPending(true) }
        info.setRedownloadPending(true)
        assertEquals(0, deltas.size)
        // idle() runs the posted apply and then the apply posted by the listener's change.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, deltas.size)
        assertNotSame(deltas[0], deltas[1])
        assertTrue(info.isReloadPending)
    }

    @Test
    fun manifestViewsAreMatchedById() {
        val info = LandscapeInfo("test.views")
        info.setManifest(LandscapeManifest(arrayListOf(LandscapeViewManifest("main"), LandscapeViewManifest("day"), LandscapeViewManifest("night"))))
        val day = info.findViewById("day")
        // The new manifest reorders and adds views: the day view object is kept for the same id,
        // dusk gets a view, and the default view, main2, is not returned by findViewById.
        info.setManifest(LandscapeManifest(arrayListOf(LandscapeViewManifest("main2"), LandscapeViewManifest("night"), LandscapeViewManifest("day"), LandscapeViewManifest("dusk"))))
        assertSame(day, info.findViewById("day"))
        assertEquals("dusk", info.findViewById("dusk").manifest.id)
        assertEquals("main2", info.defaultView.manifest.id)
        assertNull(info.findViewById("main2"))
    }

    @Test
    fun orientationAndLocalPathRules() {
        val info = LandscapeInfo("test.orientation")
        val portrait = LandscapeViewInfo.OrientationInfo()
        info.setOrientationInfo(Configuration.ORIENTATION_PORTRAIT, portrait)
        assertSame(portrait, info.getOrientationInfo(Configuration.ORIENTATION_PORTRAIT))
        // The landscape orientation has its own info, distinct from the portrait one set above.
        assertNotSame(portrait, info.getOrientationInfo(Configuration.ORIENTATION_LANDSCAPE))
        // ORIENTATION_UNDEFINED is rejected on both get and set.
        assertThrows(IllegalArgumentException::class.java) { info.getOrientationInfo(Configuration.ORIENTATION_UNDEFINED) }
        assertThrows(IllegalArgumentException::class.java) { info.setOrientationInfo(Configuration.ORIENTATION_UNDEFINED, portrait) }

        // A file: id gives its path without the scheme as localPath.
        assertEquals("/sdcard/a", LandscapeInfo("file:///sdcard/a").localPath)
        // With g_2.c on, both localPath assignments below must throw.
        g_2.c = true
        try {
            assertThrows(RuntimeException::class.java) { info.localPath = "file:///sdcard/a" }
            assertThrows(RuntimeException::class.java) { LandscapeInfo("content://docs/a").localPath = "/sdcard/a" }
        } finally {
            g_2.c = false
        }
    }

    @Test
    fun landscapeIdRules() {
        assertEquals("/sdcard/a", LandscapeInfo.normalizeId("file:///sdcard/a"))
        assertEquals("test.a", LandscapeInfo.normalizeId("test.a"))
        assertEquals("file:///sdcard/a", LandscapeInfo.buildLocalLandscapeId(File("/sdcard/a")))
        assertTrue(LandscapeInfo.isLocal("file:///sdcard/a"))
        assertFalse(LandscapeInfo.isLocal(null))
        assertTrue(LandscapeInfo.isRemote("https://example.org/a"))
        // The scheme check is case-sensitive: upper-case HTTP is not remote.
        assertFalse(LandscapeInfo.isRemote("HTTP://example.org/a"))
        assertTrue(LandscapeInfo("content://docs/a").isContentUri)
        assertTrue(LandscapeInfo(LandscapeInfo.NATIVE_ID_PREFIX + "village").isNative)
        assertFalse(LandscapeInfo.isNative("test.village"))
        assertTrue(LandscapeInfo(LandscapeInfo.NATIVE_ID_PREFIX + "station").isPremium)
        // station is premium and station2 is not, so a prefix match on the id is not enough.
        assertFalse(LandscapeInfo(LandscapeInfo.NATIVE_ID_PREFIX + "station2").isPremium)
    }

    /**
     * The collection is one for the whole run and initComplete() can come once, so its rules
     * are checked in order in this one test.
     */
    @Test
    fun collectionReportsAddedAndChangedInfosInOneDelta() {
        // geti() returns the one collection of the run, so the ids used here must not clash with
        // other tests.
        val collection = LandscapeInfoCollection.geti()
        val deltas = ArrayList<LandscapeInfoCollectionDelta>()
        collection.onChange.add { deltas.add((it as b).a as LandscapeInfoCollectionDelta) }
        val early = LandscapeInfo("test.early")
        collection.put(early)
        collection.apply()
        // Before initComplete(), the collection reports nothing, even for a put followed by
        // apply().
        assertEquals(0, deltas.size)

        collection.initComplete()
        val added = LandscapeInfo("test.added")
        collection.put(added)
        early.setNew(true)
        // An added info and a change to an existing one, applied together, come out as one delta
        // keyed by id; the added entry carries the info itself.
        collection.apply()
        assertEquals(1, deltas.size)
        assertSame(added, deltas[0]["test.added"]!!.info)
        assertTrue(deltas[0]["test.early"]!!.all)
        assertTrue(collection.has("test.added") && collection.contains(added))
        assertSame(early, collection.get("test.early"))

        added.like()
        added.apply()
        // The info's own apply() comes first; the collection's apply() then reports only the
        // changed id.
        collection.apply()
        assertEquals(2, deltas.size)
        assertEquals(setOf("test.added"), deltas[1].keys)

        collection.remove("test.added")
        assertFalse(collection.has("test.added"))
        added.disLike()
        added.apply()
        collection.apply()
        // Once removed, an info's changes no longer reach the collection, so no third delta
        // appears.
        assertEquals(2, deltas.size)

        g_2.c = true
        try {
            // With g_2.c on, putting a second info under an id already held must throw.
            assertThrows(RuntimeException::class.java) { collection.put(LandscapeInfo("test.early")) }
        } finally {
            g_2.c = false
        }
    }
}
