package com.lansavan

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.DisplayMetricsHolder
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.quanevik.ve.stubs.FabricReactContext
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HaloTrackThumbnailViewTest {
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  private val context = FabricReactContext(activity.application)
  private val manager = HaloTrackThumbnailViewManager()
  private val root = FrameLayout(activity)

  @Before
  fun setUp() {
    DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(activity)
    activity.setContentView(root)
  }

  /** A view with its props as Fabric sends them, laid out in the activity. 100 px are 1 s. */
  private fun attach(vararg props: Any?): HaloTrackThumbnailLayout {
    val defaults = arrayOf<Any?>("viewWidth", 250.0, "height", 50.0, "pixelsPerSecond", 100.0, "mediaWidth", 100.0, "mediaHeight", 50.0)
    val view =
        manager.createView(
            3,
            ThemedReactContext(context, activity, null, 1),
            ReactStylesDiffMap(JavaOnlyMap.of(*defaults, *props)),
            null,
            JSResponderHandler())
    root.addView(view, FrameLayout.LayoutParams(250, 50))
    shadowOf(Looper.getMainLooper()).idle()
    return view
  }

  private fun tiles(view: HaloTrackThumbnailLayout) = (0 until view.childCount).map { view.getChildAt(it) as ImageView }

  /** Waits for the decoders and runs what they post to the main thread. */
  private fun settle(view: HaloTrackThumbnailLayout) {
    val deadline = System.currentTimeMillis() + 10_000
    do {
      Thread.sleep(20)
      shadowOf(Looper.getMainLooper()).idle()
    } while (tiles(view).any { it.drawable == null } && System.currentTimeMillis() < deadline)
  }

  private fun bitmap(tile: ImageView) = (tile.drawable as BitmapDrawable).bitmap

  private fun png(name: String, color: Int) =
      File(activity.cacheDir, name).apply {
        val image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
      }

  @Test
  fun imageTilesAreSizedFromTheMediaAndPlacedAlongTheTimeline() {
    val image = png("photo.png", Color.RED)
    for (source in listOf(image.path, "file://" + image.path)) {
      val view = attach("assetKind", "image", "sourcePath", source, "viewOffset", 50.0)
      settle(view)
      assertEquals(listOf(-50f, 50f, 150f, 250f), tiles(view).map { it.x })
      for (tile in tiles(view)) {
        assertEquals(listOf(100, 50), listOf(bitmap(tile).width, bitmap(tile).height))
        assertEquals(Color.RED, bitmap(tile).getPixel(50, 25))
      }
      root.removeView(view)
    }
    for (rotate in listOf(90.0, 270.0)) {
      val view = attach("assetKind", "image", "sourcePath", image.path, "rotate", rotate)
      assertEquals(25, tiles(view).first().width)
      root.removeView(view)
    }
  }

  @Test
  fun videoTilesShowTheFrameAtTheirSourceTimeClampedBeforeTheEnd() {
    val path = File(activity.cacheDir, "clip.mp4").path
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2500")
    val colors = mapOf(0L to Color.RED, 1_000_000L to Color.GREEN, 2_000_000L to Color.BLUE, 2_499_000L to Color.YELLOW)
    for ((time, color) in colors) {
      ShadowMediaMetadataRetriever.addFrame(path, time, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(color) })
    }

    val view = attach("assetKind", "video", "sourcePath", path, "viewWidth", 350.0)
    settle(view)

    assertEquals(colors.values.toList(), tiles(view).map { bitmap(it).getPixel(50, 25) })
  }

  @Test
  fun onlySupportedSourcesAndTheVisibleWindowGetTiles() {
    val image = png("still.png", Color.RED).path
    assertEquals(0, attach("assetKind", "audio", "sourcePath", image).childCount)
    assertEquals(0, attach("assetKind", "image", "sourcePath", "").childCount)

    val window = arrayOf<Any?>("assetKind", "image", "sourcePath", image, "viewWidth", 1000.0, "visibleIn", 5_000_000.0, "visibleOut", 6_000_000.0)
    assertEquals(listOf(300f, 400f, 500f, 600f, 700f), tiles(attach(*window)).map { it.x })
    assertEquals(listOf(100f, 200f, 300f, 400f, 500f), tiles(attach(*window, "clipIn", 2_000_000.0)).map { it.x })
  }

  @Test
  fun detachingDropsTheTilesAndADecodedFrameIsReusedFromTheCache() {
    val image = png("cached.png", Color.GREEN)
    val pending = attach("assetKind", "image", "sourcePath", image.path)
    val pendingTiles = tiles(pending)
    root.removeView(pending)
    assertEquals(0, pending.childCount)
    // Once the same frames are decoded for a new view, none reaches the detached one's tiles.
    settle(attach("assetKind", "image", "sourcePath", image.path))
    pendingTiles.forEach { assertNull(it.drawable) }

    // With the file gone, only the cache can still give the same frame.
    image.delete()
    val again = attach("assetKind", "image", "sourcePath", image.path)
    settle(again)
    tiles(again).forEach { assertEquals(Color.GREEN, bitmap(it).getPixel(50, 25)) }
  }
}
