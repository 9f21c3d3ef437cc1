/*
 * Names the event_timestamp table, which pairs a name column with a timestamp column.
 */
package co.ab180.airbridge.storage.contract

import android.provider.BaseColumns

object EventTimestampContract : BaseColumns {

    const val TABLE_NAME = "event_timestamp"

    const val COLUMN_NAME = "name"
    const val COLUMN_TIMESTAMP = "timestamp"
}
