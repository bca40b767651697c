/*
 * Room DAO for RecordedTrip rows: insert, delete by start time or delete all, and an observable
 * query of every trip.
 */
package com.valberex.architecture.component.triprecording;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valberex.architecture.component.triprecording.domain.RecordedTrip;

import java.util.List;

@Dao
public interface DaoAccess {

    /**
     * A conflicting row makes the insert abort with an exception instead of replacing the stored
     * trip.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertTrip(RecordedTrip recordedTrip);

    @Query("DELETE FROM RecordedTrip WHERE startTime = :startTime")
    void deleteTrip(long startTime);

    @Query("DELETE FROM RecordedTrip")
    void deleteAll();

    @Query("SELECT * FROM RecordedTrip")
    LiveData<List<RecordedTrip>> fetchAllTrips();


}
