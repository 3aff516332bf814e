/*
 * Stores one pool's settings: a numeric id and subItem, names, hsUnit, icon, type, webUrl, an
 * enabled flag and a list of ExtraField entries. Each accessor reads or writes one field directly.
 * The fields carry no Gson annotations, so under default Gson each one binds to the JSON key with
 * the same name.
 */
package com.almevex.minerbox_android.models;

import java.util.List;

public class PoolType {

    /**
     * poolId and subItem are primitive ints, so an unset value reads as 0 rather than null.
     */
    private int poolId;
    private List<ExtraField> extras;
    private int subItem;
    private String poolName;
    private String poolShortName;
    private String hsUnit;
    private String icon;
    private String type;
    /**
     * enabled is false until setEnabled(true) is called or parsed input sets it.
     */
    private boolean enabled;
    private String webUrl;

    /**
     * Returns the stored list reference itself, so a caller that edits the list also changes this
     * object.
     */
    public List<ExtraField> getExtras() {
        return extras;
    }

    public String getHsUnit() {
        return hsUnit;
    }

    public String getIcon() {
        return icon;
    }

    public int getPoolId() {
        return poolId;
    }

    public String getPoolName() {
        return poolName;
    }

    public String getPoolShortName() {
        return poolShortName;
    }

    public int getSubItem() {
        return subItem;
    }

    public String getType() {
        return type;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExtras(List<ExtraField> extras) {
        this.extras = extras;
    }

    public void setHsUnit(String hsUnit) {
        this.hsUnit = hsUnit;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPoolId(int poolId) {
        this.poolId = poolId;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    public void setPoolShortName(String poolShortName) {
        this.poolShortName = poolShortName;
    }

    public void setSubItem(int subItem) {
        this.subItem = subItem;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * Leaves out poolShortName and webUrl, and prints extras through the list's own toString.
     */
    @Override
    public String toString() {
        return "PoolType{" +
                "poolId=" + poolId +
                ", extras =" + extras +
                ", subItem=" + subItem +
                ", poolName='" + poolName + '\'' +
                ", hsUnit='" + hsUnit + '\'' +
                ", icon='" + icon + '\'' +
                ", type='" + type + '\'' +
                ", enabled=" + enabled +
                '}';
    }
}
