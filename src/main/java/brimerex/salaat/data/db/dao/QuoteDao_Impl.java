/*
 * Persists Quote objects in the SQLite Quote table through the given RoomDatabase. saveAllQuotes
 * writes a list with INSERT OR REPLACE, and getAllQuotes turns every row back into a Quote.
 * getQuotesCount fetches quote_count for the row with a given db_rec_id, and deleteAllQuotes
 * clears the table and returns the number of rows removed. All four block the calling thread
 * through DBUtil.performBlocking, with the writes in a transaction and the reads outside one; the
 * database and the insert adapter from the constructor are the only shared state.
 */
package brimerex.salaat.data.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import brimerex.salaat.data.db.entities.Quote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QuoteDao_Impl implements QuoteDao {
  /**
   * Every method gets its connection by passing this database to DBUtil.performBlocking.
   */
  private final RoomDatabase __db;

  /**
   * Built once so every save shares the same insert SQL and binding order.
   */
  private final EntityInsertAdapter<Quote> __insertAdapterOfQuote;

  public QuoteDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfQuote = new EntityInsertAdapter<Quote>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Eight placeholders filled by position in bind, so this column order and the bind indices
        // must stay aligned.
        return "INSERT OR REPLACE INTO `Quote` (`id`,`quote_count`,`day_of_hijri_year`,`arabic_text`,`english_text`,`created_at`,`updated_at`,`db_rec_id`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final Quote entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getQuote_count() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getQuote_count());
        }
        if (entity.getDay_of_hijri_year() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDay_of_hijri_year());
        }
        if (entity.getArabic_text() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getArabic_text());
        }
        if (entity.getEnglish_text() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getEnglish_text());
        }
        if (entity.getCreated_at() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getCreated_at());
        }
        if (entity.getUpdated_at() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getUpdated_at());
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
  public void saveAllQuotes(@NonNull final List<Quote> quotes) {
    // Opens a writable connection inside a transaction, so the whole list is saved or none of it.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The statement runs once per list element; an empty list changes nothing, and a key clash
      // replaces the existing row.
      __insertAdapterOfQuote.insert(_connection, quotes);
      return null;
    });
  }

  @Override
  @NonNull
  public List<Quote> getAllQuotes() {
    final String _sql = "SELECT * FROM Quote";
    // Read-only and not in a transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Name-based lookup makes the mapping independent of column order; a missing column throws
        // at once.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfQuoteCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "quote_count");
        final int _columnIndexOfDayOfHijriYear = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "day_of_hijri_year");
        final int _columnIndexOfArabicText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "arabic_text");
        final int _columnIndexOfEnglishText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "english_text");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at");
        final int _columnIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at");
        final int _columnIndexOfDbRecId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "db_rec_id");
        final List<Quote> _result = new ArrayList<Quote>();
        // Loops until step returns false, so an empty table produces an empty list.
        while (_stmt.step()) {
          final Quote _item;
          final Integer _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          }
          final Integer _tmpQuote_count;
          if (_stmt.isNull(_columnIndexOfQuoteCount)) {
            _tmpQuote_count = null;
          } else {
            _tmpQuote_count = (int) (_stmt.getLong(_columnIndexOfQuoteCount));
          }
          final String _tmpDay_of_hijri_year;
          if (_stmt.isNull(_columnIndexOfDayOfHijriYear)) {
            _tmpDay_of_hijri_year = null;
          } else {
            // day_of_hijri_year comes back as text, matching how bind stores it.
            _tmpDay_of_hijri_year = _stmt.getText(_columnIndexOfDayOfHijriYear);
          }
          final String _tmpArabic_text;
          if (_stmt.isNull(_columnIndexOfArabicText)) {
            _tmpArabic_text = null;
          } else {
            _tmpArabic_text = _stmt.getText(_columnIndexOfArabicText);
          }
          final String _tmpEnglish_text;
          if (_stmt.isNull(_columnIndexOfEnglishText)) {
            _tmpEnglish_text = null;
          } else {
            _tmpEnglish_text = _stmt.getText(_columnIndexOfEnglishText);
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
          // Values are passed in column order, which the Quote constructor must follow.
          _item = new Quote(_tmpId,_tmpQuote_count,_tmpDay_of_hijri_year,_tmpArabic_text,_tmpEnglish_text,_tmpCreated_at,_tmpUpdated_at,_tmpDb_rec_id);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int getQuotesCount(final int id) {
    // The id is compared with db_rec_id, not with the id column.
    final String _sql = "SELECT quote_count FROM Quote WHERE db_rec_id = (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        final int _result;
        // Takes the first matching row only, with no fixed order among several. If db_rec_id 3 has
        // quote_count 30, getQuotesCount(3) returns 30; no matching row returns 0, and SQLite
        // reads a NULL quote_count as 0 as well.
        if (_stmt.step()) {
          final int _tmp;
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
  public int deleteAllQuotes() {
    final String _sql = "DELETE FROM Quote";
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        // Counts changes on this connection right after the delete, so removing 6 rows returns 6
        // and an empty table returns 0.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No converters are needed, since every field maps straight to long or text.
    return Collections.emptyList();
  }
}
