package pangu.halo.engine;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

/**
 * 维护一对 {@link SurfaceTexture} 与 {@link Surface}。
 * 新帧到达时更新纹理并通知 native 端；destroy 交由 native 端释放资源。
 */
public class SurfaceTextureHolder extends NObject implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "SurfaceTextureHolder";
    private final int texId;
    private final int width;
    private final int height;

    private SurfaceTexture surfaceTexture;
    private Surface surface;

    /**
     * Not constructed from Java outside this class. The fields are fixed for the holder's
     * lifetime.
     */
    private SurfaceTextureHolder(int texId, int width, int height) {
        this.texId = texId;
        this.width = width;
        this.height = height;
    }

    public Surface getSurface() {
        return surface;
    }

    /** Allocates the SurfaceTexture + paired Surface bound to {@link #texId}. */
    public void attach() {
        // The calling thread must have a Looper, or the Handler cannot be built. Frame callbacks
        // are then delivered on that same thread.
        Handler handler = new Handler(Looper.myLooper());
        surfaceTexture = new SurfaceTexture(texId);
        surfaceTexture.setOnFrameAvailableListener(this, handler);
        surfaceTexture.setDefaultBufferSize(width, height);
        surface = new Surface(surfaceTexture);
    }

    /** Releases the Surface and SurfaceTexture; failures are logged, not thrown. */
    public void detach() {
        try {
            surface.release();
            surface = null;
            // Detaching from the GL context comes before release. A failure there (no current
            // GL context, or the texture not attached) is only logged; release still runs.
            try {
                surfaceTexture.detachFromGLContext();
            } catch (Exception e) {
                Log.e(TAG, "detach:" + e.getMessage());
            }
            surfaceTexture.release();
            surfaceTexture = null;
        } catch (Exception e) {
            Log.e(TAG, "detach:" + e.getMessage());
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture jsurfaceTexture) {
        // A local copy is taken so that a detach() nulling the field between the check and the use
        // cannot cause a NullPointerException.
        SurfaceTexture current = surfaceTexture;
        if (null == current) {
            return;
        }
        try {
            current.updateTexImage();
            // Native code is notified only after the newest frame has been latched into texId.
            native_onFrameAvailable();
        } catch (Exception e) {
            Log.e(TAG, "onFrameAvailable:" + e.getMessage());
        }
    }

    @Override
    public void destroy() {
        native_destroy();
    }

    private native void native_onFrameAvailable();

    private native void native_destroy();

}
