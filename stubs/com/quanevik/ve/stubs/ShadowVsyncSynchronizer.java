// Stand-in for libhalo_android's frame callback behind VsyncSynchronizer (the native engine has
// no JVM build): records each forwarded frame as {handle, frame time in ns}.
package com.quanevik.ve.stubs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "pangu.halo.engine.VsyncSynchronizer")
public class ShadowVsyncSynchronizer {
  public static final List<long[]> frames = new CopyOnWriteArrayList<>();

  @Implementation
  protected static void native_onFrame(long nativeHandle, long timestampNanos) {
    frames.add(new long[] {nativeHandle, timestampNanos});
  }

  @Resetter
  public static void reset() {
    frames.clear();
  }
}
