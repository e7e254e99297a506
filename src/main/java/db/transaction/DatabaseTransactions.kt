/*
 * Wraps a block in an SQLite transaction, exclusive by default, and returns the block's result.
 */
package db.transaction

import android.database.sqlite.SQLiteDatabase
import kotlin.Function1 as Callback

inline fun <T> runInTransaction(
    database: SQLiteDatabase,
    exclusive: Boolean = true,
    block: Callback<in SQLiteDatabase, out T>
): T {
    if (exclusive) {
        database.beginTransaction()
    } else {
        database.beginTransactionNonExclusive()
    }
    return try {
        val result = block.invoke(database)
        // Skipped when block throws, so the finally's endTransaction rolls the work back.
        database.setTransactionSuccessful()
        result
    } finally {
        database.endTransaction()
    }
}
