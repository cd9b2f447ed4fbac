/*
 * Lists, saves and clears the Event table. getEventsCount returns 0 when no event has the id, so
 * it can serve as an existence check.
 */
package brimerex.salaat.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import brimerex.salaat.data.db.entities.Event

@Dao
interface EventDao {

    @Query("SELECT * FROM Event")
    fun getAllEvents(): List<Event>

    /**
     * On a key clash the new row replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveAllEvents(events: List<Event>)

    @Query("SELECT count(*) from Event WHERE id =:id")
    fun getEventsCount(id:Int):Int
    @Query("delete from Event")
    fun deleteAllEvents():Int
}
