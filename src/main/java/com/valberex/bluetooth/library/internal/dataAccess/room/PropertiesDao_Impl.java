/*
 * Stores and reads module records, four kinds of property rows (characteristics, settings,
 * metadata, diagnostics), per-device configurations and module frames in a SQLite database managed
 * by Room. The constructor builds one insertion adapter per table and one shared delete statement.
 * Each adapter pairs an INSERT text with a bind method that fills its placeholders by position,
 * and turns nested objects into text through the type converters. Most writes run at once on the
 * calling thread inside a transaction, while the module insert and the frame delete are wrapped in
 * RxJava sources that do their work only when subscribed. Read methods bind their arguments first,
 * then run the query, find columns by name and return the first row or a list.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTDiagnosticsImp;
import com.valberex.bluetooth.library.internal.repository.ModuleFrame;
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp;
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp;
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp;
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every adapter and the shared statement are tied to the database passed to the constructor, so
 * one instance serves exactly one database.
 */
public final class PropertiesDao_Impl implements PropertiesDao {
  /**
   * Used by every method for transactions and queries; the adapters and the delete statement hold
   * the same instance.
   */
  private final RoomDatabase db;

  /**
   * Writes module rows with INSERT OR IGNORE, so a row that collides on a unique or primary key is
   * skipped and the stored row is kept unchanged.
   */
  private final EntityInsertionAdapter<CMBTModuleImp> __insertionAdapterOfCMBTModuleImp;

  /**
   * The characteristic, setting, metadata and diagnostics adapters all use INSERT OR REPLACE: a
   * colliding row is deleted and the new one written, so saving the same property again overwrites
   * it.
   */
  private final EntityInsertionAdapter<CMBTCharacteristicImp> __insertionAdapterOfCMBTCharacteristicImp;

  private final EntityInsertionAdapter<CMBTSettingImp> __insertionAdapterOfCMBTSettingImp;

  private final EntityInsertionAdapter<CMBTMetadataImp> __insertionAdapterOfCMBTMetadataImp;

  private final EntityInsertionAdapter<CMBTDiagnosticsImp> __insertionAdapterOfCMBTDiagnosticsImp;

  /**
   * Stores a whole configuration as one row, with each of its four property lists held as a single
   * text column.
   */
  private final EntityInsertionAdapter<CMBTConfigImp> __insertionAdapterOfCMBTConfigImp;

  /**
   * Uses INSERT OR ABORT, so a frame whose id is already taken makes the insert throw instead of
   * replacing the stored frame.
   */
  private final EntityInsertionAdapter<ModuleFrame> __insertionAdapterOfModuleFrame;

