package com.quanevik.ve

import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import com.facebook.react.BaseReactPackage
import com.facebook.react.ReactPackage
import com.facebook.react.common.annotations.UnstableReactNativeAPI
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.shell.MainReactPackage
import com.facebook.react.defaults.DefaultReactHostDelegate
import com.facebook.react.runtime.ReactSurfaceView
import com.quanevik.umeng.UmengAnalytics
import com.quanevik.ve.stubs.FabricReactContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@OptIn(UnstableReactNativeAPI::class)
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  @Test
  fun showsTheReactSurfaceForAppOnAHostBuiltFromTheAppsPackages() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    assertEquals(R.style.AppTheme, activity.themeResId)
    val surface = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    assertEquals("app", (surface as ReactSurfaceView).getJSModuleName())
    assertTrue(DefaultNewArchitectureEntryPoint.fabricEnabled)

    val app = activity.application as MainApplication
    val delegate = ReflectionHelpers.getField<DefaultReactHostDelegate>(app.reactHost, "reactHostDelegate")
    val packages = delegate.reactPackages
    val context = FabricReactContext(app)
    // The core package's own views aren't this app's.
    assertTrue(packages.first() is MainReactPackage)
    val viewManagers = packages.drop(1).flatMap { it.createViewManagers(context) }.map { it.name }
    assertTrue(
        viewManagers.containsAll(
            listOf("HaloGlesView", "HaloTrackThumbnailView", "HaloKeyboardOverlayView")))
    for (name in listOf("MaterialArchive", "UmengAnalytics")) {
      assertNotNull(name, packages.firstNotNullOfOrNull { module(it, name, context) })
    }
  }

  @Test
  fun backClosesTheTaskUntilConsentIsGranted() {
    for (granted in listOf(null, false, true)) {
      val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
      granted?.let { UmengAnalytics.setConsentGranted(activity, it) }
      var defaultBack = false
      activity.onBackPressedDispatcher.addCallback(
          object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
              defaultBack = true
            }
          })

      activity.invokeDefaultOnBackPressed()

      assertEquals("consent $granted", granted == true, defaultBack)
      assertEquals("consent $granted", granted != true, activity.isFinishing)
    }
  }

  private fun module(pkg: ReactPackage, name: String, context: FabricReactContext) =
      if (pkg is BaseReactPackage) pkg.getModule(name, context)
      else pkg.createNativeModules(context).firstOrNull { it.name == name }
}
