/*
 * Routes props that arrive for a React Native view to typed setters on the view manager, which is
 * reached through the generic bound U. "params" is wrapped in a Dynamic so its shape stays
 * untyped, "surfaceId" passes through as a String or null, and every other name falls to the base
 * delegate.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class HaloGlesViewManagerDelegate<
        T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & HaloGlesViewManagerInterface<T>>
    extends BaseViewManagerDelegate<T, U> {

  public HaloGlesViewManagerDelegate(U viewManager) {
    super(viewManager);
  }

  @Override
  public void setProperty(T view, String propName, Object value) {
    switch (propName) {
      case "params":
        mViewManager.setParams(view, new DynamicFromObject(value));
        break;
      case "surfaceId":
        mViewManager.setSurfaceId(view, value == null ? null : (String) value);
        break;
      default:
        super.setProperty(view, propName, value);
    }
  }
}
