/*
 * Hosts the React Native root component "app" and replaces the default back action: unless
 * analytics consent is granted, back closes the whole task.
 */
package com.quanevik.ve

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.quanevik.umeng.UmengAnalytics

class MainActivity : ReactActivity() {
  override fun invokeDefaultOnBackPressed() {
    // Any consent status other than granted closes the whole task on back.
    if (UmengAnalytics.consentStatus(this) != UmengAnalytics.CONSENT_GRANTED) {
      finishAndRemoveTask()
      // Returning here keeps the default back handling from also running.
      return
    }
    super.invokeDefaultOnBackPressed()
  }

  override fun getMainComponentName(): String = "app"

  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)
}
