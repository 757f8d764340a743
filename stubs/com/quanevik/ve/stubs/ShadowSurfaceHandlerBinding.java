// Stand-in for the surface handler of React Native's C++ core (Fabric), which has no JVM build: it
// keeps the surface id and the module name that the surface was made for.
package com.quanevik.ve.stubs;

import com.facebook.react.fabric.SurfaceHandlerBinding;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SurfaceHandlerBinding.class)
public class ShadowSurfaceHandlerBinding {
  private int surfaceId;
  private String moduleName;

  @Implementation
  protected void initHybrid(int surfaceId, String moduleName) {
    this.surfaceId = surfaceId;
    this.moduleName = moduleName;
  }

  @Implementation
  protected int _getSurfaceId() {
    return surfaceId;
  }

  @Implementation
  protected String _getModuleName() {
    return moduleName;
  }
}
