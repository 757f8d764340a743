/*
 * Produces image and video thumbnails off the main thread, caches them in memory and delivers them
 * on the main thread. request first checks an LRU bitmap cache. It then groups concurrent requests
 * for one key into a single pending list, so only the first caller schedules a decode on a
 * four-thread pool. finish passes the result to every waiter whose subscriber is still reachable.
 * Video decodes share one reference-counted MediaMetadataRetriever per path. The shared lock
 * guards pending and retrievers, while each retriever's own lock serialises frame extraction and
 * release.
 */
package com.lansavan

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import kotlin.math.max

object HaloThumbnailCoordinator {

    /**
     * The subscriber is held weakly so a waiting request does not keep it alive; waiters whose
     * subscriber was collected are dropped before decoding and skipped on delivery.
     */
    private data class Pending(
        val subscriber: WeakReference<Any>,
        val callback: (Bitmap?) -> Unit
    )

    /**
     * The constructor opens the data source, so it throws for unreadable paths;
     * acquirePathRetriever catches that and returns null. durationUs converts the millisecond
     * metadata to microseconds, or is 0 when the metadata is missing or unparsable.
     */
    private class PathRetriever(path: String) {
        val lock = Any()
        val retriever = MediaMetadataRetriever().also { it.setDataSource(path) }
        val durationUs: Long =
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull()?.times(1_000L) ?: 0L
        /**
         * Only entries with activeUses at 0 may be evicted; lastAccess takes values from
         * retrieverAccessSequence, where a larger value means more recent use.
         */
        var activeUses = 0
        var lastAccess = 0L
    }

    private const val MAX_PATH_RETRIEVERS = 8

    private val mainHandler = Handler(Looper.getMainLooper())
    private val executor = Executors.newFixedThreadPool(4)
    private val lock = Any()
    private val pending = LinkedHashMap<String, MutableList<Pending>>()
    private val retrievers = LinkedHashMap<String, PathRetriever>()
    private var retrieverAccessSequence = 0L

    /**
     * One eighth of the maximum heap in KB, clamped to 8–32 MB; for example, a 512 MB heap gives
     * 65536 KB, which is clamped to 32768.
     */
    private val cacheSizeKb = (Runtime.getRuntime().maxMemory() / 1024L / 8L)
        .coerceIn(8L * 1024L, 32L * 1024L)
        .toInt()

    private val cache = object : LruCache<String, Bitmap>(cacheSizeKb) {
        // Measured in KB to match cacheSizeKb, with a minimum of 1 so tiny bitmaps still count.
        override fun sizeOf(key: String, value: Bitmap): Int =
            max(1, value.byteCount / 1024)
    }

    fun request(
        kind: String,
        path: String,
        timeUs: Long,
        width: Int,
        height: Int,
        subscriber: Any,
        callback: (Bitmap?) -> Unit
    ) {
        val normalizedPath = localPath(path)
        // This path calls back synchronously, unlike the cache and decode paths, which post to the
        // main thread.
        if (normalizedPath.isEmpty()) {
            callback(null)
            return
        }

        val key = cacheKey(kind, normalizedPath, timeUs, width, height)
        cache[key]?.let {
            mainHandler.post { callback(it) }
            return
        }

        // Rechecks under lock because a decode may have finished since the fast check; the return
        // inside exits request itself.
        val shouldDecode = synchronized(lock) {
            cache[key]?.let {
                mainHandler.post { callback(it) }
                return
            }
            val waiters = pending[key]
            if (waiters != null) {
                waiters.add(Pending(WeakReference(subscriber), callback))
                false
            } else {
                pending[key] = mutableListOf(Pending(WeakReference(subscriber), callback))
                true
            }
        }

        // Only the caller that created the pending list schedules a decode; later callers just
        // join it.
        if (!shouldDecode) return

        executor.execute {
            // Skips the work when every waiter was cancelled or collected before the task ran.
            if (!beginDecode(key)) return@execute
            val bitmap = if (kind == "image") {
                decodeImage(normalizedPath, width, height)
            } else {
                decodeVideoFrame(normalizedPath, timeUs, width, height)
            }
            // Null results are not cached, so a later request tries again.
            bitmap?.let { cache.put(key, it) }
            finish(key, bitmap)
        }
    }

    /**
     * Also prunes waiters whose subscriber was collected; an emptied list stays under its key
     * until beginDecode or finish removes it.
     */
    fun cancelAllForSubscriber(subscriber: Any) {
        synchronized(lock) {
            for (entry in pending.entries) {
                entry.value.removeAll { it.subscriber.get() == null || it.subscriber.get() === subscriber }
            }
        }
    }

    private fun beginDecode(key: String): Boolean =
        synchronized(lock) {
            val waiters = pending[key] ?: return false
            waiters.removeAll { it.subscriber.get() == null }
            if (waiters.isEmpty()) {
                pending.remove(key)
                return false
            }
            true
        }

    private fun finish(key: String, bitmap: Bitmap?) {
        // The key is removed under lock and the bitmap was already cached, so later requests hit
        // the cache or start a new decode; callbacks run outside the lock.
        val waiters = synchronized(lock) {
            pending.remove(key)?.toList().orEmpty()
        }
        if (waiters.isEmpty()) return
        mainHandler.post {
            for (waiter in waiters) {
                if (waiter.subscriber.get() != null) {
                    waiter.callback(bitmap)
                }
            }
        }
    }

