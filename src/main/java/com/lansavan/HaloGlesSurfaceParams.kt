/*
 * Turns an optional clearColor map of 0–1 channels into a packed ARGB int.
 */
package com.lansavan

import android.graphics.Color
import com.facebook.react.bridge.ReadableMap

object HaloGlesSurfaceParams {
  /** 将 `clearColor`（0–1 浮点 r/g/b/a）转为 ARGB；缺失时返回 null。 */
  fun parseClearColorArgb(params: ReadableMap?): Int? {
    if (params == null || !params.hasKey("clearColor")) return null
    val cc = params.getMap("clearColor") ?: return null
    // r, g and b are required, or null is returned; alpha defaults to 255.
    if (!cc.hasKey("r") || !cc.hasKey("g") || !cc.hasKey("b")) return null
    fun channel(key: String): Int =
      (cc.getDouble(key) * 255.0).toInt().coerceIn(0, 255)
    val r = channel("r")
    val g = channel("g")
    val b = channel("b")
    val a =
      if (cc.hasKey("a")) {
        (cc.getDouble("a") * 255.0).toInt().coerceIn(0, 255)
      } else {
        255
      }
    return Color.argb(a, r, g, b)
  }
}
