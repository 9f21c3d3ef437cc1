/*
 * Moves a SQLite database file to another location, along with its journal, write-ahead log and
 * shared-memory sibling files, using the package-level move helper.
 */
package co.ab180.airbridge.database

import java.io.File

internal class DatabaseFile(val mainDatabaseFile: File) {

    fun moveTo(destination: DatabaseFile) {
        move(mainDatabaseFile, destination.mainDatabaseFile)
        // Each sibling keeps its suffix, so name.db-wal goes to the destination's name plus -wal;
        // a sibling that does not exist is simply skipped.
        suffixes.forEach {
            move(siblingFile(it), destination.siblingFile(it))
        }
    }

    private fun siblingFile(suffix: String): File {
        return File(mainDatabaseFile.parentFile, "${mainDatabaseFile.name}$suffix")
    }

    companion object {
        private val suffixes = listOf(
            "-journal",
            "-wal",
            "-shm",
        )
    }
}
