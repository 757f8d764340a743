/*
 * Converts each prop received for a track thumbnail view into a typed call on the view manager.
 * Numbers arrive boxed as Double and are unboxed to double, or truncated to int for the revision,
 * media size and rotation props. A null number becomes 0, while string props pass null through.
 * Names not matched here go to the base delegate.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class HaloTrackThumbnailViewManagerDelegate<
        T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & HaloTrackThumbnailViewManagerInterface<T>>
    extends BaseViewManagerDelegate<T, U> {

  public HaloTrackThumbnailViewManagerDelegate(U viewManager) {
    super(viewManager);
  }

  @Override
  public void setProperty(T view, String propName, Object value) {
    switch (propName) {
      case "assetKind":
        // Cast without a null check, so a cleared value still reaches the setter as null.
        mViewManager.setAssetKind(view, (String) value);
        break;
      case "clipIn":
        // A value that is not a Double, such as an Integer, throws ClassCastException here, as in
        // every numeric case below.
        mViewManager.setClipIn(view, value != null ? ((Double) value).doubleValue() : 0);
        break;
      case "durationUs":
        mViewManager.setDurationUs(view, value != null ? ((Double) value).doubleValue() : 0);
        break;
      case "height":
        mViewManager.setHeight(view, value != null ? ((Double) value).doubleValue() : 0);
        break;
      case "layoutRevision":
        // intValue truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2; a cleared prop
        // resets to 0.
        mViewManager.setLayoutRevision(view, value != null ? ((Double) value).intValue() : 0);
        break;
      case "mediaHeight":
        mViewManager.setMediaHeight(view, value != null ? ((Double) value).intValue() : 0);
        break;
      case "mediaWidth":
        mViewManager.setMediaWidth(view, value != null ? ((Double) value).intValue() : 0);
        break;
      case "pixelsPerSecond":
        mViewManager.setPixelsPerSecond(view, value != null ? ((Double) value).doubleValue() : 0);
        break;
      case "rotate":
        mViewManager.setRotate(view, value != null ? ((Double) value).intValue() : 0);
        break;
      case "sourceIn":
        mViewManager.setSourceIn(view, value != null ? ((Double) value).doubleValue() : 0);
        break;
      case "sourceOut":
        mViewManager.setSourceOut(view, value != null ? ((Double) value).doubleValue() : 0);
        break;
      case "sourcePath":
        // Same result as a plain cast, since casting null yields null.
        mViewManager.setSourcePath(view, value == null ? null : (String) value);
        break;
      case "viewOffset":
        mViewManager.setViewOffset(view, value != null ? ((Double) value).doubleValue() : 0);
        break;
      case "viewWidth":
        mViewManager.setViewWidth(view, value != null ? ((Double) value).doubleValue() : 0);
        break;
      case "visibleIn":
        mViewManager.setVisibleIn(view, value != null ? ((Double) value).doubleValue() : 0);
        break;
      case "visibleOut":
        mViewManager.setVisibleOut(view, value != null ? ((Double) value).doubleValue() : 0);
        break;
      default:
        super.setProperty(view, propName, value);
    }
  }
}
