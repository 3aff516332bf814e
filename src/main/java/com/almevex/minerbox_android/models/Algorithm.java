/*
 * Mutable description of one algorithm entry: id, name, unit string, w and hs numbers, a GPU flag,
 * and selected and disabled flags. equals compares a subset of these fields, and clone copies all
 * of them into a new instance.
 */
package com.almevex.minerbox_android.models;

import androidx.annotation.NonNull;

public class Algorithm {
    private int algoId;
    private String name;
    private String unit;
    private double w;
    private double hs;
    private boolean isGpu;
    private boolean isSelected;
    private boolean disabled;

    /**
     * Checks selected state, w, hs, unit and GPU flag, ignoring algoId, name and disabled; the
     * doubles are compared with == so 1.0 and 1.0000001 count as different. getUnit() is called on
     * this object, so its unit must be non-null. The parameter type is Algorithm, so this
     * overloads rather than overrides Object.equals, and collections still compare by identity.
     */
    public boolean equals(Algorithm algo) {
        return isSelected() == algo.isSelected() &&
                getW() == algo.getW() &&
                getHs() == algo.getHs() &&
                getUnit().equals(algo.getUnit()) &&
                isGpu() == algo.isGpu();
    }

    @NonNull
    @Override
    public Algorithm clone() {
        // Builds the copy through the no-arg constructor and setters rather than super.clone, so
        // the class needs no Cloneable; all eight fields are copied, and the strings are shared
        // since String is immutable.
        Algorithm algo = new Algorithm();

        algo.setAlgoId(this.getAlgoId());
        algo.setName(this.getName());
        algo.setUnit(this.getUnit());
        algo.setW(this.getW());
        algo.setHs(this.getHs());
        algo.setGpu(this.isGpu());
        algo.setSelected(this.isSelected());
        algo.setDisabled(this.isDisabled());

        return algo;
    }

    public int getAlgoId() {
        return algoId;
    }

    public double getHs() {
        return hs;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public double getW() {
        return w;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isGpu() {
        return isGpu;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAlgoId(int algoId) {
        this.algoId = algoId;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setGpu(boolean gpu) {
        isGpu = gpu;
    }

    public void setHs(double hs) {
        this.hs = hs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setW(double w) {
        this.w = w;
    }

    @Override
    @NonNull
    public String toString() {
        return "Algorithm{" +
                "algoId=" + algoId +
                ", name='" + name + '\'' +
                ", unit='" + unit + '\'' +
                ", w=" + w +
                ", hs=" + hs +
                ", isGpu=" + isGpu +
                ", isSelected=" + isSelected +
                ", disabled=" + disabled +
                '}';
    }
}
