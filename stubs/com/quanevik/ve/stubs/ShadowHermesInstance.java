// Stand-in for Hermes, React Native's JS engine, which has no JVM build: the runtime factory that
// the React host is built with gets an empty native part, and no JS ever runs.
package com.quanevik.ve.stubs;

import com.facebook.jni.HybridData;
import com.facebook.react.runtime.hermes.HermesInstance;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HermesInstance.class)
public class ShadowHermesInstance {
  @Implementation
  protected static HybridData initHybrid(boolean allocInOldGenBeforeTTI) {
    return new HybridData();
  }
}
