/*
 * Wraps a TextureView and turns its SurfaceTexture lifecycle into a Surface plus calls to the
 * host, in the same way as the SurfaceView variant. When the texture becomes available, the buffer
 * is sized to the view and a Surface is wrapped around it. The host then applies its appearance
 * and is told of the change. Size changes resize the buffer and notify again. Destruction notifies
 * the host first, then releases the Surface.
 */
package com.lansavan

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView

internal class HaloGlesInnerTextureView(
    context: Context,
    private val host: HaloGlesSurfaceLayout,
) : TextureView(context) {

  /**
   * Marked volatile so that threads other than the listener's see the latest Surface, or null,
   * without locking.
   */
  @Volatile private var previewSurface: Surface? = null

  private val textureListener =
      object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
          updateBufferSize(st, w, h)
          previewSurface = Surface(st)
          host.applyTextureViewAppearance(this@HaloGlesInnerTextureView)
          host.onSurfaceLifecycleChanged()
        }

        override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) {
          updateBufferSize(st, w, h)
          host.onSurfaceLifecycleChanged()
        }

        // The host hears of the destruction before the Surface is released, so it can stop drawing
        // to it first. Returning true lets the TextureView release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
          host.onSurfaceDestroyed()
          previewSurface?.release()
          previewSurface = null
          return true
        }

        override fun onSurfaceTextureUpdated(st: SurfaceTexture) = Unit
      }

  /**
   * Returns the wrapped Surface without checking that it is valid. activeSurface adds that check.
   */
  fun getPreviewSurface(): Surface? = previewSurface

  private fun updateBufferSize(st: SurfaceTexture, w: Int, h: Int) {
    // A zero or negative size is skipped, which leaves the previous default buffer size in place.
    if (w > 0 && h > 0) {
      st.setDefaultBufferSize(w, h)
    }
  }

  init {
    surfaceTextureListener = textureListener
    isClickable = false
    isOpaque = true
  }

  fun activeSurface(): Surface? {
    val s = previewSurface
    return if (s != null && s.isValid) s else null
  }
}
