package com.lansavan

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/**
 * Direct event (`topViewDestroy`) carrying the id of the GLES view instance
 * that is being torn down.
 */
class HaloGlesViewDestroyEvent(
  surfaceId: Int,
  viewTag: Int,
  private val instanceId: String,
) : Event<HaloGlesViewDestroyEvent>(surfaceId, viewTag) {
  /**
   * Must equal the "topViewDestroy" key registered in HaloGlesViewManager's direct event map.
   */
  override fun getEventName(): String = EVENT_NAME
  override fun getEventData(): WritableMap {
    // JS receives the instance id under the key "id".
    return Arguments.createMap().apply { putString("id", instanceId) }
  }

  private companion object {
    const val EVENT_NAME: String = "topViewDestroy"
  }
}
