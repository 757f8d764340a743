// Stand-in for starting React Native's instance (the JS engine and the C++ core, which have no JVM
// build): a surface that the app starts is attached to the host and counts as started, and no
// React instance is created.
package com.quanevik.ve.stubs;

import com.facebook.react.interfaces.TaskInterface;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.ReactSurfaceImpl;
import com.facebook.react.runtime.internal.bolts.Task;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(ReactHostImpl.class)
public class ShadowReactHostImpl {
  @RealObject private ReactHostImpl realHost;

  @Implementation
  public TaskInterface<Void> startSurface$ReactAndroid_release(ReactSurfaceImpl surface) {
    realHost.attachSurface$ReactAndroid_release(surface);
    return Task.Companion.forResult(null);
  }
}
