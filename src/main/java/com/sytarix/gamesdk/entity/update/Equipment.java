package com.sytarix.gamesdk.entity.update;

/** One entry of a plugin version's equipment list (JSON [{"equipment": "..."}]); equal when the equipment is. */
public class Equipment {
    private String equipment;

    public Equipment() {
    }

    public Equipment(String equipment) {
        this.equipment = equipment;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    @Override
    public boolean equals(Object o) {
        // A null equipment equals nothing, not even the same object, and hashes to 0.
        return o instanceof Equipment && equipment != null && equipment.equals(((Equipment) o).equipment);
    }

    @Override
    public int hashCode() {
        return equipment == null ? 0 : equipment.hashCode();
    }
}
