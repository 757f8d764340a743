/*
 * Hosts either a SurfaceView or a TextureView child, chosen from params, as a React Native view.
 * Once the view is attached, laid out at a positive size and its inner Surface exists, it
 * registers that Surface with native code under surfaceId. It sends lifecycle events to JS under a
 * random instance id: Create on attach, Change when the size, density or surface changes, and
 * Destroy on detach. Touches pass through a scale detector, a gesture detector and a two-pointer
 * angle tracker. Pixel values are divided by density, and each gesture ends with neutral values:
 * pan 0,0, pinch 1 and rotation 0.
 */
package com.lansavan

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.Event
import java.util.UUID
import kotlin.math.atan2

@SuppressLint("ViewConstructor")
class HaloGlesSurfaceLayout(context: ThemedReactContext) : FrameLayout(context) {

  private val gestureDetector: GestureDetector
  private val scaleDetector: ScaleGestureDetector

  /**
   * A fresh UUID on each attach cycle, sent with every Create, Change and Destroy event; null
   * while detached.
   */
  private var instanceId: String? = null

  /**
   * 有值时在内层视图的 Surface 就绪后注册；null 时仅通知 JS。
   */
  @Volatile
  var surfaceId: String? = null

  /**
   * JS `params` 透传；写入后刷新预览外观。
   */
  @Volatile
  var params: ReadableMap? = null
    set(value) {
      // The setter only refreshes colors and opacity; switching between SurfaceView and
      // TextureView happens only through ensureSurfaceBackend, via flushSurfaceMapperRegistration.
      field = value
      applyPreviewAppearanceFromParams()
    }

  /**
   * Gates Change and Destroy so they follow a Create, and stops a second Create within one attach
   * cycle.
   */
  private var createDispatched = false
  /**
   * The MIN_VALUE sentinel makes the first onLayout count as a size change and keeps registration
   * blocked until a real size is stored.
   */
  private var lastW = Int.MIN_VALUE
  private var lastH = Int.MIN_VALUE
  /** 上次记录的 [previewViewScale]。 */
  private var lastViewScale = Float.NaN
  private var mountedSurfaceType: HaloGlesSurfaceType? = null
  private var innerSurfaceView: HaloGlesInnerSurfaceView? = null
  private var innerTextureView: HaloGlesInnerTextureView? = null
  /**
   * Angle in radians between the first two pointers; null whenever fewer than two pointers are
   * down.
   */
  private var lastRotationAngle: Float? = null
  /**
   * These three flags record whether a non-neutral value was sent, so finishPreviewGesture sends
   * exactly one closing value per gesture kind.
   */
  private var panInProgress = false
  private var pinchInProgress = false
  private var rotationInProgress = false

