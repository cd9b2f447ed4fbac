/*
 * Concrete AppDatabase that defines, creates, drops and checks the six tables DuaSection, Dua,
 * Verse, Event, Majlis and Quote on an SQLite connection, and hands out one data-access object per
 * table. When the database is opened, the Room library asks createOpenDelegate for a delegate that
 * carries schema version 2 and the identity hash. That delegate builds the tables on an empty file
 * and compares the live schema with the expected columns in onValidateSchema. The same six table
 * names appear in createAllTables, dropAllTables, the validation blocks, createInvalidationTracker
 * and clearAllTables, so adding or renaming a table means changing every one of those lists
 * together. The DAO getters share the volatile fields and create each implementation lazily, at
 * most once per database instance.
 */
package brimerex.salaat.data.db;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import brimerex.salaat.data.db.dao.DuaDao;
import brimerex.salaat.data.db.dao.DuaDao_Impl;
import brimerex.salaat.data.db.dao.DuaSectionDao;
import brimerex.salaat.data.db.dao.DuaSectionDao_Impl;
import brimerex.salaat.data.db.dao.EventDao;
import brimerex.salaat.data.db.dao.EventDao_Impl;
import brimerex.salaat.data.db.dao.MajlisDao;
import brimerex.salaat.data.db.dao.MajlisDao_Impl;
import brimerex.salaat.data.db.dao.QuoteDao;
import brimerex.salaat.data.db.dao.QuoteDao_Impl;
import brimerex.salaat.data.db.dao.VerseDao;
import brimerex.salaat.data.db.dao.VerseDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is filled by its getter. volatile makes a fully constructed DAO
  // written inside the synchronized block visible to threads that read the field without taking
  // the lock.
  private volatile DuaDao _duaDao;

  private volatile VerseDao _verseDao;

  private volatile DuaSectionDao _duaSectionDao;

  private volatile EventDao _eventDao;

  private volatile MajlisDao _majlisDao;

  private volatile QuoteDao _quoteDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Version 2 plus two hash strings; the first string is the same value written into
    // room_master_table by createAllTables, and Room compares the stored value with it to notice a
    // schema change on disk.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(2, "53fc74e804940b3de1e26461e01d18a7", "1d7714e6b6e1659d5d4620b73a739d44") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // IF NOT EXISTS lets this run on a file that already holds the table without failing.
        // Every column here must match the TableInfo.Column entries in onValidateSchema, including
        // NOT NULL on doa_list, or validation reports a mismatch after the table is created.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `DuaSection` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `section_number` INTEGER, `section_count` INTEGER, `arabic_title` TEXT, `english_title` TEXT, `section_logo` TEXT, `doa_list` TEXT NOT NULL, `db_rec_id` INTEGER)");
        // Only verses is NOT NULL in Dua, so inserting a Dua row with a null verses value fails at
        // the SQLite level, while every other column accepts null.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Dua` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `dua_count` INTEGER, `miqat_start_date` TEXT, `miqat_end_date` TEXT, `audio_arabic_reciter` TEXT, `audio_english_reciter` TEXT, `audio_dz_reciter` TEXT, `comments` TEXT, `english_title` TEXT, `arabic_title` TEXT, `arabic_audio_url` TEXT, `english_audio_url` TEXT, `dz_audio_url` TEXT, `verses` TEXT NOT NULL, `db_rec_id` INTEGER)");
        // dua_id is a plain INTEGER with no REFERENCES clause, so SQLite does not check that it
        // names an existing Dua row; the validation for Verse also expects an empty foreign-key
        // set.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Verse` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `dua_arabic` TEXT NOT NULL, `dua_english_transliteration` TEXT, `dua_english` TEXT, `dua_dz` TEXT, `arabic_sync` TEXT, `english_sync` TEXT, `dz_sync` TEXT, `dua_id` INTEGER)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `event_count` INTEGER, `name` TEXT, `day_o_hijri` INTEGER, `priority` INTEGER, `moon_for_prior_night` TEXT, `modx_page_number` INTEGER, `web_link` TEXT, `created_at` TEXT, `updated_at` TEXT, `db_rec_id` INTEGER)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Majlis` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `majlils_count` INTEGER, `majlis_number` TEXT, `arabic_title` TEXT, `english_title` TEXT, `dz_title` TEXT, `arabic_video` TEXT, `english_video` TEXT, `dz_video` TEXT, `majlis_logo` TEXT, `created_at` TEXT, `updated_at` TEXT, `db_rec_id` INTEGER)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Quote` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `quote_count` INTEGER, `day_of_hijri_year` TEXT, `arabic_text` TEXT, `english_text` TEXT, `created_at` TEXT, `updated_at` TEXT, `db_rec_id` INTEGER)");
        // room_master_table keeps the identity hash inside the database file so a later open can
        // compare it with the hash this delegate carries.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed primary key keeps a single row, so running table creation
        // again overwrites the stored hash instead of adding a second row.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '53fc74e804940b3de1e26461e01d18a7')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the six content tables are dropped; room_master_table stays, and createAllTables
        // rewrites its row when the tables are rebuilt.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `DuaSection`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Dua`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Verse`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Event`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Majlis`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Quote`");
      }

      // No extra statements run after the tables are first created.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Passes the connection to the invalidation tracker built in createInvalidationTracker on
        // every open, so writes to the six tracked tables can be reported to observers.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Clears any FTS content-sync triggers before migration steps run; none of the six tables
        // here is declared as a full-text table.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // Nothing runs after migration; the schema is checked separately through onValidateSchema.
      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // TableInfo.Column arguments are name, declared type, not-null flag, primary-key position,
        // default value and origin. Here id has position 1 as the sole primary-key column, the
        // other columns have 0, and no column has a default. The map capacity of 8 equals the
        // column count.
        final Map<String, TableInfo.Column> _columnsDuaSection = new HashMap<String, TableInfo.Column>(8);
        _columnsDuaSection.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDuaSection.put("section_number", new TableInfo.Column("section_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDuaSection.put("section_count", new TableInfo.Column("section_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDuaSection.put("arabic_title", new TableInfo.Column("arabic_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDuaSection.put("english_title", new TableInfo.Column("english_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDuaSection.put("section_logo", new TableInfo.Column("section_logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // doa_list is the one not-null column in DuaSection, mirroring the NOT NULL in its CREATE
        // TABLE.
        _columnsDuaSection.put("doa_list", new TableInfo.Column("doa_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDuaSection.put("db_rec_id", new TableInfo.Column("db_rec_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected table declares no foreign keys and no indices, so the empty sets form part
        // of the comparison.
        final Set<TableInfo.ForeignKey> _foreignKeysDuaSection = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesDuaSection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDuaSection = new TableInfo("DuaSection", _columnsDuaSection, _foreignKeysDuaSection, _indicesDuaSection);
        // Reads the table's real shape from the open connection so it can be compared with the
        // expected definition built above.
        final TableInfo _existingDuaSection = TableInfo.read(connection, "DuaSection");
        // Checks stop at the first table that differs. For example, if DuaSection matches but the
        // Dua table on disk lacks NOT NULL on verses, the Dua block returns false and Verse,
        // Event, Majlis and Quote are never read.
        if (!_infoDuaSection.equals(_existingDuaSection)) {
          // The failure message names the table and its entity class and prints both the expected
          // and the found definitions, which is where to look when a schema change was made
          // without a matching migration.
          return new RoomOpenDelegate.ValidationResult(false, "DuaSection(brimerex.salaat.data.db.entities.DuaSection).\n"
                  + " Expected:\n" + _infoDuaSection + "\n"
                  + " Found:\n" + _existingDuaSection);
        }
        // Fifteen columns, matching the Dua CREATE TABLE; verses is the only not-null one.
        final Map<String, TableInfo.Column> _columnsDua = new HashMap<String, TableInfo.Column>(15);
        _columnsDua.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDua.put("dua_count", new TableInfo.Column("dua_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDua.put("miqat_start_date", new TableInfo.Column("miqat_start_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDua.put("miqat_end_date", new TableInfo.Column("miqat_end_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDua.put("audio_arabic_reciter", new TableInfo.Column("audio_arabic_reciter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDua.put("audio_english_reciter", new TableInfo.Column("audio_english_reciter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDua.put("audio_dz_reciter", new TableInfo.Column("audio_dz_reciter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDua.put("comments", new TableInfo.Column("comments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDua.put("english_title", new TableInfo.Column("english_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDua.put("arabic_title", new TableInfo.Column("arabic_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDua.put("arabic_audio_url", new TableInfo.Column("arabic_audio_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDua.put("english_audio_url", new TableInfo.Column("english_audio_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDua.put("dz_audio_url", new TableInfo.Column("dz_audio_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDua.put("verses", new TableInfo.Column("verses", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDua.put("db_rec_id", new TableInfo.Column("db_rec_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysDua = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesDua = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDua = new TableInfo("Dua", _columnsDua, _foreignKeysDua, _indicesDua);
        final TableInfo _existingDua = TableInfo.read(connection, "Dua");
        if (!_infoDua.equals(_existingDua)) {
          return new RoomOpenDelegate.ValidationResult(false, "Dua(brimerex.salaat.data.db.entities.Dua).\n"
                  + " Expected:\n" + _infoDua + "\n"
                  + " Found:\n" + _existingDua);
        }
        // Nine columns; dua_arabic is the only not-null one, matching the Verse CREATE TABLE.
        final Map<String, TableInfo.Column> _columnsVerse = new HashMap<String, TableInfo.Column>(9);
        _columnsVerse.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerse.put("dua_arabic", new TableInfo.Column("dua_arabic", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerse.put("dua_english_transliteration", new TableInfo.Column("dua_english_transliteration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerse.put("dua_english", new TableInfo.Column("dua_english", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerse.put("dua_dz", new TableInfo.Column("dua_dz", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerse.put("arabic_sync", new TableInfo.Column("arabic_sync", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerse.put("english_sync", new TableInfo.Column("english_sync", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerse.put("dz_sync", new TableInfo.Column("dz_sync", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerse.put("dua_id", new TableInfo.Column("dua_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysVerse = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesVerse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVerse = new TableInfo("Verse", _columnsVerse, _foreignKeysVerse, _indicesVerse);
        final TableInfo _existingVerse = TableInfo.read(connection, "Verse");
        if (!_infoVerse.equals(_existingVerse)) {
          return new RoomOpenDelegate.ValidationResult(false, "Verse(brimerex.salaat.data.db.entities.Verse).\n"
                  + " Expected:\n" + _infoVerse + "\n"
                  + " Found:\n" + _existingVerse);
        }
        // Eleven Event columns, none of them not-null apart from what the primary key implies.
        final Map<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(11);
        _columnsEvent.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("event_count", new TableInfo.Column("event_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("day_o_hijri", new TableInfo.Column("day_o_hijri", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("priority", new TableInfo.Column("priority", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("moon_for_prior_night", new TableInfo.Column("moon_for_prior_night", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("modx_page_number", new TableInfo.Column("modx_page_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("web_link", new TableInfo.Column("web_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("db_rec_id", new TableInfo.Column("db_rec_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvent = new TableInfo("Event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
        final TableInfo _existingEvent = TableInfo.read(connection, "Event");
        if (!_infoEvent.equals(_existingEvent)) {
          return new RoomOpenDelegate.ValidationResult(false, "Event(brimerex.salaat.data.db.entities.Event).\n"
                  + " Expected:\n" + _infoEvent + "\n"
                  + " Found:\n" + _existingEvent);
        }
        // Thirteen Majlis columns, with the names spelled exactly as in its CREATE TABLE,
        // including majlils_count, because the comparison is by exact column name.
        final Map<String, TableInfo.Column> _columnsMajlis = new HashMap<String, TableInfo.Column>(13);
        _columnsMajlis.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMajlis.put("majlils_count", new TableInfo.Column("majlils_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMajlis.put("majlis_number", new TableInfo.Column("majlis_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMajlis.put("arabic_title", new TableInfo.Column("arabic_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMajlis.put("english_title", new TableInfo.Column("english_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMajlis.put("dz_title", new TableInfo.Column("dz_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMajlis.put("arabic_video", new TableInfo.Column("arabic_video", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMajlis.put("english_video", new TableInfo.Column("english_video", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMajlis.put("dz_video", new TableInfo.Column("dz_video", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMajlis.put("majlis_logo", new TableInfo.Column("majlis_logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMajlis.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMajlis.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMajlis.put("db_rec_id", new TableInfo.Column("db_rec_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysMajlis = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesMajlis = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMajlis = new TableInfo("Majlis", _columnsMajlis, _foreignKeysMajlis, _indicesMajlis);
        final TableInfo _existingMajlis = TableInfo.read(connection, "Majlis");
        if (!_infoMajlis.equals(_existingMajlis)) {
          return new RoomOpenDelegate.ValidationResult(false, "Majlis(brimerex.salaat.data.db.entities.Majlis).\n"
                  + " Expected:\n" + _infoMajlis + "\n"
                  + " Found:\n" + _existingMajlis);
        }
        // Eight Quote columns; day_of_hijri_year is stored as TEXT here, while the Event column
        // day_o_hijri is INTEGER.
        final Map<String, TableInfo.Column> _columnsQuote = new HashMap<String, TableInfo.Column>(8);
        _columnsQuote.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuote.put("quote_count", new TableInfo.Column("quote_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuote.put("day_of_hijri_year", new TableInfo.Column("day_of_hijri_year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuote.put("arabic_text", new TableInfo.Column("arabic_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuote.put("english_text", new TableInfo.Column("english_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuote.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuote.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuote.put("db_rec_id", new TableInfo.Column("db_rec_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysQuote = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesQuote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuote = new TableInfo("Quote", _columnsQuote, _foreignKeysQuote, _indicesQuote);
        final TableInfo _existingQuote = TableInfo.read(connection, "Quote");
        if (!_infoQuote.equals(_existingQuote)) {
          return new RoomOpenDelegate.ValidationResult(false, "Quote(brimerex.salaat.data.db.entities.Quote).\n"
                  + " Expected:\n" + _infoQuote + "\n"
                  + " Found:\n" + _existingQuote);
        }
        // Reached only when all six tables matched; null means there is no error message.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Empty maps mean there are no full-text shadow tables and no views, so the tracker watches
    // the six listed tables directly.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names passed here must match those created in createAllTables; a table left out
    // would not trigger observers when its rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DuaSection","Dua","Verse","Event","Majlis","Quote");
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows of the six content tables and leaves room_master_table alone. The false
    // argument says the schema has no foreign keys, which agrees with the empty foreign-key sets
    // in validation.
    super.performClear(false, "DuaSection","Dua","Verse","Event","Majlis","Quote");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type-converter classes its implementation reports it needs,
    // so Room can check at build time of the database that those converters are supplied.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DuaDao.class, DuaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VerseDao.class, VerseDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DuaSectionDao.class, DuaSectionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EventDao.class, EventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MajlisDao.class, MajlisDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(QuoteDao.class, QuoteDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns an empty set because no auto-migration specs are used.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns an empty list whatever specs map is passed in, so no automatic migrations are
    // registered for any version step.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked lazy creation. The unsynchronized read gives a fast path once the DAO exists.
  // The second null check inside the lock stops two threads that both saw null from each building
  // a DuaDao_Impl: the first one through the lock assigns the field, and the second finds it set
  // and returns the same instance.
  @Override
  public DuaDao getDuaDao() {
    if (_duaDao != null) {
      return _duaDao;
    } else {
      synchronized(this) {
        if(_duaDao == null) {
          _duaDao = new DuaDao_Impl(this);
        }
        return _duaDao;
      }
    }
  }

  // Same double-checked pattern as getDuaDao, locking on this database instance and backing the
  // _verseDao field.
  @Override
  public VerseDao getVerseDao() {
    if (_verseDao != null) {
      return _verseDao;
    } else {
      synchronized(this) {
        if(_verseDao == null) {
          _verseDao = new VerseDao_Impl(this);
        }
        return _verseDao;
      }
    }
  }

  // Same pattern for _duaSectionDao; all getters share the one monitor, so creating one DAO
  // briefly blocks a first call to another.
  @Override
  public DuaSectionDao getDuaSectionDao() {
    if (_duaSectionDao != null) {
      return _duaSectionDao;
    } else {
      synchronized(this) {
        if(_duaSectionDao == null) {
          _duaSectionDao = new DuaSectionDao_Impl(this);
        }
        return _duaSectionDao;
      }
    }
  }

  // Same pattern for _eventDao, which is created on the first call and reused afterwards.
  @Override
  public EventDao getEventDao() {
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDao_Impl(this);
        }
        return _eventDao;
      }
    }
  }

  // getMujlisDao backs the _majlisDao field and builds a MajlisDao_Impl with the same
  // double-checked pattern as the other getters.
  @Override
  public MajlisDao getMujlisDao() {
    if (_majlisDao != null) {
      return _majlisDao;
    } else {
      synchronized(this) {
        if(_majlisDao == null) {
          _majlisDao = new MajlisDao_Impl(this);
        }
        return _majlisDao;
      }
    }
  }

  // Same pattern for _quoteDao; each DAO is constructed with this database, so its lifetime
  // follows this instance.
  @Override
  public QuoteDao getQuoteDao() {
    if (_quoteDao != null) {
      return _quoteDao;
    } else {
      synchronized(this) {
        if(_quoteDao == null) {
          _quoteDao = new QuoteDao_Impl(this);
        }
        return _quoteDao;
      }
    }
  }
}
