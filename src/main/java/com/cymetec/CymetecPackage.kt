/*
 * Registers a React Native package whose createViewManagers returns an empty list, so it adds no
 * native view managers.
 */
package com.cymetec

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/** No native view managers. */
class CymetecPackage : ReactPackage {
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
      emptyList()
}
