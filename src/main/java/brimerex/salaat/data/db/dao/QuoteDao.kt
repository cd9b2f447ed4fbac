/*
 * Lists, saves and clears the Quote table. getQuotesCount returns 0 when no quote has the id, so
 * it can serve as an existence check.
 */
package brimerex.salaat.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import brimerex.salaat.data.db.entities.Quote

@Dao
interface QuoteDao {

    @Query("SELECT * FROM Quote")
    fun getAllQuotes(): List<Quote>

    /**
     * On a key clash the new row replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveAllQuotes(quotes: List<Quote>)

    @Query("SELECT count(*) from Quote WHERE id =:id")
    fun getQuotesCount(id:Int):Int
    @Query("delete from Quote")
    fun deleteAllQuotes():Int
}
