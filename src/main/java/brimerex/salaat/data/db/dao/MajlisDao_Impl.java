/*
 * Keeps the Majlis table in SQLite through the RoomDatabase passed to the constructor, with four
 * operations. saveAllMajlis writes a list of Majlis objects with one INSERT OR REPLACE statement
 * bound per entity, and getAllMujlis rebuilds every stored row as a Majlis. getMujlisCount returns
 * the majlils_count of the row matching a db_rec_id, and deleteAllMajlis removes all rows and
 * returns how many were removed. Each operation blocks the calling thread via
 * DBUtil.performBlocking; writes are wrapped in a transaction, reads are not. Methods share only
 * the database reference and the insert adapter made in the constructor.
 */
package brimerex.salaat.data.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import brimerex.salaat.data.db.entities.Majlis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MajlisDao_Impl implements MajlisDao {
  /**
   * Source of the connection for every query in this class; each method passes it to
   * DBUtil.performBlocking.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert SQL and its binding logic, created once and reused on every save.
   */
  private final EntityInsertAdapter<Majlis> __insertAdapterOfMajlis;

  /**
   * The adapter must be created here, before any save, since saveAllMajlis uses it without a null
   * check.
   */
  public MajlisDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfMajlis = new EntityInsertAdapter<Majlis>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Thirteen columns and thirteen placeholders; bind fills them by position, so index 1 is
        // id and index 13 is db_rec_id, and any change here must be matched there.
        return "INSERT OR REPLACE INTO `Majlis` (`id`,`majlils_count`,`majlis_number`,`arabic_title`,`english_title`,`dz_title`,`arabic_video`,`english_video`,`dz_video`,`majlis_logo`,`created_at`,`updated_at`,`db_rec_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final Majlis entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getMajlils_count() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getMajlils_count());
        }
        if (entity.getMajlis_number() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getMajlis_number());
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
        if (entity.getDz_title() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getDz_title());
        }
        if (entity.getArabic_video() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getArabic_video());
        }
        if (entity.getEnglish_video() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getEnglish_video());
        }
        if (entity.getDz_video() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getDz_video());
        }
        if (entity.getMajlis_logo() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getMajlis_logo());
        }
        if (entity.getCreated_at() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getCreated_at());
        }
        if (entity.getUpdated_at() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getUpdated_at());
        }
        if (entity.getDb_rec_id() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getDb_rec_id());
        }
      }
    };
  }

  @Override
  public void saveAllMajlis(@NonNull final List<Majlis> mujlisList) {
    // Not read-only and inside a transaction, so a failure part way through the list leaves none
    // of it saved.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Each entity in the list is bound and stepped with the same prepared statement; an empty
      // list inserts nothing. Under OR REPLACE, an entity whose key already exists overwrites the
      // stored row.
      __insertAdapterOfMajlis.insert(_connection, mujlisList);
      return null;
    });
  }

  @Override
  @NonNull
  public List<Majlis> getAllMujlis() {
    final String _sql = "SELECT * FROM Majlis";
    // Read-only with no transaction, because the query changes nothing.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Each index is found by column name, so the mapping below does not depend on the table's
        // column order; a missing column throws before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfMajlilsCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "majlils_count");
        final int _columnIndexOfMajlisNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "majlis_number");
        final int _columnIndexOfArabicTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "arabic_title");
        final int _columnIndexOfEnglishTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "english_title");
        final int _columnIndexOfDzTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dz_title");
        final int _columnIndexOfArabicVideo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "arabic_video");
        final int _columnIndexOfEnglishVideo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "english_video");
        final int _columnIndexOfDzVideo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dz_video");
        final int _columnIndexOfMajlisLogo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "majlis_logo");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at");
        final int _columnIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at");
        final int _columnIndexOfDbRecId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "db_rec_id");
        final List<Majlis> _result = new ArrayList<Majlis>();
        // Steps one row at a time until step returns false; an empty table yields an empty list,
        // never null.
        while (_stmt.step()) {
          final Majlis _item;
          final Integer _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            // Narrows the stored long to int; values within int range are kept exactly.
            _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          }
          final Integer _tmpMajlils_count;
          if (_stmt.isNull(_columnIndexOfMajlilsCount)) {
            _tmpMajlils_count = null;
          } else {
            _tmpMajlils_count = (int) (_stmt.getLong(_columnIndexOfMajlilsCount));
          }
          final String _tmpMajlis_number;
          if (_stmt.isNull(_columnIndexOfMajlisNumber)) {
            _tmpMajlis_number = null;
          } else {
            // majlis_number is read as text, matching how bind stores it.
            _tmpMajlis_number = _stmt.getText(_columnIndexOfMajlisNumber);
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
          final String _tmpDz_title;
          if (_stmt.isNull(_columnIndexOfDzTitle)) {
            _tmpDz_title = null;
          } else {
            _tmpDz_title = _stmt.getText(_columnIndexOfDzTitle);
          }
          final String _tmpArabic_video;
          if (_stmt.isNull(_columnIndexOfArabicVideo)) {
            _tmpArabic_video = null;
          } else {
            _tmpArabic_video = _stmt.getText(_columnIndexOfArabicVideo);
          }
          final String _tmpEnglish_video;
          if (_stmt.isNull(_columnIndexOfEnglishVideo)) {
            _tmpEnglish_video = null;
          } else {
            _tmpEnglish_video = _stmt.getText(_columnIndexOfEnglishVideo);
          }
          final String _tmpDz_video;
          if (_stmt.isNull(_columnIndexOfDzVideo)) {
            _tmpDz_video = null;
          } else {
            _tmpDz_video = _stmt.getText(_columnIndexOfDzVideo);
          }
          final String _tmpMajlis_logo;
          if (_stmt.isNull(_columnIndexOfMajlisLogo)) {
            _tmpMajlis_logo = null;
          } else {
            _tmpMajlis_logo = _stmt.getText(_columnIndexOfMajlisLogo);
          }
          final String _tmpCreated_at;
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreated_at = null;
          } else {
            _tmpCreated_at = _stmt.getText(_columnIndexOfCreatedAt);
          }
          final String _tmpUpdated_at;
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmpUpdated_at = null;
          } else {
            _tmpUpdated_at = _stmt.getText(_columnIndexOfUpdatedAt);
          }
          final Integer _tmpDb_rec_id;
          if (_stmt.isNull(_columnIndexOfDbRecId)) {
            _tmpDb_rec_id = null;
          } else {
            _tmpDb_rec_id = (int) (_stmt.getLong(_columnIndexOfDbRecId));
          }
          // The thirteen values are passed in the table's column order, which the Majlis
          // constructor must share.
          _item = new Majlis(_tmpId,_tmpMajlils_count,_tmpMajlis_number,_tmpArabic_title,_tmpEnglish_title,_tmpDz_title,_tmpArabic_video,_tmpEnglish_video,_tmpDz_video,_tmpMajlis_logo,_tmpCreated_at,_tmpUpdated_at,_tmpDb_rec_id);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Runs on both the normal and the exception path, so the prepared statement is always
        // released.
        _stmt.close();
      }
    });
  }

  @Override
  public int getMujlisCount(final int id) {
    // The parameter is matched against db_rec_id, not the id column.
    final String _sql = "SELECT majlils_count FROM Majlis WHERE db_rec_id = (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        final int _result;
        // Reads only the first matching row, in no fixed order if several share the db_rec_id.
        // Example: with one row having db_rec_id 4 and majlils_count 20, getMujlisCount(4) gives
        // 20, while getMujlisCount(5) with no such row gives 0.
        if (_stmt.step()) {
          final int _tmp;
          // A NULL majlils_count in the matching row is read by SQLite as 0, the same result as no
          // row.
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
  public int deleteAllMajlis() {
    final String _sql = "DELETE FROM Majlis";
    // A write in a transaction, like the save.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        // Must run on the same connection right after step, since SQLite's change count refers to
        // the last statement on that connection; deleting 9 rows returns 9, an empty table returns
        // 0.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Nothing needs a type converter, since every field is bound as long or text directly.
    return Collections.emptyList();
  }
}
