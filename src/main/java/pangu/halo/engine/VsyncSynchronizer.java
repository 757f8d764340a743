/*
 * Throttles Choreographer frames to a target rate and passes each accepted frame time to native
 * code, together with the handle given to start. start and stop may be called from any thread, but
 * the frame callback is always posted and removed on the main looper. stop blocks its caller until
 * the main thread has cleared the state. While running, doFrame posts itself again after every
 * frame, so one start keeps frames coming until stop.
 */
package pangu.halo.engine;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.util.concurrent.CountDownLatch;

/**
 * Frame-rate limiter driven by Android's {@link Choreographer}. Given a target
 * FPS, it dispatches {@code native_onFrame} only when the elapsed time since the
 * last forwarded frame is at least one frame interval; an FPS of zero or less
 * forwards every frame.
 */
final class VsyncSynchronizer implements Choreographer.FrameCallback {

    private static final long NANOSECONDS_PER_SECOND = 1_000_000_000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    private volatile long nativeHandle;
    private volatile long frameIntervalNanos;
    private long lastFrameTimeNanos;
    private Choreographer choreographer;

    boolean start(long nativeHandle, int fps) {
        // Clearing any earlier session first means a restart never leaves a second frame callback
        // posted.
        stop();
        if (nativeHandle == 0) {
            return false;
        }
        this.nativeHandle = nativeHandle;
        // Integer division truncates; for example, fps 60 gives 1_000_000_000 / 60 = 16_666_666
        // ns.
        this.frameIntervalNanos = fps > 0 ? NANOSECONDS_PER_SECOND / fps : 0L;
        this.lastFrameTimeNanos = 0L;
        this.running = true;
        // Choreographer.getInstance is bound to the calling thread's looper, so it is fetched on
        // the main thread. The running check skips the post if stop ran before this runnable did.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                choreographer = Choreographer.getInstance();
                choreographer.postFrameCallback(VsyncSynchronizer.this);
            }
        });
        return true;
    }

    void stop() {
        if (!running && nativeHandle == 0L) {
            return;
        }
        runOnMainThreadSync(new Runnable() {
            @Override
            public void run() {
                running = false;
                nativeHandle = 0L;
                lastFrameTimeNanos = 0L;
                if (choreographer != null) {
                    choreographer.removeFrameCallback(VsyncSynchronizer.this);
                }
            }
        });
    }

    boolean isRunning() {
        return running;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        // The first frame after start is always forwarded. With a 16_666_666 ns interval and the
        // last frame at 100_000_000, a frame at 110_000_000 is skipped, while one at 116_666_666
        // is forwarded.
        if (frameIntervalNanos <= 0L
                || lastFrameTimeNanos == 0L
                || (frameTimeNanos - lastFrameTimeNanos) >= frameIntervalNanos) {
            lastFrameTimeNanos = frameTimeNanos;
            native_onFrame(nativeHandle, frameTimeNanos);
        }
        // Once stop clears running, no further callback is posted, which ends the loop.
        if (running && choreographer != null) {
            choreographer.postFrameCallback(this);
        }
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        handler.post(runnable);
    }

    private void runOnMainThreadSync(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        // Off the main thread, the caller waits until the posted runnable finishes; the finally
        // block counts down even if the runnable throws.
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    latch.countDown();
                }
            }
        });
        // Wait uninterruptibly, restoring the interrupt flag afterwards.
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private static native void native_onFrame(long nativeHandle, long timestampNanos);
}
