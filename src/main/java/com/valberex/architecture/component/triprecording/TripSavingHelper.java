package com.valberex.architecture.component.triprecording;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.triprecording.domain.RecordedTrip;
import com.valberex.architecture.component.user.repository.domain.User;
import com.valberex.architecture.component.user.repository.model.UserModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Saves a finished trip: it is posted to the user's "trips" link, and when that fails it is kept
 * in the local trip database instead. Kept trips are sent when the helper comes up, when the
 * table changes and after a trip is saved.
 */
public class TripSavingHelper {

    private static final String DATABASE_NAME = "trip_local_db";

    Context context;
    VolleyHandler volleyHandler;
    HeaderHelper headerHelper;
    UserModel userModel;

    private TripLocalDatabase tripLocalDatabase;
    private LiveData<List<RecordedTrip>> keptTrips;
    /**
     * Start times of the kept trips in flight or taken by the backend, so a table that emits again
     * during a post sends none twice.
     */
    private final Set<Long> sending = new HashSet<>();

    public interface SaveListener {
        void uploadedSuccessfully();

        /**
         * requestError is null when the trip could not be sent at all.
         */
        void uploadFailedStoredLocally(RequestError requestError);
    }

    /**
     * Needs context set. Queries may run on the main thread, since a trip is stored from the save
     * callback.
     */
    void afterInject() {
        tripLocalDatabase = Room.databaseBuilder(context, TripLocalDatabase.class, DATABASE_NAME)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
        keptTrips = tripLocalDatabase.daoAccess().fetchAllTrips();
        keptTrips.observeForever(this::sendKeptTrips);
    }

    /**
     * The body is the trip as JSON. The listener hears the outcome on the main thread.
     */
    public void save(User user, RecordedTrip recordedTrip, SaveListener listener) {
        String url = user != null ? user.getLink("trips") : null;
        if (url == null) {
            storeLocally(recordedTrip);
            listener.uploadFailedStoredLocally(null);
            return;
        }
        volleyHandler.getRequestQueue().add(new PostRequest<>(url, recordedTrip, null, headerHelper.getHeaders(),
                response -> {
                    listener.uploadedSuccessfully();
                    sendKeptTrips(keptTrips.getValue());
                },
                (error, requestError) -> {
                    Utils.loge("Trip upload failed " + requestError);
                    storeLocally(recordedTrip);
                    listener.uploadFailedStoredLocally(requestError);
                }));
    }

    /**
     * Posts each kept trip as save does and deletes it once the backend has taken it. A failed
     * post leaves the trip kept for the next try.
     */
    private void sendKeptTrips(List<RecordedTrip> trips) {
        // Null until the table has been read once.
        if (trips == null) {
            return;
        }
        // Without a user link the trips stay kept for the next try.
        String url = userModel.getData() != null ? userModel.getData().getLink("trips") : null;
        if (url == null) {
            return;
        }
        for (RecordedTrip trip : trips) {
            if (sending.add(trip.getStartTime())) {
                volleyHandler.getRequestQueue().add(new PostRequest<>(url, trip, null, headerHelper.getHeaders(),
                        response -> tripLocalDatabase.daoAccess().deleteTrip(trip.getStartTime()),
                        (error, requestError) -> sending.remove(trip.getStartTime())));
            }
        }
    }

    private void storeLocally(RecordedTrip recordedTrip) {
        try {
            tripLocalDatabase.daoAccess().insertTrip(recordedTrip);
        } catch (RuntimeException e) {
            // A trip with the same start time is already stored.
            Utils.loge("Storing trip failed " + e);
        }
    }

    /**
     * Removes every locally stored trip, e.g. when the user signs out.
     */
    public void deleteTripData() {
        tripLocalDatabase.daoAccess().deleteAll();
    }
}
