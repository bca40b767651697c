/*
 * Works out whether it is currently night as a boolean, from the night-mode setting and, in
 * automatic mode, from the last known location and sun times. createBindings registers this model
 * with the setting and location models, so a change in either calls onDataChanged, which reruns
 * updateState. updateState writes its result through nightStateModel, which is wired to this same
 * shared instance. DARK and BRIGHT map straight to true and false. AUTOMATIC with no location uses
 * the theme default. Otherwise the next sunrise and the next sunset are compared.
 */
package com.valberex.architecture.component.displaysettings.model;

import android.content.Context;

import com.valberex.architecture.R;
import com.valberex.architecture.component.location.model.LastKnownLocationModel;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.model.SmartModel;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.Calendar;

@EBean
public class NightStateModel extends SmartModel<Boolean> {
    @Bean
    NightModeSettingStateModel nightModeSettingStateModel;
    @Bean
    LastKnownLocationModel lastKnownLocationModel;
    /**
     * This is the model's own shared instance, so setData on it sets this model's value.
     */
    @Bean
    NightStateModel nightStateModel;

    @RootContext
    Context context;

    /**
     * The fallback for automatic mode when no location is known: DARK for Theme_Valberex_Dark,
     * BRIGHT otherwise.
     */
    private NightModeSettingStateModel.State defaultState;

    @Override
    protected void afterInject() {
        super.afterInject();
        defaultState = context.getApplicationInfo().theme == R.style.Theme_Valberex_Dark ? NightModeSettingStateModel.State.DARK : NightModeSettingStateModel.State.BRIGHT;
        // Computes a first value right away instead of waiting for a change from the setting or
        // location model.
        updateState();
    }

    @Override
    protected Boolean getInitialData() {
        // Holds false until updateState has run.
        return false;
    }

    @Override
    public void onDataChanged() {
        updateState();
    }

    private void updateState() {
        // Any setting other than AUTOMATIC ignores location: DARK gives true, while BRIGHT or a
        // null setting gives false.
        if(nightModeSettingStateModel.getData() != NightModeSettingStateModel.State.AUTOMATIC){
            nightStateModel.setData(nightModeSettingStateModel.getData() == NightModeSettingStateModel.State.DARK);
        }else{
            LatLng locationData = lastKnownLocationModel.getData();
            if(locationData == null){
                nightStateModel.setData(defaultState == NightModeSettingStateModel.State.DARK);
                return;
            }
            // Times are worked out in the device's default time zone.
            SunriseSunsetCalculator calc = new SunriseSunsetCalculator(new Location(locationData.latitude, locationData.longitude), Calendar.getInstance().getTimeZone());
            Calendar sunrise = getNextSunrise(calc, Calendar.getInstance());
            Calendar sunset = getNextSunset(calc, Calendar.getInstance());

            // For example, at 22:00 the next sunrise is 06:00 tomorrow and the next sunset is
            // 20:00 tomorrow, so sunrise comes first and the result is night. At 12:00 the sunset
            // at 20:00 today comes first, so the result is false.
            nightStateModel.setData(isNight(sunrise, sunset));
        }
    }

    @Override
    protected void createBindings() {
        // The setting model and the location model are bound here, so either change recomputes.
        nightModeSettingStateModel.addListener(this);
        lastKnownLocationModel.addListener(this);
    }

    @Override
    protected Boolean clone(Boolean data) {
        return data;
    }

    // Night when the next sunrise comes before the next sunset
    private boolean isNight(Calendar sunrise, Calendar sunset) {
        // Because before is strict, a sunrise equal to the sunset counts as day.
        return sunrise.before(sunset);
    }

    private Calendar getNextSunrise(SunriseSunsetCalculator calc, Calendar forTime) {
        Calendar now = Calendar.getInstance();
        // Starts from today's sunrise and, while that is earlier than forTime, moves the query
        // forward one hour at a time. For example, at 22:00 two steps reach midnight, and the next
        // day's sunrise ends the loop.
        Calendar sunriseCalendar = calc.getOfficialSunriseCalendarForDate(now);
        while(sunriseCalendar.before(forTime)){
            now.add(Calendar.HOUR, 1);
            sunriseCalendar = calc.getOfficialSunriseCalendarForDate(now);
        }
        return sunriseCalendar;
    }

    private Calendar getNextSunset(SunriseSunsetCalculator calc, Calendar forTime) {
        Calendar now = Calendar.getInstance();
        Calendar sunsetCalendar = calc.getOfficialSunsetCalendarForDate(now);
        // This is the same hourly forward search as getNextSunrise, applied to sunset.
        while(sunsetCalendar.before(forTime)){
            now.add(Calendar.HOUR, 1);
            sunsetCalendar = calc.getOfficialSunsetCalendarForDate(now);
        }
        return sunsetCalendar;
    }
}
