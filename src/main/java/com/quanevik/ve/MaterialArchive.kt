/*
 * Writes an uncompressed zip from a list of name and path entries sent from JavaScript. The work
 * runs on a new thread, so the bridge call returns at once. Each file is read twice: once to
 * compute its CRC-32, then again to copy it into the stored entry. The promise resolves with null
 * after the zip is closed, or rejects with "archive_failed" on any exception.
 */
package com.quanevik.ve

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.CRC32
import java.util.zip.CheckedInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.concurrent.thread

internal class MaterialArchive(
    context: ReactApplicationContext,
) : ReactContextBaseJavaModule(context) {

    override fun getName(): String = "MaterialArchive"

    @ReactMethod
    fun create(
        entries: ReadableArray,
        destination: String,
        promise: Promise,
    ) {
        // Non-daemon, so the process keeps this thread alive until the archive is finished.
        thread(name = "MaterialZipWriter", isDaemon = false) {
            try {
                ZipOutputStream(
                    BufferedOutputStream(FileOutputStream(File(destination)), 8192),
                ).use { zip ->
                    zip.setMethod(ZipOutputStream.STORED)
                    val count = entries.size()
                    var index = 0
                    while (index < count) {
                        val item = requireNotNull(entries.getMap(index))
                        val entryName = requireNotNull(item.getString("name"))
                        // Each name must be a single path component, so every entry sits at the
                        // zip root; a failed check throws and rejects the promise.
                        require(
                            entryName.isNotBlank() &&
                                entryName != "." &&
                                entryName != ".." &&
                                '/' !in entryName &&
                                '\\' !in entryName
                        )
                        val source = File(requireNotNull(item.getString("path")))
                        val entry = ZipEntry(entryName)
                        entry.time = source.lastModified()
                        // A stored entry needs its size and CRC before its data is written.
                        entry.size = source.length()
                        entry.crc = CheckedInputStream(source.inputStream().buffered(128 * 1024), CRC32()).use {
                            // Skipping reads through the whole stream, and that reading is what
                            // updates the checksum.
                            it.skip(Long.MAX_VALUE)
                            it.checksum.value
                        }
                        zip.putNextEntry(entry)
                        source.inputStream().use { it.copyTo(zip, bufferSize = 128 * 1024) }
                        // If the file changed between the two reads, the size or CRC no longer
                        // matches, so this throws and the promise rejects.
                        zip.closeEntry()
                        index++
                    }
                }
                promise.resolve(null)
            } catch (error: Exception) {
                promise.reject("archive_failed", error)
            }
        }
    }
}
