/*
 * Implements VerseDao on a Room database: it saves Verse rows with an upsert statement, reads them
 * back either all at once or filtered by dua_id, and empties the table. Every method runs its SQL
 * through DBUtil.performBlocking, so callers wait until the database work finishes. The insert
 * adapter built in the constructor binds the nine Verse fields in a fixed column order. Both
 * readers map the same nine columns back into the Verse constructor in that order, and null fields
 * are written and read as SQL NULL.
 */
package brimerex.salaat.data.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import brimerex.salaat.data.db.entities.Verse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VerseDao_Impl implements VerseDao {
  // Database handle given at construction; every method gets its connection through it.
  private final RoomDatabase __db;

  // Insert adapter built once in the constructor and reused by every saveAllVerses call.
  private final EntityInsertAdapter<Verse> __insertAdapterOfVerse;

  public VerseDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfVerse = new EntityInsertAdapter<Verse>() {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE makes a row that conflicts on a unique key overwrite the stored one
        // instead of failing. The nine placeholders follow this column list, which bind must match
        // index for index.
        return "INSERT OR REPLACE INTO `Verse` (`id`,`dua_arabic`,`dua_english_transliteration`,`dua_english`,`dua_dz`,`arabic_sync`,`english_sync`,`dz_sync`,`dua_id`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // Copies one Verse into the statement at positions 1 to 9 in the order of createQuery's
      // column list, so dua_id goes to position 9. Each getter is checked for null first, so a
      // missing value is bound as SQL NULL and a null Integer is never unboxed.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Verse entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          // id and dua_id are bound as integers; the other seven fields are bound as text.
          statement.bindLong(1, entity.getId());
        }
        if (entity.getDua_arabic() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getDua_arabic());
        }
        if (entity.getDua_english_transliteration() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDua_english_transliteration());
        }
        if (entity.getDua_english() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDua_english());
        }
        if (entity.getDua_dz() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getDua_dz());
        }
        if (entity.getArabic_sync() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getArabic_sync());
        }
        if (entity.getEnglish_sync() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getEnglish_sync());
        }
        if (entity.getDz_sync() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getDz_sync());
        }
        if (entity.getDua_id() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getDua_id());
        }
      }
    };
  }

  // Inserts the whole list in one write transaction, so a failure partway is rolled back and no
  // verse from the list stays saved. An empty list inserts nothing, and the lambda returns null
  // only to satisfy the block's return type.
  @Override
  public void saveAllVerses(@NonNull final List<Verse> verses) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfVerse.insert(_connection, verses);
      return null;
    });
  }

  // Reads every row with no ORDER BY, so the list order is whatever SQLite yields; an empty table
  // gives an empty list, not null.
  @Override
  @NonNull
  public List<Verse> getAllVerses() {
    final String _sql = "SELECT * FROM Verse";
    // The flags ask for a read-only connection without a transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are found by name, so SELECT * works whatever the table's column order, and a
        // missing column throws.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfDuaArabic = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dua_arabic");
        final int _columnIndexOfDuaEnglishTransliteration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dua_english_transliteration");
        final int _columnIndexOfDuaEnglish = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dua_english");
        final int _columnIndexOfDuaDz = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dua_dz");
        final int _columnIndexOfArabicSync = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "arabic_sync");
        final int _columnIndexOfEnglishSync = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "english_sync");
        final int _columnIndexOfDzSync = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dz_sync");
        final int _columnIndexOfDuaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dua_id");
        final List<Verse> _result = new ArrayList<Verse>();
        // Each true from step moves to the next row; after the last row step returns false and the
        // loop ends.
        while (_stmt.step()) {
          final Verse _item;
          final Integer _tmpId;
          // Every column is checked with isNull first, so a stored NULL reaches the Verse as null
          // rather than 0 or an empty string.
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            // SQLite integers are read as long and narrowed to int for the Integer field.
            _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          }
          final String _tmpDua_arabic;
          if (_stmt.isNull(_columnIndexOfDuaArabic)) {
            _tmpDua_arabic = null;
          } else {
            _tmpDua_arabic = _stmt.getText(_columnIndexOfDuaArabic);
          }
          final String _tmpDua_english_transliteration;
          if (_stmt.isNull(_columnIndexOfDuaEnglishTransliteration)) {
            _tmpDua_english_transliteration = null;
          } else {
            _tmpDua_english_transliteration = _stmt.getText(_columnIndexOfDuaEnglishTransliteration);
          }
          final String _tmpDua_english;
          if (_stmt.isNull(_columnIndexOfDuaEnglish)) {
            _tmpDua_english = null;
          } else {
            _tmpDua_english = _stmt.getText(_columnIndexOfDuaEnglish);
          }
          final String _tmpDua_dz;
          if (_stmt.isNull(_columnIndexOfDuaDz)) {
            _tmpDua_dz = null;
          } else {
            _tmpDua_dz = _stmt.getText(_columnIndexOfDuaDz);
          }
          final String _tmpArabic_sync;
          if (_stmt.isNull(_columnIndexOfArabicSync)) {
            _tmpArabic_sync = null;
          } else {
            _tmpArabic_sync = _stmt.getText(_columnIndexOfArabicSync);
          }
          final String _tmpEnglish_sync;
          if (_stmt.isNull(_columnIndexOfEnglishSync)) {
            _tmpEnglish_sync = null;
          } else {
            _tmpEnglish_sync = _stmt.getText(_columnIndexOfEnglishSync);
          }
          final String _tmpDz_sync;
          if (_stmt.isNull(_columnIndexOfDzSync)) {
            _tmpDz_sync = null;
          } else {
            _tmpDz_sync = _stmt.getText(_columnIndexOfDzSync);
          }
          final Integer _tmpDua_id;
          if (_stmt.isNull(_columnIndexOfDuaId)) {
            _tmpDua_id = null;
          } else {
            _tmpDua_id = (int) (_stmt.getLong(_columnIndexOfDuaId));
          }
          // Arguments follow the same nine-column order that the insert binds.
          _item = new Verse(_tmpId,_tmpDua_arabic,_tmpDua_english_transliteration,_tmpDua_english,_tmpDua_dz,_tmpArabic_sync,_tmpEnglish_sync,_tmpDz_sync,_tmpDua_id);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when a lookup or read throws.
        _stmt.close();
      }
    });
  }

  // Returns one dua's verses sorted by ascending id. IN with one placeholder matches like
  // equality, so dua_id 3 returns only rows whose dua_id is 3; rows with NULL dua_id never match,
  // and an unknown id gives an empty list.
  @Override
  @NonNull
  public List<Verse> getAllVersesByDuaId(final int dua_id) {
    final String _sql = "SELECT * FROM Verse WHERE dua_id IN (?) ORDER BY id ASC";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The id is bound to the single placeholder at index 1 before the first step runs the
        // query.
        _stmt.bindLong(_argIndex, dua_id);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfDuaArabic = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dua_arabic");
        final int _columnIndexOfDuaEnglishTransliteration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dua_english_transliteration");
        final int _columnIndexOfDuaEnglish = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dua_english");
        final int _columnIndexOfDuaDz = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dua_dz");
        final int _columnIndexOfArabicSync = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "arabic_sync");
        final int _columnIndexOfEnglishSync = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "english_sync");
        final int _columnIndexOfDzSync = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dz_sync");
        final int _columnIndexOfDuaId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dua_id");
        final List<Verse> _result = new ArrayList<Verse>();
        // Rows are mapped exactly as in getAllVerses.
        while (_stmt.step()) {
          final Verse _item;
          final Integer _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          }
          final String _tmpDua_arabic;
          if (_stmt.isNull(_columnIndexOfDuaArabic)) {
            _tmpDua_arabic = null;
          } else {
            _tmpDua_arabic = _stmt.getText(_columnIndexOfDuaArabic);
          }
          final String _tmpDua_english_transliteration;
          if (_stmt.isNull(_columnIndexOfDuaEnglishTransliteration)) {
            _tmpDua_english_transliteration = null;
          } else {
            _tmpDua_english_transliteration = _stmt.getText(_columnIndexOfDuaEnglishTransliteration);
          }
          final String _tmpDua_english;
          if (_stmt.isNull(_columnIndexOfDuaEnglish)) {
            _tmpDua_english = null;
          } else {
            _tmpDua_english = _stmt.getText(_columnIndexOfDuaEnglish);
          }
          final String _tmpDua_dz;
          if (_stmt.isNull(_columnIndexOfDuaDz)) {
            _tmpDua_dz = null;
          } else {
            _tmpDua_dz = _stmt.getText(_columnIndexOfDuaDz);
          }
          final String _tmpArabic_sync;
          if (_stmt.isNull(_columnIndexOfArabicSync)) {
            _tmpArabic_sync = null;
          } else {
            _tmpArabic_sync = _stmt.getText(_columnIndexOfArabicSync);
          }
          final String _tmpEnglish_sync;
          if (_stmt.isNull(_columnIndexOfEnglishSync)) {
            _tmpEnglish_sync = null;
          } else {
            _tmpEnglish_sync = _stmt.getText(_columnIndexOfEnglishSync);
          }
          final String _tmpDz_sync;
          if (_stmt.isNull(_columnIndexOfDzSync)) {
            _tmpDz_sync = null;
          } else {
            _tmpDz_sync = _stmt.getText(_columnIndexOfDzSync);
          }
          final Integer _tmpDua_id;
          if (_stmt.isNull(_columnIndexOfDuaId)) {
            _tmpDua_id = null;
          } else {
            _tmpDua_id = (int) (_stmt.getLong(_columnIndexOfDuaId));
          }
          _item = new Verse(_tmpId,_tmpDua_arabic,_tmpDua_english_transliteration,_tmpDua_english,_tmpDua_dz,_tmpArabic_sync,_tmpEnglish_sync,_tmpDz_sync,_tmpDua_id);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Empties the Verse table in a write transaction and returns how many rows were removed, 0 if it
  // was already empty.
  @Override
  public int deleteAllVerses() {
    final String _sql = "DELETE FROM Verse";
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // One step runs the DELETE; it produces no rows to read.
        _stmt.step();
        // The change count is read on the same connection right after the step, so it reflects
        // this DELETE: 12 stored verses give 12.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  // Empty because every Verse column maps to Integer or String, which need no type converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
