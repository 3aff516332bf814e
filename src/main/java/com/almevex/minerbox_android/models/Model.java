package com.almevex.minerbox_android.models;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * A GPU model of the what-to-mine settings (/api/whatmine/models): how many the user has, and
 * whether it is selected or disabled.
 */
public class Model {
    /**
     * The keys are the JSON names Gson reads and writes; renaming a field keeps its key, changing
     * a key breaks parsing.
     */
    @SerializedName("modelId")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("count")
    private int count;
    @SerializedName("selected")
    private boolean selected;
    @SerializedName("disabled")
    private boolean disabled;

    /**
     * Overloads equals, as Algorithm does: it compares what the user edits, the selection and the
     * count, so a model equals its unedited clone. Collections still compare by identity.
     */
    public boolean equals(Model model) {
        // Id, name and disabled play no part, so two different models with the same selection and
        // count are equal.
        return isSelected() == model.isSelected() && getCount() == model.getCount();
    }

    /**
     * Copies all five fields. A field added to the class must be copied here too, or an edited
     * clone loses it.
     */
    @NonNull
    @Override
    public Model clone() {
        Model model = new Model();
        model.setId(getId());
        model.setName(getName());
        model.setCount(getCount());
        model.setSelected(isSelected());
        model.setDisabled(isDisabled());
        return model;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
