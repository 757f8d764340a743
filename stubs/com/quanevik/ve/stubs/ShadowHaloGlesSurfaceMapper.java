// Stand-in for the native renderer behind HaloGlesSurfaceMapper (library react_codegen_halo_jsi),
// which has no JVM build: it keeps the surfaces registered under each id, as the renderer would
// draw into them, and forgets them on unregister; every call is recorded in order.
package com.quanevik.ve.stubs;

import android.view.Surface;
import com.lansavan.HaloGlesSurfaceMapper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(HaloGlesSurfaceMapper.class)
public class ShadowHaloGlesSurfaceMapper {
  /** One registration: what the renderer was given for a surface id. */
  public static final class Registration {
    public final String surfaceId;
    public final String paramsJson;
    public final Surface surface;
    public final int widthPx;
    public final int heightPx;
    public final float viewScale;

    Registration(String surfaceId, String paramsJson, Surface surface, int widthPx, int heightPx, float viewScale) {
      this.surfaceId = surfaceId;
      this.paramsJson = paramsJson;
      this.surface = surface;
      this.widthPx = widthPx;
      this.heightPx = heightPx;
      this.viewScale = viewScale;
    }
  }

  /** The surfaces registered now, by id. */
  public static final Map<String, Registration> registered = new LinkedHashMap<>();
  /** "register:id" and "unregister:id", in call order. */
  public static final List<String> calls = new ArrayList<>();

  @Implementation
  public static void nativeRegister(String surfaceId, String paramsJson, Surface surface, int widthPx, int heightPx, float viewScale) {
    calls.add("register:" + surfaceId);
    registered.put(surfaceId, new Registration(surfaceId, paramsJson, surface, widthPx, heightPx, viewScale));
  }

  @Implementation
  public static void nativeUnregister(String surfaceId) {
    calls.add("unregister:" + surfaceId);
    registered.remove(surfaceId);
  }

  @Resetter
  public static void reset() {
    registered.clear();
    calls.clear();
  }
}
