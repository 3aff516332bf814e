/*
 * Generic pair of a name and a list of T values, read by Gson from the name and data keys. Because
 * T is erased at run time, Gson builds proper T elements only when given the full parameterized
 * type, such as through a TypeToken.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkerData<T> {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("data")
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "WorkerData{" +
                "name='" + name + '\'' +
                ", data=" + data +
                '}';
    }
}
