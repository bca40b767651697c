/*
 * Implements DaoAccess by turning each DAO method into SQLite work on the shared RoomDatabase.
 * Writes bind values into reusable statements and run inside a transaction that commits only if
 * the statement completes. List and map fields pass through the JSON converters in both
 * directions. fetchAllTrips returns LiveData whose query the invalidation tracker reruns whenever
 * the RecordedTrip table changes.
 */
package com.valberex.architecture.component.triprecording;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valberex.architecture.component.triprecording.domain.RecordedTrip;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DaoAccess_Impl implements DaoAccess {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and the binder; its insert acquires the statement, binds one entity,
   * runs it and releases it.
   */
  private final EntityInsertionAdapter<RecordedTrip> __insertionAdapterOfRecordedTrip;

  /**
   * Shared statements are compiled once and handed out by acquire; each use must release them
   * again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTrip;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Nothing touches the database here; the SQL for each statement is compiled when it is first
   * acquired.
   */
  public DaoAccess_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordedTrip = new EntityInsertionAdapter<RecordedTrip>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `RecordedTrip` (`startTime`,`duration`,`distance`,`avgSpeed`,`maxSpeed`,`vehicleId`,`polyline`,`calories`,`economy`,`avgCadence`,`avgTorque`,`co2Saved`,`consumption`,`speeds`,`socs`,`times`,`data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordedTrip value) {
        stmt.bindLong(1, value.startTime);
        stmt.bindLong(2, value.duration);
        stmt.bindLong(3, value.distance);
        stmt.bindDouble(4, value.avgSpeed);
        stmt.bindDouble(5, value.maxSpeed);
        stmt.bindLong(6, value.vehicleId);
        // Nullable text is bound with bindNull, since bindString does not accept null.
        if (value.polyline == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.polyline);
        }
        stmt.bindDouble(8, value.calories);
        stmt.bindDouble(9, value.economy);
        stmt.bindDouble(10, value.avgCadence);
        stmt.bindDouble(11, value.avgTorque);
        stmt.bindDouble(12, value.co2Saved);
        stmt.bindDouble(13, value.consumption);
        String _tmp;
        // The lists and the map are stored as JSON text; a converter result of null becomes SQL
        // NULL.
        _tmp = ListDoubleTypeConverter.toJson(value.speeds);
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp);
        }
        String _tmp_1;
        _tmp_1 = ListIntTypeConverter.toJson(value.socs);
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_1);
        }
        String _tmp_2;
        _tmp_2 = ListIntTypeConverter.toJson(value.times);
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_2);
        }
        String _tmp_3;
        _tmp_3 = HashMapStringListDoubleTypeConverter.toJson(value.data);
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_3);
        }
      }
    };
    this.__preparedStmtOfDeleteTrip = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RecordedTrip WHERE startTime = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RecordedTrip";
        return _query;
      }
    };
  }

  @Override
  public void insertTrip(RecordedTrip recordedTrip) {
    // Throws if this thread is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Without setTransactionSuccessful before endTransaction, the insert is rolled back; an ABORT
    // conflict throws before that line, so nothing is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecordedTrip.insert(recordedTrip);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTrip(long startTime) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens and released in finally, so the pooled
    // copy is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTrip.acquire();
    int _argIndex = 1;
    // startTime is the only parameter, at index 1; for example, 1000 deletes every row whose
    // startTime equals 1000.
    _stmt.bindLong(_argIndex, startTime);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTrip.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // No bindings are needed: the statement clears the whole table in one transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<RecordedTrip>> fetchAllTrips() {
    final String _sql = "SELECT * FROM RecordedTrip";
    // Zero bind arguments; this query object lives as long as the LiveData's callable and is
    // released in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching RecordedTrip makes the tracker rerun call on a background thread after any write to
    // that table; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"RecordedTrip"}, false, new Callable<List<RecordedTrip>>() {
      @Override
      public List<RecordedTrip> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name and throw if a column is missing, so the
          // column order of SELECT * does not matter.
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeed");
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeed");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfPolyline = CursorUtil.getColumnIndexOrThrow(_cursor, "polyline");
          final int _cursorIndexOfCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "calories");
          final int _cursorIndexOfEconomy = CursorUtil.getColumnIndexOrThrow(_cursor, "economy");
          final int _cursorIndexOfAvgCadence = CursorUtil.getColumnIndexOrThrow(_cursor, "avgCadence");
          final int _cursorIndexOfAvgTorque = CursorUtil.getColumnIndexOrThrow(_cursor, "avgTorque");
          final int _cursorIndexOfCo2Saved = CursorUtil.getColumnIndexOrThrow(_cursor, "co2Saved");
          final int _cursorIndexOfConsumption = CursorUtil.getColumnIndexOrThrow(_cursor, "consumption");
          final int _cursorIndexOfSpeeds = CursorUtil.getColumnIndexOrThrow(_cursor, "speeds");
          final int _cursorIndexOfSocs = CursorUtil.getColumnIndexOrThrow(_cursor, "socs");
          final int _cursorIndexOfTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "times");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          // Capacity is the row count; an empty table yields an empty list, not null.
          final List<RecordedTrip> _result = new ArrayList<RecordedTrip>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordedTrip _item;
            _item = new RecordedTrip();
            _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
            _item.duration = _cursor.getInt(_cursorIndexOfDuration);
            _item.distance = _cursor.getInt(_cursorIndexOfDistance);
            _item.avgSpeed = _cursor.getDouble(_cursorIndexOfAvgSpeed);
            _item.maxSpeed = _cursor.getDouble(_cursorIndexOfMaxSpeed);
            _item.vehicleId = _cursor.getLong(_cursorIndexOfVehicleId);
            _item.polyline = _cursor.getString(_cursorIndexOfPolyline);
            _item.calories = _cursor.getDouble(_cursorIndexOfCalories);
            _item.economy = _cursor.getDouble(_cursorIndexOfEconomy);
            _item.avgCadence = _cursor.getDouble(_cursorIndexOfAvgCadence);
            _item.avgTorque = _cursor.getDouble(_cursorIndexOfAvgTorque);
            _item.co2Saved = _cursor.getDouble(_cursorIndexOfCo2Saved);
            _item.consumption = _cursor.getDouble(_cursorIndexOfConsumption);
            // JSON columns are turned back into lists and maps; SQL NULL reaches the converter as
            // a null string.
            _item.speeds = ListDoubleTypeConverter.fromJson(_cursor.getString(_cursorIndexOfSpeeds));
            _item.socs = ListIntTypeConverter.fromJson(_cursor.getString(_cursorIndexOfSocs));
            _item.times = ListIntTypeConverter.fromJson(_cursor.getString(_cursorIndexOfTimes));
            _item.data = HashMapStringListDoubleTypeConverter.fromJson(_cursor.getString(_cursorIndexOfData));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or a converter throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
