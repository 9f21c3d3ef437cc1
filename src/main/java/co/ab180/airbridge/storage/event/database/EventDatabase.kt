package co.ab180.airbridge.storage.event.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.provider.BaseColumns
import co.ab180.airbridge.database.DatabaseHelper
import co.ab180.airbridge.storage.contract.EventBlockListContract
import co.ab180.airbridge.storage.contract.EventContract
import co.ab180.airbridge.storage.contract.EventTimestampContract
import co.ab180.airbridge.storage.contract.LogContract

/**
 * The event database of one app: stored events, the last timestamp per event name, the server's
 * event block list and queued logs. File: <noBackupFilesDir>/airbridge/<appName>.events.db.
 */
internal class EventDatabase(context: Context, appName: String) : DatabaseHelper(
    context,
    "airbridge",
    appName,
    CONTENT,
    DB_VERSION,
) {

    init {
        setWriteAheadLoggingEnabled(true)
    }

    override fun onCreate(db: SQLiteDatabase) {
        CREATE_TABLE_SQL.forEach { db.execSQL(it) }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The schema is brought up to date in onOpen, whatever the stored version.
    }

    /**
     * Also serves the database of an older SDK that LegacyDatabaseMigration moved here, whose
     * version is not known: missing tables are created and missing event columns added, stored
     * rows are kept.
     */
    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        if (db.isReadOnly) return
        onCreate(db)
        val columns = db.rawQuery("PRAGMA table_info(${EventContract.TABLE_NAME})", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(cursor.getColumnIndexOrThrow("name")) else null }
                .toSet()
        }
        EVENT_COLUMNS.filterKeys { it !in columns }.forEach { (name, type) ->
            db.execSQL("ALTER TABLE ${EventContract.TABLE_NAME} ADD COLUMN $name $type")
        }
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        TABLES.forEach { db.execSQL("DROP TABLE IF EXISTS $it") }
        onCreate(db)
    }

    companion object {
        private const val CONTENT = "events"
        private const val DB_VERSION = 1

        private val TABLES = listOf(
            EventContract.TABLE_NAME,
            EventTimestampContract.TABLE_NAME,
            EventBlockListContract.TABLE_NAME,
            LogContract.TABLE_NAME,
        )

        /** Columns an older event table may lack; the defaults match what inserts omit. */
        private val EVENT_COLUMNS = mapOf(
            EventContract.COLUMN_SIZE to "INTEGER DEFAULT 0",
            EventContract.COLUMN_SECRET_ID to "TEXT DEFAULT NULL",
            EventContract.COLUMN_SIGNATURE to "TEXT DEFAULT NULL",
        )

        // uuid, name and category are unique: SqliteEventStorage's replace() overwrites by name and
        // its CONFLICT_IGNORE insert skips a category already listed.
        private val CREATE_TABLE_SQL = listOf(
            "CREATE TABLE IF NOT EXISTS ${EventContract.TABLE_NAME} (" +
                "${BaseColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "${EventContract.COLUMN_UUID} TEXT NOT NULL UNIQUE, " +
                "${EventContract.COLUMN_CREATED_AT} INTEGER, " +
                "${EventContract.COLUMN_TYPE} INTEGER, " +
                "${EventContract.COLUMN_BODY} TEXT, " +
                "${EventContract.COLUMN_SIZE} INTEGER DEFAULT 0, " +
                "${EventContract.COLUMN_SECRET_ID} TEXT DEFAULT NULL, " +
                "${EventContract.COLUMN_SIGNATURE} TEXT DEFAULT NULL)",
            "CREATE TABLE IF NOT EXISTS ${EventTimestampContract.TABLE_NAME} (" +
                "${BaseColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "${EventTimestampContract.COLUMN_NAME} TEXT NOT NULL UNIQUE, " +
                "${EventTimestampContract.COLUMN_TIMESTAMP} INTEGER)",
            "CREATE TABLE IF NOT EXISTS ${EventBlockListContract.TABLE_NAME} (" +
                "${EventBlockListContract.COLUMN_CATEGORY} TEXT PRIMARY KEY)",
            "CREATE TABLE IF NOT EXISTS ${LogContract.TABLE_NAME} (" +
                "${BaseColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "${LogContract.COLUMN_UUID} TEXT, " +
                "${LogContract.COLUMN_LEVEL} INTEGER, " +
                "${LogContract.COLUMN_DATA} TEXT)",
        )
    }
}
