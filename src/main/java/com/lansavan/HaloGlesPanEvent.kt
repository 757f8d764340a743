/*
 * Defines the React Native event that carries one pan step (dx, dy) to JS under the name topPan,
 * aimed at a single view.
 */
package com.lansavan

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

internal class HaloGlesPanEvent(
    surfaceId: Int,
    viewTag: Int,
    private val dx: Double,
    private val dy: Double,
) : Event<HaloGlesPanEvent>(surfaceId, viewTag) {

  private companion object {
    const val EVENT_NAME: String = "topPan"
  }

  override fun getEventName(): String = EVENT_NAME

  override fun getEventData(): WritableMap =
      Arguments.createMap().apply {
        putDouble("dx", dx)
        putDouble("dy", dy)
      }

  /**
   * Coalescing is off, so every pan delta reaches JS on its own instead of being merged with the
   * next one.
   */
  override fun canCoalesce(): Boolean = false
}
