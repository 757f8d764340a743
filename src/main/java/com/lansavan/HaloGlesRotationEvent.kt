/*
 * Defines the React Native event that sends a rotation value to JS under the name topRotation,
 * aimed at a single view.
 */
package com.lansavan

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

internal class HaloGlesRotationEvent(
    surfaceId: Int,
    viewTag: Int,
    private val rotation: Double,
) : Event<HaloGlesRotationEvent>(surfaceId, viewTag) {

  private companion object {
    const val EVENT_NAME: String = "topRotation"
  }

  override fun getEventName(): String = EVENT_NAME

  override fun getEventData(): WritableMap =
      Arguments.createMap().apply { putDouble("rotation", rotation) }

  /**
   * Coalescing is off, so every rotation update is delivered instead of being merged with later
   * ones.
   */
  override fun canCoalesce(): Boolean = false
}
