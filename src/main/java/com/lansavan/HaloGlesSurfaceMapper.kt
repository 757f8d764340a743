package com.lansavan

import android.view.Surface
import kotlin.jvm.JvmStatic

/**
 * 向 native 侧注册 / 注销 Surface 的 JNI 入口。
 */
object HaloGlesSurfaceMapper {
  /**
   * [paramsJson] 为 params 的 JSON 副本。
   */
  @JvmStatic
  external fun nativeRegister(
    surfaceId: String,
    paramsJson: String?,
    surface: Surface,
    widthPx: Int,
    heightPx: Int,
    viewScale: Float,
  )

  /**
   * The layout never passes an empty id.
   */
  @JvmStatic
  external fun nativeUnregister(surfaceId: String)

  /**
   * Runs on first use of this object, so the native functions resolve before any call.
   */
  init {
    System.loadLibrary("react_codegen_halo_jsi")
  }
}
