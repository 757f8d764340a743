/*
 * Sent once per attach cycle as topViewCreate, carrying the new instance id under the key id,
 * which later Change and Destroy events repeat.
 */
package com.lansavan

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class HaloGlesViewCreateEvent(
  surfaceId: Int,
  viewTag: Int,
  private val instanceId: String
) : Event<HaloGlesViewCreateEvent>(surfaceId, viewTag) {
  private companion object {
    const val EVENT_NAME = "topViewCreate"
  }

  override fun getEventName(): String = EVENT_NAME

  override fun getEventData(): WritableMap =
    Arguments.createMap().apply { putString("id", instanceId) }
}
