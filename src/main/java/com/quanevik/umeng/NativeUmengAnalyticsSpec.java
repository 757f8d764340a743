package com.quanevik.umeng;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

/**
 * Abstract TurboModule spec for {@code UmengAnalytics}; the concrete module
 * subclasses this and implements the methods below.
 */
public abstract class NativeUmengAnalyticsSpec extends ReactContextBaseJavaModule implements TurboModule {
    /** Module name registered with React Native. */
    public static final String NAME = "UmengAnalytics";

    /**
     * The context is handed to the React Native base module, which holds it for the subclass.
     */
    public NativeUmengAnalyticsSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * JavaScript looks up this module by the returned name, so a change to NAME breaks every call
     * from JS.
     */
    @Override
    @Nonnull
    public String getName() { return NAME; }

    /**
     * Starts logging the named page view. Pair with {@link #endPage(String)}.
     * @param pageName Page identifier.
     */
    @ReactMethod
    public abstract void beginPage(String pageName);

    /**
     * Ends logging the named page view. Pair with {@link #beginPage(String)}.
     * @param pageName Page identifier previously passed to {@code beginPage}.
     */
    @ReactMethod
    public abstract void endPage(String pageName);

    /**
     * Reports an event to Umeng.
     * @param eventId Event identifier.
     * @param params Map of event attributes.
     */
    @ReactMethod
    public abstract void logEvent(String eventId, ReadableMap params);

    /**
     * Returns whether the Umeng SDK has been configured.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public abstract boolean isConfigured();

    /**
     * Sets whether the user has granted analytics consent.
     * @param granted {@code true} if the user agrees to analytics tracking.
     */
    @ReactMethod
    public abstract void setConsentGranted(boolean granted);

    /**
     * Returns the currently stored consent status as a number.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public abstract double getConsentStatus();
}
