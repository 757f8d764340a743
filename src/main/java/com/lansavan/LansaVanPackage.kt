package com.lansavan

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Package that registers the `HaloGlesView`, track-thumbnail and keyboard
 * overlay view managers.
 */
class LansaVanPackage : ReactPackage {
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    // Each call builds new manager instances. The keyboard manager registers as
    // HaloKeyboardOverlayView.
    return listOf(
      HaloGlesViewManager(),
      HaloTrackThumbnailViewManager(),
      HaloKeyboardManager(),
    )
  }
}
