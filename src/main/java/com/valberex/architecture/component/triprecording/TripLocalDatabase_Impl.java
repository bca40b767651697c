/*
 * Room database implementation backing the local trip store, with a single table, RecordedTrip.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates the table on first use, checks its
 * shape against the expected columns whenever an existing file is opened, and passes create, open
 * and destructive-migration events on to any registered callbacks. The invalidation tracker
 * watches RecordedTrip, so observed queries run again after writes to it. clearAllTables empties
 * the table, and daoAccess builds the DAO once per database instance.
 */
package com.valberex.architecture.component.triprecording;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database for TripLocalDatabase, written in the shape Room 2.2 generates. The table must
 * match the columns DaoAccess_Impl binds and reads; a change there must be mirrored in
 * createAllTables, onValidateSchema and the identity hash.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TripLocalDatabase_Impl extends TripLocalDatabase {
  // Volatile, so the unlocked first read in daoAccess sees a reference that another thread has
  // fully assigned.
  private volatile DaoAccess _daoAccess;

  // The returned helper does not touch the file yet; the delegate's methods run when the database
  // is first opened through it.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1, as declared on TripLocalDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Keyed by the trip's start time, which deleteTrip uses to remove one trip.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecordedTrip` (`startTime` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `avgSpeed` REAL NOT NULL, `maxSpeed` REAL NOT NULL, `vehicleId` INTEGER NOT NULL, `polyline` TEXT, `calories` REAL NOT NULL, `economy` REAL NOT NULL, `avgCadence` REAL NOT NULL, `avgTorque` REAL NOT NULL, `co2Saved` REAL NOT NULL, `consumption` REAL NOT NULL, `speeds` TEXT, `socs` TEXT, `times` TEXT, `data` TEXT, PRIMARY KEY(`startTime`))");
        // On each open, RoomOpenHelper compares the identity hash stored here with the hashes
        // passed below to find out whether the schema changed without a migration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Must equal the first hash passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4c18bdf883dcf7f4a8a0dced7e41e28d')");
      }

      // Runs when no migration path exists and destructive fallback is allowed; the table is
      // dropped, then createAllTables builds it again empty.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `RecordedTrip`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised on this connection, and
        // callbacks are told last, so each of them sees a database that is ready to use.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS content-sync triggers before a migration runs; this schema declares no
        // FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Column arguments are name, affinity, not-null, primary key position and default value.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // The capacity of 17 matches the column count of the CREATE TABLE statement above.
        final HashMap<String, TableInfo.Column> _columnsRecordedTrip = new HashMap<String, TableInfo.Column>(17);
        // startTime is the only column with a primary key position, 1; every other column has 0.
        _columnsRecordedTrip.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("distance", new TableInfo.Column("distance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("avgSpeed", new TableInfo.Column("avgSpeed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("maxSpeed", new TableInfo.Column("maxSpeed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("vehicleId", new TableInfo.Column("vehicleId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The TEXT columns are declared nullable, matching the columns without NOT NULL in
        // createAllTables; any difference between the two makes validation fail.
        _columnsRecordedTrip.put("polyline", new TableInfo.Column("polyline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("calories", new TableInfo.Column("calories", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("economy", new TableInfo.Column("economy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("avgCadence", new TableInfo.Column("avgCadence", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("avgTorque", new TableInfo.Column("avgTorque", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("co2Saved", new TableInfo.Column("co2Saved", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("consumption", new TableInfo.Column("consumption", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("speeds", new TableInfo.Column("speeds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("socs", new TableInfo.Column("socs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("times", new TableInfo.Column("times", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedTrip.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordedTrip = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordedTrip = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordedTrip = new TableInfo("RecordedTrip", _columnsRecordedTrip, _foreignKeysRecordedTrip, _indicesRecordedTrip);
        // Reads the columns, foreign keys and indices of the table as it exists on disk, for
        // comparison with the expected description.
        final TableInfo _existingRecordedTrip = TableInfo.read(_db, "RecordedTrip");
        // On a mismatch, RoomOpenHelper turns this invalid result into an IllegalStateException
        // whose message shows both the expected and the found table.
        if (! _infoRecordedTrip.equals(_existingRecordedTrip)) {
          return new RoomOpenHelper.ValidationResult(false, "RecordedTrip(com.valberex.architecture.component.triprecording.domain.RecordedTrip).\n"
                  + " Expected:\n" + _infoRecordedTrip + "\n"
                  + " Found:\n" + _existingRecordedTrip);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4c18bdf883dcf7f4a8a0dced7e41e28d", "4c18bdf883dcf7f4a8a0dced7e41e28d");
    // The file name comes from the builder configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory is taken from the configuration, so another SQLite implementation can be plugged
    // in there.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no FTS shadow tables and no views, both maps are empty; only writes to the tables named
    // here cause observers to be notified.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RecordedTrip");
  }

  // When the builder allowed main-thread queries, assertNotMainThread does not throw.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RecordedTrip`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits or rolls back the delete. The full WAL checkpoint then writes the
      // change back to the main file, and VACUUM runs only when no outer transaction is still
      // open, because SQLite refuses to vacuum inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Every call returns the same DAO, which is bound to this database.
  @Override
  public DaoAccess daoAccess() {
    // Double-checked, so two threads never build two DAOs.
    if (_daoAccess != null) {
      return _daoAccess;
    } else {
      synchronized(this) {
        if(_daoAccess == null) {
          _daoAccess = new DaoAccess_Impl(this);
        }
        return _daoAccess;
      }
    }
  }
}
