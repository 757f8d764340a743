package com.lansavan

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/**
 * Native event "topKeyboardOverlap" sent to JS. It carries whether the
 * keyboard is [visible] and by how much it [overlap]s the view.
 */
internal class KeyboardOverlapEvent(
  surfaceId: Int,
  viewTag: Int,
  private val visible: Boolean,
  private val overlap: Double,
) : Event<KeyboardOverlapEvent>(surfaceId, viewTag) {
  /**
   * React Native delivers a "topX" event to the JS handler onX, here onKeyboardOverlap.
   */
  override fun getEventName(): String = "topKeyboardOverlap"

  /**
   * These key names are what the JS handler reads.
   */
  override fun getEventData(): WritableMap = Arguments.createMap().apply {
    putBoolean("visible", visible)
    putDouble("overlap", overlap)
  }
}
