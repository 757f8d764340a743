/*
 * Picks the backend from surfaceType, ignoring case and surrounding spaces; null params or any
 * text it does not recognize fall back to SURFACE_VIEW.
 */
package com.lansavan

import com.facebook.react.bridge.ReadableMap

enum class HaloGlesSurfaceType {
  SURFACE_VIEW,
  TEXTURE_VIEW,
  ;

  companion object {
    fun fromParams(params: ReadableMap?): HaloGlesSurfaceType =
      when (params?.getString("surfaceType")?.trim()?.lowercase()) {
        "surfaceview",
        "surface",
        -> SURFACE_VIEW
        "texture",
        "textureview",
        -> TEXTURE_VIEW
        else -> SURFACE_VIEW
      }
  }
}
