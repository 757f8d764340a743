// Stand-in for React Native's native side at start (its .so libraries and the C++ feature flag
// store), which have no JVM build: run by Robolectric before each test's Application is created.
package com.quanevik.ve.stubs

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests
import com.facebook.soloader.SoLoader
import com.facebook.soloader.nativeloader.NativeLoader
import com.facebook.soloader.nativeloader.NativeLoaderDelegate
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

class ReactNativeJvmHost : TestEnvironmentLifecyclePlugin {
  override fun onSetupApplicationState() {
    // SoLoader.init then finds its sources set and loads nothing.
    SoLoader.setInTestMode()
    NativeLoader.initIfUninitialized(NoNativeLibraries)
    // The flags live in Java, where DefaultNewArchitectureEntryPoint.load() overrides them.
    ReactNativeFeatureFlagsForTests.setUp()
  }

  private object NoNativeLibraries : NativeLoaderDelegate {
    override fun loadLibrary(shortName: String, flags: Int): Boolean = true

    override fun getLibraryPath(libName: String): String? = null

    override fun getSoSourcesVersion(): Int = 0
  }
}
