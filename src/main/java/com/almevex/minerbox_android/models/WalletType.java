/*
 * Describes one kind of wallet that can be chosen: its enabled flag, name, type, icon and
 * description, plus a list of extra fields whose id and value pairs getCredentials flattens into a
 * map.
 */
package com.almevex.minerbox_android.models;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletType implements Serializable {
    @SerializedName("enabled")
    private boolean isEnabled;
    @SerializedName("name")
    private String name;
    /**
     * Has no SerializedName, unlike the fields around it, so with Gson's default naming it is
     * matched to a JSON key spelled exactly description; toString also leaves it out.
     */
    private String description;
    @SerializedName("fields")
    private List<ExtraField> fields;
    @SerializedName("type")
    private String type;
    @SerializedName("walletIcon")
    private String walletIcon;
    /**
     * Builds a new HashMap on every call, keyed by each field's id. If two fields share an id the
     * later one wins, so ids a=1 then a=2 give {a=2}. The map does not keep the fields' order, and
     * a null fields list throws NullPointerException at the loop.
     */
    public Map<String, String> getCredentials() {
        Map<String, String> credentials = new HashMap<>();
        for (ExtraField extraField : fields)
            credentials.put(extraField.getId(), extraField.getValue());
        return credentials;
    }

    @NonNull
    @Override
    public String toString() {
        return "WalletType{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", isEnabled=" + isEnabled +
                ", fields=" + fields +
                ", walletIcon=" + walletIcon +
                '}';
    }

    public String getDescription() {
        return description;
    }

    public List<ExtraField> getFields() {
        return fields;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getWalletIcon() {
        return walletIcon;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setFields(List<ExtraField> fields) {
        this.fields = fields;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWalletIcon(String walletIcon) {
        this.walletIcon = walletIcon;
    }
}
