/*
 * Lists, saves and clears the Majlis table. getMujlisCount returns 0 when no row has the id, so it
 * can serve as an existence check.
 */
package brimerex.salaat.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import brimerex.salaat.data.db.entities.Majlis

@Dao
interface MajlisDao {

    @Query("SELECT * FROM Majlis")
    fun getAllMujlis(): List<Majlis>

    /**
     * On a key clash the new row replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveAllMajlis(mujlisList: List<Majlis>)

    @Query("SELECT count(*) from Majlis WHERE id =:id")
    fun getMujlisCount(id:Int):Int
    @Query("delete from Majlis")
    fun deleteAllMajlis():Int
}
