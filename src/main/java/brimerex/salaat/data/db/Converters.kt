/*
 * Lets Room store lists of ResDuaId and ResVerse as JSON array strings, turning them back into
 * lists on read. Each write converter must match its read converter so that values round-trip.
 */
package brimerex.salaat.data.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import brimerex.salaat.data.network.responses.Models.ResDuaId
import brimerex.salaat.data.network.responses.Models.ResVerse

class Converters {
    @TypeConverter
    fun listToJson(value: List<ResDuaId>?): String = Gson().toJson(value)

    @TypeConverter
    fun jsonToList(value: String) = Gson().fromJson(value, Array<ResDuaId>::class.java).toList()

    @TypeConverter
    fun verseListToJson(value: List<ResVerse>?): String = Gson().toJson(value)

    @TypeConverter
    fun jsonToVerseList(value: String) = Gson().fromJson(value, Array<ResVerse>::class.java).toList()

}
