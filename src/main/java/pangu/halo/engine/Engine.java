package pangu.halo.engine;

import android.content.Context;

/**
 * Java-side bootstrap for {@code libhalo_android.so}. Loads the native library,
 * passes the {@link NObject} class to native initialization, and exposes the
 * application {@link Context} provided by native code.
 */
public final class Engine {
    static volatile boolean loaded;

    /** Loads {@code libhalo_android} exactly once and initializes it with the {@link NObject} class. */
    public static synchronized void load() {
        if (loaded) return;
        // The flag is set before the library loads. If loading or native_init throws, later calls
        // still return early and never retry.
        loaded = true;
        System.loadLibrary("halo_android");
        native_init(NObject.class);
    }

    protected static Context appContext() {
        return native_appContext();
    }

    private static native void native_init(Class classHandle);
    private static native Context native_appContext();
}
