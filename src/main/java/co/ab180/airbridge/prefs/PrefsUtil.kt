/*
 * Helpers that write, copy and remove SharedPreferences files. edit runs a block against one
 * editor and then saves it. copyPreferences copies each typed entry from one file into another,
 * then removes the source through deletePreferences.
 */
package co.ab180.airbridge.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import java.io.File

@SuppressLint("ApplySharedPref")
fun SharedPreferences.edit(commit: Boolean = false, action: SharedPreferences.Editor.() -> Unit) {
    val editor: SharedPreferences.Editor = edit()
    action(editor)
    // commit writes synchronously, and its Boolean result is dropped here; apply queues the write
    // and returns at once.
    if (commit) {
        editor.commit()
    } else {
        editor.apply()
    }
}

fun copyPreferences(context: Context, prefsNameFrom: String, prefsNameTo: String) {
    try {
        // get sharedPreferences from source
        val allEntries: Map<String, *> = context.getSharedPreferences(prefsNameFrom, Context.MODE_PRIVATE).all
        // An empty or absent source returns here, so nothing is written and the source file is
        // kept.
        if (allEntries.isEmpty()) {
            return
        }

        // set sharedPreferences to destination
        val editTo: SharedPreferences.Editor = context.getSharedPreferences(prefsNameTo, Context.MODE_PRIVATE).edit()
        allEntries.forEach { (key, value) ->
            when (value) {
                is Boolean -> editTo.putBoolean(key, value)
                is Long -> editTo.putLong(key, value)
                is Int -> editTo.putInt(key, value)
                is Float -> editTo.putFloat(key, value)
                is String -> editTo.putString(key, value)
                is Set<*> -> editTo.putStringSet(key, value.filterIsInstance<String>().toSet())
                else -> Unit
            }
        }

        // apply sharedPreferences to destination
        editTo.apply()
        // The source is deleted right after apply queues the destination write, and any Throwable
        // raised during the copy is caught and ignored.
        deletePreferences(context, prefsNameFrom)
    } catch (_: Throwable) {
    }
}

fun deletePreferences(context: Context, prefsName: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        context.deleteSharedPreferences(prefsName)
    } else {
        val parentName: String? = context.filesDir.parent
        val file = File(parentName, "shared_prefs/$prefsName.xml")
        if (file.exists()) {
            file.delete()
        }
    }
}
