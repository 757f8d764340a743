/*
 * Marker interface with no setters, letting a view manager satisfy its delegate's type bound.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.uimanager.ViewManagerWithGeneratedInterface;

public interface HaloKeyboardOverlayViewManagerInterface<T extends View> extends ViewManagerWithGeneratedInterface {
}
