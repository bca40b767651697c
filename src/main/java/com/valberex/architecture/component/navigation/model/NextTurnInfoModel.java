/*
 * Holds the upcoming manoeuvre: turn angle, roundabout exit number, next street name, manoeuvre
 * type and modifier, roundabout angle and driving side. Data starts as null. clone builds a new
 * Entity from all seven values, reading some through getters and some directly from public fields.
 */
package com.valberex.architecture.component.navigation.model;

import com.valberex.architecture.component.shared.model.Model;

public class NextTurnInfoModel extends Model<NextTurnInfoModel.Entity> {

    @Override
    protected Entity getInitialData() {
        return null;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected Entity clone(Entity original) {
        // Argument order must match the constructor, and original must not be null.
        return new Entity(original.turnDegrees, original.getRoundaboutNumber(), original.getNextStreetName(), original.maneuverViewType, original.maneuverViewModifier, original.roundaboutAngle, original.drivingSide);
    }

    /**
     * turnDegrees and nextStreetName are final, and roundaboutNumber has only a getter; the four
     * other public fields can be reassigned after construction.
     */
    public static class Entity {
        public final int turnDegrees;
        /**
         * The default of 0 is always overwritten by the constructor's argument.
         */
        private int roundaboutNumber = 0;
        private final String nextStreetName;
        public String maneuverViewType;
        public String maneuverViewModifier;
        public double roundaboutAngle;
        public String drivingSide;

        public Entity(int turnDegrees, int roundaboutNumber, String nextStreetName, String maneuverViewType, String maneuverViewModifier, double roundaboutAngle, String drivingSide) {
            this.turnDegrees = turnDegrees;
            this.nextStreetName = nextStreetName;
            this.maneuverViewType = maneuverViewType;
            this.maneuverViewModifier = maneuverViewModifier;
            this.roundaboutAngle = roundaboutAngle;
            this.drivingSide = drivingSide;
            this.roundaboutNumber = roundaboutNumber;
        }

        public String getNextStreetName() {
            return nextStreetName;
        }

        public int getRoundaboutNumber() {
            return roundaboutNumber;
        }
    }
}
