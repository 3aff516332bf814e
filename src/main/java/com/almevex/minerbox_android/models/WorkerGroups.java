/*
 * Holds the stats of one worker group (hashrate, worker counts, stale-share figure) as mapped by
 * Gson from the JSON keys named in @SerializedName. It also serves as a parent row for the
 * expandable RecyclerView library through ParentObject. The child list has no Gson annotations and
 * is supplied through setChildObjectList.
 */
package com.almevex.minerbox_android.models;

import androidx.annotation.NonNull;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkerGroups implements ParentObject {
  /**
   * Boxed types let a field stay null when its key is missing from the JSON, so every getter may
   * return null.
   */
  @Expose
  @SerializedName("staleSharesPer")
  private Double staleSharesPer;
  @Expose
  @SerializedName("currentHashrate")
  private Double currentHashrate;
  @Expose
  @SerializedName("allWorkers")
  private Integer allWorkers;
  @Expose
  @SerializedName("activeWorkers")
  private Integer activeWorkers;
  @Expose
  @SerializedName("groupName")
  private String groupName;
  @Expose
  @SerializedName("groupId")
  private String groupId;

  /**
   * Starts null and stays so until setChildObjectList runs; getChildObjectList returns it as is,
   * null included.
   */
  private List<Object> mChildrenList;

  public Integer getActiveWorkers() {
    return activeWorkers;
  }

  public Integer getAllWorkers() {
    return allWorkers;
  }

  public Double getCurrentHashrate() {
    return currentHashrate;
  }

  public String getGroupId() {
    return groupId;
  }

  public String getGroupName() {
    return groupName;
  }

  public Double getStaleSharesPer() {
    return staleSharesPer;
  }

  public void setActiveWorkers(Integer activeWorkers) {
    this.activeWorkers = activeWorkers;
  }

  public void setAllWorkers(Integer allWorkers) {
    this.allWorkers = allWorkers;
  }

  public void setCurrentHashrate(Double currentHashrate) {
    this.currentHashrate = currentHashrate;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  public void setStaleSharesPer(Double staleSharesPer) {
    this.staleSharesPer = staleSharesPer;
  }

  @NonNull
  @Override
  public String toString() {
    // Includes the child list, so each child's own toString output is printed too.
    return "WorkerGroups{" +
        "groupId=" + groupId +
        ", groupName='" + groupName + '\'' +
        ", activeWorkers=" + activeWorkers +
        ", allWorkers=" + allWorkers +
        ", currentHashrate=" + currentHashrate +
        ", staleSharesPer=" + staleSharesPer +
        ", mChildrenList=" + mChildrenList +
        '}';
  }

  @Override
  public List<Object> getChildObjectList() {
    return mChildrenList;
  }

  @Override
  public void setChildObjectList(List<Object> mChildrenList) {
    // Keeps the given reference rather than a copy, so later changes to that list show through
    // getChildObjectList.
    this.mChildrenList = mChildrenList;
  }
}
