package com.lansavan

import android.app.Activity
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.TextureView
import android.widget.FrameLayout
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.DisplayMetricsHolder
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.quanevik.ve.stubs.FabricReactContext
import com.quanevik.ve.stubs.ShadowHaloGlesSurfaceMapper
import kotlin.math.cos
import kotlin.math.sin
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class HaloGlesViewTest {
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  private val context = FabricReactContext(activity.application)
  private val manager = HaloGlesViewManager()
  private val root = FrameLayout(activity)
  private val calls = ShadowHaloGlesSurfaceMapper.calls

  @Before
  fun setUp() {
    DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(activity)
    activity.setContentView(root)
  }

  /** A view as Fabric makes it, with its initial props. */
  private fun view(vararg props: Any?): HaloGlesSurfaceLayout =
      manager.createView(
          7,
          ThemedReactContext(context, activity, null, 1),
          ReactStylesDiffMap(JavaOnlyMap.of(*props)),
          null,
          JSResponderHandler())

  private fun setProps(view: HaloGlesSurfaceLayout, vararg props: Any?) =
      manager.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of(*props)))

  private fun attach(view: HaloGlesSurfaceLayout) {
    root.addView(view, FrameLayout.LayoutParams(300, 150))
    idle()
  }

  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /** Plays the compositor: the TextureView's SurfaceTexture becomes available. */
  private fun makeSurfaceAvailable(view: HaloGlesSurfaceLayout): SurfaceTexture {
    val texture = view.getChildAt(0) as TextureView
    return SurfaceTexture(1).also {
      texture.surfaceTextureListener!!.onSurfaceTextureAvailable(it, texture.width, texture.height)
    }
  }

  private fun events(name: String) = context.events.filter { it.name == name }

  @Test
  fun registersTheLiveSurfaceUnderItsIdUntilTheIdOrTheSurfaceGoes() {
    val view = view("params", JavaOnlyMap.of("surfaceType", "texture", "fps", 30.0), "surfaceId", "a")
    attach(view)
    val texture = view.getChildAt(0) as TextureView
    calls.clear()
    val surfaceTexture = makeSurfaceAvailable(view)

    assertEquals(listOf("register:a"), calls)
    val registration = ShadowHaloGlesSurfaceMapper.registered.getValue("a")
    assertEquals(30.0, JSONObject(registration.paramsJson!!).getDouble("fps"), 0.0)
    assertTrue(registration.surface.isValid)
    assertEquals(listOf(300, 150, 3), listOf(registration.widthPx, registration.heightPx, registration.viewScale.toInt()))

    calls.clear()
    setProps(view, "surfaceId", "b")
    assertEquals(listOf("unregister:a", "register:b"), calls)

    calls.clear()
    texture.surfaceTextureListener!!.onSurfaceTextureDestroyed(surfaceTexture)
    assertEquals(listOf("unregister:b"), calls)

    makeSurfaceAvailable(view)
    calls.clear()
    root.removeView(view)
    assertEquals(listOf("unregister:b"), calls)
    assertEquals(emptyMap<String, Any>(), ShadowHaloGlesSurfaceMapper.registered)

    calls.clear()
    val unnamed = view("params", JavaOnlyMap.of("surfaceType", "texture"), "surfaceId", "")
    attach(unnamed)
    makeSurfaceAvailable(unnamed)
    assertEquals(emptyList<String>(), calls)
  }

  @Test
  fun paramsPickTheSurfaceKindAndTheClearColor() {
    for ((type, kind) in
        listOf("texture" to TextureView::class, " TextureView " to TextureView::class, "surface" to SurfaceView::class, "gl" to SurfaceView::class)) {
      val view = view("params", JavaOnlyMap.of("surfaceType", type))
      assertTrue(type, kind.java.isInstance(view.getChildAt(0)))
    }
    assertTrue(view().getChildAt(0) is SurfaceView)

    val view = view("params", JavaOnlyMap.of("surfaceType", "texture", "clearColor", JavaOnlyMap.of("r", 0.5, "g", 1.2, "b", 0.0)))
    val texture = view.getChildAt(0) as TextureView
    assertEquals(Color.argb(255, 127, 255, 0), (view.background as ColorDrawable).color)
    assertTrue(texture.isOpaque)

    setProps(view, "params", JavaOnlyMap.of("surfaceType", "texture", "clearColor", JavaOnlyMap.of("r", 0.0, "g", 0.0, "b", 1.0, "a", 0.5)))
    assertEquals(Color.argb(127, 0, 0, 255), (view.background as ColorDrawable).color)
    assertFalse(texture.isOpaque)

    setProps(view, "params", "texture")
    assertEquals(Color.TRANSPARENT, (view.background as ColorDrawable).color)
    assertTrue(view.getChildAt(0) is SurfaceView)
  }

  @Test
  fun sendsCreateChangeAndDestroyWithOneIdPerAttach() {
    val view = view("surfaceId", "a")
    attach(view)
    val id = events("topViewCreate").single().data!!.getString("id")

    context.events.clear()
    view.layoutParams = FrameLayout.LayoutParams(200, 100)
    idle()
    assertEquals(listOf(id), events("topViewChange").map { it.data!!.getString("id") })

    root.removeView(view)
    assertEquals(listOf(id), events("topViewDestroy").map { it.data!!.getString("id") })

    context.events.clear()
    attach(view)
    assertNotEquals(id, events("topViewCreate").single().data!!.getString("id"))
  }

  @Test
  fun turnsTouchesIntoTapPanPinchAndRotationInDp() {
    val view = view()
    attach(view)
    context.events.clear()

    gesture(view, listOf(300f to 150f), listOf(300f to 150f))
    assertEquals(listOf(listOf(100.0, 50.0)), payloads("topTap", "x", "y"))
    // A tap moved nothing, so no gesture ends.
    assertEquals(listOf("topTap"), context.events.map { it.name })

    context.events.clear()
    gesture(view, listOf(30f to 30f), listOf(150f to 60f), listOf(180f to 90f))
    assertEquals(listOf(listOf(40.0, 10.0), listOf(10.0, 10.0), listOf(0.0, 0.0)), payloads("topPan", "dx", "dy"))

    context.events.clear()
    gesture(view, listOf(100f to 500f, 700f to 500f), listOf(100f to 500f, 1000f to 500f), listOf(100f to 500f, 1300f to 500f))
    val pinch = payloads("topPinch", "scale").flatten()
    assertEquals(2, pinch.size)
    assertEquals(1200.0 / 900.0, pinch[0], 0.001)
    assertEquals(1.0, pinch[1], 0.0)

    context.events.clear()
    fun at(degrees: Double) =
        (500 + 200 * cos(Math.toRadians(degrees))).toFloat() to (500 + 200 * sin(Math.toRadians(degrees))).toFloat()
    gesture(view, listOf(500f to 500f, at(170.0)), listOf(500f to 500f, at(-170.0)))
    val rotation = payloads("topRotation", "rotation").flatten()
    assertEquals(2, rotation.size)
    assertEquals(20.0, rotation[0], 0.01)
    assertEquals(0.0, rotation[1], 0.0)
  }

  private fun payloads(name: String, vararg keys: String) =
      events(name).map { event -> keys.map { event.data!!.getDouble(it) } }

  /**
   * One gesture: every pointer of [steps]' first list goes down (one after another), the later
   * lists move them, then they all go up.
   */
  private fun gesture(view: HaloGlesSurfaceLayout, vararg steps: List<Pair<Float, Float>>) {
    val down = android.os.SystemClock.uptimeMillis()
    var time = down
    fun send(action: Int, points: List<Pair<Float, Float>>) {
      val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
      val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second; pressure = 1f; size = 1f } }
      time += 10
      view.dispatchTouchEvent(MotionEvent.obtain(down, time, action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }
    val first = steps.first()
    send(MotionEvent.ACTION_DOWN, first.take(1))
    for (index in 1 until first.size) {
      send(MotionEvent.ACTION_POINTER_DOWN or (index shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), first.take(index + 1))
    }
    for (step in steps.drop(1)) send(MotionEvent.ACTION_MOVE, step)
    val last = steps.last()
    for (index in last.size - 1 downTo 1) {
      send(MotionEvent.ACTION_POINTER_UP or (index shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), last.take(index + 1))
    }
    send(MotionEvent.ACTION_UP, last.take(1))
  }
}
