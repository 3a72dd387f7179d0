package com.sytarix.gamesdk.entity.update;

/** One entry of a plugin version's model list (JSON [{"model": "..."}]); equal when the model is. */
public class Model {
    private String model;

    public Model() {
    }

    public Model(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public boolean equals(Object o) {
        // Entries with a null model match no entry, so list lookups never find them.
        return o instanceof Model && model != null && model.equals(((Model) o).model);
    }

    @Override
    public int hashCode() {
        return model == null ? 0 : model.hashCode();
    }
}
