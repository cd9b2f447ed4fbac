/*
 * Reads and writes the Dua table and records where a dua's Arabic or DZ audio was saved on the
 * device.
 */
package brimerex.salaat.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import brimerex.salaat.data.db.entities.Dua

@Dao
interface DuaDao {

    @Query("SELECT * FROM Dua")
    fun getAllDuas(): List<Dua>
    @Query("SELECT * FROM Dua WHERE id =:dua_id")
    fun getDuaById(dua_id: Int): Dua
    /**
     * REPLACE removes any row that clashes on a key and inserts the new one, so saving a list that
     * was already saved overwrites it rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveAllDuas(duas: List<Dua>)

    /**
     * Returns 0 when no row has this id, so it can be used as an existence check.
     */
    @Query("SELECT count(*) from Dua WHERE id =:id")
    fun getDuasCount(id:Int):Int

    /**
     * Returns the number of rows changed. A result of 0 means no row has this id, or that dua has
     * no Arabic audio source.
     */
    @Query("UPDATE Dua SET downloaded_audio_file=:localAudioFilePath WHERE id =:id AND arabic_audio_file <> '' AND arabic_audio_file IS NOT NULL")
    fun updateArabicAudioFilePath(localAudioFilePath: String,id:Int): Int
    @Query("UPDATE Dua SET downloadedDzAudioFile=:localAudioFilePath WHERE id =:id AND dz_audio_file <> '' AND dz_audio_file IS NOT NULL")
    fun updateDZAudioFilePath(localAudioFilePath: String,id:Int): Int
    /**
     * Returns how many rows were deleted.
     */
    @Query("delete from Dua")
    fun deleteAllDuas():Int
}
