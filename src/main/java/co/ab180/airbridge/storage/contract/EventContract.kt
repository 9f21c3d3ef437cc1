/*
 * Names the event table and its columns: a UUID, creation time, type, body with its size, secret
 * ID and signature.
 */
package co.ab180.airbridge.storage.contract

import android.provider.BaseColumns

object EventContract : BaseColumns {
    const val TABLE_NAME = "event"

    const val COLUMN_UUID = "uuid"
    const val COLUMN_CREATED_AT = "created_at"
    const val COLUMN_TYPE = "type"
    const val COLUMN_BODY = "body"
    const val COLUMN_SIZE = "size"
    const val COLUMN_SECRET_ID = "secret_id"
    const val COLUMN_SIGNATURE = "signature"
}
