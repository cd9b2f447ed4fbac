/*
 * Stores and reads Event rows in SQLite through the RoomDatabase passed to the constructor.
 * saveAllEvents binds each Event's eleven fields into one INSERT OR REPLACE statement.
 * getAllEvents maps every row of the table back into Event objects, getEventsCount reads one row's
 * event_count by db_rec_id, and deleteAllEvents empties the table and reports how many rows went.
 * Every call runs synchronously through DBUtil.performBlocking, so the caller's thread waits for
 * the database work; the two writes run in a transaction and the two reads do not. The only shared
 * state is the database and the insert adapter built once in the constructor.
 */
package brimerex.salaat.data.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import brimerex.salaat.data.db.entities.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventDao_Impl implements EventDao {
  /**
   * Database that every method hands to DBUtil.performBlocking to obtain a connection.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused by saveAllEvents, so the insert SQL and the binding order live in a
   * single place.
   */
  private final EntityInsertAdapter<Event> __insertAdapterOfEvent;

  public EventDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfEvent = new EntityInsertAdapter<Event>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The eleven placeholders are filled by position in bind below, so this column list and
        // the index numbers there must change together.
        return "INSERT OR REPLACE INTO `Event` (`id`,`event_count`,`name`,`day_o_hijri`,`priority`,`moon_for_prior_night`,`modx_page_number`,`web_link`,`created_at`,`updated_at`,`db_rec_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final Event entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getEvent_count() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getEvent_count());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getName());
        }
        if (entity.getDay_o_hijri() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getDay_o_hijri());
        }
        if (entity.getPriority() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getPriority());
        }
        if (entity.getMoon_for_prior_night() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getMoon_for_prior_night());
        }
        if (entity.getModx_page_number() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getModx_page_number());
        }
        if (entity.getWeb_link() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getWeb_link());
        }
        if (entity.getCreated_at() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getCreated_at());
        }
        if (entity.getUpdated_at() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getUpdated_at());
        }
        if (entity.getDb_rec_id() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getDb_rec_id());
        }
      }
    };
  }

  @Override
  public void saveAllEvents(@NonNull final List<Event> events) {
    // The flags ask for a connection that may write (false for read-only) and wrap the work in a
    // transaction (true), so the whole list is saved together or not at all.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The adapter runs the prepared insert once per entity in the list, so an empty list writes
      // nothing; because of OR REPLACE, a row that clashes with an existing key replaces that row
      // instead of failing.
      __insertAdapterOfEvent.insert(_connection, events);
      return null;
    });
  }

  @Override
  @NonNull
  public List<Event> getAllEvents() {
    final String _sql = "SELECT * FROM Event";
    // Read-only and outside a transaction, since the query only reads.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are looked up by name, so the mapping does not depend on the order of columns in
        // the table; a missing column throws before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfEventCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "event_count");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfDayOHijri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "day_o_hijri");
        final int _columnIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _columnIndexOfMoonForPriorNight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "moon_for_prior_night");
        final int _columnIndexOfModxPageNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modx_page_number");
        final int _columnIndexOfWebLink = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "web_link");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at");
        final int _columnIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at");
        final int _columnIndexOfDbRecId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "db_rec_id");
        final List<Event> _result = new ArrayList<Event>();
        // Each successful step yields one row; the loop ends when step returns false, so an empty
        // table gives an empty list rather than null.
        while (_stmt.step()) {
          final Event _item;
          final Integer _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            // The cast keeps the low 32 bits of the stored 64-bit value, so any value within int
            // range comes back unchanged.
            _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          }
          final Integer _tmpEvent_count;
          if (_stmt.isNull(_columnIndexOfEventCount)) {
            _tmpEvent_count = null;
          } else {
            _tmpEvent_count = (int) (_stmt.getLong(_columnIndexOfEventCount));
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final Integer _tmpDay_o_hijri;
          if (_stmt.isNull(_columnIndexOfDayOHijri)) {
            _tmpDay_o_hijri = null;
          } else {
            _tmpDay_o_hijri = (int) (_stmt.getLong(_columnIndexOfDayOHijri));
          }
          final Integer _tmpPriority;
          if (_stmt.isNull(_columnIndexOfPriority)) {
            _tmpPriority = null;
          } else {
            _tmpPriority = (int) (_stmt.getLong(_columnIndexOfPriority));
          }
          final String _tmpMoon_for_prior_night;
          if (_stmt.isNull(_columnIndexOfMoonForPriorNight)) {
            _tmpMoon_for_prior_night = null;
          } else {
            _tmpMoon_for_prior_night = _stmt.getText(_columnIndexOfMoonForPriorNight);
          }
          final Integer _tmpModx_page_number;
          if (_stmt.isNull(_columnIndexOfModxPageNumber)) {
            _tmpModx_page_number = null;
          } else {
            _tmpModx_page_number = (int) (_stmt.getLong(_columnIndexOfModxPageNumber));
          }
          final String _tmpWeb_link;
          if (_stmt.isNull(_columnIndexOfWebLink)) {
            _tmpWeb_link = null;
          } else {
            _tmpWeb_link = _stmt.getText(_columnIndexOfWebLink);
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
          // Arguments go in the same order as the table's columns; a reordered Event constructor
          // would need this call to match.
          _item = new Event(_tmpId,_tmpEvent_count,_tmpName,_tmpDay_o_hijri,_tmpPriority,_tmpMoon_for_prior_night,_tmpModx_page_number,_tmpWeb_link,_tmpCreated_at,_tmpUpdated_at,_tmpDb_rec_id);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when a column lookup throws.
        _stmt.close();
      }
    });
  }

  @Override
  public int getEventsCount(final int id) {
    // Bound to the single placeholder, the id is compared with db_rec_id, not with the id column.
    final String _sql = "SELECT event_count FROM Event WHERE db_rec_id = (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        final int _result;
        // Only the first matching row is read; which row comes first is not fixed, as the query
        // has no ORDER BY. With a row whose db_rec_id is 7 and event_count is 12,
        // getEventsCount(7) returns 12; if no row has db_rec_id 8, getEventsCount(8) returns 0.
        if (_stmt.step()) {
          final int _tmp;
          // SQLite reads a NULL column as 0 here, so a matching row with a NULL event_count also
          // gives 0.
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
  public int deleteAllEvents() {
    final String _sql = "DELETE FROM Event";
    // Runs as a write inside a transaction, like saveAllEvents.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        // Reads SQLite's changed-row count on the same connection straight after the delete, so a
        // table of 5 rows returns 5 and an empty one returns 0.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every field is bound as long or text directly, so no type converters are needed.
    return Collections.emptyList();
  }
}
