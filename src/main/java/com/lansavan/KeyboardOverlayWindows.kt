package com.lansavan

import android.view.Window
import android.view.WindowManager
import java.util.WeakHashMap

/**
 * Keeps a window at SOFT_INPUT_ADJUST_NOTHING while at least one overlay
 * keyboard holds a lease on it.
 *
 * The first acquire remembers the window's previous adjust mode. That mode is
 * restored after the last release. [enforce] puts overlay mode back if
 * something else has changed it while a lease is held.
 */
internal object KeyboardOverlayWindows {
  // WeakHashMap keeps leaked windows collectable.
  private val leases = WeakHashMap<Window, Lease>()

  fun acquire(window: Window) {
    val lease = leases[window]
    if (lease == null) {
      // Only the adjust bits are saved, so restoring never touches the state bits.
      leases[window] = Lease(
        adjustment = window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST,
        count = 1,
      )
    } else {
      // Nested acquires keep the mode saved by the first one.
      lease.count++
    }
    enforce(window)
  }

  fun enforce(window: Window) {
    if (window !in leases) return
    setAdjustment(window, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
  }

  fun release(window: Window) {
    // A release with no lease held is ignored.
    val lease = leases[window] ?: return
    lease.count--
    if (lease.count > 0) return
    // Once removed, enforce no longer forces overlay mode on this window.
    leases.remove(window)
    setAdjustment(window, lease.adjustment)
  }

  // Replaces only the adjust bits of the soft input mode.
  private fun setAdjustment(window: Window, adjustment: Int) {
    val current = window.attributes.softInputMode
    // E.g. ADJUST_PAN (0x20) with state bits 0x05 becomes 0x35 under ADJUST_NOTHING (0x30).
    val next = (current and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST.inv()) or adjustment
    if (next != current) window.setSoftInputMode(next)
  }

  private data class Lease(
    val adjustment: Int,
    var count: Int,
  )
}
