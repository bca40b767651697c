/*
 * Holds the latest progress figures for a route: fraction to the next advice, time and distance to
 * the destination, and distance to the next advice. Data starts as null. clone copies the four
 * values into a new Entity.
 */
package com.valberex.architecture.component.navigation.model;

import com.valberex.architecture.component.shared.model.Model;

public class NavigationInfoModel extends Model<NavigationInfoModel.Entity> {

    @Override
    protected Entity getInitialData() {
        return null;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected Entity clone(Entity original) {
        // Arguments follow the constructor order: percentage, time, destination distance,
        // next-advice distance. original is dereferenced, so it must not be null.
        return new Entity(original.getPercentageToNextAdvice(), original.getTimeToDestination(), original.getDistanceToDestination(), original.getDistanceToNextAdvice());
    }

    /**
     * Immutable: all four fields are final and set once. NavigationService reads timeToDestination
     * as milliseconds.
     */
    public static class Entity{
        private final float percentageToNextAdvice;
        private final int timeToDestination;
        private final int distanceToDestination;
        private final int distanceToNextAdvice;

        public Entity(float percentageToNextAdvice, int timeToDestination, int distanceToDestination, int distanceToNextAdvice) {
            this.percentageToNextAdvice = percentageToNextAdvice;
            this.timeToDestination = timeToDestination;
            this.distanceToDestination = distanceToDestination;
            this.distanceToNextAdvice = distanceToNextAdvice;
        }

        public float getPercentageToNextAdvice() {
            return percentageToNextAdvice;
        }

        public int getTimeToDestination() {
            return timeToDestination;
        }

        public int getDistanceToDestination() {
            return distanceToDestination;
        }

        public int getDistanceToNextAdvice() {
            return distanceToNextAdvice;
        }
    }
}
