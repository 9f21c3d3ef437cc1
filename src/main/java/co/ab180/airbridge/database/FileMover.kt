/*
 * Moves a file by trying a rename first, and falls back to copying the bytes and then deleting the
 * source. It returns true on success and false when the source is absent or anything throws.
 */
@file:JvmName("FileMover")

package co.ab180.airbridge.database

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

internal fun move(source: File, destination: File) =
    moveOrCopy(source, destination)

private fun moveOrCopy(source: File, destination: File): Boolean {
    if (!source.exists()) {
        return false
    }

    return runCatching {
        // parentFile is null for a bare relative name, and then no directory is created.
        destination.parentFile?.let { parent ->
            if (!parent.exists()) {
                parent.mkdirs()
            }
        }

        // renameTo can fail, for example across file systems, and the stream copy covers that
        // case; runCatching is inline, so this return exits moveOrCopy directly.
        if (source.renameTo(destination)) {
            return true
        }

        FileInputStream(source).use { inStream ->
            FileOutputStream(destination).use { outStream ->
                inStream.copyTo(outStream)
            }
        }
        source.delete()
        true
    }.getOrElse { false }
}
