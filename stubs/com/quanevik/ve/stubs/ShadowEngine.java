// Stand-in for libhalo_android, the native engine, which has no JVM build: native_init records
// the class that the engine is handed.
package com.quanevik.ve.stubs;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import pangu.halo.engine.Engine;

@Implements(Engine.class)
public class ShadowEngine {
  public static final List<Class<?>> initializedWith = new ArrayList<>();

  @Implementation
  protected static void native_init(Class<?> classHandle) {
    initializedWith.add(classHandle);
  }

  @Resetter
  public static void reset() {
    initializedWith.clear();
  }
}
