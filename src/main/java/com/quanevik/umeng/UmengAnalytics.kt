/*
 * Gates an analytics SDK behind a stored privacy-consent choice. install registers activity
 * callbacks and pre-initializes the SDK when the app key resource is non-blank. Full
 * initialization happens once consent is recorded as granted, either during pre-initialization or
 * later through setConsentGranted. The preInitialized and initialized flags are shared by every
 * entry point, and both use double-checked locking on the object so each SDK setup step runs once
 * per process.
 */
package com.quanevik.umeng

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.util.concurrent.atomic.AtomicBoolean

/**
 * All SDK calls below are skipped until initialize() has run, so nothing is sent before consent is
 * granted, and again once it is withdrawn.
 */
object UmengAnalytics {
  /**
   * Codes returned by consentStatus: unknown means no choice has been saved yet, which differs
   * from an explicit denial.
   */
  const val CONSENT_UNKNOWN = 0
  const val CONSENT_DENIED = 1
  const val CONSENT_GRANTED = 2

  private const val PREFERENCES_NAME = "umeng_analytics"
  private const val CONSENT_RECORDED_KEY = "privacy_consent_recorded"
  private const val CONSENT_KEY = "privacy_consent_granted"
  /**
   * Keeps the callbacks from being registered twice when install is called repeatedly, for example
   * by each new module instance.
   */
  private val lifecycleInstalled = AtomicBoolean(false)

  @Volatile private var preInitialized = false
  @Volatile private var initialized = false

  private val activityLifecycleCallbacks =
      object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

        override fun onActivityStarted(activity: Activity) = Unit

        // Delegates to onResume so callbacks and direct calls share one initialized check.
        override fun onActivityResumed(activity: Activity) {
          onResume(activity)
        }

        override fun onActivityPaused(activity: Activity) {
          if (initialized) {
            MobclickAgent.onPause(activity)
          }
        }

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) = Unit
      }

  fun install(application: Application) {
    if (lifecycleInstalled.compareAndSet(false, true)) {
      application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }
    // Runs on every install; preInitialize returns early after its first success or when no app
    // key is configured.
    preInitialize(application)
  }

  fun isConfigured(context: Context): Boolean = configuration(context).appKey.isNotBlank()

  fun consentStatus(context: Context): Int {
    val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    return when {
      // The recorded flag is checked first, so a stored granted value without it still reads as
      // unknown.
      !preferences.getBoolean(CONSENT_RECORDED_KEY, false) -> CONSENT_UNKNOWN
      preferences.getBoolean(CONSENT_KEY, false) -> CONSENT_GRANTED
      else -> CONSENT_DENIED
    }
  }

  fun setConsentGranted(context: Context, granted: Boolean) {
    context
        .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        .edit()
        .putBoolean(CONSENT_RECORDED_KEY, true)
        .putBoolean(CONSENT_KEY, granted)
        .apply()

    // With a blank app key the choice is only saved, the SDK is not told, and the flags stay
    // unchanged.
    if (isConfigured(context)) {
      UMConfigure.submitPolicyGrantResult(context.applicationContext, granted)
      if (granted) {
        initialize(context.applicationContext)
      } else {
        // Only the local flag is cleared, which stops forwarding events and pages. preInitialized
        // stays true, so a later grant calls UMConfigure.init again.
        initialized = false
      }
    }
  }

  fun onResume(activity: Activity) {
    if (initialized) {
      MobclickAgent.onResume(activity)
    }
  }

  fun logEvent(context: Context, eventId: String, attributes: Map<String, Any>) {
    if (initialized) {
      MobclickAgent.onEventObject(context, eventId, attributes)
    }
  }

  fun beginPage(pageName: String) {
    if (initialized) {
      MobclickAgent.onPageStart(pageName)
    }
  }

  fun endPage(pageName: String) {
    if (initialized) {
      MobclickAgent.onPageEnd(pageName)
    }
  }

  private fun preInitialize(application: Application) {
    val configuration = configuration(application)
    // Unlocked fast path; the flag is checked again inside the lock.
    if (configuration.appKey.isBlank() || preInitialized) {
      return
    }

    synchronized(this) {
      if (preInitialized) {
        return
      }
      // SDK logging only for debuggable builds
      UMConfigure.setLogEnabled((application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
      UMConfigure.preInit(application, configuration.appKey, configuration.channel)
      preInitialized = true

      // Consent saved in an earlier run starts full initialization right at install.
      if (consentStatus(application) == CONSENT_GRANTED) {
        initialize(application)
      }
    }
  }

  private fun initialize(context: Context) {
    val configuration = configuration(context)
    if (initialized || configuration.appKey.isBlank()) {
      return
    }

    synchronized(this) {
      if (initialized) {
        return
      }
      // Covers a grant that arrives before install. The lock is reentrant, so the nested
      // preInitialize call does not deadlock.
      if (!preInitialized) {
        (context.applicationContext as? Application)?.let { preInitialize(it) }
      }
      UMConfigure.init(
          context.applicationContext,
          configuration.appKey,
          configuration.channel,
          UMConfigure.DEVICE_TYPE_PHONE,
          null,
      )
      // Pages are then tracked only through beginPage and endPage.
      MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
      initialized = true
    }
  }

  private fun configuration(context: Context): Configuration =
      Configuration(
          appKey = context.getString(R.string.umeng_analytics_app_key).trim(),
          channel =
              context.getString(R.string.umeng_analytics_channel).trim().ifEmpty { "official" },
      )

  private data class Configuration(val appKey: String, val channel: String)
}
