/*
 * Sent as topViewChange; the payload holds only the instance id under the key id, matching the id
 * in that view's Create event.
 */
package com.lansavan

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class HaloGlesViewChangeEvent(
  surfaceId: Int,
  viewTag: Int,
  private val instanceId: String
) : Event<HaloGlesViewChangeEvent>(surfaceId, viewTag) {
  private companion object {
    const val EVENT_NAME = "topViewChange"
  }

  override fun getEventName(): String = EVENT_NAME

  override fun getEventData(): WritableMap =
    Arguments.createMap().apply { putString("id", instanceId) }
}
