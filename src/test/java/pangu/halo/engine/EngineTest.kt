/*
 * Tests the engine's JVM side under Robolectric, where shadows stand in for native calls and
 * record what native code would receive. The SurfaceTexture shadow keeps the buffer size, so the
 * test can check what a holder's attach set. The vsync tests read the static frame list that
 * ShadowVsyncSynchronizer fills, and clear it before each phase they check. With the Choreographer
 * paused, vsyncs arrive only while idle() advances the main looper's clock.
 */
package pangu.halo.engine

import android.graphics.SurfaceTexture
import android.os.Looper
import com.quanevik.ve.stubs.ShadowEngine
import com.quanevik.ve.stubs.ShadowSurfaceTextureHolder
import com.quanevik.ve.stubs.ShadowVsyncSynchronizer
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSurfaceTexture

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EngineTest.SizedSurfaceTexture::class])
class EngineTest {
  /** Keeps the buffer size that a SurfaceTexture is given. */
  @Implements(SurfaceTexture::class)
  class SizedSurfaceTexture : ShadowSurfaceTexture() {
    /**
     * Stays [0, 0] until setDefaultBufferSize is called, so a missing call shows up as a mismatch.
     */
    var bufferSize = listOf(0, 0)

    @Implementation
    fun setDefaultBufferSize(width: Int, height: Int) {
      bufferSize = listOf(width, height)
    }
  }

  /**
   * The same static list that native_onFrame appends to, as {handle, frame time in ns}.
   */
  private val frames = ShadowVsyncSynchronizer.frames

  /** Lets [millis] pass on the main thread, a millisecond at a time. */
  private fun idle(millis: Long) = repeat(millis.toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1)) }

  @Before
  fun setUp() {
    // Vsyncs come as the clock moves, one frame interval apart.
    ShadowChoreographer.setPaused(true)
  }

  @Test
  fun loadsTheEngineOnce() {
    // As in a new process.
    Engine.loaded = false
    // Clears earlier records so that only this test's calls count; the second load() must not
    // reach native_init again.
    ShadowEngine.reset()
    Engine.load()
    Engine.load()
    assertEquals(listOf(NObject::class.java), ShadowEngine.initializedWith)
  }

  @Test
  fun surfaceTextureHolderHandsNativeCodeEachFrameUntilDetached() {
    // Native code makes holders through the private constructor.
    val holder =
        SurfaceTextureHolder::class.java
            .getDeclaredConstructor(Int::class.java, Int::class.java, Int::class.java)
            .apply { isAccessible = true }
            .newInstance(5, 64, 32)

    holder.attach()
    val surfaceTexture = shadowOf(holder.surface).surfaceTexture
    assertTrue(holder.surface.isValid)
    assertEquals(listOf(64, 32), Shadow.extract<SizedSurfaceTexture>(surfaceTexture).bufferSize)

    // Only the frame before detach() should reach native code; the one after it is dropped.
    holder.onFrameAvailable(surfaceTexture)
    holder.detach()
    holder.onFrameAvailable(surfaceTexture)
    holder.destroy()
    assertEquals(listOf("frame", "destroy"), ShadowSurfaceTextureHolder.calls)
  }

  @Test
  fun vsyncSynchronizerForwardsVsyncsAtTheTargetRate() {
    val sync = VsyncSynchronizer()
    assertTrue(sync.start(42, 30))
    idle(200)
    assertTrue(frames.size >= 3)
    assertTrue(frames.all { it[0] == 42L })
    // At 30 fps the interval is 1e9 / 30 ns, about 33,333,333 ns, so no two forwarded frames may
    // be closer than that.
    assertTrue(frames.zipWithNext().all { (a, b) -> b[1] - a[1] >= 33_333_333 })

    sync.start(42, 30)
    frames.clear()
    val first = 5_000_000_000L
    // Only 0, +33,333,333 and +66,666,666 pass: +33,333,332 is 1 ns short, and +50,000,000 is only
    // 16,666,667 ns after the last forwarded frame.
    for (time in listOf(first, first + 33_333_332, first + 33_333_333, first + 50_000_000, first + 66_666_666)) {
      sync.doFrame(time)
    }
    assertEquals(listOf(first, first + 33_333_333, first + 66_666_666), frames.map { it[1] })

    // A rate of 0 forwards every vsync, so three doFrame calls give three frames.
    sync.start(7, 0)
    frames.clear()
    for (time in 1L..3L) sync.doFrame(first + time)
    assertEquals(listOf(7L, 7L, 7L), frames.map { it[0] })
    sync.stop()
  }

  @Test
  fun aStartWithoutAHandleOrAStopFromAnotherThreadEndsTheSession() {
    val sync = VsyncSynchronizer()
    sync.start(42, 60)
    // A zero handle both fails the start and ends the session already running.
    assertFalse(sync.start(0, 60))
    assertFalse(sync.isRunning)
    frames.clear()
    idle(50)
    assertEquals(0, frames.size)

    sync.start(42, 60)
    var stopped = false
    val stopper = thread {
      sync.stop()
      stopped = true
    }
    Thread.sleep(100)
    // stop() waits for the main thread to remove the callback.
    assertFalse(stopped)
    // Idling the main looper lets it remove the callback, which releases the stopper thread.
    while (stopper.isAlive) idle(1)
    assertFalse(sync.isRunning)
    frames.clear()
    idle(50)
    assertEquals(0, frames.size)
  }
}
