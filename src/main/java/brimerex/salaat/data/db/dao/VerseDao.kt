/*
 * Lists, saves and clears the Verses table, and returns the verses that belong to one dua.
 */
package brimerex.salaat.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import brimerex.salaat.data.db.entities.Verse

@Dao
interface VerseDao {

    @Query("SELECT * FROM Verses")
    fun getAllVerses(): List<Verse>

    /**
     * Ordering by id ascending returns a dua's verses in id order. A dua with no verses gives an
     * empty list.
     */
    @Query("SELECT * FROM Verses WHERE duaId = :dua_id order by id ASC")
    fun getAllVersesByDuaId(dua_id:Int): List<Verse>


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveAllVerses(verses: List<Verse>)

    @Query("delete from Verses")
    fun deleteAllVerses():Int
}
