package com.quanevik.ve

import android.system.Os
import com.facebook.react.PackageList
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.quanevik.umeng.UmengAnalyticsModule
import com.quanevik.ve.stubs.FabricReactContext
import com.quanevik.ve.stubs.ShadowEngine
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pangu.halo.engine.NObject

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
  @Test
  fun onCreateStartsTheAppAndPackageListServesItsModules() {
    val app = RuntimeEnvironment.getApplication() as MainApplication

    assertEquals(app.cacheDir.absolutePath, Os.getenv("TMPDIR"))
    assertEquals("disabled", Os.getenv("KMP_AFFINITY"))
    // The shipped key is blank, so the SDK is left alone.
    assertFalse(UMConfigure.getInitStatus())
    assertTrue(DefaultNewArchitectureEntryPoint.fabricEnabled)
    assertEquals(listOf(NObject::class.java), ShadowEngine.initializedWith)

    val context = FabricReactContext(app)
    // MainActivityTest checks the views and modules that the host gets from these packages.
    val packages = PackageList(app).packages
    assertTrue(packages.any { it.getModule("UmengAnalytics", context) is UmengAnalyticsModule })
  }
}
