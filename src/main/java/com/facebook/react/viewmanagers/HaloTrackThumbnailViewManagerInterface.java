/*
 * Setter contract the thumbnail delegate calls, one method per prop. Time and size props take
 * double; the layout revision, media dimensions and rotation take int; the asset kind and source
 * path take String, which may be null when the prop is cleared.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.uimanager.ViewManagerWithGeneratedInterface;

public interface HaloTrackThumbnailViewManagerInterface<T extends View> extends ViewManagerWithGeneratedInterface {
  void setAssetKind(T view, String value);
  void setClipIn(T view, double value);
  void setDurationUs(T view, double value);
  void setHeight(T view, double value);
  void setLayoutRevision(T view, int value);
  void setMediaHeight(T view, int value);
  void setMediaWidth(T view, int value);
  void setPixelsPerSecond(T view, double value);
  void setRotate(T view, int value);
  void setSourceIn(T view, double value);
  void setSourceOut(T view, double value);
  void setSourcePath(T view, String value);
  void setViewOffset(T view, double value);
  void setViewWidth(T view, double value);
  void setVisibleIn(T view, double value);
  void setVisibleOut(T view, double value);
}
