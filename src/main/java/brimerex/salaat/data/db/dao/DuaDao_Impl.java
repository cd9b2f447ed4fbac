/*
 * Persists and reads Dua rows in SQLite through a RoomDatabase, mapping each of the fifteen
 * columns to a Dua field and storing the verse list as JSON text through Converters. Each public
 * method borrows a connection through DBUtil.performBlocking, prepares one statement, binds
 * parameters by 1-based index, steps it and closes it in a finally block. The insert adapter and
 * Converters instance are built once in the constructor and shared by every call. The insert, the
 * delete and the two updates run on a writable connection inside a transaction, and the reads run
 * on a read-only connection. Lookups and updates key either on id or on db_rec_id, so callers must
 * pass the value that matches the method.
 */
package brimerex.salaat.data.db.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import brimerex.salaat.data.db.Converters;
import brimerex.salaat.data.db.entities.Dua;
import brimerex.salaat.data.network.responses.Models.ResVerse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DuaDao_Impl implements DuaDao {
  // Database whose connections every query and write in this class borrow; it is set once in the
  // constructor and never replaced.
  private final RoomDatabase __db;

  // Reusable insert builder used by saveAllDuas; it only writes correct rows because the bind
  // order matches the column list in createQuery.
  private final EntityInsertAdapter<Dua> __insertAdapterOfDua;

  // One converter instance serves both directions, verse list to JSON on write and JSON to verse
  // list on read, so stored text is always read back with the same format it was written in.
  private final Converters __converters = new Converters();

  // Stores the database and builds the insert adapter up front; no statement is prepared and no
  // connection is opened here.
  public DuaDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfDua = new EntityInsertAdapter<Dua>() {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE deletes and rewrites a row that collides on a primary-key or unique
        // constraint instead of failing the batch; the order of the column names fixes what each
        // of the fifteen placeholders means.
        return "INSERT OR REPLACE INTO `Dua` (`id`,`dua_count`,`miqat_start_date`,`miqat_end_date`,`audio_arabic_reciter`,`audio_english_reciter`,`audio_dz_reciter`,`comments`,`english_title`,`arabic_title`,`arabic_audio_url`,`english_audio_url`,`dz_audio_url`,`verses`,`db_rec_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 15 in the same order as the column list; reordering any bind
      // without changing createQuery would write values into the wrong columns.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Dua entity) {
        // Each nullable field is checked before binding so an absent value becomes SQL NULL
        // instead of throwing when the boxed Integer is unboxed for bindLong.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getDua_count() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getDua_count());
        }
        if (entity.getMiqat_start_date() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getMiqat_start_date());
        }
        if (entity.getMiqat_end_date() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getMiqat_end_date());
        }
        if (entity.getAudio_arabic_reciter() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getAudio_arabic_reciter());
        }
        if (entity.getAudio_english_reciter() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getAudio_english_reciter());
        }
        if (entity.getAudio_dz_reciter() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getAudio_dz_reciter());
        }
        if (entity.getComments() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getComments());
        }
        if (entity.getEnglish_title() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getEnglish_title());
        }
        if (entity.getArabic_title() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getArabic_title());
        }
        if (entity.getArabic_audio_url() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getArabic_audio_url());
        }
        if (entity.getEnglish_audio_url() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getEnglish_audio_url());
        }
        if (entity.getDz_audio_url() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getDz_audio_url());
        }
        // Verses are stored as one JSON text column; whatever verseListToJson returns decides
        // whether column 14 holds text or NULL.
        final String _tmp = __converters.verseListToJson(entity.getVerses());
        if (_tmp == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, _tmp);
        }
        if (entity.getDb_rec_id() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getDb_rec_id());
        }
      }
    };
  }

  @Override
  public void saveAllDuas(@NonNull final List<Dua> duas) {
    // Runs on a writable connection inside a transaction, so the list is written as one unit and
    // an exception on any row rolls back the rows already inserted by this call.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfDua.insert(_connection, duas);
      return null;
    });
  }

  @Override
  @NonNull
  public List<Dua> getAllDuas() {
    // No ORDER BY, so rows come back in whatever order SQLite scans the table.
    final String _sql = "SELECT * FROM Dua";
    // Read-only connection with no transaction; an empty table yields an empty list, never null.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are located by name because SELECT * gives no fixed positions; if any named
        // column is missing from the table this throws before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfDuaCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dua_count");
        final int _columnIndexOfMiqatStartDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "miqat_start_date");
        final int _columnIndexOfMiqatEndDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "miqat_end_date");
        final int _columnIndexOfAudioArabicReciter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audio_arabic_reciter");
        final int _columnIndexOfAudioEnglishReciter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audio_english_reciter");
        final int _columnIndexOfAudioDzReciter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audio_dz_reciter");
        final int _columnIndexOfComments = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comments");
        final int _columnIndexOfEnglishTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "english_title");
        final int _columnIndexOfArabicTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "arabic_title");
        final int _columnIndexOfArabicAudioUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "arabic_audio_url");
        final int _columnIndexOfEnglishAudioUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "english_audio_url");
        final int _columnIndexOfDzAudioUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dz_audio_url");
        final int _columnIndexOfVerses = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "verses");
        final int _columnIndexOfDbRecId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "db_rec_id");
        final List<Dua> _result = new ArrayList<Dua>();
        // step() moves to the next row and returns false after the last one, which ends the loop.
        while (_stmt.step()) {
          final Dua _item;
          final Integer _tmpId;
          // Every column is checked for NULL first, because the getters would otherwise return 0
          // or a default instead of null.
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            // Integers come back as long and are narrowed with a cast that keeps only the low 32
            // bits; for example 4294967301 would become 5.
            _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          }
          final Integer _tmpDua_count;
          if (_stmt.isNull(_columnIndexOfDuaCount)) {
            _tmpDua_count = null;
          } else {
            _tmpDua_count = (int) (_stmt.getLong(_columnIndexOfDuaCount));
          }
          final String _tmpMiqat_start_date;
          if (_stmt.isNull(_columnIndexOfMiqatStartDate)) {
            _tmpMiqat_start_date = null;
          } else {
            _tmpMiqat_start_date = _stmt.getText(_columnIndexOfMiqatStartDate);
          }
          final String _tmpMiqat_end_date;
          if (_stmt.isNull(_columnIndexOfMiqatEndDate)) {
            _tmpMiqat_end_date = null;
          } else {
            _tmpMiqat_end_date = _stmt.getText(_columnIndexOfMiqatEndDate);
          }
          final String _tmpAudio_arabic_reciter;
          if (_stmt.isNull(_columnIndexOfAudioArabicReciter)) {
            _tmpAudio_arabic_reciter = null;
          } else {
            _tmpAudio_arabic_reciter = _stmt.getText(_columnIndexOfAudioArabicReciter);
          }
          final String _tmpAudio_english_reciter;
          if (_stmt.isNull(_columnIndexOfAudioEnglishReciter)) {
            _tmpAudio_english_reciter = null;
          } else {
            _tmpAudio_english_reciter = _stmt.getText(_columnIndexOfAudioEnglishReciter);
          }
          final String _tmpAudio_dz_reciter;
          if (_stmt.isNull(_columnIndexOfAudioDzReciter)) {
            _tmpAudio_dz_reciter = null;
          } else {
            _tmpAudio_dz_reciter = _stmt.getText(_columnIndexOfAudioDzReciter);
          }
          final String _tmpComments;
          if (_stmt.isNull(_columnIndexOfComments)) {
            _tmpComments = null;
          } else {
            _tmpComments = _stmt.getText(_columnIndexOfComments);
          }
          final String _tmpEnglish_title;
          if (_stmt.isNull(_columnIndexOfEnglishTitle)) {
            _tmpEnglish_title = null;
          } else {
            _tmpEnglish_title = _stmt.getText(_columnIndexOfEnglishTitle);
          }
          final String _tmpArabic_title;
          if (_stmt.isNull(_columnIndexOfArabicTitle)) {
            _tmpArabic_title = null;
          } else {
            _tmpArabic_title = _stmt.getText(_columnIndexOfArabicTitle);
          }
          final String _tmpArabic_audio_url;
          if (_stmt.isNull(_columnIndexOfArabicAudioUrl)) {
            _tmpArabic_audio_url = null;
          } else {
            _tmpArabic_audio_url = _stmt.getText(_columnIndexOfArabicAudioUrl);
          }
          final String _tmpEnglish_audio_url;
          if (_stmt.isNull(_columnIndexOfEnglishAudioUrl)) {
            _tmpEnglish_audio_url = null;
          } else {
            _tmpEnglish_audio_url = _stmt.getText(_columnIndexOfEnglishAudioUrl);
          }
          final String _tmpDz_audio_url;
          if (_stmt.isNull(_columnIndexOfDzAudioUrl)) {
            _tmpDz_audio_url = null;
          } else {
            _tmpDz_audio_url = _stmt.getText(_columnIndexOfDzAudioUrl);
          }
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfVerses)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfVerses);
          }
          // The null check runs first, so jsonToVerseList receives either the stored text or null.
          final List<ResVerse> _tmpVerses = __converters.jsonToVerseList(_tmp);
          final Integer _tmpDb_rec_id;
          if (_stmt.isNull(_columnIndexOfDbRecId)) {
            _tmpDb_rec_id = null;
          } else {
            _tmpDb_rec_id = (int) (_stmt.getLong(_columnIndexOfDbRecId));
          }
          // Arguments follow the Dua constructor's parameter order, not the column-index order;
          // both must stay aligned if the constructor changes.
          _item = new Dua(_tmpId,_tmpDua_count,_tmpMiqat_start_date,_tmpMiqat_end_date,_tmpAudio_arabic_reciter,_tmpAudio_english_reciter,_tmpAudio_dz_reciter,_tmpComments,_tmpEnglish_title,_tmpArabic_title,_tmpArabic_audio_url,_tmpEnglish_audio_url,_tmpDz_audio_url,_tmpVerses,_tmpDb_rec_id);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or
        // conversion throws.
        _stmt.close();
      }
    });
  }

  @Override
  @Nullable
  public Dua getDuaById(final int dua_id) {
    // IN with a single placeholder matches exactly like id = ?.
    final String _sql = "SELECT * FROM Dua WHERE id IN (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // dua_id is the only parameter, bound at index 1.
        _stmt.bindLong(_argIndex, dua_id);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfDuaCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dua_count");
        final int _columnIndexOfMiqatStartDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "miqat_start_date");
        final int _columnIndexOfMiqatEndDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "miqat_end_date");
        final int _columnIndexOfAudioArabicReciter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audio_arabic_reciter");
        final int _columnIndexOfAudioEnglishReciter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audio_english_reciter");
        final int _columnIndexOfAudioDzReciter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audio_dz_reciter");
        final int _columnIndexOfComments = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "comments");
        final int _columnIndexOfEnglishTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "english_title");
        final int _columnIndexOfArabicTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "arabic_title");
        final int _columnIndexOfArabicAudioUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "arabic_audio_url");
        final int _columnIndexOfEnglishAudioUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "english_audio_url");
        final int _columnIndexOfDzAudioUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dz_audio_url");
        final int _columnIndexOfVerses = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "verses");
        final int _columnIndexOfDbRecId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "db_rec_id");
        final Dua _result;
        // Only the first matching row is read; with no match the result is null, so for example
        // dua_id 7 with no row whose id is 7 returns null rather than throwing.
        if (_stmt.step()) {
          final Integer _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          }
          final Integer _tmpDua_count;
          if (_stmt.isNull(_columnIndexOfDuaCount)) {
            _tmpDua_count = null;
          } else {
            _tmpDua_count = (int) (_stmt.getLong(_columnIndexOfDuaCount));
          }
          final String _tmpMiqat_start_date;
          if (_stmt.isNull(_columnIndexOfMiqatStartDate)) {
            _tmpMiqat_start_date = null;
          } else {
            _tmpMiqat_start_date = _stmt.getText(_columnIndexOfMiqatStartDate);
          }
          final String _tmpMiqat_end_date;
          if (_stmt.isNull(_columnIndexOfMiqatEndDate)) {
            _tmpMiqat_end_date = null;
          } else {
            _tmpMiqat_end_date = _stmt.getText(_columnIndexOfMiqatEndDate);
          }
          final String _tmpAudio_arabic_reciter;
          if (_stmt.isNull(_columnIndexOfAudioArabicReciter)) {
            _tmpAudio_arabic_reciter = null;
          } else {
            _tmpAudio_arabic_reciter = _stmt.getText(_columnIndexOfAudioArabicReciter);
          }
          final String _tmpAudio_english_reciter;
          if (_stmt.isNull(_columnIndexOfAudioEnglishReciter)) {
            _tmpAudio_english_reciter = null;
          } else {
            _tmpAudio_english_reciter = _stmt.getText(_columnIndexOfAudioEnglishReciter);
          }
          final String _tmpAudio_dz_reciter;
          if (_stmt.isNull(_columnIndexOfAudioDzReciter)) {
            _tmpAudio_dz_reciter = null;
          } else {
            _tmpAudio_dz_reciter = _stmt.getText(_columnIndexOfAudioDzReciter);
          }
          final String _tmpComments;
          if (_stmt.isNull(_columnIndexOfComments)) {
            _tmpComments = null;
          } else {
            _tmpComments = _stmt.getText(_columnIndexOfComments);
          }
          final String _tmpEnglish_title;
          if (_stmt.isNull(_columnIndexOfEnglishTitle)) {
            _tmpEnglish_title = null;
          } else {
            _tmpEnglish_title = _stmt.getText(_columnIndexOfEnglishTitle);
          }
          final String _tmpArabic_title;
          if (_stmt.isNull(_columnIndexOfArabicTitle)) {
            _tmpArabic_title = null;
          } else {
            _tmpArabic_title = _stmt.getText(_columnIndexOfArabicTitle);
          }
          final String _tmpArabic_audio_url;
          if (_stmt.isNull(_columnIndexOfArabicAudioUrl)) {
            _tmpArabic_audio_url = null;
          } else {
            _tmpArabic_audio_url = _stmt.getText(_columnIndexOfArabicAudioUrl);
          }
          final String _tmpEnglish_audio_url;
          if (_stmt.isNull(_columnIndexOfEnglishAudioUrl)) {
            _tmpEnglish_audio_url = null;
          } else {
            _tmpEnglish_audio_url = _stmt.getText(_columnIndexOfEnglishAudioUrl);
          }
          final String _tmpDz_audio_url;
          if (_stmt.isNull(_columnIndexOfDzAudioUrl)) {
            _tmpDz_audio_url = null;
          } else {
            _tmpDz_audio_url = _stmt.getText(_columnIndexOfDzAudioUrl);
          }
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfVerses)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfVerses);
          }
          final List<ResVerse> _tmpVerses = __converters.jsonToVerseList(_tmp);
          final Integer _tmpDb_rec_id;
          if (_stmt.isNull(_columnIndexOfDbRecId)) {
            _tmpDb_rec_id = null;
          } else {
            _tmpDb_rec_id = (int) (_stmt.getLong(_columnIndexOfDbRecId));
          }
          _result = new Dua(_tmpId,_tmpDua_count,_tmpMiqat_start_date,_tmpMiqat_end_date,_tmpAudio_arabic_reciter,_tmpAudio_english_reciter,_tmpAudio_dz_reciter,_tmpComments,_tmpEnglish_title,_tmpArabic_title,_tmpArabic_audio_url,_tmpEnglish_audio_url,_tmpDz_audio_url,_tmpVerses,_tmpDb_rec_id);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int getDuasCount(final int id) {
    // Filters on db_rec_id, not on id, so the argument must be a db_rec_id value even though the
    // parameter is called id.
    final String _sql = "SELECT dua_count FROM Dua WHERE db_rec_id = (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        final int _result;
        if (_stmt.step()) {
          final int _tmp;
          // Column 0 is dua_count, the only selected column; SQLite reads a NULL integer as 0, so
          // a row whose dua_count is NULL also yields 0.
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp;
        } else {
          // No matching row also returns 0, so callers cannot tell a missing row from a zero
          // count.
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int deleteAllDuas() {
    final String _sql = "DELETE FROM Dua";
    // Deletes every row in one write transaction.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        // Returns how many rows the DELETE removed, read from SQLite's change counter on the same
        // connection; an already empty table gives 0.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int updateArabicAudioFilePath(@Nullable final String localAudioFilePath,
      final int id) {
    // Sets arabic_audio_url to the given path on every row whose db_rec_id matches; a null path
    // stores NULL.
    final String _sql = "UPDATE Dua SET arabic_audio_url = (?) WHERE db_rec_id = (?)";
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The path is bound at index 1 and the id at index 2, matching the order of the two
        // placeholders in the SQL.
        if (localAudioFilePath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, localAudioFilePath);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        // Returns the number of rows updated, so 0 means no row had that db_rec_id.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int updateDZAudioFilePath(@Nullable final String localAudioFilePath, final int id) {
    // Same as the Arabic update but writes dz_audio_url; a null path stores NULL and the return
    // value counts matched rows.
    final String _sql = "UPDATE Dua SET dz_audio_url = (?) WHERE db_rec_id = (?)";
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (localAudioFilePath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, localAudioFilePath);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because Converters is instantiated directly in this class rather than supplied by the
    // database.
    return Collections.emptyList();
  }
}