  init {
    gestureDetector =
      GestureDetector(
        context,
        object : GestureDetector.SimpleOnGestureListener() {
          // 返回 true 才能继续收到后续事件
          override fun onDown(e: MotionEvent): Boolean = true

          override fun onSingleTapUp(e: MotionEvent): Boolean {
            dispatchTap(e.x.toDouble(), e.y.toDouble())
            return true
          }

          override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // distanceX is the previous position minus the current one, so it is negated: a finger
            // moving right by 10 px gives distanceX -10 and a pan of +10 px before the density
            // division.
            if (distanceX != 0f || distanceY != 0f) {
              panInProgress = true
              dispatchPan((-distanceX).toDouble(), (-distanceY).toDouble())
            }
            return true
          }
        },
      )
    gestureDetector.setOnDoubleTapListener(null)
    // With long-press on, holding a finger still would end scroll delivery; turning it off keeps
    // slow drags panning.
    gestureDetector.setIsLongpressEnabled(false)
    scaleDetector =
      ScaleGestureDetector(
        context,
        object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
          override fun onScale(detector: ScaleGestureDetector): Boolean {
            val f = detector.scaleFactor.toDouble()
            // A factor of exactly 1.0 means no change, so it neither marks a pinch nor sends an
            // event.
            if (f != 1.0) {
              pinchInProgress = true
              dispatchPinch(f)
            }
            return true
          }
        },
      )
    // Quick scale (double-tap-and-drag) is turned off, so only two-finger pinches produce pinch
    // events.
    scaleDetector.isQuickScaleEnabled = false
    isClickable = true
    // params is still null here, so fromParams gives SURFACE_VIEW as the first backend.
    ensureSurfaceBackend()
  }

  fun flushSurfaceMapperRegistration(previousSurfaceIdToRemove: String? = null) {
    // Unregisters an old id before the current one is registered, so that id no longer maps to
    // this Surface.
    previousSurfaceIdToRemove?.takeIf { it.isNotEmpty() }?.let(HaloGlesSurfaceMapper::nativeUnregister)
    ensureSurfaceBackend()
    applyPreviewAppearanceFromParams()
    tryFlushSurfaceMapperRegistration()
  }

  private fun ensureSurfaceBackend() {
    val nextType = HaloGlesSurfaceType.fromParams(params)
    // Keeps the existing child when the type is unchanged, so its Surface and registration
    // survive.
    if (mountedSurfaceType == nextType && childCount > 0) return

    // The Surface goes away with the removed child, so its registration is dropped first.
    surfaceId?.takeIf { it.isNotEmpty() }?.let(HaloGlesSurfaceMapper::nativeUnregister)
    removeAllViews()
    innerSurfaceView = null
    innerTextureView = null
    mountedSurfaceType = nextType

    val view: View =
      when (nextType) {
        HaloGlesSurfaceType.TEXTURE_VIEW ->
          HaloGlesInnerTextureView(context, this).also { innerTextureView = it }
        HaloGlesSurfaceType.SURFACE_VIEW ->
          HaloGlesInnerSurfaceView(context, this).also {
            innerSurfaceView = it
            // Draws the SurfaceView's window above the host window, over sibling views.
            it.setZOrderOnTop(true)
          }
      }
    addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    applyPreviewAppearanceFromParams()
  }

  private fun activeSurface(): Surface? = when (mountedSurfaceType) {
    HaloGlesSurfaceType.SURFACE_VIEW -> innerSurfaceView?.activeSurface()
    HaloGlesSurfaceType.TEXTURE_VIEW -> innerTextureView?.activeSurface()
    null -> null
  }

  private fun applyPreviewAppearanceFromParams() {
    // Without a clearColor the background is 0, fully transparent.
    val bg = HaloGlesSurfaceParams.parseClearColorArgb(params) ?: 0
    setBackgroundColor(bg)
    innerSurfaceView?.setBackgroundColor(bg)
    innerTextureView?.let { applyTextureViewAppearance(it) }
  }

  internal fun applyTextureViewAppearance(textureView: HaloGlesInnerTextureView) {
    val argb = HaloGlesSurfaceParams.parseClearColorArgb(params)
    // Opaque only when there is no clear color or its alpha is exactly 255; a = 0.5 gives alpha
    // 127, so the TextureView blends.
    textureView.isOpaque = argb == null || Color.alpha(argb) == 255
  }

  /**
   * Each failed precondition returns silently; later attach, layout and surface hooks call this
   * again.
   */
  private fun tryFlushSurfaceMapperRegistration() {
    if (!isAttachedToWindow) return
    val sid = surfaceId?.takeIf { it.isNotEmpty() } ?: return
    val surface = activeSurface() ?: return
    if (lastW <= 0 || lastH <= 0) return
    HaloGlesSurfaceMapper.nativeRegister(
      sid,
      HaloGlesReadableMapJson.toJsonString(params),
      surface,
      lastW,
      lastH,
      previewViewScale(),
    )
  }

  /**
   * Re-registers, and sends Change only after Create has gone out for this attach.
   */
  internal fun onSurfaceLifecycleChanged() {
    tryFlushSurfaceMapperRegistration()
    if (createDispatched) {
      instanceId?.let { dispatch(HaloGlesViewChangeEvent(hostSurfaceId(), id, it)) }
    }
  }

  internal fun onSurfaceDestroyed() {
    surfaceId?.takeIf { it.isNotEmpty() }?.let(HaloGlesSurfaceMapper::nativeUnregister)
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // A new touch sequence clears any flags left from a cancelled gesture.
    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
      panInProgress = false
      pinchInProgress = false
      rotationInProgress = false
    }
    scaleDetector.onTouchEvent(event)
    gestureDetector.onTouchEvent(event)
    dispatchRotationDelta(event)
    when (event.actionMasked) {
      MotionEvent.ACTION_UP,
      MotionEvent.ACTION_CANCEL ->
        finishPreviewGesture()
    }
    // Always consumes the event, so this view gets the rest of the touch stream.
    return true
  }

  private fun dispatchRotationDelta(event: MotionEvent) {
    if (event.pointerCount < 2) {
      lastRotationAngle = null
      return
    }
    val angle = atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble()).toFloat()
    val previous = lastRotationAngle
    lastRotationAngle = angle
    // The first two-pointer sample, or a non-MOVE action such as a second finger landing, only
    // stores a baseline, so the angle does not jump.
    if (previous == null || event.actionMasked != MotionEvent.ACTION_MOVE) return
    var delta = Math.toDegrees((angle - previous).toDouble())
    // Wraps across ±180°: previous 179°, now -179° gives raw -358, which becomes +2.
    while (delta > 180.0) delta -= 360.0
    while (delta < -180.0) delta += 360.0
    if (delta == 0.0) return
    rotationInProgress = true
    dispatchRotation(delta)
  }

  private fun finishPreviewGesture() {
    lastRotationAngle = null
    if (panInProgress) {
      dispatchPan(0.0, 0.0)
    }
    if (pinchInProgress) {
      dispatchPinch(1.0)
    }
    if (rotationInProgress) {
      dispatchRotation(0.0)
    }
    panInProgress = false
    pinchInProgress = false
    rotationInProgress = false
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Detach resets this flag, so each attach cycle sends one Create with a new UUID.
    if (createDispatched) return
    val id = UUID.randomUUID().toString()
    instanceId = id
    createDispatched = true
    // Width and height may still be 0 before the first layout, which keeps registration waiting
    // for onLayout.
    lastW = width
    lastH = height
    lastViewScale = previewViewScale()
    tryFlushSurfaceMapperRegistration()
    dispatch(HaloGlesViewCreateEvent(hostSurfaceId(), this.id, id))
  }

  /** 尺寸或缩放变化时刷新注册并派发 ViewChange。 */
  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    val w = right - left
    val h = bottom - top
    // Compared against the stored values before they are overwritten below.
    val layoutSizeChanged = w != lastW || h != lastH
    val scale = previewViewScale()
    val scaleChanged = scale != lastViewScale
    lastW = w
    lastH = h
    lastViewScale = scale
    super.onLayout(changed, left, top, right, bottom)
    if (createDispatched && (layoutSizeChanged || scaleChanged)) {
      tryFlushSurfaceMapperRegistration()
      instanceId?.let { dispatch(HaloGlesViewChangeEvent(hostSurfaceId(), this.id, it)) }
    }
  }

  /** 配置变化时重算 [previewViewScale]。 */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    val scale = previewViewScale()
    // Only a density change triggers this; requestLayout lets onLayout catch any size change.
    if (scale != lastViewScale) {
      lastViewScale = scale
      // 缩放变化时即使尺寸未变也补发 ViewChange。
      onSurfaceLifecycleChanged()
    }
    requestLayout()
  }

  override fun onDetachedFromWindow() {
    // Destroy and unregister happen only if Create was sent in this cycle.
    if (createDispatched) {
      instanceId?.let {
        dispatch(HaloGlesViewDestroyEvent(hostSurfaceId(), this.id, it))
      }
      surfaceId?.takeIf { it.isNotEmpty() }?.let(HaloGlesSurfaceMapper::nativeUnregister)
    }
    // Resetting the sentinels makes the next attach behave like the first one.
    createDispatched = false
    instanceId = null
    lastW = Int.MIN_VALUE
    lastH = Int.MIN_VALUE
    lastViewScale = Float.NaN
    super.onDetachedFromWindow()
  }

  /**
   * 显示密度（[PixelUtil.getDisplayMetricDensity]）；非有限或非正时回退为 1。
   */
  private fun previewViewScale(): Float =
    PixelUtil.getDisplayMetricDensity().takeIf { it.isFinite() && it > 0f } ?: 1f

  private fun hostSurfaceId(): Int = UIManagerHelper.getSurfaceId(this)

  private fun dispatchTap(xPx: Double, yPx: Double) {
    val scale = previewViewScale().toDouble()
    // Pixels become density-independent units: a tap at x 300 px with density 3 reports 100.
    dispatch(HaloGlesTapEvent(hostSurfaceId(), id, xPx / scale, yPx / scale))
  }

  private fun dispatchPan(dxPx: Double, dyPx: Double) {
    val scale = previewViewScale().toDouble()
    dispatch(HaloGlesPanEvent(hostSurfaceId(), id, dxPx / scale, dyPx / scale))
  }

  private fun dispatchPinch(scale: Double) {
    // The pinch factor has no unit, so it is not divided by density.
    dispatch(HaloGlesPinchEvent(hostSurfaceId(), id, scale))
  }

  private fun dispatchRotation(rotation: Double) {
    dispatch(HaloGlesRotationEvent(hostSurfaceId(), id, rotation))
  }

  private fun dispatch(event: Event<*>) {
    // Events are dropped when the context is not a ReactContext or no dispatcher is found.
    val reactContext = context as? ReactContext ?: return
    val dispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, id)
    dispatcher?.dispatchEvent(event)
  }
}
