/*
 * Accumulates a trip while it is being recorded and turns it into final figures. The RecordedTrip
 * held by the base model carries speeds, SoC readings, times and distance. Torque, cadence, power,
 * rider-power samples and GPS points build up in separate lists here. prepareData puts those lists
 * into the trip's data map, derives duration, average speed, economy, calories, averages,
 * consumption and polyline, and stores the trip with setData. clear empties both the trip and the
 * side lists for the next recording.
 */
package com.valberex.architecture.component.triprecording.model;

import android.content.Context;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.PolyUtil;
import com.valberex.architecture.component.shared.model.Model;
import com.valberex.architecture.component.triprecording.domain.RecordedTrip;

import java.util.ArrayList;
import java.util.List;

public class TripRecordingModel extends Model<RecordedTrip> {
    /**
     * Per-sample power values summed by toEconomy; it is public, so recording code appends to it
     * directly.
     */
    public final ArrayList<Double> powerInstancesForEcoCalc = new ArrayList<>();
    private final ArrayList<Double> tempTorque = new ArrayList<>();
    private final ArrayList<Double> tempCadence = new ArrayList<>();
    private final ArrayList<Double> tempPower = new ArrayList<>();
    private final ArrayList<Double> tempRiderPower = new ArrayList<>();
    private final List<LatLng> latLngs = new ArrayList<>();

    @Override
    protected synchronized RecordedTrip clone(RecordedTrip data) {
        // Copies through a JSON round trip, so the result shares no lists or map with the
        // original.
        return GSON.fromJson(GSON.toJson(data), RecordedTrip.class);
    }

    @Override
    protected RecordedTrip getInitialData() {
        return new RecordedTrip();
    }

    public void setMaxSpeed(Double maxSpeed) {
        RecordedTrip trip = getData();

        trip.setMaxSpeed(maxSpeed);

        setData(trip);
    }

    public List<Double> getTorque() {
        return tempTorque;
    }

    public List<Double> getCadence() {
        return tempCadence;
    }

    public List<Double> getPower() {
        return tempPower;
    }

    public List<Double> getRiderPower() {
        return tempRiderPower;
    }

    public void addTorque(Double torque) {
        tempTorque.add(torque);
    }

    public void addCadence(Double cadence) {
        tempCadence.add(cadence);
    }

    public void addPower(Double power) {
        tempPower.add(power);
    }

    public void addRiderPower(Double riderPower) {
        tempRiderPower.add(riderPower);
    }

    @Override
    public void clear() {
        super.clear();

        powerInstancesForEcoCalc.clear();
        tempTorque.clear();
        tempCadence.clear();
        tempPower.clear();
        tempRiderPower.clear();
        latLngs.clear();
    }

    public synchronized void prepareData(Context context) {

        RecordedTrip trip = getData();

        // The map entries are this model's own list objects, not copies, at the moment of the put.
        trip.getData().put(context.getString(R.string.torque_key), tempTorque);
        trip.getData().put(context.getString(R.string.cadence_key), tempCadence);
        trip.getData().put(context.getString(R.string.power_key), tempPower);
        trip.getData().put(context.getString(R.string.rider_power_key), tempRiderPower);

        // set final trip parameters:
        trip.setDuration((int) (System.currentTimeMillis() - trip.getStartTime()));

        // Duration is now the milliseconds since startTime, so average speed covers the time up to
        // this call.
        trip.setAvgSpeed(calculateAverageSpeed(trip.getDistanceInMeters(), trip.getDurationInMillis()));
        trip.setEconomy(toEconomy(powerInstancesForEcoCalc, trip.getDistanceInMeters() / 1000.0));
        trip.setCalories(toKCals(trip.getTimes(), getRiderPower()));
        trip.setAvgTorque(average(getTorque()));
        trip.setAvgCadence(average(getCadence()));
        trip.setConsumption((double) toConsumption(trip.getSocs()));

        // With fewer than two points no polyline is encoded, and the trip keeps whatever polyline
        // it had.
        if (latLngs.size() >= 2) {
            trip.setPolyline(PolyUtil.encode(new ArrayList<>(latLngs)));
        }

        setData(trip);
    }

    private int toConsumption(List<Integer> socs) {
        if (socs != null && socs.size() >= 2) {
            // Consumption is the drop from the first to the last reading, e.g. [90, 85, 80] gives
            // 10; a rise gives a negative value.
            return socs.get(0) - socs.get(socs.size() - 1);
        } else {
            return 0;
        }
    }

    private double average(List<Double> numbers) {

        double average = 0;

        // Null or empty input averages to 0 rather than NaN.
        if (numbers != null && !numbers.isEmpty()) {
            for (double value : numbers) {
                average += value;
            }

            average /= numbers.size();
        }
        return average;
    }

    private double toKCals(List<Integer> times, List<Double> riderPowers) {
        double kCals = 0;

        if (riderPowers != null && !riderPowers.isEmpty() && times != null && times.size() >= 2) {
            // Pairs each rider power with the gap to the next time, stopping at the shorter of the
            // two lists. Example: powers [100, 100] and times [0, 10, 20] give 2 × 100 × 10 / 4.18
            // ≈ 478.5, then /0.24/1000 ≈ 1.99.
            for (int i = 0; i < Math.min(times.size() - 1, riderPowers.size()); i++) {
                try {
                    kCals += riderPowers.get(i) * (times.get(i + 1) - times.get(i)) / 4.18;
                } catch (Exception e) {
                    Utils.loge("toKCals: value missing ");
                }
            }
            kCals = kCals / 0.24 / 1000;
        }
        return kCals;
    }

    private static double toEconomy(List<Double> powerInstancesForEcoCalc, double distanceInKm) {
        Utils.logd("KLTest eco powers " + powerInstancesForEcoCalc.size() + " distKm " + distanceInKm);
        // Returns 0 for no samples or zero distance. Example: 3600 samples of 200 sum to 200 Wh,
        // which over 10 km gives 20.
        if (powerInstancesForEcoCalc != null && !powerInstancesForEcoCalc.isEmpty() && distanceInKm != 0) {
            double totalWhConsumed = 0;

            for (int i = 0; i < powerInstancesForEcoCalc.size(); i++) {
                if (powerInstancesForEcoCalc.get(i) != null) {
                    totalWhConsumed += powerInstancesForEcoCalc.get(i) / 3600.0;  //convert to Wh
                }
            }

            return totalWhConsumed / (distanceInKm);

        }
        return 0;
    }

    private double calculateAverageSpeed(int distanceInMeters, int durationInMillis) {

        float durationInHours = (durationInMillis / 1000f) / 60 / 60;
        float distanceInKm = distanceInMeters / 1000f;

        // div by 3600 to get correct Kilometer-Hour unit
        double averageSpeed = distanceInKm / durationInHours;
        // Truncates, not rounds, to two decimals: 12.3456 becomes 1234 / 100 = 12.34. Example
        // input: 5000 m in 1,800,000 ms is 5 km / 0.5 h = 10.0.
        averageSpeed = (int) (averageSpeed * 100) / 100d;

        return averageSpeed;
    }

    public void latLngsAdd(LatLng location) {
        latLngs.add(location);
    }

    public int latLngsSize() {
        return latLngs.size();
    }

    public LatLng latLngsGet(int i) {
        return latLngs.get(i);
    }
}
