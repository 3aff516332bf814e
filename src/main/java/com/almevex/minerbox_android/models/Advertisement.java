/*
 * Holds one advertisement's content and placement settings. The content fields (title, name,
 * website, both descriptions, button text, image, thumbnail, url and impression url) are mapped
 * from JSON keys through SerializedName; the placement fields (provider id, zone, zone id,
 * tracking flag, hide duration and subscriber flag) carry no annotation. Getters and setters only
 * store and return values.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

public class Advertisement {
    @SerializedName("title")
    private String title;

    @SerializedName("name")
    private String name;

    @SerializedName("website")
    private String website;

    /**
     * The JSON key description_short differs from the camelCase field name, so the field can be
     * renamed without affecting parsing as long as this annotation keeps the key.
     */
    @SerializedName("description_short")
    private String descriptionShort;

    @SerializedName("description")
    private String description;

    /**
     * JSON cta_button maps to ctaButton the same way.
     */
    @SerializedName("cta_button")
    private String ctaButton;

    @SerializedName("img")
    private String img;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("url")
    private String url;

    /**
     * A second address carried alongside url; this class only stores both and calls neither.
     */
    @SerializedName("impressionUrl")
    private String impressionUrl;

    /**
     * From here on the fields have no SerializedName; if Gson parses this class it matches them by
     * their exact field names, such as provider_id and zone_id, and leaves them null, false or 0
     * when the keys are absent.
     */
    private String provider_id;
    /**
     * zone and zone_id are two separate strings; nothing here keeps them consistent with each
     * other.
     */
    private String zone;

    private String zone_id;

    private boolean track;
    private int hideDuration;

    /**
     * Defaults to false, so an advertisement built without setting it reports false from
     * isShowToSubscribed.
     */
    private boolean showToSubscribed;


    public String getCtaButton() {
        return ctaButton;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionShort() {
        return descriptionShort;
    }

    public int getHideDuration() {
        return hideDuration;
    }

    public String getImg() {
        return img;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getName() {
        return name;
    }

    public String getProvider_id() {
        return provider_id;
    }


    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getWebsite() {
        return website;
    }

    public String getZone() {
        return zone;
    }

    public String getZone_id() {
        return zone_id;
    }

    public boolean isShowToSubscribed() {
        return showToSubscribed;
    }

    public boolean isTrack() {
        return track;
    }

    public void setCtaButton(String ctaButton) {
        this.ctaButton = ctaButton;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionShort(String descriptionShort) {
        this.descriptionShort = descriptionShort;
    }

    public void setHideDuration(int hideDuration) {
        this.hideDuration = hideDuration;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvider_id(String provider_id) {
        this.provider_id = provider_id;
    }

    public void setShowToSubscribed(boolean showToSubscribed) {
        this.showToSubscribed = showToSubscribed;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrack(boolean track) {
        this.track = track;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    @Override
    public String toString() {
        // Prints only title, name and the placement fields; urls, descriptions and images are left
        // out of the string.
        return "Advertisement{" +
                "title='" + title + '\'' +
                ", name='" + name + '\'' +
                ", provider_id='" + provider_id + '\'' +
                ", zone_id='" + zone_id + '\'' +
                ", track=" + track +
                ", hideDuration=" + hideDuration +
                ", showToSubscribed=" + showToSubscribed +
                '}';
    }
}
