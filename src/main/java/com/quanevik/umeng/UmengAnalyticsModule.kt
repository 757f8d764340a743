/*
 * Exposes consent and tracking to React Native JavaScript by delegating each call to
 * UmengAnalytics with the application context. Building the module installs the lifecycle hooks
 * and pre-initializes the SDK.
 */
package com.quanevik.umeng

import android.app.Application
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = UmengAnalyticsModule.NAME)
class UmengAnalyticsModule(reactContext: ReactApplicationContext) :
    NativeUmengAnalyticsSpec(reactContext) {
  init {
    (reactContext.applicationContext as? Application)?.let { UmengAnalytics.install(it) }
  }

  override fun getName(): String = NAME

  override fun isConfigured(): Boolean = UmengAnalytics.isConfigured(reactApplicationContext)

  /**
   * The integer code is returned as a Double because the bridge carries numbers as JavaScript
   * numbers.
   */
  override fun getConsentStatus(): Double =
      UmengAnalytics.consentStatus(reactApplicationContext).toDouble()

  override fun setConsentGranted(granted: Boolean) {
    UmengAnalytics.setConsentGranted(reactApplicationContext, granted)
    if (granted) {
      // The activity already on screen missed its resume while uninitialized, so it is reported
      // here.
      reactApplicationContext.currentActivity?.let(UmengAnalytics::onResume)
    }
  }

  override fun logEvent(eventId: String, attributes: ReadableMap) {
    // toHashMap gives nullable values; they are cast to the non-null map type that logEvent takes.
    @Suppress("UNCHECKED_CAST")
    val eventAttributes = attributes.toHashMap() as Map<String, Any>
    UmengAnalytics.logEvent(reactApplicationContext, eventId, eventAttributes)
  }

  override fun beginPage(pageName: String) {
    UmengAnalytics.beginPage(pageName)
  }

  override fun endPage(pageName: String) {
    UmengAnalytics.endPage(pageName)
  }

  companion object {
    const val NAME = "UmengAnalytics"
  }
}
