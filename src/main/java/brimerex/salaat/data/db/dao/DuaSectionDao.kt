/*
 * Lists, saves and clears the DuaSections table, and checks whether a section is present.
 */
package brimerex.salaat.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import brimerex.salaat.data.db.entities.DuaSection

@Dao
interface DuaSectionDao {

    @Query("SELECT * FROM DuaSections")
    fun getAllDuaSections(): List<DuaSection>

    /**
     * On a key clash the new row replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveAllDuaSections(sections: List<DuaSection>)

    /**
     * Matches on db_rec_id, not on id as the other DAOs do.
     */
    @Query("SELECT count(*) from DuaSections WHERE db_rec_id =:db_rec_id")
    fun getSectionCount(db_rec_id:Int):Int
    @Query("delete from DuaSections")
    fun deleteAllDuaSections():Int
}