    private fun decodeVideoFrame(path: String, timeUs: Long, width: Int, height: Int): Bitmap? {
        val entry = acquirePathRetriever(path) ?: return null
        try {
            // Clamps to [0, duration − 1 ms], so a 10 s clip caps at 9_999_000 µs; with an unknown
            // duration only negative times are raised to 0.
            val requestedTime = if (entry.durationUs > 0L) {
                timeUs.coerceIn(0L, maxOf(0L, entry.durationUs - 1_000L))
            } else {
                max(0L, timeUs)
            }
            // Serialises this shared retriever across pool threads and against release in
            // releaseRetrievers.
            val bitmap = synchronized(entry.lock) {
                decodeVideoFrame(entry.retriever, requestedTime)
            }
            return resizeToFill(bitmap, width, height)
        } finally {
            // Runs even when decoding throws, so the use count still drops and the entry stays
            // evictable.
            releasePathRetriever(entry)
        }
    }

    // Falls back from the nearest sync frame to the exact frame, then a frame slightly earlier, then the first frame.
    private fun decodeVideoFrame(
        retriever: MediaMetadataRetriever,
        timeUs: Long
    ): Bitmap? {
        runCatching {
            retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        }.getOrNull()?.let { return it }

        var bitmap = runCatching {
            retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST)
        }.getOrNull()

        // When timeUs is 0 and both attempts fail, null is returned; the first-frame attempt is
        // skipped when nearbyUs is already 0 because it would repeat the previous call.
        if (bitmap == null && timeUs != 0L) {
            val nearbyUs = max(0L, timeUs - 33_333L)
            bitmap = runCatching {
                retriever.getFrameAtTime(nearbyUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            }.getOrNull()
            if (bitmap == null && nearbyUs != 0L) {
                bitmap = runCatching {
                    retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                }.getOrNull()
            }
        }
        return bitmap
    }

    private fun acquirePathRetriever(path: String): PathRetriever? {
        // Evicted retrievers are collected here and released only after the lock is dropped; a
        // failed construction returns null without caching, so a later call retries.
        val toRelease = mutableListOf<PathRetriever>()
        return synchronized(lock) {
            val entry = retrievers[path] ?: run {
                val retriever = runCatching { PathRetriever(path) }.getOrNull() ?: return null
                retrievers[path] = retriever
                retriever
            }
            // The use count is raised before trimming so the entry just acquired cannot be
            // evicted.
            entry.activeUses += 1
            entry.lastAccess = ++retrieverAccessSequence
            trimInactiveRetrieversLocked(toRelease)
            entry
        }.also { releaseRetrievers(toRelease) }
    }

    private fun releasePathRetriever(entry: PathRetriever) {
        val toRelease = mutableListOf<PathRetriever>()
        synchronized(lock) {
            entry.activeUses = max(0, entry.activeUses - 1)
            entry.lastAccess = ++retrieverAccessSequence
            trimInactiveRetrieversLocked(toRelease)
        }
        releaseRetrievers(toRelease)
    }

    // Evicts least recently used idle retrievers until the limit is met; must hold [lock].
    private fun trimInactiveRetrieversLocked(target: MutableList<PathRetriever>) {
        // Only idle entries are evicted; if all nine of nine entries are busy the loop breaks and
        // the map stays above the limit.
        while (retrievers.size > MAX_PATH_RETRIEVERS) {
            val victim = retrievers.entries
                .filter { it.value.activeUses == 0 }
                .minByOrNull { it.value.lastAccess } ?: break
            retrievers.remove(victim.key)
            target.add(victim.value)
        }
    }

    private fun releaseRetrievers(entries: List<PathRetriever>) {
        for (entry in entries) {
            // A release waits for any frame extraction in progress on that retriever; failures are
            // ignored.
            synchronized(entry.lock) {
                runCatching { entry.retriever.release() }
            }
        }
    }

    private fun decodeImage(path: String, width: Int, height: Int): Bitmap? =
        resizeToFill(BitmapFactory.decodeFile(path), width, height)

    private fun resizeToFill(source: Bitmap?, width: Int, height: Int): Bitmap? {
        // A non-positive size returns the source unscaled.
        if (source == null || width <= 0 || height <= 0) return source
        val target = Bitmap.createBitmap(
            max(1, width),
            max(1, height),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(target)
        // Scales to cover the target and centres it, cropping the overflow: a 400x200 source into
        // 100x100 gives scale 0.5, drawn 200x100 at left −50, top 0.
        val scale = maxOf(width.toFloat() / source.width, height.toFloat() / source.height)
        val drawWidth = source.width * scale
        val drawHeight = source.height * scale
        val left = (width - drawWidth) / 2f
        val top = (height - drawHeight) / 2f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        canvas.drawBitmap(
            source,
            null,
            RectF(left, top, left + drawWidth, top + drawHeight),
            paint
        )
        // The source is recycled, so callers must not use the bitmap they passed in.
        source.recycle()
        return target
    }

    fun cacheKey(kind: String, path: String, timeUs: Long, width: Int, height: Int): String {
        // Sizes are floored at 1, so 0 and 1 map to the same key; image keys omit timeUs, so all
        // times share one entry.
        val w = max(1, width)
        val h = max(1, height)
        return if (kind == "image") "image:$path:${w}x$h" else "video:$path:$timeUs:${w}x$h"
    }

    fun localPath(path: String): String = path.removePrefix("file://")
}
