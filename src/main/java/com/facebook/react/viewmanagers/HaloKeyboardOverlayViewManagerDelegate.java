/*
 * Delegate for a view that has no props of its own: setProperty hands every name and value
 * straight to the base delegate unchanged.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class HaloKeyboardOverlayViewManagerDelegate<
        T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & HaloKeyboardOverlayViewManagerInterface<T>>
    extends BaseViewManagerDelegate<T, U> {

  public HaloKeyboardOverlayViewManagerDelegate(U viewManager) {
    super(viewManager);
  }

  @Override
  public void setProperty(T view, String propName, Object value) {
    // Adding a prop means a case before this call and a matching setter on the interface.
    super.setProperty(view, propName, value);
  }
}
