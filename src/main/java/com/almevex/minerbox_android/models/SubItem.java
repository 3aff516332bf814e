/*
 * Holds one selectable entry as Gson reads it from JSON, with its enabled flag, id, display names,
 * icons, keywords, state, unit, placeholder, guide text, extra fields, a web address and three
 * "ext" flags. Each JSON-backed field carries @Expose and an explicit @SerializedName, so the wire
 * key stays fixed even if a Java field is renamed. parentId is the one field outside that mapping.
 * Lists of these objects can be ordered by name through the shared comparator, which delegates to
 * compareByName.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.List;

public class SubItem {
    /**
     * Comparator for Collections.sort or List.sort that orders by name, ignoring case; both items
     * must have a non-null name, or compareByName throws.
     */
    public static final Comparator<SubItem> alphabeticallySort = (o1, o2) -> compareByName(o1, o2);

    /**
     * Boxed Boolean rather than boolean, so a key missing from the JSON stays null and can be told
     * apart from an explicit false; callers that unbox it must check for null first.
     */
    @Expose
    @SerializedName(value = "enabled")
    private Boolean enabled;
    @Expose
    @SerializedName(value = "id")
    private Integer id;
    @Expose
    @SerializedName(value = "name")
    private String name;
    @Expose
    @SerializedName(value = "icons")
    private List<String> icons;
    @Expose
    @SerializedName(value = "keywords")
    private String keywords;
    @Expose
    @SerializedName(value = "state")
    private String state;
    @Expose
    @SerializedName(value = "hsUnit")
    private String hsUnit;
    @Expose
    @SerializedName(value = "placeholder")
    private String placeholder;
    @Expose
    @SerializedName(value = "extEstimations")
    private Boolean extEstimations;
    @Expose
    @SerializedName(value = "extRepHash")
    private Boolean extRepHash;
    @Expose
    @SerializedName(value = "extRewards")
    private Boolean extRewards;
    @Expose
    @SerializedName(value = "guide")
    private String guide;
    @Expose
    @SerializedName(value = "extras")
    private List<ExtraField> extras;
    @Expose
    @SerializedName(value = "shortName")
    private String shortName;
    @Expose
    @SerializedName(value = "webUrl")
    private String webUrl;

    /**
     * Not annotated like the JSON fields above and a primitive int, so it reads 0 until
     * setParentId is called.
     */
    private int parentId;

    /**
     * Lists every field, parentId included; string fields are wrapped in single quotes, so a null
     * name prints as 'null'.
     */
    @Override
    public String toString() {
        return "SubItem{" +
                "enabled=" + enabled +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", icons=" + icons +
                ", keywords='" + keywords + '\'' +
                ", state='" + state + '\'' +
                ", hsUnit='" + hsUnit + '\'' +
                ", placeholder='" + placeholder + '\'' +
                ", extEstimations=" + extEstimations +
                ", extRepHash=" + extRepHash +
                ", extRewards=" + extRewards +
                ", guide='" + guide + '\'' +
                ", extras=" + extras +
                ", shortName='" + shortName + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", parentId=" + parentId +
                '}';
    }

    /**
     * Case-insensitive ordering: "bitcoin" vs "Ethereum" gives a negative result, so "bitcoin"
     * sorts first, whereas plain compareTo would put "Ethereum" first because 'E' (69) is below
     * 'b' (98); a null name on a throws NullPointerException, and a null name on b also fails.
     */
    public static int compareByName(SubItem a, SubItem b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getExtEstimations() {
        return extEstimations;
    }

    public Boolean getExtRepHash() {
        return extRepHash;
    }

    public Boolean getExtRewards() {
        return extRewards;
    }

    public List<ExtraField> getExtras() {
        return extras;
    }

    public String getGuide() {
        return guide;
    }

    public String getHsUnit() {
        return hsUnit;
    }

    public List<String> getIcons() {
        return icons;
    }

    public Integer getId() {
        return id;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getShortName() {
        return shortName;
    }

    public String getState() {
        return state;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setExtEstimations(Boolean extEstimations) {
        this.extEstimations = extEstimations;
    }

    public void setExtRepHash(Boolean extRepHash) {
        this.extRepHash = extRepHash;
    }

    public void setExtRewards(Boolean extRewards) {
        this.extRewards = extRewards;
    }

    public void setExtras(List<ExtraField> extras) {
        this.extras = extras;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public void setHsUnit(String hsUnit) {
        this.hsUnit = hsUnit;
    }

    public void setIcons(List<String> icons) {
        this.icons = icons;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
