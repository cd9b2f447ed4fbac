/*
 * Declares the Room database that holds duas, dua sections, events, majlis, verses and quotes, and
 * hands out one shared instance per process. Converters turns the list-typed entity fields into
 * JSON text columns.
 */
package brimerex.salaat.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import brimerex.salaat.data.db.dao.DuaDao
import brimerex.salaat.data.db.dao.DuaSectionDao
import brimerex.salaat.data.db.dao.EventDao
import brimerex.salaat.data.db.dao.MajlisDao
import brimerex.salaat.data.db.dao.QuoteDao
import brimerex.salaat.data.db.dao.VerseDao
import brimerex.salaat.data.db.entities.Dua
import brimerex.salaat.data.db.entities.DuaSection
import brimerex.salaat.data.db.entities.Event
import brimerex.salaat.data.db.entities.Majlis
import brimerex.salaat.data.db.entities.Quote
import brimerex.salaat.data.db.entities.Verse

/**
 * With destructive fallback, raising this version without a matching migration drops every table
 * and rebuilds it empty, so cached data must be fetched again.
 */
@Database(
    entities = [Dua::class, DuaSection::class, Event::class, Majlis::class, Verse::class, Quote::class],
    version = 8
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun getDuaDao(): DuaDao
    abstract fun getDuaSectionDao(): DuaSectionDao

    abstract fun getEventDao(): EventDao
    abstract fun getMujlisDao(): MajlisDao

    abstract fun getVerseDao(): VerseDao

    abstract fun getQuoteDao(): QuoteDao

    companion object {
        /**
         * Volatile makes a newly built instance visible to other threads before they reach the
         * lock.
         */
        @Volatile
        private var instance: AppDatabase? = null
        private val LOCK = Any()
        /**
         * Double-checked locking: the lock is only taken while instance is null, and the second
         * check inside it stops two racing threads from each building a database.
         */
        operator fun invoke(context: Context) = instance ?: synchronized(LOCK) {
            instance ?: buildDatabase(context).also { instance = it }
        }

        /**
         * Using the application context keeps the singleton from holding on to an Activity;
         * allowMainThreadQueries lets the blocking DAO calls run on the UI thread.
         */
        private fun buildDatabase(context: Context) =
            Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java, "MyDatabase.db"
            )
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build()
    }
}
