/*
 * Gson mapping of one ad returned by a provider: the ad's display content in the nested Ad class,
 * plus native and tracking flags and strings for the provider id and name, redirect parameter and
 * zone. Everything is plain storage; no field is validated or derived.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

public class AdProviderNewAdData {
    /**
     * Unlike the other fields this one is public, so it can be read and replaced directly as well
     * as through getAd and setAd.
     */
    @SerializedName("ad")
    public Ad ad;

    /**
     * native is a Java keyword, so the field is named isNative and SerializedName maps the JSON
     * key native onto it; a missing key leaves false.
     */
    @SerializedName("native")
    private boolean isNative;

    /**
     * Maps JSON track; the getter keeps the is prefix while the setter drops it, as with the
     * native flag.
     */
    @SerializedName("track")
    private boolean isTrack;

    @SerializedName("providerId")
    private String providerId;

    @SerializedName("providerName")
    private String providerName;

    /**
     * Kept as the raw string from the response; nothing here combines it with a URL.
     */
    @SerializedName("redirectParam")
    private String redirectParam;

    @SerializedName("zone")
    private String zone;

    public Ad getAd() {
        return ad;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getRedirectParam() {
        return redirectParam;
    }

    public String getZone() {
        return zone;
    }

    public boolean isNative() {
        return isNative;
    }

    public boolean isTrack() {
        return isTrack;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public void setNative(boolean aNative) {
        isNative = aNative;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setRedirectParam(String redirectParam) {
        this.redirectParam = redirectParam;
    }

    public void setTrack(boolean track) {
        isTrack = track;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }


    /**
     * Display content for the ad: icon, title, short and long description, button caption and
     * target url, all strings mapped by their JSON keys. It is a non-static inner class, so
     * creating one in code needs an enclosing AdProviderNewAdData instance.
     */
    public class Ad {
        @SerializedName("icon")
        private String icon;

        @SerializedName("title")
        private String title;

        @SerializedName("shortDesc")
        private String shortDesc;

        @SerializedName("desc")
        private String desc;

        @SerializedName("buttonName")
        private String buttonName;

        @SerializedName("url")
        private String url;

        public String getButtonName() {
            return buttonName;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getShortDesc() {
            return shortDesc;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setShortDesc(String shortDesc) {
            this.shortDesc = shortDesc;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
