package com.quanevik.umeng

import android.app.Activity
import com.facebook.react.bridge.JavaOnlyMap
import com.quanevik.ve.stubs.FabricReactContext
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingMobclickAgent::class])
class UmengAnalyticsTest {
  private val app = RuntimeEnvironment.getApplication()
  private val context = FabricReactContext(app)

  private fun module() = UmengPackage().getModule("UmengAnalytics", context) as UmengAnalyticsModule

  @Test
  fun consentIsStoredWithTheSdkUntouchedUntilAKeyIsConfigured() {
    val module = module()
    assertEquals(0.0, module.getConsentStatus(), 0.0)
    assertFalse(module.isConfigured())

    module.setConsentGranted(false)
    assertEquals(1.0, module.getConsentStatus(), 0.0)
    module.setConsentGranted(true)
    assertEquals(2.0, module().getConsentStatus(), 0.0)
    Robolectric.buildActivity(Activity::class.java).setup().pause()
    module.logEvent("export", JavaOnlyMap.of("format", "mp4"))
    module.beginPage("editor")
    assertFalse(UMConfigure.getInitStatus())
    assertEquals(emptyList<String>(), RecordingMobclickAgent.calls)

    // The next start with a key finds the stored grant and initializes.
    RuntimeEnvironment.setQualifiers("mcc001")
    UmengAnalytics.install(app)
    assertTrue(UMConfigure.getInitStatus())
    assertEquals(app.getString(R.string.umeng_analytics_app_key), UMConfigure.sAppkey)
  }

  @Test
  fun packageServesTheTurboModuleByName() {
    val umeng = UmengPackage()
    assertTrue(umeng.getModule("UmengAnalytics", context) is UmengAnalyticsModule)
    assertNull(umeng.getModule("MaterialArchive", context))
    val info = umeng.getReactModuleInfoProvider().getReactModuleInfos().getValue("UmengAnalytics")
    assertEquals(UmengAnalyticsModule::class.java.name, info.className)
    assertTrue(info.isTurboModule)
  }
}
