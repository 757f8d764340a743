// Stand-in for the device process's environment, which libcore reaches through native code that
// the JVM lacks: Os.setenv and Os.getenv work on a map (the rest as Robolectric's ShadowLinux), with setenv's overwrite rule.
package com.quanevik.ve.stubs;

import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowLinux;

@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ShadowProcessEnvironment extends ShadowLinux {
  private static final Map<String, String> environment = new HashMap<>();

  @Implementation
  protected void setenv(String name, String value, boolean overwrite) {
    if (overwrite || !environment.containsKey(name)) {
      environment.put(name, value);
    }
  }

  @Implementation
  protected String getenv(String name) {
    return environment.get(name);
  }

  @Resetter
  public static void reset() {
    environment.clear();
  }
}
