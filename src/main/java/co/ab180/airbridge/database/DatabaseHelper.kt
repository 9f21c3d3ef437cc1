/*
 * Base SQLiteOpenHelper whose database name is built from the module, app name and content. On
 * Lollipop and later that name is an absolute path inside a per-module folder under the no-backup
 * files directory. On earlier releases it is a plain file name prefixed with the module, which the
 * helper places in the default database directory.
 */
package co.ab180.airbridge.database

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import java.io.Closeable
import java.io.File

internal abstract class DatabaseHelper(
    context: Context,
    module: String,
    appName: String,
    content: String,
    version: Int,
) : SQLiteOpenHelper(
    context,
    resolvePath(context, module, appName, content),
    null,
    version,
), Closeable {

    /**
     * databaseName is the value resolvePath produced, so this follows whichever location was
     * chosen there.
     */
    val databaseFile: File = context.getDatabasePath(databaseName)

    override fun close() {
        super.close()
    }

    internal companion object {

        fun resolvePath(context: Context, module: String, appName: String, content: String): String {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val dir = File(context.noBackupFilesDir, module)
                // SQLite does not create missing parent directories, so the per-module folder must
                // exist before the path reaches the helper.
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                File(dir, fileName(module, appName, content)).absolutePath
            } else {
                fileName(module, appName, content)
            }
        }

        /**
         * For module m, app a and content events, this gives a.events.db inside folder m on
         * Lollipop and later, otherwise m.a.events.db; the prefix keeps modules apart in the
         * shared folder.
         */
        fun fileName(module: String, appName: String, content: String) =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                "$appName.$content.db"
            } else {
                "$module.$appName.$content.db"
            }
    }
}
