package com.lansavan

import com.facebook.react.bridge.Dynamic
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.viewmanagers.HaloGlesViewManagerDelegate
import com.facebook.react.viewmanagers.HaloGlesViewManagerInterface

/**
 * Fabric view manager for [HaloGlesSurfaceLayout].
 *
 * Wiring:
 *   - viewManagerName = "HaloGlesView"
 *   - viewClass       = HaloGlesSurfaceLayout
 *   - props           = surfaceId: String?, params: ReadableMap?
 *   - events          = topViewCreate, topViewChange, topViewDestroy,
 *                       topTap, topPan, topPinch, topRotation
 */
@ReactModule(name = HaloGlesViewManager.REACT_CLASS)
class HaloGlesViewManager :
  SimpleViewManager<HaloGlesSurfaceLayout>(),
  HaloGlesViewManagerInterface<HaloGlesSurfaceLayout> {

  private val delegate = HaloGlesViewManagerDelegate(this)

  override fun getDelegate(): HaloGlesViewManagerDelegate<HaloGlesSurfaceLayout, HaloGlesViewManager> = delegate

  override fun getName(): String = REACT_CLASS

  override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? {
    // Super may return null, so start from an empty mutable map.
    val base = super.getExportedCustomDirectEventTypeConstants() ?: mutableMapOf()
    // Lifecycle and gesture events dispatched by the GLES view.
    base["topViewCreate"] = mapOf("registrationName" to "onViewCreate")
    base["topViewChange"] = mapOf("registrationName" to "onViewChange")
    base["topViewDestroy"] = mapOf("registrationName" to "onViewDestroy")
    base["topTap"] = mapOf("registrationName" to "onTap")
    base["topPan"] = mapOf("registrationName" to "onPan")
    base["topPinch"] = mapOf("registrationName" to "onPinch")
    base["topRotation"] = mapOf("registrationName" to "onRotation")
    return base
  }

  // Pass the previous non-empty id along so the layout can update its
  // surface mapper registration.
  override fun setSurfaceId(view: HaloGlesSurfaceLayout, value: String?) {
    // Read before the assignment below. An empty string counts as no previous id.
    val previous = view.surfaceId?.takeIf { it.isNotEmpty() }
    view.surfaceId = value
    view.flushSurfaceMapperRegistration(previous)
  }

  override fun setParams(view: HaloGlesSurfaceLayout, value: Dynamic) {
    // Only map values are forwarded; anything else clears the params.
    val map: ReadableMap? = when (value.type) {
      // asMap is only valid for Map values. Null, arrays and scalars all clear the params.
      ReadableType.Map -> value.asMap()
      else -> null
    }
    view.params = map
    // The Dynamic is not read after recycling, so the map is taken out first.
    value.recycle()
    // Params changed, so the registration is flushed again with no previous id.
    view.flushSurfaceMapperRegistration()
  }

  public override fun createViewInstance(context: ThemedReactContext): HaloGlesSurfaceLayout {
    return HaloGlesSurfaceLayout(context)
  }

  companion object {
    const val REACT_CLASS = "HaloGlesView"
  }
}
