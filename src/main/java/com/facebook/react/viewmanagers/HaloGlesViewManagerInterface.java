/*
 * Setters a view manager implements so its delegate can forward the params prop as a Dynamic and
 * surfaceId as a String.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.uimanager.ViewManagerWithGeneratedInterface;

public interface HaloGlesViewManagerInterface<T extends View> extends ViewManagerWithGeneratedInterface {
  void setParams(T view, Dynamic value);
  void setSurfaceId(T view, String value);
}
