/*
 * Draws a horizontal strip of thumbnail tiles for a video or image clip, each tile as wide as the
 * media aspect ratio allows at the strip's height. Prop changes, size changes and attachment all
 * lead to a single posted refresh. That refresh cancels this view's pending
 * HaloThumbnailCoordinator requests, works out which tile positions fall inside the view and the
 * visible window, reuses or creates an ImageView per tile key and requests missing bitmaps. Tiles
 * that a refresh does not produce again are removed. Lengths are in dp and converted with
 * PixelUtil, while times are in microseconds.
 */
package com.lansavan

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.facebook.react.uimanager.PixelUtil
import java.lang.ref.WeakReference
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class HaloTrackThumbnailLayout(context: Context) : FrameLayout(context) {
  data class Props(
    val sourcePath: String = "",
    val assetKind: String = "none",
    val viewWidth: Double = 0.0,
    val height: Double = 0.0,
    val pixelsPerSecond: Double = 0.0,
    val viewOffset: Double = 0.0,
    val sourceIn: Double = 0.0,
    val sourceOut: Double = 0.0,
    val visibleIn: Double = 0.0,
    val visibleOut: Double = 0.0,
    val clipIn: Double = 0.0,
    val mediaWidth: Int = 0,
    val mediaHeight: Int = 0,
    val rotate: Int = 0,
    val durationUs: Double = 0.0,
    val layoutRevision: Int = 0
  )

  private data class TimePoint(
    val sourceUs: Long,
    val showX: Double,
    val index: Int
  )

  private var props = Props()
  /**
   * Stays true from post until the runnable starts, so any number of triggers in between produce
   * only one refresh.
   */
  private var refreshPosted = false
  /**
   * Maps each tile key to its ImageView, and every value is also a child of this layout; a tile's
   * key decides whether the tile is reused or rebuilt.
   */
  private val tileViews = linkedMapOf<String, ImageView>()
  private val refreshRunnable = Runnable {
    refreshPosted = false
    refreshTiles()
  }

  companion object {
    private const val US_PER_SECOND = 1_000_000.0
  }

  init {
    clipChildren = true
    clipToPadding = true
  }

  fun updateProps(reducer: (Props) -> Props) {
    val nextProps = reducer(props)

    // Data-class equality means a reducer that changes nothing does not schedule a refresh.
    if (nextProps == props) {
      return
    }

    props = nextProps
    scheduleRefresh()
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    scheduleRefresh()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    scheduleRefresh()
  }

  override fun onDetachedFromWindow() {
    // Drops a queued refresh and resets the flag so that the next attach can post again.
    removeCallbacks(refreshRunnable)
    refreshPosted = false
    HaloThumbnailCoordinator.cancelAllForSubscriber(this)
    clearTiles()
    super.onDetachedFromWindow()
  }

  private fun scheduleRefresh() {
    if (refreshPosted) {
      return
    }

    refreshPosted = true
    post(refreshRunnable)
  }

  private fun refreshTiles() {
    HaloThumbnailCoordinator.cancelAllForSubscriber(this)

    if (!isSupportedKind(props.assetKind) || props.sourcePath.isEmpty()) {
      clearTiles()
      return
    }

    // Explicit props take priority; otherwise the measured pixel size is converted to dp.
    val paintWidth = if (props.viewWidth > 0) props.viewWidth else PixelUtil.toDIPFromPixel(width.toFloat()).toDouble()
    val paintHeight = if (props.height > 0) props.height else PixelUtil.toDIPFromPixel(height.toFloat()).toDouble()
    // Returns without clearing, so the current tiles stay until a usable size and scale arrive.
    if (paintWidth <= 0 || paintHeight <= 0 || props.pixelsPerSecond <= 0) {
      return
    }

    // Example: 1920x1080 media at a height of 40 gives 1920/1080*40 ≈ 71.1 dp.
    val tileWidth = computeTileWidth(props.mediaWidth, props.mediaHeight, props.rotate, paintHeight)
    val tileWidthPx = max(1, PixelUtil.toPixelFromDIP(tileWidth).roundToInt())
    val tileHeightPx = max(1, PixelUtil.toPixelFromDIP(paintHeight).roundToInt())
    val usedKeys = linkedSetOf<String>()
    val kindName = if (props.assetKind == "image") "image" else "video"
    val localPath = HaloThumbnailCoordinator.localPath(props.sourcePath)
    // Time covered by one tile: at 71.1 dp and 100 dp per second, that is 0.711 s, or 711,000 µs.
    val tileDurationUs = tileWidth / props.pixelsPerSecond * US_PER_SECOND
    val hasVisibleWindow = props.visibleOut > props.visibleIn
    // Narrow the source range to the visible window, keeping one tile of margin on each side.
    val sourceMinUs = if (hasVisibleWindow) {
      max(props.sourceIn, props.sourceIn + props.visibleIn - props.clipIn - tileDurationUs)
    } else {
      props.sourceIn
    }
    // A sourceOut that is not after sourceIn is treated as having no upper bound.
    val sourceOutUs = props.sourceOut.takeIf { it > props.sourceIn } ?: Double.MAX_VALUE
    val sourceMaxUs = if (hasVisibleWindow) {
      min(sourceOutUs, props.sourceIn + props.visibleOut - props.clipIn + tileDurationUs)
    } else {
      sourceOutUs
    }
    val timePoints = computeTimePoints(tileWidth, paintWidth, sourceMinUs, sourceMaxUs)

    for (point in timePoints) {
      if (hasVisibleWindow) {
        // Converts the tile's source time into timeline time, so it can be compared with the
        // visible window using one tile of slack on each side.
        val timelineUs = props.clipIn + (point.sourceUs - props.sourceIn)
        if (
          timelineUs + tileDurationUs < props.visibleIn - tileDurationUs ||
            timelineUs > props.visibleOut + tileDurationUs
        ) {
          continue
        }
      }

      val key = HaloThumbnailCoordinator.cacheKey(kindName, localPath, point.sourceUs, tileWidthPx, tileHeightPx)
      // The key includes the index and showX rounded to two decimals, so any change to viewOffset
      // produces new keys and new views, and the old ones are removed as stale.
      val tileKey = "$key:${point.index}:${"%.2f".format(point.showX)}"

      usedKeys += tileKey
      val imageView = tileViews.getOrPut(tileKey) {
        ImageView(context).apply {
          scaleType = ImageView.ScaleType.CENTER_CROP
          addView(this)
        }
      }
      layoutTile(imageView, point.showX, tileWidth, paintHeight)

      // A tile that already shows a bitmap needs no new request.
      if (imageView.drawable != null) {
        continue
      }

      // Weak references keep a pending request from holding on to a detached layout or a discarded
      // tile.
      val layoutRef = WeakReference(this)
      val viewRef = WeakReference(imageView)

      HaloThumbnailCoordinator.request(
        kindName,
        localPath,
        point.sourceUs,
        tileWidthPx,
        tileHeightPx,
        this
      ) { bitmap ->
        val layout = layoutRef.get()
        val view = viewRef.get()
        // The identity check drops results for tiles that were removed or replaced under the same
        // key after the request was made.
        if (bitmap != null && layout != null && view != null && layout.tileViews[tileKey] === view) {
          view.setImageBitmap(bitmap)
        }
      }
    }

    // filterKeys returns a new map, so tileViews can be changed inside the loop below.
    val staleKeys = tileViews.filterKeys { !usedKeys.contains(it) }

    for ((key, view) in staleKeys) {
      removeView(view)
      tileViews.remove(key)
    }
  }

  /**
   * A rotation of 90 or 270 swaps the media dimensions; with unknown dimensions the tile is
   * square, meaning its width equals the height.
   */
  private fun computeTileWidth(mediaWidth: Int, mediaHeight: Int, rotate: Int, height: Double): Double {
    val width = if (rotate == 90 || rotate == 270) mediaHeight else mediaWidth
    val normalizedHeight = if (rotate == 90 || rotate == 270) mediaWidth else mediaHeight

    if (width <= 0 || normalizedHeight <= 0 || height <= 0) {
      return max(1.0, height)
    }

    return max(1.0, width.toDouble() / normalizedHeight * height)
  }

  private fun computeTimePoints(
    tileWidth: Double,
    viewWidth: Double,
    minSourceUs: Double,
    maxSourceUs: Double
  ): List<TimePoint> {
    if (tileWidth <= 0 || viewWidth <= 0 || props.pixelsPerSecond <= 0) {
      return emptyList()
    }

    val points = mutableListOf<TimePoint>()
    // Starts one tile before the tile that contains minSourceUs. Example: 2,000,000 µs at 100 dp/s
    // with 50 dp tiles gives floor(4) - 1 = 3, so showX = 150 and timeUs = 1,500,000.
    val firstTileIndex = max(
      0,
      floor(max(0.0, minSourceUs) / US_PER_SECOND * props.pixelsPerSecond / tileWidth).toInt() - 1
    )
    var tileIndex = firstTileIndex

    while (true) {
      val showX = tileIndex * tileWidth
      // Time comes from the tile's position measured from zero, using the same scale as
      // tileDurationUs.
      val timeUs = (showX / props.pixelsPerSecond * US_PER_SECOND).roundToLong()
      val tileX = showX - props.viewOffset
      // The increment happens before the checks so that continue advances the loop. As a result,
      // the stored index is one more than the position used for showX.
      tileIndex += 1

      // Tiles that end left of the view are skipped; tiles that start past its right edge end the
      // loop.
      if (tileX + tileWidth < 0.0) {
        continue
      }

      if (tileX > viewWidth) {
        break
      }

      if (props.sourceOut > props.sourceIn && timeUs > props.sourceOut) {
        break
      }

      if (timeUs > maxSourceUs) {
        break
      }

      points += TimePoint(timeUs, tileX, tileIndex)
    }

    return points
  }

  private fun layoutTile(imageView: ImageView, showXDip: Double, tileWidthDip: Double, heightDip: Double) {
    val tileWidthPx = max(1, PixelUtil.toPixelFromDIP(tileWidthDip).roundToInt())
    val tileHeightPx = max(1, PixelUtil.toPixelFromDIP(heightDip).roundToInt())
    val currentParams = imageView.layoutParams as? LayoutParams

    // Params are replaced only when the size changes, since assigning layoutParams requests a
    // layout.
    if (currentParams == null || currentParams.width != tileWidthPx || currentParams.height != tileHeightPx) {
      imageView.layoutParams = LayoutParams(tileWidthPx, tileHeightPx)
    }

    // The child is measured and laid out here at its exact pixel size, then placed horizontally
    // through x with its left at 0.
    imageView.measure(
      MeasureSpec.makeMeasureSpec(tileWidthPx, MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(tileHeightPx, MeasureSpec.EXACTLY)
    )
    imageView.layout(0, 0, tileWidthPx, tileHeightPx)
    imageView.x = PixelUtil.toPixelFromDIP(showXDip).toFloat()
    imageView.y = 0f
  }

  private fun clearTiles() {
    for (view in tileViews.values) {
      removeView(view)
    }
    tileViews.clear()
  }

  private fun isSupportedKind(kind: String): Boolean {
    return kind == "video" || kind == "image"
  }
}
