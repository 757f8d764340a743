/*
 * Carries a tap position to JS under topTap; the layout divides x and y by display density first,
 * so they arrive in density-independent units rather than pixels.
 */
package com.lansavan

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class HaloGlesTapEvent(
  surfaceId: Int,
  viewTag: Int,
  private val x: Double,
  private val y: Double
) : Event<HaloGlesTapEvent>(surfaceId, viewTag) {
  private companion object {
    const val EVENT_NAME = "topTap"
  }

  override fun getEventName(): String = EVENT_NAME

  override fun getEventData(): WritableMap =
    Arguments.createMap().apply {
      putDouble("x", x)
      putDouble("y", y)
    }

  /** 点击事件不合并。 */
  override fun canCoalesce(): Boolean = false
}
