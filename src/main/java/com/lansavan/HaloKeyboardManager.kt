/*
 * Registers the keyboard overlay view with Fabric. createViewInstance builds one
 * HaloKeyboardOverlayView per element, the generated delegate routes prop updates back through
 * this manager, and the exported direct-event map binds the native topKeyboardOverlap event to the
 * JavaScript onKeyboardOverlap prop.
 */
package com.lansavan

import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.viewmanagers.HaloKeyboardOverlayViewManagerDelegate
import com.facebook.react.viewmanagers.HaloKeyboardOverlayViewManagerInterface

/**
 * Fabric view manager for [HaloKeyboardOverlayView].
 */
@ReactModule(name = HaloKeyboardManager.REACT_CLASS)
class HaloKeyboardManager :
  SimpleViewManager<HaloKeyboardOverlayView>(),
  HaloKeyboardOverlayViewManagerInterface<HaloKeyboardOverlayView> {

  private val delegate = HaloKeyboardOverlayViewManagerDelegate(this)

  override fun getDelegate(): HaloKeyboardOverlayViewManagerDelegate<HaloKeyboardOverlayView, HaloKeyboardManager> = delegate

  override fun getName(): String = REACT_CLASS

  override fun createViewInstance(context: ThemedReactContext): HaloKeyboardOverlayView {
    return HaloKeyboardOverlayView(context)
  }

  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any>? {
    // Starts from the superclass's event map so its entries stay registered; the empty mutable map
    // covers a null result.
    val base = super.getExportedCustomDirectEventTypeConstants() ?: mutableMapOf()
    base["topKeyboardOverlap"] = mapOf("registrationName" to "onKeyboardOverlap")
    return base
  }

  companion object {
    const val REACT_CLASS = "HaloKeyboardOverlayView"
  }
}
