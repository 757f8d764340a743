/*
 * Prepares the process at startup and supplies the React host. onCreate sets environment
 * variables, installs analytics, loads React Native and then loads the engine, in that order.
 */
package com.quanevik.ve

import android.app.Application
import android.system.Os
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost
import com.quanevik.umeng.UmengAnalytics
import pangu.halo.engine.Engine

class MainApplication : Application(), ReactApplication {
  /**
   * Built on first access, from the autolinked packages plus the archive package.
   */
  override val reactHost: ReactHost by lazy {
    val packages = PackageList(this).packages
    packages.add(MaterialArchivePackage())
    getDefaultReactHost(applicationContext, packages)
  }

  override fun onCreate() {
    super.onCreate()
    // With overwrite set to true, TMPDIR always points at the app cache; KMP_AFFINITY below keeps
    // any value already set.
    Os.setenv("TMPDIR", cacheDir.absolutePath, true)
    Os.setenv("KMP_AFFINITY", "disabled", false)
    UmengAnalytics.install(this)

    ReactNativeApplicationEntryPoint.loadReactNative(this)
    Engine.load()
  }
}
