package pangu.halo.engine;

import android.os.Parcel;

/**
 * Base class for engine objects backed by a native handle. Subclasses
 * implement {@link #destroy()} to release their native resources; it is
 * called on finalization.
 */
public abstract class NObject {
    private long mNativeHandle;

    /**
     * The flag is ignored and the handle stays 0, so isAvailable() reports false until native code
     * sets it.
     */
    protected NObject(boolean flag) {}

    public NObject() {}

    /**
     * The handle must be the next long in the parcel.
     */
    protected NObject(Parcel src) {
        mNativeHandle = src.readLong();
    }

    /** Releases the native counterpart. */
    public abstract void destroy();

    public final boolean isAvailable() {
        return mNativeHandle != 0;
    }

    /** Raw engine pointer used by JNI bridges; treat as opaque otherwise. */
    public final long nativeHandle() {
        return mNativeHandle;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // destroy() runs on the finalizer thread. Subclasses must tolerate that thread and objects
        // whose handle is 0.
        destroy();
    }

    static class NObjectException extends RuntimeException {
        public NObjectException(String message) {
            super(message);
        }
    }
}
