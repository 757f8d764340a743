/*
 * Measures how far the soft keyboard covers this view and reports changes to JavaScript as
 * KeyboardOverlapEvent. Attaching records the activity window, acquires it through
 * KeyboardOverlayWindows and hooks a pre-draw listener on the root view tree. Below API 30 it also
 * posts creation of a hidden, IME-resized popup whose layout passes trigger measurement as well.
 * Each measurement finds the keyboard's top edge on screen, compares it with this view's bottom,
 * and dispatches only when visibility or overlap changed. Detaching removes the listeners,
 * dismisses the popup, releases the window and resets the cached state so the next attach reports
 * afresh.
 */
package com.lansavan

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.PopupWindow
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import kotlin.math.max

/**
 * Dispatches [KeyboardOverlapEvent] whenever the soft keyboard's visibility
 * or its overlap with this view changes.
 */
class HaloKeyboardOverlayView(
  private val reactContext: ThemedReactContext,
) : View(reactContext) {
  private var hostWindow: Window? = null
  private var observedTree: ViewTreeObserver? = null
  private var legacyProbe: PopupWindow? = null
  /**
   * Null here and -1 below never equal a measured state, because measured overlap is never
   * negative, so the first measurement after attach always dispatches.
   */
  private var lastVisible: Boolean? = null
  private var lastOverlap: Int = -1
  private val location = IntArray(2)
  private val visibleFrame = Rect()

  private val legacyLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
    updateOverlap()
  }

  private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
    updateOverlap()
    // Returning true lets the pending draw go ahead; the listener only observes.
    true
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    val window = reactContext.currentActivity?.window ?: return
    hostWindow = window
    KeyboardOverlayWindows.acquire(window)
    observedTree = rootView.viewTreeObserver.also {
      it.addOnPreDrawListener(preDrawListener)
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      // Posted rather than run directly, because ensureLegacyProbe returns early without a window
      // token; the runnable also re-checks attachment before it runs.
      post(legacyProbeInit)
    }
    requestApplyInsets()
  }

  override fun onDetachedFromWindow() {
    removeCallbacks(legacyProbeInit)
    observedTree?.takeIf { it.isAlive }?.removeOnPreDrawListener(preDrawListener)
    observedTree = null
    legacyProbe?.contentView?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnGlobalLayoutListener(legacyLayoutListener)
    legacyProbe?.dismiss()
    legacyProbe = null
    hostWindow?.let { KeyboardOverlayWindows.release(it) }
    hostWindow = null
    lastVisible = null
    lastOverlap = -1
    super.onDetachedFromWindow()
  }

  private val legacyProbeInit = Runnable {
    if (isAttachedToWindow) ensureLegacyProbe()
  }

  // Below API 30 the keyboard is measured through an invisible, IME-resized
  // popup window laid over the root view.
  private fun ensureLegacyProbe() {
    if (legacyProbe != null || windowToken == null) return
    val content = View(context).apply {
      importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
      viewTreeObserver.addOnGlobalLayoutListener(legacyLayoutListener)
    }
    // One pixel wide and full height, because only the popup's vertical extent matters, and
    // SOFT_INPUT_ADJUST_RESIZE shrinks it when the keyboard opens.
    val popup = PopupWindow(content, 1, WindowManager.LayoutParams.MATCH_PARENT, false).apply {
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      isTouchable = false
      inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
      softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
      animationStyle = 0
    }
    legacyProbe = popup
    popup.showAtLocation(rootView, Gravity.START or Gravity.TOP, 0, 0)
  }

  private fun updateOverlap() {
    val window = hostWindow ?: return
    if (!isAttachedToWindow || height <= 0) return
    KeyboardOverlayWindows.enforce(window)
    val decor = window.decorView
    val decorInsets = decor.rootWindowInsets ?: return
    decor.getLocationOnScreen(location)
    val keyboardTop: Int
    val visible: Boolean
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      visible = decorInsets.isVisible(WindowInsets.Type.ime())
      val imeBottom = decorInsets.getInsets(WindowInsets.Type.ime()).bottom
      // Example: a decor 2000 px tall at screen y 0 with an IME inset of 800 gives keyboardTop
      // 1200.
      keyboardTop = decor.height + location[1] - if (imeBottom > 0) imeBottom else 0
    } else {
      val popup = legacyProbe ?: return
      val probe = popup.contentView
      if (probe?.isAttachedToWindow != true || probe.height <= 0) return
      probe.getWindowVisibleDisplayFrame(visibleFrame)
      // The keyboard counts as visible when the probe's frame ends more than 80 dp above the decor
      // bottom less its stable inset. Example: 2000 + 0 - 100 - 1100 = 800 px, which is visible.
      visible = decor.height + location[1] - decorInsets.stableInsetBottom - visibleFrame.bottom > PixelUtil.toPixelFromDIP(80f)
      keyboardTop = if (visible) visibleFrame.bottom else decor.height + location[1]
    }
    getLocationOnScreen(location)
    // Example: a view at y 1000 that is 400 px tall, with keyboardTop 1200, overlaps by 200 px;
    // the event carries that value in dp.
    val overlap = if (visible) max(0, location[1] + height - keyboardTop) else 0
    if (lastVisible == visible && lastOverlap == overlap) return
    lastVisible = visible
    lastOverlap = overlap
    UIManagerHelper.getEventDispatcherForReactTag(reactContext, id)?.dispatchEvent(
      KeyboardOverlapEvent(UIManagerHelper.getSurfaceId(this), id, visible, PixelUtil.toDIPFromPixel(overlap.toFloat()).toDouble()),
    )
  }
}
