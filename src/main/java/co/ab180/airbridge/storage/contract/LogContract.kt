/*
 * Names the log table and its columns for UUID, level and data.
 */
package co.ab180.airbridge.storage.contract

import android.provider.BaseColumns

object LogContract : BaseColumns {

    const val TABLE_NAME = "log"

    const val COLUMN_UUID = "uuid"
    const val COLUMN_LEVEL = "level"
    const val COLUMN_DATA = "data"


}
