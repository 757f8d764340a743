// Stand-in for Fabric, React Native's renderer on the C++ core, which has no JVM build: a
// bridgeless React application context whose event dispatcher emits each event that the app's
// views send, as Fabric does, into a list where JavaScript would receive it.
package com.quanevik.ve.stubs

import android.content.Context
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.BatchEventDispatchedListener
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.EventDispatcher
import com.facebook.react.uimanager.events.EventDispatcherListener
import com.facebook.react.uimanager.events.EventDispatcherProvider
import com.facebook.react.uimanager.events.RCTModernEventEmitter

class FabricReactContext(base: Context) : BridgeReactContext(base), EventDispatcherProvider {
  /** What JavaScript receives: the event's name, its view's tag and its payload. */
  data class SentEvent(val name: String, val viewTag: Int, val data: ReadableMap?)

  val events = mutableListOf<SentEvent>()

  private val emitter =
      object : RCTModernEventEmitter {
        override fun receiveEvent(surfaceId: Int, targetTag: Int, eventName: String, params: WritableMap?) {
          events += SentEvent(eventName, targetTag, params)
        }

        override fun receiveEvent(
            surfaceId: Int,
            targetTag: Int,
            eventName: String,
            canCoalesceEvent: Boolean,
            customCoalesceKey: Int,
            params: WritableMap?,
            category: Int,
        ) = receiveEvent(surfaceId, targetTag, eventName, params)

        override fun receiveEvent(targetTag: Int, eventName: String, params: WritableMap?) =
            receiveEvent(-1, targetTag, eventName, params)

        override fun receiveTouches(eventName: String, touches: WritableArray, changedIndices: WritableArray) = Unit
      }

  private val dispatcher =
      object : EventDispatcher {
        override fun dispatchEvent(event: Event<*>) = event.dispatchModern(emitter)

        override fun dispatchAllEvents() = Unit

        override fun addListener(listener: EventDispatcherListener) = Unit

        override fun removeListener(listener: EventDispatcherListener) = Unit

        override fun addBatchEventDispatchedListener(listener: BatchEventDispatchedListener) = Unit

        override fun removeBatchEventDispatchedListener(listener: BatchEventDispatchedListener) = Unit

        override fun onCatalystInstanceDestroyed() = Unit
      }

  override fun isBridgeless(): Boolean = true

  override fun getEventDispatcher(): EventDispatcher = dispatcher
}
