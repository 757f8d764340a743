/*
 * Bridges React Native Fabric props to HaloTrackThumbnailLayout. The generated delegate receives
 * each prop update from JS and calls the matching setter here. Each setter passes the view a
 * function that copies its current props with one field replaced, handed over through updateProps.
 * The manager keeps no per-view state of its own, so the view holds the only copy of its props.
 */
package com.lansavan

import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.viewmanagers.HaloTrackThumbnailViewManagerDelegate
import com.facebook.react.viewmanagers.HaloTrackThumbnailViewManagerInterface

/**
 * Fabric view manager for [HaloTrackThumbnailLayout]. No events. Each prop
 * setter replaces a single field of the view's props. A null `sourcePath`
 * becomes an empty string and a null `assetKind` becomes "none".
 */
@ReactModule(name = HaloTrackThumbnailViewManager.REACT_CLASS)
class HaloTrackThumbnailViewManager :
  SimpleViewManager<HaloTrackThumbnailLayout>(), HaloTrackThumbnailViewManagerInterface<HaloTrackThumbnailLayout> {
  /**
   * Built once per manager and given this manager, so it can route each incoming prop name to the
   * setters below.
   */
  private val delegate = HaloTrackThumbnailViewManagerDelegate<HaloTrackThumbnailLayout, HaloTrackThumbnailViewManager>(this)

  /**
   * Returns the single instance made above rather than a new delegate per call.
   */
  override fun getDelegate(): HaloTrackThumbnailViewManagerDelegate<HaloTrackThumbnailLayout, HaloTrackThumbnailViewManager> = delegate

  override fun getName(): String = REACT_CLASS

  /**
   * Each mounted component gets its own layout, so prop copies made by the setters apply to that
   * view alone.
   */
  public override fun createViewInstance(context: ThemedReactContext): HaloTrackThumbnailLayout = HaloTrackThumbnailLayout(context)

  override fun setSourcePath(view: HaloTrackThumbnailLayout, value: String?) = view.updateProps { it.copy(sourcePath = value ?: "") }

  override fun setAssetKind(view: HaloTrackThumbnailLayout, value: String?) = view.updateProps { it.copy(assetKind = value ?: "none") }

  override fun setViewWidth(view: HaloTrackThumbnailLayout, value: Double) = view.updateProps { it.copy(viewWidth = value) }

  override fun setHeight(view: HaloTrackThumbnailLayout, value: Double) = view.updateProps { it.copy(height = value) }

  override fun setPixelsPerSecond(view: HaloTrackThumbnailLayout, value: Double) = view.updateProps { it.copy(pixelsPerSecond = value) }

  override fun setViewOffset(view: HaloTrackThumbnailLayout, value: Double) = view.updateProps { it.copy(viewOffset = value) }

  override fun setSourceIn(view: HaloTrackThumbnailLayout, value: Double) = view.updateProps { it.copy(sourceIn = value) }

  override fun setSourceOut(view: HaloTrackThumbnailLayout, value: Double) = view.updateProps { it.copy(sourceOut = value) }

  override fun setVisibleIn(view: HaloTrackThumbnailLayout, value: Double) = view.updateProps { it.copy(visibleIn = value) }

  override fun setVisibleOut(view: HaloTrackThumbnailLayout, value: Double) = view.updateProps { it.copy(visibleOut = value) }

  override fun setClipIn(view: HaloTrackThumbnailLayout, value: Double) = view.updateProps { it.copy(clipIn = value) }

  /**
   * The media size and rotate props arrive as Int, while the timing and geometry props above
   * arrive as Double, matching the generated interface's signatures.
   */
  override fun setMediaWidth(view: HaloTrackThumbnailLayout, value: Int) = view.updateProps { it.copy(mediaWidth = value) }

  override fun setMediaHeight(view: HaloTrackThumbnailLayout, value: Int) = view.updateProps { it.copy(mediaHeight = value) }

  override fun setRotate(view: HaloTrackThumbnailLayout, value: Int) = view.updateProps { it.copy(rotate = value) }

  override fun setDurationUs(view: HaloTrackThumbnailLayout, value: Double) = view.updateProps { it.copy(durationUs = value) }

  override fun setLayoutRevision(view: HaloTrackThumbnailLayout, value: Int) = view.updateProps { it.copy(layoutRevision = value) }

  companion object {
    const val REACT_CLASS = "HaloTrackThumbnailView"
  }
}
