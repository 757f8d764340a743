// Stand-in for Fabric, React Native's renderer on the C++ core, which has no JVM build: a
// bridgeless React application context whose event dispatcher keeps every event that the app's
// views send, where Fabric would hand them to JavaScript.
package com.quanevik.ve.stubs

import android.content.Context
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.uimanager.events.BatchEventDispatchedListener
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.EventDispatcher
import com.facebook.react.uimanager.events.EventDispatcherListener
import com.facebook.react.uimanager.events.EventDispatcherProvider

class FabricReactContext(base: Context) : BridgeReactContext(base), EventDispatcherProvider {
  val events = mutableListOf<Event<*>>()

  private val dispatcher =
      object : EventDispatcher {
        override fun dispatchEvent(event: Event<*>) {
          events += event
        }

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
