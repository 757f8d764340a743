/*
 * Wraps a SurfaceView and passes its holder lifecycle to the owning HaloGlesSurfaceLayout.
 * Creation and size changes both call onSurfaceLifecycleChanged, and destruction calls
 * onSurfaceDestroyed. activeSurface hands out the holder's Surface only while it is valid, so
 * callers get null before creation and after destruction.
 */
package com.lansavan

import android.content.Context
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView

internal class HaloGlesInnerSurfaceView(
    context: Context,
    private val host: HaloGlesSurfaceLayout,
) : SurfaceView(context) {

  private val surfaceCallback =
      object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
          host.onSurfaceLifecycleChanged()
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
          host.onSurfaceLifecycleChanged()
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
          host.onSurfaceDestroyed()
        }
      }

  init {
    holder.addCallback(surfaceCallback)
    isClickable = false
  }

  fun activeSurface(): Surface? {
    val s = holder.surface
    return if (s != null && s.isValid) s else null
  }
}
