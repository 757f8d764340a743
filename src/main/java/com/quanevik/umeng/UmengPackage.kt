/*
 * Registers the analytics module with React Native. getModule builds it only for the matching name
 * and returns null for any other name, and the info provider describes the same single module.
 */
package com.quanevik.umeng

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class UmengPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
      when (name) {
        UmengAnalyticsModule.NAME -> UmengAnalyticsModule(reactContext)
        else -> null
      }

  override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
    // The booleans are, in order, canOverrideExistingModule, needsEagerInit, isCxxModule and
    // isTurboModule, so only the TurboModule flag is set.
    mapOf(
        UmengAnalyticsModule.NAME to
            ReactModuleInfo(
                UmengAnalyticsModule.NAME,
                UmengAnalyticsModule::class.java.name,
                false,
                false,
                false,
                true,
            )
    )
  }
}
