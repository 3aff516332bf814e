/*
 * Mutable settings for one alert rule: an enabled flag, integer alert type and comparison codes, a
 * threshold value, repeat and auto flags, and an id string. It implements Serializable, so
 * instances can be written through Java object serialization, for example as an Android Bundle or
 * Intent extra.
 */
package com.almevex.minerbox_android.models;

import java.io.Serializable;

public class Alert implements Serializable {
    private boolean enabled;
    /**
     * alertType and comparison are plain ints; this class does not restrict them to any range or
     * set of values.
     */
    private int alertType;
    private int comparison;
    private double value;
    private boolean repeat;
    private boolean isAuto;
    private String _id;

    public int getAlertType() {
        return alertType;
    }

    public int getComparison() {
        return comparison;
    }

    public double getValue() {
        return value;
    }

    public String get_id() {
        return _id;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public void setComparison(int comparison) {
        this.comparison = comparison;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
