/*
 * Defines the React Native event that sends a pinch scale to JS under the name topPinch, aimed at
 * a single view.
 */
package com.lansavan

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

internal class HaloGlesPinchEvent(
    surfaceId: Int,
    viewTag: Int,
    private val scale: Double,
) : Event<HaloGlesPinchEvent>(surfaceId, viewTag) {

  private companion object {
    const val EVENT_NAME: String = "topPinch"
  }

  override fun getEventName(): String = EVENT_NAME

  override fun getEventData(): WritableMap =
      Arguments.createMap().apply { putDouble("scale", scale) }

  /**
   * Coalescing is off, so each scale value is delivered rather than being replaced by a later one.
   */
  override fun canCoalesce(): Boolean = false
}
