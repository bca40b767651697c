/*
 * Implements the Room database for seven tables at schema version 4: it creates them in a new
 * file, checks an existing file's columns against the expected layout on open, and hands out the
 * one DAO. createOpenHelper wraps a RoomOpenHelper delegate in the SQLite open helper built by the
 * configuration's factory. The delegate's createAllTables, onValidateSchema, dropAllTables and
 * onOpen run as that helper creates, migrates or opens the file. onOpen stores the database and
 * starts the invalidation tracker that createInvalidationTracker set up over the same seven table
 * names. clearAllTables empties every table in one transaction, and propertiesDao lazily builds
 * the DAO shared by all callers.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class PropertiesDatabase_Impl extends PropertiesDatabase {
  // Volatile so that the unlocked first read in propertiesDao sees a fully built DAO published by
  // another thread; it stays null until the first propertiesDao call.
  private volatile PropertiesDao _propertiesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 passed to the delegate is the schema version. The first string after the delegate must
    // equal the identity hash inserted into room_master_table in createAllTables, because
    // RoomOpenHelper compares the stored value with it on open to tell whether the file's schema
    // matches this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // One row per module address, which is both the only key and the only required column; a
        // second insert with the same address conflicts on the key, while serial and name may be
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTModuleImp` (`serial` TEXT, `name` TEXT, `address` TEXT NOT NULL, PRIMARY KEY(`address`))");
        // The key pairs moduleSerial with name, so a name is unique within one module but may
        // repeat across modules; availableStateImps is TEXT, so any list held there must be stored
        // as a string.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTCharacteristicImp` (`moduleSerial` TEXT NOT NULL, `name` TEXT NOT NULL, `readInfo` TEXT, `writeInfo` TEXT, `unit` TEXT, `multiplier` REAL NOT NULL, `value` REAL NOT NULL, `availableStateImps` TEXT, `writeOnlyValue` INTEGER NOT NULL, PRIMARY KEY(`moduleSerial`, `name`))");
        // Same columns and key as CMBTCharacteristicImp without availableStateImps;
        // CMBTDiagnosticsImp below has exactly this layout too.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTMetadataImp` (`moduleSerial` TEXT NOT NULL, `name` TEXT NOT NULL, `readInfo` TEXT, `writeInfo` TEXT, `unit` TEXT, `multiplier` REAL NOT NULL, `value` REAL NOT NULL, `writeOnlyValue` INTEGER NOT NULL, PRIMARY KEY(`moduleSerial`, `name`))");
        // Settings add a group id, a unique id and integer minValue, maxValue, valueOffset and
        // defaultValue; those four integers are NOT NULL, so a null cannot be stored in them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTSettingImp` (`moduleSerial` TEXT NOT NULL, `name` TEXT NOT NULL, `readInfo` TEXT, `writeInfo` TEXT, `unit` TEXT, `multiplier` REAL NOT NULL, `value` REAL NOT NULL, `groupId` TEXT, `minValue` INTEGER NOT NULL, `maxValue` INTEGER NOT NULL, `valueOffset` INTEGER NOT NULL, `uniqueId` TEXT, `defaultValue` INTEGER NOT NULL, `writeOnlyValue` INTEGER NOT NULL, PRIMARY KEY(`moduleSerial`, `name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTDiagnosticsImp` (`moduleSerial` TEXT NOT NULL, `name` TEXT NOT NULL, `readInfo` TEXT, `writeInfo` TEXT, `unit` TEXT, `multiplier` REAL NOT NULL, `value` REAL NOT NULL, `writeOnlyValue` INTEGER NOT NULL, PRIMARY KEY(`moduleSerial`, `name`))");
        // One row per deviceSerial; the four list columns are TEXT, so each whole list is held as
        // one string, the form PropertiesTypeConverter produces.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTConfigImp` (`diagnostics` TEXT, `characteristics` TEXT, `metadata` TEXT, `settings` TEXT, `deviceSerial` TEXT NOT NULL, PRIMARY KEY(`deviceSerial`))");
        // Unlike the other tables, the key is a surrogate id; AUTOINCREMENT stops SQLite from
        // reusing ids of deleted rows, so ids keep rising in insert order while one device may own
        // many frames.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ModuleFrame` (`deviceSerial` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT, `byteCount` INTEGER NOT NULL, `last` INTEGER NOT NULL)");
        // room_master_table holds a single row, id 42, whose identity_hash Room reads back on
        // later opens; INSERT OR REPLACE overwrites that row instead of failing when tables are
        // recreated.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '051953c00e1f9f124829bff94468e6ea')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CMBTModuleImp`");
        _db.execSQL("DROP TABLE IF EXISTS `CMBTCharacteristicImp`");
        _db.execSQL("DROP TABLE IF EXISTS `CMBTMetadataImp`");
        _db.execSQL("DROP TABLE IF EXISTS `CMBTSettingImp`");
        _db.execSQL("DROP TABLE IF EXISTS `CMBTDiagnosticsImp`");
        _db.execSQL("DROP TABLE IF EXISTS `CMBTConfigImp`");
        _db.execSQL("DROP TABLE IF EXISTS `ModuleFrame`");
        // mCallbacks may be null, hence the check; the indexed loop calls the callbacks in list
        // order.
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
        // Removes Room's full-text-search sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCMBTModuleImp = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, type affinity, NOT NULL flag, position in the primary key (0
        // when not in it, otherwise 1-based), default value and origin; so serial is nullable and
        // outside the key, while address is NOT NULL and key column 1.
        _columnsCMBTModuleImp.put("serial", new TableInfo.Column("serial", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTModuleImp.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTModuleImp.put("address", new TableInfo.Column("address", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are declared for any table here, so each expected set is
        // empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTModuleImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTModuleImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTModuleImp = new TableInfo("CMBTModuleImp", _columnsCMBTModuleImp, _foreignKeysCMBTModuleImp, _indicesCMBTModuleImp);
        final TableInfo _existingCMBTModuleImp = TableInfo.read(_db, "CMBTModuleImp");
        // The message names the table and its entity class, so the mismatch can be traced from a
        // log.
        if (! _infoCMBTModuleImp.equals(_existingCMBTModuleImp)) {
          return new RoomOpenHelper.ValidationResult(false, "CMBTModuleImp(com.valberex.bluetooth.library.internal.types.CMBTModuleImp).\n"
                  + " Expected:\n" + _infoCMBTModuleImp + "\n"
                  + " Found:\n" + _existingCMBTModuleImp);
        }
        final HashMap<String, TableInfo.Column> _columnsCMBTCharacteristicImp = new HashMap<String, TableInfo.Column>(9);
        // Key positions 1 and 2 follow the order in PRIMARY KEY(`moduleSerial`, `name`); swapping
        // them would no longer match the created table.
        _columnsCMBTCharacteristicImp.put("moduleSerial", new TableInfo.Column("moduleSerial", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("readInfo", new TableInfo.Column("readInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("writeInfo", new TableInfo.Column("writeInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("unit", new TableInfo.Column("unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("multiplier", new TableInfo.Column("multiplier", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("availableStateImps", new TableInfo.Column("availableStateImps", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("writeOnlyValue", new TableInfo.Column("writeOnlyValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTCharacteristicImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTCharacteristicImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTCharacteristicImp = new TableInfo("CMBTCharacteristicImp", _columnsCMBTCharacteristicImp, _foreignKeysCMBTCharacteristicImp, _indicesCMBTCharacteristicImp);
        final TableInfo _existingCMBTCharacteristicImp = TableInfo.read(_db, "CMBTCharacteristicImp");
        if (! _infoCMBTCharacteristicImp.equals(_existingCMBTCharacteristicImp)) {
          return new RoomOpenHelper.ValidationResult(false, "CMBTCharacteristicImp(com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp).\n"
                  + " Expected:\n" + _infoCMBTCharacteristicImp + "\n"
                  + " Found:\n" + _existingCMBTCharacteristicImp);
        }
        final HashMap<String, TableInfo.Column> _columnsCMBTMetadataImp = new HashMap<String, TableInfo.Column>(8);
        _columnsCMBTMetadataImp.put("moduleSerial", new TableInfo.Column("moduleSerial", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("readInfo", new TableInfo.Column("readInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("writeInfo", new TableInfo.Column("writeInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("unit", new TableInfo.Column("unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("multiplier", new TableInfo.Column("multiplier", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("writeOnlyValue", new TableInfo.Column("writeOnlyValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTMetadataImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTMetadataImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTMetadataImp = new TableInfo("CMBTMetadataImp", _columnsCMBTMetadataImp, _foreignKeysCMBTMetadataImp, _indicesCMBTMetadataImp);
        final TableInfo _existingCMBTMetadataImp = TableInfo.read(_db, "CMBTMetadataImp");
        if (! _infoCMBTMetadataImp.equals(_existingCMBTMetadataImp)) {
          return new RoomOpenHelper.ValidationResult(false, "CMBTMetadataImp(com.valberex.bluetooth.library.internal.types.CMBTMetadataImp).\n"
                  + " Expected:\n" + _infoCMBTMetadataImp + "\n"
                  + " Found:\n" + _existingCMBTMetadataImp);
        }
        // Fourteen columns, the widest table; each entry must agree with the CREATE statement for
        // CMBTSettingImp in name, affinity, nullability and key position.
        final HashMap<String, TableInfo.Column> _columnsCMBTSettingImp = new HashMap<String, TableInfo.Column>(14);
        _columnsCMBTSettingImp.put("moduleSerial", new TableInfo.Column("moduleSerial", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("readInfo", new TableInfo.Column("readInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("writeInfo", new TableInfo.Column("writeInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("unit", new TableInfo.Column("unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("multiplier", new TableInfo.Column("multiplier", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("minValue", new TableInfo.Column("minValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("maxValue", new TableInfo.Column("maxValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("valueOffset", new TableInfo.Column("valueOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("defaultValue", new TableInfo.Column("defaultValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("writeOnlyValue", new TableInfo.Column("writeOnlyValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTSettingImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTSettingImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTSettingImp = new TableInfo("CMBTSettingImp", _columnsCMBTSettingImp, _foreignKeysCMBTSettingImp, _indicesCMBTSettingImp);
        final TableInfo _existingCMBTSettingImp = TableInfo.read(_db, "CMBTSettingImp");
        if (! _infoCMBTSettingImp.equals(_existingCMBTSettingImp)) {
          return new RoomOpenHelper.ValidationResult(false, "CMBTSettingImp(com.valberex.bluetooth.library.internal.types.CMBTSettingImp).\n"
                  + " Expected:\n" + _infoCMBTSettingImp + "\n"
                  + " Found:\n" + _existingCMBTSettingImp);
        }
        final HashMap<String, TableInfo.Column> _columnsCMBTDiagnosticsImp = new HashMap<String, TableInfo.Column>(8);
        _columnsCMBTDiagnosticsImp.put("moduleSerial", new TableInfo.Column("moduleSerial", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("readInfo", new TableInfo.Column("readInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("writeInfo", new TableInfo.Column("writeInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("unit", new TableInfo.Column("unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("multiplier", new TableInfo.Column("multiplier", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("value", new TableInfo.Column("value", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticsImp.put("writeOnlyValue", new TableInfo.Column("writeOnlyValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTDiagnosticsImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTDiagnosticsImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTDiagnosticsImp = new TableInfo("CMBTDiagnosticsImp", _columnsCMBTDiagnosticsImp, _foreignKeysCMBTDiagnosticsImp, _indicesCMBTDiagnosticsImp);
        final TableInfo _existingCMBTDiagnosticsImp = TableInfo.read(_db, "CMBTDiagnosticsImp");
        if (! _infoCMBTDiagnosticsImp.equals(_existingCMBTDiagnosticsImp)) {
          return new RoomOpenHelper.ValidationResult(false, "CMBTDiagnosticsImp(com.valberex.bluetooth.library.internal.dataAccess.CMBTDiagnosticsImp).\n"
                  + " Expected:\n" + _infoCMBTDiagnosticsImp + "\n"
                  + " Found:\n" + _existingCMBTDiagnosticsImp);
        }
        // deviceSerial is the only key column and the only NOT NULL one; the four list columns are
        // nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsCMBTConfigImp = new HashMap<String, TableInfo.Column>(5);
        _columnsCMBTConfigImp.put("diagnostics", new TableInfo.Column("diagnostics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTConfigImp.put("characteristics", new TableInfo.Column("characteristics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTConfigImp.put("metadata", new TableInfo.Column("metadata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTConfigImp.put("settings", new TableInfo.Column("settings", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTConfigImp.put("deviceSerial", new TableInfo.Column("deviceSerial", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTConfigImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTConfigImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTConfigImp = new TableInfo("CMBTConfigImp", _columnsCMBTConfigImp, _foreignKeysCMBTConfigImp, _indicesCMBTConfigImp);
        final TableInfo _existingCMBTConfigImp = TableInfo.read(_db, "CMBTConfigImp");
        if (! _infoCMBTConfigImp.equals(_existingCMBTConfigImp)) {
          return new RoomOpenHelper.ValidationResult(false, "CMBTConfigImp(com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp).\n"
                  + " Expected:\n" + _infoCMBTConfigImp + "\n"
                  + " Found:\n" + _existingCMBTConfigImp);
        }
        final HashMap<String, TableInfo.Column> _columnsModuleFrame = new HashMap<String, TableInfo.Column>(5);
        // deviceSerial is NOT NULL but has key position 0: frames are keyed by id alone, so many
        // rows may share one device serial.
        _columnsModuleFrame.put("deviceSerial", new TableInfo.Column("deviceSerial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleFrame.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleFrame.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleFrame.put("byteCount", new TableInfo.Column("byteCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleFrame.put("last", new TableInfo.Column("last", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysModuleFrame = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModuleFrame = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoModuleFrame = new TableInfo("ModuleFrame", _columnsModuleFrame, _foreignKeysModuleFrame, _indicesModuleFrame);
        final TableInfo _existingModuleFrame = TableInfo.read(_db, "ModuleFrame");
        if (! _infoModuleFrame.equals(_existingModuleFrame)) {
          return new RoomOpenHelper.ValidationResult(false, "ModuleFrame(com.valberex.bluetooth.library.internal.repository.ModuleFrame).\n"
                  + " Expected:\n" + _infoModuleFrame + "\n"
                  + " Found:\n" + _existingModuleFrame);
        }
        // Reached only when all seven tables matched their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "051953c00e1f9f124829bff94468e6ea", "8f33d2495dc7d188600b0b2a7c699300");
    // Describes the database to open: the app context, the configured name and the RoomOpenHelper
    // callback that drives create, migrate, validate and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory taken from the builder configuration makes the real helper; the file is only
    // created or opened on the first request for a readable or writable database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CMBTModuleImp","CMBTCharacteristicImp","CMBTMetadataImp","CMBTSettingImp","CMBTDiagnosticsImp","CMBTConfigImp","ModuleFrame");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The seven deletes run in one transaction begun through the database, so they commit
      // together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CMBTModuleImp`");
      _db.execSQL("DELETE FROM `CMBTCharacteristicImp`");
      _db.execSQL("DELETE FROM `CMBTMetadataImp`");
      _db.execSQL("DELETE FROM `CMBTSettingImp`");
      _db.execSQL("DELETE FROM `CMBTDiagnosticsImp`");
      _db.execSQL("DELETE FROM `CMBTConfigImp`");
      _db.execSQL("DELETE FROM `ModuleFrame`");
      // Marks success; if a delete throws, this is skipped and endTransaction in the finally block
      // rolls every delete back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction ends, even on failure; a full checkpoint moves
      // write-ahead log pages into the main file, and the returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call is nested in a
      // caller's still-open transaction; otherwise it rebuilds the file to release the space the
      // deletes freed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PropertiesDao propertiesDao() {
    if (_propertiesDao != null) {
      return _propertiesDao;
    } else {
      synchronized(this) {
        if(_propertiesDao == null) {
          _propertiesDao = new PropertiesDao_Impl(this);
        }
        return _propertiesDao;
      }
    }
  }
}
