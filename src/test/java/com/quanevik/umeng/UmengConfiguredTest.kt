package com.quanevik.umeng

import android.app.Activity
import com.facebook.react.bridge.JavaOnlyMap
import com.quanevik.ve.stubs.FabricReactContext
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** With the test key: the SDK is initialized on a grant, and reports reach it only while granted. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "mcc001", shadows = [RecordingMobclickAgent::class])
class UmengConfiguredTest {
  @Test
  fun aGrantInitializesTheSdkAndOnlyThenReportsReachIt() {
    val app = RuntimeEnvironment.getApplication()
    val context = FabricReactContext(app)
    val module = UmengPackage().getModule("UmengAnalytics", context) as UmengAnalyticsModule
    val activity = Robolectric.buildActivity(Activity::class.java).setup()
    context.onHostResume(activity.get())
    assertTrue(module.isConfigured())

    module.logEvent("export", JavaOnlyMap.of("format", "mp4"))
    module.beginPage("editor")
    module.setConsentGranted(false)
    assertFalse(UMConfigure.getInitStatus())
    assertEquals(emptyList<String>(), RecordingMobclickAgent.calls)

    module.setConsentGranted(true)
    assertTrue(UMConfigure.getInitStatus())
    assertEquals(app.getString(R.string.umeng_analytics_app_key), UMConfigure.sAppkey)
    assertEquals("official", UMConfigure.sChannel)
    assertEquals(listOf("resume:Activity"), RecordingMobclickAgent.calls)

    module.logEvent("export", JavaOnlyMap.of("format", "mp4"))
    module.beginPage("editor")
    module.endPage("editor")
    activity.pause()
    assertEquals(
        listOf("resume:Activity", "event:export{format=mp4}", "pageStart:editor", "pageEnd:editor", "pause:Activity"),
        RecordingMobclickAgent.calls)

    // A withdrawn grant stops the reports again, and a new grant starts them.
    RecordingMobclickAgent.calls.clear()
    module.setConsentGranted(false)
    module.logEvent("export", JavaOnlyMap.of("format", "mp4"))
    module.beginPage("editor")
    activity.resume()
    assertEquals(emptyList<String>(), RecordingMobclickAgent.calls)
    module.setConsentGranted(true)
    module.endPage("editor")
    assertEquals(listOf("resume:Activity", "pageEnd:editor"), RecordingMobclickAgent.calls)
  }
}
