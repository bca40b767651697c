package com.valberex.architecture.standinModels;

@Deprecated
public class Characteristic {
    /**
     * The unique identifier of this characteristic.
     */
    private String name;

    /**
     * A list of all states that are possible for this characteristic.
     */
    private State[] states;

    /**
     * The unit the value is expressed in.
     */
    private Unit unit;

    private Metric metric;

    private boolean writable;

    /**
     * states is kept by reference, so later changes to the passed array show through getStates.
     */
    public Characteristic(String name, State[] states, Unit unit, Metric metric, boolean writable) {
        this.name = name;
        this.states = states;
        this.unit = unit;
        this.metric = metric;
        this.writable = writable;
    }

    public Metric getMetric() {
        return metric;
    }

    public Unit getUnit() {
        return unit;
    }

    public State[] getStates(){
        return states;
    }

    public void setMetric(Metric metric) {
        this.metric = metric;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    /**
     * The name given to the constructor serves as the identifier; there is no setter, so it is
     * fixed for the object's lifetime.
     */
    public String getUniqueIdentifier() {
        return name;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }
}
