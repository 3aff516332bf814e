/*
 * Pairs a display name with the name of a drawable resource, both given at construction and
 * changeable later through the setters.
 */
package com.almevex.minerbox_android.models;

public class Tool {
    private String name;
    /**
     * Holds a resource name as a String, not a resource id; turning it into a drawable is up to
     * the caller.
     */
    private String drawableName;

    public Tool(String name, String drawableName) {
        this.name = name;
        this.drawableName = drawableName;
    }

    public String getDrawableName() {
        return drawableName;
    }

    public String getName() {
        return name;
    }

    public void setDrawableName(String drawableName) {
        this.drawableName = drawableName;
    }

    public void setName(String name) {
        this.name = name;
    }
}
