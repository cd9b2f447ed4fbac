/*
 * Stores and loads DuaSection rows of eight columns each, keeping the doa_list field as JSON text
 * through a Converters instance shared by writes and reads. Every method borrows a connection
 * through DBUtil.performBlocking: the insert and delete run on a writable connection inside a
 * transaction, the reads on a read-only one. Each statement is prepared, bound by 1-based index,
 * stepped and closed in a finally block, and the insert adapter built in the constructor is reused
 * for every save.
 */
package brimerex.salaat.data.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import brimerex.salaat.data.db.Converters;
import brimerex.salaat.data.db.entities.DuaSection;
import brimerex.salaat.data.network.responses.Models.ResDuaId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DuaSectionDao_Impl implements DuaSectionDao {
  private final RoomDatabase __db;

  // Reusable insert builder; its bind order must match the eight columns named in createQuery.
  private final EntityInsertAdapter<DuaSection> __insertAdapterOfDuaSection;

  private final Converters __converters = new Converters();

  public DuaSectionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfDuaSection = new EntityInsertAdapter<DuaSection>() {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE rewrites a row that conflicts on a key or unique constraint instead of
        // aborting, so saving a section whose key already exists overwrites that row.
        return "INSERT OR REPLACE INTO `DuaSection` (`id`,`section_number`,`section_count`,`arabic_title`,`english_title`,`section_logo`,`doa_list`,`db_rec_id`) VALUES (?,?,?,?,?,?,?,?)";
      }

      // Binds placeholders 1 to 8 in column-list order, turning each absent field into SQL NULL so
      // boxed Integers are never unboxed while null.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final DuaSection entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getSection_number() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getSection_number());
        }
        if (entity.getSection_count() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getSection_count());
        }
        if (entity.getArabic_title() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getArabic_title());
        }
        if (entity.getEnglish_title() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getEnglish_title());
        }
        if (entity.getSection_logo() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getSection_logo());
        }
        // doa_list is serialized to one JSON text column by listToJson; a null return leaves
        // column 7 NULL.
        final String _tmp = __converters.listToJson(entity.getDoa_list());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, _tmp);
        }
        if (entity.getDb_rec_id() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getDb_rec_id());
        }
      }
    };
  }

  @Override
  public void saveAllDuaSections(@NonNull final List<DuaSection> sections) {
    // The whole list is inserted in one transaction, so a failure part way through rolls back the
    // rows already inserted by this call.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfDuaSection.insert(_connection, sections);
      return null;
    });
  }

  @Override
  @NonNull
  public List<DuaSection> getAllDuaSections() {
    // Sorted by section_number ascending; SQLite places NULL section numbers first, so for example
    // numbers NULL, 2, 1 come back as NULL, 1, 2.
    final String _sql = "SELECT * FROM DuaSection ORDER BY section_number";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are found by name because SELECT * has no fixed positions; a missing column
        // throws before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSectionNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section_number");
        final int _columnIndexOfSectionCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section_count");
        final int _columnIndexOfArabicTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "arabic_title");
        final int _columnIndexOfEnglishTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "english_title");
        final int _columnIndexOfSectionLogo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "section_logo");
        final int _columnIndexOfDoaList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "doa_list");
        final int _columnIndexOfDbRecId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "db_rec_id");
        final List<DuaSection> _result = new ArrayList<DuaSection>();
        while (_stmt.step()) {
          final DuaSection _item;
          final Integer _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          }
          final Integer _tmpSection_number;
          if (_stmt.isNull(_columnIndexOfSectionNumber)) {
            _tmpSection_number = null;
          } else {
            // The long value is cast to int, which keeps only its low 32 bits.
            _tmpSection_number = (int) (_stmt.getLong(_columnIndexOfSectionNumber));
          }
          final Integer _tmpSection_count;
          if (_stmt.isNull(_columnIndexOfSectionCount)) {
            _tmpSection_count = null;
          } else {
            _tmpSection_count = (int) (_stmt.getLong(_columnIndexOfSectionCount));
          }
          final String _tmpArabic_title;
          if (_stmt.isNull(_columnIndexOfArabicTitle)) {
            _tmpArabic_title = null;
          } else {
            _tmpArabic_title = _stmt.getText(_columnIndexOfArabicTitle);
          }
          final String _tmpEnglish_title;
          if (_stmt.isNull(_columnIndexOfEnglishTitle)) {
            _tmpEnglish_title = null;
          } else {
            _tmpEnglish_title = _stmt.getText(_columnIndexOfEnglishTitle);
          }
          final String _tmpSection_logo;
          if (_stmt.isNull(_columnIndexOfSectionLogo)) {
            _tmpSection_logo = null;
          } else {
            _tmpSection_logo = _stmt.getText(_columnIndexOfSectionLogo);
          }
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfDoaList)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfDoaList);
          }
          // jsonToList receives the stored JSON or null and rebuilds the list with the same
          // converter used on insert.
          final List<ResDuaId> _tmpDoa_list = __converters.jsonToList(_tmp);
          final Integer _tmpDb_rec_id;
          if (_stmt.isNull(_columnIndexOfDbRecId)) {
            _tmpDb_rec_id = null;
          } else {
            _tmpDb_rec_id = (int) (_stmt.getLong(_columnIndexOfDbRecId));
          }
          // Arguments follow the DuaSection constructor's parameter order and must stay aligned
          // with it.
          _item = new DuaSection(_tmpId,_tmpSection_number,_tmpSection_count,_tmpArabic_title,_tmpEnglish_title,_tmpSection_logo,_tmpDoa_list,_tmpDb_rec_id);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int getSectionCount(final int db_rec_id) {
    // Looks up by db_rec_id and reads section_count from the first matching row only.
    final String _sql = "SELECT section_count FROM DuaSection WHERE db_rec_id = (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, db_rec_id);
        final int _result;
        if (_stmt.step()) {
          final int _tmp;
          // Column 0 is the only selected column; a NULL section_count reads as 0, and no matching
          // row also returns 0.
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp;
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int deleteAllDuaSections() {
    final String _sql = "DELETE FROM DuaSection";
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        // Returns the number of rows deleted, taken from SQLite's change counter on this
        // connection; an empty table gives 0.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty since the Converters instance is created here, not provided by the database.
    return Collections.emptyList();
  }
}
