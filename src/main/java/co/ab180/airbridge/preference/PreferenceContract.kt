/*
 * Name constants for the preference table and its id and value columns.
 */
package co.ab180.airbridge.preference

import android.provider.BaseColumns

internal object PreferenceContract : BaseColumns {
    const val TABLE_NAME = "preference"
    const val COLUMN_ID = "id"
    const val COLUMN_VALUE = "value"
}
