package com.quanevik.ve

import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import com.quanevik.ve.stubs.FabricReactContext
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MaterialArchiveTest {
  private val app = RuntimeEnvironment.getApplication()
  private val archive =
      MaterialArchivePackage().createNativeModules(FabricReactContext(app)).single() as MaterialArchive

  @Test
  fun writesAStoredZipOfTheNamedFiles() {
    val first = file("a.txt", "alpha".toByteArray(), 1_700_000_000_000L)
    val second = file("b.bin", ByteArray(70_000) { it.toByte() }, 1_600_000_000_000L)
    val destination = File(app.cacheDir, "material.zip")

    assertEquals("resolved", create(destination, "first.txt" to first, "second.bin" to second))

    ZipFile(destination).use { zip ->
      assertEquals(listOf("first.txt", "second.bin"), zip.entries().toList().map { it.name })
      for ((name, source) in listOf("first.txt" to first, "second.bin" to second)) {
        val entry = zip.getEntry(name)
        assertEquals(ZipEntry.STORED, entry.method)
        assertEquals(source.lastModified(), entry.time)
        assertArrayEquals(source.readBytes(), zip.getInputStream(entry).readBytes())
      }
    }
  }

  @Test
  fun rejectsBadNamesRepeatedNamesAndMissingFiles() {
    val source = file("c.txt", "c".toByteArray(), 1_700_000_000_000L)
    val cases =
        listOf(
            arrayOf("dir/c.txt" to source),
            arrayOf("dir\\c.txt" to source),
            arrayOf("." to source),
            arrayOf(".." to source),
            arrayOf(" " to source),
            arrayOf("c.txt" to source, "c.txt" to source),
            arrayOf("c.txt" to File(app.cacheDir, "missing.txt")),
        )
    for (entries in cases) {
      assertEquals(entries.toList().toString(), "archive_failed", create(File(app.cacheDir, "bad.zip"), *entries))
    }
  }

  private fun file(name: String, bytes: ByteArray, modified: Long) =
      File(app.cacheDir, name).apply {
        writeBytes(bytes)
        setLastModified(modified)
      }

  /** Calls create as JS does and waits for the promise: "resolved" or the rejection code. */
  private fun create(destination: File, vararg entries: Pair<String, File>): String? {
    val items = entries.map { (name, file) -> JavaOnlyMap.of("name", name, "path", file.path) }
    val settled = CompletableFuture<String?>()
    archive.create(JavaOnlyArray.from(items), destination.path, RecordingPromise(settled))
    return settled.get(10, TimeUnit.SECONDS)
  }

  private class RecordingPromise(private val settled: CompletableFuture<String?>) : Promise {
    override fun resolve(value: Any?) {
      settled.complete("resolved")
    }

    override fun reject(code: String, message: String?) = reject(code, message, null, null)

    override fun reject(code: String, throwable: Throwable?) = reject(code, null, throwable, null)

    override fun reject(code: String, message: String?, throwable: Throwable?) =
        reject(code, message, throwable, null)

    override fun reject(throwable: Throwable) = reject(null, null, throwable, null)

    override fun reject(throwable: Throwable, userInfo: WritableMap) =
        reject(null, null, throwable, userInfo)

    override fun reject(code: String, userInfo: WritableMap) = reject(code, null, null, userInfo)

    override fun reject(code: String, throwable: Throwable?, userInfo: WritableMap) =
        reject(code, null, throwable, userInfo)

    override fun reject(code: String, message: String?, userInfo: WritableMap) =
        reject(code, message, null, userInfo)

    override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) {
      settled.complete(code)
    }

    @Deprecated("Use reject(code, message)")
    override fun reject(message: String) = reject(null, message, null, null)
  }
}