  /**
   * Reusable DELETE used by dropModuleFrames; it is acquired before each use and must be released
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDropModuleFrames;

  /**
   * Only creates the adapter and statement objects; no SQL runs until one of the methods below is
   * called.
   */
  public PropertiesDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfCMBTModuleImp = new EntityInsertionAdapter<CMBTModuleImp>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 3 are filled by bind below in the order serial, name, address;
        // changing the column list means renumbering every bind call.
        return "INSERT OR IGNORE INTO `CMBTModuleImp` (`serial`,`name`,`address`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTModuleImp value) {
        // A null field is bound as SQL NULL because the framework's bindString rejects null; the
        // same check repeats for every nullable column in these adapters.
        if (value.serial == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.serial);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.address == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.address);
        }
      }
    };
    this.__insertionAdapterOfCMBTCharacteristicImp = new EntityInsertionAdapter<CMBTCharacteristicImp>(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders: readInfo, writeInfo and availableStateImps are stored as text made by
        // the converters, multiplier and value as REAL, and writeOnlyValue as INTEGER.
        return "INSERT OR REPLACE INTO `CMBTCharacteristicImp` (`moduleSerial`,`name`,`readInfo`,`writeInfo`,`unit`,`multiplier`,`value`,`availableStateImps`,`writeOnlyValue`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTCharacteristicImp value) {
        if (value.moduleSerial == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.moduleSerial);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        // The parse-info object is flattened to text here; getCharacteristic turns it back with
        // toRegistryDataParseInfo, so the two converter methods have to stay in step.
        final String _tmp = RegistryDataParseInfoTypeConverter.toJsonString(value.getReadInfo());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1 = RegistryDataParseInfoTypeConverter.toJsonString(value.getWriteInfo());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getUnit() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUnit());
        }
        // Primitive values need no null check and are bound directly as doubles.
        stmt.bindDouble(6, value.getMultiplier());
        stmt.bindDouble(7, value.getValue());
        // The state list is turned into text by StatesTypeConverter and rebuilt by
        // toValbeRexStateImps in getCharacteristic.
        final String _tmp_2 = StatesTypeConverter.ValbeRexStateImpToJson(value.getAvailableStateImps());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        // Bound as an integer and read back with getLong, so the value round-trips as a long.
        stmt.bindLong(9, value.getWriteOnlyValue());
      }
    };
    this.__insertionAdapterOfCMBTSettingImp = new EntityInsertionAdapter<CMBTSettingImp>(__db) {
      @Override
      public String createQuery() {
        // Fourteen placeholders: the first seven follow the characteristic layout, then groupId,
        // minValue, maxValue, valueOffset, uniqueId, defaultValue and writeOnlyValue.
        return "INSERT OR REPLACE INTO `CMBTSettingImp` (`moduleSerial`,`name`,`readInfo`,`writeInfo`,`unit`,`multiplier`,`value`,`groupId`,`minValue`,`maxValue`,`valueOffset`,`uniqueId`,`defaultValue`,`writeOnlyValue`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTSettingImp value) {
        if (value.moduleSerial == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.moduleSerial);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        // Same parse-info flattening as the characteristic adapter; getSetting restores both
        // fields with toRegistryDataParseInfo.
        final String _tmp = RegistryDataParseInfoTypeConverter.toJsonString(value.getReadInfo());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1 = RegistryDataParseInfoTypeConverter.toJsonString(value.getWriteInfo());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getUnit() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUnit());
        }
        stmt.bindDouble(6, value.getMultiplier());
        stmt.bindDouble(7, value.getValue());
        // groupId is nullable text and is bound as SQL NULL when absent.
        if (value.getGroupId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGroupId());
        }
        // minValue, maxValue, valueOffset, defaultValue and writeOnlyValue are all bound as
        // integers; getSetting reads valueOffset back with getInt and the other four with getLong.
        stmt.bindLong(9, value.getMinValue());
        stmt.bindLong(10, value.getMaxValue());
        stmt.bindLong(11, value.getValueOffset());
        // uniqueId is nullable text, handled like groupId.
        if (value.getUniqueId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUniqueId());
        }
        stmt.bindLong(13, value.getDefaultValue());
        stmt.bindLong(14, value.getWriteOnlyValue());
      }
    };
    this.__insertionAdapterOfCMBTMetadataImp = new EntityInsertionAdapter<CMBTMetadataImp>(__db) {
      @Override
      public String createQuery() {
        // Same eight columns and the same bind order as the diagnostics adapter below; only the
        // table name differs.
        return "INSERT OR REPLACE INTO `CMBTMetadataImp` (`moduleSerial`,`name`,`readInfo`,`writeInfo`,`unit`,`multiplier`,`value`,`writeOnlyValue`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTMetadataImp value) {
        if (value.moduleSerial == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.moduleSerial);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        final String _tmp = RegistryDataParseInfoTypeConverter.toJsonString(value.getReadInfo());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1 = RegistryDataParseInfoTypeConverter.toJsonString(value.getWriteInfo());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getUnit() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUnit());
        }
        stmt.bindDouble(6, value.getMultiplier());
        stmt.bindDouble(7, value.getValue());
        // The last placeholder is writeOnlyValue, bound as an integer.
        stmt.bindLong(8, value.getWriteOnlyValue());
      }
    };
    this.__insertionAdapterOfCMBTDiagnosticsImp = new EntityInsertionAdapter<CMBTDiagnosticsImp>(__db) {
      @Override
      public String createQuery() {
        // Mirrors the metadata adapter position for position, writing into the diagnostics table
        // instead.
        return "INSERT OR REPLACE INTO `CMBTDiagnosticsImp` (`moduleSerial`,`name`,`readInfo`,`writeInfo`,`unit`,`multiplier`,`value`,`writeOnlyValue`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTDiagnosticsImp value) {
        if (value.moduleSerial == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.moduleSerial);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        final String _tmp = RegistryDataParseInfoTypeConverter.toJsonString(value.getReadInfo());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1 = RegistryDataParseInfoTypeConverter.toJsonString(value.getWriteInfo());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getUnit() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUnit());
        }
        stmt.bindDouble(6, value.getMultiplier());
        stmt.bindDouble(7, value.getValue());
        stmt.bindLong(8, value.getWriteOnlyValue());
      }
    };
    this.__insertionAdapterOfCMBTConfigImp = new EntityInsertionAdapter<CMBTConfigImp>(__db) {
      @Override
      public String createQuery() {
        // deviceSerial is the fifth placeholder and the column getConfig filters on.
        return "INSERT OR REPLACE INTO `CMBTConfigImp` (`diagnostics`,`characteristics`,`metadata`,`settings`,`deviceSerial`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTConfigImp value) {
        // Each property list becomes one text value through PropertiesTypeConverter; getConfig
        // rebuilds it with the matching method, so a change to one direction needs the other.
        final String _tmp = PropertiesTypeConverter.toCMBTDiagnosticsImpJsonString(value.getDiagnostics());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1 = PropertiesTypeConverter.toCMBTCharacteristicJsonString(value.getCharacteristics());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final String _tmp_2 = PropertiesTypeConverter.toCMBTMetadataJsonString(value.getMetadata());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        final String _tmp_3 = PropertiesTypeConverter.toCMBTSettingJsonString(value.getSettings());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_3);
        }
        // deviceSerial is bound as SQL NULL when absent; a row stored that way can never be found
        // by getConfig, because an equality test against NULL never matches.
        if (value.getDeviceSerial() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeviceSerial());
        }
      }
    };
    this.__insertionAdapterOfModuleFrame = new EntityInsertionAdapter<ModuleFrame>(__db) {
      @Override
      public String createQuery() {
        // an id of 0 becomes NULL so that SQLite assigns a new row id
        return "INSERT OR ABORT INTO `ModuleFrame` (`deviceSerial`,`id`,`data`,`byteCount`,`last`) VALUES (?,nullif(?, 0),?,?,?)";
      }

      // Binds deviceSerial, id, the frame data as text, byteCount and the last flag, in that
      // order.
      @Override
      public void bind(SupportSQLiteStatement stmt, ModuleFrame value) {
        if (value.deviceSerial == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceSerial);
        }
        // The id is bound exactly as given; a non-zero id is kept and, under OR ABORT, fails if a
        // row with that id already exists.
        stmt.bindLong(2, value.id);
        // Frame data is stored as text made by ModuleFrameTypeConverter.toString and rebuilt in
        // getModuleFrames by toModuleFrames.
        final String _tmp = ModuleFrameTypeConverter.toString(value.data);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.byteCount);
        // SQLite has no boolean type, so last is stored as 1 for true and 0 for false.
        final int _tmp_1 = value.getLast() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
      }
    };
    // Room hands out one compiled statement at a time through acquire and takes it back through
    // release; dropModuleFrames does both around each delete.
    this.__preparedStmtOfDropModuleFrames = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // If null is bound here the comparison is never true in SQL, so a null serial deletes no
        // rows.
        final String _query = "DELETE FROM ModuleFrame WHERE deviceSerial = ?";
        return _query;
      }
    };
  }

  /**
   * No work happens until the Maybe is subscribed, and each subscription inserts again.
   * insertAndReturnId yields the new row id; when OR IGNORE skips a colliding row, Android reports
   * -1, so a caller receives -1 for a module that is already stored rather than that module's row
   * id.
   */
  @Override
  public Maybe<Long> insertCMBTModuleImp(final CMBTModuleImp module) {
    return Maybe.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The insert runs inside a transaction; endTransaction in the finally block commits only
        // if setTransactionSuccessful was reached, otherwise it rolls back.
        db.beginTransaction();
        try {
          long _result = __insertionAdapterOfCMBTModuleImp.insertAndReturnId(module);
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  /**
   * Runs synchronously on the caller's thread. The assert is Room's guard against a blocking call
   * made inside a suspending transaction. If insert throws, setTransactionSuccessful is skipped
   * and endTransaction rolls the change back before the exception propagates.
   */
  @Override
  public void insertCharacteristic(final CMBTCharacteristicImp imp) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfCMBTCharacteristicImp.insert(imp);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Same pattern as insertCharacteristic; saving a setting with a colliding key replaces the
   * stored row through OR REPLACE.
   */
  @Override
  public void insertSetting(final CMBTSettingImp imp) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfCMBTSettingImp.insert(imp);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Same pattern as insertCharacteristic, writing one metadata row with replace-on-conflict.
   */
  @Override
  public void insertMetadata(final CMBTMetadataImp imp) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfCMBTMetadataImp.insert(imp);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Same pattern as insertCharacteristic, writing one diagnostics row with replace-on-conflict.
   */
  @Override
  public void insertDiagnostic(final CMBTDiagnosticsImp imp) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfCMBTDiagnosticsImp.insert(imp);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Writes the whole configuration as a single row; a second save that collides on a key replaces
   * the earlier configuration entirely, including all four property lists.
   */
  @Override
  public void insertConfig(final CMBTConfigImp imp) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfCMBTConfigImp.insert(imp);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * An id collision makes insert throw under OR ABORT; the transaction is then rolled back and the
   * exception reaches the caller.
   */
  @Override
  public void insertModuleFrame(final ModuleFrame frame) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfModuleFrame.insert(frame);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Deferred until subscription. The statement is bound before the transaction starts and released
   * in finally only after endTransaction, so it goes back to Room even when the delete fails. The
   * null returned by the Callable is ignored by Completable.fromCallable, which simply completes.
   */
  @Override
  public Completable dropModuleFrames(final String deviceSerial) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDropModuleFrames.acquire();
        if (deviceSerial == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, deviceSerial);
        }
        db.beginTransaction();
        try {
          // The number of deleted rows is discarded; deleting zero rows still completes normally.
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
          __preparedStmtOfDropModuleFrames.release(_stmt);
        }
      }
    });
  }

  /**
   * Runs synchronously and returns null when no row matches, which includes a null serial since an
   * equality test against NULL never matches. Only the first matching row is read.
   */
  @Override
  public CMBTModuleImp getModule(final String serial) {
    final String _sql = "SELECT * FROM CMBTModuleImp WHERE serial = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serial);
    }
    this.db.assertNotSuspendingTransaction();
    // Columns are looked up by name because the query selects every column; getColumnIndexOrThrow
    // fails if the table lacks one of them.
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final CMBTModuleImp _result;
      if(_cursor.moveToFirst()) {
        final String _tmpSerial;
        _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        // The CMBTModuleImp constructor takes name before serial, unlike the column order, so the
        // values are passed as name, serial, address.
        _result = new CMBTModuleImp(_tmpName,_tmpSerial,_tmpAddress);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Unlike getModule, the query runs when the Maybe is subscribed, not when this method is called.
   * An empty table yields an empty list, which the Maybe still emits as a value.
   */
  @Override
  public Maybe<List<CMBTModuleImp>> getAllModules() {
    final String _sql = "SELECT * FROM CMBTModuleImp";
    // The pooled query is acquired here but released only in finalize of the Callable below, so
    // one query object serves every subscription to the returned Maybe.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<CMBTModuleImp>>() {
      @Override
      public List<CMBTModuleImp> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          // Presized with the row count so the list does not grow while rows are copied.
          final List<CMBTModuleImp> _result = new ArrayList<CMBTModuleImp>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CMBTModuleImp _item;
            final String _tmpSerial;
            _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _item = new CMBTModuleImp(_tmpName,_tmpSerial,_tmpAddress);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the query object to Room's pool once the Callable is garbage collected, since it
      // has to outlive each single subscription.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Arguments are bound immediately and the query runs on each subscription. When no row matches,
   * call returns null, which Maybe.fromCallable turns into completion without a value, so
   * subscribers see an empty Maybe rather than null.
   */
  @Override
  public Maybe<CMBTCharacteristicImp> getCharacteristic(final String moduleSerial, final String name) {
    final String _sql = "SELECT * FROM CMBTCharacteristicImp WHERE moduleSerial = ? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (moduleSerial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, moduleSerial);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    return Maybe.fromCallable(new Callable<CMBTCharacteristicImp>() {
      @Override
      public CMBTCharacteristicImp call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfModuleSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleSerial");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfReadInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "readInfo");
          final int _cursorIndexOfWriteInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "writeInfo");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "multiplier");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfAvailableStateImps = CursorUtil.getColumnIndexOrThrow(_cursor, "availableStateImps");
          final int _cursorIndexOfWriteOnlyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "writeOnlyValue");
          final CMBTCharacteristicImp _result;
          // Only the first matching row is mapped; any further rows with the same moduleSerial and
          // name are ignored.
          if(_cursor.moveToFirst()) {
            // The entity is built with its no-argument constructor and filled field by field:
            // moduleSerial and name directly, everything else through setters.
            _result = new CMBTCharacteristicImp();
            _result.moduleSerial = _cursor.getString(_cursorIndexOfModuleSerial);
            _result.name = _cursor.getString(_cursorIndexOfName);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfReadInfo);
            // Text written by toJsonString in the adapter is turned back into a parse-info object
            // here.
            _result.setReadInfo(RegistryDataParseInfoTypeConverter.toRegistryDataParseInfo(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfWriteInfo);
            _result.setWriteInfo(RegistryDataParseInfoTypeConverter.toRegistryDataParseInfo(_tmp_1));
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            _result.setUnit(_tmpUnit);
            final double _tmpMultiplier;
            _tmpMultiplier = _cursor.getDouble(_cursorIndexOfMultiplier);
            _result.setMultiplier(_tmpMultiplier);
            final double _tmpValue;
            _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            _result.setValue(_tmpValue);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAvailableStateImps);
            // Rebuilds the state list from the text that StatesTypeConverter produced when the row
            // was written.
            _result.setAvailableStateImps(StatesTypeConverter.toValbeRexStateImps(_tmp_2));
            final long _tmpWriteOnlyValue;
            // Read as a long, mirroring the bindLong in the adapter.
            _tmpWriteOnlyValue = _cursor.getLong(_cursorIndexOfWriteOnlyValue);
            _result.setWriteOnlyValue(_tmpWriteOnlyValue);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the bound query once the Callable is collected, for the same reason as in
      // getAllModules.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same lookup as getCharacteristic against the settings table, mapping seven more columns; an
   * empty Maybe means no setting with that moduleSerial and name exists.
   */
  @Override
  public Maybe<CMBTSettingImp> getSetting(final String moduleSerial, final String name) {
    final String _sql = "SELECT * FROM CMBTSettingImp WHERE moduleSerial = ? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (moduleSerial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, moduleSerial);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    return Maybe.fromCallable(new Callable<CMBTSettingImp>() {
      @Override
      public CMBTSettingImp call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfModuleSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleSerial");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfReadInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "readInfo");
          final int _cursorIndexOfWriteInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "writeInfo");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "multiplier");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfMinValue = CursorUtil.getColumnIndexOrThrow(_cursor, "minValue");
          final int _cursorIndexOfMaxValue = CursorUtil.getColumnIndexOrThrow(_cursor, "maxValue");
          final int _cursorIndexOfValueOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "valueOffset");
          final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
          final int _cursorIndexOfDefaultValue = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultValue");
          final int _cursorIndexOfWriteOnlyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "writeOnlyValue");
          final CMBTSettingImp _result;
          // Only the first matching row is mapped, using the column positions found above.
          if(_cursor.moveToFirst()) {
            _result = new CMBTSettingImp();
            _result.moduleSerial = _cursor.getString(_cursorIndexOfModuleSerial);
            _result.name = _cursor.getString(_cursorIndexOfName);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfReadInfo);
            _result.setReadInfo(RegistryDataParseInfoTypeConverter.toRegistryDataParseInfo(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfWriteInfo);
            _result.setWriteInfo(RegistryDataParseInfoTypeConverter.toRegistryDataParseInfo(_tmp_1));
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            _result.setUnit(_tmpUnit);
            final double _tmpMultiplier;
            _tmpMultiplier = _cursor.getDouble(_cursorIndexOfMultiplier);
            _result.setMultiplier(_tmpMultiplier);
            final double _tmpValue;
            _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            _result.setValue(_tmpValue);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            _result.setGroupId(_tmpGroupId);
            final long _tmpMinValue;
            _tmpMinValue = _cursor.getLong(_cursorIndexOfMinValue);
            _result.setMinValue(_tmpMinValue);
            final long _tmpMaxValue;
            _tmpMaxValue = _cursor.getLong(_cursorIndexOfMaxValue);
            _result.setMaxValue(_tmpMaxValue);
            final int _tmpValueOffset;
            // valueOffset is read with getInt while the other integer columns use getLong, so a
            // stored value outside the int range does not survive the round trip.
            _tmpValueOffset = _cursor.getInt(_cursorIndexOfValueOffset);
            _result.setValueOffset(_tmpValueOffset);
            final String _tmpUniqueId;
            _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            _result.setUniqueId(_tmpUniqueId);
            final long _tmpDefaultValue;
            _tmpDefaultValue = _cursor.getLong(_cursorIndexOfDefaultValue);
            _result.setDefaultValue(_tmpDefaultValue);
            final long _tmpWriteOnlyValue;
            _tmpWriteOnlyValue = _cursor.getLong(_cursorIndexOfWriteOnlyValue);
            // writeOnlyValue is the last of the fourteen columns, read back as a long like
            // defaultValue.
            _result.setWriteOnlyValue(_tmpWriteOnlyValue);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Keeps the bound query alive until the Callable is collected, so resubscribing reuses the
      // same arguments.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same lookup as getCharacteristic against the metadata table, with the eight-column layout; no
   * match yields an empty Maybe.
   */
  @Override
  public Maybe<CMBTMetadataImp> getMetadata(final String moduleSerial, final String name) {
    final String _sql = "SELECT * FROM CMBTMetadataImp WHERE moduleSerial = ? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (moduleSerial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, moduleSerial);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    return Maybe.fromCallable(new Callable<CMBTMetadataImp>() {
      @Override
      public CMBTMetadataImp call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfModuleSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleSerial");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfReadInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "readInfo");
          final int _cursorIndexOfWriteInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "writeInfo");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "multiplier");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfWriteOnlyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "writeOnlyValue");
          final CMBTMetadataImp _result;
          // Only the first matching row is mapped into a new CMBTMetadataImp.
          if(_cursor.moveToFirst()) {
            _result = new CMBTMetadataImp();
            _result.moduleSerial = _cursor.getString(_cursorIndexOfModuleSerial);
            _result.name = _cursor.getString(_cursorIndexOfName);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfReadInfo);
            _result.setReadInfo(RegistryDataParseInfoTypeConverter.toRegistryDataParseInfo(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfWriteInfo);
            _result.setWriteInfo(RegistryDataParseInfoTypeConverter.toRegistryDataParseInfo(_tmp_1));
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            _result.setUnit(_tmpUnit);
            final double _tmpMultiplier;
            _tmpMultiplier = _cursor.getDouble(_cursorIndexOfMultiplier);
            _result.setMultiplier(_tmpMultiplier);
            final double _tmpValue;
            _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            _result.setValue(_tmpValue);
            final long _tmpWriteOnlyValue;
            _tmpWriteOnlyValue = _cursor.getLong(_cursorIndexOfWriteOnlyValue);
            _result.setWriteOnlyValue(_tmpWriteOnlyValue);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the bound query when the Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same lookup as getMetadata against the diagnostics table; no match yields an empty Maybe.
   */
  @Override
  public Maybe<CMBTDiagnosticsImp> getDiagnostics(final String moduleSerial, final String name) {
    final String _sql = "SELECT * FROM CMBTDiagnosticsImp WHERE moduleSerial = ? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (moduleSerial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, moduleSerial);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    return Maybe.fromCallable(new Callable<CMBTDiagnosticsImp>() {
      @Override
      public CMBTDiagnosticsImp call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfModuleSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleSerial");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfReadInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "readInfo");
          final int _cursorIndexOfWriteInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "writeInfo");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "multiplier");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfWriteOnlyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "writeOnlyValue");
          final CMBTDiagnosticsImp _result;
          // Only the first matching row is mapped into a new CMBTDiagnosticsImp.
          if(_cursor.moveToFirst()) {
            _result = new CMBTDiagnosticsImp();
            _result.moduleSerial = _cursor.getString(_cursorIndexOfModuleSerial);
            _result.name = _cursor.getString(_cursorIndexOfName);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfReadInfo);
            _result.setReadInfo(RegistryDataParseInfoTypeConverter.toRegistryDataParseInfo(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfWriteInfo);
            _result.setWriteInfo(RegistryDataParseInfoTypeConverter.toRegistryDataParseInfo(_tmp_1));
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            _result.setUnit(_tmpUnit);
            final double _tmpMultiplier;
            _tmpMultiplier = _cursor.getDouble(_cursorIndexOfMultiplier);
            _result.setMultiplier(_tmpMultiplier);
            final double _tmpValue;
            _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            _result.setValue(_tmpValue);
            final long _tmpWriteOnlyValue;
            _tmpWriteOnlyValue = _cursor.getLong(_cursorIndexOfWriteOnlyValue);
            _result.setWriteOnlyValue(_tmpWriteOnlyValue);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the bound query when the Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Restores one configuration by deviceSerial, rebuilding the four property lists from their text
   * columns through PropertiesTypeConverter. No match, or a null serial, yields an empty Maybe.
   */
  @Override
  public Maybe<CMBTConfigImp> getConfig(final String deviceSerial) {
    final String _sql = "SELECT * FROM CMBTConfigImp WHERE deviceSerial = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceSerial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceSerial);
    }
    return Maybe.fromCallable(new Callable<CMBTConfigImp>() {
      @Override
      public CMBTConfigImp call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfDiagnostics = CursorUtil.getColumnIndexOrThrow(_cursor, "diagnostics");
          final int _cursorIndexOfCharacteristics = CursorUtil.getColumnIndexOrThrow(_cursor, "characteristics");
          final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
          final int _cursorIndexOfSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "settings");
          final int _cursorIndexOfDeviceSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSerial");
          final CMBTConfigImp _result;
          if(_cursor.moveToFirst()) {
            // Built empty and filled through setters; each list comes from the converter method
            // that reverses the one used in the config adapter.
            _result = new CMBTConfigImp();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDiagnostics);
            _result.setDiagnostics(PropertiesTypeConverter.toCMBTDiagnostics(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfCharacteristics);
            _result.setCharacteristics(PropertiesTypeConverter.toCMBTCharacteristic(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfMetadata);
            _result.setMetadata(PropertiesTypeConverter.toCMBTMetadata(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfSettings);
            _result.setSettings(PropertiesTypeConverter.toCMBTSetting(_tmp_3));
            final String _tmpDeviceSerial;
            _tmpDeviceSerial = _cursor.getString(_cursorIndexOfDeviceSerial);
            _result.setDeviceSerial(_tmpDeviceSerial);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the bound query when the Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns every frame of one device sorted by id ascending, so callers get them in id order
   * regardless of how SQLite stores the rows. A device with no frames yields an empty list, which
   * is still emitted as a value.
   */
  @Override
  public Maybe<List<ModuleFrame>> getModuleFrames(final String deviceSerial) {
    final String _sql = "SELECT * FROM ModuleFrame WHERE deviceSerial = ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceSerial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceSerial);
    }
    return Maybe.fromCallable(new Callable<List<ModuleFrame>>() {
      @Override
      public List<ModuleFrame> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSerial");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfByteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "byteCount");
          final int _cursorIndexOfLast = CursorUtil.getColumnIndexOrThrow(_cursor, "last");
          // Presized with the row count, as in getAllModules.
          final List<ModuleFrame> _result = new ArrayList<ModuleFrame>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ModuleFrame _item;
            final String _tmpDeviceSerial;
            _tmpDeviceSerial = _cursor.getString(_cursorIndexOfDeviceSerial);
            // ModuleFrame is created with its serial; id, data and byteCount are then set directly
            // and last through its setter.
            _item = new ModuleFrame(_tmpDeviceSerial);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfData);
            _item.data = ModuleFrameTypeConverter.toModuleFrames(_tmp);
            _item.byteCount = _cursor.getInt(_cursorIndexOfByteCount);
            final boolean _tmpLast;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLast);
            // Any non-zero stored value counts as true; for example 1 maps to true and 0 to false,
            // matching the 1 or 0 written by the adapter.
            _tmpLast = _tmp_1 != 0;
            _item.setLast(_tmpLast);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the bound query when the Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
