/*
 * Plain mutable holder for an ad slot's settings: provider id and name, zone id and name, native
 * and tracking flags, whether it is shown to subscribed users, and a hide duration. It carries no
 * Gson annotations, so if Gson parses it the JSON keys must match the field names exactly.
 */
package com.almevex.minerbox_android.models;

public class Advert {
    private String providerId;
    private String providerName;
    private String zoneId;
    private String zoneName;
    /**
     * Leading underscore because native is a Java keyword; the accessors are named is_native and
     * set_native to match.
     */
    private boolean _native;
    private boolean track;

    /**
     * Defaults to false, so an Advert whose flag was never set reports false from
     * isShowToSubscribed.
     */
    private boolean showToSubscribed;
    private int hideDuration;


    public int getHideDuration() {
        return hideDuration;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public boolean isShowToSubscribed() {
        return showToSubscribed;
    }

    public boolean isTrack() {
        return track;
    }

    public boolean is_native() {
        return _native;
    }

    public void setHideDuration(int hideDuration) {
        this.hideDuration = hideDuration;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setShowToSubscribed(boolean showToSubscribed) {
        this.showToSubscribed = showToSubscribed;
    }

    public void setTrack(boolean track) {
        this.track = track;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void set_native(boolean _native) {
        this._native = _native;
    }

    @Override
    public String toString() {
        // The labels use snake_case such as provider_id and zone_id, which differ from the
        // camelCase field and getter names, so log text does not match the accessors.
        return "Advert{" +
                "provider_id='" + providerId + '\'' +
                ", provider_name='" + providerName + '\'' +
                ", zone_id='" + zoneId + '\'' +
                ", zone_name='" + zoneName + '\'' +
                ", _native=" + _native +
                ", track=" + track +
                ", showToSubscribed=" + showToSubscribed +
                ", hideDuration=" + hideDuration +
                '}';
    }

}
