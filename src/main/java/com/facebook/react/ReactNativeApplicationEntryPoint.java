package com.facebook.react;

import android.content.Context;

import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.soloader.OpenSourceMergedSoMapping;
import com.facebook.soloader.SoLoader;

import java.io.IOException;

/** React Native's start for the app, as its Gradle plugin generates it. */
public class ReactNativeApplicationEntryPoint {
  private ReactNativeApplicationEntryPoint() {}

  /** Sets up native library loading with the merged-library mapping, then the new architecture. */
  public static void loadReactNative(Context context) {
    try {
      SoLoader.init(context, OpenSourceMergedSoMapping.INSTANCE);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    DefaultNewArchitectureEntryPoint.load();
  }
}
