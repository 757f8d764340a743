// Stand-in for libhalo_android's side of SurfaceTextureHolder (the native engine has no JVM
// build): records each frame notification and the destroy call, in order.
package com.quanevik.ve.stubs;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import pangu.halo.engine.SurfaceTextureHolder;

@Implements(SurfaceTextureHolder.class)
public class ShadowSurfaceTextureHolder {
  /** "frame" and "destroy", in call order. */
  public static final List<String> calls = new ArrayList<>();

  @Implementation
  protected void native_onFrameAvailable() {
    calls.add("frame");
  }

  @Implementation
  protected void native_destroy() {
    calls.add("destroy");
  }

  @Resetter
  public static void reset() {
    calls.clear();
  }
}
