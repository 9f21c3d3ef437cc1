/*
 * Names the SQLite table and column that hold event block list categories.
 */
package co.ab180.airbridge.storage.contract

object EventBlockListContract {
    const val TABLE_NAME = "event_block_list"

    const val COLUMN_CATEGORY = "category"

}
