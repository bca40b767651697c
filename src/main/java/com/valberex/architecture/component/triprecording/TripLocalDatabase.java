/*
 * Room database at schema version 1 with a single RecordedTrip table, reached through daoAccess.
 */
package com.valberex.architecture.component.triprecording;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.valberex.architecture.component.triprecording.domain.RecordedTrip;

/**
 * With exportSchema false, no schema JSON is written at build time.
 */
@Database(entities = {RecordedTrip.class}, version = 1, exportSchema = false)
public abstract class TripLocalDatabase extends RoomDatabase {

   public abstract DaoAccess daoAccess();

}
